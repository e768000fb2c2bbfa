/*
 * A ListView that shows either all of its rows or only the first closedItemCount of them. While
 * expanded it measures its full content height and copies it into layoutParams; while collapsed it
 * measures only the leading rows itself. Drawing skips the rows beyond the limit, and drag moves
 * are swallowed so the list itself never scrolls.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ListView

class ExpandedListView : ListView {

    /**
     * Switches both measuring and drawing between the collapsed and the full form; callers have to
     * request a layout after changing it.
     */
    var isExpanded = false
    var closedItemCount = 3

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isExpanded) {
            // Int.MAX_VALUE shr 2 is the largest size that fits the size bits of a MeasureSpec, so
            // AT_MOST lets every row be measured at full height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
            layoutParams.height = measuredHeight
        } else {
            // Only the first closedItemCount items are measured while collapsed
            val width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY)
            val height = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED)
            // For example, 5 rows of 40 px with closedItemCount 3 give 120, plus top and bottom
            // padding and two fading-edge lengths.
            val measuredHeight = getClosedHeight(width, height) + paddingBottom + paddingTop + verticalFadingEdgeLength * 2
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight)
        }
    }

    private fun getClosedHeight(widthMeasureSpec: Int, heightMeasureSpec: Int): Int {
        var measuredHeight = 0
        if (adapter != null && adapter.count > 0) {
            val cnt = Math.min(adapter.count, closedItemCount)
            for (measureIndex in 0 until cnt) {
                // A fresh view is built for each row, with no convertView, purely to read its
                // height; none of them is attached.
                val child = adapter.getView(measureIndex, null, this)
                child.measure(widthMeasureSpec, heightMeasureSpec)
                measuredHeight += child.measuredHeight
            }
        }

        return measuredHeight
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val childPosition = indexOfChild(child)
        // indexOfChild counts attached children, not adapter positions, so the limit applies to
        // on-screen slots.
        return if ((childPosition < Math.min(this.adapter.count, closedItemCount) || isExpanded)) {
            super.drawChild(canvas, child, drawingTime)
        } else {
            false
        }
    }

    fun isVisibleChild(childIndex: Int): Boolean {
        return childIndex < Math.min(this.adapter.count, closedItemCount) || isExpanded
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Consuming ACTION_MOVE keeps drags away from the list and its rows, while taps still pass
        // through.
        return if (ev.action == MotionEvent.ACTION_MOVE) {
            true
        } else {
            super.dispatchTouchEvent(ev)
        }
    }
}
