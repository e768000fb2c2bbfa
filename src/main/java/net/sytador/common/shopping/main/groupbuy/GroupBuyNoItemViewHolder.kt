/*
 * Binds the searched keyword into the no-result row beside a fixed count.
 */
package net.sytador.common.shopping.main.groupbuy

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

/**
 * Shown when a group-buy search finds nothing: the searched keyword with a count of 0.
 */
class GroupBuyNoItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {

    private val mCountText: TextView? = itemView.findViewById(R.id.group_buy_search_count)
    private val mResultText: TextView? = itemView.findViewById(R.id.group_buy_search_result)

    override fun bindData(item: String?, currentCtg: String?) {
        mCountText?.text = "0"
        // The count is always "0"; a null or empty keyword leaves the result text empty.
        mResultText?.text = if (TextUtils.isEmpty(item)) "" else item
    }
}
