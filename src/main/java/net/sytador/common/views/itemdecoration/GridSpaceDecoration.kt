package net.sytador.common.views.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing in pixels: edgeSpace at the left and right edges of the grid, columnSpace between
 * columns and rowSpace between rows. Columns keep the same width.
 */
class GridSpaceDecoration(private val edgeSpace: Int, private val columnSpace: Int, private val rowSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val spanCount = layoutManager.spanCount
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        val column = params.spanIndex
        // Total horizontal space per row, shared out so that all cells are the same width.
        val total = edgeSpace * 2 + columnSpace * (spanCount - 1)
        val perItem = total / spanCount
        outRect.left = edgeSpace + column * (columnSpace - perItem)
        outRect.right = perItem - outRect.left
        val position = parent.getChildAdapterPosition(view)
        if (position >= 0 && layoutManager.spanSizeLookup.getSpanGroupIndex(position, spanCount) > 0) {
            outRect.top = rowSpace
        }
    }
}
