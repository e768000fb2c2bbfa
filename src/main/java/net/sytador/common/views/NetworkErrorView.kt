/*
 * Builds a centred, white, vertical panel in code, with a grey message above a refresh button and
 * no layout file. The button is kept in a field so that setRefreshButtonCLickListener can attach
 * the caller's retry handler after construction.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The "no network" panel of the curation pages: a message and a refresh button.
 */
class NetworkErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created with the view so that init can add it as the panel's second child and the listener
     * setter can reach it later.
     */
    private val refreshButton = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        val message = TextView(context)
        message.text = "Network error. Please check your connection."
        message.setTextColor(Color.parseColor("#666666"))
        message.gravity = Gravity.CENTER
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        refreshButton.text = "Refresh"
        addView(refreshButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Passing null clears the handler, so a tap on the button then does nothing.
     */
    fun setRefreshButtonCLickListener(listener: View.OnClickListener?) {
        refreshButton.setOnClickListener(listener)
    }
}
