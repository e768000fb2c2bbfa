/*
 * Renders one deal row in a list from either a search result or a mobile deal item, with the
 * constructor's type choosing the discount badge styling, the price rules and which extra fields
 * are shown. Each bindData overload fills the image, title, shipping flag, quick tag, counts and
 * prices, then stores the row's link for the click listener. For search results with type 0,
 * setUpcoming runs first and sets isUpcoming, which the recommend-count and price steps read to
 * choose between upcoming and live layouts. Price work flows from calculateItemPrice into
 * setItemPrice and then setDiscountRate. Sold text is built by replacing mSoldCount's text and
 * then appending to it, so setSoldCount must come before setRemainCount.
 */
package net.sytador.common.views

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader

/**
 * The type value drives three branches: badge colours in init, the PriceUtils goods type in
 * calculateItemPrice, and whether setDiscountRate shows the badge; 0 uses timesale pricing, 1
 * dailydeal, 2 roulette pricing for search results, 5 group-buy retail pricing, and any other
 * value gets the layout's default badge styling and normal pricing.
 */
class TodaysDealViewHolderQuube(itemView: View, val type: Int) : BaseRecyclerViewHolder(itemView) {

    private val mImage: SquareImageView
    private val mGdName: TextView
    private val mGdRecommendCnt: TextView
    private val mDeliveryFee: ShippingPriceTag
    private val mSoldCount: TextView

    private val mTimeSaleDiscount: TextView
    private val mRetailPrice: CellItemTextView
    private val mUnitText: UnitItemView
    private val mSellPrice: CellItemTextView
    private val mNationText: TextView
    private val mUpcomingLayout: LinearLayout
    private val mUpcomingSellPrice: CellItemTextView
    private val mUpcomingRetailPrice: CellItemTextView
    private val mQuickDivider: View
    private val mQuickTag: QuickTag

    /**
     * Overwritten on every non-null bind with the current row's link; the click listener reads it
     * when the tap happens, so a recycled holder opens the row it now shows.
     */
    private var linkUrl = ""

    /**
     * Set only by setUpcoming, which runs only for type 0 in bindData(SytadorSearchAPIResult).
     * setRecommendCount, calculateItemPrice and setItemPrice read it, so setUpcoming must run
     * before them.
     */
    private var isUpcoming = false

    init {
        mImage = itemView.findViewById(R.id.plus_item_img)
        mGdName = itemView.findViewById(R.id.item_title)
        mGdRecommendCnt = itemView.findViewById(R.id.recommend_count)
        mDeliveryFee = itemView.findViewById(R.id.delivery_fee)
        mSoldCount = itemView.findViewById(R.id.sold_count)
        mTimeSaleDiscount = itemView.findViewById(R.id.time_sale_discount_text)

        mRetailPrice = itemView.findViewById(R.id.retail_price)
        mUnitText = itemView.findViewById(net.sytador.shopping.sg.R.id.unit_text)
        mSellPrice = itemView.findViewById(R.id.sell_price)
        mNationText = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation)

        mUpcomingLayout = itemView.findViewById(R.id.upcoming_price_text)
        mUpcomingSellPrice = itemView.findViewById(R.id.upcoming_sell_price)
        mUpcomingRetailPrice = itemView.findViewById(R.id.upcoming_retail_price)

        mQuickDivider = itemView.findViewById(R.id.quick_divider)
        mQuickTag = itemView.findViewById(R.id.quick_tag)

        // An empty link, such as before the first bind, makes the tap do nothing.
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(linkUrl)) {
                startWebViewActivity(linkUrl)
            }
        }

        // Only types 0, 1 and 5 restyle the badge here; setDiscountRate hides the badge for every
        // other type, so their styling is never visible.
        when (type) {
            0 -> {
                mTimeSaleDiscount.setBackgroundResource(R.drawable.img_dc_bg_ts)
                mTimeSaleDiscount.setTextColor(Color.parseColor("#2fa0ff"))
            }
            1 -> {
                mTimeSaleDiscount.setBackgroundResource(R.drawable.img_dc_bg_dd)
                mTimeSaleDiscount.setTextColor(Color.parseColor("#ff3866"))
            }
            5 -> {
                mTimeSaleDiscount.setBackgroundResource(R.drawable.img_dc_bg_groupbuy)
                mTimeSaleDiscount.setTextColor(Color.parseColor("#fd9b20"))
            }
        }
    }

    /**
     * A positive remaining time means the sale start is still in the future. Counts are set
     * INVISIBLE rather than GONE so the row keeps its height. Both branches set every flag and
     * view they touch, so a holder recycled from an upcoming row is fully reset.
     */
    private fun setUpcoming(timeSaleStartDt: String) {
        val remainingTime = QDateUtil.getRemainingTimeMS(timeSaleStartDt)
        if (remainingTime > 0) {
            isUpcoming = true
            mUpcomingLayout.visibility = View.VISIBLE
            mGdRecommendCnt.visibility = View.INVISIBLE
            mSoldCount.visibility = View.INVISIBLE
        } else {
            isUpcoming = false
            mUpcomingLayout.visibility = View.INVISIBLE
            mGdRecommendCnt.visibility = View.VISIBLE
            mSoldCount.visibility = View.VISIBLE
        }
    }

    /**
     * With a null or empty URL no load is started, so the image view keeps whatever it showed
     * before.
     */
    private fun setItemImage(imageUrl: String?, isAdultGoods: Boolean) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Qoo10GlideImageLoader.displayImage(context, imageUrl, mImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), isAdultGoods)
        }
    }

    private fun setItemTitle(title: String?) {
        mGdName.text = title
    }

    /**
     * Replaces the whole text of mSoldCount, which setRemainCount later appends to. Counts below
     * 10 show the new-arrival text; otherwise 1234 becomes "1,234 " followed by the sold-count
     * label.
     */
    private fun setSoldCount(soldCount: Int) {
        if (soldCount < 10) {
            mSoldCount.text = context!!.resources.getString(R.string.goods_new_arrival)
        } else {
            val soldCntStr = String.format("%,d " + context!!.resources.getString(R.string.todays_sale_sold_count), soldCount)
            val soldCntSSB = SpannableStringBuilder(soldCntStr)
            mSoldCount.text = soldCntSSB
        }
    }

    /**
     * Appends to the text setSoldCount just set. A positive count fills qty_left with the number
     * and enlarges the leading characters to 12 dp; the span length is the grouped number plus a
     * space, e.g. 1500 gives "1,500 ", so 6 characters. Zero appends the sold-out label, and a
     * negative value such as -1 appends nothing.
     */
    private fun setRemainCount(remainCount: Int) {
        if (remainCount > 0) {
            var strTemp = context!!.resources.getString(R.string.qty_left)
            strTemp = String.format(strTemp, remainCount)
            val remainSSB = SpannableString(strTemp)

            remainSSB.setSpan(AbsoluteSizeSpan(12, true), 0, String.format("%,d ", remainCount).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            mSoldCount.append(" / ")
            mSoldCount.append(remainSSB)
        } else if (remainCount == 0) {
            mSoldCount.append(" / ")
            mSoldCount.append(context!!.resources.getString(R.string.timesale_soldout))
        }
    }

    /**
     * Picks one of three layouts. Below the minimum quantity, it shows the purchased text followed
     * by "/min". With maxQty 0 there is no cap, so only the purchased text is shown. Otherwise it
     * shows the count against the maximum. Example: min 50 and now 12 builds the purchased text
     * for "12", then appends "/50".
     */
    private fun setGroupBuyRemainCount(minQty: Int, maxQty: Int, nowQty: Int) {
        if (minQty > nowQty) {
            val minQtyStr = String.format("%,d", minQty)
            val nowQtyStr = String.format("%,d", nowQty)
            val groupBuyFormat = context!!.getString(R.string.group_buy_purchased)
            val displayStr = String.format(groupBuyFormat, nowQtyStr) + "/" + minQtyStr
            val ssb = SpannableStringBuilder(displayStr)
            val startIndex = displayStr.indexOf(nowQtyStr)

            //정보 문자열이 시작하는 부분을 특정 색상으로 처리합니다.
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#fd9b20")), startIndex, startIndex + nowQtyStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Greys everything from the first "/" to the end, i.e. the target quantity.
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#444444")), displayStr.indexOf("/"), displayStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            mSoldCount.text = ssb
        } else if (maxQty == 0) {
            val nowQtyStr = String.format("%,d", nowQty)

            var groupBuyFormat = context!!.getString(R.string.group_buy_purchased)
            groupBuyFormat = String.format(groupBuyFormat, nowQtyStr)

            // The span starts at the first occurrence of the formatted count inside the filled-in
            // text.
            val startIndex = groupBuyFormat.indexOf(nowQtyStr)

            // 정보 문자열이 시작하는 부분을 특정 색상으로 처리합니다.
            val ssb = SpannableStringBuilder(groupBuyFormat)
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#fd9b20")), startIndex, startIndex + nowQtyStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            mSoldCount.text = ssb
        } else {
            val maxQtyStr = String.format("%,d", maxQty)
            val nowQtyStr = String.format("%,d", nowQty)

            var displayStr: String
            // Both strings stay under 4 characters only for values up to 999, because 1000 formats
            // as "1,000". Example: now 120 and max 500 uses the limited text with "500" appended;
            // now 1200 falls to the purchased text plus "/max".
            if (nowQtyStr.length < 4 && maxQtyStr.length < 4) {
                val groupBuyFormat = context!!.getString(R.string.group_buy_limited)
                displayStr = String.format(groupBuyFormat, nowQtyStr) + maxQtyStr
            } else {
                val groupBuyFormat = context!!.getString(R.string.group_buy_purchased)
                displayStr = String.format(groupBuyFormat, nowQtyStr)
                displayStr = String.format("%s/%s", displayStr, maxQtyStr)
            }

            val startIndex = displayStr.indexOf(nowQtyStr)

            //정보 문자열이 시작하는 부분을 특정 색상으로 처리합니다.
            val ssb = SpannableStringBuilder(displayStr)
            // Orange marks the purchased count; the next span greys from the first "/" onward.
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#fd9b20")), startIndex, startIndex + nowQtyStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#444444")), displayStr.indexOf("/"), displayStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            mSoldCount.text = ssb
        }
    }

    /**
     * Zero recommendations, or an upcoming sale, hides the count but keeps its space; otherwise
     * 2500 shows as "2,500 ".
     */
    private fun setRecommendCount(recomendCount: Int) {
        if (recomendCount == 0 || isUpcoming) {
            mGdRecommendCnt.visibility = View.INVISIBLE
            return
        }

        mGdRecommendCnt.visibility = View.VISIBLE

        mGdRecommendCnt.text = String.format("%,d ", recomendCount)
    }


    /**
     * Chooses retail and sell prices by type; only type 2 uses the roulette price and a QCO
     * exchange price, and all other types leave qcoPrice at 0. In the upcoming type 0 branch the
     * two price views are written here and then written again by setItemPrice, since isUpcoming is
     * still true. mUnitText.isEnable is read only after setUnitTextForQuuBe has run with this item
     * and sell price.
     */
    private fun calculateItemPrice(data: SytadorSearchAPIResult) {
        var retailPrice: Double
        var sellPrice: Double
        var qcoPrice = 0.0
        when (type) {
            0 -> if (!isUpcoming) {
                retailPrice = PriceUtils.calculateRetailPrice(context, data, PriceUtils.GoodsType.timesale)
                sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.timesale)
            } else {
                retailPrice = PriceUtils.calculateRetailPrice(context, data, PriceUtils.GoodsType.timesale)
                sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.timesale)

                mSellPrice.setPriceText(retailPrice)
                mUpcomingSellPrice.setSellPriceText(sellPrice, data.isSoldOut, false)
            }
            1 -> {
                retailPrice = PriceUtils.calculateRetailPrice(context, data, PriceUtils.GoodsType.dailydeal)
                sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.dailydeal)
            }
            2 -> {
                retailPrice = PriceUtils.calculateRetailPrice(context, data, PriceUtils.GoodsType.normal)
                sellPrice = PriceUtils.calculateRoulettePrice(context, data, PriceUtils.GoodsType.normal)
                qcoPrice = PriceUtils.calculateRouletteQCOPrice(context, data, PriceUtils.GoodsType.normal)
            }
            5 -> {
                retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(context, data, PriceUtils.GoodsType.dailydeal)
                sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)
            }
            else -> {
                retailPrice = PriceUtils.calculateRetailPrice(context, data, PriceUtils.GoodsType.normal)
                sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)
            }
        }

        mUnitText.setUnitTextForQuuBe(data, sellPrice)
        val soldOut = data.isSoldOut
        val auction = PriceUtils.isAuction(data)
        val isUnitPrice = mUnitText.isEnable
        val wholesaleDispType = data.wholesaleDispType
        setItemPrice(sellPrice, retailPrice, qcoPrice, soldOut, auction, isUnitPrice, wholesaleDispType)
    }


    /**
     * Unlike the search-result overload, this one has no roulette branch, so type 2 falls through
     * to normal pricing, and auction is always false with no exchange price. isUpcoming is never
     * set by this item's bind, so it keeps the value left on the holder, which is false on a new
     * holder.
     */
    private fun calculateItemPrice(data: MobileAppDealItem) {
        var retailPrice: Double
        var sellPrice: Double

        when (type) {
            0 -> if (!isUpcoming) {
                retailPrice = PriceUtils.calculateRetailPrice(context, data, PriceUtils.GoodsType.timesale)
                sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.timesale)
            } else {
                retailPrice = PriceUtils.calculateRetailPrice(context, data, PriceUtils.GoodsType.timesale)
                sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.timesale)

                mSellPrice.setPriceText(retailPrice)
                mUpcomingSellPrice.setSellPriceText(sellPrice, data.isSoldOut, false)
            }
            1 -> {
                retailPrice = PriceUtils.calculateRetailPrice(context, data, PriceUtils.GoodsType.dailydeal)
                sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.dailydeal)

                // Replaces the badge background set in init for type 1, and it stays replaced on
                // this holder for later binds.
                mTimeSaleDiscount.setBackgroundResource(R.drawable.dailydeal_flg)
            }
            5 -> {
                retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(context, data, PriceUtils.GoodsType.dailydeal)
                sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)
            }
            else -> {
                retailPrice = PriceUtils.calculateRetailPrice(context, data, PriceUtils.GoodsType.normal)
                sellPrice = PriceUtils.calculateSellPrice(context, data, PriceUtils.GoodsType.normal)
            }
        }

        mUnitText.setUnitTextForQuuBe(data, sellPrice)
        val soldOut = data.isSoldOut
        val auction = false
        val isUnitPrice = mUnitText.isEnable
        val wholesaleDispType = data.wholesaleDispType
        setItemPrice(sellPrice, retailPrice, 0.0, soldOut, auction, isUnitPrice, wholesaleDispType)
    }

    /**
     * When upcoming, the retail price goes in the main price view and the sell price in the
     * upcoming view, leaving mRetailPrice untouched. Otherwise dispType "P" (any case) hides the
     * unit text and skips the retail line. For any other dispType, the retail price is shown only
     * when no unit price is shown.
     */
    private fun setItemPrice(sellPrice: Double, retailPrice: Double, qcoPrice: Double, isSoldOut: Boolean, isAuction: Boolean, isUnitPrice: Boolean, dispType: String?) {
        if (isUpcoming) {
            //upcoming
            mSellPrice.setPriceText(retailPrice)
            mUpcomingSellPrice.setSellPriceText(sellPrice, isSoldOut, false)
        } else {
            if ("P".equals(dispType, true)) {
                mUnitText.visibility = View.GONE
            } else {
                if (!isUnitPrice) {
                    mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
                } else {
                    mRetailPrice.visibility = View.GONE
                }
            }

            mSellPrice.setSellPriceTextByDispType(sellPrice, isSoldOut, isAuction, dispType)
        }

        // Roulette deal: the sell price gets a trailing "~"
        if (type == 2) {
            val roulettePrice = mSellPrice.text
            val roulettePriceSSB = SpannableStringBuilder()
            roulettePriceSSB.append(roulettePrice).append("~")
            mSellPrice.text = roulettePriceSSB.toString()
            // For roulette rows the retail view is reused to show the exchange price, again only
            // when no unit price is shown.
            if (!isUnitPrice) {
                mRetailPrice.setExchangePriceText(qcoPrice)
            } else {
                mRetailPrice.visibility = View.GONE
            }
        }

        // P 일경우 할인율 노출 안함
        if ("P".equals(dispType, true)) {
            mTimeSaleDiscount.visibility = View.GONE
        } else {
            setDiscountRate(sellPrice, retailPrice, mTimeSaleDiscount)
        }
    }

    /**
     * Only types 0, 1 and 5 ever show a discount badge. A positive rate such as 30 shows as
     * "30%↓"; zero or a negative rate hides the badge.
     */
    private fun setDiscountRate(sellPrice: Double, retailPrice: Double, discountText: TextView) {
        if (type != 0 && type != 1 && type != 5) {
            discountText.visibility = View.GONE
            return
        }

        val discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)
        if (discountRate > 0) {
            discountText.visibility = View.VISIBLE
            discountText.text = discountRate.toString()
            discountText.append("%" + "\u2193")
        } else {
            discountText.visibility = View.GONE
        }
    }

    private fun setNation(nation: String?) {
        mNationText.text = nation
    }

    /**
     * The quick tag and its divider show only for quick delivery that is not prime-today; every
     * other combination hides both.
     */
    private fun setQuickTag(isPrimeToday: Boolean, isQuickDelivery: Boolean) {
        if (!isPrimeToday && isQuickDelivery) {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }
    }

    /**
     * A null item returns before anything is written, leaving the previous row's content in place.
     * This path skips setUpcoming and setSoldCount; the sold-count text comes only from
     * setGroupBuyRemainCount, which replaces it outright.
     */
    fun bindData(data: MobileAppDealItem?) {
        if (data == null) return

        setItemImage(data.m4ImageUrl, data.adultGoodsYN)
        setItemTitle(data.gdNm)
        QShipToFlagUtils.setShipToFlag(context, mDeliveryFee, data, true)
        setQuickTag(data.isPrimeToday, data.isQuickDelivery)
        setRecommendCount(data.recommendCnt)
        setGroupBuyRemainCount(data.groupPriceMinQty, data.groupPriceMaxQty, data.groupPriceNowQty)

        calculateItemPrice(data)

        setNation(data.shipFromNationCode)

        linkUrl = data.linkUrl
    }


    /**
     * Order matters here. For type 0, setUpcoming must run before setRecommendCount and
     * calculateItemPrice, which read isUpcoming. setSoldCount must run before setRemainCount,
     * which appends to its text. A null row changes nothing.
     */
    fun bindData(rowData: SytadorSearchAPIResult?) {
        rowData?.let {
            if (type == 0) {
                setUpcoming(it.timeSaleStartDt)
            }

            setItemImage(it.m4SImageUrl, it.isAdultGoods)
            setItemTitle(it.gdNm)
            QShipToFlagUtils.setShipToFlag(context, mDeliveryFee, it, true)
            setQuickTag(it.isPrimeToday, it.isQuickDelivery)
            setSoldCount(it.soldCnt)
            if (type == 0) {
                var remainCount = -1
                // A null or non-numeric value throws NumberFormatException and leaves remainCount
                // at -1, which leaves the sold text as it is.
                try {
                    remainCount = Integer.parseInt(it.timeSaleLimitRemainCnt)
                } catch (e: NumberFormatException) {
                }

                setRemainCount(remainCount)
            }
            setRecommendCount(it.recommendCnt)

            calculateItemPrice(it)

            setNation(it.shipFromNationCode)

            // Types 0 and 1 prefer a non-empty redirectUrl and fall back to linkUrl. Example: a
            // null or empty redirectUrl on a type 1 row opens linkUrl; every other type always
            // opens linkUrl.
            linkUrl = if (type == 0 || type == 1) {
                val redirectUrl = it.redirectUrl
                if (!redirectUrl.isNullOrEmpty()) {
                    redirectUrl
                } else it.linkUrl
            } else it.linkUrl
        }
    }

    /**
     * Caps the displayed count: 1000 gives "999+", while 999 gives "999".
     */
    private fun getReviewCount(review: Int): String {
        return if (review > 999) "999+" else review.toString()
    }

    /**
     * Casts the holder's context to TodaysSaleActivity, so the row must be hosted there; the click
     * listener is the only caller in this class.
     */
    private fun startWebViewActivity(url: String) {
        (context as TodaysSaleActivity).startWebViewActivity(url)
    }
}
