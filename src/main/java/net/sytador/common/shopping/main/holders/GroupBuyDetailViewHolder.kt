/*
 * Binds one group-buy deal item into a RecyclerView row and opens that deal's detail screen when
 * the row is tapped. The constructor looks up every child view once, and bind() fills them from a
 * MobileAppDealItem. It also remembers the item's goods number in mGdNo, which the click listener
 * reads. Because holders are recycled, bind() sets each view's visibility and text on both sides
 * of every condition, so no state from an earlier item is left behind.
 */
package net.sytador.common.shopping.main.holders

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
import net.sytador.common.views.QuickTag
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
    private val mQuickDivider: View = itemView.findViewById(R.id.groupbuy_quick_divider)
    private val mQuickTag: QuickTag = itemView.findViewById(R.id.groupbuy_quick_tag)

    /**
     * Goods number of the most recently bound item. It stays null until the first bind(), and
     * while it is null or empty a tap does nothing.
     */
    private var mGdNo: String? = null

    init {
        // The listener is attached once but reads mGdNo when the tap happens, so it always
        // launches the item bound last.
        itemView.setOnClickListener {
            if (!TextUtils.isEmpty(mGdNo)) {
                val intent = Intent(itemView.getContext(), GroupBuyActivity::class.java)
                intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, mGdNo)
                itemView.getContext().startActivity(intent)
            }
        }
    }

    fun bind(item: MobileAppDealItem, showLastUnderline: Boolean) {
        // Both branches are needed: a recycled row may still have the underline hidden or shown
        // from its previous item.
        if (!showLastUnderline) {
            mUnderline.visibility = View.GONE
        } else {
            mUnderline.visibility = View.VISIBLE
        }

        val context = itemView.context
        Qoo10GlideImageLoader.displayImageWithCrossFade(context, item.m4ImageUrl, mItemImage,
                CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.adultGoodsYN)

        mItemTitle.text = item.gdNm

        QShipToFlagUtils.setShipToFlag(itemView.getContext(), mShipTag, item, false)

        // The quick-delivery tag and its divider appear only for quick-delivery items that are not
        // flagged prime-today.
        if (!item.isPrimeToday && item.isQuickDelivery) {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }

        val shipFromNationCode = item.shipFromNationCode
        if (!TextUtils.isEmpty(shipFromNationCode)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = shipFromNationCode
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }

        val retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(itemView.context, item, PriceUtils.GoodsType.dailydeal)
        val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
        mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut, false)

        // A positive rate is shown as, for example, 30 followed by "%↓". Otherwise the label is
        // made INVISIBLE rather than GONE, so it still keeps its space in the layout.
        val discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)
        if (discountRate > 0) {
            mDiscountRate.visibility = View.VISIBLE
            mDiscountRate.text = discountRate.toString()
            mDiscountRate.append("%\u2193")
        } else {
            mDiscountRate.visibility = View.INVISIBLE
        }

        // The bar is reset first because the no-maximum branch below never sets progress. Without
        // this reset, a recycled row would keep the previous item's bar.
        mPurchaseRate.progress = 0
        mPurchaseRate.secondaryProgress = 0

        val purchaseMinQty = item.groupPriceMinQty
        val purchaseNowQty = item.groupPriceNowQty
        // Minimum group quantity reached: show progress against the max quantity, if any
        if (purchaseMinQty <= purchaseNowQty) {
            // A maximum of 0 is treated as having no cap. Only the purchased count is shown, and
            // the bar stays at zero.
            if (item.groupPriceMaxQty == 0) {
                val purchasedCount = String.format("%,d", item.groupPriceNowQty)
                val purchasedText = context.resources.getString(R.string.group_buy_purchased)
                val purchasedFormatText = String.format(purchasedText, purchasedCount)

                mPurchaseText.text = purchasedFormatText
            } else {
                val purchasedCountText = String.format("%,d", item.groupPriceNowQty)
                val purchaseLimitCountText = String.format("%,d", item.groupPriceMaxQty)

                // "%,d" adds grouping separators, so both strings stay under four characters only
                // for small counts. For example, 120 and 500 use the group_buy_limited text
                // followed by "500". Values 1200 and 5000 become "1,200" and "5,000" and use the
                // compact "1,200/5,000" form instead.
                if (purchasedCountText.length < 4 && purchaseLimitCountText.length < 4) {
                    val textFormat = context.resources.getString(R.string.group_buy_limited)
                    val limitedText = String.format(textFormat, purchasedCountText)
                    mPurchaseText.text = limitedText
                    mPurchaseText.append(purchaseLimitCountText)
                } else {
                    val purchaseFormattedText = String.format("%s/%s", purchasedCountText, purchaseLimitCountText)
                    mPurchaseText.text = purchaseFormattedText
                }

                // max is set before progress because ProgressBar clamps progress to the current
                // max. Reversing the order could clamp the count to a smaller max left over from
                // an earlier item.
                mPurchaseRate.max = item.groupPriceMaxQty
                mPurchaseRate.progress = item.groupPriceNowQty
            }
        } else {
            // Below the minimum, the secondary progress fills the whole bar (1 of 1) and the
            // primary progress stays at 0. For example, 3 bought out of a minimum of 10 shows the
            // purchased text for 3, followed by "/10".
            mPurchaseRate.max = 1
            mPurchaseRate.secondaryProgress = 1

            val optimumCountText = String.format("%,d", item.groupPriceMinQty)
            val purchasedCountText = String.format("%,d", item.groupPriceNowQty)
            val textFormat = context.resources.getString(R.string.group_buy_purchased)
            val limitedText = String.format(textFormat, purchasedCountText)

            mPurchaseText.text = limitedText
            mPurchaseText.append("/$optimumCountText")
        }

        if (!TextUtils.isEmpty(item.nickName)) {
            mSellerTitle.text = item.nickName
        } else {
            // Cleared explicitly so a recycled row does not show the previous seller's nickname.
            mSellerTitle.text = ""
        }
        // For "FR" delivery the building info is shown even if it is empty. Otherwise simpleAddr
        // is used, and the view is hidden when that address is empty.
        if (isFoodExpressDelivery(item.deliveryFlag)) {
            mSellerAddr.visibility = View.VISIBLE
            mSellerAddr.text = item.buildingInfo
        } else {
            val simpleAddr = item.simpleAddr
            if (!simpleAddr.isEmpty()) {
                mSellerAddr.visibility = View.VISIBLE
                mSellerAddr.text = item.simpleAddr
            } else {
                mSellerAddr.visibility = View.GONE
            }
        }
        // This is assigned last, after all views are filled, so that the click target matches what
        // the row displays.
        mGdNo = item.gdNo
    }

    /**
     * Returns true only for the exact string "FR". A null flag gives false.
     */
    private fun isFoodExpressDelivery(flag: String?): Boolean {
        return flag != null && flag == "FR"
    }
}
