/*
 * Shows a title-less dialog with a transparent window background that invites the user to follow a
 * shop. bindData puts the shop title in bold into a formatted string and keeps the shop URL. The
 * follow button calls the subclass's userStateChanged, opens the stored URL through AppUtils, then
 * dismisses. The close button, or a touch outside, only dismisses. bindData should run before show
 * so the text and URL are in place.
 */
package net.sytador.common.shopping.search.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.utils.AppUtils

abstract class MameFellowGuideDialog : Dialog {

    private lateinit var mCenterTextView: TextView
    private lateinit var mBtnClose: ImageView
    private lateinit var mBtnFellow: Button

    private var mShopTitle: String = ""
    private var mShopUrl: String = ""

    /**
     * One listener serves both buttons and tells them apart by identity.
     */
    private val clickListener: View.OnClickListener

    constructor(context: Context) : super(context) {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(true)

        setContentView(R.layout.dialog_view_fellow_shop)
        mCenterTextView = findViewById(R.id.center_textView)
        mBtnClose = findViewById(R.id.btn_close)
        mBtnFellow = findViewById(R.id.btn_fellow)

        clickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                if (v == mBtnClose) {
                    dismiss()
                } else if (v == mBtnFellow) {

                    // The hook runs before the shop URL is opened and the dialog dismissed.
                    userStateChanged()

                    AppUtils.startActivityWithUrl(context, mShopUrl)

                    dismiss()
                }
            }
        }

        mBtnClose.setOnClickListener(clickListener)
        mBtnFellow.setOnClickListener(clickListener)
    }

    fun bindData(shopName: String?, url: String?) {

        // Null arguments become empty strings, so the fields are never null.
        mShopTitle = shopName ?: ""
        mShopUrl = url ?: ""

        // The title is wrapped in bold tags and the whole string parsed as HTML.
        mCenterTextView.setText(Html.fromHtml(getString(R.string.popup_mame_capture_center_text, "<b>" + mShopTitle + "</b>")))

    }

    private fun getString(res: Int, arg: String): String {
        return context.getString(res, arg)
    }

    /**
     * Called only from the follow button.
     */
    abstract fun userStateChanged()

}
