/*
 * Sets the spacing around grid items. The first column gets edge padding on its left and the last
 * column gets it on its right. Every other column gets a horizontal gap on its right, and every
 * row except the first gets a vertical gap on top. The dp arguments are converted to pixels once,
 * at construction, through the application context.
 */
package net.sytador.common.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication

/**
 * 카테고리 GridLayout RecyclerView Decoration.
 *
 */
class CategoryGridItemDecoration(
    private val spanCount: Int,
    verticalSpacing: Int,
    horizontalSpacing: Int,
    edge: Int = 0): RecyclerView.ItemDecoration() {

    private val vSpacing = AppUtils.dipToPx(CommApplication.sAppContext, verticalSpacing)
    private val hSpacing = AppUtils.dipToPx(CommApplication.sAppContext, horizontalSpacing)
    private val eSpacing = AppUtils.dipToPx(CommApplication.sAppContext, edge)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The column is taken from the adapter position, which assumes each item fills one cell.
        // For example, with spanCount 3, position 4 is column 1, so it gets hSpacing on the right
        // and vSpacing on top.
        val column = position % spanCount

        if (column == 0) // 옆면 패딩
            outRect.left = eSpacing

        if (column == spanCount - 1) // 옆면 패딩
            outRect.right = eSpacing
        else
            outRect.right = hSpacing // 아이템 간 간격

        if (position >= spanCount)
            outRect.top = vSpacing // item top
    }
}
