/*
 * Fills a main-list row of view type 22 that shows nothing and takes no height.
 */
package net.sytador.common.shopping.main.holdersQB

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils

class EmptyViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView), DataBindable<Any> {

    /**
     * The item, null included, is ignored because the row shows nothing.
     */
    override fun bindData(item: Any?) {
    }

    companion object {
        const val VIEW_TYPE = 22
    }

    init {
        // Full width with 0 dp height, so the row takes no vertical space.
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(itemView.context, 0f))
    }
}
