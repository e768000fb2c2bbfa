/*
 * Binds one BannerInfo into a list row: an optional title, the banner image, a grouped view count,
 * an optional shop name with a masked shop icon, and a divider. The row is recycled, so each
 * branch sets visibility explicitly rather than relying on earlier state. The divider's visibility
 * is derived from the footer views after they are set. A click opens the item's connectUrl.
 */
package net.sytador.common.views

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import java.util.Locale

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerInfo
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.Qoo10ImageLoader

class QSpecialViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
    private val mContext = itemView.context

    private val imageLoader = CommApplication.getUniversalImageLoader()
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val viewCount = itemView.findViewById<TextView>(R.id.view_count)
    private val banner = itemView.findViewById<ImageView>(R.id.banner)
    /**
     * This ID is resolved from net.sytador.shopping.sg.R, whereas the other views use this
     * module's R.
     */
    private val shopTitle = itemView.findViewById<TextView>(net.sytador.shopping.sg.R.id.shop_title)
    private val shopImage = itemView.findViewById<ImageView>(R.id.shop_image)
    private val bottomLine = itemView.findViewById<View>(R.id.bottom_line)

    /**
     * A null item leaves the row exactly as it was, including its previous click listener.
     */
    fun bindData(item: BannerInfo?) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.title)) {
                title.text = item.title
                title.visibility = View.VISIBLE
            } else {
                title.visibility = View.GONE
            }

            imageLoader.displayImage(item.bannerImage, banner, CommApplication.getUniversalDisplayImageOptions())

            // A zero or negative count hides the view. For example, 1234567 is shown as 1,234,567,
            // grouped with English separators whatever the device locale.
            if (item.totalPageView > 0) {
                viewCount.visibility = View.VISIBLE
                viewCount.text = String.format(Locale.ENGLISH, "%,d", item.totalPageView)
            } else {
                viewCount.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(item.shopTitle)) {
                shopTitle.visibility = View.VISIBLE
                shopImage.visibility = View.VISIBLE
                shopTitle.text = item.shopTitle

                // The shop icon is loaded through Qoo10ImageLoader with a listener so the bitmap
                // can be masked. The banner uses the application loader without one.
                Qoo10ImageLoader.getInstance().displayImage(item.shopImage, shopImage, CommApplication.getUniversalDisplayImageOptions(), object : ImageLoadingListener {
                    override fun onLoadingStarted(imageUri: String, view: View) {
                    }

                    override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                        // On a failed load, the default shop drawable is shown instead.
                        shopImage.setImageDrawable(context.getDrawable(R.drawable.img_shop_default_qspecial))
                    }

                    override fun onLoadingCancelled(imageUri: String, view: View) {
                    }

                    // A null bitmap on completion falls back to the same default drawable as a
                    // failed load.
                    override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap?) {
                        if (loadedImage != null)
                            setSellerImage(shopImage, loadedImage)
                        else
                            shopImage.setImageDrawable(context.getDrawable(R.drawable.img_shop_default_qspecial))
                    }

                })
            } else {
                shopTitle.visibility = View.GONE
                shopImage.visibility = View.GONE
            }

            // The divider is visible if the shop image, shop title or view count is visible. The
            // shop image and title are always toggled together, so in effect the shop title and
            // the view count decide it.
            if (shopImage.visibility == View.GONE) {
                if (shopTitle.visibility == View.GONE) {
                    if (viewCount.visibility == View.GONE) {
                        bottomLine.visibility = View.GONE
                    } else {
                        bottomLine.visibility = View.VISIBLE
                    }
                } else {
                    bottomLine.visibility = View.VISIBLE
                }
            } else {
                bottomLine.visibility = View.VISIBLE
            }

            // The listener is reassigned on every bind, so a recycled row opens the current item's
            // URL.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AppUtils.startActivityWithUrl(mContext, item.connectUrl)
                }
            })
        }
    }

    /**
     * The mask resource is decoded on every call. It is passed to
     * ImageUtils.compositeDrawableWithMask with a width and height of 26dp converted to pixels,
     * and the result is shown.
     */
    fun setSellerImage(imageView: ImageView, loadedImage: Bitmap?) {
        imageView.setImageBitmap(ImageUtils.compositeDrawableWithMask(loadedImage, BitmapFactory.decodeResource(mContext.resources, R.drawable.shop_112_mask), AppUtils.dipToPx(mContext, 26F), AppUtils.dipToPx(mContext, 26F)))
    }
}
