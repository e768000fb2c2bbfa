/*
 * Binds one news row: hides the underline on the last row and passes the row's root layout and the
 * item to a MainNewsItemView to fill in.
 */
package net.sytador.common.shopping.main.holders

import android.view.View

import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.views.MainNewsItemView

class ShoppingNewsViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<BannerDataItem>(itemView) {

    private val mUnderLine: View = itemView.findViewById<View>(R.id.news_underline)
    private val view: View

    init {
        // This id comes from the net.sytador.shopping.sg resources, not net.sytador.common.
        this.view = itemView.findViewById(net.sytador.shopping.sg.R.id.root_layout)
    }

    fun bindData(item: ShoppingNewsData, isLast: Boolean) {
        if (isLast) {
            mUnderLine.visibility = View.GONE
        } else {
            mUnderLine.visibility = View.VISIBLE
        }

        // A fresh MainNewsItemView is built on every bind and given the root_layout view found
        // once at construction.
        val mainNewsItemView = MainNewsItemView(context)
        mainNewsItemView.setView(view, item)
    }

}
