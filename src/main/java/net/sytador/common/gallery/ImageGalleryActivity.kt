/*
 * Shows a full-screen swipeable image gallery with a paged thumbnail strip below it, where each
 * strip page holds five thumbnails and a red box slides under the current one. Images come either
 * from comma-separated URL extras in the launching intent or from a server request keyed by a
 * product number, and both paths fill mImageList and then call initContent to wire the adapters
 * and listeners. The main pager and the strip pager drive each other through page-change listeners
 * that share prePage and preBoxLocation to keep the strip page and box position in step. Taps and
 * zoom gestures slide the header and bottom bars in or out, with a flag that stops a new animation
 * from starting while one is running. On QStyle packages an image-search button opens the crop
 * screen for the current large image after a storage permission check.
 */
package net.sytador.common.gallery

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.android.volley.VolleyError

import java.util.ArrayList

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.crop.ImageCropActivity
import net.sytador.common.gallery.adapter.GalleryImageAdapter
import net.sytador.common.gallery.adapter.GalleryNavigatorAdapter
import net.sytador.common.gallery.util.MenuAnimationUtil
import net.sytador.common.jsonentity.DetailImageData
import net.sytador.common.jsonentity.ImageData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.utils.permission.PermissionUtils
import net.sytador.qlibrary.utils.UriHelper

/**
 * Layout views are looked up in onCreate, so every !! access below assumes onCreate has already
 * run.
 */
class ImageGalleryActivity : EventBusActivity() {

    private var mHeaderLayout: RelativeLayout? = null
    private var mBottomLayout: FrameLayout? = null
    private var mGalleryViewPager: ViewPager? = null
    private var mNavigatorViewPager: ViewPager? = null
    private var mUnderLine: ImageView? = null
    private var mImageCropSearch: ImageView? = null
    private var mWidgetController: WidgetController? = null
    /**
     * Index of the strip page last selected; the new page is compared with it to detect a one-page
     * step left or right, and the arrow buttons read it too.
     */
    private var prePage = 0
    @JvmField
    var preBoxLocation = 0f
    /**
     * Created only in initContent; its count of strip pages decides which arrows show.
     */
    var galleryNavigatorAdapter: GalleryNavigatorAdapter? = null
    private var mImageAdapter: GalleryImageAdapter? = null
    /**
     * Identity object used as the tag of the server image request, so that onDestroy can cancel
     * exactly that request with cancelAll.
     */
    private val mVolleyRequestTag = Any()
    private var mImageList: ArrayList<ImageData> = ArrayList()
    /**
     * Permission still awaiting a result; onRequestPermissionsResult clears it, and
     * onActivityResult checks it again for request code 135.
     */
    private var mRequestPermission: String? = Manifest.permission.WRITE_EXTERNAL_STORAGE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_activity_detailimage)
        mGalleryViewPager = findViewById<View>(R.id.gallery_view_pager) as ViewPager
        mNavigatorViewPager = findViewById<View>(R.id.navi_view_pager) as ViewPager
        mHeaderLayout = findViewById<View>(net.sytador.shopping.sg.R.id.header_layout) as RelativeLayout
        mBottomLayout = findViewById<View>(net.sytador.shopping.sg.R.id.bottom_layout) as FrameLayout

        mUnderLine = findViewById<View>(R.id.header_under_line) as ImageView
        mImageCropSearch = findViewById<View>(R.id.detail_image_search_btn) as ImageView

        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
            //qstyle 디자인에만 아래줄, 이미지검색 버튼 생김.
            mUnderLine?.visibility = View.VISIBLE
            mImageCropSearch?.visibility = View.VISIBLE
        }
        // WidgetController's init block looks up its own views, so it must be built after
        // setContentView. initImageData runs last because its intent-extras path calls initContent
        // at once, and initContent uses the controller.
        mWidgetController = WidgetController()
        initImageData()
    }

    private fun initContent() {
        if (mImageList != null) {
            galleryNavigatorAdapter = GalleryNavigatorAdapter(this, mImageList)
            mNavigatorViewPager!!.adapter = galleryNavigatorAdapter

            // With fewer than two images the page counter is hidden.
            if (mImageList.size < 2) {
                mWidgetController!!.setTextVisibility(false)
            }
        }

        mWidgetController?.initPreNextButton()

        // image list setting, page change listener
        mImageAdapter = object : GalleryImageAdapter(this@ImageGalleryActivity, mImageList) {

            // A single tap toggles the bars: it hides them if both are shown and otherwise shows
            // them.
            override fun onSingleTaped(pos: Int) {
                if (isInfolayoutVisible)
                    changeVisibleStateLayout(View.GONE)
                else
                    changeVisibleStateLayout(View.VISIBLE)
            }

            // A scale at or below 1 means normal size, so the bars come back; any zoom above 1
            // hides them.
            override fun onDoubleTaped(scale: Float) {
                if (scale <= 1) {
                    changeVisibleStateLayout(View.VISIBLE)
                } else {
                    changeVisibleStateLayout(View.GONE)
                }
            }

            override fun onMultiTouched(scale: Float) {
                if (scale <= 1) {
                    changeVisibleStateLayout(View.VISIBLE)
                } else {
                    changeVisibleStateLayout(View.GONE)
                }
            }
        }
        mGalleryViewPager!!.adapter = mImageAdapter
        // Start position of the box. Slot i of a strip page sits at -116 + 58*i dp, so the five
        // slots are -116, -58, 0, 58 and 116 dp. Passing the same value twice places the box
        // without a visible slide.
        setRedBoxLocation(dipToPx(applicationContext, -116.0f).toFloat(), dipToPx(applicationContext, -116.0f).toFloat())
        mGalleryViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Selecting an image always reveals the bars, moves the strip to page position/5 and
            // slides the box to slot position%5. For example, position 7 gives strip page 1 and
            // slot 2, which is -116 + 2*58 = 0 dp.
            override fun onPageSelected(position: Int) {
                if (mHeaderLayout!!.visibility != View.VISIBLE) {
                    mHeaderLayout!!.visibility = View.VISIBLE
                }
                if (mBottomLayout!!.visibility != View.VISIBLE) {
                    mBottomLayout!!.visibility = View.VISIBLE
                }
                //image change->navigator change
                val curpage = position / 5
                // prePage is updated only after this line, so the strip listener still sees the
                // old page and can recognise a one-page step.
                mNavigatorViewPager!!.currentItem = curpage
                //image change->redbox change
                setRedBoxLocation(preBoxLocation, (position % 5 * dipToPx(applicationContext, 58.0f) + dipToPx(applicationContext, -116.0f)).toFloat())

                mImageAdapter?.onPageSelected(position)
                prePage = curpage
                //imageview counting
                mWidgetController!!.setCountText("${position + 1}/${mImageList.size}")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })

        mNavigatorViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // Only a change of exactly one page moves the main pager. A forward step lands on the
            // page's first image (page*5) with the box at slot 0 (-116 dp). A backward step lands
            // on its last image (page*5+4) with the box at slot 4 (+116 dp). For example, going
            // from page 2 to page 1 selects image 9. Larger jumps only update prePage and the
            // arrows.
            override fun onPageSelected(page: Int) {
                if (prePage + 1 == page) {
                    setMainCurrentItem(page * 5)
                    val startPosition = dipToPx(applicationContext, -116.0f).toFloat()
                    setRedBoxLocation(startPosition, startPosition)
                    preBoxLocation = startPosition
                } else if (prePage - 1 == page) {
                    setMainCurrentItem(page * 5 + 4)
                    val endPosition = dipToPx(applicationContext, 116.0f).toFloat()
                    setRedBoxLocation(endPosition, endPosition)
                    preBoxLocation = endPosition
                }
                prePage = page
                // The first page has no left arrow and the last has no right arrow; with a single
                // page neither arrow shows.
                if (page == 0) {
                    if (galleryNavigatorAdapter!!.count > 1) {
                        mWidgetController!!.setArrowVisibility(false, true)
                    } else {
                        mWidgetController!!.setArrowVisibility(false, false)
                    }
                } else if (page == galleryNavigatorAdapter!!.count - 1) {
                    mWidgetController!!.setArrowVisibility(true, false)
                } else {
                    mWidgetController!!.setArrowVisibility(true, true)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The counter and arrows for the first image are set directly here rather than through the
        // page listener.
        mWidgetController!!.setCountText("1/" + mImageList.size)

        setMainCurrentItem(0)

        if (galleryNavigatorAdapter!!.count > 1) {
            mWidgetController!!.setArrowVisibility(false, true)
        } else {
            mWidgetController!!.setArrowVisibility(false, false)
        }

        mImageCropSearch!!.setOnClickListener { doImageSearch() }
    }

    /**
     * With storage permission held, opens the crop screen on the large-image URL of the adapter's
     * selected item, and does nothing if that item or its URL is empty. Without the permission it
     * requests it with code 102, and a grant leads back here through onRequestPermissionsResult.
     */
    private fun doImageSearch() {
        if (PermissionUtils.permissionCheck(this@ImageGalleryActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val selectedItem = mImageAdapter!!.selectedItem
            if (selectedItem != null && !TextUtils.isEmpty(selectedItem.getmImgL())) {
                val uriHelper = UriHelper(selectedItem.getmImgL())
                val intent = Intent(applicationContext, ImageCropActivity::class.java)
                intent.data = uriHelper.uri
                intent.putExtra("imagePV", "2367")
                startActivity(intent)
            }
        } else {
            mRequestPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            PermissionUtils.requestPermission(this@ImageGalleryActivity, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Chooses the image source from the intent extras. A product number takes precedence and
     * triggers a server request; otherwise both URL lists must be present. With neither, an error
     * dialog finishes the activity when OK is pressed.
     */
    private fun initImageData() {
        val intent = intent
        val bundle = intent.extras
        if (bundle != null && bundle.getString(Constants.KEY_PRODUCT_NO) != null) {
            requestServerImage(bundle.getString(Constants.KEY_PRODUCT_NO)!!)
        } else if (bundle != null && bundle.getString(Constants.KEY_THUMBNAIL_IMAGES) != null && bundle.getString(Constants.KEY_IMAGES) != null) {
            getImageList(bundle.getString(Constants.KEY_THUMBNAIL_IMAGES)!!, bundle.getString(Constants.KEY_IMAGES)!!)
        } else {
            val builder = AlertDialog.Builder(this@ImageGalleryActivity)
            builder.setMessage(android.R.string.httpErrorBadUrl)
                    .setPositiveButton(R.string.ok_text) { dialog, id ->
                        dialog.dismiss()
                        finish()
                    }
            builder.create().show()
        }
    }

    /**
     * Splits both strings on commas and pairs the results by index, so the count of large images
     * sets the list length and the thumbnail list must have at least that many entries. For
     * example, thumbnails "a,b" and images "A,B" give the items (A,a) and (B,b).
     */
    private fun getImageList(thumbnailImage: String, image: String) {
        val imagesS = thumbnailImage.split(",").toTypedArray()
        val imagesL = image.split(",").toTypedArray()
        // Clearing first means a repeated call replaces the list instead of appending to it.
        mImageList.clear()
        for (i in imagesL.indices) {
            val imageData = ImageData()
            imageData.setmImgL(imagesL[i])
            imageData.setmImgS(imagesS[i])
            mImageList.add(imageData)
        }
        initContent()
    }

    /**
     * Posts gd_no to an open-API endpoint whose name depends on the service nation type, with QB
     * using the "2" variant. The reply goes to listener, and a network error shows the shared
     * network error dialog.
     */
    fun requestServerImage(gd_no: String) {
        val dataManager = DefaultDataManager.getInstance(this)
        val url: String
        val serviceNationType = dataManager.getServiceNationType(applicationContext)
        url = if (serviceNationType == ServiceNationType.QB) {
            "GetAdditionalImgURL2"
        } else {
            "GetAdditionalImgURL"
        }
        val requestObj = CommJsonObject()
        requestObj.insert("gd_no", gd_no)
        val addImgRequest = VolleyRequestHelper.getInstance().createGsonRequest(DetailImageData::class.java,
                VolleyRequestHelper.getOpenAPIFullUrl(url), requestObj,
                listener, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                showNetworkErrorDialog(this@ImageGalleryActivity)
            }
        })
        addImgRequest.setTag(mVolleyRequestTag)
        VolleyRequestHelper.getVolleyRequestQueue().add(addImgRequest)
    }

    /**
     * A non-null reply replaces mImageList directly, so DetailImageData is itself a list of
     * ImageData, and then builds the screen. A reply flagged with a notice leaves the screen
     * unbuilt.
     */
    private val listener: GsonResponseListener<DetailImageData> = object : GsonResponseListener<DetailImageData>(getApplication()) {
        override fun onResult(dataList: DetailImageData?) {
            if (dataList != null) {
                if (!dataList.isExistNotice) {
                    mImageList = dataList
                    initContent()
                }
            }
        }
    }

    /**
     * Drives the main pager from the strip listener and from initContent; the invalidate then
     * requests a redraw of the pager.
     */
    fun setMainCurrentItem(position: Int) {
        mGalleryViewPager!!.currentItem = position
        mGalleryViewPager!!.invalidate()
    }

    override fun recodeReferer(setTrackingData: Boolean) {}

    fun setRedBoxLocation(from: Float, to: Float) {
        mWidgetController!!.setBoxLocation(from, to)
    }

    /**
     * Set to false while a bar animation starts, and set back to true 600 ms later, so overlapping
     * show and hide requests are dropped.
     */
    private var isAnimationReady = true
    /**
     * Shows the bars only when both are hidden and hides them only when both are shown, and the
     * counter and the QStyle search button follow them. Any value other than VISIBLE or GONE is
     * ignored.
     */
    fun changeVisibleStateLayout(visibility: Int) {
        if (isAnimationReady) {
            when (visibility) {
                View.VISIBLE -> {
                    if (!mBottomLayout!!.isShown && !mHeaderLayout!!.isShown) {
                        isAnimationReady = false
                        MenuAnimationUtil.startSlideInFromBttom(mBottomLayout)
                        MenuAnimationUtil.startSlideInFromTop(mHeaderLayout)
                        mWidgetController!!.setTextVisibility(true)
                        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
                            mImageCropSearch!!.visibility = View.VISIBLE
                        }
                    }
                    // The delayed reset is queued on every call that passes the guard, whether or
                    // not an animation actually started.
                    mBottomLayout!!.postDelayed({ isAnimationReady = true }, 600)
                }
                View.GONE -> {
                    if (mBottomLayout!!.isShown && mHeaderLayout!!.isShown) {
                        isAnimationReady = false
                        MenuAnimationUtil.startSlideOutToBottom(mBottomLayout)
                        MenuAnimationUtil.startSlideOutToUp(mHeaderLayout)
                        mWidgetController!!.setTextVisibility(false)
                        if (AppUtils.isQStylePackage(CommApplication.sAppContext)) {
                            mImageCropSearch!!.visibility = View.INVISIBLE
                        }
                    }
                    mBottomLayout!!.postDelayed({ isAnimationReady = true }, 600)
                }
                else -> {
                }
            }
        }
    }

    /**
     * True only when both bars are shown; isShown also requires every ancestor view to be visible.
     */
    val isInfolayoutVisible: Boolean
        get() = mBottomLayout!!.isShown && mHeaderLayout!!.isShown

    /**
     * Converts dp to pixels using the display density and truncates the result to Int. For
     * example, at density 2.0, 58 dp becomes 116 px and -116 dp becomes -232 px.
     */
    private fun dipToPx(context: Context, number: Float): Int {
        val res = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, res.displayMetrics).toInt()
    }

    /**
     * Every permission result clears the pending permission; for code 102, the search is retried
     * when PermissionUtils reports the grant.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mRequestPermission = null
        if (requestCode == 102) {
            if (PermissionUtils.verifyPermssions(grantResults)) {
                doImageSearch()
            }
        }
    }

    /**
     * Request code 135 checks the pending permission again on return. If it is now held and is the
     * storage permission, the search runs; the pending value is cleared only once the permission
     * is held.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 135) {
            if (!TextUtils.isEmpty(mRequestPermission) && PermissionUtils.permissionCheck(this@ImageGalleryActivity, mRequestPermission)) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE == mRequestPermission) {
                    doImageSearch()
                }
                mRequestPermission = null
            }
        }
    }

    override fun onDestroy() {
        // Cancels the pending image request before teardown, so its listener does not build views
        // on a destroyed activity.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(mVolleyRequestTag)
        super.onDestroy()
    }

    /**
     * Holds the arrow buttons, the red box, the back button and the page counter. Its views are
     * looked up in init, which Kotlin runs after the property declarations, so the controller
     * needs the content view to be set first.
     */
    private inner class WidgetController {
        private val goLeftButton: ImageButton
        private val goRightButton: ImageButton
        private val rBox: ImageView
        private val backButton: ImageButton
        private val imageCountText: TextView
        /**
         * Each arrow steps the strip pager by one page; the strip listener then moves the main
         * pager and the box.
         */
        fun initPreNextButton() {
            goLeftButton.setOnClickListener {
                var curItem = mNavigatorViewPager!!.currentItem
                if (prePage != 0) {
                    curItem--
                    mNavigatorViewPager!!.currentItem = curItem
                }
            }
            goRightButton.setOnClickListener {
                var curItem = mNavigatorViewPager!!.currentItem
                if (prePage != mImageList.size - 1) {
                    curItem++
                    mNavigatorViewPager!!.currentItem = curItem
                }
            }
        }

        fun setArrowVisibility(left: Boolean, right: Boolean) {
            if (left) {
                goLeftButton.visibility = View.VISIBLE
            } else {
                goLeftButton.visibility = View.INVISIBLE
            }
            if (right) {
                goRightButton.visibility = View.VISIBLE
            } else {
                goRightButton.visibility = View.INVISIBLE
            }
        }

        fun setTextVisibility(visibility: Boolean) {
            if (visibility)
                imageCountText.visibility = View.VISIBLE
            else
                imageCountText.visibility = View.GONE
        }

        fun setCountText(text: String) {
            imageCountText.text = text
        }

        /**
         * Slides the box along x from `from` to `to` pixels over 200 ms with acceleration.
         * fillAfter keeps the box drawn at `to` after the animation ends, because the view's
         * layout position itself never changes.
         */
        fun setBoxLocation(from: Float, to: Float) {
            val curPosAnim = AnimationSet(true)
            curPosAnim.interpolator = AccelerateInterpolator()
            val anim: Animation = TranslateAnimation(from, to, 0.0f, 0.0f)

            // 이동될 액자의 위치
            preBoxLocation = to
            anim.duration = 200L
            curPosAnim.addAnimation(anim)
            curPosAnim.fillAfter = true
            rBox.startAnimation(curPosAnim)
        }

        /**
         * On QStyle packages the back button gets its own drawable; in every case it calls
         * onBackPressed.
         */
        init {
            rBox = findViewById<View>(R.id.redbox_imageview) as ImageView
            goLeftButton = findViewById<View>(R.id.go_left_button) as ImageButton
            goRightButton = findViewById<View>(R.id.go_right_button) as ImageButton
            backButton = findViewById<View>(R.id.back_button) as ImageButton
            if (AppUtils.isQStylePackage(applicationContext)) {
                backButton.setImageResource(R.drawable.navi_btn_back)
            }
            backButton.setOnClickListener { onBackPressed() }
            imageCountText = findViewById<View>(R.id.imagecount_textview) as TextView
        }
    }

    /**
     * Intent extra keys read by initImageData: either a product number or the two comma-separated
     * URL lists.
     */
    object Constants {
        const val KEY_PRODUCT_NO = "GoodsNO"
        const val KEY_THUMBNAIL_IMAGES = "ThumbNailImages"
        const val KEY_IMAGES = "Images"
    }
}
