/*
 * Shows a seller's star rating, an optional coupon label and an optional masked store image, using
 * child views from an inflated layout resource. The constructor inflates the layout and caches the
 * four child views, so bind can be called again when the view gets new data, for example after it
 * is recycled. Each bind call sets the visibility of both the coupon label and the store image
 * layout. The store image arrives asynchronously through a Glide listener, which hands the bitmap
 * to setSellerImage for masking.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import net.sytador.common.R
import net.sytador.common.jsonentity.SellerShopInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.Qoo10GlideImageLoader

class SellerShopInfoTag : LinearLayout {
    private lateinit var mSellerRatingBar: RatingBar
    private lateinit var mSellerCoupon: TextView
    private lateinit var mBrandmonLayout: LinearLayout
    private lateinit var mBrandmonImage: ImageView

    /**
     * This is the only constructor and it takes an AttributeSet, so the view is meant to be
     * inflated from XML layouts rather than built in code from a Context alone.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_seller_shop_info_tag, this, true)

        mSellerRatingBar = findViewById(R.id.category_shop_seller_rating_bar)
        mSellerCoupon = findViewById(R.id.category_shop_coupon)
        mBrandmonLayout = findViewById(R.id.brandmon_layout)
        mBrandmonImage = findViewById(R.id.brandmon_image)

        mSellerRatingBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun bind(data: SellerShopInfo) {
        mSellerRatingBar.rating = AppUtils.convertCreditToStarRating(data.creditPoint).toFloat()
        // The coupon label needs a coupon flag and a non-empty cost unit. If either is missing,
        // the label is hidden, so a reused view does not keep a stale label.
        if (data.isCouponYN || data.isShopCouponEventYn) {
            if (!TextUtils.isEmpty(data.shopCostUnit)) {
                mSellerCoupon.visibility = View.VISIBLE
                mSellerCoupon.text = AppUtils.parseCouponCost(data)
            } else mSellerCoupon.visibility = View.GONE
        } else {
            mSellerCoupon.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(data.storeImageUrl)) {
            mBrandmonLayout.visibility = View.VISIBLE

            // The bitmap arrives after bind returns, and both callbacks return false so Glide's
            // default handling continues. A failed load leaves the image view unchanged while its
            // layout stays visible.
            Qoo10GlideImageLoader.loadBitmapImage(context, data.storeImageUrl, object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean { return false }

                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    resource?.let {
                        setSellerImage(mBrandmonImage, it)
                    }
                    return false
                }
            })
        } else {
            mBrandmonLayout.visibility = View.GONE
        }
    }

    /**
     * Decodes the mask drawable on every call and composites the loaded bitmap through it. The
     * result is a square 17.5 dp on each side, converted to pixels for this screen by
     * AppUtils.dipToPx.
     */
    fun setSellerImage(imageView: ImageView, loadedImage: Bitmap?) {
        val mask = BitmapFactory.decodeResource(context.resources, R.drawable.shop_90_mask)
        val maskSize = AppUtils.dipToPx(context, 17.5f)
        val maskedImage = ImageUtils.compositeDrawableWithMask(loadedImage, mask, maskSize, maskSize)
        imageView.setImageBitmap(maskedImage)
    }
}
