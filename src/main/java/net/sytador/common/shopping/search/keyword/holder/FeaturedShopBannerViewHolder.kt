/*
 * Shows one tappable banner image for a featured shop in a search list, sized to the screen width.
 * The constructor fixes the banner at screen width by 0.234 of that width. bindData stores the
 * shop and, only when the shop changed, calls initBanner, which shows a loading drawable, loads
 * the bitmap through the Glide wrapper and wires the click to the shop's link. When the bitmap
 * arrives it is scaled by a matrix to the banner width, and the view is made shorter if the scaled
 * image is shorter than the default height.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import net.sytador.common.R
import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10GlideImageLoader

/**
 * Built only through newInstance, so every holder is inflated from the shop banner layout.
 */
class FeaturedShopBannerViewHolder private constructor(itemView: View) : ViewHolder(itemView) {

    private val mBannerView: ImageView = itemView.findViewById<View>(R.id.banner_image_view) as ImageView
    /**
     * Default banner height as a fraction of width.
     */
    private val ratio = 0.234f
    private val dispWidth = itemView.context.resources.displayMetrics.widthPixels
    /**
     * Read from the window's default display, while dispWidth comes from the resources' metrics;
     * each feeds different steps below.
     */
    private val mWidthPx = getDispWidth()
    /**
     * For example, a width of 1080 gives (1080 * 0.234).toInt() = 252 px.
     */
    private val mBannerHeight = (mWidthPx * ratio).toInt()
    private var mShopInfoData: FeaturedShopInfo? = null

    /**
     * Gives the banner its default size before any data is bound, so the list row has a stable
     * height while loading.
     */
    init {
        val params = mBannerView!!.layoutParams as LinearLayout.LayoutParams
        params.height = mBannerHeight
        params.width = mWidthPx
        mBannerView.layoutParams = params
    }

    fun bindData(shopData: FeaturedShopInfo) {
        // Skips the reload when the holder is rebound to equal data, so a recycled row is not
        // cleared back to the loading drawable.
        if (mShopInfoData != shopData) {
            mShopInfoData = shopData

            initBanner()
        }
    }

    private fun initBanner() {
        val bannerImageUrl = mShopInfoData!!.bannerImageUrl
        val bannerConnUrl = mShopInfoData!!.bannerConnUrl

        // Resets the height to the default, because a previous bind may have shrunk it to fit a
        // shorter image.
        val bannerParams = mBannerView.layoutParams as LinearLayout.LayoutParams
        bannerParams.height = mBannerHeight
        mBannerView.layoutParams = bannerParams
        mBannerView.scaleType = ImageView.ScaleType.CENTER
        mBannerView.setImageResource(R.drawable.loading_m)
        Qoo10GlideImageLoader.loadBitmapImage(itemView.context, bannerImageUrl, object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                mBannerView.scaleType = ImageView.ScaleType.CENTER
                mBannerView.setImageResource(R.drawable.loading_m)
                // Returning true tells Glide the failure is handled here, so the loading
                // placeholder stays in place.
                return true
            }

            override fun onResourceReady(loadedImage: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                if (loadedImage != null) {
                    // Scale the bitmap to the banner width and shrink the banner if the image is shorter
                    mBannerView.scaleType = ImageView.ScaleType.MATRIX
                    val bitmapWidth = loadedImage.width.toFloat()
                    // Both widths go through the same density conversion and integer truncation,
                    // so the result stays close to mWidthPx / bitmap width.
                    val fitScale = dipToPx(mWidthPx).toFloat() / dipToPx(bitmapWidth.toInt())

                    mBannerView.setImageBitmap(loadedImage)
                    val matrix = mBannerView.imageMatrix
                    matrix.setScale(fitScale, fitScale)
                    mBannerView.imageMatrix = matrix

                    // Height of the image once scaled to the screen width, e.g. a 720x120 bitmap
                    // on a 1080 px screen gives 120 * 1080 / 720 = 180.
                    val fitHeight = loadedImage.height * dispWidth / bitmapWidth

                    // The banner only ever shrinks: with the 252 px default and 180 from above,
                    // the height becomes 180, while a taller image keeps 252.
                    if (mBannerHeight > fitHeight) {
                        val params = mBannerView!!.layoutParams as LinearLayout.LayoutParams
                        params.height = fitHeight.toInt()
                        mBannerView.layoutParams = params
                    }
                }
                // Returning true means Glide leaves the target alone; the bitmap has already been
                // set on the view above.
                return true
            }
        })
        mBannerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppUtils.startActivityWithUrl(itemView.context, bannerConnUrl)
            }
        })
    }

    private fun getDispWidth(): Int {
        val metrics = DisplayMetrics()
        val windowManager = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * Treats its argument as dp and returns the matching pixel count, truncated toward zero.
     */
    private fun dipToPx(dip: Int): Int {
        val r = itemView.context.resources
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip.toFloat(), r.displayMetrics)

        return px.toInt()
    }

    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int): FeaturedShopBannerViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_shop_banner, parent, false)
            // The view type is kept on the view's tag.
            view.tag = viewType
            return FeaturedShopBannerViewHolder(view)
        }
    }
}
