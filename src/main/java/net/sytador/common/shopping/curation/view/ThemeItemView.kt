/*
 * Shows one theme card. The layout is inflated when the view is built, and bindData fills the
 * title, banner, HTML statistics line, profile icon and bazaar or forum counts, then attaches
 * click handlers. All navigation is left to subclasses through nextPage. Title and banner clicks
 * pass directUrl, and a profile click passes profileUrl only when it is non-empty.
 */
package net.sytador.common.shopping.curation.view

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.shopping.curation.data.QstyleData
import net.sytador.common.utils.Qoo10ImageLoader

abstract class ThemeItemView : FrameLayout {

    /**
     * Shared by bindData for the profile icon and by setBannerImage.
     */
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    private var mThemeTitleTextView: TextView? = null
    private var mThemeSubTitleTextView: TextView? = null
    private var mBannerImageView: ImageView? = null
    private var mProfileImageView: ImageView? = null
    private var bazaarTextView: TextView? = null
    private var liveForumTextView: TextView? = null
    private var dividerView: TextView? = null
    private var bottomLayout: LinearLayout? = null

    /**
     * Item from the latest bindData; the statistics line reads its counts through this field.
     */
    private var itemData: QstyleData? = null


    /**
     * Only a Context constructor exists, so LayoutInflater cannot build this class from XML, which
     * needs a (Context, AttributeSet) constructor.
     */
    internal constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        // attachToRoot true places the inflated views under this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_item_theme, this, true)
        mThemeTitleTextView = findViewById(R.id.titleText)
        mThemeSubTitleTextView = findViewById(R.id.subTitleText)
        mBannerImageView = findViewById(R.id.all_list_banner)
        mProfileImageView = findViewById(R.id.icon)
        bazaarTextView = findViewById(R.id.bazaarCntText)
        liveForumTextView = findViewById(R.id.liveForumCntText)
        bottomLayout = findViewById(R.id.bottomLayout)
        // The divider id comes from net.sytador.shopping.sg.R, not from the common R class used for
        // the other views.
        dividerView = findViewById(net.sytador.shopping.sg.R.id.divider)
    }

    fun bindData(item: QstyleData) {
        itemData = item

        setTitle(item.title)
        // imageBanner2 wins when it is non-empty; otherwise imageBanner1 is used even if empty.
        // E.g. banner1 "a.jpg" and banner2 "" gives "a.jpg".
        var bannerImageUrl = item.imageBanner1
        if (!TextUtils.isEmpty(item.imageBanner2)) {
            bannerImageUrl = item.imageBanner2
        }
        setBannerImage(bannerImageUrl)

        // Each count is wrapped in <b> before it goes into the format string, so Html.fromHtml
        // shows the numbers bold, e.g. totalPageView 1200 becomes "<b>1200</b>".
        val pageview = "<b>" + itemData!!.totalPageView + "</b>"
        val like = "<b>" + itemData!!.likeCount + "</b>"
        val share = "<b>" + itemData!!.shareCount + "</b>"
        val text1 = String.format(context.getString(R.string.theme_sub_visit), pageview)
        val text2 = String.format(context.getString(R.string.theme_sub_like), like)
        val text3 = String.format(context.getString(R.string.theme_sub_share), share)
        // Six &nbsp; entities separate the three parts, because ordinary spaces would collapse
        // into one in HTML.
        val merge = text1 + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                text2 + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                text3
        mThemeSubTitleTextView!!.text = Html.fromHtml(merge)

        // 프로필 이미지 및 바자,포럼 게시 상품
        val profileOptions = DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.qstyle_icon_special_curator)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build()
        val profileImg = item.profileImg

        // With no profile URL the curator icon is set directly; otherwise the loader shows the
        // same icon while the image loads.
        if (!TextUtils.isEmpty(profileImg)) {
            imageLoader.displayImage(profileImg, mProfileImageView, profileOptions)
        } else {
            mProfileImageView!!.setImageResource(R.drawable.qstyle_icon_special_curator)
        }

        // Does nothing when profileUrl is empty or null.
        mProfileImageView!!.setOnClickListener {
            if (!TextUtils.isEmpty(item.profileUrl)) {
                nextPage(item.profileUrl)
            }
        }
        // With both flags set, all are visible. With one flag, the divider and the other count are
        // hidden: bazaar on and forum off keeps only bazaarTextView. With neither flag, only the
        // bottom layout is hidden, and its children keep their earlier visibility.
        if (item.isBazaarDisplay() || item.isForumDisplay()) {
            bottomLayout!!.visibility = View.VISIBLE
            dividerView!!.visibility = View.VISIBLE
            bazaarTextView!!.visibility = View.VISIBLE
            liveForumTextView!!.visibility = View.VISIBLE
            if (!item.isBazaarDisplay()) {
                dividerView!!.visibility = View.GONE
                bazaarTextView!!.visibility = View.GONE
            }
            if (!item.isForumDisplay()) {
                dividerView!!.visibility = View.GONE
                liveForumTextView!!.visibility = View.GONE
            }
        } else {
            bottomLayout!!.visibility = View.GONE
        }
        // The texts are set whatever their visibility, so they are current if a later bind shows
        // them.
        val bazaarText = String.format(context.getString(R.string.theme_bazaar_items), item.bazaarItemCount)
        val forumText = String.format(context.getString(R.string.theme_forum_count), item.liveForumCount)
        bazaarTextView!!.text = bazaarText
        liveForumTextView!!.text = forumText

        // Each view gets its own listener holding this item; rebinding replaces both.
        mThemeTitleTextView!!.setOnClickListener(ClickListener(item))
        mBannerImageView!!.setOnClickListener(ClickListener(item))
    }

    fun setTitle(mainTitle: String?) {
        mThemeTitleTextView!!.text = mainTitle
    }

    /**
     * Public, so it can be called apart from bindData; the view is reset and loading_m shows while
     * the image loads.
     */
    fun setBannerImage(url: String?) {
        val options = DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_m)
                .showImageOnLoading(R.drawable.loading_m)
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build()
        // With an empty URL the loader still runs, so the banner shows the empty-URL placeholder.
        imageLoader.displayImage(url, mBannerImageView, options)
    }

    /**
     * Inner class so onClick can call the outer nextPage; the item is fixed when the listener is
     * created.
     */
    private inner class ClickListener(private val item: QstyleData) : View.OnClickListener {
        override fun onClick(v: View) {
            nextPage(item.directUrl)
        }
    }

    /**
     * directUrl reaches this hook unchecked, so it may be empty or null.
     */
    abstract fun nextPage(url: String?)

}
