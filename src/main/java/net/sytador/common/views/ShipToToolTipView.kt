/*
 * A tooltip that shows an HTML-formatted message above a target view and can hide itself after a
 * delay. Callers set the target with setTargetView, turn the tooltip on with setVisibility(true),
 * then call setViewPosition. After the target is laid out, setViewPosition places the bubble
 * through the root layout's padding, or hides it if it would fall off screen. setTimer hides it
 * three seconds later unless the activity is finishing. isToolTipShow records the requested state,
 * while the root layout's visibility is what is actually shown.
 */
package net.sytador.common.views

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class ShipToToolTipView : LinearLayout {
    interface ViewListener {
        fun onAttached(targetView: View?)
        fun onUpdate()
    }

    /**
     * The requested state; only setViewPosition turns the root layout visible.
     */
    private var isToolTipShow = false
    private lateinit var mContext: Context
    private var rootLayout: LinearLayout? = null
    private var targetView: View? = null

    private var tvContent: TextView? = null

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init()
    }

    private fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_change_all_nation_popup, this, true)
        rootLayout = findViewById<LinearLayout>(R.id.root_Layout)
        tvContent = findViewById<TextView>(R.id.tvContent)
        if (tvContent != null) {
            // String style setting
            val orgStr = context.getString(R.string.search_no_items)

            val str = fromHtml(orgStr)
            tvContent!!.text = str
        }
        // measure(0, 0) is an unspecified measure, so measuredHeight is available to
        // setViewPosition before the first layout pass.
        if (tvContent != null) tvContent!!.measure(0, 0)

        // background drawable alpha set
        val drawable: Drawable? = tvContent?.background
        // An alpha of 204 out of 255 makes the bubble background about 80% opaque.
        drawable?.alpha = 204
    }

    private fun fromHtml(source: String): Spanned {
        // FROM_HTML_MODE_LEGACY on N and later matches the behaviour of the one-argument call used
        // on older versions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(source)
        }
    }

    fun setTimer(activity: Activity) {
        val mHandler = Handler(Looper.getMainLooper())
        // The handler is local, so a hide cannot be cancelled; each call schedules a separate
        // hide.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                if (!activity.isFinishing) {
                    isToolTipShow = false
                    rootLayout!!.visibility = View.GONE
                }
            }
        }, 3000)
    }

    fun isVisibility(): Boolean {
        return isToolTipShow
    }

    /**
     * Passing true only sets the flag; the view is shown later in setViewPosition.
     */
    fun setVisibility(isShow: Boolean) {
        isToolTipShow = isShow
        if (!isShow) {
            rootLayout!!.visibility = View.GONE
        }
    }

    fun setTargetView(targetView: View?) {
        this.targetView = targetView
        this.targetView!!.measure(0, 0)
    }

    fun setViewPosition() {
        if (isToolTipShow && targetView != null) {
            // Posting defers the work until the target has been laid out, so its width and window
            // location are real.
            targetView!!.post(Runnable {
                val location = IntArray(2)
                targetView!!.getLocationInWindow(location)
                val viewHeight = if (tvContent!!.height == 0) tvContent!!.measuredHeight else tvContent!!.height
                // The 230dp area is lined up with the target's right edge. Example: a target at
                // x=500 with width 100 and a density of 2 (460px) gives ml=140; at x=300 ml would
                // be -60 and the tooltip hides.
                val ml = location[0] + targetView!!.width - AppUtils.dipToPx(mContext, 230f)
                // The top padding puts the bubble's bottom at the target's top, less the status
                // bar height, since window coordinates include it.
                val mt = location[1] - (AppUtils.getStatusBarHeight(context) + viewHeight)

                // The bubble is shown only if three things hold: the left offset is positive, the
                // target sits more than 1.5 bubble heights below the window top, and the target's
                // top is above the display height minus half a bubble height.
                if (ml > 0 && location[1] - viewHeight * 1.5 > 0 && dispHeight - viewHeight / 2 > location[1]) {
                    rootLayout!!.visibility = View.VISIBLE
                    rootLayout!!.setPadding(ml, mt, 0, 0)
                } else {
                    rootLayout!!.visibility = View.GONE
                }
            })
        } else {
            rootLayout!!.visibility = View.GONE
        }
    }

    /**
     * The full display height in pixels, read again on each access.
     */
    protected val dispHeight: Int
        get() {
            val displaymetrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(displaymetrics)
            return displaymetrics.heightPixels
        }
}
