/*
 * Binds one bestseller product as a card row: image, name, rank number, recommendation count, star
 * rating, shipping and quick-delivery tags, ship-from nation and prices, and a tap that opens the
 * goods page. bindData resets the card to a plain white look. The init methods change those same
 * views, so they must be called after bindData, or bindData overwrites their styling. The QB
 * nation check chooses the name field, the text colour and the pricing path. Each view is looked
 * up once, when the holder is created.
 */
package net.sytador.common.shopping.bestseller.holder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import java.util.Locale
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboSytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.ImageTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.SquareImageView
import net.sytador.common.views.UnitItemView

class ItemCardViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<SytadorSearchAPIResult?>(itemView) {
    private val selectedLayout = itemView.findViewById<FrameLayout>(R.id.selected_layout)
    private val mSlideImage = findViewById(R.id.slide_image) as SquareImageView
    private val slideNumberText = findViewById(R.id.bs_slide_numbering_text) as TextView
    private val gdNameText = findViewById(R.id.goods_title) as ImageTextView
    private val retailPriceText = findViewById(R.id.retailprice_textview) as CellItemTextView
    private val sellPriceText = findViewById(R.id.sellprice_textview) as CellItemTextView
    private val recommendCount = findViewById(R.id.recommend_count) as TextView
    private val mRatingView = findViewById(R.id.star_image) as ImageView
    //SG global
    private val mShipFrom = itemView.findViewById<TextView>(net.sytador.shopping.sg.R.id.ship_nation)
    private val mShipDivider = itemView.findViewById<View>(net.sytador.shopping.sg.R.id.nation_divider)
    private val mShipTag = itemView.findViewById<ShippingPriceTag>(R.id.shipTag)
    private val mQuickDivider = itemView.findViewById<View>(R.id.divider_quick)
    private val mQuickTag = itemView.findViewById<QuickTag>(R.id.flag_quick)
    private val mUnitItem = itemView.findViewById<UnitItemView>(net.sytador.shopping.sg.R.id.unit_text)

    override fun bindData(item: SytadorSearchAPIResult?, currentShipTo: String?) {
        // A null item returns before any view is touched.
        item ?: return

        // Resetting the background, rank visibility and divider colour here undoes styling that a
        // previous init call left on a recycled card.
        itemView.setBackgroundColor(Color.WHITE)
        displayImage(item.sImageUrl, mSlideImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods)
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            gdNameText.setText(item.name)
        } else {
            gdNameText.setText(item.gdNm)
        }
        slideNumberText.visibility = View.VISIBLE
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mShipFrom.setTextColor(Color.parseColor("#8f8f8f"))
        } else {
            mShipFrom.setTextColor(Color.parseColor("#666666"))
        }
        findViewById(net.sytador.shopping.sg.R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"))
        slideNumberText.text = item.bestSellerNumbering.toString()
        val recommendCountValue = item.recommendCnt
        // A zero count uses INVISIBLE rather than GONE, so the count keeps its space in the
        // layout. Otherwise "%,d " groups the digits and adds a trailing space, so 12345 becomes
        // "12,345 ".
        if (recommendCountValue == 0) {
            recommendCount.visibility = View.INVISIBLE
        } else {
            recommendCount.visibility = View.VISIBLE
            recommendCount.text = String.format("%,d ", recommendCountValue)
        }
        // star images are consecutive drawables starting at this resource id
        mRatingView.setImageResource(AppUtils.getGoodsAvgPointToStarCount(item.goodsAvgPoint) + R.drawable.star00_s)
        // A tap does nothing when the goods code is empty. Qoobo results open through
        // startGoodsPageFromQoobo and all others through startWebActivity, both with the same
        // goods URL.
        itemView.setOnClickListener {
            val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
            val gdNo = item.gdNo
            if (!TextUtils.isEmpty(gdNo)) {
                val url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, gdNo)
                if (item is QooboSytadorSearchAPIResult) {
                    startGoodsPageFromQoobo(context, url)
                } else {
                    startWebActivity(context, url)
                }
            }
        }
        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, currentShipTo, true)
        // The quick tag and its divider show only for quick-delivery items that are not Prime
        // Today. Every other case hides both.
        if (!item.isPrimeToday && item.isQuickDelivery) {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }
        val shipFromNationCode = item.shipFromNationCode
        // The ship-from nation shows only when a code is present and the delivery flag is not
        // "FR". For example, a code with flag "FR" hides both the nation and its divider.
        if (!TextUtils.isEmpty(shipFromNationCode) && !isFoodExpressDelivery(item.deliveryFlag)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = shipFromNationCode
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }
        setPriceSetting(item)
    }

    /**
     * Computes the sell price once and uses it twice: as the comparison for the retail price text
     * and as the shown sell price. The !! on currentData throws for null, which bindData never
     * passes.
     */
    private fun setPriceSetting(currentData: SytadorSearchAPIResult?) {
        val sellPrice = PriceUtils.calculateSellPrice(context, currentData, PriceUtils.GoodsType.normal)
        retailPriceText.visibility = View.VISIBLE
        retailPriceText.setRetailPriceText(PriceUtils.calculateRetailPrice(context, currentData, PriceUtils.GoodsType.normal), sellPrice, false)
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            //Quube
            val dispType = currentData!!.wholesaleDispType
            // setUnitTextForQuuBe must run before the visibility check below, which hides the
            // retail price whenever the unit text is shown.
            mUnitItem.setUnitTextForQuuBe(currentData, sellPrice)
            if (mUnitItem.visibility == View.VISIBLE) {
                retailPriceText.visibility = View.GONE
            }
            sellPriceText.setSellPriceTextByDispType(sellPrice, currentData.isSoldOut, false, dispType)
        } else {
            //SG
            sellPriceText.setSellPriceText(sellPrice, currentData!!.isSoldOut, PriceUtils.isAuction(currentData))
        }
    }

    /**
     * Restyles a bound card for the best-value section with a tinted background, no rank number
     * and matching divider colours.
     */
    fun initBestValue() {
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_bestvalue))
        slideNumberText.visibility = View.GONE

        //SG global
        mShipDivider.setBackgroundColor(Color.parseColor("#dfd2f1"))

        //quick
        mQuickDivider.setBackgroundColor(Color.parseColor("#dfd2f1"))
        //divider
        findViewById(net.sytador.shopping.sg.R.id.divider).setBackgroundColor(Color.parseColor("#dfd2f1"))
    }

    /**
     * Shows the given number on the global-shop flag drawable in place of the bestseller rank.
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    fun initGlobalItem(itemNumber: Int) {
        itemView.setBackgroundColor(context.resources.getColor(R.color.best_seller_global))
        slideNumberText.visibility = View.VISIBLE
        slideNumberText.text = String.format(Locale.ENGLISH, "%d", itemNumber)
        slideNumberText.setBackgroundResource(R.drawable.globalqshop_flg)
        //divider
        findViewById(net.sytador.shopping.sg.R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"))
    }

    /**
     * Passing 0 to setBackgroundResource clears the selection background.
     */
    fun initSelectedItem(isSelected: Boolean) {
        if (isSelected) {
            selectedLayout.setBackgroundResource(R.drawable.best_seller_selected_bg)
        } else {
            selectedLayout.setBackgroundResource(0)
        }
    }

    fun initQooboItem() {
        slideNumberText.visibility = View.GONE
    }

    /**
     * Matches the flag exactly and case-sensitively, and gives false for null.
     */
    private fun isFoodExpressDelivery(flag: String?): Boolean {
        return flag != null && flag == "FR"
    }
}
