/*
 * Binds one ShoppingNewsData into either a compact list layout or a card layout, chosen by
 * tweet_type, and starts the async image loads for that layout. bindData stores the item in data
 * and currentPos first. Glide callbacks compare data with the item they captured, and the option
 * and undo dialogs read data at click time, so bindData must run before those dialogs open. The
 * mame container's click listener is wired once in init and reads brandMonShareUrl, which only the
 * card branch of bindData writes.
 */
package net.sytador.common.shopping.main.holders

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
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.TweetsOptionDialog
import net.sytador.common.views.TweetsUndoDialog
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper

class ShoppingTweetsItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<ShoppingNewsData>>(itemView) {

    private val tweetImage: ImageView
    private val mameContainer: ConstraintLayout
    private val mameImage: ImageView
    private val comment: TextView
    private val title: TextView
    private val tweetOptionImage: ImageView
    private val sellerInfoLayout: ConstraintLayout
    private val sellerImage: ImageView
    private val sellerName: TextView
    private val tweetCarTypeLayout: RelativeLayout
    private val tweetListTypeLayout: ConstraintLayout
    private val tweetListTypeImage: ImageView
    private val tweetListTypeBrandMonImage: ImageView
    private val tweetListTypeTitle: TextView
    private val tweetListTypeComment: TextView
    private val tweetListTypeGoodsPriceText: CellItemTextView
    /**
     * Only the card branch reassigns this, so a bind that hides the badge leaves the previous
     * item's URL in place; the init click handler ignores it while empty.
     */
    private var brandMonShareUrl: String = ""

    /**
     * Identity of the currently bound item; async image callbacks check it with !== to drop
     * results that arrive after the holder was rebound.
     */
    private var data: ShoppingNewsData? = null
    /**
     * Adapter position of the bound item, passed to TweetsUndoDialog by showUnfollowUndo.
     */
    private var currentPos: Int = 0

    /**
     * Universal Image Loader options used only for the list-layout image: clear the view first,
     * cache in memory and on disk, scale exactly, and decode as RGB_565 (2 bytes per pixel instead
     * of 4 for ARGB_8888).
     */
    private val mImageOption: DisplayImageOptions

    init {
        tweetImage = itemView.findViewById(R.id.tweet_image)
        mameContainer = itemView.findViewById(R.id.tweet_mame_container)
        mameImage = itemView.findViewById(R.id.mame_image)
        comment = itemView.findViewById(R.id.tweet_comment)
        title = itemView.findViewById(R.id.tweet_title)
        tweetOptionImage = itemView.findViewById(R.id.tweet_option)
        sellerInfoLayout = itemView.findViewById(R.id.seller_container)
        sellerImage = itemView.findViewById(R.id.seller_image)
        sellerName = itemView.findViewById(R.id.seller_name)
        tweetCarTypeLayout = itemView.findViewById(R.id.tweet_card_type_layout)
        tweetListTypeLayout = itemView.findViewById(R.id.tweet_list_type_layout)
        tweetListTypeImage = itemView.findViewById(R.id.tweet_list_type_image)
        tweetListTypeBrandMonImage = itemView.findViewById(R.id.tweet_list_type_brandmon_image)
        tweetListTypeTitle = itemView.findViewById(R.id.tweet_list_type_title)
        tweetListTypeComment = itemView.findViewById(R.id.tweet_list_type_comment)
        tweetListTypeGoodsPriceText = itemView.findViewById(R.id.tweet_list_type_good_price_text)

        mImageOption = DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()

        // Registered once per holder, but the URL is read when clicked, so it follows the latest
        // bind.
        mameContainer.setOnClickListener {
            if (!TextUtils.isEmpty(brandMonShareUrl))
                AppUtils.startNewTaskActivityWithUrl(itemView.context, brandMonShareUrl)
        }
    }

    fun bindData(item: ShoppingNewsData, pos: Int) {
        data = item
        currentPos = pos

        // Replaced on every bind so the click opens the current item's URL rather than a recycled
        // one.
        itemView.setOnClickListener { startWebActivity(context, item.url) }

        // Exact, case-sensitive match; the "P" checks further down ignore case.
        if ("R" == item.tweet_type) {

            tweetCarTypeLayout.visibility = View.GONE;
            tweetListTypeLayout.visibility = View.VISIBLE;

            // collapse long whitespace runs and trim control/space characters
            tweetListTypeComment.text = item.title.replace(Regex("\\s{3,}"), " ").trim { it <= ' ' }
            tweetListTypeTitle.text = item.comment

            // The loading_s placeholder is set as the background so it shows behind the image
            // until a bitmap arrives.
            tweetListTypeImage.setBackgroundResource(R.drawable.loading_s)
            if (item.image_url != null && item.image_url.isNotEmpty()) {
                tweetListTypeImage.visibility = View.VISIBLE
            } else {
                tweetListTypeImage.visibility = View.GONE
            }

            // Called even when the image view was just hidden for a missing URL; failure and
            // cancellation both put loading_s back as the image.
            Qoo10ImageLoader.getInstance().displayImage(item.image_url, tweetListTypeImage, mImageOption, object : ImageLoadingListener {
                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    tweetListTypeImage.setImageResource(R.drawable.loading_s)
                }

                override fun onLoadingStarted(imageUri: String, view: View) {
                }

                override fun onLoadingCancelled(imageUri: String, view: View) {
                    tweetListTypeImage.setImageResource(R.drawable.loading_s)
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                }
            })

            // The brand badge appears only when mameImgUrl is non-empty and is loaded through
            // Glide rather than the universal loader.
            if (item.mameImgUrl == null || item.mameImgUrl.isEmpty())
                tweetListTypeBrandMonImage.visibility = View.GONE
            else {
                Qoo10GlideImageLoader.displayImage(itemView.context, item.mameImgUrl, tweetListTypeBrandMonImage)
                tweetListTypeBrandMonImage.visibility = View.VISIBLE
            }

            // The shown price comes from PriceUtils combining goodsFinalPrice and discountPrice,
            // then is drawn bold in the seller name's typeface.
            var finalPrice = PriceUtils.calculateTweetGoodsFinalPrice(itemView.context, item.goodsFinalPrice, item.discountPrice)
            tweetListTypeGoodsPriceText.setPriceText(finalPrice)
            tweetListTypeGoodsPriceText.setTypeface(sellerName.typeface, Typeface.BOLD)

            // Ends the bind here, so none of the card-layout steps below run for list-type items.
            return
        } else {
            tweetCarTypeLayout.visibility = View.VISIBLE;
            tweetListTypeLayout.visibility = View.GONE;
        }

        // Badge needs a non-empty image URL, a tweet_type other than exactly "B", and a non-zero
        // remainAdmonAmount; a negative amount such as -1 shows the badge, yet the option icon
        // further down needs it above zero.
        if (!TextUtils.isEmpty(item.mameImgUrl) && "B" != item.tweet_type && item.remainAdmonAmount != 0) {
            mameContainer.visibility = View.VISIBLE
            brandMonShareUrl = item.brandMonShareUrl
            val mameImgUrl = item.mameImgUrl
            // Crops the badge into a circle and shows the default shop image while it loads.
            val options = RequestOptions.circleCropTransform().placeholder(R.drawable.img_shop_default2)
            Qoo10GlideImageLoader.displayImage(context, mameImgUrl, mameImage, options)
        } else {
            mameContainer.visibility = View.GONE
        }

        // Returning false in both callbacks leaves Glide's normal target handling in place; the
        // data !== item check stops a late result from overwriting the image of a holder rebound
        // to another item.
        Qoo10GlideImageLoader.loadBitmapImage(itemView.context, item.image_url, object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                if (data !== item) return false
                tweetImage.setImageResource(R.drawable.loading_l)
                return false
            }

            override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                if (data !== item) return false
                if (resource != null) {
                    tweetImage.setImageBitmap(resource)
                } else {
                    tweetImage.setImageResource(R.drawable.loading_l)
                }
                return false
            }
        })
        // A null or empty comment collapses the view instead of leaving a blank line.
        if (item.comment != null && item.comment.isNotEmpty()) {
            comment.visibility = View.VISIBLE
            comment.text = item.comment
        } else {
            comment.visibility = View.GONE
        }

        title.text = item.title

        // Resets the seller image to the default before branching, so a recycled view never shows
        // the previous seller while the new image loads.
        var defaultBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_shop_default2)
        setSellerImage(sellerImage, defaultBitmap)

        // Type "P", in any case, shows the bundled shopping icon. Otherwise the seller block
        // appears only when shop_title is non-empty, with shop_image loaded remotely, and it is
        // hidden when there is neither.
        if (java.lang.String.valueOf("P").equals(item.type, true)) {
            sellerInfoLayout.visibility = View.VISIBLE;
            var bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.shopping_icon)
            setSellerImage(sellerImage, bitmap)
        } else if (!TextUtils.isEmpty(item.shop_title)) {
            sellerInfoLayout.visibility = View.VISIBLE
            Qoo10GlideImageLoader.loadBitmapImage(context, item.shop_image, object : RequestListener<Bitmap> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    // Same stale-bind guard as the main image; both failure and a null bitmap fall
                    // back to the masked default.
                    if (data !== item) return false
                    setSellerImage(sellerImage, BitmapFactory.decodeResource(context.resources, R.drawable.img_shop_default2))
                    return false
                }

                override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    if (data !== item) return false
                    if (resource != null) {
                        setSellerImage(sellerImage, resource)
                    } else {
                        setSellerImage(sellerImage, BitmapFactory.decodeResource(context.resources, R.drawable.img_shop_default2))
                    }
                    return false
                }
            })
        } else {
            sellerInfoLayout.visibility = View.GONE
        }

        // For type "P" the seller text is the app's own label, otherwise the shop title.
        var sellerInfo: String?
        if ("P".equals(item.type, true)) {
            sellerInfo = context.applicationInfo.loadLabel(context.packageManager).toString()
        } else {
            sellerInfo = item.shop_title
        }

        // The elapsed-time suffix is added only when send_dt is present and passedTime returns
        // text; with title "Shop" and a passedTime result of "5m", the line reads "Shop  •  5m".
        if (item.send_dt != null && item.send_dt.isNotEmpty()) {
            val passedTime = QDateUtil.passedTime(context, QDateUtil.getPassedTimeMS(item.send_dt))
            if (passedTime.isNotEmpty()) {
                sellerInfo += "  \u2022  " + passedTime
            }
        }
        sellerName.text = sellerInfo

        // Option icon only for tweet_type "P", in any case, with remainAdmonAmount above zero; the
        // dialog gets data as it stands at click time.
        if ("P".equals(item.tweet_type, true) &&
                (item.remainAdmonAmount > 0)) {
            tweetOptionImage.visibility = View.VISIBLE
            tweetOptionImage.setOnClickListener {
                object : TweetsOptionDialog(context, R.style.ChangeShipToDialog, data!!) {
                    /**
                     * Posts the unfollow event with the item, closes the option dialog, then opens
                     * the undo dialog for the same item and position.
                     */
                    override fun unfollowUndoListener() {
                        EventBusPostHelper.postEvent("tweets_data_unfollow", data)
                        dismiss()
                        showUnfollowUndo()
                    }
                }.show()
            }
        } else {
            tweetOptionImage.visibility = View.GONE
        }
    }

    /**
     * Relies on bindData having set data; otherwise the !! throws.
     */
    internal fun showUnfollowUndo() {
        TweetsUndoDialog(context, R.style.ChangeShipToDialog, data!!, currentPos).show()
    }

    /**
     * Decodes the mask on every call and composites the bitmap into a 90dp by 90dp square before
     * showing it; a null loadedImage is passed through to ImageUtils unchanged.
     */
    fun setSellerImage(imageView: ImageView, loadedImage: Bitmap?) {
        val bitmapMask = BitmapFactory.decodeResource(context.resources, R.drawable.shop_90_mask)
        val sizeWidth = AppUtils.dipToPx(context, 90f)
        val sizeHeight = AppUtils.dipToPx(context, 90f)
        val compositeImage = ImageUtils.compositeDrawableWithMask(loadedImage, bitmapMask, sizeWidth, sizeHeight)
        imageView.setImageBitmap(compositeImage)
    }
}
