/*
 * Binds one search result product into a RecyclerView row and handles its taps. newInstance
 * inflates the row, the constructor looks up each child view once and hooks the seller-name tap,
 * and bindData fills the price, rating, delivery, wish and seller views from a
 * SytadorSearchAPIResult. Most views are shown or hidden in both branches so a recycled row keeps
 * nothing from its last item. The wish state lives in isWish: bindData sets it, onWishChanged
 * refreshes it, and the wish button passes it to the SectionListener with the bound position and
 * item.
 */
package net.sytador.common.shopping.main.section.result

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.section.WishItemData
import net.sytador.common.shopping.main.section.WishPayload
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ImageTextView
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class ResultItemHolder(itemView: View,
                       listener: SectionResultAdapter.SectionListener?) :
    RecyclerView.ViewHolder(itemView), WishPayload {

    /**
     * Wish state of the bound item. The wish button's click handler reads this field at tap time,
     * so an update from onWishChanged reaches the next tap without a rebind.
     */
    private var isWish: Boolean = false

    private val listImage: SquareImageView
    private val couponImage: TextView           // 쿠폰 표시

    private val gdRecommendCount: TextView
    private val gdName: ImageTextView
    private val gdRetailPrice: CellItemTextView
    private val gdSellPrice: CellItemTextView
    private val unitItem: UnitItemView

    private val mShipTag: ShippingPriceTag
    private val starCount: ImageView
    private val alcoholFlag: ImageView

    private val shipNation: TextView
    private val quickFlag: TextView
    private val deliveryDivider: View
    private val shipNationDivider: View

    private val mAddWishBtn: ImageButton
    /**
     * Nullable; when null, wish taps do nothing because addWish is reached through a safe call.
     */
    private val mListener: SectionResultAdapter.SectionListener?
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    private val mSellerShopName: TextView
    /**
     * Seller shop link of the bound item. The seller-name click handler, set once in init, reads
     * it; while it is empty, taps on the name are ignored.
     */
    private var mSellerShopUrl: String = ""

    init {
        listImage = itemView.findViewById(R.id.list_image)
        listImage.changeHeightRatio(1f)
        couponImage = itemView.findViewById(R.id.coupon_image)

        gdRecommendCount = itemView.findViewById(R.id.recommendcount_text)
        gdName = itemView.findViewById(net.sytador.shopping.sg.R.id.title_text)
        gdRetailPrice = itemView.findViewById(R.id.retailprice_text)
        gdSellPrice = itemView.findViewById(R.id.sellprice_text)
        unitItem =  itemView.findViewById(net.sytador.shopping.sg.R.id.unit_text)

        mShipTag = itemView.findViewById(net.sytador.shopping.sg.R.id.free_delivery)
        quickFlag = itemView.findViewById(net.sytador.shopping.sg.R.id.quick_delivery)
        shipNation = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation)
        starCount = itemView.findViewById(R.id.star_image)
        alcoholFlag = itemView.findViewById(R.id.alcohol_flag_list)
        deliveryDivider = itemView.findViewById(net.sytador.shopping.sg.R.id.delivery_divider)
        shipNationDivider = itemView.findViewById(net.sytador.shopping.sg.R.id.nation_divider)

        mAddWishBtn = itemView.findViewById(R.id.btn_wish_add)
        mListener = listener

        mSellerShopName = itemView.findViewById(R.id.search_item_list_seller_shop_name)
        mSellerShopName.setOnClickListener {
            if (TextUtils.isEmpty(mSellerShopUrl).not()) {
                AppUtils.startActivityWithUrl(itemView.context, mSellerShopUrl)
            }
        }
    }

    fun bindData(item: SytadorSearchAPIResult?, position: Int) {
        if (item == null) {
            return
        }

        // The background is only set here, never reset. Because RecyclerView reuses a holder only
        // for rows of the same view type, a row of another type never inherits it.
        if (itemViewType == 4) {
            itemView.setBackgroundColor(Color.parseColor("#fffef3"))
        }

        val imageUrl = item.m4SImageUrl
        // No load starts for an empty URL, so the image view keeps whatever it last showed.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(itemView.context, imageUrl, listImage,
                CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods)
        }

        gdName.text = item.gdNm

        // The sell price string is computed once and reused by the retail, unit and sell price
        // views below.
        val sellPriceWithCommas = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.normal)
        // Reward items show reward text in the retail price slot instead of a retail price. Both
        // branches make the view visible, so the QB check below can hide it again.
        if (item.isRewardItem) {
            gdRetailPrice.visibility = View.VISIBLE
            val rewardPrice = PriceUtils.getRewardPrice(itemView.context, item.shareRewardPrice, item.totalRewardAmount)
            gdRetailPrice.setRewardPriceText(rewardPrice)
        } else {
            gdRetailPrice.visibility = View.VISIBLE
            val retailPriceWithCommas = PriceUtils.calculateRetailPrice(itemView.context, item, PriceUtils.GoodsType.normal)
            gdRetailPrice.setRetailPriceText(retailPriceWithCommas, sellPriceWithCommas)
        }

        // This runs after the retail view is made visible. When the unit view ends up shown for
        // QB, the retail price is hidden, so the two never show together.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            unitItem.setUnitTextForQuuBe(item, sellPriceWithCommas)
            if (unitItem.visibility == View.VISIBLE) {
                gdRetailPrice.visibility = View.GONE
            }
        }
        gdSellPrice.setSellPriceText(sellPriceWithCommas, item.isSoldOut, PriceUtils.isAuction(item))
        couponYN(couponImage, item)

        // star drawables are consecutive resources starting at this id
        starCount.setImageResource(AppUtils.getGoodsAvgPointToStarCount(item.goodsAvgPoint) + R.drawable.star00_s)

        //goods url
        itemView.setOnClickListener {
            // The site URL and goods number are read at tap time. An empty goods number makes the
            // tap do nothing. For example, goods number 123 opens the site URL followed by
            // /gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=123.
            val defaultStr = AppInitializer.sApplicationInfo.webSiteUrl
            if (TextUtils.isEmpty(item.gdNo).not()) {
                val url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", defaultStr, item.gdNo)
                AppUtils.startActivityWithUrl(itemView.context, url)
            }
        }

        // update wish image
        isWish = WishDataHelper.getInstance(itemView.context).isWishItem(item)
        if (isWish) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s)
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn)
        }

        // Captures position as of this bind, while the wish state passed is the one held when the
        // button is tapped.
        mAddWishBtn.setOnClickListener { mListener?.addWish(position, isWish, item) }

        // alcohol age flag
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            // The alcohol flag shows only for the SG nation and only for items needing the age
            // check; every other case hides it.
            if (item.isAlcoholAgeCheck) {
                alcoholFlag.visibility = View.VISIBLE
            } else {
                alcoholFlag.visibility = View.GONE
            }
        } else {
            alcoholFlag.visibility = View.GONE
        }

        val recommendCnt = item.recommendCnt
        // A count of 0 hides the label. Otherwise grouping separators and a trailing space are
        // added, e.g. 12345 becomes "12,345 " in a locale that groups with commas.
        if (recommendCnt == 0) {
            gdRecommendCount.visibility = View.GONE
        } else {
            gdRecommendCount.visibility = View.VISIBLE
            gdRecommendCount.text = String.format("%,d ", recommendCnt)
        }

        //quick icon
        if (item.isPrimeToday.not() && item.isQuickDelivery) {
            // This reads the ship tag's visibility as it stands before setShipToFlag runs further
            // down for this item, i.e. from the previous bind or the layout's initial state.
            if (mShipTag.visibility == View.VISIBLE) {
                deliveryDivider.visibility = View.VISIBLE
            } else {
                deliveryDivider.visibility = View.INVISIBLE
            }
            quickFlag.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the space these views occupy in the layout.
            deliveryDivider.visibility = View.INVISIBLE
            quickFlag.visibility = View.INVISIBLE
        }

        //배송지
        val shipNationText = item.shipFromNationCode
        // The nation code text and its divider are shown or removed together.
        if (TextUtils.isEmpty(shipNationText).not()) {
            shipNationDivider.visibility = View.VISIBLE
            shipNation.visibility = View.VISIBLE
            shipNation.text = shipNationText
        } else {
            shipNationDivider.visibility = View.GONE
            shipNation.visibility = View.GONE
        }

        //free delivery
        QShipToFlagUtils.setShipToFlag(itemView.context, mShipTag, item, false)

        //판매자 닉네임
        if (TextUtils.isEmpty(item.nickName).not()) {
            // The shop URL is stored only alongside a non-empty nickname. An empty nickname clears
            // both, so a tap on the name does nothing.
            mSellerShopName.text = item.nickName
            mSellerShopUrl = item.minishopUrl
        } else {
            mSellerShopName.text = ""
            mSellerShopUrl = ""
        }
    }

    private fun compareQs(qs: String): Boolean {
        val qsTemp = Integer.parseInt(qs)
        return if (qsTemp > 0) {
            true
        } else false
    }

    /**
     * Shows the coupon label only when the item's seller_coupon flag is set.
     */
    private fun couponYN(couponView: TextView, item: SytadorSearchAPIResult) {
        if (item.seller_coupon) {
            couponView.visibility = View.VISIBLE
        } else {
            couponView.visibility = View.GONE
        }
    }

    /**
     * A null wish item is checked as empty goods and auction codes. Updating isWish as well as the
     * icon makes the next wish tap report the new state.
     */
    override fun onWishChanged(wishItem: WishItemData?) {
        val GoodsCode = wishItem?.gdNo ?: ""
        val auctionNo = wishItem?.auctionNo ?: ""

        isWish = WishDataHelper.getInstance(itemView.context).isWishItem(GoodsCode, auctionNo)
        if (isWish) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s)
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn)
        }
    }

    companion object {
        // for layout inflation
        @JvmStatic
        fun newInstance(parent: ViewGroup, listener: SectionResultAdapter.SectionListener?): ResultItemHolder {
            // Inflated without attaching to the parent, because RecyclerView attaches the row
            // itself.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.search_item_list, parent, false)
            return ResultItemHolder(itemView, listener)
        }
    }
}
