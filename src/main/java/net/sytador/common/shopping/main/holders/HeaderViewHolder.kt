/*
 * Sizes the main list's header row: full width, the main header height plus 3dp, with the error
 * header height added on top when bindData gets true.
 */
package net.sytador.common.shopping.main.holders

import android.view.View
import android.view.ViewGroup

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils

class HeaderViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<Boolean?>(itemView) {
    init {
        itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (context.resources.getDimension(R.dimen.main_header_height).toInt()
                        + AppUtils.dipToPx(context, 3f))
        )
    }

    override fun bindData(data: Boolean?) {
        // Height is recomputed from the base on each bind, so a row bound with true and later with
        // false or null shrinks back to the base height.
        var height = context.resources.getDimension(R.dimen.main_header_height).toInt() + AppUtils.dipToPx(context, 3f)
        if (data == true) {
            height += context.resources.getDimension(R.dimen.main_error_header_height).toInt()
        }
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }
}
