/*
 * Sizes a blank header row to 44dp plus a pixel margin. The height is set at construction and can
 * be changed later through setMargin.
 */
package net.sytador.common.shopping.bestseller.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils

class HeaderMarginViewHolder(itemView: View, margin: Int) : MainBaseRecyclerViewAdapter<Any?>(itemView) {
    init {
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(itemView.context, 44f) + margin)
    }

    fun setMargin(margin: Int) {
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        // The margin is added after the dp conversion, so it is in pixels. For example, where 44dp
        // is 132px, a margin of 20 gives 152px. Reassigning layoutParams makes the view lay out
        // again.
        layoutParams.height = AppUtils.dipToPx(itemView.context, 44f) + margin
        itemView.layoutParams = layoutParams
    }
}
