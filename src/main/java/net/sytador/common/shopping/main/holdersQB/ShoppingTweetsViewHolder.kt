/*
 * Makes the whole row a link: a tap joins the application's web site URL with a fixed timeline
 * path and passes the result to startWebActivity.
 */
package net.sytador.common.shopping.main.holdersQB

import android.view.View

import net.sytador.common.AppInitializer
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class ShoppingTweetsViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<ShoppingNewsData>>(itemView) {

    init {
        itemView.setOnClickListener {
            val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/ShoppingTweet/timeLine.aspx"
            startWebActivity(context, url)
        }
    }
}
