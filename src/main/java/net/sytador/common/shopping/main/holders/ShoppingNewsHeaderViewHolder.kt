/*
 * Header row for the news list, holding an expand/collapse button and a row click that opens the
 * shopping timeline page in a web activity. The button icon and isExpanded change only together,
 * through bindFoldState.
 */
package net.sytador.common.shopping.main.holders

import android.view.View
import android.widget.ImageView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

abstract class ShoppingNewsHeaderViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<BannerDataItem>(itemView) {
    private val showAllButton: ImageView
    private var isExpanded: Boolean = false

    init {
        this.showAllButton = itemView.findViewById(R.id.btn_open)
        this.showAllButton.visibility = View.VISIBLE

        // The subclass callback runs first, then the icon and flag flip to the opposite state. For
        // example, false becomes true and shows the close icon.
        this.showAllButton.setOnClickListener {
            bannerOpenClose()
            bindFoldState(!isExpanded)
        }

        itemView.setOnClickListener {
            val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/ShoppingTweet/timeLine.aspx"
            startWebActivity(context, webSiteUrl)
        }
    }

    fun bindFoldState(isExpanded: Boolean) {
        if (isExpanded) {
            this.showAllButton.setImageResource(R.drawable.btn_viewclose_red)
        } else {
            this.showAllButton.setImageResource(R.drawable.btn_viewall_red)
        }
        this.isExpanded = isExpanded
    }

    fun bindData(newsData: List<ShoppingNewsData>?) {
        // The button appears only above three items. Null, empty or up to three items hide it;
        // four items show it.
        if (newsData == null || newsData.isEmpty()) {
            this.showAllButton.visibility = View.GONE
        } else {
            if (newsData.size > 3) {
                this.showAllButton.visibility = View.VISIBLE
            } else {
                this.showAllButton.visibility = View.GONE
            }
        }
    }

    abstract fun bannerOpenClose()
}
