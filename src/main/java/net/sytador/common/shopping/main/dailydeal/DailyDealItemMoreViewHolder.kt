/*
 * Adds a more-button click handler that shows the loading icon and blocks further clicks before
 * calling the subclass's drawMore.
 */
package net.sytador.common.shopping.main.dailydeal

import android.view.View

abstract class DailyDealItemMoreViewHolder(itemView: View) : ItemMoreViewHolder(itemView) {

    abstract fun drawMore()

    init {
        mMoreBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoadingIconView()
                mMoreBtn.isClickable = false
                drawMore()
            }
        })
    }
}
