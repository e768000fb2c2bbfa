/*
 * Builds a bottom-anchored options dialog for one shopping-news tweet. The seller's masked image
 * and name link to the shop. An ad period and ad-money amounts are filled in when a display start
 * date exists. Rows offer share, unfollow and close. All wiring happens in init after
 * setContentView, so every findViewById depends on that layout being set first. Page moves go
 * through movePage, which opens the URL and then dismisses the dialog.
 */
package net.sytador.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.managers.PreferenceLoginManager

abstract class TweetsOptionDialog(context: Context, theme: Int, val tweetsData: ShoppingNewsData) : Dialog(context, theme) {

    init {
        window?.setGravity(Gravity.BOTTOM)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.view_tweet_option_dialog)
        setCanceledOnTouchOutside(true)

        var sellerImage = findViewById<View>(R.id.seller_image) as ImageView
        var sellerName = findViewById<View>(R.id.seller_name) as TextView
        var adPeriodText = findViewById<View>(R.id.ad_period_text) as TextView
        var admonIssued = findViewById<View>(R.id.admon_issued) as RelativeLayout
        var admonIssuedText = findViewById<View>(R.id.admon_issued_text) as TextView
        var admonRemainingText = findViewById<View>(R.id.admon_remaining_text) as TextView
        var tweetOptionShare = findViewById<View>(R.id.tweet_option_share) as LinearLayout
        var tweetOptionUnfollow = findViewById<View>(R.id.tweet_option_unfollow) as LinearLayout

        // A failed load and a completed load with no bitmap both fall back to the default shop
        // drawable, and every result passes through setSellerImage so it gets the same mask.
        Qoo10ImageLoader.getInstance().displayImage(tweetsData.getShop_image(), sellerImage, CommApplication.getUniversalDisplayImageOptions(), object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View) {
            }

            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                val bitmap = BitmapFactory.decodeResource(getContext().resources, R.drawable.img_shop_default2)
                setSellerImage(sellerImage, bitmap)
            }

            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap?) {
                if (loadedImage != null) {
                    setSellerImage(sellerImage, loadedImage)
                } else {
                    val bitmap = BitmapFactory.decodeResource(getContext().resources, R.drawable.img_shop_default2)
                    setSellerImage(sellerImage, bitmap)
                }
            }

            override fun onLoadingCancelled(imageUri: String, view: View) {
            }
        })

        sellerName.text = tweetsData.getShop_title()
        // One listener shared by the image and the name: both open the shop URL and close the
        // dialog.
        val listener: View.OnClickListener = View.OnClickListener {
            AppUtils.startActivityWithUrl(getContext(), tweetsData.getShop_url())
            dismiss()
        }
        sellerImage.setOnClickListener(listener)
        sellerName.setOnClickListener(listener)

        // Only the start date decides whether this block runs; without it the period and amount
        // views keep their layout defaults.
        if (tweetsData.getDisplayStartDt() != null && tweetsData.getDisplayStartDt().length > 0) {
            // With no locale argument, SimpleDateFormat formats in the device's default locale and
            // time zone.
            val sdfInput = SimpleDateFormat("yyyy.MM.dd")
            val startDate = QDateUtil.getDateByDeviceDefaultTimeZone(tweetsData.getDisplayStartDt())
            val endDate = QDateUtil.getDateByDeviceDefaultTimeZone(tweetsData.getDisplayEndDt())
            adPeriodText.text = "${sdfInput.format(startDate)} ~ ${sdfInput.format(endDate)}"

            // Groups thousands and drops decimals, e.g. 1234567 becomes 1,234,567, with the
            // separator taken from the default locale.
            val decimalFormat = DecimalFormat("#,##0")
            // A zero deduction hides the whole issued row, while the remaining amount is always
            // set inside this block.
            if (tweetsData.getDeductedAdmonAmount() == 0) {
                admonIssued.visibility = View.GONE
            } else {
                admonIssued.visibility = View.VISIBLE
                admonIssuedText.text = decimalFormat.format(tweetsData.getDeductedAdmonAmount())
            }
            admonRemainingText.text = decimalFormat.format(tweetsData.getRemainAdmonAmount())
        }

        // A relative path with the tweet number appended, handed unchanged to startActivityWithUrl
        // through movePage.
        val shareUrl = "/gmkt.inc/Mobile/Live/AdNet/ShareTweet.aspx?tweet_no=${tweetsData.getTweetNo()}"
        tweetOptionShare.setOnClickListener { movePage(shareUrl) }

        tweetOptionUnfollow.setOnClickListener {
            // Null login info means no logged-in user, who is sent to the login URL instead of the
            // unfollow action.
            var loginInfo = PreferenceLoginManager.getInstance(context).getLoginInfoValue()
            if (loginInfo != null) {
                unfollowUndoListener()
            } else {
                movePage(AppInitializer.sApplicationInfo.getLoginUrl())
            }
        }

        findViewById<TextView>(R.id.change_ship_to_close).setOnClickListener { dismiss() }
    }

    /**
     * The 36dp radius in pixels is passed for both size arguments of the composite, and the mask
     * bitmap is decoded again on every call.
     */
    fun setSellerImage(imageView: ImageView, loadedImage: Bitmap) {
        val sellerImageRadiusPx = AppUtils.dipToPx(context, 36F)
        val maskImage = BitmapFactory.decodeResource(context.resources, R.drawable.shop_68_mask)
        imageView.setImageBitmap(ImageUtils.compositeDrawableWithMask(loadedImage, maskImage, sellerImageRadiusPx, sellerImageRadiusPx))
    }

    /**
     * Opening a page always closes the dialog afterwards, so callers need not dismiss it.
     */
    private fun movePage(url: String) {
        AppUtils.startActivityWithUrl(context, url)
        dismiss()
    }

    /**
     * Runs only from the unfollow row with login info present; the dialog is not dismissed here,
     * so that is left to the subclass.
     */
    abstract fun unfollowUndoListener()
}
