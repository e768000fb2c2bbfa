/*
 * A hidden toast-style bar with a refresh icon and a tap-to-refresh message. show reveals it and,
 * after a delay, hides it again. Both children share one set of layout params with 10dp side
 * margins, centered vertically.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

class RefreshView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Default display time in milliseconds, used by show when no duration is passed.
     */
    private val duration = 4000

    init {
        init()
    }

    private fun init() {
        visibility = View.GONE
        setBackgroundResource(R.drawable.qstyle_toast_bg)
        orientation = LinearLayout.HORIZONTAL
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        lp.leftMargin = AppUtils.dipToPx(context, 10f)
        lp.rightMargin = AppUtils.dipToPx(context, 10f)

        val iv = ImageView(context)
        iv.setImageResource(R.drawable.qstyle_toast_refresh)
        iv.layoutParams = lp

        val tv = TextView(context)
        tv.setText(R.string.tab_here_to_refresh)
        tv.setTextColor(Color.WHITE)
        tv.layoutParams = lp

        addView(iv)
        addView(tv)
    }

    /**
     * JvmOverloads lets Java callers pass only a listener and get the 4000 ms default. A duration
     * of 0 or less leaves the bar visible until something else hides it. Each call posts its own
     * hide, so a hide still pending from an earlier call can close a bar that was shown again
     * later.
     */
    @JvmOverloads
    fun show(listener: OnClickListener?, duration: Int = this.duration) {
        setOnClickListener(listener)
        visibility = View.VISIBLE
        if (duration > 0) {
            Handler().postDelayed({ visibility = View.GONE }, duration.toLong())
        }
    }
}
