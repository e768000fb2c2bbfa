/*
 * Binds one shop-live entry: a seller header with icon, display name, info tag and location, plus
 * the first product in the entry's goods list with its image, name and price. bind stores the
 * seller shop link and the product link in fields. onClick is shared by every view registered in
 * init and reads those fields later to choose a destination. Taps on the location instead build a
 * shop-search URL from the location text currently shown.
 */
package net.sytador.common.shopping.main.holdersQB

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ShopLiveItem
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SellerShopInfoTag
import net.sytador.qlibrary.utils.UriHelper

class ShopLiveItemDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val mSellerLayout: ConstraintLayout = itemView.findViewById(R.id.shop_live_seller_layout)
    private val mSellerIcon: ImageView = itemView.findViewById(R.id.shop_live_seller_icon)
    private val mSellerTitle: TextView = itemView.findViewById(R.id.shop_live_seller_title)
    private val mSellerInfo: SellerShopInfoTag = itemView.findViewById(R.id.shop_live_seller_info)
    private val mLocalName: TextView = itemView.findViewById(R.id.shop_live_local_name)
    private val mItemImage: ImageView = itemView.findViewById(R.id.shop_live_item_image)
    private val mItemTitle: TextView = itemView.findViewById(R.id.shop_live_item_title)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.shop_live_sell_price)
    private val mItemLayout: ConstraintLayout = itemView.findViewById(R.id.shop_live_detail_view)

    /**
     * Filled by bind and read by onClick; they stay empty until bind runs, and seller and item
     * taps do nothing until then.
     */
    private var mSellerShopLink = ""
    private var mAction = ""

    init {
        mItemLayout.setOnClickListener(this)
        mLocalName.setOnClickListener(this)
        mSellerTitle.setOnClickListener(this)
        mSellerIcon.setOnClickListener(this)
        mSellerInfo.setOnClickListener(this)
        mSellerLayout.setOnClickListener(this)
    }

    /**
     * Requires goodsList to hold at least one entry; only the first is read and the rest are
     * ignored.
     */
    fun bind(item: ShopLiveItem) {
        var sellerShopInfo = item.sellerShopInfo
        var result = item.goodsList[0]
        // With no shop image URL, a bundled default drawable is shown instead of loading through
        // Glide.
        if (!TextUtils.isEmpty(sellerShopInfo.dealerShopImageUrl)) {
            Qoo10GlideImageLoader.displayImageLoadingCenterCrop(itemView.context, sellerShopInfo.dealerShopImageUrl, mSellerIcon, CommApplication.getGlideDisplayImageOptions(R.drawable.img_shop_default));
        } else {
            mSellerIcon.setImageResource(R.drawable.img_seller_shop_default)
        }

        // Name priority: nickname, then the masked login ID, then the seller's customer name.
        if (!TextUtils.isEmpty(sellerShopInfo.nickname)) {
            mSellerTitle.text = sellerShopInfo.nickname
        } else if(!TextUtils.isEmpty(sellerShopInfo.loginId)) {
            // Example: login ID "abcdef" becomes "abc***"; the lookbehind needs three characters
            // before a match, so IDs of three characters or fewer are shown unchanged.
            var loginId = sellerShopInfo.loginId
            // Masks every character after the first three
            var nickname = loginId!!.replace("(?<=.{3})." .toRegex(), "*")
            mSellerTitle.text = nickname
        } else {
            mSellerTitle.text = sellerShopInfo.sellerCustNm
        }

        mSellerInfo.bind(sellerShopInfo);

        if(!TextUtils.isEmpty(sellerShopInfo.simpleAddr)) {
            mLocalName.visibility = View.VISIBLE
            mLocalName.text = sellerShopInfo.simpleAddr

            val simpleAddrType: String? = sellerShopInfo.simpleAddrType
            // A NATION address type, compared case-insensitively, removes the tap handler so a
            // country-level location opens no search; any other type re-attaches it, since a
            // recycled holder may have had it cleared.
            if (!TextUtils.isEmpty(simpleAddrType) && "NATION".equals(simpleAddrType, true)) {
                mLocalName.setOnClickListener(null)
            } else {
                mLocalName.setOnClickListener(this)
            }
        } else {
            // INVISIBLE keeps the row's space reserved when there is no address.
            mLocalName.visibility = View.INVISIBLE
        }


        Qoo10GlideImageLoader.displayImage(itemView.context, result.m4SImageUrl, mItemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), result.isAdultGoods)
        mItemTitle.text = result.gdNm

        val dispType = result.wholesaleDispType
        // The price uses the dailydeal goods type; the sold-out flag is passed through, while the
        // auction flag is always false here.
        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, result, PriceUtils.GoodsType.dailydeal)

        mSellPrice.setSellPriceTextByDispType(sellPrice, result.isSoldOut, false, dispType)

        // Stored for onClick so that taps open the links of the current binding, not links
        // captured when the holder was created.
        mSellerShopLink = sellerShopInfo.shortDomain
        mAction = result.linkUrl
    }

    private fun maskSellerIcon(source: Bitmap) {
        mSellerIcon.post {
            val mask = BitmapFactory.decodeResource(itemView.context.resources, R.drawable.shop_112_mask)
            val dstWidth = AppUtils.dipToPx(itemView.context, 28f)
            val dstHeight = AppUtils.dipToPx(itemView.context, 28f)
            val maskedIconBitmap = ImageUtils.compositeDrawableWithMask(source, mask, dstWidth, dstHeight)
            mSellerIcon.setImageBitmap(maskedIconBitmap)
        }
    }

    /**
     * Dispatches by identity against the views registered in init; any other view is ignored.
     */
    override fun onClick(v: View) {
        if (v == mItemLayout) {
            if (!TextUtils.isEmpty(mAction)) {
                AppUtils.startActivityWithUrl(itemView.context, mAction)
            }
        } else if (v == mLocalName) {
            // Reads the text on screen rather than the bound model, so the search query is
            // whatever location was last shown.
            if (!TextUtils.isEmpty(mLocalName.text)) {
                val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
                val liveShopSearchUrl = "$webSiteUrl/gmkt.inc/Mobile/Live/Store/ShopSearch.aspx"
                val uriHelper = UriHelper(liveShopSearchUrl)
                // Example: text "Seoul" yields the ShopSearch.aspx URL on the current web site
                // with a simple_addr parameter carrying "Seoul".
                uriHelper.addParameter("simple_addr", mLocalName.text.toString(), true)
                AppUtils.startActivityWithUrl(itemView.context, uriHelper.uri.toString())
            }
        } else if (v == mSellerLayout || v == mSellerTitle || v == mSellerIcon || v == mSellerInfo) {
            if (!TextUtils.isEmpty(mSellerShopLink)) {
                AppUtils.startActivityWithUrl(itemView.context, mSellerShopLink)
            }
        }
    }
}
