/*
 * Binds one TweetPlusInfo entry to an item layout: comment and title text, a main image, a shop
 * badge, an optional share button and a click that opens the entry's URL. The view references are
 * looked up once in init and reused, so setView can be called again to rebind the same view to
 * another item. Main and shop images load through the Universal Image Loader wrapper with shared
 * options, while the share image uses the Glide wrapper. Every shop image, including the default
 * one, goes through setSellerImage, so it is always shown masked at 20dp by 20dp.
 */
package net.sytador.common.shopping.search.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.request.RequestOptions
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import net.sytador.common.jsonentity.TweetPlusInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.shopping.sg.R

class TweetPlusItemView(private val mContext: Context, itemView: View) {

    private lateinit var rootLayout: ConstraintLayout
    private lateinit var image: ImageView
    private lateinit var title: TextView
    private lateinit var content: TextView
    private lateinit var sellerContainer: LinearLayout
    private lateinit var sellerImage: ImageView
    private lateinit var sellerName: TextView
    private lateinit var shareContainer: LinearLayout
    private lateinit var brandMonImage: ImageView

    /**
     * Shared by both image loads: memory and disk caching, exact scaling to the view and RGB_565,
     * which uses two bytes per pixel and has no alpha channel.
     */
    private val mImageOption: DisplayImageOptions = DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build()

    init {
        // root_layout is resolved from this app's R class, while every other id comes from the
        // common library's R class.
        rootLayout = itemView.findViewById(R.id.root_layout)
        image = itemView.findViewById(net.sytador.common.R.id.tweet_image)
        title = itemView.findViewById(net.sytador.common.R.id.tweet_title)
        content = itemView.findViewById(net.sytador.common.R.id.tweet_content)
        sellerContainer = itemView.findViewById(net.sytador.common.R.id.tweet_seller_shop_container)
        sellerImage = itemView.findViewById(net.sytador.common.R.id.seller_image)
        sellerName = itemView.findViewById(net.sytador.common.R.id.seller_name)
        shareContainer = itemView.findViewById(net.sytador.common.R.id.tweet_share_container)
        brandMonImage = itemView.findViewById(net.sytador.common.R.id.brandmon_image)
    }

    fun setView(item: TweetPlusInfo?) {
        // Reset on every bind, so a null item leaves the seller container visible and every other
        // view as it was.
        sellerContainer.visibility = View.VISIBLE
        if (item != null) {
            // With no comment the title is hidden and the content takes three lines instead of
            // two, so the text block keeps the same height.
            if (item.comment.isEmpty()) {
                title.visibility = View.GONE
                content.setLines(3)
            } else {
                title.visibility = View.VISIBLE
                title.text = item.comment
                content.setLines(2)
            }
            content.text = item.title

            // The loading drawable is set as the background, so it shows behind the image while
            // the image loads and stays visible if no URL is given.
            image.setBackgroundResource(net.sytador.common.R.drawable.loading_s)

            val defaultImage = BitmapFactory.decodeResource(mContext.resources, net.sytador.common.R.drawable.img_shop_default2)
            // The masked default shop image is shown at once, before any shop image load starts.
            setSellerImage(sellerImage, defaultImage)

            // When loading ends without a bitmap, is cancelled or fails, the loading drawable is
            // set as the image itself.
            if (item.imageUrl != null) {
                Qoo10ImageLoader.getInstance().displayImage(item.imageUrl, image, mImageOption, object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String?, view: View?) {}

                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        if (loadedImage == null) {
                            image.setImageResource(net.sytador.common.R.drawable.loading_s)
                        }
                    }

                    override fun onLoadingCancelled(imageUri: String?, view: View?) {
                        image.setImageResource(net.sytador.common.R.drawable.loading_s)
                    }

                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                        image.setImageResource(net.sytador.common.R.drawable.loading_s)
                    }
                })
            }

            if (item.shopTitle != null && item.shopTitle.isNotEmpty()) {
                sellerContainer.visibility = View.VISIBLE
                // This copy of the shared options turns off reset-before-loading, so the masked
                // default stays visible until the shop image arrives.
                Qoo10ImageLoader.getInstance().displayImage(item.shopImage, sellerImage, DisplayImageOptions.Builder().cloneFrom(mImageOption).resetViewBeforeLoading(false).build(), object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String?, view: View?) {}

                    // Both outcomes go through setSellerImage, so a loaded shop image and the
                    // fallback default are both shown masked.
                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        if (loadedImage != null) {
                            setSellerImage(sellerImage, loadedImage)
                        } else {
                            setSellerImage(sellerImage, BitmapFactory.decodeResource(mContext.resources, net.sytador.common.R.drawable.img_shop_default2))
                        }
                    }

                    override fun onLoadingCancelled(imageUri: String?, view: View?) {}

                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                        setSellerImage(sellerImage, BitmapFactory.decodeResource(mContext.resources, net.sytador.common.R.drawable.img_shop_default2))
                    }
                })
                sellerName.text = item.shopTitle
            } else {
                // INVISIBLE rather than GONE, so the layout keeps the shop badge's space even when
                // there is no shop title.
                sellerContainer.visibility = View.INVISIBLE
            }

            // The share row is shown only when there is an image URL and a nonzero remaining
            // amount; for example, an amount of 0 hides it even if an image URL is given.
            if (!TextUtils.isEmpty(item.mameImgUrl) && item.remainBrandMonAmount != 0) {
                shareContainer.visibility = View.VISIBLE
                shareContainer.setOnClickListener {
                    // A missing share URL makes the tap do nothing, while the share row stays
                    // visible.
                    if (!TextUtils.isEmpty(item.brandMonShareUrl)) {
                        AppUtils.startNewTaskActivityWithUrl(mContext, item.brandMonShareUrl)
                    }
                }
                // Circle-cropped, with the default shop image shown as the placeholder while Glide
                // loads the share image.
                val options: RequestOptions = RequestOptions.circleCropTransform().placeholder(net.sytador.common.R.drawable.img_shop_default2)
                Qoo10GlideImageLoader.displayImage(mContext, item.mameImgUrl, brandMonImage, options)
            } else {
                shareContainer.visibility = View.GONE
            }

            // Set again on every bind, so a reused view always opens the URL of the item it last
            // bound.
            rootLayout.setOnClickListener { AppUtils.startNewTaskActivityWithUrl(mContext, item.url) }
        }
    }

    /**
     * Decodes the mask again on each call and combines it with the given bitmap at 20dp by 20dp in
     * pixels for the current screen density.
     */
    fun setSellerImage(imageView: ImageView, loadedImage: Bitmap) {
        imageView.setImageBitmap(ImageUtils.compositeDrawableWithMask(
            loadedImage,
            BitmapFactory.decodeResource(mContext.resources, net.sytador.common.R.drawable.shop_68_mask),
            AppUtils.dipToPx(mContext, 20f),
            AppUtils.dipToPx(mContext, 20f)
        ))
    }
}
