/*
 * Base for the group-buy list's more-button cell: a tap shows loading, disables the button and
 * hands off to drawMore.
 */
package net.sytador.common.shopping.main.groupbuy

import android.view.View

import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder

abstract class GroupBuyItemMoreViewHolder(itemView: View) : ItemMoreViewHolder(itemView) {
    init {
        mMoreBtn.setOnClickListener {
            showLoadingIconView()
            mMoreBtn.isClickable = false
            drawMore() }
    }

    abstract fun drawMore()
}
