/*
 * Binds the global title row so that a tap opens the global shop web page, with the group code as
 * the g parameter and the #bestItem anchor appended.
 */
package net.sytador.common.shopping.bestseller.holder

import android.view.View
import net.sytador.common.AppInitializer
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class GlobalTitleViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String?>(itemView) {
    override fun bindData(groupCode: String?) {
        itemView.setOnClickListener { startWebActivity(context, AppInitializer.sApplicationInfo.webSiteUrl + String.format("/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=%s#bestItem", groupCode)) }
    }
}
