/*
 * A confirmation dialog with cancel and OK buttons that reports the choice to an optional listener
 * as false or true and closes. OK also opens a second, success dialog. setDialogInfo fills the
 * texts of both dialogs ahead of time.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import net.sytador.common.R

/**
 * 프로모션 푸시 다이얼로그
 */

class PromotionPushDialog(private val mContext: Context) : Dialog(mContext) {
    /**
     * Stays null until setPromotionDialogClick is called. In that case every button and Back only
     * dismisses the dialog.
     */
    private var mListener: PromotionDialogClick? = null
    /**
     * Built once in init but shown only after OK, so any texts set by setDialogInfo are already in
     * place when it appears.
     */
    private val successAlertDialog: CustomSuccessAlertDialog?
    private var convertView: View? = null

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The inflated view is kept in convertView so that setDialogInfo can find the text views
        // after construction.
        val view = LayoutInflater.from(mContext).inflate(R.layout.qbox_setting_promotion_dialog, null, true)

        // 취소 버튼
        view.findViewById<Button>(R.id.btn_promotion_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.buttonClick(false)
                dismiss()
            }
        })

        // 확인 버튼
        view.findViewById<Button>(R.id.btn_promotion_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mListener?.buttonClick(true)
                // The success dialog is a separate Dialog, so dismissing this one on the next line
                // does not close it.
                showSuccessAlertDialog()
                dismiss()
            }
        })

        successAlertDialog = CustomSuccessAlertDialog(mContext, R.layout.custom_success_alert_dialog)
        convertView = view
        setContentView(view)
    }

    /**
     * 푸시 설정 완료 다이얼로그 호출
     */
    private fun showSuccessAlertDialog() {
        successAlertDialog?.show()
    }

    /**
     * Safe to call at any point after construction, because both the views and the success dialog
     * are created in init.
     */
    fun setDialogInfo(title: String, message: String, successTitle: String, sucessMessage: String) {
        convertView?.findViewById<TextView>(R.id.txt_promotion_dialog_title)?.setText(title)
        convertView?.findViewById<TextView>(R.id.txt_promotion_dialog_desc)?.setText(message)

        successAlertDialog?.setTitle(successTitle)
        successAlertDialog?.setMessage(sucessMessage)
    }

    /**
     * 다이얼로그 버튼 클릭 결과 리스너
     */
    fun setPromotionDialogClick(listener: PromotionDialogClick) {
        this.mListener = listener
    }

    interface PromotionDialogClick {
        fun buttonClick(isOk: Boolean)
    }

    /**
     * Back is treated like the cancel button: the listener receives false, then the dialog closes.
     */
    override fun onBackPressed() {
        mListener?.buttonClick(false)
        dismiss()
    }
}
