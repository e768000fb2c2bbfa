/*
 * Binds one group-buy deal to a list row and opens that deal's detail screen when the row is
 * tapped. The constructor looks up every child view once. bind fills those views from a
 * MobileAppDealItem and stores the goods number and ship-to value in two mutable fields, which the
 * click listener set up in init reads later. Until the first bind, the goods number is empty and
 * taps do nothing. Prices come from PriceUtils, and the purchase-count line uses one of three
 * formats depending on the item's minimum, current and maximum quantities.
 */
package net.sytador.common.shopping.main.holdersQB

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag

class GroupBuyItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mItemImage: ImageView = itemView.findViewById(R.id.todays_item_image) //imageView
    private val mItemType: TextView = itemView.findViewById(R.id.todays_item_type) //textview
    private val mItemTime: TextView = itemView.findViewById(R.id.todays_item_time) //textview
    private val mItemTitle: TextView = itemView.findViewById(R.id.todays_item_title) //textview
    private val mShipFrom: TextView = itemView.findViewById(R.id.todays_ship_nation) //textview
    private val mShipDivider: View = itemView.findViewById(R.id.todays_ship_divider)

    private val mShipTag: ShippingPriceTag = itemView.findViewById(R.id.todays_ship_tag)
    private val mDiscountRate: TextView = itemView.findViewById(R.id.todays_discount_rate) //textview
    private val mRetailPrice: CellItemTextView = itemView.findViewById(R.id.todays_retail_price)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.todays_sell_price)
    private val mLeftCount: TextView = itemView.findViewById(R.id.todays_left_count) //textview
    private val mSellerTitle: TextView = itemView.findViewById(R.id.todays_seller_title) //textview
    private val mSellerAddr: TextView = itemView.findViewById(R.id.todays_seller_addr) //textview
    private val mQuickDivider: View = itemView.findViewById(R.id.todays_quick_divider)
    private val mQuickTag: QuickTag = itemView.findViewById(R.id.todays_quick_tag)
    /**
     * Goods number of the most recently bound item. It stays empty until bind runs, which keeps
     * the click listener inert.
     */
    private var mGdNo = ""
    /**
     * Ship-to value of the most recently bound item, sent to the detail screen together with the
     * goods number.
     */
    private var mShipFromMain = ""

    init {
        // The listener is installed once per holder and reads the fields at tap time, so a
        // recycled row always opens the item it currently shows.
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(mGdNo)) {
                val activeItemIntent = Intent(itemView.context, GroupBuyActivity::class.java)
                activeItemIntent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo)
                activeItemIntent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipFromMain)
                itemView.context.startActivity(activeItemIntent)
            }
        }
    }

    /**
     * Each call sets or hides every view it touches, including the empty branches, so text and
     * visibility from an earlier item do not remain on a reused row.
     */
    fun bind(item: MobileAppDealItem) {
        Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.m4ImageUrl, mItemImage
                , CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.adultGoodsYN)
        mItemTitle.text = item.gdNm

        // Both prices use GoodsType.normal, but the retail price comes from the group-buy specific
        // calculation. The pair then drives both price views and the discount rate.
        val retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(itemView.context, item, PriceUtils.GoodsType.normal)
        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.normal)

        mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut, false)

        // A wholesale display type of "P", compared ignoring case, removes the rate entirely with
        // GONE.
        if ("P".equals(item.wholesaleDispType, true)) {
            mDiscountRate.visibility = View.GONE
        } else {
            val discountRateByNation = PriceUtils.discountRateByNation(retailPrice, sellPrice)
            // A rate of zero or less uses INVISIBLE, which keeps the view's space in the layout,
            // unlike the GONE branch above.
            if (discountRateByNation > 0) {
                mDiscountRate.visibility = View.VISIBLE
                // For example, a rate of 30 becomes "30" and then "30%↓" after the append.
                mDiscountRate.text = "$discountRateByNation"
                mDiscountRate.append("%↓")
            } else {
                mDiscountRate.visibility = View.INVISIBLE
            }
        }

        // Highlight the purchased count in the theme color
        if (item.groupPriceMinQty > item.groupPriceNowQty) {
            // Minimum not yet reached. With a minimum of 1000 and a current count of 250, the
            // purchased string is formatted with "250" and then "/1,000" is appended; %,d adds
            // grouping separators for the default locale.
            val minCountStr = String.format("%,d", item.groupPriceMinQty)
            val nowCountStr = String.format("%,d", item.groupPriceNowQty)
            val itemCount = itemView.context.resources.getString(R.string.group_buy_purchased)
            val text = String.format(itemCount, nowCountStr) + "/" + minCountStr
            // The first occurrence of the count text in the final string marks where the
            // theme-color span starts. The span covers exactly the count's length.
            val startStr = text.indexOf(nowCountStr)
            val spannable = SpannableStringBuilder(text)
            val color = itemView.context.resources.getColor(R.color.theme_color)
            spannable.setSpan(ForegroundColorSpan(color), startStr, startStr + nowCountStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLeftCount.text = spannable
        } else if (item.groupPriceMaxQty == 0) {
            // Reached when the minimum is met and the maximum is zero. Only the purchased count is
            // shown, with nothing appended.
            val nowCountStr = String.format("%,d", item.groupPriceNowQty)
            val itemCount = itemView.context.resources.getString(R.string.group_buy_purchased)
            val text = String.format(itemCount, nowCountStr)
            val startStr = text.indexOf(nowCountStr)
            val spannable = SpannableStringBuilder(text)
            val color = itemView.context.resources.getColor(R.color.theme_color)
            spannable.setSpan(ForegroundColorSpan(color), startStr, startStr + nowCountStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLeftCount.text = spannable
        } else {
            // Minimum met and a nonzero maximum. The limited string is formatted with the current
            // count and the maximum is appended directly; for example, with a current count of
            // 1200 and a maximum of 5000 the text ends with "5,000".
            val nowCountStr = String.format("%,d", item.groupPriceNowQty)
            val maxCountStr = String.format("%,d", item.groupPriceMaxQty)
            val itemCount = itemView.context.resources.getString(R.string.group_buy_limited)
            val text = String.format(itemCount, nowCountStr) + maxCountStr
            val startStr = text.indexOf(nowCountStr)
            val spannable = SpannableStringBuilder(text)
            val color = itemView.context.resources.getColor(R.color.theme_color)
            spannable.setSpan(ForegroundColorSpan(color), startStr, startStr + nowCountStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLeftCount.text = spannable
        }

        //배송정보
        QShipToFlagUtils.setShipToFlag(itemView.context, mShipTag, item, false)

        // The quick tag and its divider appear together, only when the item is quick delivery and
        // not prime-today.
        if (item.isPrimeToday || !item.isQuickDelivery) {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        } else {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        }

        val shipNation = item.shipFromNationCode
        // The nation code is shown as given, next to its divider. An empty or null code hides
        // both.
        if (!TextUtils.isEmpty(shipNation)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = shipNation
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }

        val sellerTitle = item.nickName
        if (!TextUtils.isEmpty(sellerTitle)) {
            // An empty seller name clears the text instead of hiding the view, so the view keeps
            // its place and no earlier name remains.
            mSellerTitle.text = sellerTitle
        } else {
            mSellerTitle.text = ""
        }

        val sellerAddr = item.simpleAddr
        // The address view is removed with GONE when the value is empty or null.
        if (!TextUtils.isEmpty(sellerAddr)) {
            mSellerAddr.visibility = View.VISIBLE
            mSellerAddr.text = sellerAddr
        } else {
            mSellerAddr.visibility = View.GONE
        }

        // Every row gets the same fixed type label.
        mItemType.text = itemView.context.resources.getString(R.string.menu_todays_group_buy)

        // These two values are what the click listener sends, so the next tap opens this item.
        mGdNo = item.gdNo
        mShipFromMain = item.filterShipTo
    }
}
