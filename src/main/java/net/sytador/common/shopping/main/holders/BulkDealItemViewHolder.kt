/*
 * Fills one bulk-deal card from a MobileAppDealItem. The card shows the image, the title and a
 * styled bundle-discount line. It also shows retail and sell prices, a discount rate, a sold count
 * or new-arrival label, shipping and quick-delivery tags, and seller details. bind sets every view
 * on each call, including resetting or hiding views whose data is empty, so a recycled holder
 * shows no leftovers. bind stores the item number last, and the click listener reads it to open
 * TodaysSaleActivity.
 */
package net.sytador.common.shopping.main.holders

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.main.TimeStamper
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.PriceUtils.GoodsType
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag

class BulkDealItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TimeStamper {
    /**
     * Written at the end of bind and read by the click listener; until a non-empty number is
     * bound, taps do nothing.
     */
    private var mItemNo: String? = null
    private val mItemImage: ImageView
    private val mItemType: TextView
    private val mItemBulkDiscount: TextView
    private val mItemTitle: TextView
    private val mShipFrom: TextView
    private val mShipDivider: View
    private val mShipTag: ShippingPriceTag
    private val mDiscountRate: TextView
    private val mRetailPrice: CellItemTextView
    private val mSellPrice: CellItemTextView
    private val mLeftCount: TextView
    private val mSellerTitle: TextView
    private val mSellerAddr: TextView
    private val mQuickDivider: View
    private val mQuickTag: QuickTag
    private var mEndDate: String? = null
    /**
     * Twelve hours in milliseconds: 3,600,000 ms per hour × 12 = 43,200,000.
     */
    private val mLimitTime = 3600000L * 12
    private var mFinishTime: Long = 0

    init {
        mItemImage = itemView.findViewById(R.id.todays_item_image)
        mItemType = itemView.findViewById(R.id.todays_item_type)
        mItemBulkDiscount = itemView.findViewById(R.id.todays_item_bulk_discount)
        mItemTitle = itemView.findViewById(R.id.todays_item_title)
        mShipFrom = itemView.findViewById(R.id.todays_ship_nation)
        mShipDivider = itemView.findViewById(R.id.todays_ship_divider)
        mShipTag = itemView.findViewById(R.id.todays_ship_tag)
        mDiscountRate = itemView.findViewById(R.id.todays_discount_rate)
        mRetailPrice = itemView.findViewById(R.id.todays_retail_price)
        mSellPrice = itemView.findViewById(R.id.todays_sell_price)
        mLeftCount = itemView.findViewById(R.id.todays_left_count)
        mSellerTitle = itemView.findViewById(R.id.todays_seller_title)
        mSellerAddr = itemView.findViewById(R.id.todays_seller_addr)
        mQuickDivider = itemView.findViewById(R.id.todays_quick_divider)
        mQuickTag = itemView.findViewById(R.id.todays_quick_tag)

        itemView.setOnClickListener {
            // Skips the launch when the stored item number is null or empty.
            if (!TextUtils.isEmpty(mItemNo)) {
                val intent = Intent(itemView.context, TodaysSaleActivity::class.java)
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mItemNo)
                itemView.context.startActivity(intent)
            }
        }
    }
    // region - bind

    fun bind(item: MobileAppDealItem) {
        val context = itemView.context

        Qoo10GlideImageLoader.displayImageWithCrossFade(context, item.m4ImageUrl, mItemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.getAdultGoodsYN())

        mItemTitle.text = item.gdNm

        val bulkSaleRate = item.bulkSaleDiscountRate
        var bulkSaleAmount = item.bulkSaleDiscountAmount

        // The bundle line is shown only when both the rate and the amount are non-empty; otherwise
        // it is hidden.
        if (!TextUtils.isEmpty(bulkSaleRate) && !TextUtils.isEmpty(bulkSaleAmount)) {
            mItemBulkDiscount.visibility = View.VISIBLE
            // A rate of "10" gives "10%↓", which is substituted into the resource format and then
            // highlighted.
            val bundleStr = "$bulkSaleRate%↓"
            // Type "Q" in any case means the amount fills the quantity string. Any other type runs
            // the amount through calculateUnitSellPrice and formats the result with
            // getCurrencyPrice.
            if ("Q".equals(item.bulkSaleDiscountType, ignoreCase = true)) {
                val strFormat = context.getString(R.string.todays_sale_bundle_discount_qty)
                bulkSaleAmount = String.format(strFormat, item.bulkSaleDiscountAmount)
            } else {
                val unitPrice = PriceUtils.calculateUnitSellPrice(context, item.bulkSaleDiscountAmount)
                bulkSaleAmount = PriceUtils.getCurrencyPrice(context, unitPrice, "")
            }

            var mainBundleDiscount = context.getString(R.string.main_bundle_discount)
            mainBundleDiscount = String.format(mainBundleDiscount, bundleStr, bulkSaleAmount)
            // Spans are placed by the first occurrence of each substituted value, so the formatted
            // resource must contain both values verbatim.
            val startIndex = mainBundleDiscount.indexOf(bundleStr)
            val spannableString = SpannableString(mainBundleDiscount)
            spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.theme_color)), startIndex, startIndex + bundleStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + bundleStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The amount gets the theme colour only; bold is applied to the rate part alone.
            spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.theme_color)), mainBundleDiscount.indexOf(bulkSaleAmount), mainBundleDiscount.indexOf(bulkSaleAmount) + bulkSaleAmount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            mItemBulkDiscount.text = spannableString
        } else {
            mItemBulkDiscount.visibility = View.GONE
        }

        // wholesale salePrice
        val wholesaleDispType = item.wholesaleDispType
        val retailPrice = PriceUtils.calculateRetailPrice(context, item, GoodsType.dailydeal)
        val sellPrice = PriceUtils.calculateSellPrice(context, item, GoodsType.dailydeal)
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
        mSellPrice.setSellPriceTextByDispType(sellPrice, item.isSoldOut, false, wholesaleDispType)

        val discount = PriceUtils.discountRateByNation(retailPrice, sellPrice);
        // Display type "P" in any case always hides the rate. Otherwise it shows only for a
        // positive discount, so 25 becomes "25%↓". INVISIBLE keeps the view's space in the layout.
        if ("P".equals(wholesaleDispType, ignoreCase = true)) {
            mDiscountRate.visibility = View.INVISIBLE
        } else if (discount > 0) {
            mDiscountRate.visibility = View.VISIBLE
            mDiscountRate.text = discount.toString()
            mDiscountRate.append("%↓")
        } else {
            mDiscountRate.visibility = View.INVISIBLE
        }

        // The text is cleared first because the branches below append, and a recycled view would
        // otherwise keep earlier text.
        mLeftCount.text = ""
        val soldCount = item.soldCount

        // Fewer than 5 sold shows the new-arrival label. Otherwise the count is grouped by the
        // default locale, so 12345 becomes "12,345" in English, set in 13dp red text and followed
        // by a space and the sold label.
        if (soldCount < 5) {
            mLeftCount.append(context.resources.getString(R.string.goods_new_arrival))
        } else {
            val strCount = String.format("%,d", soldCount)

            val soldCountSpan = SpannableString(strCount)
            soldCountSpan.setSpan(AbsoluteSizeSpan(13, true), 0, soldCountSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            soldCountSpan.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.shopping_theme_color_red)), 0, soldCountSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            mLeftCount.append(soldCountSpan)
            mLeftCount.append(" ")
            mLeftCount.append(context.getString(R.string.goods_sold_count))
        }

        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, false)

        // Quick delivery
        if (!item.isPrimeToday && item.isQuickDelivery) {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }

        // Ship Nation
        val shipFrom = item.shipFromNationCode
        // The ship-from code and its divider appear or hide together, depending on whether the
        // code is empty.
        if (!TextUtils.isEmpty(shipFrom)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = shipFrom
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }

        // Nickname
        if (!TextUtils.isEmpty(item.nickName)) {
            // The seller title is blanked rather than hidden, so it keeps its place in the layout,
            // unlike the address, which is removed when empty.
            mSellerTitle.text = item.nickName
        } else {
            mSellerTitle.text = ""
        }

        if (!TextUtils.isEmpty(item.simpleAddr)) {
            mSellerAddr.visibility = View.VISIBLE
            mSellerAddr.text = item.simpleAddr
        } else {
            mSellerAddr.visibility = View.GONE
        }

        mItemType.text = context.getString(R.string.bundle_sale_title)
        // Assigned last, so the click listener opens this item only after the rest of the card is
        // bound.
        mItemNo = item.gdNo
    }

    override fun refreshTimeStamp() {
    }

    // endregion
}
