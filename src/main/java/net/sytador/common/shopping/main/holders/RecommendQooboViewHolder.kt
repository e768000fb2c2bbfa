/*
 * Fills the ship-to title of one list row from a recommend result. The title is shown only for US
 * or SG, using the first best-list item's filterShipTo when it is non-empty and otherwise the
 * app's first ship-to nation. In other nations it is hidden but keeps its space.
 */
package net.sytador.common.shopping.main.holders

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboRecommendResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType

class RecommendQooboViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<BannerDataList>(itemView) {

    private val mShipTitle: TextView = itemView.findViewById(R.id.main_qoobo_ship_to)

    fun bind(item: QooboRecommendResult) {
        var goodsItem: SytadorSearchAPIResult? = null
        // Only the first best-list entry is read; a null or empty list leaves goodsItem null,
        // which selects the fallback text.
        if (item.bestList != null && item.bestList.size > 0) {
            goodsItem = item.bestList[0] as SytadorSearchAPIResult
        }

        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG)) {
            mShipTitle.visibility = View.VISIBLE
            if (goodsItem != null && !TextUtils.isEmpty(goodsItem.filterShipTo)) {
                mShipTitle.text = goodsItem.filterShipTo
            } else {
                mShipTitle.text = AppUtils.getFirstShipToNation(itemView.context)
            }
        } else {
            // INVISIBLE rather than GONE keeps the row's layout the same size.
            mShipTitle.visibility = View.INVISIBLE
        }
    }
}
