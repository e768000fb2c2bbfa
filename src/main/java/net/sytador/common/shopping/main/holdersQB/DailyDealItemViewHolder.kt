/*
 * Fills one daily-deal list row from a MobileAppDealItem and opens DailyDealActivity when the row
 * is tapped. The views are looked up once at construction. bind copies the item's end date,
 * prices, sold count, shipping and seller fields into those views. It also saves the goods number
 * and ship-to filter that the click listener reads later. refreshTimeStamp, from TimeStamper,
 * recomputes the countdown from the stored end date only, so it can run again without rebinding,
 * but it has no real date until bind has run once.
 */
package net.sytador.common.shopping.main.holdersQB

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
import net.sytador.common.views.ShippingPriceTag

class DailyDealItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TimeStamper {

    private val mItemImage = itemView.findViewById<ImageView>(R.id.todays_item_image)
    private val mItemType = itemView.findViewById<TextView>(R.id.todays_item_type)
    private val mItemTime = itemView.findViewById<TextView>(R.id.todays_item_time)
    private val mItemTitle = itemView.findViewById<TextView>(R.id.todays_item_title)
    private val mShipFrom = itemView.findViewById<TextView>(R.id.todays_ship_nation)
    private val mShipDivider = itemView.findViewById<View>(R.id.todays_ship_divider)
    private val mShipTag = itemView.findViewById<ShippingPriceTag>(R.id.todays_ship_tag)
    private val mDiscountRate = itemView.findViewById<TextView>(R.id.todays_discount_rate)
    private val mRetailPrice = itemView.findViewById<CellItemTextView>(R.id.todays_retail_price)
    private val mSellPrice = itemView.findViewById<CellItemTextView>(R.id.todays_sell_price)
    private val mLeftCount = itemView.findViewById<TextView>(R.id.todays_left_count)
    private val mSellerTitle = itemView.findViewById<TextView>(R.id.todays_seller_title)
    private val mSellerAddr = itemView.findViewById<TextView>(R.id.todays_seller_addr)

    /**
     * Twelve hours in milliseconds (12 * 60 * 60 * 1000 = 43,200,000); a remaining time above this
     * shows no countdown.
     */
    private val mLimitTime = 12 * 60 * 60 * 1000L
    /**
     * Remaining time from the latest refreshTimeStamp call, set to zero once the deal has ended.
     */
    private var mFinishTime = 0L
    private var mEndDate: String = ""

    /**
     * Stays empty until the first bind, so a tap before then starts no activity.
     */
    private var mItemNo = ""
    private var mShipToFromMain = ""

    init {
        // Reads mItemNo and mShipToFromMain at tap time, so a recycled row opens whichever item it
        // was last bound to.
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(mItemNo)) {
                val intent = Intent(itemView.context, DailyDealActivity::class.java)
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo)
                intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipToFromMain)
                itemView.context.startActivity(intent)
            }
        }
    }

    fun bind(item: MobileAppDealItem) {
        mEndDate = item.dailyDealEndDate
        // mEndDate must be assigned first because refreshTimeStamp reads only that field.
        refreshTimeStamp()

        val context = itemView.context
        Qoo10GlideImageLoader.displayImageWithCrossFade(context, item.m4ImageUrl, mItemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.adultGoodsYN)

        mItemTitle.text = item.gdNm

        val wholesaleDispType = item.wholesaleDispType

        val calculateRetailPrice = PriceUtils.calculateRetailPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
        val calculateSellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
        mRetailPrice.setRetailPriceText(calculateRetailPrice, calculateSellPrice)
        mSellPrice.setSellPriceTextByDispType(calculateSellPrice, item.isSoldOut, false, wholesaleDispType)

        // A wholesale display type of "P", matched ignoring case, hides the discount badge
        // whatever the two prices are.
        if ("P".equals(wholesaleDispType, true)) {
            mDiscountRate.visibility = View.INVISIBLE
        } else {
            val discountRateByNation = PriceUtils.discountRateByNation(calculateRetailPrice, calculateSellPrice)

            // A rate of zero or less hides the badge, and a rate of 30 shows as "30%↓". INVISIBLE
            // keeps the badge's space in the layout.
            if (discountRateByNation > 0) {
                mDiscountRate.visibility = View.VISIBLE
                mDiscountRate.text = discountRateByNation.toString()
                mDiscountRate.append("%↓")
            } else {
                mDiscountRate.visibility = View.INVISIBLE
            }
        }

        // Cleared first because both branches below append, so a recycled row would otherwise keep
        // the previous item's text.
        mLeftCount.text = ""

        val soldCount = item.soldCount
        // Under 5 sales the row shows the new-arrival label. With 12 sold it shows "12" at 13dp in
        // the main colour, then a space and the sold-count text.
        if (soldCount < 5) {
            mLeftCount.append(itemView.context.resources.getString(R.string.goods_new_arrival))
        } else {
            val string = SpannableString(soldCount.toString())
            string.setSpan(AbsoluteSizeSpan(13, true), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val color = itemView.context.resources.getColor(R.color.main_color)
            string.setSpan(ForegroundColorSpan(color), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLeftCount.append(string)
            mLeftCount.append(" ")
            mLeftCount.append(itemView.context.getString(R.string.goods_sold_count))
        }

        QShipToFlagUtils.setShipToFlag(itemView.context, mShipTag, item, false)

        val shipFromNationCode = item.shipFromNationCode
        // The divider and the nation code are shown or hidden together.
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = shipFromNationCode
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }

        // Set to empty explicitly so that a recycled row does not keep the previous seller's name.
        if (!TextUtils.isEmpty(item.nickName)) {
            mSellerTitle.text = item.nickName
        } else {
            mSellerTitle.text = ""
        }

        // An "FR" delivery flag shows the building info in place of the simple address, even when
        // a simple address exists.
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
        // The click listener reads these two fields when the row is tapped.
        mItemNo = item.gdNo
        mShipToFromMain = item.filterShipTo
    }

    override fun refreshTimeStamp() {
        mFinishTime = QDateUtil.getRemainingTimeMS(mEndDate)
        // There are three cases. A negative remaining time means the deal has ended, so the text
        // is blanked and the time stored as 0. More than twelve hours left also leaves the text
        // blank. Otherwise the formatted countdown is shown.
        when {
            mFinishTime < 0 -> {
                mFinishTime = 0
                mItemTime.text = ""
            }
            mFinishTime > mLimitTime -> {
                mItemTime.text = ""
            }
            else -> {
                val timeLeftLabel = QDateUtil.getRemainingTimeHourMinFormat(itemView.context, mFinishTime)
                val timeText = itemView.context.getString(R.string.menu_lucky_price_time_left)
                val finalString = String.format(timeText, timeLeftLabel)
                val ssb = SpannableStringBuilder(finalString)
                // Finds the formatted label inside the template result so that only that part is
                // coloured; indexOf uses the first occurrence.
                val startIndex = finalString.indexOf(timeLeftLabel)
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#7240d5")), startIndex, startIndex + timeLeftLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mItemTime.text = ssb
            }
        }
    }

    private fun isFoodExpressDelivery(flag: String?): Boolean {
        // This comparison is case-sensitive, so "fr" does not match, unlike the case-insensitive
        // "P" check in bind.
        return flag != null && flag.equals("FR", false)
    }
}
