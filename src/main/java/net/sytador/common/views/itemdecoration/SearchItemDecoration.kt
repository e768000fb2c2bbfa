/*
 * Draws a one-dip light gray vertical line down the horizontal middle of a RecyclerView that uses
 * a GridLayoutManager, painted over the items. onDrawOver walks the attached children and starts a
 * line at the top of some single-span cells, running to the bottom of the list.
 */
package net.sytador.common.views.itemdecoration

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SearchItemDecoration : RecyclerView.ItemDecoration {
    private val mDivider: Paint
    private val titleDividerWidth: Float

    constructor() {
        mDivider = Paint(Paint.ANTI_ALIAS_FLAG)
        mDivider.color = Color.parseColor("#e3e3e3")
        mDivider.style = Paint.Style.FILL
        // One dip in pixels from the system display metrics, for example 3 px at density 3.
        titleDividerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val layoutManager = parent.layoutManager as GridLayoutManager
        if (layoutManager == null) {
            return
        }

        var rowCount = 0
        // Starts at index 1, so the first attached child never starts a line.
        var i = 1
        val childCount = parent.childCount
        while (i < childCount) {
            val current = parent.getChildAt(i)
            if (current != null) {
                val position = parent.getChildAdapterPosition(current)
                // rowCount counts every non-null child from index 1, so only children at indices
                // 1, 3, 5 and so on qualify, and only when they take one span. For example, with
                // children 0 to 4, lines start at children 1 and 3.
                if (rowCount % 2 == 0 && position != RecyclerView.NO_POSITION && layoutManager.spanSizeLookup.getSpanSize(position) == 1) {
                    val top = current.top.toFloat()
                    val verticalDividerX = parent.measuredWidth / 2f
                    // Each line runs from the child's top to the parent's bottom, so lines started
                    // by lower children lie over earlier ones.
                    c.drawRect(verticalDividerX, top, verticalDividerX + titleDividerWidth, parent.measuredHeight.toFloat(), mDivider)
                }
                rowCount++
            }
            i++
        }
    }
}
