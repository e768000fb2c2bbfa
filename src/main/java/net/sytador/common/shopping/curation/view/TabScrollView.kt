/*
 * A HorizontalScrollView that passes every scroll change, with new and old offsets in pixels, to a
 * single listener. A null listener drops the reports.
 */
package net.sytador.common.shopping.curation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * Horizontal scroll view of the curation tabs that reports each scroll to its listener.
 */
class TabScrollView : HorizontalScrollView {
    private var mScrollListener: OnScrollListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setScrollListener(listener: OnScrollListener?) {
        mScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Called after the platform handling, so the view's scroll state is already updated when
        // the listener runs.
        mScrollListener?.onScroll(l, t, oldl, oldt)
    }

    interface OnScrollListener {
        fun onScroll(x: Int, y: Int, oldX: Int, oldY: Int)
    }
}
