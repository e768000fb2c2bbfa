/*
 * Makes the whole row a link: a click passes startWebActivity the tweet timeline page under the
 * configured site URL, and binding data changes nothing, since bindData is empty.
 */
package net.sytador.common.shopping.main.holders

import android.view.View

import net.sytador.common.AppInitializer
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class ShoppingTweetsViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<ShoppingNewsData>>(itemView) {

    init {

        itemView.setOnClickListener {
            val uri = "${AppInitializer.sApplicationInfo.webSiteUrl}/gmkt.inc/Mobile/ShoppingTweet/timeLine.aspx" + "?type=tweet"

            startWebActivity(context, uri)
        }
    }

    override fun bindData(bannerDataLists: List<ShoppingNewsData>?) {

    }
}
