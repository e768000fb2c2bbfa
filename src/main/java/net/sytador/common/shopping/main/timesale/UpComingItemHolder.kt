/*
 * Fills one upcoming time-sale deal cell from a MobileAppDealItem: image, title, retail and sale
 * prices, discount badge, ship-from nation, ship-to flag and quick-delivery tag. init looks up
 * every child view once, and bindData then sets each of them. bindData shows or hides views in
 * both branches, so a recycled holder carries no state over from its previous item. How prices and
 * the discount badge are laid out depends on whether ServiceNationType includes QB. The other
 * methods toggle the empty-cell layout, the selection border and the lower line, and store the
 * category passed to the web activity on click.
 */
package net.sytador.common.shopping.main.timesale

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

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

class UpComingItemHolder(itemView: View) : MainBaseRecyclerViewAdapter<MobileAppDealItem>(itemView) {

    private lateinit var comingImage: SquareImageView
    private lateinit var discountFlag: TextView
    private lateinit var itemTitle: TextView
    private lateinit var itemPrice: CellItemTextView
    private lateinit var priceTag: TextView
    private lateinit var timeSalePrice: CellItemTextView
    private lateinit var timeSaleRetailPriceQb: CellItemTextView
    private lateinit var borderView: RelativeLayout
    private lateinit var dividerLine: View
    private lateinit var mShipTag: ShippingPriceTag
    private lateinit var shipNation: TextView
    private lateinit var quickDivider: View
    private lateinit var quickTag: QuickTag

    private lateinit var itemLayout: RelativeLayout
    private lateinit var noItemLayout: RelativeLayout
    private lateinit var lineUp: View
    private lateinit var lineDown: View

    /**
     * Read when the cell is tapped, not when it is bound, so setCurrentCTG can be called before or
     * after bindData.
     */
    private var currentCtg: String? = null

    init {
        init()
    }

    private fun init() {
        itemLayout = findViewById(R.id.upcoming_item_layout) as RelativeLayout
        noItemLayout = findViewById(R.id.no_item_view) as RelativeLayout
        comingImage = findViewById(R.id.upcoming_item_img) as SquareImageView
        discountFlag = findViewById(R.id.time_sale_upcoming_discount_text) as TextView
        itemTitle = findViewById(R.id.item_title) as TextView
        itemPrice = findViewById(R.id.item_sell_price) as CellItemTextView
        priceTag = findViewById(R.id.time_sale_price_tag_text) as TextView
        timeSalePrice = findViewById(R.id.time_sale_sell_price) as CellItemTextView
        timeSaleRetailPriceQb = findViewById(R.id.upcoming_retail_price_quube) as CellItemTextView
        lineUp = findViewById(R.id.line_up)
        lineDown = findViewById(R.id.line_down)
        borderView = findViewById(R.id.item_layout) as RelativeLayout
        mShipTag = findViewById(R.id.delivery_fee) as ShippingPriceTag
        shipNation = findViewById(net.sytador.shopping.sg.R.id.ship_nation) as TextView
        dividerLine = findViewById(R.id.ship_nation_divider)
        quickDivider = itemView.findViewById(R.id.quick_divider)
        quickTag = itemView.findViewById(R.id.quick_tag)
    }

    override fun bindData(item: MobileAppDealItem?, currentShipTo: String?) {
        // A null item changes nothing; setNoItemView is the shown way to switch to the empty
        // layout.
        if (item != null) {
            itemLayout.visibility = View.VISIBLE
            noItemLayout.visibility = View.GONE
            itemLayout.setOnClickListener {
                // redirectUrl wins when it is non-empty; otherwise linkUrl is opened.
                val url = if (!TextUtils.isEmpty(item.redirectUrl)) item.redirectUrl else item.linkUrl
                startHomeTimeSaleFragWebActivity(url, currentCtg)
            }
            Qoo10GlideImageLoader.displayImageWithCrossFade(context, item.m4ImageUrl, comingImage,
                    CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s))

            itemTitle.setText(item.gdNm)

            // Only filled for QB; elsewhere it stays empty, so the "P" check below cannot match.
            var dispType: String? = ""
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
                dispType = item.wholesaleDispType

            val retail = PriceUtils.calculateRetailPrice(context, item, PriceUtils.GoodsType.timesale)
            val sell = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.timesale)
            // QB shows a clock icon with no label, and the sale price is formatted by dispType.
            // Other nations show a text label with no icon, and the retail price without
            // strike-through. Both branches hide the QB retail price view.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                timeSaleRetailPriceQb.visibility = View.GONE
                priceTag.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.drawable.timesale_clockicon), null, null, null)
                priceTag.text = null
                itemPrice.setPriceText(retail)
                timeSalePrice.setSellPriceTextByDispType(sell, item.isSoldOut, false, dispType)
            } else {
                timeSaleRetailPriceQb.visibility = View.GONE
                priceTag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                priceTag.text = context.resources.getText(R.string.main_time_sale_price)
                itemPrice.setRetailPriceNoStrikeText(retail)
                timeSalePrice.setSellPriceText(sell, item.isSoldOut, false)
            }

            // For QB items with display type "P", in any case, the badge is hidden without
            // computing a discount.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB) && "P".equals(dispType, ignoreCase = true)) {
                discountFlag.visibility = View.GONE
            } else {
                val discount = PriceUtils.discountRateByNation(retail, sell)
                // Only a positive rate is shown, e.g. 30 becomes "30%↓"; zero or a negative rate
                // hides the badge.
                if (discount > 0) {
                    discountFlag.visibility = View.VISIBLE
                    discountFlag.text = discount.toString()
                    discountFlag.append("%\u2193")
                } else {
                    discountFlag.visibility = View.GONE
                }
            }

            val shipFromNationCode = item.shipFromNationCode
            // Shows the ship-from code as raw text along with its divider; an empty or null code
            // hides both.
            if (!TextUtils.isEmpty(shipFromNationCode)) {
                dividerLine.visibility = View.VISIBLE
                shipNation.visibility = View.VISIBLE
                shipNation.text = shipFromNationCode
            } else {
                dividerLine.visibility = View.GONE
                shipNation.visibility = View.GONE
            }

            QShipToFlagUtils.setShipToFlag(context, mShipTag, item, currentShipTo, false)

            // The quick tag and its divider appear only for quick-delivery items that are not
            // marked prime today.
            if (!item.isPrimeToday && item.isQuickDelivery) {
                quickDivider.visibility = View.VISIBLE
                quickTag.visibility = View.VISIBLE
            } else {
                quickDivider.visibility = View.GONE
                quickTag.visibility = View.GONE
            }
        }
    }

    /**
     * Hides the item layout and shows the empty placeholder; a later non-null bindData reverses
     * this.
     */
    fun setNoItemView() {
        itemLayout.visibility = View.GONE
        noItemLayout.visibility = View.VISIBLE
    }

    fun setSelectedItem() {
        borderView.setBackgroundResource(R.drawable.shopping_border_selected_deal_item)
    }

    fun setUnselectedItem() {
        // Resource id 0 clears the background, removing the selected border.
        borderView.setBackgroundResource(0)
    }

    fun underLineVisible() {
        lineDown.visibility = View.VISIBLE
    }

    fun underLineGone() {
        lineDown.visibility = View.GONE
    }

    fun setCurrentCTG(currentCtg: String?) {
        this.currentCtg = currentCtg
    }

    companion object {

        /**
         * These values are distinct from the values in UpComingTitleHolder.
         */
        const val VIEW_TYPE = 0x8
        const val VIEW_TYPE2 = 0xa


    }
}
