/*
 * Binds one ShoppingNewsData item into a recycler row that has two layouts: a compact list layout
 * when tweet_type is "R", and a card layout for every other type. bindData stores the item and its
 * position in fields that are read later by click handlers and by asynchronous image callbacks.
 * Each callback compares the stored data with the item it was started for, by identity, and drops
 * the result if the row has since been rebound. Seller avatars go through setSellerImage, which
 * masks a bitmap before showing it. The option dialog's unfollow action posts an event and then
 * opens the undo dialog with the stored item and position.
 */
package net.sytador.common.shopping.main.holdersQB

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import net.sytador.common.R
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.TweetsOptionDialog
import net.sytador.common.views.TweetsUndoDialog

class ShoppingTweetsItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<ShoppingNewsData>>(itemView) {

    private val tweetImage: ImageView = itemView.findViewById(R.id.tweet_image)
    private val mameContainer = itemView.findViewById<ConstraintLayout>(R.id.tweet_mame_container)
    private val mameImage = itemView.findViewById<ImageView>(R.id.mame_image)
    private val comment: TextView = itemView.findViewById(R.id.tweet_comment)
    private val title: TextView = itemView.findViewById(R.id.tweet_title)
    private val tweetOptionImage: ImageView = itemView.findViewById(R.id.tweet_option)
    private val sellerInfoLayout: ConstraintLayout = itemView.findViewById(R.id.seller_container)
    private val sellerImage: ImageView = itemView.findViewById(R.id.seller_image)
    private val sellerName: TextView = itemView.findViewById(R.id.seller_name)

    /* TWEET LIST TYPE */
    private val tweetCarTypeLayout: RelativeLayout = itemView.findViewById(R.id.tweet_card_type_layout)
    private val tweetListTypeLayout: ConstraintLayout = itemView.findViewById(R.id.tweet_list_type_layout)
    private val tweetListTypeImage: ImageView = itemView.findViewById(R.id.tweet_list_type_image)
    private val tweetListTypeBrandMonImage: ImageView = itemView.findViewById(R.id.tweet_list_type_brandmon_image)
    private val tweetListTypeTitle: TextView = itemView.findViewById(R.id.tweet_list_type_title)
    private val tweetListTypeComment: TextView = itemView.findViewById(R.id.tweet_list_type_comment)
    private val tweetListTypeGoodsPriceText: CellItemTextView = itemView.findViewById(R.id.tweet_list_type_good_price_text)

    /**
     * Read by the mame container's click listener when the container is tapped; while it is empty,
     * a tap does nothing. Only the card branch of bindData assigns it.
     */
    private var brandMonShareUrl: String = ""

    /**
     * The listener is registered once per holder and reads brandMonShareUrl at click time, so it
     * follows whichever item was bound last.
     */
    init {
        mameContainer.setOnClickListener {
            if (!TextUtils.isEmpty(brandMonShareUrl)) {
                AppUtils.startNewTaskActivityWithUrl(itemView.context, brandMonShareUrl)
            }
        }
    }

    /**
     * Adapter position from the last bindData, passed on to the undo dialog.
     */
    private var itemPosition: Int = 0

    /**
     * lateinit, so reading it before the first bindData throws. Image callbacks compare it by
     * identity to detect that the row was recycled.
     */
    private lateinit var data: ShoppingNewsData

    /**
     * Options for the list-layout image: the view is cleared before each load, results are cached
     * in memory and on disk, scaled exactly, and decoded as RGB_565 at two bytes per pixel.
     */
    private val mImageOption = DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build()

    /**
     * Must run before any click or undo, since those read data and itemPosition. A tap on the
     * whole row opens item.url.
     */
    fun bindData(item: ShoppingNewsData, pos: Int) {
        data = item
        itemPosition = pos
        itemView.setOnClickListener { startWebActivity(context, item.url) }

        // Case-sensitive comparison, so a lowercase "r" falls through to the card layout.
        if ("R" == item.tweet_type) {
            tweetCarTypeLayout.visibility = View.GONE
            tweetListTypeLayout.visibility = View.VISIBLE

            // Runs of three or more whitespace characters become one space, then trim strips edge
            // characters up to space; for example "a   b " becomes "a b", while a two-space gap is
            // kept.
            tweetListTypeComment.text = item.title.replace("\\s{3,}".toRegex(), " ").trim { it <= ' ' }      // remove leading, trailing whitespace & to join the consecutive string
            tweetListTypeTitle.text = item.comment
            // A placeholder background shows behind the image until a bitmap is painted.
            tweetListTypeImage.setBackgroundResource(R.drawable.loading_s)

            if (item.image_url != null && item.image_url.isNotEmpty()) {
                tweetListTypeImage.visibility = View.VISIBLE
            } else {
                tweetListTypeImage.visibility = View.GONE
            }

            // On failure or cancellation the placeholder is set as the image; the start and
            // complete callbacks add nothing.
            Qoo10ImageLoader.getInstance().displayImage(item.image_url, tweetListTypeImage, mImageOption, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View) {
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    tweetListTypeImage.setImageResource(R.drawable.loading_s)
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    tweetListTypeImage.setImageResource(R.drawable.loading_s)
                }
            })

            // The brandmon image is shown only when its URL is non-null and non-empty.
            val brandMonUrl = item.getMameImgUrl()
            if (brandMonUrl.isNullOrEmpty()) {
                tweetListTypeBrandMonImage.visibility = View.GONE
            } else {
                Qoo10GlideImageLoader.displayImage(itemView.context, item.getMameImgUrl(), tweetListTypeBrandMonImage)
                tweetListTypeBrandMonImage.visibility = View.VISIBLE
            }

            // The final price is derived from the goods price and the discount, then drawn bold on
            // top of sellerName's current typeface.
            val finalPrice = PriceUtils.calculateTweetGoodsFinalPrice(itemView.context, item.getGoodsFinalPrice(), item.getDiscountPrice())
            tweetListTypeGoodsPriceText.setPriceText(finalPrice)
            tweetListTypeGoodsPriceText.setTypeface(sellerName.getTypeface(), Typeface.BOLD)
        } else {
            // The mame badge needs a non-empty image URL, a tweet type other than exactly "B", and
            // a remaining amount that is not zero, so a negative amount still shows it.
            if (!TextUtils.isEmpty(item.getMameImgUrl()) && !"B".equals(item.getTweet_type(), ignoreCase = false) && item.getRemainAdmonAmount() != 0) {
                mameContainer.visibility = View.VISIBLE
                brandMonShareUrl = item.getBrandMonShareUrl()
                Qoo10GlideImageLoader.displayImage(context, item.getMameImgUrl(), mameImage,
                    RequestOptions.circleCropTransform().placeholder(R.drawable.img_shop_default2))
            } else {
                mameContainer.visibility = View.GONE
            }

            // The large placeholder is set first, so a recycled row does not keep showing the
            // previous item's picture while the new one loads.
            tweetImage.setImageResource(R.drawable.loading_l)
            Qoo10GlideImageLoader.loadBitmapImage(itemView.context, item.image_url, object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    // If the holder was rebound during the load, data now points to another item
                    // and this result is ignored. Returning false leaves Glide's own handling in
                    // place.
                    if (data !== item) return false
                    tweetImage.setImageResource(R.drawable.loading_l)
                    return false
                }

                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    if (data !== item) return false
                    if (resource != null) {
                        tweetImage.setImageBitmap(resource)
                    } else {
                        tweetImage.setImageResource(R.drawable.loading_l)
                    }
                    return false
                }
            })

            val commentTxt = item.comment
            // The comment view is hidden for a null or empty comment and shown with the text
            // otherwise.
            if (commentTxt == null || commentTxt.isEmpty()) {
                comment.visibility = View.GONE
            } else {
                comment.visibility = View.VISIBLE
                comment.text = commentTxt
            }

            title.text = item.title

            // The seller image is reset to the default before the branches below decide which
            // image finally applies.
            val sellerImg = BitmapFactory.decodeResource(context.resources, R.drawable.img_seller_shop_default)
            setSellerImage(sellerImage, sellerImg)

            // Type "P", in any case, uses the bundled shopping icon; otherwise a non-empty
            // shop_title loads shop_image, and with neither the seller row is hidden.
            if ("P".equals(item.type, ignoreCase = true)) {
                sellerInfoLayout.visibility = View.VISIBLE

                val logo = BitmapFactory.decodeResource(context.resources, R.drawable.shopping_icon)
                setSellerImage(sellerImage, logo)
            } else if (!TextUtils.isEmpty(item.shop_title)) {
                sellerInfoLayout.visibility = View.VISIBLE

                Qoo10GlideImageLoader.loadBitmapImage(context, item.shop_image, object : RequestListener<Bitmap> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        // Same identity check as the main image: a stale result must not overwrite
                        // the avatar of the item now bound.
                        if (data !== item) return false
                        val logo = BitmapFactory.decodeResource(context.resources, R.drawable.img_shop_default2)
                        setSellerImage(sellerImage, logo)
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        if (data !== item) return false
                        if (resource != null) {
                            setSellerImage(sellerImage, resource)
                        } else {
                            val logo = BitmapFactory.decodeResource(context.resources, R.drawable.img_shop_default2)
                            setSellerImage(sellerImage, logo)
                        }
                        return false
                    }
                })
            } else {
                sellerInfoLayout.visibility = View.GONE
            }

            // For type "P" the app's own label is used as the seller name; otherwise it is
            // shop_title.
            var seller = if ("P".equals(item.type, ignoreCase = true)) {
                context.applicationInfo.loadLabel(context.packageManager).toString()
            } else {
                item.shop_title
            }

            // send_dt is turned into elapsed milliseconds and then into a label. A non-empty label
            // gives "<seller>  •  <elapsed>", while an empty label adds no separator.
            if (item.send_dt != null && item.send_dt.isNotEmpty()) {
                val passTime = QDateUtil.passedTime(context, QDateUtil.getPassedTimeMS(item.send_dt))
                if (passTime.isNotEmpty()) {
                    seller += "  •  $passTime"
                }
            }

            sellerName.text = seller

            // The options icon appears only for tweet_type "P", in any case, with a remaining
            // amount above zero.
            if ("P".equals(item.tweet_type, ignoreCase = true) && item.remainAdmonAmount > 0) {
                tweetOptionImage.visibility = View.VISIBLE
                tweetOptionImage.setOnClickListener {
                    // The dialog receives the item that is bound when the icon is tapped. Its
                    // unfollow hook posts "tweets_data_unfollow" with the holder's current data,
                    // closes itself, and then offers the undo.
                    object : TweetsOptionDialog(context, R.style.ChangeShipToDialog, data) {
                        override fun unfollowUndoListener() {
                            EventBusPostHelper.postEvent("tweets_data_unfollow", this@ShoppingTweetsItemViewHolder.data)
                            dismiss()
                            showUnfollowUndo()
                        }
                    }.show()
                }
            } else {
                tweetOptionImage.visibility = View.GONE
            }
        }
    }

    /**
     * Uses the fields from the last bindData, so the undo dialog refers to the item and position
     * currently shown.
     */
    fun showUnfollowUndo() {
        TweetsUndoDialog(context, R.style.ChangeShipToDialog, data, itemPosition).show()
    }

    /**
     * Decodes the mask resource on every call and composites loadedImage with it at a 90dp square
     * converted to pixels. It is used for the default images and for loaded shop images alike.
     */
    fun setSellerImage(imageView: ImageView, loadedImage: Bitmap) {
        val mask = BitmapFactory.decodeResource(context.resources, R.drawable.shop_90_mask)

        val sellerImagePx = AppUtils.dipToPx(context, 90f)
        val clippedImage = ImageUtils.compositeDrawableWithMask(loadedImage, mask, sellerImagePx, sellerImagePx)
        imageView.setImageBitmap(clippedImage)
    }

}
