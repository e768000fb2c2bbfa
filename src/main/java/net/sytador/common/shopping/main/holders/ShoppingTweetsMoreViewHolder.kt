/*
 * Abstract "more" row holder: clicking btnMore, wired once in init, calls loadMore, and bindData
 * ignores its list.
 */
package net.sytador.common.shopping.main.holders

import android.view.View
import android.widget.LinearLayout

import net.sytador.common.R
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

abstract class ShoppingTweetsMoreViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<ShoppingNewsData>>(itemView) {

    init {
        itemView.findViewById<LinearLayout>(R.id.btnMore).setOnClickListener {
            loadMore()
        }
    }

    /**
     * Subclasses supply what loading more does.
     */
    abstract fun loadMore()

    override fun bindData(bannerDataLists: List<ShoppingNewsData>?) {

    }
}
