/*
 * Draws dividers under the category list based on CategoryAdapter view types. GROUP and LARGE rows
 * get a full-width grey line along their bottom. MID rows are counted from the last GROUP or LARGE
 * row, and each odd-numbered MID row gets a light bottom bar and a vertical bar on its right edge.
 * The paints and the dp sizes are created once in init from system display metrics, so no Context
 * is needed.
 */
package net.sytador.common.shopping.categorymap

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView

class ItemDecoration : RecyclerView.ItemDecoration() {
    private val mDivider: Paint
    private val mSmallDivider: Paint
    private val dividerPadding: Float
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a layout manager, no decorated bounds are available, so nothing is drawn.
        val layoutManager = parent.layoutManager ?: return
        var midIndex = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val holder = parent.getChildViewHolder(child)
            val type = holder.itemViewType
            when (type) {
                CategoryAdapter.ViewType.GROUP, CategoryAdapter.ViewType.LARGE -> {
                    val left = layoutManager.getDecoratedLeft(child).toFloat()
                    val y = layoutManager.getDecoratedBottom(child).toFloat()
                    c.drawLine(left, y, layoutManager.getDecoratedRight(child).toFloat(), y, mDivider)
                    // Resetting here restarts the odd and even count for the MID rows under each
                    // heading.
                    midIndex = 0
                }
                else -> {
                    // For example, after a LARGE row, MID rows get counts 1, 2 and 3, and only
                    // rows 1 and 3 get bars.
                    midIndex++
                    if (midIndex % 2 == 1) {
                        // The bottom bar is 2px tall and runs from the row's left edge to its
                        // right edge plus one more child width, so it also spans the neighbouring
                        // cell.
                        c.drawRect(layoutManager.getDecoratedLeft(child).toFloat(),
                                layoutManager.getDecoratedBottom(child).toFloat(),
                                layoutManager.getDecoratedRight(child) + child.width.toFloat(),
                                layoutManager.getDecoratedBottom(child) + 2f, mSmallDivider)

                        // The vertical bar is 2px wide at the row's right edge, inset by
                        // dividerPadding from the top and from the bottom.
                        c.drawRect(layoutManager.getDecoratedRight(child).toFloat(),
                                layoutManager.getDecoratedTop(child) + dividerPadding, layoutManager.getDecoratedRight(child).toFloat() + 2f,
                                layoutManager.getDecoratedBottom(child) - dividerPadding, mSmallDivider)
                    }
                }
            }
        }
    }

    init {
        val res = Resources.getSystem()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.parseColor("#dcdcdc")
        paint.style = Paint.Style.STROKE
        // 1dp stroke converted to pixels with the system display density.
        paint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, res.displayMetrics)
        mDivider = paint
        val smallDividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        smallDividerPaint.color = Color.parseColor("#f2f2f2")
        smallDividerPaint.style = Paint.Style.FILL
        mSmallDivider = smallDividerPaint
        // 10dp inset used to shorten the vertical MID bars at both ends.
        dividerPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, res.displayMetrics)
    }
}
