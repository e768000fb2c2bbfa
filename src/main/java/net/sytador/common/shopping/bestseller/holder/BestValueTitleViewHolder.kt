/*
 * Binds the best-value title row so that tapping the row or its more button opens the best-value
 * web page for a group code in the app's web screen.
 */
package net.sytador.common.shopping.bestseller.holder

import android.view.View
import android.widget.Button
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class BestValueTitleViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String?>(itemView) {
    override fun bindData(groupCode: String?) {
        var groupCode = groupCode
        // A null group code falls back to "0", so the URL then ends with group_code=0.
        if (groupCode == null) {
            groupCode = "0"
        }
        val bestGroupCode = groupCode
        val listener = View.OnClickListener {
            val webUrl = AppInitializer.sApplicationInfo.webSiteUrl +
                    "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx?group_code=" + bestGroupCode
            startWebActivity(itemView.context, webUrl)
        }
        itemView.setOnClickListener(listener)
        itemView.findViewById<Button>(R.id.best_value_more).setOnClickListener(listener)
    }
}
