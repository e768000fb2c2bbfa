/*
 * Binds one search-result product to a mall card showing its image, title, prices, sold count,
 * discount, origin and ship-to tags, seller name and, for some mall types, building info. The
 * ViewType passed at construction sets isFoodOrOmni. It also decides which seller-name field bind
 * reads and whether bind manages the building-info line at all. bind fills every view from the
 * item and stores the item in mItem as its last step. The click listener set in init reads mItem
 * at tap time and opens its linkUrl, so taps before the first bind do nothing.
 */
package net.sytador.common.shopping.main.holders

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.text.NumberFormat

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag

class MallViewHolder(itemView: View, mViewType: ViewType) : MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>>(itemView) {

    private val mItemImage: ImageView = itemView.findViewById(R.id.express_item_image)
    private val mItemTitle: TextView = itemView.findViewById(R.id.express_item_title)

    private val discountRateLayout: LinearLayout = itemView.findViewById(R.id.express_discount_rate_layout)
    private val mDiscountRate: TextView = itemView.findViewById(R.id.express_discount_rate)

    private val mShipFrom: TextView = itemView.findViewById(R.id.express_ship_nation)
    private val mShipDivider: View = itemView.findViewById(R.id.express_ship_divider)
    private val mShipTag: ShippingPriceTag = itemView.findViewById(R.id.express_ship_tag)

    private val mRetailPrice: CellItemTextView = itemView.findViewById(R.id.express_retail_price)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.express_sell_price)
    private val mLeftCount: TextView = itemView.findViewById(R.id.express_left_count)

    private val mSellerTitle: TextView = itemView.findViewById(R.id.express_seller_title)

    private val mQuickDivider: View = itemView.findViewById(R.id.express_quick_divider)
    private val mQuickTag: QuickTag = itemView.findViewById(R.id.express_quick_tag)

    private val mBuildingInfoTextView: TextView = itemView.findViewById(R.id.express_building_info)

    /**
     * True for FOOD_EXPRESS and OMNI_SHOPPING. It is passed to QShipToFlagUtils and makes bind
     * skip the building-info logic.
     */
    var isFoodOrOmni: Boolean = false
    private val mViewType: ViewType = mViewType
    private var mItem: SytadorSearchAPIResult? = null

    init {
        if (mViewType == ViewType.FOOD_EXPRESS || mViewType == ViewType.OMNI_SHOPPING) {
            isFoodOrOmni = true
            // For food and omni cards the building-info line is hidden here, and bind never shows
            // it again.
            mBuildingInfoTextView.visibility = View.GONE
        } else {
            isFoodOrOmni = false
            mBuildingInfoTextView.visibility = View.VISIBLE
        }

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // mItem stays null until bind runs, so an early tap is ignored.
                mItem?.let { _item ->
                    val requestUrl = _item.linkUrl
                    AppUtils.startActivityWithUrl(itemView.context, requestUrl)
                }
            }
        })
    }

    fun bind(item: SytadorSearchAPIResult) {

        Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.m4SImageUrl, mItemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s),
                item.isAdultGoods)
        mItemTitle.text = item.gdNm

        // Both prices are computed with the dailydeal goods type, whatever the mViewType.
        val retailPrice = PriceUtils.calculateRetailPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut, false)


        // Cleared first because the text below is built with append, which would otherwise add
        // onto the previous item's text when the holder is recycled.
        mLeftCount.setText("")
        val soldCount = item.soldCnt

        // Fewer than five sales shows the new-arrival label instead of a count.
        if (soldCount < 5) {
            mLeftCount.append(itemView.context.resources.getString(R.string.goods_new_arrival))
        } else {
            // Formats with the default locale's grouping, so 12345 becomes "12,345" in an English
            // locale. The number is then styled at 14dp in a fixed colour and followed by a space
            // and the sold-count label.
            val soldCountSt = NumberFormat.getInstance().format(soldCount.toLong())
            val spannableString = SpannableString(soldCountSt)
            spannableString.setSpan(AbsoluteSizeSpan(14, true),
                    0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ff3f47")), 0,
                    spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mLeftCount.append(spannableString)
            mLeftCount.append(" ")
            mLeftCount.append(itemView.context.getString(R.string.goods_sold_count))
        }

        mRetailPrice.visibility = View.VISIBLE
        mSellPrice.visibility = View.VISIBLE

        val discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)
        // The discount is shown only when the rate is positive; a rate of 30 displays as "30%↓".
        if (discountRate > 0) {
            discountRateLayout.visibility = View.VISIBLE
            mDiscountRate.text = discountRate.toString()
            mDiscountRate.append("%\u2193")
        } else {
            discountRateLayout.visibility = View.GONE
        }

        val fromCountryCode = item.shipFromNationCode
        // The origin code and its divider are shown or hidden together, and only for a non-empty
        // code.
        if (!TextUtils.isEmpty(fromCountryCode)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = fromCountryCode
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }

        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, isFoodOrOmni)

        //QuickDelivery
        if (!item.isPrimeToday && item.isQuickDelivery) {
            // The quick tag and its divider appear only for quick-delivery items that are not
            // flagged isPrimeToday.
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }

        //seller name
        val sellerNickName: String = if (mViewType == ViewType.FOOD_EXPRESS || mViewType == ViewType.EXPRESS_MALL) {
            // FOOD_EXPRESS and EXPRESS_MALL cards use nickName; GIFT_SHOP and OMNI_SHOPPING cards
            // use sellerpShopNickName.
            item.nickName
        } else item.sellerpShopNickName

        // An empty name clears the text, so a recycled holder does not keep showing the previous
        // seller.
        if (!TextUtils.isEmpty(sellerNickName)) {
            mSellerTitle.text = sellerNickName
        } else {
            mSellerTitle.text = ""
        }

        // Only EXPRESS_MALL and GIFT_SHOP cards reach this block. They show building info only
        // when deliveryFlag is "FR" and clear it otherwise.
        if (!isFoodOrOmni) {
            if (isFoodExpressDelivery(item.deliveryFlag)) {
                mBuildingInfoTextView.visibility = View.VISIBLE
                mBuildingInfoTextView.text = item.buildingInfo
            } else {
                mBuildingInfoTextView.visibility = View.GONE
                mBuildingInfoTextView.text = ""
            }
        }

        // Stored last so the tap listener opens the item whose data is currently shown.
        mItem = item
    }

    private fun isFoodExpressDelivery(deliveryFlag: String?): Boolean {
        // A null flag returns false.
        return deliveryFlag != null && deliveryFlag == "FR"
    }

    /**
     * Chosen once per holder at construction; bind never changes it.
     */
    enum class ViewType {
        FOOD_EXPRESS, EXPRESS_MALL, GIFT_SHOP, OMNI_SHOPPING
    }
}
