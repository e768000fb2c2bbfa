/*
 * Binds one group-buy deal into a RecyclerView row and opens that deal's screen when the row is
 * tapped. The child views are looked up once, when the holder is built. bind() fills in the image,
 * title, ship-from nation, prices and discount, purchase progress, and seller name and address,
 * then stores the deal number and ship-to filter. The click listener set in init reads those two
 * stored fields, so a tap opens GroupBuyActivity only after bind() has set a non-empty deal
 * number.
 */
package net.sytador.common.shopping.main.holdersQB

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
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
import net.sytador.common.views.ShippingPriceTag

class GroupBuyDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mItemImage: ImageView = itemView.findViewById(R.id.groupbuy_item_image)
    private val mItemTitle: TextView = itemView.findViewById(R.id.groupbuy_item_title)

    private val mShipFrom: TextView = itemView.findViewById(R.id.groupbuy_ship_nation)
    private val mShipDivider: View = itemView.findViewById(R.id.groupbuy_ship_nation_divider)
    private val mShipTag: ShippingPriceTag = itemView.findViewById(R.id.groupbuy_ship_tag)

    private val mDiscountRate: TextView = itemView.findViewById(R.id.groupbuy_discount_rate)
    private val mRetailPrice: CellItemTextView = itemView.findViewById(R.id.groupbuy_retail_price)
    private val mSellPrice: CellItemTextView = itemView.findViewById(R.id.groupbuy_sell_price)

    private val mPurchaseRate: ProgressBar = itemView.findViewById(R.id.groupbuy_purchase_rate)
    private val mPurchaseText: TextView = itemView.findViewById(R.id.groupbuy_purchase_text)

    private val mSellerTitle: TextView = itemView.findViewById(R.id.groupbuy_sellershop_title)
    private val mSellerAddr: TextView = itemView.findViewById(R.id.groupbuy_sellershop_addr)

    private val mUnderline: View = itemView.findViewById(R.id.groupbuy_underline)

    /**
     * Stays empty until bind() runs, and the click listener ignores taps while it is empty.
     */
    private var mGdNo = ""
    private var mShipToFromMain = ""

    init {
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(mGdNo)) {
                val intent = Intent(itemView.context, GroupBuyActivity::class.java)
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo)
                intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mShipToFromMain)
                itemView.context.startActivity(intent)
            }
        }
    }

    /**
     * Most views are set in both branches of each check, because a recycled holder would otherwise
     * keep the previous item's visibility or text. showLastUnderline only controls the bottom
     * divider.
     */
    fun bind(item: MobileAppDealItem, showLastUnderline: Boolean) {
        if (!showLastUnderline) {
            mUnderline.visibility = View.GONE
        } else {
            mUnderline.visibility = View.VISIBLE
        }
        Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.m4ImageUrl, mItemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.adultGoodsYN)
        mItemTitle.text = item.gdNm

        QShipToFlagUtils.setShipToFlag(itemView.context, mShipTag, item, false)

        //from Nation
        val fromNation = item.shipFromNationCode
        if (!TextUtils.isEmpty(fromNation)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = fromNation
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }

        // Discount_rate & Retail_price & Sell-price
        val retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(itemView.context, item, PriceUtils.GoodsType.dailydeal)
        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)

        mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut, false)

        // A positive rate shows as, for example, "30%↓" for a rate of 30. Otherwise the badge is
        // INVISIBLE, not GONE, so it still takes up its layout space.
        val rate = PriceUtils.discountRateByNation(retailPrice, sellPrice)
        if (rate > 0) {
            mDiscountRate.visibility = View.VISIBLE
            mDiscountRate.text = rate.toString()
            mDiscountRate.append("%\u2193")
        } else {
            mDiscountRate.visibility = View.INVISIBLE
        }

        //progress
        mPurchaseRate.progress = 0
        mPurchaseRate.secondaryProgress = 0

        // When the minimum is not yet reached, max 1 with secondaryProgress 1 fills the bar with
        // secondary progress while the primary progress stays 0. The text is the purchased string
        // plus "/min". For example, now 1200 and min 5000 give the count "1,200" followed by
        // "/5,000".
        if (item.groupPriceMinQty > item.groupPriceNowQty) {
            mPurchaseRate.max = 1
            mPurchaseRate.secondaryProgress = 1

            val minQty = "%,d".format(item.groupPriceMinQty)
            val nowQty = "%,d".format(item.groupPriceNowQty)

            val text = String.format(itemView.context.resources.getString(R.string.group_buy_purchased), nowQty)
            mPurchaseText.text = text

            mPurchaseText.append("/$minQty")
        } else {
            // With a max of 0, only the purchased count is shown and the primary progress stays 0.
            if (item.groupPriceMaxQty == 0) {
                val nowQty = "%,d".format(item.groupPriceNowQty)

                val text = String.format(itemView.context.resources.getString(R.string.group_buy_purchased), nowQty)
                mPurchaseText.text = text
            } else {
                val nowQty = "%,d".format(item.groupPriceNowQty)
                val maxQty = "%,d".format(item.groupPriceMaxQty)

                // The lengths include grouping commas: "999" has 3 characters and "1,000" has 5.
                // So the limited-format string is used only when both counts are under 1000.
                // Otherwise the text is a plain "now/max", such as "1,200/5,000".
                if (nowQty.length < 4 && maxQty.length < 4) {
                    val text = String.format(itemView.context.resources.getString(R.string.group_buy_limited), nowQty)
                    mPurchaseText.text = text

                    mPurchaseText.append(maxQty)
                } else {
                    val text = String.format("%s/%s", nowQty, maxQty)
                    mPurchaseText.text = text
                }

                // The bar shows the current count against the maximum. For example, now 30 and max
                // 100 fill 30% of it.
                mPurchaseRate.max = item.groupPriceMaxQty
                mPurchaseRate.progress = item.groupPriceNowQty
            }
        }

        //Shop Info
        if (!TextUtils.isEmpty(item.nickName)) {
            mSellerTitle.text = item.nickName
        } else {
            // Sets empty text, which clears a seller name left over from a recycled row.
            mSellerTitle.text = String.format("%s", "")
        }
        //    addr
        if (isFoodExpressDelivery(item.deliveryFlag)) {
            mSellerAddr.visibility = View.VISIBLE
            mSellerAddr.text = item.buildingInfo
        } else {
            if (item.simpleAddr.isEmpty()) {
                mSellerAddr.visibility = View.GONE
            } else {
                mSellerAddr.visibility = View.VISIBLE
                mSellerAddr.text = item.simpleAddr
            }
        }
        // These values are stored so that the next tap on the row uses this item's deal number and
        // ship-to filter.
        mGdNo = item.gdNo
        mShipToFromMain = item.filterShipTo
    }

    private fun isFoodExpressDelivery(flag: String?): Boolean {
        // This is an exact, case-sensitive match against "FR", and a null flag gives false.
        return flag != null && flag.equals("FR", ignoreCase = false)
    }
}
