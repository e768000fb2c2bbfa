/*
 * Shows a floating, masked event banner that opens an event page when tapped. loadEventInfo
 * fetches the event list on an IO thread, keeps entries whose date range includes now, ranks them
 * with BannerSortHelper and takes the top one. It skips that banner if its image URL is already
 * recorded in loungeViewData. Otherwise update() sizes the image, loads and masks it, records the
 * URL, version and ship-to, builds the click URL and marks the view show-able. The isShowAble flag
 * gates both show methods; it becomes true only after an image has loaded and false when the
 * banner is closed or tapped.
 */
package net.sytador.common.shopping.main.lounge

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ContentsEventInfo5
import net.sytador.common.utils.AnimationEndListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.managers.BannerSortHelper
import net.sytador.qlibrary.utils.UriHelper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class LoungeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Measured size of the image, or a size derived from the screen width when measuring gives
     * zero; used both for masking and for centring.
     */
    var imageWidth = 0
    var imageHeight = 0
    private var isShowAble: Boolean = false
    /**
     * Horizontal pixel position the banner is centred on; set it before update() runs, because
     * translationX is computed from it there.
     */
    private var loungeViewPosition: Int = 0
    /**
     * Image height is width times this ratio, used only in the fallback size.
     */
    val ratio = 1.12F // height to width ratio
    var eventUrl: String = ""
    private val loungeContainer: FrameLayout
    val image: ImageView
    private val btnClose: ImageView
    var loungeViewData: LoungeViewData? = null

    init {
        // Until a banner loads, a tap on the image opens the site's lounge page.
        eventUrl = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Qlounge.aspx"
        } else {
            AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Qlounge.aspx"
        }

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_main_lounge, this, true)

        loungeContainer = findViewById(R.id.loungeContainer)
        image = findViewById(R.id.image)
        btnClose = findViewById(R.id.btnClose)

        btnClose.setOnClickListener {
            isShowAble = false
            dismissWithAnimation()
        }

        // The flag is cleared before hiding, so a later show call cannot bring the banner back
        // until a new image loads.
        image.setOnClickListener {
            isShowAble = false
            dismiss()
            AppUtils.startActivityWithUrl(context, eventUrl)
        }

        // Restores the saved record of version, ship-to and shown image URLs; loadEventInfo and
        // LoungeViewContentsListener both read it.
        loungeViewData = LoungeDataHelper.getLoungeViewData()
    }

    fun setLoungeViewPosition(position: Int) {
        loungeViewPosition = position
    }

    fun update(data: FloatingEventInfoData, version: String, isShow: Boolean) {
        // Posting delays the measuring until the image view has been attached and laid out.
        image.post(Runnable {
            image.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            imageWidth = image.measuredWidth
            imageHeight = image.measuredHeight

            // Fallback example: a 1080 px wide screen gives a width of 270 and a height of 302
            // (270 × 1.12 = 302.4, truncated).
            if (imageWidth == 0 || imageHeight == 0) {
                val metrics = context.resources.displayMetrics
                imageWidth = metrics.widthPixels / 4
                imageHeight = (imageWidth * ratio).toInt()
            }

            // Shifts the view left by half the image width so its centre sits on
            // loungeViewPosition: position 540 and width 270 give 405.
            translationX = loungeViewPosition - (imageWidth / 2f)

            Qoo10ImageLoader.getInstance().loadImage(data.eventBannerImageUrl, CommApplication.getUniversalDisplayImageOptions(),
                    object : ImageLoadingListener {
                        override fun onLoadingStarted(imageUri: String?, view: View?) {}

                        override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {}

                        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                            // Failed, cancelled and null loads leave isShowAble false, so the
                            // banner stays hidden.
                            if (loadedImage == null) {
                                return
                            }

                            val maskImage = BitmapFactory.decodeResource(context.resources, R.drawable.main_img_bnr_mask)
                            setImageMask(image, loadedImage, maskImage, imageWidth, imageHeight)

                            // Adding the URL makes the next loadEventInfo skip this same banner.
                            // The record is saved even when it is null.
                            if (loungeViewData != null) {
                                loungeViewData!!.contentsVersion = version
                                loungeViewData!!.contentsShipTo = AppUtils.getFirstShipToNation(context)
                                loungeViewData!!.contentsURl.add(data.eventBannerImageUrl
                                        ?: "")
                            }
                            LoungeDataHelper.setLoungeViewData(loungeViewData)

                            // The banner number is added to the event URL as the banner_no query
                            // parameter, and the result replaces the default lounge page.
                            val uriHelper = UriHelper(data.eventUrl)
                            uriHelper.addParameter("banner_no", data.bannerNo, false)
                            eventUrl = uriHelper.uri.toString()

                            // The view becomes show-able only here. With isShow false, a caller
                            // must later call show or showWithAnimation to display it.
                            isShowAble = true
                            if (isShow) {
                                showWithAnimation()
                            }
                        }

                        override fun onLoadingCancelled(imageUri: String?, view: View?) {}
                    })

        })
    }

    fun loadEventInfo(forceView: Boolean) {
        Observable.create(LoungeViewEventInfoOnSubscribe(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<ContentsEventInfo5?> {
                    override fun call(response: ContentsEventInfo5?) {
                        // A null or empty response ends the load silently, leaving any current
                        // banner as it is.
                        if (response == null ||
                                response.qloungeList == null ||
                                response.qloungeList.size <= 0) {
                            return
                        }

                        val sortableArrayList = ArrayList<FloatingEventInfoData>()
                        for (data in response.qloungeList) {
                            if (data != null) {
                                // Missing dates become empty strings, which isEventTime rejects,
                                // so undated events are dropped.
                                val eventStartDate = if (data.eventStartDate != null) {
                                    data.eventStartDate!!
                                } else {
                                    ""
                                }
                                val eventEndDate = if (data.eventEndDate != null) {
                                    data.eventEndDate!!
                                } else {
                                    ""
                                }
                                if (isEventTime(eventStartDate, eventEndDate)) {
                                    sortableArrayList.add(data)
                                }
                            }
                        }

                        if (sortableArrayList.size <= 0) {
                            return
                        }

                        val sortHelper = BannerSortHelper(context, sortableArrayList)
                        if (sortHelper.sortedList.size > 0) {
                            val sortList = sortHelper.sortedList
                            // Only the highest-ranked banner is considered; lower ones are not
                            // tried if it was already shown.
                            val data = sortList[0]

                            if (loungeViewData != null &&
                                    loungeViewData!!.contentsURl.size > 0) {
                                for (imageUrl in loungeViewData!!.contentsURl) {
                                    // URLs are compared ignoring case, and one match stops the
                                    // whole load.
                                    if (imageUrl.equals(data.eventBannerImageUrl, ignoreCase = true))
                                        return
                                }
                            }
                            // forceView decides whether the banner animates in as soon as its
                            // image loads.
                            update(data, response.contentsVersion, forceView)
                        }
                    }
                })
    }

    /**
     * The range is inclusive at both ends, so an event starting exactly now is shown. An empty
     * date makes the event invalid.
     */
    private fun isEventTime(eventStartDate: String, eventEndDate: String): Boolean {
        if (TextUtils.isEmpty(eventStartDate) || TextUtils.isEmpty(eventEndDate)) {
            return false
        }

        val start = QDateUtil.getMSTime(eventStartDate)
        val end = QDateUtil.getMSTime(eventEndDate)
        val current = System.currentTimeMillis()
        return start <= current && end >= current
    }

    fun setImageMask(imageView: ImageView, loadedImage: Bitmap, mask: Bitmap, width: Int, height: Int) {
        val mixedBitmap = ImageUtils.compositeDrawableWithMask(loadedImage, mask, width, height)
        imageView.setImageBitmap(mixedBitmap)
    }

    fun setShowAble(showAble: Boolean) {
        isShowAble = showAble
    }

    /**
     * Grows from nothing to full size around the bottom centre, overshooting slightly, over 200
     * ms.
     */
    private fun startShowAnimation() {
        val scaleAnim = ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1f)
        scaleAnim.interpolator = OvershootInterpolator()
        scaleAnim.duration = 200
        loungeContainer.startAnimation(scaleAnim)
    }

    /**
     * The caller's listener must hide the container, because the scale does not hold its end
     * state.
     */
    private fun startDismissAnimation(listener: Animation.AnimationListener) {
        val scaleAnim = ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1f)
        scaleAnim.interpolator = AccelerateDecelerateInterpolator()
        scaleAnim.duration = 200
        scaleAnim.setAnimationListener(listener)
        loungeContainer.startAnimation(scaleAnim)
    }

    private val isLoungeVisible: Boolean
        private get() = loungeContainer.getVisibility() == View.VISIBLE

    /**
     * Unlike showWithAnimation, this shows the banner without animation and even when it is
     * already visible.
     */
    fun show() {
        if (isShowAble) {
            loungeContainer.setVisibility(View.VISIBLE)
        }
    }

    fun showWithAnimation() {
        // The visibility check keeps the grow animation from restarting while the banner is
        // already shown.
        if (isShowAble && !isLoungeVisible) {
            loungeContainer.setVisibility(View.VISIBLE)
            startShowAnimation()
        }
    }

    /**
     * The container is set GONE at the end; otherwise it would jump back to full size once the
     * animation finished.
     */
    fun dismissWithAnimation() {
        dismissWithAnimation(object : AnimationEndListener() {
            override fun onAnimEnd(animation: Animation) {
                loungeContainer.setVisibility(View.GONE)
            }
        })
    }

    fun dismissWithAnimation(listener: Animation.AnimationListener) {
        startDismissAnimation(listener)
    }

    fun dismiss() {
        loungeContainer.setVisibility(View.GONE)
    }

    /**
     * Also sets the flag, so passing false keeps later show calls from reopening the banner.
     */
    fun dismiss(showAble: Boolean) {
        this.isShowAble = showAble
        loungeContainer.setVisibility(View.GONE)
    }
}
