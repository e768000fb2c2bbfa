/*
 * Fills one group-buy deal cell of a recycler list from a MobileAppDealItem, and opens the deal's
 * page when the cell is tapped. The constructor looks up each child view once and installs a click
 * listener. bindData fills in the image, name, prices, participant count, discount flag and
 * shipping tags, then stores the url and category that the listener reads, so a tap does something
 * only after a bind with a non-empty link. setSelectedState draws the selection highlight
 * separately: on the whole cell for the QB service nation, and on a dedicated overlay view
 * otherwise.
 */
package net.sytador.common.shopping.main.groupbuy

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class GroupBuyItemHolder(itemView: View) : MainBaseRecyclerViewAdapter<MobileAppDealItem>(itemView) {
    private val mItemImageView: SquareImageView
    private val mDiscountFlag: TextView
    private val mGdCountView: TextView
    private val mCartImageView: ImageView
    private val mGdNameView: TextView
    private val nationText: TextView
    private val dividerLine: View
    private val mShipTag: ShippingPriceTag
    private val quickDivider: View
    private val quickTag: QuickTag
    private val mSellPriceView: CellItemTextView
    private val mCenterSellPriceView: CellItemTextView
    private val mUnitPriceView: UnitItemView
    private val mSelectedView: View
    private val mRecommendView: TextView
    /**
     * The click listener reads these at tap time. bindData updates url and currentCtg only when it
     * gets a non-null item, and an empty url makes a tap do nothing.
     */
    private var url = ""
    private var currentCtg = ""
    private var currentShipto = ""

    init {
        mItemImageView = itemView.findViewById(R.id.group_buy_image)
        mDiscountFlag = itemView.findViewById(R.id.group_buy_flag)
        mGdCountView = itemView.findViewById(R.id.group_buy_gdcount_textview)
        mCartImageView = itemView.findViewById(R.id.group_buy_cart_image)
        mGdNameView = itemView.findViewById(R.id.group_buy_gdname_textview)
        nationText = itemView.findViewById(R.id.group_buy_ship_nation)
        dividerLine = itemView.findViewById(R.id.group_buy_ship_divider)
        mShipTag = itemView.findViewById(R.id.group_buy_ship_tag)
        quickDivider = itemView.findViewById(R.id.group_buy_quick_divider)
        quickTag = itemView.findViewById(R.id.group_buy_quick_tag)
        mSellPriceView = itemView.findViewById(R.id.group_buy_sellprice_textview)
        mCenterSellPriceView = itemView.findViewById(R.id.group_buy_sellprice_textview_center)
        mUnitPriceView = itemView.findViewById(R.id.group_buy_unit_text)
        mSelectedView = itemView.findViewById(R.id.group_buy_selected_view)
        mRecommendView = itemView.findViewById(R.id.recommend_count)
        itemView.isClickable = true
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(url)) {
                startHomeGroupBuyFragWebActivity(url, currentCtg)
            }
        }
        mUnitPriceView.setTextColor(Color.parseColor("#575757"))
    }

    fun bindData(groupBuyData: MobileAppDealItem?, currentCtg: String, currentShipto: String) {
        this.currentShipto = currentShipto
        // A null item hides the cell with INVISIBLE rather than GONE, so it keeps its slot in the
        // layout, and nothing else is rebound.
        itemView.visibility = if (null == groupBuyData) View.INVISIBLE else View.VISIBLE
        if (null == groupBuyData) {
            return
        }
        mItemImageView.visibility = View.VISIBLE
        Qoo10GlideImageLoader.displayImageDefaultScale(context, groupBuyData.m4ImageUrl, mItemImageView,
                CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), groupBuyData.adultGoodsYN)
        mGdNameView.text = groupBuyData.gdNm
        val retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(context, groupBuyData, PriceUtils.GoodsType.normal)
        val sellPrice = PriceUtils.calculateSellPrice(context, groupBuyData, PriceUtils.GoodsType.normal)
        mSellPriceView.setSellPriceText(sellPrice, groupBuyData.isSoldOut, false)
        // While fewer buyers than the minimum have joined, progress shows as now/min with the
        // slash and minimum in grey. For example, now 37 and min 1000 give "37/1,000", with the
        // span covering index 2 to 8. Once the minimum is reached, only the current count shows.
        if (groupBuyData.groupPriceMinQty > groupBuyData.groupPriceNowQty) {
            // Cleared first because append adds to the existing text, which would otherwise still
            // hold the previous bind's count.
            mGdCountView.text = ""
            val minQty = String.format("%,d", groupBuyData.groupPriceMinQty)
            val nowQty = String.format("%,d", groupBuyData.groupPriceNowQty)
            val groupPrice = "$nowQty/$minQty"
            val spannableString = SpannableString("$groupPrice")
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#848fa3")),
                    groupPrice.indexOf("/"),
                    groupPrice.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mGdCountView.append(spannableString)
        } else {
            mGdCountView.text = String.format("%,d", groupBuyData.groupPriceNowQty)
        }
        // This must run before the recommend-count check below, which depends on the unit view's
        // visibility. Under QB, a missing unitSymbol hides the unit price.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mUnitPriceView.setUnitTextForQuuBe(groupBuyData, sellPrice)
            if (TextUtils.isEmpty(groupBuyData.unitSymbol)) {
                mUnitPriceView.setVisible(View.GONE)
            }
        }
        // The recommend count shares space with the unit price, so it is hidden whenever the
        // unit view is visible. A count of zero hides it but keeps its space.
        if (mUnitPriceView.visibility != View.VISIBLE) {
            val recommendCnt = groupBuyData.recommendCnt
            if (recommendCnt == 0) {
                mRecommendView.visibility = View.INVISIBLE
            } else {
                // 추천수 표시
                mRecommendView.visibility = View.VISIBLE
                val review = String.format("%,d ", recommendCnt)
                mRecommendView.text = review
            }
        } else {
            mRecommendView.visibility = View.INVISIBLE
        }
        val discountRate = PriceUtils.discountRate(retailPrice, sellPrice)
        // With a discount, the price sits in its top slot next to a flag such as "30%↓". Otherwise
        // the flag is hidden and the price is drawn in the centered view, so only one price view
        // is ever visible.
        if (discountRate > 0) {
            mSellPriceView.visibility = View.VISIBLE
            mCenterSellPriceView.visibility = View.INVISIBLE
            mDiscountFlag.visibility = View.VISIBLE
            mDiscountFlag.text = discountRate.toString()
            mDiscountFlag.append("%\u2193")
        } else {
            mDiscountFlag.visibility = View.INVISIBLE
            mSellPriceView.visibility = View.INVISIBLE
            mCenterSellPriceView.visibility = View.VISIBLE
            mCenterSellPriceView.setSellPriceText(sellPrice, groupBuyData.isSoldOut, false)
        }
        val shipNation = groupBuyData.shipFromNationCode
        // The ship-from nation and its divider show only when a nation code exists and the
        // delivery flag is not "FR".
        if (!TextUtils.isEmpty(shipNation) && !isFoodExpressDelivery(groupBuyData.deliveryFlag)) {
            dividerLine.visibility = View.VISIBLE
            nationText.visibility = View.VISIBLE
            nationText.text = shipNation
        } else {
            dividerLine.visibility = View.GONE
            nationText.visibility = View.GONE
        }
        QShipToFlagUtils.setShipToFlag(context, mShipTag, groupBuyData, currentShipto, false)
        // The quick tag shows as icon only, with its text hidden, and only for quick-delivery
        // items that are not prime-today.
        if (!groupBuyData.isPrimeToday && groupBuyData.isQuickDelivery) {
            quickDivider.visibility = View.VISIBLE
            quickTag.visibility = View.VISIBLE
            quickTag.setTextVisibility(false)
        } else {
            quickDivider.visibility = View.GONE
            quickTag.visibility = View.GONE
        }
        this.currentCtg = currentCtg
        // redirectUrl is used when it is non-empty; otherwise linkUrl is used, and it may itself
        // be empty.
        url = if (!TextUtils.isEmpty(groupBuyData.redirectUrl)) groupBuyData.redirectUrl else groupBuyData.linkUrl
    }

    /**
     * Under QB, the whole cell's background carries the highlight and resource 0 removes it.
     * Elsewhere, only the overlay view changes, and it goes back to transparent when deselected.
     */
    fun setSelectedState(isSelected: Boolean) {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            if (isSelected) {
                itemView.setBackgroundResource(R.drawable.shopping_border_selected_item_two)
            } else {
                itemView.setBackgroundResource(0)
            }
        } else {
            if (isSelected) {
                mSelectedView.setBackgroundResource(R.drawable.best_seller_selected_bg)
            } else {
                mSelectedView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * True only for the exact string "FR"; null gives false.
     */
    private fun isFoodExpressDelivery(flag: String?): Boolean {
        return flag != null && flag == "FR"
    }

    private fun getReviewCount(review: Int): String {
        return if (review > 1000) "999+" else review.toString()
    }
}
