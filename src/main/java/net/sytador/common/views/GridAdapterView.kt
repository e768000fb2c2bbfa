package net.sytador.common.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.AdapterView

import net.sytador.common.R

class GridAdapterView : AdapterView<Adapter> {

    private var mNumColumns = 3
    private var mHorizontalSpacing = 0
    private var mVerticalSpacing = 0
    private var mColumnWidth = 0
    private var mStretchMode = STRETCH_COLUMN_WIDTH
    private var mRequestedColumnWidth = 0
    private var mRequestedHorizontalSpacing = 0
    private var mRequestedNumColumns = 0

    private var mClosedRowCount = 3
    var isExpanded: Boolean = false
        set(value) {
            field = value
            requestLayout()
        }

    private var isAlignBaseLine: Boolean = false

    private var mAdapter: Adapter? = null

    constructor (context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.gridViewStyle) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.GridAdapterView, defStyle, 0)
        val hSpacing = a.getDimensionPixelOffset(R.styleable.GridAdapterView_handySpacing, 0)
        setHorizontalSpacing(hSpacing)
        val vSpacing = a.getDimensionPixelOffset(R.styleable.GridAdapterView_verticalSpacing, 0)
        setVerticalSpacing(vSpacing)
        val stretchMode = a.getInt(R.styleable.GridAdapterView_stretchMode, STRETCH_COLUMN_WIDTH)

        // Negative values are ignored, leaving STRETCH_COLUMN_WIDTH in place.
        if (stretchMode >= NO_STRETCH) {
            setStretchMode(stretchMode)
        }

        // The default of -1 means the width is applied only when the attribute gives a positive
        // value.
        val columnWidth = a.getDimensionPixelOffset(R.styleable.GridAdapterView_columnWidth, -1)
        if (columnWidth > 0) {
            setColumnWidth(columnWidth)
        }

        val numColumns = a.getInt(R.styleable.GridAdapterView_numColumns, 1)
        setNumColumns(numColumns)

        // When the attribute is absent, the default of 2 replaces the field's initial 3.
        val closedRowCount = a.getInt(R.styleable.GridAdapterView_closeRowCount, 2)
        setClosedRowCount(closedRowCount)
        a.recycle()
    }

    /**
     * Sets whether every child in a row takes the height of the tallest child in that row
     */
    fun setAlignBaseLine(isAlignBaseLine: Boolean) {
        this.isAlignBaseLine = isAlignBaseLine
        requestLayout()
    }

    /**
     * Sets the number of columns in the grid
     */
    fun setNumColumns(numColumns: Int) {
        // Stores only the request. determineColumns applies it on the next measure, where AUTO_FIT
        // is resolved.
        if (numColumns != mRequestedNumColumns) {
            mRequestedNumColumns = numColumns
            requestLayout()
        }
    }

    /**
     * Sets the width of individual columns.
     */
    private fun setColumnWidth(columnWidth: Int) {
        if (columnWidth != mRequestedColumnWidth) {
            mRequestedColumnWidth = columnWidth
            requestLayout()
        }
    }

    /**
     * Sets the stretch mode.  This mode controls how the gaps between
     * columns are handled.  If the measured width of the grid is greater than
     * the sum of the View widths of the contents of the grid plus the
     * requested padding between columns, then the stretch mode determines how
     * to utilize the excess space.
     *
     * @param stretchMode Specify either NO_STRETCH, STRETCH_SPACING,
     * STRETCH_COLUMN_WIDTH or STRETCH_SPACING_UNIFORM.
     */
    private fun setStretchMode(stretchMode: Int) {
        if (stretchMode != mStretchMode) {
            mStretchMode = stretchMode
            requestLayout()
        }
    }

    /**
     * Sets the amount of vertical space between gridViewItems in the grid.
     *
     * @param verticalSpacing A dimension in pixels
     */
    private fun setVerticalSpacing(verticalSpacing: Int) {
        if (verticalSpacing != mVerticalSpacing) {
            mVerticalSpacing = verticalSpacing
            requestLayout()
        }
    }

    /**
     * Sets the amount of horizontal space between gridViewItems in the grid.  Any
     * horizontal space actually received by the GridView may be larger than this
     * value, if the stretchMode allows columns to be stretched to fill
     * additional space.
     *
     * @param horizontalSpacing A dimension in pixels
     */
    private fun setHorizontalSpacing(horizontalSpacing: Int) {
        if (horizontalSpacing != mRequestedHorizontalSpacing) {
            mRequestedHorizontalSpacing = horizontalSpacing
            requestLayout()
        }
    }

    /**
     * Set closed row count
     *
     * @param count row count
     */
    fun setClosedRowCount(count: Int) {
        if (count != mClosedRowCount) {
            mClosedRowCount = count
            requestLayout()
        }
    }

    private fun addViewAndMeasure(child: View) {
        var p = child.layoutParams
        if (p == null) {
            p = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        p.width = mColumnWidth

        child.isDrawingCacheEnabled = true
        val pHeight = p.height
        // An UNSPECIFIED height lets a WRAP_CONTENT child measure to its natural height. The
        // width, however, is forced to mColumnWidth.
        val parentHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val hSpec = getChildMeasureSpec(parentHeightSpec, 0, pHeight)

        val parentWidthSpec = MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY)
        val wSpec = getChildMeasureSpec(parentWidthSpec, 0, p.width)
        child.measure(wSpec, hSpec)

        // preventRequestLayout is true because this runs inside onMeasure, where triggering
        // another layout pass must be avoided.
        addViewInLayout(child, -1, p, true)
    }

    override fun getAdapter(): Adapter? {
        return mAdapter
    }

    override fun setAdapter(adapter: Adapter?) {
        // Does not clear children or request layout. Call notifyDataSetChanged so the next measure
        // rebuilds from this adapter.
        mAdapter = adapter
    }

    override fun getSelectedView(): View? = null

    override fun setSelection(position: Int) {}

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val useCache = child.drawingCache != null
        // A child with a drawing cache never reports that it needs invalidation, whatever super
        // returns.
        if (useCache) {
            super.drawChild(canvas, child, drawingTime)
            return false
        }
        return super.drawChild(canvas, child, drawingTime)
    }

    /**
     * make each row and return last row bottom position
     *
     * @return Bottom position of the last row
     */
    private fun layoutItems(): Int {
        var y = paddingTop

        var view: View?
        var row = 0
        // Rows are walked by their first child index, stepping by mNumColumns. mNumColumns is at
        // least 1, so the loop always advances.
        while (row < childCount) {
            view = makeRow(row, y)
            y = view!!.bottom
            // Vertical spacing is added only when a later row exists, so the last row adds no
            // trailing gap.
            if (row < childCount - mNumColumns && (isExpanded || row != (mClosedRowCount - 1) * mNumColumns)) {
                y += mVerticalSpacing
            }

            // When collapsed, stop after the row that starts at index (mClosedRowCount - 1) *
            // mNumColumns. With 3 columns and 2 closed rows that is the row starting at 3, so only
            // children 0..5 get positioned. The rest stay attached but keep their old bounds.
            if (!isExpanded && row == (mClosedRowCount - 1) * mNumColumns) break
            row += mNumColumns
        }

        return y
    }

    /**
     * make row and return view of tallest child
     *
     * @param startPos Starting point of child in the row
     * @param y        view top padding position
     * @return the view which has largest height
     */
    private fun makeRow(startPos: Int, y: Int): View? {
        val w = mColumnWidth
        val spacing = mHorizontalSpacing

        var view: View? = null
        val lastPos = Math.min(startPos + mNumColumns, childCount)

        var x = paddingLeft + if (mStretchMode != STRETCH_SPACING_UNIFORM) 0 else (spacing - mRequestedHorizontalSpacing) / (if (mNumColumns > 1) 1 else 2)
        val maxHeight = if (isAlignBaseLine) getMaxRowHeight(startPos, lastPos) else 0

        for (i in startPos..lastPos - 1) {
            val child = getChildAt(i)
            // With isAlignBaseLine each child is laid out to the row's tallest measured height,
            // but its measured height is left unchanged.
            val childHeight = if (!isAlignBaseLine) child.measuredHeight else maxHeight
            child.layout(x, y, x + w, y + childHeight)
            x += w + spacing
            // Tracks the tallest child by measured height, so the caller gets the row's bottom.
            // This holds even when isAlignBaseLine stretches the laid-out heights.
            if (view == null || view.measuredHeight < child.measuredHeight) {
                view = child
            }
        }
        return view
    }

    private fun getMaxRowHeight(startPosition: Int, lastPosition: Int): Int {
        var maxHeight = 0
        for (i in startPosition..lastPosition - 1) {
            val child = getChildAt(i)
            if (maxHeight != 0 && maxHeight >= child.measuredHeight) {
                continue
            } else {
                maxHeight = child.measuredHeight
            }
        }
        return maxHeight
    }

    /**
     * Computes the number of columns, the column width and the horizontal spacing
     * and sets the appropriate values to mNumColumns, mColumnWidth, mHorizontalSpacing.
     *
     * @param availableSpace The width available to lay out the children in the GridView
     * @return true if the requested columns don't fit into the available space. Otherwise, false is returned.
     */
    private fun determineColumns(availableSpace: Int): Boolean {
        val requestedHorizontalSpacing = mRequestedHorizontalSpacing
        val stretchMode = mStretchMode
        val requestedColumnWidth = mRequestedColumnWidth
        var changed = false

        mNumColumns = mRequestedNumColumns

        if (mNumColumns == AUTO_FIT) {
            if (requestedColumnWidth > 0) {
                // Client told us to pick the number of columns
                mNumColumns =
                        (availableSpace + requestedHorizontalSpacing) /
                                (requestedColumnWidth + requestedHorizontalSpacing)
            } else {
                // Just make up a number if we don't have enough info
                mNumColumns = 2
            }
        }
        // Clamp to 1 so the divisions below and the row stepping in layoutItems never use zero. An
        // AUTO_FIT space narrower than one column gives 0 here.
        if (mNumColumns <= 0) {
            mNumColumns = 1
        }

        when (stretchMode) {
            NO_STRETCH -> {
                mColumnWidth = requestedColumnWidth
                mHorizontalSpacing = requestedHorizontalSpacing
            }

            else -> {
                // Negative when the requested columns and gaps overflow. The stretch modes below
                // then shrink widths or spacing instead of growing them.
                val spaceLeftOver = availableSpace - mNumColumns * requestedColumnWidth -
                        (mNumColumns - 1) * requestedHorizontalSpacing

                if (spaceLeftOver < 0) {
                    changed = true
                }

                when (stretchMode) {
                    STRETCH_COLUMN_WIDTH -> {
                        // Example: 1000 px, 3 columns, requested width 0 and 20 px spacing leave
                        // 1000 - 0 - 40 = 960, so each column is 320 px wide.
                        mColumnWidth = requestedColumnWidth + spaceLeftOver / mNumColumns
                        mHorizontalSpacing = requestedHorizontalSpacing
                    }

                    STRETCH_SPACING -> {
                        mColumnWidth = requestedColumnWidth
                        mHorizontalSpacing =
                                requestedHorizontalSpacing + (if (mNumColumns > 1) spaceLeftOver / (mNumColumns - 1) else spaceLeftOver)
                    }

                    STRETCH_SPACING_UNIFORM -> {
                        mColumnWidth = requestedColumnWidth
                        // Divide the remaining space between the two ends and between each column
                        mHorizontalSpacing =
                                requestedHorizontalSpacing + (if (mNumColumns > 1) spaceLeftOver / (mNumColumns + 1) else spaceLeftOver)
                    }
                }

            }
        }
        return changed
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without an adapter, fall back to the default measurement.
        if (mAdapter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)//gridView width
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)//gridView height

        determineColumns(widthSize - paddingLeft - paddingRight)

        // Use maximum available space for width.
        val wSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
        val hSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED)
        // Remeasures already attached children. On the first pass there are none, and new children
        // are measured in addViewAndMeasure.
        measureChildren(wSpec, hSpec)//measure each child with spec

        // Children are created from the adapter only while none are attached. Later passes reuse
        // them, so new adapter data appears only after notifyDataSetChanged empties the view.
        if (childCount == 0 && mAdapter!!.count > 0) {
            for (i in 0..mAdapter!!.count - 1) {
                // getView always receives a null convertView, so every position gets a newly built
                // view.
                val child = mAdapter!!.getView(i, null, this)
                addViewAndMeasure(child)
            }
        }

        // Children are positioned here, during measurement. The height is the bottom of the last
        // laid-out row plus both fading edges and bottom padding.
        setMeasuredDimension(widthSize, layoutItems() + verticalFadingEdgeLength * 2 + paddingBottom)
    }

    fun isVisibleChild(position: Int): Boolean {
        // Uses mNumColumns from the last measure pass. With 3 columns and 2 closed rows, positions
        // 0..5 are visible while collapsed. Throws if no adapter is set.
        return position < Math.min(adapter!!.count, mNumColumns * mClosedRowCount) || isExpanded
    }

    fun notifyDataSetChanged() {
        removeAllViewsInLayout()
        invalidate()
        requestLayout()
    }

    companion object {

        /**
         * Disable stretching.
         */
        const val NO_STRETCH = 0

        /**
         * Stretch the spacing between columns.
         */
        const val STRETCH_SPACING = 1

        /**
         * Stretch the size of each column.
         */
        const val STRETCH_COLUMN_WIDTH = 2

        /**
         * Stretch the spacing between columns uniformly. This will add space to the
         * left and right as well as between the columns.
         */
        const val STRETCH_SPACING_UNIFORM = 3


        /**
         * Automatically calculate the number of columns based upon the column
         * width and horizontal spacing.
         */
        const val AUTO_FIT = -1
    }
}
