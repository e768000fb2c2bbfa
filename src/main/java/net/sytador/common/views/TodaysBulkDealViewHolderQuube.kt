/*
 * Fills one list row for a deal from a SytadorSearchAPIResult: a premier background tint, the
 * image, name and shipping flag, a quick-delivery tag, a sold-count or bulk-discount line, the
 * recommend count, prices and the ship-from nation code. Views are looked up once when the holder
 * is built, and bindData rewrites them on every bind. Each branch therefore sets visibility both
 * ways, clearing what a previously bound row left behind. A row click hands the link URL to the
 * hosting TodaysSaleActivity, and the select and unselect methods toggle a border drawable apart
 * from binding.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader

class TodaysBulkDealViewHolderQuube(itemView: View, val title: String) : BaseRecyclerViewHolder(itemView) {
    private val mContext: Context = itemView.context
    private val mRootLayout: ConstraintLayout = itemView.findViewById(R.id.root_Layout)
    private val mImage: SquareImageView = itemView.findViewById(R.id.plus_item_img)
    private val mGdName: TextView = itemView.findViewById(R.id.item_title)
    private val mGdRecommendCnt: TextView = itemView.findViewById<TextView>(R.id.recommend_count)
    private val mItemBulkDiscount: TextView = itemView.findViewById<TextView>(R.id.todays_item_bulk_discount)
    private val mDeliveryFee: ShippingPriceTag = itemView.findViewById(R.id.delivery_fee)
    private val mSoldCount: TextView = itemView.findViewById<TextView>(R.id.sold_count)
    private val mRetailPrice: CellItemTextView = itemView.findViewById<CellItemTextView>(R.id.retail_price)
    private val mSellPrice: CellItemTextView = itemView.findViewById<CellItemTextView>(R.id.sell_price)
    private val mNationText: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation);
    private val mUnitItemView: UnitItemView = itemView.findViewById(R.id.unit_item_view)

    private val mQuickDivider: View = itemView.findViewById(R.id.quick_divider)
    private val mQuickTag: QuickTag = itemView.findViewById(R.id.quick_tag)
    private val mBorderView: FrameLayout = itemView.findViewById(R.id.bulk_deal_selected_layout)

    private var isUpcoming = false

    fun bindData(rowData: SytadorSearchAPIResult?) {
        // A null row returns without touching any view, so the row keeps whatever the previous
        // bind set.
        if (rowData == null) return

        if (rowData.isPremier) {
            mRootLayout.setBackgroundColor(Color.parseColor("#fffff2"))
        } else {
            mRootLayout.setBackgroundColor(Color.parseColor("#ffffff"))
        }

        rowData.m4SImageUrl?.let {
            Qoo10GlideImageLoader.displayImage(context, it, mImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), rowData.isAdultGoods)
        }
        mGdName.text = rowData.gdNm
        QShipToFlagUtils.setShipToFlag(context, mDeliveryFee, rowData, true)

        if (!rowData.isPrimeToday && rowData.isQuickDelivery) {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }

        // Made visible first. The bulk-discount branch below may switch it to INVISIBLE.
        mSoldCount.visibility = View.VISIBLE
        val soldCountString: String

        // Below 10 sold, a new-arrival label is shown. Otherwise, with soldCnt 1234 and a
        // comma-grouping locale, the text starts "1,234 " and the bold span covers those first 6
        // characters.
        if (rowData.soldCnt < 10) {
            soldCountString = context.resources.getString(R.string.goods_new_arrival).toString()
            mSoldCount.text = soldCountString
        } else {
            soldCountString = String.format("%,d " + context.resources.getString(R.string.todays_sale_sold_count), rowData.soldCnt)
            val ssb = SpannableStringBuilder(soldCountString)
            val boldTag = StyleSpan(Typeface.BOLD)
            ssb.setSpan(boldTag, 0, String.format("%,d ", rowData.soldCnt).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mSoldCount.text = ssb
        }
        val bulkSaleDiscountRate = rowData.bulkSaleDiscountRate
        val bulkSaleDiscountAmount = rowData.bulkSaleDiscountAmount

        // The discount line needs both a rate and an amount, and the rate must parse above zero.
        // When it shows, the sold count turns INVISIBLE, so it keeps its space and the two share
        // one slot.
        if (!TextUtils.isEmpty(bulkSaleDiscountRate)
                && !TextUtils.isEmpty(bulkSaleDiscountAmount) && Integer.parseInt(bulkSaleDiscountRate) > 0) {
            mItemBulkDiscount.visibility = View.VISIBLE
            mSoldCount.visibility = View.INVISIBLE
            var bundlePriceDesc: String = ""
            var bundleQtyDesc: String = ""
            // For type "Q" both parts are formatted from string resources. Any other type turns
            // the amount into a unit sell price and formats it as currency.
            if ("Q" == rowData.bulkSaleDiscountType) {
                bundlePriceDesc = String.format(itemView.context.getString(R.string.todays_sale_bundle_discount_rate), rowData.bulkSaleDiscountRate)
                bundleQtyDesc = String.format(itemView.context.getString(R.string.todays_sale_bundle_discount_qty), rowData.bulkSaleDiscountAmount)
            } else {
                val discountAmt = PriceUtils.calculateUnitSellPrice(context, rowData.bulkSaleDiscountAmount)
                bundleQtyDesc = PriceUtils.getCurrencyPrice(context, discountAmt, "")
                bundlePriceDesc = String.format(itemView.context.getString(R.string.todays_sale_bundle_discount_rate), rowData.bulkSaleDiscountRate)
            }
            val bulkDiscountText: String = String.format(itemView.context.getString(R.string.todays_sale_bundle_discount), bundlePriceDesc, bundleQtyDesc)
            val bulkDiscountStringBuilder = SpannableString(bulkDiscountText)
            // Each span is placed at the first indexOf match of its part inside the combined text.
            // For example, a price part starting at index 5 with length 3 is spanned over 5 to 8.
            // Both parts get the theme colour, and only the price part is bold.
            bulkDiscountStringBuilder.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.theme_color)),
                    bulkDiscountText.indexOf(bundlePriceDesc), bulkDiscountText.indexOf(bundlePriceDesc) + bundlePriceDesc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            bulkDiscountStringBuilder.setSpan(StyleSpan(Typeface.BOLD),
                    bulkDiscountText.indexOf(bundlePriceDesc), bulkDiscountText.indexOf(bundlePriceDesc) + bundlePriceDesc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            bulkDiscountStringBuilder.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.theme_color)),
                    bulkDiscountText.indexOf(bundleQtyDesc), bulkDiscountText.indexOf(bundleQtyDesc) + bundleQtyDesc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mItemBulkDiscount.text = bulkDiscountStringBuilder
        } else {
            mItemBulkDiscount.visibility = View.GONE
            mSoldCount.visibility = View.VISIBLE
        }

        val recommendCnt = rowData.recommendCnt
        // When hidden, the count is INVISIBLE rather than GONE, so the layout does not shift
        // between rows with and without a count.
        if (recommendCnt != 0 && !isUpcoming) {
            mGdRecommendCnt.visibility = View.VISIBLE
            mGdRecommendCnt.text = String.format("%,d ", recommendCnt)

        } else {
            mGdRecommendCnt.visibility = View.INVISIBLE
        }

        val wholesaleDispType: String = rowData.wholesaleDispType
        // A single daily-deal price feeds both the sell price view and the unit view, so the two
        // always show the same amount.
        val salePrice = PriceUtils.calculateSellPrice(context, rowData, PriceUtils.GoodsType.dailydeal)

        mSellPrice.setSellPriceTextByDispType(salePrice, rowData.isSoldOut(), PriceUtils.isAuction(rowData), wholesaleDispType)
        mUnitItemView.setUnitTextForQuuBe(rowData, salePrice)

        // The retail price is shown only while the unit view is disabled, so at most one of them
        // occupies the row.
        if (mUnitItemView.isEnable())
            mRetailPrice.visibility = View.GONE
        else
            mRetailPrice.visibility = View.VISIBLE

        mNationText.text = rowData.shipFromNationCode

        // The listener is replaced on every bind, so a recycled row opens the link of the row it
        // now shows.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startWebViewActivity(rowData.linkUrl)
            }
        })
    }

    private fun getReviewCount(review: Int): String {
        // Caps the text at "999+". For example, 1000 gives "999+" and 999 gives "999".
        return if (review > 999) "999+" else Integer.toString(review)
    }

    /**
     * The cast needs the holder's context to be a TodaysSaleActivity. Any other host throws a
     * ClassCastException on click.
     */
    private fun startWebViewActivity(url: String) {
        (context as TodaysSaleActivity).startWebViewActivity(url)
    }

    fun setSelectedItem() {
        mBorderView.setBackgroundResource(R.drawable.shopping_border_selected_deal_item)
    }

    fun setUnselectedItem() {
        // Resource id 0 removes the border background that setSelectedItem set.
        mBorderView.setBackgroundResource(0)
    }
}
