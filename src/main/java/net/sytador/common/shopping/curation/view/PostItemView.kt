/*
 * Shows one curation post card: the layout is inflated and its child views cached when the view is
 * built, and bindData fills in text, counts, heart state and both images, then attaches the click
 * handlers. Navigation and recommend requests are left to subclasses through next and
 * requestAPIForRecommend. Clicks on the profile area and the content area send a URL to next. A
 * heart click either asks for a recommend toggle or opens the login URL. bindData relies on init
 * having run, because it uses the cached views with !!.
 */
package net.sytador.common.shopping.curation.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.managers.PreferenceLoginManager

abstract class PostItemView : LinearLayout {

    /**
     * Loader for the main post image; bindData fetches the loader again for the profile image
     * rather than using this field.
     */
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    private var mContentsLayout: LinearLayout? = null
    private var imageView: ImageView? = null
    private var textView: TextView? = null
    private var likeCount: TextView? = null
    private var replyCount: TextView? = null
    private var nameText: TextView? = null
    private var profileLayout: RelativeLayout? = null
    private var profileImage: ImageView? = null
    private var likeyLayout: LinearLayout? = null
    private var iconHeart: ImageView? = null
    /**
     * Recommendation state from the latest bind; a heart click sends its negation, so it holds the
     * state before the toggle.
     */
    private var isRecommended: Boolean = false
    /**
     * Position from the latest bindData; the heart handler passes the same value on to
     * requestAPIForRecommend.
     */
    var pos: Int = 0

    /**
     * Both constructors inflate right away, so the child references are set before any bindData
     * call.
     */
    internal constructor(context: Context?) : super(context) {
        init()
    }

    internal constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // Inflating with this as root adds the layout's views as children, so each findViewById
        // below searches that inflated tree.
        LayoutInflater.from(context).inflate(R.layout.view_item_curation_post, this)
        mContentsLayout = findViewById(R.id.contentsLayout)
        imageView = findViewById(R.id.popular_image)
        textView = findViewById(R.id.popular_text)
        likeCount = findViewById(R.id.like_text)
        replyCount = findViewById(R.id.reply_text)
        nameText = findViewById(R.id.curator_id_text)
        profileLayout = findViewById(R.id.post_profile_layout)
        likeyLayout = findViewById(R.id.like_reply_layout)
        profileImage = findViewById(R.id.post_profile_image)
        iconHeart = findViewById(R.id.iconHeart)
    }

    fun bindData(pos: Int, item: QstyleSearchPostInfo.QstyleSearchPost) {
        this.pos = pos
        val title = item.title
        val nonTagComment = item.nonTagComment
        textView?.text = title + " " + nonTagComment
        isRecommended = item.isRecomm
        // Both branches set the icon, so rebinding always replaces the icon left by an earlier
        // item.
        if (isRecommended)
            iconHeart!!.setImageResource(R.drawable.icon_heart_on)
        else
            iconHeart!!.setImageResource(R.drawable.icon_heart_off)
        // %,d groups digits under the default locale, e.g. 12345 becomes "12,345" where the comma
        // is the grouping mark.
        likeCount!!.text = String.format("%,d", item.getRecommentCnt())
        replyCount!!.text = String.format("%,d", item.replyCount)
        nameText!!.text = item.penName
        // TextUtils.isEmpty is true for null or zero length; in either case the loader is skipped
        // and the default profile drawable is shown.
        if (!TextUtils.isEmpty(item.profileImg)) {
            // The options fade the image in over 500 ms and decode to RGB_565 (two bytes per
            // pixel, no alpha). The listener then overrides the result: a rounded drawable on
            // success, the default drawable on failure or cancel.
            CommApplication.getUniversalImageLoader().displayImage(item.profileImg,
                    profileImage, DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.img_postprofile_d)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(FadeInBitmapDisplayer(500))
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build(), object : ImageLoadingListener {

                override fun onLoadingStarted(imageUri: String, view: View) {

                }

                override fun onLoadingFailed(imageUri: String, view: View,
                                             failReason: FailReason) {
                    profileImage!!.setImageResource(R.drawable.img_postprofile_d)
                }

                override fun onLoadingComplete(imageUri: String, view: View,
                                               loadedImage: Bitmap) {

                    // Corner radius is 30dp converted to pixels, with a margin of 0.
                    val rounded = RoundedBitmapDisplayer.RoundedDrawable(loadedImage, AppUtils.dipToPx(context, 30f), 0)
                    profileImage!!.setImageDrawable(rounded)
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    profileImage!!.setImageResource(R.drawable.img_postprofile_d)
                }
            })
        } else {
            profileImage!!.setImageResource(R.drawable.img_postprofile_d)
        }
        // The empty URL and in-progress states both show the loading background; the later
        // resetViewBeforeLoading(false) replaces the earlier true in the builder. NONE keeps the
        // decoded size unscaled.
        val options = DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shopping_bg_page_loading)
                .showImageOnLoading(R.drawable.shopping_bg_page_loading)
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565).build()
        // This overload also takes the context and the item's adult-content flag.
        imageLoader.displayImage(context, item.imgUrl, imageView, options, item.isAdultContents)

        // One listener serves both areas and tells them apart by view identity; a null URL becomes
        // an empty string before it reaches next.
        val listener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (view === profileLayout) {
                    startWebActivity(item.profileUrl ?: "")
                } else if (view === mContentsLayout) {
                    startWebActivity(item.postUrl ?: "")
                }
            }
        }

        // Each bind replaces this handler, so item and pos come from the latest bind.
        // isRecommended is read from the field when the click happens.
        iconHeart!!.setOnClickListener {
            val instance = PreferenceLoginManager.getInstance(context)
            if (instance.isLogin) {
                requestAPIForRecommend(pos, !isRecommended, item.regId, item.postNo)
            } else {
                val path = AppInitializer.sApplicationInfo.loginUrl
                startWebActivity(path)
            }
        }

        profileLayout!!.setOnClickListener(listener)
        mContentsLayout!!.setOnClickListener(listener)
    }

    /**
     * All navigation from this view goes through here to next, always with a non-null string.
     */
    private fun startWebActivity(url: String) {
        next(url)
    }

    abstract fun next(url: String?)
    /**
     * isRecommended here is the requested new state, the opposite of the state shown when the
     * heart was tapped.
     */
    abstract fun requestAPIForRecommend(pos: Int, isRecommended: Boolean, id: String?, postNo: String?)

}
