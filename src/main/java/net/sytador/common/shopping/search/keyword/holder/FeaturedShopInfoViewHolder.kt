/*
 * Fills one search-result row with a featured shop's details. newInstance inflates the row, the
 * init block caches its child views once, and bindData rebuilds the row through initSellerShopInfo
 * only when it is given a different object. That method shows a placeholder, then loads the shop
 * image asynchronously and sets the title, coupon icon, grade label, star rating and click target.
 * Every bitmap shown, whether placeholder, loaded image or fallback, goes through
 * setSellerShopImage, which squares and masks it.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import net.sytador.common.R
import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.Qoo10GlideImageLoader

class FeaturedShopInfoViewHolder private constructor(itemView: View) : ViewHolder(itemView) {

    private val mContext: Context
    /**
     * Holds the last bound object and is null until the first bindData call; initSellerShopInfo
     * dereferences it with !!, so it must only run after this field has been assigned.
     */
    private var mShopInfoData: FeaturedShopInfo? = null

    private val mShopImageView: ImageView
    private val mShopTitleTextView: TextView

    /**
     * Each star holds img_rate00, img_rate05 or img_rate10, and stars always fill in order
     * starting from mGradeStar1.
     */
    private val mGradeStar1: ImageView
    private val mGradeStar2: ImageView
    private val mGradeStar3: ImageView
    private val mGradeStar4: ImageView
    private val mGradeStar5: ImageView

    private val mSellerCoupon: ImageView
    private val mSellerGrade: TextView
    private val adContainer: LinearLayout

    init {
        mContext = itemView.context

        mShopImageView = itemView.findViewById(R.id.seller_image)
        mShopTitleTextView = itemView.findViewById(R.id.seller_title)
        mGradeStar1 = itemView.findViewById(R.id.grade_star1)
        mGradeStar2 = itemView.findViewById(R.id.grade_star2)
        mGradeStar3 = itemView.findViewById(R.id.grade_star3)
        mGradeStar4 = itemView.findViewById(R.id.grade_star4)
        mGradeStar5 = itemView.findViewById(R.id.grade_star5)
        mSellerCoupon = itemView.findViewById(R.id.seller_coupon)
        mSellerGrade = itemView.findViewById(R.id.seller_grade)
        adContainer = itemView.findViewById(R.id.adContainer)
    }

    /**
     * The check uses reference identity, not equality: passing the same instance again does
     * nothing even if its fields have changed, while an equal but distinct object triggers a full
     * rebind.
     */
    fun bindData(shopData: FeaturedShopInfo) {
        if (mShopInfoData !== shopData) {
            mShopInfoData = shopData
            initSellerShopInfo()
        }
    }

    private fun initSellerShopInfo() {
        val shopImageUrl = mShopInfoData!!.shopImageUrl
        // The placeholder is set synchronously before the load starts, so a reused row does not
        // keep showing the previous shop's image while the new one is fetched.
        val placeholderImage = BitmapFactory.decodeResource(mContext.resources, R.drawable.default_shop_g)
        setSellerShopImage(placeholderImage, mShopImageView)

        // Both callbacks return false, which leaves Glide's own handling of the target in place
        // after the bitmap has been shown here.
        Qoo10GlideImageLoader.loadBitmapImage(mContext, shopImageUrl, object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                val defaultImage = BitmapFactory.decodeResource(mContext.resources, R.drawable.default_shop_g)
                setSellerShopImage(defaultImage, mShopImageView)
                return false
            }

            override fun onResourceReady(loadedImage: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // A null bitmap is handled like a failed load and falls back to the default shop
                // image.
                if (loadedImage != null) {
                    setSellerShopImage(loadedImage, mShopImageView)
                } else {
                    val defaultImage = BitmapFactory.decodeResource(mContext.resources, R.drawable.default_shop_g)
                    setSellerShopImage(defaultImage, mShopImageView)
                }
                return false
            }
        })

        val title = mShopInfoData!!.title
        mShopTitleTextView.text = title

        if (mShopInfoData!!.isCoupon)
            mSellerCoupon.visibility = View.VISIBLE
        else
            mSellerCoupon.visibility = View.GONE

        // The label is hidden first so a reused row does not keep an earlier shop's label when the
        // grade is empty or matches neither branch.
        mSellerGrade.visibility = View.GONE
        if (!TextUtils.isEmpty(mShopInfoData!!.sellerGrade)) {
            // Grades match without regard to case. Only "A1" and "B1" show the label; any other
            // grade leaves it hidden.
            if (mShopInfoData!!.sellerGrade.equals("A1", ignoreCase = true)) {
                mSellerGrade.text = mContext.getString(R.string.power)
                // The icon goes in the start position at its intrinsic size, and the zeros leave
                // the other three sides without a drawable.
                mSellerGrade.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_grade_power, 0, 0, 0)
                mSellerGrade.visibility = View.VISIBLE
            } else if (mShopInfoData!!.sellerGrade.equals("B1", ignoreCase = true)) {
                mSellerGrade.text = mContext.getString(R.string.good)
                mSellerGrade.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_grade_good, 0, 0, 0)
                mSellerGrade.visibility = View.VISIBLE
            }
        }


        // All five stars are reset to empty first, because each branch below only sets the stars
        // it fills.
        mGradeStar1.setImageResource(R.drawable.img_rate00)
        mGradeStar2.setImageResource(R.drawable.img_rate00)
        mGradeStar3.setImageResource(R.drawable.img_rate00)
        mGradeStar4.setImageResource(R.drawable.img_rate00)
        mGradeStar5.setImageResource(R.drawable.img_rate00)

        // Integer.parseInt throws NumberFormatException on non-numeric text. Numbers other than
        // exact multiples of ten from 10 to 100, such as 0, 25 or 110, match no branch and leave
        // every star empty. For example, 70 fills stars one to three, half-fills star four and
        // leaves star five empty.
        if (!TextUtils.isEmpty(mShopInfoData!!.sellerPoint)) {
            val sellerPoint = mShopInfoData!!.sellerPoint

            // Each 10 points fill half a star
            when (Integer.parseInt(sellerPoint)) {
                10 -> {
                    mGradeStar1.setImageResource(R.drawable.img_rate05)
                }
                20 -> mGradeStar1.setImageResource(R.drawable.img_rate10)
                30 -> {
                    mGradeStar2.setImageResource(R.drawable.img_rate05)
                    mGradeStar1.setImageResource(R.drawable.img_rate10)
                }
                40 -> {
                    mGradeStar2.setImageResource(R.drawable.img_rate10)
                    mGradeStar1.setImageResource(R.drawable.img_rate10)
                }
                50 -> {
                    mGradeStar3.setImageResource(R.drawable.img_rate05)
                    mGradeStar2.setImageResource(R.drawable.img_rate10)
                    mGradeStar1.setImageResource(R.drawable.img_rate10)
                }
                60 -> {
                    mGradeStar3.setImageResource(R.drawable.img_rate10)
                    mGradeStar2.setImageResource(R.drawable.img_rate10)
                    mGradeStar1.setImageResource(R.drawable.img_rate10)
                }
                70 -> {
                    mGradeStar4.setImageResource(R.drawable.img_rate05)
                    mGradeStar3.setImageResource(R.drawable.img_rate10)
                    mGradeStar2.setImageResource(R.drawable.img_rate10)
                    mGradeStar1.setImageResource(R.drawable.img_rate10)
                }
                80 -> {
                    mGradeStar4.setImageResource(R.drawable.img_rate10)
                    mGradeStar3.setImageResource(R.drawable.img_rate10)
                    mGradeStar2.setImageResource(R.drawable.img_rate10)
                    mGradeStar1.setImageResource(R.drawable.img_rate10)
                }
                90 -> {
                    mGradeStar5.setImageResource(R.drawable.img_rate05)
                    mGradeStar4.setImageResource(R.drawable.img_rate10)
                    mGradeStar3.setImageResource(R.drawable.img_rate10)
                    mGradeStar2.setImageResource(R.drawable.img_rate10)
                    mGradeStar1.setImageResource(R.drawable.img_rate10)
                }
                100 -> {
                    mGradeStar5.setImageResource(R.drawable.img_rate10)
                    mGradeStar4.setImageResource(R.drawable.img_rate10)
                    mGradeStar3.setImageResource(R.drawable.img_rate10)
                    mGradeStar2.setImageResource(R.drawable.img_rate10)
                    mGradeStar1.setImageResource(R.drawable.img_rate10)
                }
            }
        }


        // The URL is captured at bind time, and the listener is replaced on each bind, so a tap
        // always opens the most recently bound shop.
        val nextUrl = mShopInfoData!!.shopUrl
        itemView.setOnClickListener { AppUtils.startActivityWithUrl(mContext, nextUrl) }
        // Passing null still makes the view clickable, so taps inside adContainer are consumed
        // there and do not reach the row's URL listener.
        adContainer.setOnClickListener(null)
    }

    // Crops the bitmap to a centered square and applies the shop image mask
    fun setSellerShopImage(srcBmp: Bitmap, imageView: ImageView) {
        val dstBmp: Bitmap
        // For a 300×200 bitmap the crop starts at x = 150 − 100 = 50 and takes 200×200. A 200×300
        // bitmap is cropped from y = 50 in the same way, and a square source is taken whole.
        if (srcBmp.width >= srcBmp.height) {
            dstBmp = Bitmap.createBitmap(
                    srcBmp, srcBmp.width / 2 - srcBmp.height / 2, 0, srcBmp.height, srcBmp.height
            )
        } else {
            dstBmp = Bitmap.createBitmap(
                    srcBmp, 0, srcBmp.height / 2 - srcBmp.width / 2, srcBmp.width, srcBmp.width
            )
        }

        // The mask is decoded again on each call, and the square is composited with it at 45dp by
        // 45dp converted to pixels.
        val maskBmp = BitmapFactory.decodeResource(mContext.resources, R.drawable.img_shop_200_mask)
        val modifyBmp = ImageUtils.compositeDrawableWithMask(dstBmp, maskBmp, AppUtils.dipToPx(mContext, 45f), AppUtils.dipToPx(mContext, 45f))
        imageView.setImageBitmap(modifyBmp)
        imageView.invalidate()
    }

    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int): FeaturedShopInfoViewHolder {
            // attachToRoot is false, so the view gets the parent's layout params without being
            // added to the parent here. The tag records the viewType it was created for.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_shop_info, parent, false)
            view.tag = viewType

            return FeaturedShopInfoViewHolder(view)
        }
    }
}
