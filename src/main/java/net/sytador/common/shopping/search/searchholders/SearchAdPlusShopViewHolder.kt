/*
 * Shows a horizontally scrolling row of shop cards inside an outer list item. bindData stores the
 * shop list in mAdPlusList, creates the inner adapter once and asks it to redraw. The adapter
 * reads that same list to size each card from viewWidth and to fill it: shop title, masked shop
 * logo, a banner, up to four goods thumbnails and a description. Each banner is loaded into two
 * image views at once, and the loaded image's height-to-width ratio decides which one stays
 * visible. A touch listener watches drags on the inner list so horizontal swipes reach it instead
 * of the view two levels above.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ADPlusShopData
import net.sytador.common.jsonentity.FeaturedShopGoodsInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.SquareRoundImageView
import net.sytador.common.views.TopCropImageView

/**
 * Outer view holder that owns the inner horizontal RecyclerView, its adapter, and the list both of
 * them read.
 */
class SearchAdPlusShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mContext: Context = itemView.context
    private val mRecyclerView: RecyclerView = itemView.findViewById(R.id.ad_plus_shop_container)
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    private val displayImageOptions: DisplayImageOptions
    private var viewWidth: Int
    private var mAdapter: HomeBestSellerAdapter? = null

    /**
     * Shared with the inner adapter, which reads it directly in getItemCount and onBindViewHolder;
     * null means no cards.
     */
    private var mAdPlusList: List<ADPlusShopData>? = null

    init {
        // Options for the goods thumbnails only; the shop logo and the banner load with
        // CommApplication.getUniversalDisplayImageOptions() instead.
        displayImageOptions = DisplayImageOptions.Builder().resetViewBeforeLoading(false).showImageOnFail(R.drawable.default_noitem).showImageOnLoading(R.drawable.default_noitem)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build()

        // measure(0, 0) passes unspecified specs, so measuredWidth is the list's unconstrained
        // wanted width; when that is 0 the screen width is used. viewWidth is worked out once
        // here, and every card width in onBindViewHolder is derived from it.
        mRecyclerView.measure(0, 0)
        viewWidth = if (mRecyclerView.measuredWidth == 0) dispWidth else mRecyclerView.measuredWidth

        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // Only watches events: it records where a touch starts and, on moves, may ask the view two
        // levels up not to intercept.
        mRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action){
                    MotionEvent.ACTION_DOWN -> {
                        // Down position kept in oldX/oldY, fields of this holder, so each later
                        // ACTION_MOVE in the same gesture can be measured against it.
                        oldX = e.x
                        oldY = e.y
                    }
                    MotionEvent.ACTION_MOVE ->{
                        val newX = e.x
                        val newY = e.y
                        // A drag counts as horizontal when its x distance from the down point is
                        // greater than its y distance. For example, a move 40 px right and 10 px
                        // down locks the gesture to this list, while 10 px right and 40 px down
                        // leaves it to the outer view.
                        if (Math.abs(newX - oldX) > Math.abs(newY - oldY)){
                            rv.parent.parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
                // Returning false never takes over the gesture, so the inner RecyclerView still
                // scrolls normally.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })
    }

    /**
     * Compares by reference, so passing the same list instance again does nothing even if its
     * contents changed. A new instance, even with equal contents, triggers a full redraw through
     * notifyDataSetChanged.
     */
    fun bindData(itemResult: List<ADPlusShopData>) {
        if (mAdPlusList === itemResult) return

        mAdPlusList = itemResult
        if (mAdapter == null) {
            mAdapter = HomeBestSellerAdapter()
            mRecyclerView.adapter = mAdapter
        }
        mAdapter!!.notifyDataSetChanged()
    }

    /**
     * Full width of the default display in pixels, used only when the list measured to zero width.
     */
    private val dispWidth: Int
        get() {
            val metrics = DisplayMetrics()
            (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
            return metrics.widthPixels
        }

    /**
     * Builds and fills the shop cards from the outer holder's mAdPlusList and viewWidth.
     */
    private inner class HomeBestSellerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AdPlusItemViewHolder(LayoutInflater.from(itemView.context).inflate(R.layout.view_search_ad_plus_shop_item, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = viewHolder as AdPlusItemViewHolder
            // The non-null assertion relies on getItemCount returning 0 while the list is null, so
            // no position is bound then.
            val data = mAdPlusList!![position]
            val newViewWidth: Int
            val params: FrameLayout.LayoutParams
            // A single card fills viewWidth with 5 dp padding on each side. Otherwise each card is
            // 92% wide. With viewWidth 1000 every card is 920 px; the first gets 20 px left
            // padding, the last 20 px right padding, and middle cards 10 px on each side.
            if (mAdPlusList!!.size == 1) {
                newViewWidth = viewWidth
                params = FrameLayout.LayoutParams(viewWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
                itemHolder.rootLayout.setPadding(AppUtils.dipToPx(mContext, 5f), 0, AppUtils.dipToPx(mContext, 5f), 0)
                itemHolder.rootLayout.layoutParams = params
            } else {
                if (position == 0) {
                    newViewWidth = (viewWidth * 0.92f).toInt()
                    params = FrameLayout.LayoutParams(newViewWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
                    itemHolder.rootLayout.setPadding((viewWidth * 0.02f).toInt(), 0, 0, 0)
                    itemHolder.rootLayout.layoutParams = params
                } else if (position == mAdPlusList!!.size - 1) {
                    newViewWidth = (viewWidth * 0.92f).toInt()
                    params = FrameLayout.LayoutParams(newViewWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
                    itemHolder.rootLayout.setPadding(0, 0, (viewWidth * 0.02f).toInt(), 0)
                    itemHolder.rootLayout.layoutParams = params
                } else {
                    newViewWidth = (viewWidth * 0.92f).toInt()
                    params = FrameLayout.LayoutParams(newViewWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
                    itemHolder.rootLayout.setPadding((viewWidth * 0.01f).toInt(), 0, (viewWidth * 0.01f).toInt(), 0)
                    itemHolder.rootLayout.layoutParams = params
                }
            }

            itemHolder.sellerTitle.text = data.shopTitle

            // The tag holds the logo URL this holder was last bound to. The logo callbacks compare
            // against it and drop results once the recycled holder shows a different shop.
            itemHolder.sellerImage.tag = data.shopImage
            if (!TextUtils.isEmpty(data.shopImage)) {
                // loadImage has no target view, so the listener may receive a null view
                Qoo10ImageLoader.getInstance().loadImage(data.shopImage, CommApplication.getUniversalDisplayImageOptions(), object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String?, view: View?) {

                    }

                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                        if (itemHolder.sellerImage.tag != data.shopImage) return
                        // The default shop image is used whenever there is no usable logo: load
                        // failure, a null bitmap, or an empty URL.
                        val loadedImage = BitmapFactory.decodeResource(mContext.resources, R.drawable.default_shop_g)
                        setSellerShopImage(loadedImage, itemHolder.sellerImage)
                    }

                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        if (itemHolder.sellerImage.tag != data.shopImage) return
                        if (loadedImage != null) {
                            setSellerShopImage(loadedImage, itemHolder.sellerImage)
                        } else {
                            val bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.default_shop_g)
                            setSellerShopImage(bitmap, itemHolder.sellerImage)
                        }
                    }

                    override fun onLoadingCancelled(imageUri: String?, view: View?) {

                    }
                })

            } else {
                val loadedImage = BitmapFactory.decodeResource(mContext.resources, R.drawable.default_shop_g)
                setSellerShopImage(loadedImage, itemHolder.sellerImage)
            }

            // When a shop has no banner URL, the first goods image URL is written back into the
            // data object, so later binds of the same item reuse it.
            if (TextUtils.isEmpty(data.banner_image) && data.goodsList != null && data.goodsList.size > 0) {
                val firstItem = data.goodsList[0]
                data.banner_image = firstItem.imgUrl
            }

            // Looks for any adult item; a null goodsList counts as empty and null entries are
            // skipped.
            var isGoodsAdult = false
            for (goods in data.goodsList ?: emptyList()) {
                if (goods != null && goods.isAdult) {
                    isGoodsAdult = true
                    break
                }
            }

            // Unless the stored adult value of the last login is exactly "Y", a shop with any
            // adult item shows the adult placeholder, stretched, in both banner views instead of
            // loading its banner.
            if ("Y" != PreferenceLoginManager.getInstance(mContext)!!.lastLoginAdultValue && isGoodsAdult) {
                itemHolder.bannerImgCrop.scaleType = ImageView.ScaleType.FIT_XY
                itemHolder.bannerImgCrop.setImageResource(ImageUtils.getAdultImageResource(mContext))
                itemHolder.bannerImg.scaleType = ImageView.ScaleType.FIT_XY
                itemHolder.bannerImg.setImageResource(ImageUtils.getAdultImageResource(mContext))
            } else {
                // One listener serves both displayImage calls below, so each callback fires once
                // per view, and its view argument tells which view it belongs to.
                val imageLoadingListener = object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String?, view: View?) {

                    }

                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                        // On failure the 5:3 placeholder is set and the plain banner view is made
                        // visible.
                        val loadedImage = BitmapFactory.decodeResource(mContext.resources, R.drawable.default_noitem_5_3)

                        (view as ImageView).adjustViewBounds = true
                        view.setImageBitmap(loadedImage)
                        setBannerView(false, itemHolder.bannerImgCrop, itemHolder.bannerImg)
                    }

                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        if (loadedImage != null) {
                            (view as ImageView).adjustViewBounds = false
                            // Height-to-width ratio of the loaded image. A 1000x500 image gives
                            // 0.5, under 0.6, so the plain view is shown with CENTER_CROP. A
                            // 600x600 image gives 1.0, so the TopCropImageView is shown. The
                            // choice is stored in data.isCropView.
                            val ratio = loadedImage.height.toFloat() / loadedImage.width
                            if (ratio < BANNER_RATIO) {
                                data.isCropView = false
                                setBannerView(data.isCropView, itemHolder.bannerImgCrop, itemHolder.bannerImg)
                                view.scaleType = ImageView.ScaleType.CENTER_CROP
                                view.setImageBitmap(loadedImage)
                            } else {
                                data.isCropView = true
                                setBannerView(data.isCropView, itemHolder.bannerImgCrop, itemHolder.bannerImg)
                                view.setImageBitmap(loadedImage)
                            }
                        } else {
                            val loadedImage = BitmapFactory.decodeResource(mContext.resources, R.drawable.default_noitem_5_3)
                            (view as ImageView).adjustViewBounds = true
                            view.setImageBitmap(loadedImage)
                            setBannerView(false, itemHolder.bannerImgCrop, itemHolder.bannerImg)
                        }
                    }

                    override fun onLoadingCancelled(imageUri: String?, view: View?) {

                    }
                }

                // Both banner views start hidden, so neither shows until a loaded image's ratio
                // picks one. If loading fails, the plain view is shown with the placeholder.
                initBannerView(itemHolder.bannerImgCrop, itemHolder.bannerImg)
                // The same URL goes to both views; after loading, setBannerView leaves exactly one
                // of them visible.
                Qoo10ImageLoader.getInstance().displayImage(data.banner_image, itemHolder.bannerImgCrop, CommApplication.getUniversalDisplayImageOptions(), imageLoadingListener)
                Qoo10ImageLoader.getInstance().displayImage(data.banner_image, itemHolder.bannerImg, CommApplication.getUniversalDisplayImageOptions(), imageLoadingListener)
            }

            // Tapping anywhere on the card opens the shop's URL.
            itemHolder.rootLayout.setOnClickListener { view -> AppUtils.startActivityWithUrl(mContext, data.shopURL) }

            // All four slots are reset to the placeholder with no click action before filling,
            // because recycled holders still carry the previous shop's images and listeners. Slots
            // past the end of the goods list stay that way.
            itemHolder.goodsImg1.setImageResource(R.drawable.default_noitem)
            itemHolder.goodsImg1.setOnClickListener(null)
            itemHolder.goodsImg2.setImageResource(R.drawable.default_noitem)
            itemHolder.goodsImg2.setOnClickListener(null)
            itemHolder.goodsImg3.setImageResource(R.drawable.default_noitem)
            itemHolder.goodsImg3.setOnClickListener(null)
            itemHolder.goodsImg4.setImageResource(R.drawable.default_noitem)
            itemHolder.goodsImg4.setOnClickListener(null)
            if (data.goodsList != null && data.goodsList.size > 0) {
                val goodsInfoList = data.goodsList
                // Only indexes 0 to 3 map to a slot; later goods leave image null and are skipped.
                for (i in 0 until goodsInfoList.size) {
                    var image: SquareRoundImageView? = null
                    if (i == 0)
                        image = itemHolder.goodsImg1
                    if (i == 1)
                        image = itemHolder.goodsImg2
                    if (i == 2)
                        image = itemHolder.goodsImg3
                    if (i == 3)
                        image = itemHolder.goodsImg4

                    val goodsData = data.goodsList[i]
                    if (image != null) {
                        // Each item's isAdult flag is passed to the loader along with its URL.
                        imageLoader.displayImage(mContext, goodsData.imgUrl, image, displayImageOptions, goodsData.isAdult)
                        image.setOnClickListener { view -> AppUtils.startActivityWithUrl(mContext, goodsData.connUrl) }
                    }
                }
            }

            itemHolder.description.text = data.description
        }

        override fun getItemCount(): Int {
            // Zero while no list has been bound.
            return if (mAdPlusList != null) mAdPlusList!!.size else 0
        }

        /**
         * Combines the logo with the shop mask at 30 dp by 30 dp, then sets the result and redraws
         * the view. The mask is decoded again on every call.
         */
        fun setSellerShopImage(loadedImage: Bitmap, imageView: ImageView) {
            val maskImage = BitmapFactory.decodeResource(mContext.resources, R.drawable.img_shop_200_mask)
            val compositeBitmap = ImageUtils.compositeDrawableWithMask(loadedImage, maskImage, AppUtils.dipToPx(mContext, 30f), AppUtils.dipToPx(mContext, 30f))
            imageView.setImageBitmap(compositeBitmap)
            imageView.invalidate()
        }

        /**
         * Shows the crop view when isCrop is true and the plain view otherwise, hides the other
         * one, and returns the view left visible.
         */
        fun setBannerView(isCrop: Boolean, cropView: TopCropImageView, view: ImageView): ImageView {
            if (isCrop) {
                cropView.visibility = View.VISIBLE
                view.visibility = View.GONE
                return cropView
            } else {
                cropView.visibility = View.GONE
                view.visibility = View.VISIBLE
                return view
            }
        }

        /**
         * Hides both banner views, so neither shows until a load callback picks one.
         */
        private fun initBannerView(cropView: TopCropImageView, view: ImageView) {
            cropView.visibility = View.GONE
            view.visibility = View.GONE
        }
    }

    /**
     * Holds the views of one shop card, looked up once when the card is inflated.
     */
    private inner class AdPlusItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rootLayout: FrameLayout = itemView.findViewById(net.sytador.shopping.sg.R.id.root_layout)
        var sellerTitle: TextView = itemView.findViewById(R.id.seller_title)
        var bannerImgCrop: TopCropImageView = itemView.findViewById(R.id.banner_img_crop)
        var bannerImg: ImageView = itemView.findViewById(R.id.banner_img)
        var sellerImage: ImageView = itemView.findViewById(R.id.seller_image)
        var description: TextView = itemView.findViewById(R.id.comment)

        /**
         * Corner radius applied to all four goods thumbnails in init below.
         */
        var goodsRadius = 10f
        var goodsImg1: SquareRoundImageView = itemView.findViewById(R.id.goods_img_1)
        var goodsImg2: SquareRoundImageView = itemView.findViewById(R.id.goods_img_2)
        var goodsImg3: SquareRoundImageView = itemView.findViewById(R.id.goods_img_3)
        var goodsImg4: SquareRoundImageView = itemView.findViewById(R.id.goods_img_4)

        init {
            goodsImg1.setRadius(goodsRadius)
            goodsImg2.setRadius(goodsRadius)
            goodsImg3.setRadius(goodsRadius)
            goodsImg4.setRadius(goodsRadius)
        }
    }


    /**
     * Touch-down coordinates written and read by the inner list's touch listener, one pair per
     * outer holder.
     */
    private var oldX: Float = 0f
    private var oldY: Float = 0f

    companion object {
        /**
         * Height-to-width threshold: banners with a lower ratio use the plain view, and all others
         * use the top-crop view.
         */
        private val BANNER_RATIO = 0.6f
    }
}
