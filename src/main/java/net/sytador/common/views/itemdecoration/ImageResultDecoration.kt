package net.sytador.common.views.itemdecoration

import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of the image search result grid: 5dp between cells and at the grid's edges. Rows that
 * span the whole width, such as headers, get none.
 */
class ImageResultDecoration : RecyclerView.ItemDecoration() {

    private val space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val spanCount = layoutManager.spanCount
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        if (params.spanSize >= spanCount) return
        val column = params.spanIndex
        outRect.left = space - column * space / spanCount
        outRect.right = (column + 1) * space / spanCount
        // The first row of cells (its first cell at the list's start or after a full-width row)
        // gets the top edge's space.
        val rowStart = parent.getChildAdapterPosition(view) - column
        if (rowStart == 0 || (rowStart > 0 && layoutManager.spanSizeLookup.getSpanSize(rowStart - 1) >= spanCount)) outRect.top = space
        outRect.bottom = space
    }
}
