/*
 * Displays one best-seller item's price and image. A tap records tracking data, opens the item's
 * link with a banner_no parameter added, and then calls onDismiss on the listener. The tracking
 * page number and value are chosen once in init from the listener's API params. Because of that,
 * every item bound to this holder reports the same tracking pair.
 */
package net.sytador.common.shopping.main.holders

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboApiParams
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QooboListener
import net.sytador.common.views.SquareImageView
import net.sytador.qlibrary.utils.UriHelper

class QooboBestSellerItemViewHolder(
    itemView: View,
    private val mContext: Context,
    private val listener: QooboListener
) : RecyclerView.ViewHolder(itemView) {

    private val mGdPrice: CellItemTextView
    private val mGdImage: SquareImageView

    private var pageNo: String? = null
    private var pageValue: String? = null

    private val mBannerNo: String
    private val mApiParams: QooboApiParams?

    init {
        mGdPrice = itemView.findViewById(R.id.price_text)
        mGdImage = itemView.findViewById(R.id.item_image)

        // A missing banner number becomes an empty string, and banner_no is still appended to the
        // link.
        mBannerNo = listener.bannerNo ?: ""
        mApiParams = listener.apiParam
        // Referer page "585" tracks the keyword. Type "GOODS" tracks page "356" with gdNo. Every
        // other case tracks page "2757" with gdNo. With null params, that last branch gives "2757"
        // and a null value.
        if (mApiParams?.refererPageNo == "585") {
            pageNo = mApiParams?.refererPageNo
            pageValue = mApiParams?.keyword
        } else if (!TextUtils.isEmpty(mApiParams?.type) && mApiParams?.type == "GOODS") {
            pageNo = "356"
            pageValue = mApiParams?.gdNo
        } else {
            pageNo = "2757"
            pageValue = mApiParams?.gdNo
        }
    }

    fun bindData(item: SytadorSearchAPIResult?) {
        if (item == null)
            return

        // The price is computed as normal goods, and the sold-out and auction flags decide how the
        // text view shows it.
        val salePrice = PriceUtils.calculateSellPrice(mContext, item, PriceUtils.GoodsType.normal)
        mGdPrice.setSellPriceText(salePrice, item.isSoldOut, PriceUtils.isAuction(item))

        val gdImageUrl = item.m4SImageUrl
        // Without an image URL, the image view is left as it was.
        if (!TextUtils.isEmpty(gdImageUrl)) {
            Qoo10GlideImageLoader.displayImageWithCrossFade(mContext, gdImageUrl, mGdImage,
                CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), item.isAdultGoods)
        }

        // The listener is replaced on each bind, so it always captures the item bound last.
        itemView.setOnClickListener {

            // Tracking is saved before navigation, and it is saved even when the item has no link.
            PreferenceManager.getInstance(mContext).setTrackingData(pageNo, pageValue)
            val linkUrl = item.getLinkUrl()
            if (!TextUtils.isEmpty(linkUrl)) {
                val uriHelper = UriHelper(linkUrl)
                uriHelper.addParameter("banner_no", mBannerNo, true)
                val urlString = uriHelper.uri.toString()
                AppUtils.startActivityWithUrl(itemView.context, urlString)
            }

            // onDismiss runs whether or not a link was opened.
            listener.onDismiss()

        }
    }

}
