/*
 * Abstract row holder whose init wires the more_btn view's click to loadMore, so each concrete
 * subclass only supplies what a tap on that button does.
 */
package net.sytador.common.shopping.main.holdersQB

import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

abstract class ShoppingTweetsMoreViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<ShoppingNewsData>>(itemView) {

    init {
        itemView.findViewById<TextView>(R.id.more_btn).setOnClickListener{ loadMore() }
    }

    abstract fun loadMore()
}
