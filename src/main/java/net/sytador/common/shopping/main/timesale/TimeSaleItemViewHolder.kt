/*
 * Binds one time-sale deal into a list row. The constructor looks up every child view once, and
 * bindData fills them from a MobileAppDealItem and the current ship-to value. Sell and retail
 * prices come from PriceUtils in timesale mode. Those prices drive the price text, the discount
 * badge and, in the QB service, a unit line that can hide the retail price. Rows are recycled, so
 * each optional part is shown or hidden on every bind. The adapter sets the selection border, the
 * separator colours and the category sent on taps through the public setters.
 */
package net.sytador.common.shopping.main.timesale

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class TimeSaleItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<MobileAppDealItem>(itemView) {
    private var rootLayout: ConstraintLayout? = null
    private var lineUp: View? = null
    private var lineDown: View? = null
    private var imageView: SquareImageView? = null
    private var saleRateFlag: TextView? = null
    private var itemTitle: TextView? = null
    private var sellPriceView: CellItemTextView? = null
    private var retailPriceView: CellItemTextView? = null
    private var soldCount: TextView? = null
    private var recommendCount: TextView? = null
    private var mShipTag: ShippingPriceTag? = null
    private var nationText: TextView? = null
    private var dividerLine: View? = null
    private var selectedLayout: FrameLayout? = null
    private val mUnitText: UnitItemView
    private var quickDivider: View? = null
    private var quickTag: QuickTag? = null
    /**
     * Evaluated once per holder. It decides both the wholesale display type and whether the unit
     * line is used.
     */
    private val isQuuBeApp = ServiceNationType.containsTargetNation(ServiceNationType.QB)
    /**
     * Stays null until setCurrentCTG is called. It is read only when the row is tapped, not when
     * it is bound.
     */
    private var currentCtg: String? = null

    private fun init() {
        rootLayout = findViewById(R.id.root_Layout) as ConstraintLayout
        lineUp = findViewById(R.id.line_up)
        lineDown = findViewById(R.id.line_down)
        imageView = findViewById(R.id.plus_item_img) as SquareImageView
        saleRateFlag = findViewById(R.id.time_sale_discount_text) as TextView
        itemTitle = findViewById(R.id.item_title) as TextView
        sellPriceView = findViewById(R.id.sell_price) as CellItemTextView
        retailPriceView = findViewById(R.id.retail_price) as CellItemTextView
        soldCount = findViewById(R.id.sold_count) as TextView
        recommendCount = findViewById(R.id.recommend_count) as TextView
        mShipTag = findViewById(R.id.delivery_fee) as ShippingPriceTag
        nationText = findViewById(net.sytador.shopping.sg.R.id.ship_nation) as TextView
        dividerLine = findViewById(R.id.ship_nation_divider)
        selectedLayout = findViewById(R.id.time_sale_selected_layout) as FrameLayout
        quickDivider = itemView.findViewById(R.id.quick_divider)
        quickTag = itemView.findViewById<View>(R.id.quick_tag) as QuickTag?
    }

    override fun bindData(item: MobileAppDealItem?, currentShipTo: String?) {
        item?.let {
            // Resets the top separator on each bind. A row that visibleFirstLineUp showed earlier
            // does not keep it after recycling.
            goneLine()

            // Premier deals get a tinted background and others get white. Both branches set a
            // colour so a recycled row never keeps the previous deal's tint.
            if (item.premierYn) {
                rootLayout!!.setBackgroundColor(Color.parseColor("#fffff3"))
            } else {
                rootLayout!!.setBackgroundColor(Color.parseColor("#ffffff"))
            }

            val context = context
            Qoo10GlideImageLoader.displayImageWithCrossFade(context, item.m4ImageUrl, imageView!!,
                    CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.adultGoodsYN)

            itemTitle!!.text = item.gdNm

            // The wholesale display type is taken only in the QB service. Elsewhere the price text
            // gets an empty value, and the "P" check further down is skipped anyway.
            val wholesaleDispType = if (isQuuBeApp) item.wholesaleDispType else ""

            // Both prices are computed once and reused for the price text, the unit line and the
            // discount rate.
            val retailPrice = PriceUtils.calculateRetailPrice(context, item, PriceUtils.GoodsType.timesale)
            val sellPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.timesale)

            sellPriceView!!.setSellPriceTextByDispType(sellPrice, item.isSoldOut, false, wholesaleDispType)
            retailPriceView!!.setRetailPriceText(retailPrice, sellPrice)

            if (isQuuBeApp) {
                mUnitText.setUnitTextForQuuBe(item, sellPrice)
                // When the unit line is enabled it takes the place of the retail price, which is
                // hidden.
                if (mUnitText.isEnable) retailPriceView!!.visibility = View.GONE
            } else {
                mUnitText.visibility = View.GONE
            }

            // The match is case-insensitive, so "p" also hides the badge. Otherwise a positive
            // rate of 30 shows as "30%↓", and a rate of zero or below hides the badge.
            if (isQuuBeApp && "P".equals(wholesaleDispType, ignoreCase = true)) {
                saleRateFlag!!.visibility = View.GONE
            } else {
                val discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)
                if (discountRate > 0) {
                    saleRateFlag!!.visibility = View.VISIBLE
                    saleRateFlag!!.text = discountRate.toString()
                    saleRateFlag!!.append("%↓")
                } else {
                    saleRateFlag!!.visibility = View.GONE
                }
            }

            // Cleared first because everything below appends to it, and a recycled view still
            // holds the last deal's text.
            soldCount!!.text = ""
            // Fewer than 10 sold shows the new-arrival label instead of a count. For 1234 sold the
            // line reads "1,234 " plus the sold-count label, with only the number at 12dp.
            if (item.soldCount < 10) {
                soldCount!!.append(context.resources.getString(R.string.goods_new_arrival))
            } else {
                val soldCountText = String.format("%,d", item.soldCount)
                val soldCountBuilder = SpannableString(soldCountText)
                soldCountBuilder.setSpan(AbsoluteSizeSpan(12, true), 0, soldCountBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                soldCount!!.append(soldCountBuilder)
                soldCount!!.append(" ")
                soldCount!!.append(context.getString(R.string.goods_sold_count))
            }

            // A positive remainder appends " / " and the quantity-left text after the sold part.
            // For 1500 remaining, the span covers the first 5 characters, the length of "1,500".
            if (item.timeSaleLimitRemainCount > 0) {
                // Only the leading remaining-quantity number gets the size span
                val remainCount = String.format("%,d", item.timeSaleLimitRemainCount)
                val qtyLeft = String.format(context.resources.getString(R.string.qty_left), item.timeSaleLimitRemainCount)
                val qtyBuilder = SpannableString(qtyLeft)
                qtyBuilder.setSpan(AbsoluteSizeSpan(12, true), 0, remainCount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                soldCount!!.append(" / ")
                soldCount!!.append(qtyBuilder)
            } else if (item.timeSaleLimitRemainCount == 0) {
                soldCount!!.text = ""
                soldCount!!.append(context.resources.getString(R.string.timesale_soldout))
            }

            val shipNation = item.shipFromNationCode

            // The ship-from nation and its divider appear only together, and only when the code is
            // non-empty and the delivery flag is not "FR".
            if (!TextUtils.isEmpty(shipNation) && !isFoodExpressDelivery(item.deliveryFlag)) {
                dividerLine!!.visibility = View.VISIBLE
                nationText!!.visibility = View.VISIBLE
                nationText!!.text = shipNation
            } else {
                dividerLine!!.visibility = View.GONE
                nationText!!.visibility = View.GONE
            }

            QShipToFlagUtils.setShipToFlag(context, mShipTag, item, currentShipTo, false)

            // The quick tag and its divider show only for quick-delivery deals that are not
            // prime-today.
            if (!item.isPrimeToday && item.isQuickDelivery) {
                quickDivider!!.visibility = View.VISIBLE
                quickTag!!.visibility = View.VISIBLE
            } else {
                quickDivider!!.visibility = View.GONE
                quickTag!!.visibility = View.GONE
            }

            val reviewCount = item.recommendCnt
            // Zero reviews uses INVISIBLE rather than GONE, so the space stays reserved. Other
            // counts are grouped with a trailing space, for example 2500 becomes "2,500 ".
            if (reviewCount == 0) {
                recommendCount!!.visibility = View.INVISIBLE
            } else {
                recommendCount!!.visibility = View.VISIBLE
                recommendCount!!.text = String.format("%,d ", reviewCount)
            }

            // A new listener is set on each bind and captures this item, so a recycled row opens
            // the deal it currently shows.
            rootLayout!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A non-empty redirect URL wins over the plain link URL.
                    val linkUrl = if (!TextUtils.isEmpty(item.getRedirectUrl())) item.redirectUrl else item.linkUrl
                    startHomeTimeSaleFragWebActivity(linkUrl, currentCtg)
                }
            })
        }
    }

    /**
     * Caps the shown count at three digits. For example 999 gives "999" and 1000 gives "999+".
     */
    private fun getReviewCount(review: Int): String {
        return if (review > 999) "999+" else review.toString()
    }

    /**
     * Draws the selected-deal border. setUnselectedItem clears it with a transparent background.
     */
    fun setSelectedItem() {
        selectedLayout!!.setBackgroundResource(R.drawable.shopping_border_selected_deal_item)
    }

    fun setUnselectedItem() {
        selectedLayout!!.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * bindData hides the top separator, so this must be called after bindData to take effect.
     */
    fun visibleFirstLineUp() {
        lineUp!!.visibility = View.VISIBLE
    }

    /**
     * bindData never touches the bottom separator's colour. Whichever of these three setters was
     * called last decides it for the recycled row.
     */
    fun plusItemlineDownSetColor() {
        lineDown!!.setBackgroundColor(Color.parseColor("#f2f2dd"))
    }

    fun normalItemLineDownSetColor() {
        lineDown!!.setBackgroundColor(Color.parseColor("#f4f4f4"))
    }

    fun lastPlusItemLindColor() {
        lineDown!!.setBackgroundColor(Color.parseColor("#d3cfc3"))
    }

    private fun goneLine() {
        lineUp!!.visibility = View.GONE
    }

    fun setCurrentCTG(currentCTG: String?) {
        this.currentCtg = currentCTG
    }

    /**
     * Only the exact code "FR" counts, and a null flag counts as not food express.
     */
    private fun isFoodExpressDelivery(flag: String?): Boolean {
        return if (flag == null) false else flag == "FR"
    }

    companion object {
        const val VIEW_TYPE = 5
    }

    /**
     * Runs after the property initializers above, so isQuuBeApp is already set. mUnitText is a
     * val, so it is assigned here before init() looks up the other views.
     */
    init {
        mUnitText = findViewById(net.sytador.shopping.sg.R.id.unit_text) as UnitItemView
        init()
    }
}
