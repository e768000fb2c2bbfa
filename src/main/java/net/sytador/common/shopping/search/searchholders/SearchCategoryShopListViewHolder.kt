/*
 * Renders one search-result row that pairs a seller header with a single product, and sends taps
 * either to the seller or product pages or to a wish-list toggle. The constructor looks up each
 * child view once, sets backgrounds that depend on the service nation, and registers this holder
 * as the click listener. bind then fills the views and stores the seller link, product link and
 * wish payload in mutable fields. onClick reads only those fields, so a tap reflects the most
 * recent bind. Because holders are recycled, bind sets each visibility and background it touches
 * on both branches.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.SellerShopInfo
import net.sytador.common.jsonentity.TodayWishList
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.SellerShopInfoTag
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView

class SearchCategoryShopListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val mContext: Context = itemView.context

    private val mSellerLayout: View = itemView.findViewById(R.id.category_shop_seller_view)
    private val mSellerImage: ImageView = itemView.findViewById(R.id.category_shop_seller_icon)
    private val mSellerTitle: TextView = itemView.findViewById(R.id.category_shop_seller_title)
    private val mSellerInfoTag: SellerShopInfoTag = itemView.findViewById(R.id.seller_shop_info)
    private val mSellerLocalName: TextView = itemView.findViewById(R.id.category_shop_local_name)
    private val mImageView: SquareImageView = itemView.findViewById(R.id.category_shop_list_image)
    private val mTitleTextView: TextView = itemView.findViewById(R.id.category_shop_title)
    private val shipNation: TextView = itemView.findViewById(R.id.ship_nation)
    private val shipNationDivider: View = itemView.findViewById(R.id.nation_divider)
    private val freeDelivery: ShippingPriceTag = itemView.findViewById(R.id.free_delivery)
    private val deliveryDivider: View = itemView.findViewById(R.id.delivery_divider)
    private val quickFlag: QuickTag = itemView.findViewById(R.id.quick_delivery)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.category_shop_sell_price)
    private val mRetailPrice: CellItemTextView = itemView.findViewById(R.id.category_shop_retail_price)
    private val mWishButton: ImageButton = itemView.findViewById(R.id.category_shop_wish_button)
    private val mDivider: View = itemView.findViewById(R.id.category_shop_divider)

    private var mItemLink: String = ""
    /**
     * Seller shop link from the last bind; when it is empty, taps on the seller header do nothing.
     */
    private var mSellerShopLink: String = ""
    /**
     * Product link from the last bind, opened when the row itself is tapped; when it is empty, the
     * tap does nothing.
     */
    private var mAction: String = ""
    /**
     * Wish payload built in bind; it is null until the first bind, so a wish tap before then is
     * ignored.
     */
    private var wishData: TodayWishList.TodaysWishItem? = null

    init {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mSellerLocalName.setBackgroundResource(R.drawable.tag_bg32)
        } else {
            mSellerLocalName.setBackgroundResource(R.drawable.bg_rounding_edge_local)
        }

        // The rounded background together with clipToOutline clips the product image to the
        // drawable's outline; the cast throws if the resource is not a GradientDrawable.
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.bg_rounding_edge_white) as GradientDrawable
        mImageView.background = drawable
        mImageView.clipToOutline = true

        // Six views share this listener, and onClick tells them apart by identity.
        itemView.setOnClickListener(this)
        mSellerLayout.setOnClickListener(this)
        mSellerTitle.setOnClickListener(this)
        mSellerImage.setOnClickListener(this)
        mSellerInfoTag.setOnClickListener(this)
        mWishButton.setOnClickListener(this)

        // Enlarge the wish button's touch area
        mWishButton.post {
            // Posted so it runs on a later pass of the UI queue; in the constructor the button has
            // not been laid out yet, so its hit rect would not reflect its real bounds.
            val parentRect = Rect()
            mWishButton.getHitRect(parentRect)

            // Pixels added on each side: a 48x48 hit rect grows to 88x88 (48 + 20 + 20).
            val touchSize = 20
            parentRect.left = parentRect.left - touchSize
            parentRect.top = parentRect.top - touchSize
            parentRect.right = parentRect.right + touchSize
            parentRect.bottom = parentRect.bottom + touchSize

            // The hit rect is in the parent's coordinates, so the delegate goes on the parent; a
            // view holds only one delegate, so this replaces any other set there. If the parent is
            // not a View, nothing is set.
            val containerView = mWishButton.parent as? View
            containerView?.touchDelegate = TouchDelegate(parentRect, mWishButton)
        }

        quickFlag.setTextVisibility(false)
    }

    @Suppress("NAME_SHADOWING")
    fun bind(sellerData: SellerShopInfo, item: SytadorSearchAPIResult) {
        setSellerLayout(sellerData)

        Qoo10GlideImageLoader.displayImage(mContext, item.m4SImageUrl, mImageView, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), item.isAdultGoods)
        mTitleTextView.text = item.gdNm

        // 상품 배송 국가
        val shipNation = item.shipFromNationCode
        // The origin nation is shown only when it is present and the delivery flag is not "FR".
        // Both views are reset in the else branch so a recycled row does not keep an earlier
        // item's origin.
        if (!shipNation.isNullOrEmpty() && !isFoodExpressDelivery(item.deliveryFlag)) {
            shipNationDivider.visibility = View.VISIBLE
            this.shipNation.visibility = View.VISIBLE
            this.shipNation.text = shipNation
        } else {
            shipNationDivider.visibility = View.GONE
            this.shipNation.visibility = View.GONE
        }

        // 상품 배송 설정
        val defaultNation = AppUtils.getFirstShipToNation(mContext)
        // Must run before the check below, because the delivery divider depends on whether this
        // call left the free-delivery tag visible.
        QShipToFlagUtils.setShipToFlag(itemView.context, freeDelivery, item, defaultNation, true)
        // The quick tag appears only for quick-delivery items that are not prime-today. The
        // divider sits between it and the free-delivery tag, so it shows only when both are
        // visible.
        if (!item.isPrimeToday && item.isQuickDelivery) {
            if (freeDelivery.visibility == View.VISIBLE) {
                deliveryDivider.visibility = View.VISIBLE
            } else {
                deliveryDivider.visibility = View.GONE
            }
            quickFlag.visibility = View.VISIBLE
        } else {
            deliveryDivider.visibility = View.GONE
            quickFlag.visibility = View.GONE
        }

        // 상품 금액 정보
        val retailPrice = PriceUtils.calculateRetailPrice(mContext, item, PriceUtils.GoodsType.timesale)
        val sellPrice = PriceUtils.calculateSellPrice(mContext, item, PriceUtils.GoodsType.normal)

        mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
        // For the QB nation the sell price is shown according to the item's wholesale display
        // type; other nations use the plain sell-price text.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mSellPrice.setSellPriceTextByDispType(sellPrice, item.isSoldOut, false, item.wholesaleDispType)
        } else {
            mSellPrice.setSellPriceText(sellPrice, item.isSoldOut, false)
        }

        // The auction number is turned into a string here and in wishData below, so the lookup in
        // onClick uses the same key as this one.
        val isWishItem = WishDataHelper.getInstance(mContext).isWishItem(item.gdNo, item.auctionNo.toString())
        if (isWishItem) {
            mWishButton.background = ContextCompat.getDrawable(mContext, R.drawable.wishicon_s)
        } else {
            mWishButton.background = ContextCompat.getDrawable(mContext, R.drawable.wishicon_h)
        }

        // Links are overwritten on every bind, so a recycled holder opens the current item's
        // pages, not those of an earlier item.
        mSellerShopLink = sellerData.brandQstoreDomain
        mAction = item.linkUrl

        val isAuction = PriceUtils.isAuction(item)
        // Snapshot of the item for the wish request; auction and adult status are passed as "Y" or
        // "N" strings.
        wishData = TodayWishList.TodaysWishItem(item.gdNo, item.calSellPrice, item.m4SImageUrl, item.auctionNo.toString(),
                if (isAuction) "Y" else "N", if (item.isAdultGoods) "Y" else "N")
    }

    /**
     * GONE removes the divider's space from the layout instead of only hiding it.
     */
    fun setDividerVisible(isVisible: Boolean) {
        if (isVisible) {
            mDivider.visibility = View.VISIBLE
        } else {
            mDivider.visibility = View.GONE
        }
    }

    /**
     * Fills the seller header: the icon with a placeholder that depends on the nation, the display
     * name, the info tag and an optional region.
     */
    private fun setSellerLayout(sellerData: SellerShopInfo) {
        // 셀러 아이콘
        val defaultResId = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) R.drawable.qb_seller_img else R.drawable.qoo10_seller_img
        Qoo10GlideImageLoader.displayImageLoadingCenterCrop(mContext, sellerData.dealerShopImageUrl, mSellerImage,
                CommApplication.getGlideDisplayImageOptions(defaultResId))

        // 셀러명
        if (!TextUtils.isEmpty(sellerData.nickname)) {
            mSellerTitle.text = sellerData.nickname
        } else if (!TextUtils.isEmpty(sellerData.loginId)) {
            // Without a nickname, the login id is masked so that each character after the third
            // becomes "*": "seller01" shows as "sel*****", and ids of three characters or fewer
            // are unchanged.
            mSellerTitle.text = sellerData.loginId.replace("(?<=.{3}).".toRegex(), "*")
        } else {
            mSellerTitle.text = sellerData.sellerCustNm
        }

        // info tag
        mSellerInfoTag.bind(sellerData)

        // 지역 표시
        if (!TextUtils.isEmpty(sellerData.simpleAddr)) {
            mSellerLocalName.visibility = View.VISIBLE
            mSellerLocalName.text = sellerData.simpleAddr
        } else {
            // INVISIBLE rather than GONE keeps the region's space, so the header layout is the
            // same whether or not a region is present.
            mSellerLocalName.visibility = View.INVISIBLE
        }
    }

    private fun isFoodExpressDelivery(deliveryFlag: String?): Boolean {
        // True only for the "FR" flag; a null flag gives false.
        return deliveryFlag != null && deliveryFlag == "FR"
    }

    override fun onClick(v: View) {
        // A tap on any part of the seller header opens the seller shop link.
        if (v === mSellerLayout || v === mSellerTitle || v === mSellerImage || v === mSellerInfoTag) {
            if (!TextUtils.isEmpty(mSellerShopLink)) {
                AppUtils.startActivityWithUrl(itemView.context, mSellerShopLink)
            }
        } else if (v === itemView) {
            if (!TextUtils.isEmpty(mAction)) {
                AppUtils.startActivityWithUrl(itemView.context, mAction)
            }
        } else if (v == mWishButton) {
            // The wish state is read again at tap time instead of being taken from bind, so the
            // toggle acts on the current stored state.
            wishData?.let {
                val isWishItem = WishDataHelper.getInstance(mContext).isWishItem(it.gd_no, it.auctionNo)
                // An anonymous subclass whose callbacks show a short popup over the tapped button
                // and swap its icon. requestAddOrRemoveWishItem receives the state read above
                // together with the payload.
                val wishItemApiUtils = object : WishItemApiUtils() {
                    override fun onAddWishItem() {
                        AnimationPopup.makePopup(mContext, 1500L)
                                .setPopupImage(R.drawable.wishicon_addbg)
                                .setPopupText(mContext.getString(R.string.added))
                                .setAnimType(0)
                                .show(v)

                        // The icon changes here, inside the callback, not at the moment the button
                        // is tapped.
                        v.background = ContextCompat.getDrawable(mContext, R.drawable.wishicon_s)
                    }

                    override fun onRemoveWishItem() {
                        AnimationPopup.makePopup(mContext, 1500L)
                                .setPopupImage(R.drawable.wishicon_removebg)
                                .setPopupText(mContext.getString(R.string.removed))
                                .setAnimType(0)
                                .show(v)

                        v.background = ContextCompat.getDrawable(mContext, R.drawable.wishicon_h)
                    }
                }
                wishItemApiUtils.requestAddOrRemoveWishItem(mContext, isWishItem, it)
            }
        }
    }
}
