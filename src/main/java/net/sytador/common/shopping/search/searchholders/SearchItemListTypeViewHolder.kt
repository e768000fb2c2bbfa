/*
 * Binds one product search result into a list-style row and handles taps on it. The constructor
 * looks up the row's child views once and installs the click handlers. The three-argument bindData
 * then fills those views from a SytadorSearchAPIResult on every bind. Several branches depend on
 * the active service nation: QB changes the tag text, the unit line and the sell-price display,
 * and SG enables the alcohol flag. Binding saves the item link and the seller minishop link in
 * fields that the row and shop-name handlers read when tapped, and the wish button gets a new
 * listener on each bind that reports to the SearchListener.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ImageTextView
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

/**
 * View holder for a list-layout search result row; all binding goes through the three-argument
 * bindData.
 */
class SearchItemListTypeViewHolder(itemView: View, viewType: Int, listener: SearchListener) : BaseRecyclerViewHolder(itemView), DataBindable<SytadorSearchAPIResult> {

    private lateinit var listImage: SquareImageView
    private lateinit var couponImage: TextView
    private lateinit var gdRecommendCount: TextView
    private lateinit var gdName: ImageTextView
    private lateinit var gdRetailPrice: CellItemTextView
    private lateinit var gdSellPrice: CellItemTextView
    private lateinit var unitItem: UnitItemView
    private lateinit var freeDelivery: ShippingPriceTag
    private lateinit var starCount: ImageView
    private lateinit var alcoholFlag: ImageView
    private lateinit var shipNationDivider: View
    private lateinit var shipNation: TextView
    private lateinit var quickFlag: TextView
    private lateinit var deliveryDivider: View
    private lateinit var mAddWishBtn: ImageButton
    private val mListener: SearchListener
    private lateinit var mSellerShopName: TextView

    private var mSellerUrl: String? = null // 미니샵 URL
    private var mItemUrl: String? = null //아이템 URL

    private val mContext: Context

    private var item: SytadorSearchAPIResult? = null
    private var lastDeliveryNationCode: String? = null

    /**
     * Runs once per holder, not per bind. The two click handlers read mItemUrl and mSellerUrl only
     * when tapped, so they follow whatever the latest bindData stored, and an empty value makes
     * the tap do nothing.
     */
    init {
        mContext = itemView.context

        listImage = findViewById(R.id.list_image) as SquareImageView
        couponImage = findViewById(R.id.coupon_image) as TextView
        gdRecommendCount = findViewById(R.id.recommendcount_text) as TextView
        gdName = findViewById(net.sytador.shopping.sg.R.id.title_text) as ImageTextView
        gdRetailPrice = findViewById(R.id.retailprice_text) as CellItemTextView
        gdSellPrice = findViewById(R.id.sellprice_text) as CellItemTextView
        unitItem = findViewById(net.sytador.shopping.sg.R.id.unit_text) as UnitItemView
        freeDelivery = findViewById(net.sytador.shopping.sg.R.id.free_delivery) as ShippingPriceTag
        starCount = findViewById(R.id.star_image) as ImageView
        alcoholFlag = itemView.findViewById(R.id.alcohol_flag_list)
        shipNationDivider = itemView.findViewById(net.sytador.shopping.sg.R.id.nation_divider)
        shipNation = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation)
        quickFlag = itemView.findViewById(net.sytador.shopping.sg.R.id.quick_delivery)
        deliveryDivider = itemView.findViewById(net.sytador.shopping.sg.R.id.delivery_divider)
        mAddWishBtn = itemView.findViewById(R.id.btn_wish_add)
        mListener = listener

        mSellerShopName = itemView.findViewById(R.id.search_item_list_seller_shop_name)

        // The view type passed in is kept on the row's tag.
        itemView.tag = viewType
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(mItemUrl))
                    startWebActivity(mItemUrl)
            }
        })

        mSellerShopName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(mSellerUrl))
                    startWebActivity(mSellerUrl)
            }
        })

    }

    fun setLastDeliveryNationCode(lastDeliveryNationCode: String?) {
        this.lastDeliveryNationCode = lastDeliveryNationCode
    }

    /**
     * A null item hides the whole row with GONE and skips every other step. Otherwise each view is
     * set on every call, because a recycled holder still shows the previous item's state.
     */
    fun bindData(position: Int, item: SytadorSearchAPIResult?, shipTo: String?) {
        this.item = item

        if (item != null) {
            itemView.visibility = View.VISIBLE
            Qoo10GlideImageLoader.displayImage(mContext, item.m4SImageUrl, listImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), this.item!!.isAdultGoods)

            // A count of zero hides the label with INVISIBLE, so it still takes up its space. Any
            // other count is formatted with grouping and a trailing space, for example 1234
            // becomes "1,234 " under the default locale.
            if (this.item!!.recommendCnt == 0) {
                gdRecommendCount.visibility = View.INVISIBLE
            } else {
                gdRecommendCount.visibility = View.VISIBLE
                gdRecommendCount.text = String.format("%,d ", this.item!!.recommendCnt)
            }

            // The wholesale display type is read only under the QB nation; elsewhere an empty
            // string goes to the title tags and to nothing else.
            var wholesaleDispType = ""
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
                wholesaleDispType = this.item!!.getWholesaleDispType()

            gdName.initTagText(this.item!!.auctionKind, this.item!!.basisType, this.item!!.gdNm, this.item!!.isGlobal, this.item!!.isPremium, wholesaleDispType)

            // The wish state is read once here, and the listener below passes that value along
            // with the position from this bind.
            val isAddWish = WishDataHelper.getInstance(mContext).isWishItem(this.item)

            if (isAddWish) {
                mAddWishBtn.setImageResource(R.drawable.wishicon_s)
            } else {
                mAddWishBtn.setImageResource(R.drawable.wish_btn)
            }
            mAddWishBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mListener.onAddedWishItem(position, isAddWish, this@SearchItemListTypeViewHolder.item)
                }
            })

            // The computed sell price is shared by the retail price text and the QB sell-price and
            // unit display below.
            val calculateSellPrice = PriceUtils.calculateSellPrice(mContext, this.item, PriceUtils.GoodsType.normal)
            // A reward item shows its reward price in the retail slot and hides the unit line; any
            // other item shows the retail price against the sell price.
            if (this.item!!.isRewardItem()) {
                gdRetailPrice.visibility = View.VISIBLE
                unitItem.visibility = View.GONE
                val rewardPrice = PriceUtils.getRewardPrice(mContext, this.item!!.shareRewardPrice, this.item!!.totalRewardAmount)
                gdRetailPrice.setRewardPriceText(rewardPrice)
            } else {
                gdRetailPrice.visibility = View.VISIBLE
                val retailPrice = PriceUtils.calculateRetailPrice(mContext, this.item, PriceUtils.GoodsType.normal)
                gdRetailPrice.setRetailPriceText(retailPrice, calculateSellPrice, true)
            }
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                // This call decides the unit view's visibility, so the check below has to come
                // after it. A visible unit line hides the retail price, so the two never show
                // together under QB.
                unitItem.setUnitTextForQuuBe(this.item, calculateSellPrice) //unit 는 type 에 상관없이 set
                if (unitItem.visibility == View.VISIBLE) {
                    gdRetailPrice.visibility = View.GONE
                }
                gdSellPrice.setSellPriceTextByDispType(calculateSellPrice, this.item!!.isSoldOut, PriceUtils.isAuction(item), wholesaleDispType)
            } else {
                gdSellPrice.setSellPrice2(mContext, item)
            }
            // The coupon label depends only on the item's seller_coupon flag.
            couponYN(couponImage, this.item!!, gdRetailPrice)

            val shipFromNationCode = this.item!!.shipFromNationCode
            // The ship-from nation code is shown only when it is non-empty and the delivery flag
            // is not the food express flag; otherwise the text is cleared along with hiding it.
            if (!TextUtils.isEmpty(shipFromNationCode) && !isFoodExpressDelivery(this.item!!.deliveryFlag)) {
                shipNationDivider.visibility = View.VISIBLE
                shipNation.visibility = View.VISIBLE
                shipNation.text = shipFromNationCode
            } else {
                shipNationDivider.visibility = View.GONE
                shipNation.visibility = View.GONE
                shipNation.text = ""
            }
            // star rating drawables are consecutive resource ids starting at this base id
            starCount.setImageResource(R.drawable.star00_s + AppUtils.getGoodsAvgPointToStarCount(this.item!!.goodsAvgPoint))

            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                if (this.item!!.isAlcoholAgeCheck) {
                    alcoholFlag.visibility = View.VISIBLE
                } else {
                    alcoholFlag.visibility = View.GONE
                }
            } else {
                alcoholFlag.visibility = View.GONE
            }

            // The quick-delivery flag shows only for a quick-delivery item that is not prime
            // today. Its divider follows the shipping tag's visibility as it stands here, before
            // setShipToFlag below updates the tag.
            if (!this.item!!.isPrimeToday) {
                if (this.item!!.isQuickDelivery) {
                    if (freeDelivery.visibility == View.VISIBLE) {
                        deliveryDivider.visibility = View.VISIBLE
                    } else {
                        deliveryDivider.visibility = View.INVISIBLE
                    }
                    quickFlag.visibility = View.VISIBLE
                } else {
                    deliveryDivider.visibility = View.INVISIBLE
                    quickFlag.visibility = View.INVISIBLE
                }
            } else {
                deliveryDivider.visibility = View.INVISIBLE
                quickFlag.visibility = View.INVISIBLE
            }


            QShipToFlagUtils.setShipToFlag(mContext, freeDelivery, item, shipTo, true)

            // Without a nickname the shop name and its URL are cleared, so tapping the name does
            // nothing for this item.
            if (!TextUtils.isEmpty(item.nickName)) { // minishop
                mSellerShopName.text = this.item!!.nickName
                mSellerUrl = this.item!!.getMinishopUrl()
            } else {
                mSellerShopName.text = ""
                mSellerUrl = ""
            }
            // A null or empty link becomes "", which the row click handler treats as no link.
            mItemUrl = if (TextUtils.isEmpty(this.item!!.linkUrl)) "" else item.linkUrl //아이템 링크

        } else {
            itemView.visibility = View.GONE
        }
    }

    private fun compareQs(qs: String?): Boolean {
        val qsInt = Integer.parseInt(qs)
        return 0 < qsInt
    }

    /**
     * Only the exact value "FR" counts; null or any other flag returns false.
     */
    private fun isFoodExpressDelivery(flag: String?): Boolean {
        return if (flag != null) flag == "FR" else false
    }

    /**
     * Shows the coupon label when seller_coupon is true and hides it with GONE otherwise.
     */
    private fun couponYN(couponView: TextView, `object`: SytadorSearchAPIResult, retailTextView: CellItemTextView) {
        if (`object`.seller_coupon) {
            couponView.visibility = View.VISIBLE
        } else {
            couponView.visibility = View.GONE
        }
    }

    override fun bindData(data: SytadorSearchAPIResult?) {

    }

}
