/*
 * Builds a title-less dialog with a transparent window from a caller-supplied layout. The layout
 * is expected to hold a title text, a message text and an OK button that dismisses the dialog.
 * Callers fill the texts afterwards through setTitle and setMessage.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button
import android.widget.TextView
import net.sytador.common.R

class CustomSuccessAlertDialog(private val mContext: Context, private val resId: Int) : Dialog(mContext) {

    private var mTitle: TextView? = null
    private var mMessage: TextView? = null
    private var mOkBtn: Button? = null

    init {
        init()
    }


    private fun init() {
        // With a null root, the attach flag has no effect and the inflated view is returned
        // unattached.
        val view = LayoutInflater.from(mContext).inflate(resId, null, true)

        mTitle = view.findViewById(R.id.custom_success_title)
        mMessage = view.findViewById(R.id.custom_success_message)
        mOkBtn = view.findViewById(R.id.btnOk)
        mOkBtn?.setOnClickListener {
            dismiss()
        }

        getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must come before setContentView, which is why the order here is fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
    }

    /**
     * Writes to the layout's own title view, not the window title, since the window has no title
     * feature.
     */
    fun setTitle(title: String?) {
        mTitle?.text = title
    }

    fun setMessage(message: String?) {
        mMessage?.text = message
    }

}
