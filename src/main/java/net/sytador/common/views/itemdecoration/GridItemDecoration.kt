/*
 * Splits space between columns so each cell gives up the same width, none at the outer edges, and
 * puts space above every row but the first.
 */
package net.sytador.common.views.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of space pixels between the cells of a grid, both between columns and between rows.
 */
class GridItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val spanCount = layoutManager.spanCount
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        val column = params.spanIndex
        // With space 12 and 3 columns: column 0 gets 0 and 8, column 1 gets 4 and 4, column 2 gets
        // 8 and 0, so each gap is 12.
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        val position = parent.getChildAdapterPosition(view)
        // The span group index is the row number; a view with no adapter position gets no top.
        if (position >= 0 && layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount) > 0) {
            outRect.top = space
        }
    }
}
