/*
 * Reserves room to the right of each cell not in the last column and below every cell, then onDraw
 * paints grey rectangles into that room so lines show between cells. Each child gets a horizontal
 * strip under it and a vertical strip to its right. The horizontal strip extends verticalWidth
 * past the cell's right edge, so the two strips meet at its bottom-right corner.
 */
package net.sytador.common.views.itemdecoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws divider lines between the cells of a grid: verticalWidth pixels wide between columns and
 * horizontalWidth pixels high between rows, in a light grey.
 */
class GridDividerDecoration(private val horizontalWidth: Int, private val verticalWidth: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        color = Color.parseColor("#e3e3e3")
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        // True when the cell does not reach the last column. With 3 columns, a cell at index 1 of
        // size 1 gives 2 < 3 and gets the right gap; one at index 2 gives 3 and does not.
        if (params.spanIndex + params.spanSize < layoutManager.spanCount) outRect.right = verticalWidth
        outRect.bottom = horizontalWidth
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Margins widen the strips to the cell's full laid-out box.
            val left = child.left - params.leftMargin
            val right = child.right + params.rightMargin
            val bottom = child.bottom + params.bottomMargin
            c.drawRect(left.toFloat(), bottom.toFloat(), (right + verticalWidth).toFloat(), (bottom + horizontalWidth).toFloat(), paint)
            c.drawRect(right.toFloat(), (child.top - params.topMargin).toFloat(), (right + verticalWidth).toFloat(), bottom.toFloat(), paint)
        }
    }
}
