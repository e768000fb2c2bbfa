/*
 * Shows a modal dialog that displays a message and lets the user pass it to
 * Logger.reportWithAllLogFile, email it, or copy it to the clipboard. The init block styles the
 * window, wires all four buttons and sizes the dialog to 80% of the display. Call setInfoText
 * afterwards to supply the text; each button reads the message field at click time, so until then
 * the buttons act on an empty message.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.qlibrary.Log.Logger
import net.sytador.qlibrary.utils.QUtils

/**
 * 현재 로그인 정보 및 컨텐츠 버전
 */
class SendContentsInfoDialog(private val mContext: Context) : Dialog(mContext) {

    /**
     * Holds the last non-empty text passed to setInfoText. The button listeners read it when
     * clicked, not when they are registered.
     */
    private var message: String = ""

    init {
        // The transparent background lets the inflated layout's own shape show.
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been set.
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(LayoutInflater.from(mContext).inflate(R.layout.develope_mode_send_login_info, null, true))

        // Scrollbars plus a scrolling movement method keep long messages readable within the
        // dialog's fixed height.
        val textView: TextView = findViewById(R.id.contents_info_text)
        textView.isVerticalScrollBarEnabled = true

        findViewById<TextView>(R.id.contents_info_text).movementMethod = ScrollingMovementMethod()

        findViewById<Button>(R.id.contents_cancel_btn).setOnClickListener { dismiss() }
        // The send button leaves the dialog open, while the mail button dismisses it before
        // calling QUtils.sendEmail.
        findViewById<Button>(R.id.contents_send_btn).setOnClickListener {
            Logger.getInstance().reportWithAllLogFile(message)

            val toast = Toast.makeText(mContext, "서버에 전송 되었습니다.", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
        findViewById<Button>(R.id.contents_mail_btn).setOnClickListener {
            dismiss()
            val recipients = arrayOf("app-dev@support.example")
            QUtils.sendEmail(mContext, null, recipients, "현재 로그인 정보 및 컨텐츠 버전의 정보", message)

            val toast = Toast.makeText(mContext, "메일로 전송 되었습니다.", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

        findViewById<Button>(R.id.contents_copy_btn).setOnClickListener {
            AppUtils.copyClipboard(mContext, message)
            val toast = Toast.makeText(mContext, "복사 되었습니다.", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }


        // For example, a 1080x1920 display gives an 864x1536 px dialog. The size comes from the
        // application context's default display, and each null check skips its step if the dialog
        // has no window attributes.
        var layoutParams: WindowManager.LayoutParams? = window?.attributes
        val wm = mContext.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        if (layoutParams != null) {
            val display = wm.defaultDisplay
            layoutParams.width = (display.width * 0.8).toInt()
        }

        if (layoutParams != null) {
            val display = wm.defaultDisplay
            layoutParams.height = (display.height * 0.8).toInt()
        }

        if (layoutParams != null)
            layoutParams.dimAmount = 0.5f

        // Reassigning the attributes applies the new size and dim amount, and FLAG_DIM_BEHIND
        // makes the 0.5 dim amount take effect.
        window?.attributes = layoutParams
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    fun setInfoText(message: String) {
        // Empty input is ignored, so both the stored message and the displayed text keep their
        // previous values.
        if (message.isNotEmpty()) {
            this.message = message

            val textView: TextView = findViewById(R.id.contents_info_text)
            textView.text = message
        }
    }

}
