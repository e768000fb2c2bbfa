/*
 * Wraps a CategoryBestView item view and forwards non-null search results, with their adapter
 * position, to it.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.contentsview.CategoryBestView

class GroupBestItemViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    /**
     * The cast throws ClassCastException unless the inflated item view is a CategoryBestView.
     */
    private var bestView: CategoryBestView = itemView as CategoryBestView

    fun bindData(data: SytadorSearchAPIResult?, position: Int) {
        // Null data leaves whatever the view showed before.
        if (data != null) bestView.setData(data, position)
    }

}
