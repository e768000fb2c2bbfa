/*
 * Paints a two-tone divider along the bottom of each on-screen row of view type 1 or 4. It is
 * drawn after the rows, so it covers their content. Both bands are sized in dp and drawn by two
 * drawBottomDivider calls that share one Paint, and each call resets its color.
 */
package net.sytador.common.shopping.main.section.result

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.utils.AppUtils

class ItemDecoration(private val mContext: Context) : RecyclerView.ItemDecoration() {
    private val mDivider: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mDivider.style = Paint.Style.FILL
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val outerDivider = AppUtils.dipToPx(mContext, 4f)
        val innerDivider = AppUtils.dipToPx(mContext, 1f)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val holder = parent.getChildViewHolder(child)
            val viewType = holder.itemViewType

            // Item view types 1 and 4 get a two-tone bottom divider
            when (viewType) {
                1, 4 -> {
                    // Order matters: this fills from 5dp to 1dp above the decorated bottom, then
                    // the next call paints the lowest 4dp over it, leaving one 1dp darker line
                    // above a 4dp lighter band.
                    drawBottomDivider(c, parent, child, Color.parseColor("#eaeaea"), outerDivider + innerDivider, innerDivider)
                    drawBottomDivider(c, parent, child, Color.parseColor("#f8f8f8"), outerDivider, 0)
                }
            }
        }
    }

    private fun drawBottomDivider(c: Canvas, parent: RecyclerView, child: View, color: Int, divider: Int, margin: Int) {
        mDivider.color = color
        val layoutManager: RecyclerView.LayoutManager? = parent.layoutManager
        layoutManager?.let {
            // The band spans the parent's width from divider px to margin px above the decorated
            // bottom; with no layout manager nothing is drawn.
            val top = it.getDecoratedBottom(child) - divider
            c.drawRect(parent.left.toFloat(), top.toFloat(), parent.right.toFloat(), (it.getDecoratedBottom(child) - margin).toFloat(), mDivider)
        }
    }

    private fun drawTopDivider(c: Canvas, parent: RecyclerView, child: View, color: Int, divider: Int, margin: Int) {
        mDivider.color = color
        val layoutManager: RecyclerView.LayoutManager? = parent.layoutManager
        layoutManager?.let {
            // Same band as drawBottomDivider, but measured up from the child's decorated top
            // instead.
            val top = it.getDecoratedTop(child) - divider
            c.drawRect(parent.left.toFloat(), top.toFloat(), parent.right.toFloat(), (it.getDecoratedTop(child) - margin).toFloat(), mDivider)
        }
    }

    private fun getTotalFirstItemPosition(parent: RecyclerView): Int {
        // Stays -1 when the adapter is absent or is not a SectionResultAdapter.
        var totalSize = -1;
        if (parent.getAdapter() != null && parent.getAdapter() is SectionResultAdapter) {
            totalSize = (parent.getAdapter() as SectionResultAdapter).totalFirstItemPosition
        }
        return totalSize
    }
}
