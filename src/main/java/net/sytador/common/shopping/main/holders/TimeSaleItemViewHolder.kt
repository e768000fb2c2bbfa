package net.sytador.common.shopping.main.holders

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
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag

/**
 * Row for one time-sale item in a RecyclerView. It implements TimeStamper so the countdown can be
 * refreshed without rebinding; refreshTimeStamp reads the start, end and zone values stored by
 * bind, and binds the stored item again once an upcoming sale has started.
 */
class TimeSaleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TimeStamper {
    /**
     * The views are looked up once here and reused for every item this recycled row shows, so each
     * branch in bind must set every view it touches; otherwise the previous item's state stays on
     * screen.
     */
    private val mItemImage: ImageView = itemView.findViewById<View>(R.id.todays_item_image) as ImageView
    private val mItemUpcoming: TextView = itemView.findViewById<View>(R.id.todays_item_upcoming) as TextView
    private val mItemType: TextView = itemView.findViewById<View>(R.id.todays_item_type) as TextView
    private val mItemTime: TextView = itemView.findViewById<View>(R.id.todays_item_time) as TextView
    private val mItemTitle: TextView = itemView.findViewById<View>(R.id.todays_item_title) as TextView
    private val mShipFrom: TextView = itemView.findViewById<View>(R.id.todays_ship_nation) as TextView
    private val mShipDivider: View = itemView.findViewById(R.id.todays_ship_divider)
    private val mShipTag: ShippingPriceTag = itemView.findViewById<View>(R.id.todays_ship_tag) as ShippingPriceTag

    private val mDiscountRate: TextView = itemView.findViewById<View>(R.id.todays_discount_rate) as TextView
    private val mRetailPrice: CellItemTextView = itemView.findViewById<View>(R.id.todays_retail_price) as CellItemTextView
    private val mSellPrice: CellItemTextView = itemView.findViewById<View>(R.id.todays_sell_price) as CellItemTextView
    private val mUpcomingPrice: TextView = itemView.findViewById<View>(R.id.todays_upcoming_price) as TextView
    private val mLeftCount: TextView = itemView.findViewById<View>(R.id.todays_left_count) as TextView
    private val mSellerTitle: TextView = itemView.findViewById<View>(R.id.todays_seller_title) as TextView
    private val mSellerAddr: TextView = itemView.findViewById<View>(R.id.todays_seller_addr) as TextView
    private val mQuickDivider: View = itemView.findViewById(R.id.todays_quick_divider)
    private val mQuickTag: QuickTag = itemView.findViewById<View>(R.id.todays_quick_tag) as QuickTag
    /**
     * Null until the first bind finishes, so a tap before then does nothing; the click listener
     * reads it at tap time, so it always opens the item most recently bound.
     */
    private var mItemNo: String? = null
    /**
     * Kept so refreshTimeStamp can recompute the remaining time on each tick without needing the
     * item.
     */
    private var mEndDate: String? = null
    private var mItem: SytadorSearchAPIResult? = null
    /**
     * Milliseconds left until the sale starts, measured when bind ran; a value above zero marks
     * the row as upcoming.
     */
    private var mStartTime: Long = 0
    private var mFinishTime: Long = 0
    private var mIsUpcoming: Boolean = false
    /**
     * Chooses the start label in refreshTimeStamp: 0 gives "12 am", 1 gives "10 am", and any other
     * value gives "5 pm".
     */
    private var mTimeZone: Int = 0
    private val mLimitTime = (1000 * 24 * 60 * 60).toLong()// 하루 시분초를 밀리시간으로 변환

    init {
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(mItemNo)) {
                val i = Intent(itemView.context, TimeSaleActivity::class.java)
                i.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo)
                itemView.context.startActivity(i)
            }
        }
    }

    /**
     * Order matters here: mStartTime must be set before refreshTimeStamp, because refreshTimeStamp
     * decides mIsUpcoming, and the price branch below reads that flag. For an upcoming row,
     * refreshTimeStamp also writes the schedule text into mLeftCount, which the upcoming branch
     * leaves untouched.
     */
    fun bind(item: SytadorSearchAPIResult) {
        mEndDate = item.timeSaleEndDt
        mItem = item
        mStartTime = QDateUtil.getRemainingTimeMS(item.timeSaleStartDt)
        mTimeZone = item.timeSaleZone.toInt()
        this.refreshTimeStamp()
        Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.m4SImageUrl, mItemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)
        mItemTitle.text = item.gdNm
        // Both prices are computed in both branches; the upcoming branch only displays the sell
        // price, inside the time_sale_price template.
        var retailPrice = PriceUtils.calculateRetailPrice(itemView.context, item, PriceUtils.GoodsType.timesale)
        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.timesale)
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut, false)
        if (!mIsUpcoming) {
            mLeftCount.setText("") //기존 판매종료, 재고소진 text 클리어.
            // An empty count string becomes 0. For example, limit "100" with remaining "0" shows
            // the sold-out text. If the limit is empty, the limit is 0, so the sold-out text is
            // never shown and the sold count is shown instead.
            val locRemainCnt: Int = if ((!TextUtils.isEmpty(item.timeSaleLimitRemainCnt))) QMathUtils.parseInt(item.timeSaleLimitRemainCnt) else 0
            val locLimitCnt: Int = if ((!TextUtils.isEmpty(item.timeSaleLimitCnt))) QMathUtils.parseInt(item.timeSaleLimitCnt) else 0
            if (locRemainCnt == 0 && locLimitCnt > 0) {
                mLeftCount.append(itemView.context.resources.getString(R.string.timesale_soldout))
            } else {
                // Fewer than 5 sold shows the new-arrival label in gray instead of a number.
                // Otherwise the count uses the default locale's grouping, e.g. 12345 becomes
                // "12,345", drawn at 13sp in the theme red and followed by a space and the
                // sold-count text.
                if (item.soldCnt < 5) {
                    val cntLabel = SpannableString(itemView.context.resources.getString(R.string.goods_new_arrival))
                    val color = Color.parseColor("#585858")
                    val clrSpan = ForegroundColorSpan(color)
                    cntLabel.setSpan(clrSpan, 0, cntLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mLeftCount.append(cntLabel)
                } else {
                    var soldCntString = String.format("%,d", item.soldCnt)
                    val cntLabel = SpannableString(soldCntString)
                    cntLabel.setSpan(AbsoluteSizeSpan(13, true), 0, cntLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val clrSpan = ForegroundColorSpan(itemView.context.resources.getColor(R.color.shopping_theme_color_red))
                    cntLabel.setSpan(clrSpan, 0, cntLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mLeftCount.append(cntLabel)
                    mLeftCount.append(" ")
                    mLeftCount.append(itemView.context.getString(R.string.goods_sold_count))
                }
            }
            // mUpcomingPrice is made INVISIBLE, not GONE, and the price views are swapped the same
            // way, so the row keeps its layout size when it switches between live and upcoming.
            mUpcomingPrice.visibility = View.INVISIBLE
            mRetailPrice.visibility = View.VISIBLE
            mSellPrice.visibility = View.VISIBLE
            // A positive rate is shown with a suffix, e.g. 30 becomes "30%↓". A rate of zero or
            // less hides the view.
            val locDiscountRate: Int = PriceUtils.discountRateByNation(retailPrice, sellPrice)
            if (locDiscountRate > 0) {
                mDiscountRate.visibility = View.VISIBLE
                mDiscountRate.text = (locDiscountRate.toString())
                mDiscountRate.append("%↓")
            } else {
                mDiscountRate.visibility = View.INVISIBLE
            }
        } else {
            mDiscountRate.visibility = View.INVISIBLE
            mRetailPrice.visibility = View.INVISIBLE
            mSellPrice.visibility = View.INVISIBLE
            mUpcomingPrice.visibility = View.VISIBLE
            val upcoming = String.format(itemView.context.getString(R.string.time_sale_price), PriceUtils.getCurrencyPrice(itemView.context, sellPrice))
            mUpcomingPrice.text = upcoming
        }
        QShipToFlagUtils.setShipToFlag(itemView.context, mShipTag, item, false)
        // The quick-delivery tag and its divider are shown together, only when the item is quick
        // delivery and not prime-today.
        if (!item.isPrimeToday && item.isQuickDelivery) {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }
        val nation: String? = item.shipFromNationCode
        if (!TextUtils.isEmpty(nation)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = nation
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(item.nickName)) {
            mSellerTitle.text = item.nickName
        } else {
            mSellerTitle.text = ("")
        }
        // Food-express items show the building info even when it is empty. Other items show the
        // simple address, or hide the field when that is empty.
        if (isFoodExpressDelivery(item.deliveryFlag)) {
            mSellerAddr.visibility = View.VISIBLE
            mSellerAddr.text = item.buildingInfo
        } else if (!TextUtils.isEmpty(item.simpleAddr)) {
            mSellerAddr.visibility = View.VISIBLE
            mSellerAddr.text = item.simpleAddr
        } else {
            mSellerAddr.visibility = View.GONE
        }
        mItemType.text = itemView.context.getString(R.string.menu_time_sale)
        // Assigned last, so a tap only opens this item once its row has been fully bound.
        mItemNo = item.gdNo
    }

    /**
     * Time Stamp
     */
    override fun refreshTimeStamp() {
        // An upcoming row whose start has now passed is bound again, so it shows the sale's prices
        // and countdown.
        val item = mItem
        // The re-bind does not loop: the fresh bind measures the start time again, gets zero or
        // less, and so skips this check.
        if (mStartTime > 0 && item != null && QDateUtil.getRemainingTimeMS(item.timeSaleStartDt) <= 0) {
            bind(item)
            return
        }
        // This branch uses the stored mStartTime rather than the current clock, so between binds a
        // row stays upcoming until the check above re-binds it.
        if (mStartTime > 0) {
            mIsUpcoming = true
            mItemTime.text = ""
            var timeString: String
            when (mTimeZone) {
                0 -> timeString = "12 am"
                1 -> timeString = "10 am"
                else -> timeString = "5 pm"
            }
            var timeStringSchedule = itemView.context.getString(R.string.time_sale_upcoming_from)
            timeStringSchedule = String.format(timeStringSchedule, timeString)
            val spTimeScheduled = SpannableString(timeStringSchedule)
            // The hour label is located inside the formatted schedule string so that only the hour
            // is colored red.
            val start = spTimeScheduled.indexOf(timeString)
            spTimeScheduled.setSpan(ForegroundColorSpan(Color.parseColor("#ff3f47")), start, start + timeString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLeftCount.text = spTimeScheduled
            // The badge visibility is only changed when it differs, so repeated ticks do not
            // reassign it.
            if (mItemUpcoming.visibility == View.GONE) mItemUpcoming.visibility = View.VISIBLE
        } else {
            mIsUpcoming = false
            // Each tick recomputes the time left until the end date from mEndDate.
            mFinishTime = QDateUtil.getRemainingTimeMS(mEndDate)
            // An ended sale is clamped to 0 and shows no countdown.
            if (mFinishTime <= 0) {
                mFinishTime = 0
                mItemTime.text = ""
            } else if (mFinishTime > mLimitTime) {
                mItemTime.text = ""
            } else {
                val remainString = QDateUtil.getRemainingTimeHourMinFormat(itemView.context, mFinishTime)
                var timeString = itemView.context.getString(R.string.menu_lucky_price_time_left)
                timeString = String.format(timeString, remainString)
                val spTimeString = SpannableStringBuilder(timeString)
                // If the localized template does not contain the formatted time verbatim, the text
                // is shown without the red span instead of failing.
                val start = spTimeString.indexOf(remainString)
                if (start > -1) {
                    val stopWatchColor = ForegroundColorSpan(Color.parseColor("#ff3f47"))
                    spTimeString.setSpan(stopWatchColor, start, start + remainString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                mItemTime.text = spTimeString
            }
            // Hides the upcoming badge once the row is treated as a live sale, including when it
            // is reused from an upcoming item.
            if (mItemUpcoming.visibility == View.VISIBLE) mItemUpcoming.visibility = View.GONE
        }
    }

    private fun isFoodExpressDelivery(deliveryFlag: String?): Boolean {
        // This is an exact, case-sensitive match on "FR"; null and any other value return false.
        return deliveryFlag != null && deliveryFlag == "FR"
    }
}
