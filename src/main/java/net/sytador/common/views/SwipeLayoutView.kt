package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.core.view.ViewCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType

class SwipeLayoutView : SwipeRefreshLayout {

    private var mChildView: View? = null
    private var mPrevX = 0f
    private var mIsAbleRefresh = true
    private var mTouchSlop = 0


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            setColorSchemeColors(Color.parseColor("#7240d5"))
        }
        // This check runs after the QB one, so when both hold, the QStyle color wins.
        if (AppUtils.isQStylePackage(context)) {
            setColorSchemeColors(resources.getColor(R.color.qstl_progress_color))
        }
        // The refresh indicator settles 124dp below the top, converted to pixels.
        setProgressViewEndTarget(false, AppUtils.dipToPx(context, 124f))
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                val event = MotionEvent.obtain(ev)
                mPrevX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                val x = ev.x
                val xDiff = Math.abs(x - mPrevX)

                // Once the finger has moved horizontally more than the touch slop from where it
                // went down, stop intercepting so horizontal swipes reach the children. Only the x
                // distance is compared.
                if (xDiff > mTouchSlop) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }


    /**
     * By default, SwipeRefreshLayout uses the canChildScrollUp method to determine whether scrolling up for child view.
     * And SwipeRefreshLayout Uses first child view to check if it is possible for scrollUp.
     * If you set a custom child view, you must set it through this for calculating correct swipe gesture.
     */

    fun setChildView(childView: View?) {
        mChildView = childView
    }

    fun setAbleRefresh(isAbleRefresh: Boolean) {
        mIsAbleRefresh = isAbleRefresh
    }

    override fun canChildScrollUp(): Boolean {
        // Prefer the view given through setChildView, and fall back to the first child.
        var view = mChildView
        if (view == null) {
            view = getChildAt(0)
        }

        // With refresh turned off, report that the child can still scroll up, so the
        // pull-to-refresh gesture never starts.
        if (!mIsAbleRefresh) return true

        return ViewCompat.canScrollVertically(view, -1)
    }

}
