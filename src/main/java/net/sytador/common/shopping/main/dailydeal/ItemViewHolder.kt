/*
 * Binds one MobileAppDealItem into a daily-deal list row, filling the image, title, prices,
 * discount flag, sold and recommend counts, ship-from nation, shipping and quick tags. bindData
 * also stores the link that the click listener set up in init later opens, together with the
 * category given through setCurrentCTG. Both values live in fields and are read only when the row
 * is tapped, so they reflect the latest calls. bindData hides both divider lines first, so setLine
 * or setRecommendLine must run after it, or their lines are hidden again. setSelectedItem and
 * setUnselectedItem only swap the border background.
 */
package net.sytador.common.shopping.main.dailydeal

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class ItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<MobileAppDealItem>(itemView) {

    private val imageView: SquareImageView = itemView.findViewById(R.id.plus_item_img)
    private val saleRateFlag: TextView = itemView.findViewById(R.id.time_sale_discount_text)
    private val itemTitle: TextView = itemView.findViewById(R.id.item_title)
    private val sellPriceView: CellItemTextView = itemView.findViewById(R.id.sell_price)
    private val retailPriceView: CellItemTextView = itemView.findViewById(R.id.retail_price)
    private val soldCount: TextView = itemView.findViewById(R.id.sold_count)
    private val recommendCount: TextView = itemView.findViewById(R.id.recommend_count)
    private val mShipTag: ShippingPriceTag = itemView.findViewById(R.id.delivery_fee)
    private val rootLayout: LinearLayout = itemView.findViewById(R.id.root_Layout)
    private val lineUp: View = itemView.findViewById(R.id.line_up)
    private val lineDown: View = itemView.findViewById(R.id.line_down)
    private val dividerLine: View = itemView.findViewById(R.id.ship_nation_divider)
    /**
     * Unlike the other views, this id is resolved from the net.sytador.shopping.sg R class.
     */
    private val nationText: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation)
    private val borderView: ConstraintLayout = itemView.findViewById(R.id.time_sale_item_layout)
    private val quickDivider: View = itemView.findViewById(R.id.quick_divider)
    private val quickTag: QuickTag = itemView.findViewById(R.id.quick_tag)
    private val unitText: UnitItemView = itemView.findViewById(R.id.daily_deal_unit_text)

    /**
     * Both fields are read by the click listener at tap time, not at bind time.
     */
    private var currentCtg = ""
    private var webServerUrl = ""

    /**
     * Evaluated once per holder and reused on every bind.
     */
    private val isQuuBeApp = ServiceNationType.containsTargetNation(ServiceNationType.QB)

    init {
        rootLayout.setOnClickListener {
            // The web activity opens only when the stored url is not made of digits alone.
            if (!TextUtils.isDigitsOnly(webServerUrl)) {
                startHomeDailyDealFragWebActivity(webServerUrl, currentCtg)
            }
        }
    }

    override fun bindData(item: MobileAppDealItem?, currentShipTo: String?) {
        // A null item returns at once, so a recycled row keeps every view and the stored url from
        // its previous bind.
        item ?: return

        // Recycled holders may still show lines from an earlier position, so they are reset here.
        goneLine()
        if (item.premierYn) { // prime배경
            rootLayout.setBackgroundColor(Color.parseColor("#fffff3"))
        } else { // 일반상품 배경
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"))
        }

        // With an empty image url the image view is left untouched and may still show the previous
        // item's image.
        if (!TextUtils.isEmpty(item.m4ImageUrl)) {
            displayImage(item.m4ImageUrl, imageView, CommApplication.getUniversalDisplayImageOptions(), item.adultGoodsYN)
        }

        itemTitle.text = item.gdNm

        // Only the QuuBe app uses the wholesale display type
        val wholesaleDispType = if (isQuuBeApp) item.wholesaleDispType else ""

        // Both prices are computed once and shared by the price views, the unit text and the
        // discount rate below.
        val retailPrice = PriceUtils.calculateRetailPrice(context, item, PriceUtils.GoodsType.dailydeal)
        val sellPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.dailydeal)

        retailPriceView.setRetailPriceText(retailPrice, sellPrice)
        sellPriceView.setSellPriceTextByDispType(sellPrice, item.isSoldOut, false, wholesaleDispType)

        // When the QuuBe unit text is enabled, it takes the place of the retail price, which is
        // hidden.
        if (isQuuBeApp) {
            unitText.setUnitTextForQuuBe(item, sellPrice)
            if (unitText.isEnable)
                retailPriceView.visibility = View.GONE
        } else {
            unitText.visibility = View.GONE
        }

        // The "P" display type can only occur in the QuuBe app, since wholesaleDispType is empty
        // otherwise, and it always hides the discount flag.
        if ("P".equals(wholesaleDispType, ignoreCase = true)) {
            saleRateFlag.visibility = View.GONE
        } else {
            val discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)
            // The flag shows only for rates above 9; for example, a rate of 25 becomes "25%↓".
            if (discountRate > 9) {
                saleRateFlag.visibility = View.VISIBLE
                saleRateFlag.text = discountRate.toString()
                saleRateFlag.append("%\u2193")
            } else {
                saleRateFlag.visibility = View.GONE
            }
        }


        // Cleared because both branches below build the text by appending.
        soldCount.text = ""

        val soldCnt = item.soldCount
        // Under 10 sales shows the new-arrival string; for example, 1234 becomes "1,234" at 12
        // dip, then a space and the sold-count string, grouped by the default locale.
        if (soldCnt < 10) {
            soldCount.append(context.resources.getString(R.string.goods_new_arrival))
        } else {
            val soldCountStr : CharSequence = String.format("%,d", soldCnt)
            val ssb = SpannableString(soldCountStr)
            ssb.setSpan(AbsoluteSizeSpan(12, true), 0, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // set size

            soldCount.append(ssb)
            soldCount.append(" ")
            soldCount.append(context.getString(R.string.goods_sold_count))
        }

        val shipFromNation = item.shipFromNationCode
        // The nation code and its divider show only when a code is present and the delivery flag
        // is not "FR".
        if (!TextUtils.isEmpty(shipFromNation) && !isFoodExpressDelivery(item.deliveryFlag)) {
            dividerLine.visibility = View.VISIBLE
            nationText.visibility = View.VISIBLE
            nationText.text = shipFromNation
        } else {
            dividerLine.visibility = View.GONE
            nationText.visibility = View.GONE
        }

        // A null ship-to value is passed on as an empty string.
        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, currentShipTo
                ?: "", false)


        // The quick tag appears only for quick-delivery items that are not prime-today items.
        if (!item.isPrimeToday() && item.isQuickDelivery()) {
            quickDivider.visibility = View.VISIBLE
            quickTag.visibility = View.VISIBLE
        } else {
            quickDivider.visibility = View.GONE
            quickTag.visibility = View.GONE
        }


        val recommendCnt = item.recommendCnt
        // INVISIBLE rather than GONE keeps the row layout stable; for example, 1500 becomes "1,500
        // " with a trailing space.
        if (recommendCnt == 0) {
            recommendCount.visibility = View.INVISIBLE
        } else {
            recommendCount.visibility = View.VISIBLE
            recommendCount.text = String.format("%,d ", recommendCnt)
        }

        // A non-empty redirectUrl is preferred over linkUrl.
        webServerUrl = if (!TextUtils.isEmpty(item.redirectUrl)) item.redirectUrl else item.linkUrl

    }


    private fun goneLine() {
        lineUp.visibility = View.GONE
        lineDown.visibility = View.GONE
    }

    /**
     * For premier items, position 0 shows both lines and takes precedence even when it is also
     * lastPrimerItemPosition; the last premier row gets a different bottom-line color from the
     * middle ones. Non-premier rows show only the bottom line.
     */
    fun setLine(premierYn: Boolean, position: Int, lastPrimerItemPosition: Int) {
        if (premierYn) {
            if (position == 0) {
                lineUp.visibility = View.VISIBLE
                lineUp.setBackgroundColor(Color.parseColor("#c3c3c3"))
                lineDown.visibility = View.VISIBLE
                lineDown.setBackgroundColor(Color.parseColor("#e2e2e2"))
            } else {
                if (position == lastPrimerItemPosition) {
                    lineDown.visibility = View.VISIBLE
                    lineDown.setBackgroundColor(Color.parseColor("#c3c3c3"))
                } else {
                    lineDown.visibility = View.VISIBLE
                    lineDown.setBackgroundColor(Color.parseColor("#e2e2e2"))
                }
            }
        } else {
            lineDown.visibility = View.VISIBLE
            lineDown.setBackgroundColor(Color.parseColor("#e0e0df"))

        }
    }


    /**
     * Forces a white background, overriding the premier color set in bindData. The last item's
     * bottom line runs full width, while other items are inset by 10 dip on each side.
     */
    fun setRecommendLine(position: Int, itemSize: Int) {
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"))
        if (position == itemSize - 1) { // 마지막 아이템
            lineDown.visibility = View.VISIBLE
            lineDown.setBackgroundColor(Color.parseColor("#e0e0df"))
            // The cast requires lineDown to sit inside a RelativeLayout; any other parent throws
            // ClassCastException.
            val paramsDown = lineDown.layoutParams as RelativeLayout.LayoutParams
            paramsDown.leftMargin = 0
            paramsDown.rightMargin = 0
        } else {
            lineDown.visibility = View.VISIBLE
            lineDown.setBackgroundColor(Color.parseColor("#efefef"))
            val paramsDown = lineDown.layoutParams as RelativeLayout.LayoutParams
            paramsDown.leftMargin = AppUtils.dipToPx(context, 10f)
            paramsDown.rightMargin = AppUtils.dipToPx(context, 10f)
        }
    }


    /**
     * Caps the display at "999+": 1000 gives "999+", while 999 gives "999".
     */
    private fun getReviewCount(review: Int): String {
        return when {
            review > 999 -> "999+"
            else -> review.toString()
        }
    }

    /**
     * Stored so the click listener can pass it when the row is tapped.
     */
    fun setCurrentCTG(ctg: String) {
        currentCtg = ctg
    }

    fun setSelectedItem() {
        borderView.setBackgroundResource(R.drawable.shopping_border_selected_deal_item)
    }

    fun setUnselectedItem() {
        // Resource id 0 removes the border background.
        borderView.setBackgroundResource(0)
    }

    /**
     * Returns true only for exactly "FR"; null and any other value give false.
     */
    private fun isFoodExpressDelivery(deliveryFlag: String?): Boolean {
        if (deliveryFlag != null && deliveryFlag == "FR") {
            return true
        }
        return false
    }

}
