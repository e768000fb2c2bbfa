/*
 * Shows a centered, untitled help dialog without dimming what is behind it, inflated from a layout
 * passed in by the caller. That layout must contain the close button and send-tweet button ids
 * looked up here. The send-tweet button opens a page on the site, and showSendTweetBtn shows it
 * only to users whose stored login says they are sellers.
 */
package net.sytador.common.shopping.search.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.AppResourceInfoData
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.managers.PreferenceLoginManager

class TweetPlusHelpDialog(private val mContext: Context, resId: Int) : Dialog(mContext) {
    private val mClose: ImageButton
    private val mSendTweetBtn: Button

    init {
        // Clearing the dim flag leaves the screen behind the dialog at full brightness.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setGravity(Gravity.CENTER)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogView = LayoutInflater.from(mContext).inflate(resId, null, true)
        mClose = dialogView.findViewById(R.id.tweet_help_close)
        mClose.setOnClickListener { this@TweetPlusHelpDialog.dismiss() }
        mSendTweetBtn = dialogView.findViewById(R.id.btnSendTweet)
        mSendTweetBtn.setOnClickListener {
            val applicationInfo: AppResourceInfoData = AppInitializer.sApplicationInfo
            // Builds the page URL by appending a fixed path to the site URL held in the
            // application info, then hands it to AppUtils to open.
            val url: String = applicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/live/Tweet/SendTweet.aspx"
            AppUtils.startActivityWithUrl(mContext, url)
        }
        setContentView(dialogView)
    }

    /**
     * Must be called by the caller after construction; until then the button keeps the visibility
     * given in the layout. It is hidden when no login info is stored or the user is not a seller.
     */
    fun showSendTweetBtn() {
        val loginInfoData: LoginInfoData? = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue()
        if (loginInfoData != null && loginInfoData.isSeller()) {
            mSendTweetBtn.visibility = View.VISIBLE
        } else {
            mSendTweetBtn.visibility = View.GONE
        }
    }
}
