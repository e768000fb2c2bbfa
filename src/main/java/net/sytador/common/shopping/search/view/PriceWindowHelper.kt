/*
 * Floats a price bubble over the activity as a separate window that takes neither touches nor
 * focus, added through the activity's WindowManager. setText formats the price shown.
 * moveContentsView picks the bubble background, horizontal gravity and margin for the given type,
 * converts the coordinates, adds the window on its first call and updates its layout on every
 * call. removeContentsView detaches the bubble and clears the added flag, so the next move adds it
 * again. Call removeContentsView only after a move has added the view.
 */
package net.sytador.common.shopping.search.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType

class PriceWindowHelper(act: Activity) {

    private val mContext: Context
    private val mPriceText: TextView
    private val mWindowParams: WindowManager.LayoutParams
    private val mScreenWidthPx: Int
    private val mScreenHeightPx: Int
    /**
     * Guards against adding the same view to the WindowManager twice.
     */
    var isAddedWindow = false
        private set
    /**
     * Starts at TYPE_LEFT, matching the initial bubble background and START gravity, so a first
     * left move skips the switch.
     */
    private var viewType = 0

    private val mWindowManager: WindowManager
    /**
     * Kept in dip and converted to pixels on each move.
     */
    private var priceTextMargin = 30

    init {
        // The application context serves resources and strings; the activity itself builds the
        // TextView and supplies the window manager.
        mContext = act.applicationContext
        mPriceText = getContentsTextView(act)
        mWindowParams = windowParams
        mScreenWidthPx = mContext.resources.displayMetrics.widthPixels
        mScreenHeightPx = mContext.resources.displayMetrics.heightPixels
        mWindowManager = act.window.windowManager
    }

    /**
     * Builds new params on each read; init reads it once and later moves mutate that copy.
     */
    private val windowParams: WindowManager.LayoutParams
        get() {
            val params = WindowManager.LayoutParams()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            params.format = PixelFormat.TRANSPARENT
            params.gravity = Gravity.START
            return params
        }

    private fun getContentsTextView(con: Context): TextView {
        val view = TextView(con)
        view.setBackgroundColor(Color.TRANSPARENT)
        view.textSize = 14f
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            view.setTextColor(Color.parseColor("#7240d5"))
        } else {
            view.setTextColor(Color.parseColor("#fa4a4a"))
        }
        view.gravity = Gravity.CENTER
        view.setBackgroundResource(R.drawable.pricesearch_pricebubble)
        return view
    }

    fun setText(text: String) {
        val priceText = PriceUtils.getPriceWithoutDecimalPoint(mContext, text)
        // The string "-1" shows the filter_max text instead of a formatted price.
        mPriceText.text = if ("-1" == text) mContext.getString(R.string.filter_max) else priceText
    }

    private fun showContentsView() {
        mWindowManager.addView(mPriceText, mWindowParams)
    }

    fun moveContentsView(x: Int, y: Int, type: Int) {
        // Background, gravity and margin change only when the type differs from the last one.
        if (viewType != type) {
            viewType = type
            when (type) {
                TYPE_LEFT -> {
                    mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble)
                    mWindowParams.gravity = Gravity.START
                    priceTextMargin = 30
                }
                TYPE_CENTER -> {
                    mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble_c)
                    mWindowParams.gravity = Gravity.END
                    priceTextMargin = 50
                }
                else -> {
                    mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble_re)
                    mWindowParams.gravity = Gravity.END
                    priceTextMargin = 25
                }
            }
        }
        // Offsets are set before the first addView so the window appears in place;
        // updateViewLayout also runs right after that add.
        mWindowParams.x = convertWindowWidthPos(x)
        mWindowParams.y = convertWindowHeightPos(y)
        if (!isAddedWindow) {
            isAddedWindow = true
            showContentsView()
        }
        mWindowManager.updateViewLayout(mPriceText, mWindowParams)
    }

    private fun convertWindowWidthPos(x: Int): Int {
        // With END gravity x counts from the right edge, so it is mirrored. Example: if dipToPx
        // gives 50 px for the margin, a screen 1080 px wide and x = 100 give 1080 - (100 + 50) =
        // 930.
        return if (viewType == TYPE_LEFT) x + AppUtils.dipToPx(mContext, priceTextMargin) else mScreenWidthPx - (x + AppUtils.dipToPx(mContext, priceTextMargin))
    }

    // Without vertical gravity the window y offset is measured from the screen centre
    private fun convertWindowHeightPos(y: Int): Int {
        // Example: screen height 1920, status bar 72 and y = 1000 give 1000 - 960 - 24 = 16.
        return y - getHalfSize(mScreenHeightPx) - AppUtils.getStatusBarHeight(mContext) / 3
    }

    private fun getHalfSize(t: Int): Int {
        return t / 2
    }

    fun removeContentsView() {
        // The flag is cleared before removeView, so it reads false even if removal throws.
        isAddedWindow = false
        mWindowManager.removeView(mPriceText)
    }

    companion object {
        private const val TYPE_LEFT = 0
        private const val TYPE_CENTER = 1
        private const val TYPE_RIGHT = 2
    }
}
