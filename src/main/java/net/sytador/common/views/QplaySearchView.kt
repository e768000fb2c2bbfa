/*
 * Binds one search-result cell. The constructor inflates the given layout into this RelativeLayout
 * and looks up every child view once. A caller then binds an item with either initCell or
 * initCellCnHk. Both run the image setup and setPriceSetting first, then set the title tags,
 * review count, star image, shipping tags, ship-from nation and wish button. Most display steps
 * set visibility in both branches, so a reused cell does not keep the previous item's state.
 */
package net.sytador.common.views

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper

/**
 * resourceId must name a layout that contains every ID looked up in init. Two of those IDs come
 * from net.sytador.shopping.sg.R instead of the common R.
 */
class QplaySearchView(context: Context, resourceId: Int, gdCountTextColor: Int) : RelativeLayout(context) {

    private lateinit var mSlideImage: QplayImageView
    private lateinit var gdNameText: ImageTextView
    private lateinit var retailPriceText: CellItemTextView
    private lateinit var sellPriceText: CellItemTextView
    private lateinit var unitItem: UnitItemView
    private lateinit var mShipTag: ShippingPriceTag
    private lateinit var recommendCount: TextView
    private lateinit var mShipNation: TextView
    private lateinit var mShipDivider: View
    private lateinit var mRatingView: ImageView
    private lateinit var mAddWishBtn: ImageButton
    private lateinit var mQuickDivider: View
    private lateinit var mQuickTag: QuickTag
    private lateinit var deliveryLayout: LinearLayout


    init {

        // The layout is attached to this view, so the findViewById calls below search the inflated
        // tree.
        LayoutInflater.from(context).inflate(resourceId, this, true)

        mSlideImage = findViewById(R.id.slide_image)
        gdNameText = findViewById(R.id.goods_title)
        retailPriceText = findViewById(R.id.retailprice_textview)
        sellPriceText = findViewById(R.id.sellprice_textview)
        unitItem = findViewById(net.sytador.shopping.sg.R.id.unit_text)
        mShipTag = findViewById(R.id.shipTag)
        recommendCount = findViewById(R.id.recommend_count)
        mShipNation = findViewById(net.sytador.shopping.sg.R.id.ship_nation)
        mShipDivider = findViewById(R.id.ship_divider)
        mRatingView = findViewById(R.id.star_image)
        mAddWishBtn = findViewById(R.id.btn_wish_add)
        mQuickDivider = findViewById(R.id.divider_quick)
        mQuickTag = findViewById(R.id.flag_quick)
        deliveryLayout = findViewById(R.id.delivery_layout)
    }

    /**
     * 공통
     */
    private fun displayImage(currentData: SytadorSearchAPIResult,
                             isGlobal: Boolean) {
        // The image is replaced only when the URL is non-empty; the coupon tag is set in every
        // case.
        if (!TextUtils.isEmpty(currentData.sImageUrl)) {
            mSlideImage.setImage(currentData.sImageUrl, currentData.isAdultGoods)
        }
        mSlideImage.initSearchTag(currentData.seller_coupon)
    }

    /**
     * Cn, Hk
     */
    private fun displayImageCnHk(currentData: SytadorSearchAPIResult) {
        if (!TextUtils.isEmpty(currentData.sImageUrl)) {
            mSlideImage.setImage(currentData.sImageUrl, currentData.isAdultGoods)
        }
        mSlideImage.initSearchTag(currentData.seller_coupon)
    }

    /**
     * The first matching case picks the retail line: reward item, then group buy, then auction,
     * then normal. For example, a reward item whose basisType is "GB" shows the reward price, not
     * the group-buy price. sellPrice is computed once and reused by the retail, sell and unit
     * setters.
     */
    private fun setPriceSetting(currentData: SytadorSearchAPIResult) {
        val sellPrice = PriceUtils.calculateSellPrice(context, currentData, PriceUtils.GoodsType.normal)

        when {
            currentData.isRewardItem -> {
                retailPriceText.visibility = View.VISIBLE

                val shareRewardPrice = PriceUtils.getRewardPrice(context, currentData.shareRewardPrice, currentData.totalRewardAmount)
                retailPriceText.setRewardPriceText(shareRewardPrice)
            }

            // 공동구매 상품
            "GB".equals(currentData.basisType, true) -> {
                retailPriceText.visibility = View.VISIBLE

                val groupBuyPrice = PriceUtils.calculateRetailPriceInGroupBuy(
                    context,
                    currentData,
                    PriceUtils.GoodsType.normal
                )
                retailPriceText.setRetailPriceText(groupBuyPrice, sellPrice, false)
            }


            PriceUtils.isAuction(currentData) -> {
                // INVISIBLE hides the retail price but keeps its space in the layout.
                retailPriceText.visibility = View.INVISIBLE
            }

            else -> { // RetailPrice 정상 셋팅
                retailPriceText.visibility = View.VISIBLE
                val retailPrice = PriceUtils.calculateRetailPriceWithoutAuctionKind(
                    context, currentData,
                    PriceUtils.GoodsType.normal
                )
                retailPriceText.setRetailPriceText(retailPrice, sellPrice, false)
            }
        }

        // This block must run after the when above, because a visible unit text overrides the
        // retail visibility chosen there with GONE.
        val isQbNation = ServiceNationType.containsTargetNation(ServiceNationType.QB)
        if (isQbNation) {
            val dispType = currentData.getWholesaleDispType()
            // sellprice 설정
            sellPriceText.setSellPriceTextByDispType(sellPrice, currentData.isSoldOut, PriceUtils.isAuction(currentData), dispType)
            // Unit 정보 설정
            unitItem.setUnitTextForQuuBe(currentData, sellPrice)

            // Unit 정보가 있으면 retail 텍스트 안보이게
            if (unitItem.visibility == View.VISIBLE) {
                retailPriceText.visibility = View.GONE
            }
        } else {
            // Outside QB nations, the sell price comes from setSellPrice2, and the unit view is
            // not touched.
            sellPriceText.setSellPrice2(context, currentData)
        }
    }

    fun initCell(position: Int, currentData: SytadorSearchAPIResult, lastNationCode: String?, globalYN: String, listener: SearchListener?, shipTo: String?) {
        // The global flag is true only when globalYN is not exactly "Y" and the item is global.
        // For example, "N" with a global item gives true, and "Y" gives false.
        displayImage(currentData, !("Y" == globalYN) && currentData.isGlobal)

        //가격 표시
        setPriceSetting(currentData)

        val isQbNation = ServiceNationType.containsTargetNation(ServiceNationType.QB)
        // The two calls differ only in the last argument: the wholesale display type in QB
        // nations, an empty string elsewhere.
        if (isQbNation) {
            //상품명: 경매, 공동구매 태그 & 도매 태그
            val dispType = currentData.getWholesaleDispType()
            gdNameText.initTagText(
                currentData.auctionKind,
                currentData.text,
                currentData.basisType,
                currentData.gdNm,
                currentData.isGlobal,
                currentData.isPremium,
                dispType
            )
        } else {
            //상품명: 경매, 공동구매 태그 & 도매 태그 없는버전
            gdNameText.initTagText(
                currentData.auctionKind,
                currentData.text,
                currentData.basisType,
                currentData.gdNm,
                currentData.isGlobal,
                currentData.isPremium,
                ""
            )
        }

        //구매평수
        val recommendCnt = currentData.recommendCnt

        // A count of zero hides the text but keeps its space. Other counts use grouping separators
        // and a trailing space in the default locale, for example 12345 becomes "12,345 ".
        if (recommendCnt == 0) {
            recommendCount.visibility = View.INVISIBLE
        } else {
            recommendCount.visibility = View.VISIBLE
            recommendCount.text = "%,d ".format(recommendCnt)
        }

        // 별점
        mRatingView.setImageResource(AppUtils.getGoodsAvgPointToStarCount(currentData.goodsAvgPoint) + R.drawable.star00_s)

        //배송Tag
        QShipToFlagUtils.setShipToFlag(context, mShipTag, currentData, shipTo, true)

        // The quick tag and its divider show only for quick-delivery items that are not
        // prime-today items.
        if (currentData.isPrimeToday || !currentData.isQuickDelivery) {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        } else {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        }

        // 발송국가 팩트
        val shipFromNationCode = currentData.shipFromNationCode
        // The nation code is shown only when it is non-empty and the delivery flag is not "FR".
        // Hiding it also clears the text.
        if (!TextUtils.isEmpty(shipFromNationCode) && !isFoodExpressDelivery(currentData.deliveryFlag)) {
            mShipDivider.visibility = View.VISIBLE
            mShipNation.visibility = View.VISIBLE
            mShipNation.text = shipFromNationCode
        } else {
            mShipDivider.visibility = View.GONE
            mShipNation.visibility = View.GONE
            mShipNation.text = ""
        }

        // The wish state is read once per bind. The click listener below captures this value, so a
        // click reports the state from the last bind until the cell is bound again.
        val isWishItem = WishDataHelper.getInstance(context).isWishItem(currentData)
        if (isWishItem) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s)
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn)
        }

        mAddWishBtn.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                listener?.onAddedWishItem(position, isWishItem, currentData)
            }
        })
    }

    /**
     * Returns true only for the exact, case-sensitive flag "FR"; null gives false.
     */
    private fun isFoodExpressDelivery(deliveryFlag: String?): Boolean {
        return (deliveryFlag != null && deliveryFlag == "FR")
    }


    /**
     * This variant sums reviewCnt and preReviewCnt, uses the shipping tag's own type-based setup
     * and always passes false as the title's global flag. It has no quick-delivery handling.
     */
    fun initCellCnHk(position: Int, currentData: SytadorSearchAPIResult, lastNationCode: String?, listener: SearchListener?) {
        //이미지
        displayImageCnHk(currentData)

        //가격 표시
        setPriceSetting(currentData)

        //배송Tag
        mShipTag.initTagWithTypeInvisiblePrice(currentData.deliveryFlag, currentData.gdType)

        //상품명
        gdNameText.initTagText(currentData.auctionKind, currentData.basisType, currentData.gdNm,
            false, currentData.isPremium, currentData.getWholesaleDispType())

        //구매평수
        val reviewCount = currentData.reviewCnt + currentData.preReviewCnt

        if (reviewCount == 0) {
            recommendCount.visibility = View.INVISIBLE
        } else {
            recommendCount.text = "%,d ".format(reviewCount)
            recommendCount.visibility = View.VISIBLE
        }

        // 별점
        mRatingView.setImageResource(AppUtils.getGoodsAvgPointToStarCount(currentData.goodsAvgPoint) + R.drawable.star00_s)

        // 발송국가 팩트
        val text = AppUtils.getShippingFromNation(context, currentData.shipFromNationCode, lastNationCode)
        // The nation row is hidden when the resolved text is empty or equals the localized
        // domestic-shipping string.
        if (TextUtils.isEmpty(text) || text == context.resources.getString(R.string.shipping_domestic)) {
            mShipNation.visibility = View.GONE
            mShipDivider.visibility = View.GONE
        } else {
            // The divider is shown only when the shipping tag is visible, so it separates two
            // visible items.
            if (mShipTag.visibility == View.VISIBLE) {
                mShipDivider.visibility = View.VISIBLE
            }
            mShipNation.visibility = View.VISIBLE
            mShipNation.text = text
        }

        // As in initCell, the captured wish state is what the click listener passes on.
        val isWishItem = WishDataHelper.getInstance(context).isWishItem(currentData)
        if (isWishItem) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s)
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn)
        }

        mAddWishBtn.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                listener?.onAddedWishItem(position, isWishItem, currentData)
            }
        })
    }
}
