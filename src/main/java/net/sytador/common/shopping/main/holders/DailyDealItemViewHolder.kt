/*
 * Binds one daily-deal item into a recycler row and keeps its countdown label current. bind copies
 * the image, title, prices, discount, sold count, shipping and seller fields from a
 * MobileAppDealItem into views looked up once at construction. It also stores the end date that
 * refreshTimeStamp reads, and finally the item number that the click listener reads.
 * refreshTimeStamp can be called again after bind to recompute the remaining time from the stored
 * end date. Each branch sets visibility both ways, so a recycled row does not keep the state of
 * the item it showed before.
 */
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
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.TimeStamper
import net.sytador.common.shopping.main.activities.DailyDealActivity
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag

class DailyDealItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TimeStamper {
    /**
     * Null until the first bind, so a tap before then does nothing.
     */
    private var mItemNo: String? = null

    private val mItemImage: ImageView = itemView.findViewById(R.id.todays_item_image)

    private val mItemType: TextView = itemView.findViewById(R.id.todays_item_type)
    private val mItemTime: TextView = itemView.findViewById(R.id.todays_item_time)
    private val mItemTitle: TextView = itemView.findViewById(R.id.todays_item_title)

    private val mShipFrom: TextView = itemView.findViewById(R.id.todays_ship_nation)
    private val mShipDivider: View = itemView.findViewById(R.id.todays_ship_divider)
    private val mShipTag: ShippingPriceTag = itemView.findViewById(R.id.todays_ship_tag)

    private val mDiscountRate: TextView = itemView.findViewById(R.id.todays_discount_rate)
    private val mRetailPrice: CellItemTextView = itemView.findViewById(R.id.todays_retail_price)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.todays_sell_price)
    private val mLeftCount: TextView = itemView.findViewById(R.id.todays_left_count)

    private val mSellerTitle: TextView = itemView.findViewById(R.id.todays_seller_title)
    private val mSellerAddr: TextView = itemView.findViewById(R.id.todays_seller_addr)

    private val mQuickDivider: View = itemView.findViewById(R.id.todays_quick_divider)
    private val mQuickTag: QuickTag = itemView.findViewById(R.id.todays_quick_tag)

    private var mEndDate: String? = null
    /**
     * Last computed remaining time in milliseconds, clamped to 0 once the deal has ended.
     */
    private var mFinishTime: Long = 0
    /**
     * 12 hours in milliseconds (60*60*12*1000 = 43,200,000); a remaining time above this leaves
     * the time label empty.
     */
    private val mLimitTime = (60 * 60 * 12 * 1000).toLong()

    init {
        // The listener reads mItemNo at tap time rather than at creation, so one listener serves
        // whatever item was bound last; an empty number skips navigation.
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(mItemNo)) {
                val intent = Intent(itemView.context, DailyDealActivity::class.java)
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo)
                itemView.context.startActivity(intent)
            }
        }
    }

    fun bind(item: MobileAppDealItem) {
        mEndDate = item.dailyDealEndDate
        // Depends on mEndDate being set on the line above, since the countdown is computed from
        // it.
        refreshTimeStamp()

        //상품 이미지.
        Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.getM4ImageUrl(),
                mItemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.adultGoodsYN)

        //상품 제목.
        mItemTitle.text = item.gdNm

        //상품 가격.
        val retailPrice = PriceUtils.calculateRetailPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut, false)
        // Only a positive rate is shown, e.g. 35 becomes "35%↓"; otherwise the view is INVISIBLE
        // rather than GONE, so it keeps its space in the layout.
        val percent = PriceUtils.discountRateByNation(retailPrice, sellPrice)
        if (percent > 0) {
            mDiscountRate.visibility = View.VISIBLE
            mDiscountRate.text = percent.toString()
            mDiscountRate.append("%↓")
        } else {
            mDiscountRate.visibility = View.INVISIBLE
        }

        // Cleared first because the branches below append, and a recycled row would otherwise keep
        // the previous item's text.
        mLeftCount.text = ""
        val soldCount = item.soldCount
        // Fewer than 5 sales shows the new-arrival string; from 5 up the count is digit-grouped,
        // e.g. 1234 becomes "1,234" in 13dp red, followed by a space and the sold-count label.
        if (soldCount < 5) {
            mLeftCount.append(itemView.context.resources.getString(R.string.goods_new_arrival))
        } else {
            val soldCountSpannableString = SpannableString(String.format("%,d", soldCount))
            soldCountSpannableString.setSpan(AbsoluteSizeSpan(13, true), 0, soldCountSpannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val color = itemView.context.resources.getColor(R.color.shopping_theme_color_red)
            soldCountSpannableString.setSpan(ForegroundColorSpan(color), 0, soldCountSpannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLeftCount.append(soldCountSpannableString)
            mLeftCount.append(" ")
            mLeftCount.append(itemView.context.getString(R.string.goods_sold_count))
        }

        QShipToFlagUtils.setShipToFlag(itemView.context, mShipTag, item, false)

        // The quick-delivery tag and its divider are shown together, and only for quick-delivery
        // items that are not prime-today.
        if (item.isPrimeToday || !item.isQuickDelivery) {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        } else {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        }

        val shipFromNationCode: String? = item.shipFromNationCode
        // The divider is hidden along with the nation text, so no stray separator is left when
        // there is no origin.
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = shipFromNationCode
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }

        //셀러 제목.
        if (!TextUtils.isEmpty(item.nickName)) {
            mSellerTitle.text = item.nickName
        } else {
            mSellerTitle.text = ""
        }

        //셀러 주소.
        if (isFoodExpressDelivery(item.deliveryFlag)) {
            mSellerAddr.visibility = View.VISIBLE
            mSellerAddr.text = item.buildingInfo
        } else if (!TextUtils.isEmpty(item.simpleAddr)) {
            mSellerAddr.visibility = View.VISIBLE
            mSellerAddr.text = item.simpleAddr
        } else {
            mSellerAddr.visibility = View.GONE
        }

        mItemType.text = itemView.context.getString(R.string.menu_daily_deal)

        // Stored for the click listener, which opens DailyDealActivity with this number under
        // SELECTED_NO_KEY.
        this.mItemNo = item.gdNo
    }

    override fun refreshTimeStamp() {
        // A negative result means the end date has passed; the label is then cleared and the
        // stored time clamped to 0.
        mFinishTime = QDateUtil.getRemainingTimeMS(mEndDate)
        if (mFinishTime < 0) {
            mFinishTime = 0
            mItemTime.text = ""
            return
        }

        // A deal with more than 12 hours left shows no countdown at all.
        if (mFinishTime > mLimitTime) {
            mItemTime.text = ""
            return
        }

        val timeSpannable = QDateUtil.getRemainingTimeHourMinFormat(itemView.context, mFinishTime)
        val allString = itemView.context.getString(R.string.menu_lucky_price_time_left)
        // The formatted remaining time is inserted into the time-left template. Its first
        // occurrence in the result is then located, so that only that part is colored red.
        var resultString = String.format(allString, timeSpannable)

        val spannableStringBuilder = SpannableStringBuilder(resultString)

        val stringStartIndex = resultString.indexOf(timeSpannable)
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#ff3f47")), stringStartIndex, (stringStartIndex + timeSpannable.length), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        mItemTime.text = spannableStringBuilder
    }

    /**
     * True only for the exact string "FR"; null or any other value gives false.
     */
    private fun isFoodExpressDelivery(deliveryFlag: String?): Boolean {
        return deliveryFlag != null && deliveryFlag == "FR"
    }
}
