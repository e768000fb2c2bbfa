/*
 * Binds one time-sale search result to a list row and keeps its time labels current through
 * TimeStamper.refreshTimeStamp. bind stores the item, its end date, its remaining start time and
 * its zone, then calls refreshTimeStamp before anything else, because that call sets mIsUpcoming,
 * which later decides the price and count layout. refreshTimeStamp switches the row between an
 * upcoming form, with an opening-hour label, and a live form, with a countdown shown only inside
 * the last 24 hours. Once the start time has passed, it rebinds the item. A tap opens
 * TimeSaleActivity with the item number and ship-to value that bind saves last.
 */
package net.sytador.common.shopping.main.holdersQB

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.TimeStamper
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.shopping.main.activities.TimeSaleActivity
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ShippingPriceTag

class TimeSaleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TimeStamper {

    private val mItemImage: ImageView = itemView.findViewById(R.id.todays_item_image)
    private val mItemUpcoming: TextView = itemView.findViewById(R.id.todays_item_upcoming)
    private val mItemType: TextView = itemView.findViewById(R.id.todays_item_type)
    private val mItemTime: TextView = itemView.findViewById(R.id.todays_item_time)
    private val mItemTitle: TextView = itemView.findViewById(R.id.todays_item_title)
    private val mShipFrom: TextView = itemView.findViewById(R.id.todays_ship_nation)
    private val mShipDivider: View = itemView.findViewById(R.id.todays_ship_divider)
    private val mShipTag: ShippingPriceTag = itemView.findViewById(R.id.todays_ship_tag)
    private val mDiscountRate: TextView = itemView.findViewById(R.id.todays_discount_rate)
    private val mRetailPrice: CellItemTextView = itemView.findViewById(R.id.todays_retail_price)
    private val mUpcomingPrice: TextView = itemView.findViewById(R.id.todays_upcoming_price)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.todays_sell_price)
    private val mLeftCount: TextView = itemView.findViewById(R.id.todays_left_count)
    private val mSellerTitle: TextView = itemView.findViewById(R.id.todays_seller_title)
    private val mSellerAddr: TextView = itemView.findViewById(R.id.todays_seller_addr)


    /**
     * Equals 86,400,000 ms; refreshTimeStamp blanks the countdown when more time than this
     * remains.
     */
    private val mLimitTime: Int = 24 * 60 * 60 * 1000 // 24시간을 ms로 계산.

    private var mEndDate: String = ""
    private var mFinishTime: Long = 0

    private var mItemNo: String = ""
    private var mShipToFromMain: String = ""
    /**
     * Milliseconds until the sale opens, read once per bind; a value above 0 is what marks the row
     * as upcoming.
     */
    private var mStartTime: Long = 0
    private var mTimeZone: Int = 0

    /**
     * Written only by refreshTimeStamp, which bind calls before it reads this flag.
     */
    private var mIsUpcoming: Boolean = false

    private var mItem: SytadorSearchAPIResult? = null

    init {
        itemView.setOnClickListener {
            // mItemNo stays empty until the first bind finishes, so a tap before then does
            // nothing.
            if (!TextUtils.isEmpty(mItemNo)) {
                val intent = Intent(itemView.context, TimeSaleActivity::class.java)
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo)
                intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipToFromMain)
                itemView.context.startActivity(intent)
            }
        }
    }

    fun bind(item: SytadorSearchAPIResult) {
        mItem = item
        mEndDate = item.timeSaleEndDt
        // A positive result means the sale has not opened yet, for example 3,600,000 when it opens
        // in one hour.
        mStartTime = QDateUtil.getRemainingTimeMS(item.timeSaleStartDt)
        mTimeZone = item.timeSaleZone.toInt()
        // Must run before the branches below, since it sets mIsUpcoming; in upcoming mode it also
        // writes mLeftCount, which the upcoming branch below leaves untouched.
        refreshTimeStamp()

        val context: Context = itemView.context

        Qoo10GlideImageLoader.displayImageWithCrossFade(context, item.m4SImageUrl, mItemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)
        mItemTitle.text = item.gdNm

        //two price 체크.
        val wholesaleDispType: String? = item.wholesaleDispType
        val retailPrice = PriceUtils.calculateRetailPrice(itemView.context, item, PriceUtils.GoodsType.timesale)
        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.timesale)

        // Retail price is hidden for every row here; the upcoming branch later changes this to
        // INVISIBLE.
        mRetailPrice.visibility = View.GONE
        mSellPrice.setSellPriceTextByDispType(sellPrice, item.isSoldOut, false, wholesaleDispType)
        // Display type "P", in any letter case, hides the discount rate, whatever the two prices
        // are.
        if ("P".equals(wholesaleDispType, ignoreCase = true)) { //two price
            mDiscountRate.visibility = View.INVISIBLE
        } else {
            val percent = PriceUtils.discountRateByNation(retailPrice, sellPrice)
            // Only a positive rate is shown, with "%↓" after the number, so "15" becomes "15%↓".
            if (percent > 0) {
                mDiscountRate.visibility = View.VISIBLE
                mDiscountRate.text = percent.toString()
                mDiscountRate.append("%↓")
            } else {
                mDiscountRate.visibility = View.INVISIBLE
            }
        }


        // The live branch rebuilds mLeftCount from empty, because a recycled row may still carry
        // earlier text.
        if (!mIsUpcoming) { //upcoming 이 아닐때
            mLeftCount.text = ""
            mSellPrice.visibility = View.VISIBLE

            // A missing count is treated as 0; for example, limit 50 with remain 0 shows the
            // sold-out text, but limit 0 with remain 0 falls through to the sold-count text.
            val remainCount = if (!TextUtils.isEmpty(item.timeSaleLimitRemainCnt)) QMathUtils.parseInt(item.timeSaleLimitRemainCnt) else 0
            val limitCount = if (!TextUtils.isEmpty(item.timeSaleLimitCnt)) QMathUtils.parseInt(item.timeSaleLimitCnt) else 0
            if (remainCount == 0 && limitCount > 0) {
                mLeftCount.append(itemView.context.resources.getString(R.string.timesale_soldout))
            } else { // 본품 및 NEW ARRIVAL 상품
                // For example, 9 sales show the new-arrival text, while 1234 sales show "1,234",
                // with the separator taken from the default locale, followed by the sold-count
                // label.
                if (item.soldCnt < 10) { // 판매량이 10건 미만인 경우
                    val countMsg = itemView.context.resources.getString(R.string.goods_new_arrival)
                    val countMsgString = SpannableString(countMsg)
                    val textPoint2Color = Color.parseColor("#585858")
                    countMsgString.setSpan(ForegroundColorSpan(textPoint2Color), 0, countMsgString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mLeftCount.append(countMsgString)
                } else { // 판매량이 10건 이상인 경우
                    val sSoldCnt = String.format("%,d", item.soldCnt)
                    val soldVauleString = SpannableString(sSoldCnt)
                    // The size is 13 in dp units, because the second argument is true.
                    soldVauleString.setSpan(AbsoluteSizeSpan(13, true), 0, soldVauleString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val textPointColor = itemView.context.resources.getColor(R.color.main_color)
                    soldVauleString.setSpan(ForegroundColorSpan(textPointColor), 0, soldVauleString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mLeftCount.append(soldVauleString)
                    mLeftCount.append(" ")

                    val strDsc = itemView.context.getString(R.string.goods_sold_count)
                    mLeftCount.append(strDsc)
                } // 판매량이 10건 이상인 경우 end
            }

            mUpcomingPrice.visibility = View.INVISIBLE
        } else { //upcoming  일때.

            //upcoming 아이템은 가격 보여주지 않는다.
            mDiscountRate.visibility = View.INVISIBLE
            mRetailPrice.visibility = View.INVISIBLE
            mSellPrice.visibility = View.INVISIBLE

            //얼마에 오픈 되는지 가격 보여준다.
            mUpcomingPrice.visibility = View.VISIBLE
            val upComeText = itemView.context.getString(R.string.time_sale_price)
            val currencyPrice = PriceUtils.getCurrencyPrice(itemView.context, sellPrice, wholesaleDispType)
            val strPrice = String.format(upComeText, currencyPrice)
            mUpcomingPrice.text = strPrice
        }

        // Each view below is set on every path, either with text or by hiding it, so no value from
        // a recycled row is left showing.
        QShipToFlagUtils.setShipToFlag(itemView.context, mShipTag, item, false)

        val shipFromNation: String? = item.shipFromNationCode
        if (!TextUtils.isEmpty(shipFromNation)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = shipFromNation
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(item.nickName)) mSellerTitle.text = item.nickName else mSellerTitle.text = ""

        // Flag "FR" shows the building info even when it is empty; any other flag shows
        // simpleAddr, or hides the address when simpleAddr is empty.
        if (isFoodExpressDelivery(item.deliveryFlag)) {
            mSellerAddr.visibility = View.VISIBLE
            mSellerAddr.text = item.buildingInfo
        } else {
            val simpleAddr = item.simpleAddr
            if (simpleAddr.isNotEmpty()) {
                mSellerAddr.visibility = View.VISIBLE
                mSellerAddr.text = item.simpleAddr
            } else {
                mSellerAddr.visibility = View.GONE
            }
        }

        mItemType.text = itemView.context.getString(R.string.menu_time_sale)

        // Saved last and read by the click listener in init.
        mItemNo = item.gdNo
        mShipToFromMain = item.filterShipTo
    }

    override fun refreshTimeStamp() {
        val item = mItem
        // The row was bound as upcoming but its start time has now passed, so bind runs again; it
        // reads the start time afresh and redraws the row in its live form.
        if (mStartTime > 0 && item != null && QDateUtil.getRemainingTimeMS(item.timeSaleStartDt) <= 0) {
            bind(item)
            return
        }
        // Upcoming rows clear the countdown and put the opening-hour label into mLeftCount on
        // every refresh.
        if (mStartTime > 0) { //업커밍 색션 일때.
            mIsUpcoming = true
            mItemTime.text = ""

            var from = ""
            // Zone 0 gives "12 am" and 1 gives "10 am"; every other value, negatives included,
            // gives "5 pm".
            when (mTimeZone) {
                0 -> {
                    from = "12 am"
                }
                1 -> {
                    from = "10 am"
                }
                else -> {
                    from = "5 pm"
                }
            }
            val text = itemView.context.getString(R.string.time_sale_upcoming_from)
            val strFromDate = String.format(text, from)

            val topTime = SpannableString(strFromDate)
            // Finds the hour text inside the formatted sentence so that only that part gets the
            // color span.
            val timeIndex = strFromDate.indexOf(from)
            topTime.setSpan(ForegroundColorSpan(Color.parseColor("#7240d5")), timeIndex, timeIndex + from.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLeftCount.text = topTime
            // Visibility is changed only when it differs, so refreshes on a row already in that
            // mode leave it alone.
            if (mItemUpcoming.visibility == View.GONE) mItemUpcoming.visibility = View.VISIBLE

        } else {
            mIsUpcoming = false

            // A negative remaining time is clamped to 0 and shows nothing.
            mFinishTime = QDateUtil.getRemainingTimeMS(mEndDate)
            if (mFinishTime <= 0) {
                mFinishTime = 0
                mItemTime.text = ""
            } else if (mFinishTime > mLimitTime) { // 24시간이후에는 노출 하지 않는다. mLimitTime == 24h
                mItemTime.text = ""
            } else {
                val strFinishTime = QDateUtil.getRemainingTimeHourMinFormat(itemView.context, mFinishTime)
                val text = itemView.context.getString(R.string.menu_lucky_price_time_left)
                val strTimeLeft = String.format(text, strFinishTime)
                val topTime = SpannableStringBuilder(strTimeLeft)
                // Colors only the formatted time inside the localized "time left" sentence.
                val indexFinishTime = strTimeLeft.indexOf(strFinishTime)
                topTime.setSpan(ForegroundColorSpan(Color.parseColor("#7240d5")), indexFinishTime, indexFinishTime + strFinishTime.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mItemTime.text = topTime
            }

            if (mItemUpcoming.visibility == View.VISIBLE) mItemUpcoming.visibility = View.GONE
        }
    }

    /**
     * Null returns false; the match is case-sensitive, so only exactly "FR" counts.
     */
    private fun isFoodExpressDelivery(deliveryFlag: String?): Boolean {
        return deliveryFlag != null && deliveryFlag.equals("FR", false)
    }
}
