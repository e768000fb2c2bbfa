/*
 * Sizes a full-width header spacer. Its height is main_header_height plus 3 dp, with
 * main_error_header_height added when bindData receives true.
 */
package net.sytador.common.shopping.main.holdersQB

import android.view.View
import android.view.ViewGroup

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils

class HeaderViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<Boolean>(itemView) {

    /**
     * Sets the base height at creation so the spacer has a size before its first bind.
     */
    init {
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimension(R.dimen.main_header_height).toInt() + AppUtils.dipToPx(context, 3f).toInt())
    }

    override fun bindData(data: Boolean?) {

        // The height is recomputed on each bind, so a later false shrinks the header back to the
        // base height. Null is treated like false.
        val baseHeight = context.resources.getDimension(R.dimen.main_header_height).toInt() + AppUtils.dipToPx(context, 3f).toInt()
        // Leave room for the error header when an error is shown
        val height = if (data == true) {
            baseHeight + context.resources.getDimension(R.dimen.main_error_header_height).toInt()
        } else {
            baseHeight
        }
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }
}
