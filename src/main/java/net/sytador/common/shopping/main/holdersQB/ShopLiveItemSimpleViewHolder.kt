/*
 * Shows one live-shop card in a RecyclerView: a seller header (icon, name, info tag, local area)
 * above up to three goods tiles, each with an image and a price. bind() fills the views from a
 * ShopLiveItem and stores the seller link and each tile's link in fields, and setItem() fills one
 * tile by its slot index. The holder is the single click listener for all tappable views.
 * onClick() reads the stored links, so it acts on whatever the latest bind() wrote.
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
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.ShopLiveItem
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ImageUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.SellerShopInfoTag
import net.sytador.qlibrary.utils.UriHelper

class ShopLiveItemSimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    /**
     * The views are looked up once per holder and reused across every bind, so each bind must set
     * visibility and text explicitly rather than rely on defaults.
     */
    private val mSellerLayout: ConstraintLayout = itemView.findViewById(R.id.shop_live_seller_layout)
    private val mSellerIcon: ImageView = itemView.findViewById(R.id.shop_live_seller_icon)
    private val mSellerTitle: TextView = itemView.findViewById(R.id.shop_live_seller_title)
    private val mSellerInfo: SellerShopInfoTag = itemView.findViewById(R.id.shop_live_seller_info)
    private val mLocalName: TextView = itemView.findViewById(R.id.shop_live_local_name)

    private val mItemLayout1: ConstraintLayout = itemView.findViewById(R.id.shop_live_item_layout1)
    private val mItemLayout2: ConstraintLayout = itemView.findViewById(R.id.shop_live_item_layout2)
    private val mItemLayout3: ConstraintLayout = itemView.findViewById(R.id.shop_live_item_layout3)

    private val mItemImage1: ImageView = itemView.findViewById(R.id.shop_live_item1)
    private val mItemImage2: ImageView = itemView.findViewById(R.id.shop_live_item2)
    private val mItemImage3: ImageView = itemView.findViewById(R.id.shop_live_item3)
    private val mSellPrice1: CellItemTextView = itemView.findViewById(R.id.shop_live_item_price1)
    private val mSellPrice2: CellItemTextView = itemView.findViewById(R.id.shop_live_item_price2)
    private val mSellPrice3: CellItemTextView = itemView.findViewById(R.id.shop_live_item_price3)
    private val mSellBlindPrice1: CellItemTextView = itemView.findViewById(R.id.shop_live_blind_item_price1)
    private val mSellBlindPrice2: CellItemTextView = itemView.findViewById(R.id.shop_live_blind_item_price2)
    private val mSellBlindPrice3: CellItemTextView = itemView.findViewById(R.id.shop_live_blind_item_price3)

    /**
     * These links are written by bind() and setItem() and read only by onClick(); starting empty
     * means a tap before the first bind opens nothing.
     */
    private var mSellerShopLink = ""
    private var mAction1 = ""
    private var mAction2 = ""
    private var mAction3 = ""

    /**
     * Every tappable view shares this one listener, and onClick() tells them apart by comparing
     * view identity.
     */
    init {
        mItemLayout1.setOnClickListener(this)
        mItemLayout2.setOnClickListener(this)
        mItemLayout3.setOnClickListener(this)

        mLocalName.setOnClickListener(this)
        mSellerTitle.setOnClickListener(this)
        mSellerIcon.setOnClickListener(this)
        mSellerInfo.setOnClickListener(this)
        mSellerLayout.setOnClickListener(this)
    }

    /**
     * Because the holder is recycled, every view that a previous item may have changed is reset
     * here: icon, title, address visibility, address listener, tile visibility and the seller
     * link.
     */
    fun bind(item: ShopLiveItem) {
        val dealerInfo = item.sellerShopInfo
        val goodsList = item.goodsList

        // With a URL, Glide loads it center-cropped and uses img_shop_default as its placeholder
        // or error image; with no URL, a different default, img_seller_shop_default, is set
        // directly.
        if (!TextUtils.isEmpty(dealerInfo.dealerShopImageUrl)) {
            Qoo10GlideImageLoader.displayImageLoadingCenterCrop(itemView.context, dealerInfo.dealerShopImageUrl, mSellerIcon, CommApplication.getGlideDisplayImageOptions(R.drawable.img_shop_default))
        } else {
            mSellerIcon.setImageResource(R.drawable.img_seller_shop_default)
        }
        // The title uses the first non-empty of nickname, masked loginId and sellerCustNm. For
        // example, loginId "abcdef" shows as "abc***", and an id of three characters or fewer is
        // shown unchanged.
        if (!TextUtils.isEmpty(dealerInfo.nickname)) {
            mSellerTitle.text = dealerInfo.nickname
        } else if (!TextUtils.isEmpty(dealerInfo.loginId)) {
            // 앞 3자리 이후는 * 로 마스킹
            mSellerTitle.text = dealerInfo.loginId?.replace("(?<=.{3}).".toRegex(), "*")
        } else {
            mSellerTitle.text = dealerInfo.sellerCustNm
        }
        mSellerInfo.bind(dealerInfo)
        // An empty address hides the label with INVISIBLE rather than GONE, so the header keeps
        // its layout space.
        if (!TextUtils.isEmpty(dealerInfo.simpleAddr)) {
            mLocalName.visibility = View.VISIBLE
            mLocalName.text = dealerInfo.simpleAddr
            val addrType = dealerInfo.simpleAddrType
            // A "NATION" address type, matched case-insensitively, removes the click listener. Any
            // other type re-registers it, because a recycled holder may have had it removed by an
            // earlier item.
            if (!TextUtils.isEmpty(addrType) && "NATION".equals(addrType, ignoreCase = true)) {
                mLocalName.setOnClickListener(null)
            } else {
                mLocalName.setOnClickListener(this)
            }
        } else {
            mLocalName.visibility = View.INVISIBLE
        }

        // At most three goods are bound, one per slot. Slots beyond the list's size are hidden.
        val itemSize = if (goodsList.size > 3) 3 else goodsList.size
        // With 5 goods, itemSize is 3 and all three slots show; with 1 good, slots 2 and 3 become
        // INVISIBLE and only setItem(goods[0], 0) runs; with an empty list, no tile shows.
        val itemLayouts = arrayOf(mItemLayout1, mItemLayout2, mItemLayout3)
        for (index in itemLayouts.indices) {
            itemLayouts[index].visibility = if (index < itemSize) View.VISIBLE else View.INVISIBLE
        }
        for (index in 0 until itemSize) {
            val goodsItem = goodsList[index]
            setItem(goodsItem, index)
        }

        // Set last, after the header views are bound; onClick() opens it only when it is
        // non-empty.
        mSellerShopLink = dealerInfo.shortDomain
    }

    /**
     * position selects tile 1, 2 or 3 for indexes 0, 1 and 2, and any other value changes nothing.
     * Each branch loads the image, passing the adult-goods flag to the loader, and computes the
     * price as a daily-deal type. It then sets the regular price text and stores the tile's link.
     */
    private fun setItem(item: SytadorSearchAPIResult, position: Int) {
        // wholesaleDispType 이 P 이면 일반 가격을 숨기고 블라인드 가격을 보여줌
        val wholesaleDispType = item.wholesaleDispType
        if (position == 0) {
            Qoo10GlideImageLoader.displayImage(itemView.context, item.m4SImageUrl, mItemImage1, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), item.isAdultGoods)
            val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
            mSellPrice1.text = PriceUtils.getCurrencyPrice(itemView.context, sellPrice, wholesaleDispType)
            // For "P", matched case-insensitively, the blind price view gets the same formatted
            // text and becomes visible while the regular one turns INVISIBLE. Any other value,
            // including null, shows the regular price and hides the blind one. Both visibilities
            // are set in every case because the views are reused.
            if ("P".equals(wholesaleDispType, ignoreCase = true)) {
                mSellPrice1.visibility = View.INVISIBLE
                mSellBlindPrice1.visibility = View.VISIBLE
                mSellBlindPrice1.text = PriceUtils.getCurrencyPrice(itemView.context, sellPrice, wholesaleDispType)
            } else {
                mSellPrice1.visibility = View.VISIBLE
                mSellBlindPrice1.visibility = View.INVISIBLE
            }
            mAction1 = item.linkUrl
        } else if (position == 1) {
            Qoo10GlideImageLoader.displayImage(itemView.context, item.m4SImageUrl, mItemImage2, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), item.isAdultGoods)
            val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
            mSellPrice2.text = PriceUtils.getCurrencyPrice(itemView.context, sellPrice, wholesaleDispType)
            if ("P".equals(wholesaleDispType, ignoreCase = true)) {
                mSellPrice2.visibility = View.INVISIBLE
                mSellBlindPrice2.visibility = View.VISIBLE
                mSellBlindPrice2.text = PriceUtils.getCurrencyPrice(itemView.context, sellPrice, wholesaleDispType)
            } else {
                mSellPrice2.visibility = View.VISIBLE
                mSellBlindPrice2.visibility = View.INVISIBLE
            }
            mAction2 = item.linkUrl
        } else if (position == 2) {
            Qoo10GlideImageLoader.displayImage(itemView.context, item.m4SImageUrl, mItemImage3, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), item.isAdultGoods)
            val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
            mSellPrice3.text = PriceUtils.getCurrencyPrice(itemView.context, sellPrice, wholesaleDispType)
            if ("P".equals(wholesaleDispType, ignoreCase = true)) {
                mSellPrice3.visibility = View.INVISIBLE
                mSellBlindPrice3.visibility = View.VISIBLE
                mSellBlindPrice3.text = PriceUtils.getCurrencyPrice(itemView.context, sellPrice, wholesaleDispType)
            } else {
                mSellPrice3.visibility = View.VISIBLE
                mSellBlindPrice3.visibility = View.INVISIBLE
            }
            mAction3 = item.linkUrl
        }
    }

    /**
     * The work is posted to the icon's message queue, so it runs later on the UI thread. It
     * decodes the mask resource, combines it with the given bitmap at 28dp by 28dp converted to
     * pixels, and shows the result in the icon.
     */
    private fun maskSellerIcon(bitmap: Bitmap) {
        mSellerIcon.post {
            val mask = BitmapFactory.decodeResource(itemView.context.resources, R.drawable.shop_112_mask)
            val mixture = ImageUtils.compositeDrawableWithMask(bitmap, mask, AppUtils.dipToPx(itemView.context, 28F), AppUtils.dipToPx(itemView.context, 28F))
            mSellerIcon.setImageBitmap(mixture)
        }
    }

    /**
     * Tile taps open the link stored for that slot, and an empty link does nothing.
     */
    override fun onClick(v: View) {
        if (v == mItemLayout1) {
            if (!TextUtils.isEmpty(mAction1)) {
                AppUtils.startActivityWithUrl(itemView.context, mAction1)
            }
        } else if (v == mItemLayout2) {
            if (!TextUtils.isEmpty(mAction2)) {
                AppUtils.startActivityWithUrl(itemView.context, mAction2)
            }
        } else if (v == mItemLayout3) {
            if (!TextUtils.isEmpty(mAction3)) {
                AppUtils.startActivityWithUrl(itemView.context, mAction3)
            }
        } else if (v == mLocalName) {
            if (!TextUtils.isEmpty(mLocalName.text)) {
                val urlStr = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Live/Store/ShopSearch.aspx"
                val uriHelper = UriHelper(urlStr)
                uriHelper.addParameter("simple_addr", mLocalName.text.toString(), true)
                AppUtils.startActivityWithUrl(itemView.context, uriHelper.uri.toString())
            }
        } else if ((v == mSellerLayout || v == mSellerTitle || v == mSellerIcon || v == mSellerInfo) && !TextUtils.isEmpty(mSellerShopLink)) {
            AppUtils.startActivityWithUrl(itemView.context, mSellerShopLink)
        }
    }
}
