/*
 * Draws a separator under each visible row. getItemOffsets reserves one pixel below every item,
 * and onDraw paints a grey rectangle into that gap, inset by the list's left and right padding.
 */
package net.sytador.common.shopping.sidemenu.search

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A 1px grey line under each row of the image-search side menu.
 */
class SearchSideItemDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = Color.parseColor("#e5e5e5") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This is one pixel, not one dp, so the gap matches the 1px rectangle drawn in onDraw.
        outRect.bottom = 1
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only attached children are visited. Each line starts at child.bottom, so it fills the
        // pixel reserved under that row.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(), (parent.width - parent.paddingRight).toFloat(), child.bottom + 1f, paint)
        }
    }
}
