/*
 * Fills one deal card in a recycler list from a SytadorSearchAPIResult, with colours, price rules,
 * discount badge and click target chosen by comparing the holder's fixed title against the
 * time-sale, daily-deal and roulette-chance menu strings. The constructor looks up all child views
 * once and tints the discount text for the matching menu. bindData then fills those views, and for
 * time-sale items it first sets isUpcoming when the sale has not started yet. Later steps read
 * that flag to decide which views are hidden and where the sell price goes. Clicks are passed to
 * the hosting TodaysSaleActivity, and setSelectedItem and setUnselectedItem switch a border
 * background.
 */
package net.sytador.common.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader

/**
 * Item View Holder
 */
class TodaysDealViewHolder(itemView: View, val title: String) : BaseRecyclerViewHolder(itemView) {
    private val mContext: Context = itemView.context
    private val mImage: SquareImageView = itemView.findViewById(R.id.plus_item_img)
    private val mGdName: TextView = itemView.findViewById(R.id.item_title)
    private val mGdRecommendCnt: TextView = itemView.findViewById(R.id.recommend_count)
    private val mDeliveryFee: ShippingPriceTag = itemView.findViewById(R.id.delivery_fee)
    private val mSoldCount: TextView = itemView.findViewById(R.id.sold_count)
    private val mTimeSaleDiscount: TextView = itemView.findViewById(R.id.time_sale_discount_text)
    private val mRetailPrice: CellItemTextView = itemView.findViewById(R.id.retail_price)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.sell_price)
    /**
     * The ship-nation view is looked up through net.sytador.shopping.sg.R, while every other view
     * here uses net.sytador.common.R.
     */
    private val mNationText: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation)
    private val mUpcomingLayout: LinearLayout = itemView.findViewById(R.id.upcoming_price_text)
    private val mUpcomingSellPrice: CellItemTextView = itemView.findViewById(R.id.upcoming_sell_price)

    private val mQuickDivider: View = itemView.findViewById<View>(R.id.quick_divider)
    private val mQuickTag: QuickTag = itemView.findViewById(R.id.quick_tag)

    /**
     * Only the time-sale branch of bindData assigns this flag, and title never changes, so the
     * flag stays false for holders with any other title.
     */
    private var isUpcoming = false

    private val mBorderView: FrameLayout = itemView.findViewById(R.id.deal_selected_layout)

    init {
        // The colour is chosen once per holder because title is fixed. When no menu string
        // matches, the text keeps the colour set in its layout.
        if (title == mContext.resources.getString(R.string.menu_time_sale)) mTimeSaleDiscount.setTextColor(Color.parseColor("#2fa0ff")) else {
            if (title == mContext.resources.getString(R.string.menu_daily_deal)) mTimeSaleDiscount.setTextColor(Color.parseColor("#ff3866")) else {
                if (title == mContext.resources.getString(R.string.menu_roulette_chance)) mTimeSaleDiscount.setTextColor(Color.parseColor("#45bc0a"))
            }
        }
    }

    @SuppressLint("DefaultLocale")
    fun bindData(rowData: SytadorSearchAPIResult?) {

        // When rowData is null, nothing is bound, so the views and click listener keep their state
        // from the previous binding.
        rowData?.let {

            if (title == mContext.resources.getString(R.string.menu_time_sale)) {
                // A positive remaining time means the sale start is still in the future. Those
                // items are treated as upcoming.
                val remainingTime = QDateUtil.getRemainingTimeMS(rowData.timeSaleStartDt)
                if (remainingTime > 0) {
                    isUpcoming = true
                    mUpcomingLayout.visibility = View.VISIBLE

                    // INVISIBLE rather than GONE hides the counts but keeps their space in the
                    // layout.
                    mGdRecommendCnt.visibility = View.INVISIBLE
                    mSoldCount.visibility = View.INVISIBLE

                } else {
                    isUpcoming = false
                    mUpcomingLayout.visibility = View.GONE

                    mGdRecommendCnt.visibility = View.VISIBLE
                    mSoldCount.visibility = View.VISIBLE

                }
            }


            //image
            rowData.m4SImageUrl?.let {
                // No image request is made when the URL is null.
                Qoo10GlideImageLoader.displayImage(context, it,
                        mImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), rowData.isAdultGoods)
            }

            //title
            mGdName.text = rowData.gdNm

            QShipToFlagUtils.setShipToFlag(context, mDeliveryFee, rowData, true)

            //quick
            if (!rowData.isPrimeToday && rowData.isQuickDelivery) {
                mQuickDivider.visibility = View.VISIBLE
                mQuickTag.visibility = View.VISIBLE
            } else {
                mQuickDivider.visibility = View.GONE
                mQuickTag.visibility = View.GONE
            }


            // Items with fewer than 10 sales show the new-arrival text instead of a count.
            if (rowData.soldCnt < 10) {
                mSoldCount.text = context.resources.getString(R.string.goods_new_arrival)
            } else {
                // Grouping follows the default locale. For example, 1234 sales give "1,234 "
                // followed by the sold-count suffix.
                val soldStr: String = String.format("%,d " + context.resources.getString(R.string.todays_sale_sold_count), rowData.soldCnt)
                val refSpannableStr: Spannable = SpannableStringBuilder(soldStr)

                if (title == mContext.resources.getString(R.string.menu_roulette_chance)) {
                    // The green span covers only the formatted number and its trailing space. For
                    // 1234 that is "1,234 ", which is 6 characters.
                    val rouletteSoldCount = String.format("%,d ", rowData.soldCnt)
                    val color = Color.parseColor("#45bc0a")
                    refSpannableStr.setSpan(ForegroundColorSpan(color),
                            0,
                            rouletteSoldCount.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                mSoldCount.text = refSpannableStr
            }

            //time sale
            if (title == context.resources.getString(R.string.menu_time_sale)) {
                val limitCount = rowData.timeSaleLimitRemainCnt.toInt()
                if (limitCount > 0) {
                    val limitText = context.resources.getString(R.string.qty_left)
                    // The qty_left string is used as a format with the count as its argument.
                    val limitSpannableText = SpannableString(String.format(limitText, limitCount))

                    val sizeSmall = AbsoluteSizeSpan(12, true)
                    val count = String.format("%,d ", limitCount)
                    // The 12dp size applies to the first count.length characters of the formatted
                    // quantity text. For a count of 5, that is 2 characters.
                    limitSpannableText.setSpan(sizeSmall, 0, count.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    mSoldCount.append(" / ")
                    mSoldCount.append(limitSpannableText)
                } else if (limitCount == 0) {
                    // A zero remaining quantity replaces the whole sold line with the sold-out
                    // text.
                    mSoldCount.text = ""
                    mSoldCount.append(context.resources.getString(R.string.timesale_soldout))
                }
            }


            //recommend count
            val recommendCnt = rowData.recommendCnt
            // The recommend count is hidden when it is zero or when a time sale has not started
            // yet.
            if (recommendCnt != 0 && !isUpcoming) {
                mGdRecommendCnt.visibility = View.VISIBLE

                mGdRecommendCnt.text = String.format("%,d ", recommendCnt)
            } else {
                mGdRecommendCnt.visibility = View.INVISIBLE
            }

            //prices
            val bdRetailPrice: Double
            val bdSellPrice: Double
            // Each menu has its own PriceUtils calculation and badge background. Any other title
            // uses the normal calculation and leaves the badge background unchanged.
            if (title == context.resources.getString(R.string.menu_time_sale)) {
                bdRetailPrice = PriceUtils.calculateRetailPrice(context, rowData, PriceUtils.GoodsType.timesale)
                bdSellPrice = PriceUtils.calculateSellPrice(context, rowData, PriceUtils.GoodsType.timesale)
                mTimeSaleDiscount.setBackgroundResource(R.drawable.img_dc_bg_ts)

                if (isUpcoming) {
                    mUpcomingSellPrice.setSellPriceText(bdSellPrice, rowData.isSoldOut, PriceUtils.isAuction(rowData))
                    mSellPrice.setPriceText(bdRetailPrice)
                }
            } else if (title == context.resources.getString(R.string.menu_daily_deal)) {
                bdRetailPrice = PriceUtils.calculateRetailPrice(context, rowData, PriceUtils.GoodsType.dailydeal)
                bdSellPrice = PriceUtils.calculateSellPrice(context, rowData, PriceUtils.GoodsType.dailydeal)
                mTimeSaleDiscount.setBackgroundResource(R.drawable.img_dc_bg_dd)
            } else if (title == context.resources.getString(R.string.menu_roulette_chance)) {
                bdRetailPrice = PriceUtils.calculateRetailPriceRoulette(context, rowData, PriceUtils.GoodsType.normal)
                bdSellPrice = PriceUtils.calculateRoulettePrice(context, rowData, PriceUtils.GoodsType.normal)
                mTimeSaleDiscount.setBackgroundResource(R.drawable.img_dc_bg_mr)
            } else {
                bdRetailPrice = PriceUtils.calculateRetailPrice(context, rowData, PriceUtils.GoodsType.normal)
                bdSellPrice = PriceUtils.calculateSellPrice(context, rowData, PriceUtils.GoodsType.normal)
            }

            mRetailPrice.setRetailPriceText(bdRetailPrice, bdSellPrice)
            if (!isUpcoming)
                mSellPrice.setSellPriceText(bdSellPrice, rowData.isSoldOut, PriceUtils.isAuction(rowData))

            if (title == context.resources.getString(R.string.menu_roulette_chance)
                    && !"LF".equals(rowData.text, true)) {
                // Roulette items whose text is not "LF" (compared ignoring case) get a trailing
                // "~" on the sell price.
                mSellPrice.setText(SpannableStringBuilder().append(mSellPrice.text).append("~").toString())
            }

            //discount rate
            if (title == context.resources.getString(R.string.menu_time_sale) ||
                    title == context.resources.getString(R.string.menu_daily_deal) ||
                    "LF".equals(rowData.text, true)) {
                val rate = PriceUtils.discountRateByNation(bdRetailPrice, bdSellPrice)
                if (rate > 0) {
                    mTimeSaleDiscount.visibility = View.VISIBLE
                    mTimeSaleDiscount.text = rate.toString()
                    mTimeSaleDiscount.append("%\u2193")
                } else {
                    mTimeSaleDiscount.visibility = View.GONE
                }
            } else {
                mTimeSaleDiscount.visibility = View.GONE
            }

            //ship nation
            mNationText.text = rowData.shipFromNationCode

            // A new listener replaces the previous one on every bind and holds the rowData from
            // this binding.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    var isRedirectUrl = false
                    if (title == context.resources.getString(R.string.menu_time_sale) ||
                            title == context.resources.getString(R.string.menu_daily_deal)) {
                        isRedirectUrl = true
                    }

                    // Time sales and daily deals prefer redirectUrl when it is non-empty and fall
                    // back to linkUrl. All other titles always use linkUrl.
                    val url = when (isRedirectUrl) {
                        true -> {
                            if (rowData.redirectUrl.isNullOrEmpty()) {
                                rowData.linkUrl
                            } else {
                                rowData.redirectUrl
                            }
                        }
                        false -> rowData.linkUrl
                    }
                    startWebViewActivity(url)
                }
            })
        }
    }

    /**
     * Counts are capped for display. For example, 1500 gives "999+" and 999 gives "999".
     */
    private fun getReviewCount(review: Int): String {
        return if (review > 999) "999+" else review.toString()
    }

    /**
     * The holder must be shown inside a TodaysSaleActivity, otherwise this cast throws
     * ClassCastException.
     */
    private fun startWebViewActivity(url: String) {
        (context as TodaysSaleActivity).startWebViewActivity(url)
    }

    fun setSelectedItem() {
        mBorderView.setBackgroundResource(R.drawable.shopping_border_selected_deal_item)
    }

    fun setUnselectedItem() {
        // Resource id 0 removes the background, which undoes setSelectedItem.
        mBorderView.setBackgroundResource(0)
    }
}
