/*
 * Fills one search-result row from a SytadorSearchAPIResult: image, recommendation count, tagged
 * name, reward or retail price, sell price, coupon badge, wish button, shipping origin, star
 * rating, delivery badges and seller shop name. The constructor looks up every child view once and
 * wires the seller-name click. bindData(position, result) then rebinds every view and click
 * listener for each row, setting each visibility both ways so a recycled holder keeps nothing from
 * the previous row. A null result hides the whole row. mSellerUrl and item are shared between
 * bindData and the click listeners, which read them when clicked.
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
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ImageTextView
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView

class SearchItemListTypeCnHkViewHolder(itemView: View, viewType: Int, listener: SearchListener) : BaseRecyclerViewHolder(itemView), DataBindable<SytadorSearchAPIResult> {
    private val listImage: SquareImageView
    private val couponImage: TextView
    private val gdRecommendCount: TextView
    private val gdName: ImageTextView
    private val gdRetailPrice: CellItemTextView
    private val gdSellPrice: CellItemTextView
    private val freeDelivery: ShippingPriceTag
    private val starCount: ImageView
    private val quickFlag: TextView
    private val shipNation: TextView
    private val shipNationDivider: View
    private val deliveryDivider: View
    private val mAddWishBtn: ImageButton
    private val mContext: Context
    private val mSellerShopName: TextView
    /**
     * Written by bindData and read by the seller-name listener; an empty value makes that click do
     * nothing.
     */
    private var mSellerUrl: String? = null
    private val mListener: SearchListener
    /**
     * The last bound result; the row and wish listeners read this field when clicked, so they
     * always use the latest bound value.
     */
    private var item: SytadorSearchAPIResult? = null
    /**
     * Set from outside and passed to AppUtils.getShippingFromNation, so it must be set before
     * bindData to affect the shipping-origin label.
     */
    var lastDeliveryNationCode: String? = null

    init {
        mContext = itemView.context
        listImage = findViewById(R.id.list_image) as SquareImageView
        couponImage = findViewById(R.id.coupon_image) as TextView
        gdRecommendCount = findViewById(R.id.recommendcount_text) as TextView
        // Some ids come from net.sytador.shopping.sg.R rather than this module's R.
        gdName = findViewById(net.sytador.shopping.sg.R.id.title_text) as ImageTextView
        gdRetailPrice = findViewById(R.id.retailprice_text) as CellItemTextView
        gdSellPrice = findViewById(R.id.sellprice_text) as CellItemTextView
        freeDelivery = findViewById(net.sytador.shopping.sg.R.id.free_delivery) as ShippingPriceTag
        starCount = findViewById(R.id.star_image) as ImageView
        quickFlag = itemView.findViewById(net.sytador.shopping.sg.R.id.quick_delivery)
        shipNation = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation)
        shipNationDivider = itemView.findViewById(net.sytador.shopping.sg.R.id.nation_divider)
        deliveryDivider = itemView.findViewById(net.sytador.shopping.sg.R.id.delivery_divider)
        mAddWishBtn = itemView.findViewById(R.id.btn_wish_add)
        mListener = listener
        mSellerShopName = itemView.findViewById(R.id.search_item_list_seller_shop_name)
        // Registered once, but it reads mSellerUrl at click time, so it follows whichever row is
        // bound; TextUtils.isEmpty treats both null and "" as empty.
        mSellerShopName.setOnClickListener {
            if (!TextUtils.isEmpty(mSellerUrl))
                startWebActivity(mSellerUrl)
        }
        // Stores the view type on the root view's tag.
        itemView.tag = viewType
    }

    fun bindData(position: Int, sytadorSearchAPIResult: SytadorSearchAPIResult?) {
        item = sytadorSearchAPIResult
        if (sytadorSearchAPIResult != null)
        {
            itemView.visibility = View.VISIBLE
            val m4SImageUrl = sytadorSearchAPIResult.m4SImageUrl
            // The adult-goods flag is passed to the loader together with the placeholder options.
            Qoo10GlideImageLoader.displayImage(mContext, m4SImageUrl, listImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), this.item!!.isAdultGoods)

            val reCount = item!!.recommendCnt
            // INVISIBLE keeps the layout space. For example, a count of 12345 becomes "12,345 "
            // with a locale grouping separator and a trailing space.
            if (reCount == 0) {
                gdRecommendCount.visibility = View.INVISIBLE
            } else {
                gdRecommendCount.visibility = View.VISIBLE
                gdRecommendCount.text = String.format("%,d ", reCount)
            }

            // 아이템 이름.
            gdName.initTagText(item!!.auctionKind,
                    item!!.basisType, this.item!!.gdNm, false, this.item!!.isPremium!!, "")

            // Computed once because both the retail-price text and the sell-price text use it.
            val sellPrice = PriceUtils.calculateSellPrice(mContext, this.item, PriceUtils.GoodsType.normal)

            // Stays "" unless the QB nation is a target.
            var dispType: String? = ""
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                dispType = item!!.wholesaleDispType
            }

            // Reward items show the reward price in the retail-price field instead of the retail
            // price.
            if (item!!.isRewardItem) {
                val rewardPrice = PriceUtils.getRewardPrice(mContext, item!!.shareRewardPrice, this.item!!.totalRewardAmount)
                gdRetailPrice.setRewardPriceText(rewardPrice)
            } else {
                val retailPrice = PriceUtils.calculateRetailPrice(mContext, item, PriceUtils.GoodsType.normal)
                gdRetailPrice.setRetailPriceText(retailPrice, sellPrice)
            }

            // 판매가격.
            gdSellPrice.setSellPriceTextByDispType(sellPrice, item!!.isSoldOut, PriceUtils.isAuction(item), dispType)

            //쿠폰 이미지.
            couponYN(couponImage, this.item!!, this.gdRetailPrice)

            //위시리스트 추가.
            val isAddWish = WishDataHelper.getInstance(mContext).isWishItem(item)
            if (isAddWish) {
                mAddWishBtn.setImageResource(R.drawable.wishicon_s);
            } else {
                mAddWishBtn.setImageResource(R.drawable.wish_btn);
            }
            // isAddWish is captured at bind time, so the icon and the flag sent to the listener
            // change only on the next bindData.
            mAddWishBtn.setOnClickListener { mListener.onAddedWishItem(position, isAddWish, item) }

            //무료배송 관련.
            freeDelivery.initTagWithTypeInvisiblePrice(item!!.deliveryFlag, item!!.gdType)
            val shippingNation = AppUtils.getShippingFromNation(mContext, item!!.shipFromNationCode, lastDeliveryNationCode)

            // The result is compared with a localized resource string. A domestic origin hides the
            // label and its divider; otherwise the label shows the raw ship-from code, not the
            // returned name.
            if (shippingNation == mContext.resources.getString(R.string.shipping_domestic)) {
                shipNation.visibility = View.GONE
                shipNationDivider.visibility = View.GONE
            } else {
                shipNation.visibility = View.VISIBLE
                shipNation.text =  item!!.shipFromNationCode
                shipNationDivider.visibility = View.VISIBLE
            }

            //아이템 평점 관련.
            starCount.setImageResource(R.drawable.star00_s + AppUtils.getGoodsAvgPointToStarCount(item!!.goodsAvgPoint))

            // for Prime.
            if (ServiceNationType.SG == DefaultDataManager.getInstance(mContext)!!.getServiceNationType(mContext)) {
                if (item!!.isQprime) {
                    freeDelivery.initTagWithTypeQprime(item!!.deliveryFlag, item!!.gdType)
                }
            }

            // Quick delivery badge; the divider is shown only next to a visible free-delivery tag.
            if (!item!!.isPrimeToday) {
                if (item!!.isQuickDelivery) {
                    // Reads the free-delivery tag's visibility after both possible inits above, so
                    // this block must stay after them.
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
            // An empty nickname clears both the text and the URL, so a recycled row cannot open
            // the previous seller's shop.
            if (!TextUtils.isEmpty(item!!.nickName)) {
                mSellerShopName.text = item!!.nickName
                mSellerUrl = item!!.minishopUrl
            } else {
                mSellerShopName.text = ""
                mSellerUrl = ""
            }

            // 아이템 클릭 리스너.
            itemView.setOnClickListener { startWebActivity(item!!.linkUrl) }
        }
        else
            itemView.visibility = View.GONE
    }

    /**
     * True only for a positive integer; Integer.parseInt throws NumberFormatException on
     * non-numeric input.
     */
    private fun compareQs(qs: String): Boolean {
        return Integer.parseInt(qs) > 0
    }

    /**
     * Only the seller_coupon flag decides whether the badge is shown.
     */
    private fun couponYN(couponView: TextView, bsData: SytadorSearchAPIResult, retailPrice: CellItemTextView) {
        if (bsData.seller_coupon) {
            couponView.visibility = View.VISIBLE
        } else {
            couponView.visibility = View.INVISIBLE
        }
    }

    /**
     * Binding is done by the two-argument bindData; this interface overload leaves the views
     * unchanged.
     */
    override fun bindData(t: SytadorSearchAPIResult?) {
    }
}
