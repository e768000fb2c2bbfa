/*
 * Provides a bottom spacer row of fixed height that shows no data.
 */
package net.sytador.common.shopping.main.holders

import android.view.View
import android.view.ViewGroup

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils

class FooterViewHolder : MainBaseRecyclerViewAdapter<String> {

    /**
     * The height comes from the main_bottom_height dimension, truncated from float pixels to an
     * int.
     */
    constructor(itemView: View) : super(itemView) {
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimension(R.dimen.main_bottom_height).toInt())
    }

    /**
     * Lets the caller set the height in dp instead of using the dimension resource.
     */
    constructor(itemView: View, dp: Int) : super(itemView) {
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(itemView.context, dp))
    }

    /**
     * Left empty because the row displays nothing; any string passed in is ignored.
     */
    override fun bindData(data: String?) {
    }

    companion object {
        var VIEW_TYPE = 14
    }

}
