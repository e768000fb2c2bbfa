/*
 * Fills one reused news row from a ShoppingNewsData item, so each bind first undoes styling left
 * by the previous item and then rebuilds it. After those resets, setView picks the sticker and
 * title text from the QB nation check and the item's type and tweet-type codes. It then starts
 * async loads of the news image and the seller image, fills the seller name or price, and shows or
 * hides the brand money block. The Universal Image Loader option object is shared by both image
 * loads, and every seller bitmap goes through setSellerImage to be composited with the shop mask.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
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

import net.sytador.common.R
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType

class MainNewsItemView(private val mContext: Context) {

    /**
     * Built once per instance and reused for the news image and the shop image.
     * resetViewBeforeLoading clears a recycled ImageView so the previous row's picture is not
     * shown while loading. RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and
     * drops alpha.
     */
    private val mImageOption: DisplayImageOptions = DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build()

    /**
     * A null item gets only the resets below, so its text, images and click listeners stay as the
     * previous bind left them.
     */
    fun setView(view: View, item: ShoppingNewsData?) {
        val rootLayout: ConstraintLayout = view.findViewById(net.sytador.shopping.sg.R.id.root_layout)
        val newsImage: ImageView = view.findViewById(R.id.news_image)
        val sticker: TextView = view.findViewById(R.id.news_comment)
        val title: TextView = view.findViewById(R.id.news_title)
        val sellerContainer: LinearLayout = view.findViewById(R.id.seller_view_container)
        val sellImage: ImageView = view.findViewById(R.id.seller_image)
        val sellTitle: CellItemTextView = view.findViewById(R.id.seller_name)
        val brandMoney: LinearLayout = view.findViewById(R.id.news_share_container)
        val brandMoneyImage: ImageView = view.findViewById(R.id.brandmon_image)

        // Reset the styling that only the R branch changes, the black bold price text and the
        // hidden seller image. A view bound again then keeps none of it.
        sticker.setBackgroundColor(Color.parseColor("#00000000"))
        sellTitle.setTextColor(Color.parseColor("#585858"))
        sellTitle.setTypeface(sellTitle.typeface, Typeface.NORMAL)
        sellerContainer.visibility = View.VISIBLE
        sellImage.visibility = View.VISIBLE
        if (item != null) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                // remainTitle starts as the comment and ends as the text shown in the title. For
                // title "  " and comment "Hi", titleText becomes "Hi" and remainTitle "". For a
                // T/P item with title "Sale" and comment "Great", remainTitle stays "Great", so
                // the comment is shown.
                var remainTitle: String? = item.getComment()
                var titleText: String? = item.getTitle()
                // 타이틀이 없거나 공백일때 comment 가 있으면 comment 를 타이틀로 사용한다.
                if (titleText == null || titleText.trim { it <= ' ' }.isEmpty()) {
                    if (remainTitle != null && remainTitle.trim { it <= ' ' }.isNotEmpty()) {
                        titleText = remainTitle
                    }
                    // Cleared once the comment has been moved into titleText, so the same text
                    // cannot also be kept as the remaining comment.
                    remainTitle = ""
                }
                // T/P 트윗은 comment 가 비어있을 때만 타이틀을 표시한다.
                if ("T" == item.getType()
                    && "P" == item.getTweet_type()
                    && null != remainTitle) {
                    if (remainTitle.trim { it <= ' ' }.isEmpty()) {
                        remainTitle = titleText
                    }
                } else {
                    // For every type other than T/P, the title text replaces whatever the comment
                    // step left.
                    remainTitle = titleText
                }

                if ("T" == item.getType()
                    && "R" == item.getTweet_type()
                ) {
                    // The regex collapses runs of three or more whitespace characters into one
                    // space, while runs of one or two stay. "A   B" becomes "A B", but "A  B" is
                    // unchanged. In this T/R layout the title moves into the sticker, and the
                    // comment fills two title lines with tighter 2dp spacing.
                    sticker.setText(item.getTitle().replace(
                        "\\s{3,}".toRegex(),
                        " ").trim { it <= ' ' })
                    sticker.visibility = View.VISIBLE
                    title.text = item.getComment()
                    title.maxLines = 2
                    title.setLineSpacing(
                        AppUtils.dipToPx(mContext, 2f).toFloat(), 1f)
                } else {
                    // Without a sticker the title gets three lines and 5dp extra spacing. The null
                    // fallback keeps replace from running on null.
                    sticker.visibility = View.GONE
                    title.setLineSpacing(
                        AppUtils.dipToPx(mContext, 5f).toFloat(), 1f)
                    title.maxLines = 3
                    title.text = (remainTitle ?: "").replace("\\s{3,}".toRegex(), " ")
                        .trim { it <= ' ' }
                }
            } else {
                // Outside QB, the sticker shows the comment unless it is null, blank or the item
                // type is P, and the title loses a line while the sticker is visible.
                if (item.getComment() == null
                        || item.getComment().trim { it <= ' ' }.isEmpty()
                        || "P" == item.getType()) {
                    sticker.visibility = View.GONE
                    title.maxLines = 3
                } else {
                    sticker.visibility = View.VISIBLE
                    title.maxLines = 2
                    sticker.text = item.getComment()
                }
                // T/R overrides the sticker choice above, but maxLines keeps the value set by the
                // comment check.
                if ("T" == item.getType()
                    && "R" == item.getTweet_type()
                ) {
                    sticker.text = item.getTitle()
                        .replace("\\s{3,}".toRegex(), " ").trim { it <= ' ' }
                    sticker.visibility = View.VISIBLE
                    title.text = item.getComment()
                } else {
                    title.text = item.getTitle()
                        .replace("\\s{3,}".toRegex(), " ").trim { it <= ' ' }
                }
            }
            // The loading drawable is set as background, so it stays behind the image while the
            // async load runs.
            newsImage.setBackgroundResource(R.drawable.loading_s)
            // The nation-specific default shop image is placed first. The branches below only
            // replace it when they have something else, for example when a B/P item has no shop
            // image URL.
            var shopDefaultImage: Bitmap? = null
            shopDefaultImage = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                BitmapFactory.decodeResource(mContext.resources,
                    R.drawable.img_seller_shop_default)
            } else {
                BitmapFactory.decodeResource(mContext.resources,
                    R.drawable.img_shop_default2)
            }
            setSellerImage(sellImage, shopDefaultImage)
            // The load below is started even when the URL is empty. Only visibility depends on the
            // URL.
            if (item.image_url != null && item.image_url.isNotEmpty()) {
                newsImage.visibility = View.VISIBLE
            } else {
                newsImage.visibility = View.GONE
            }
            Qoo10ImageLoader.getInstance().displayImage(item.image_url,
                newsImage,
                mImageOption,
                object : ImageLoadingListener {
                    // Failure and cancel both put the loading drawable back. On success the loader
                    // has already set the bitmap, so the complete callback does nothing.
                    override fun onLoadingFailed(s: String, view: View, failReason: FailReason) {
                        newsImage.setImageResource(R.drawable.loading_s)
                    }

                    override fun onLoadingCancelled(imageName: String, view: View) {
                        newsImage.setImageResource(R.drawable.loading_s)
                    }

                    override fun onLoadingComplete(s: String, view: View, bitmap: Bitmap) {}

                    override fun onLoadingStarted(s: String, view: View) {}
                })
            // This is checked before the tweet type, so any item of type P shows the app's icon
            // and label as seller, whatever its tweet type.
            if ("P" == item.getType()) {
                setSellerImage(sellImage, BitmapFactory.decodeResource(mContext.resources,
                    R.drawable.shopping_icon))
                sellTitle.text = mContext.applicationInfo
                        .loadLabel(mContext.packageManager).toString()
            } else if ("B" == item.getTweet_type()
                || "P" == item.getTweet_type()) {
                // The shop image goes through the listener rather than straight to the view, so
                // the result can be masked by setSellerImage.
                if (item.getShop_image() != null
                    && item.getShop_image()
                        .isNotEmpty()
                ) {
                    Qoo10ImageLoader.getInstance().displayImage(item.getShop_image(),
                        sellImage,
                        mImageOption,
                        object : ImageLoadingListener {
                            override fun onLoadingStarted(s: String, view: View) {}
                            override fun onLoadingFailed(
                                s: String,
                                view: View,
                                failReason: FailReason,
                            ) {
                                // This is needed because resetViewBeforeLoading has already
                                // cleared the view when the load fails. The default is decoded
                                // again here, because the earlier local is not in scope in this
                                // listener.
                                val shopDefaultImage: Bitmap? =
                                        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                                            BitmapFactory.decodeResource(mContext.resources,
                                                R.drawable.img_seller_shop_default)
                                        } else {
                                            BitmapFactory.decodeResource(mContext.resources,
                                                R.drawable.img_shop_default2)
                                        }
                                setSellerImage(sellImage, shopDefaultImage)
                            }

                            override fun onLoadingComplete(s: String, view: View, bitmap: Bitmap) {
                                setSellerImage(sellImage, bitmap)
                            }

                            override fun onLoadingCancelled(s: String, view: View) {}
                        })
                }
                sellTitle.text = item.getShop_title()
            } else if (item.getTweet_type() == "R") {
                if (item.mameImgUrl == null
                    || item.mameImgUrl.isEmpty()
                ) {
                    sellImage.setBackgroundResource(android.R.color.transparent)
                    sellImage.setImageResource(android.R.color.transparent)
                    sellImage.visibility = View.GONE
                } else {
                    sellImage.visibility = View.VISIBLE
                    Qoo10GlideImageLoader
                        .displayImage(mContext, item.mameImgUrl, sellImage)
                }
                sellTitle.setPriceText(PriceUtils.calculateTweetGoodsFinalPrice(mContext,
                    item.goodsFinalPrice, item.discountPrice))
                sellTitle.setTextColor(Color.parseColor("#000000"))
                sellTitle.setTypeface(sellTitle.typeface, Typeface.BOLD)
            }
            // brandMonShareUrl is read only when the block is clicked, and an empty value makes
            // the click do nothing. The listener is set again on every bind, so it always refers
            // to the current item.
            if (!TextUtils.isEmpty(item.mameImgUrl)
                && "B" != item.getTweet_type() && 0 != item.remainAdmonAmount) { // 브랜드몬 이미지가 있고 Brand몬 트윗이 아니며 광고비가 남아 있는 경우에만 브랜드몬을 출력한다
                brandMoney.visibility = View.VISIBLE
                brandMoney.setOnClickListener {
                    if (!TextUtils.isEmpty(item.brandMonShareUrl)) {
                        AppUtils.startNewTaskActivityWithUrl(mContext,
                            item.brandMonShareUrl)
                    }
                }
                // Glide crops the brand money image to a circle and shows the default shop
                // drawable until it loads.
                Qoo10GlideImageLoader
                    .displayImage(mContext,
                        item.mameImgUrl,
                        brandMoneyImage,
                        RequestOptions.circleCropTransform()
                            .placeholder(R.drawable.img_shop_default2))
            } else {
                brandMoney.visibility = View.GONE
            }

            // Set on every bind, so the previous item's URL is replaced and a click opens this
            // item's URL as a new-task activity.
            rootLayout.setOnClickListener {
                AppUtils
                    .startNewTaskActivityWithUrl(mContext, item.getUrl())
            }
        }
    }

    /**
     * Decodes the mask drawable on every call and composites it with loadedImage through
     * ImageUtils, passing 20dp converted to pixels for both size arguments. The caller may pass a
     * decoded resource, a downloaded bitmap or a null decode result.
     */
    fun setSellerImage(imageView: ImageView, loadedImage: Bitmap?) {
        imageView.setImageBitmap(ImageUtils.compositeDrawableWithMask(loadedImage,
            BitmapFactory.decodeResource(mContext.resources, R.drawable.shop_112_mask),
            AppUtils.dipToPx(mContext, 20f),
            AppUtils.dipToPx(mContext, 20f)))
    }
}
