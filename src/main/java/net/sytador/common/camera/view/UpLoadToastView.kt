/*
 * Builds a centred toast showing padded white text on a translucent dark rounded box. makeToast
 * must run before show, which does nothing until then.
 */
package net.sytador.common.camera.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/**
 * The camera module's toast: white text on a dark rounded box in the middle of the screen.
 */
class UpLoadToastView(private val context: Context) {

    private var toast: Toast? = null

    fun makeToast(text: String, duration: Int) {
        val view = TextView(context)
        val pad = (14 * context.resources.displayMetrics.density).toInt()
        view.text = text
        view.setTextColor(Color.WHITE)
        view.gravity = Gravity.CENTER
        view.setPadding(pad, pad, pad, pad)
        // The corner radius is half the padding: at density 3.0 the padding is 42 px, so the
        // corners are 21 px.
        view.background = GradientDrawable().apply {
            setColor(Color.parseColor("#cc000000"))
            cornerRadius = pad / 2f
        }
        // Each call replaces the kept toast, so show displays only the latest one.
        toast = Toast(context).apply {
            this.duration = duration
            this.view = view
            setGravity(Gravity.CENTER, 0, 0)
        }
    }

    fun show() {
        toast?.show()
    }
}
