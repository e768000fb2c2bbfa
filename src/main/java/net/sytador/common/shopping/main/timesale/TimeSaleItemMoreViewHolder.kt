/*
 * A tap on the inherited more button shows the loading icon, blocks further taps, and hands the
 * holder's view type to the subclass's moreItem.
 */
package net.sytador.common.shopping.main.timesale

import android.view.View

import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder

abstract class TimeSaleItemMoreViewHolder(itemView: View) : ItemMoreViewHolder(itemView) {
    abstract fun moreItem(viewType: Int)

    init {
        mMoreBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showLoadingIconView()
                mMoreBtn!!.isClickable = false
                moreItem(viewType)
            }
        })
    }
}
