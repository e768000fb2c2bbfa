/*
 * Binds one search result into a recycled best-seller list row and restyles that row for its list
 * section. bindData fills the row: a click handler that opens the goods page, the image, name,
 * prices, recommend count, alcohol flag, shipping and quick tags, ship-from nation, star rating
 * and rank number. The init methods change only the number badge, divider colours, row background
 * or selection background. bindData sets the number view only when the item has a non-zero
 * numbering, so otherwise the number badge keeps what an init method or an earlier bind left.
 */
package net.sytador.common.shopping.bestseller.holder

import android.graphics.Color
import android.text.TextUtils
import android.view.View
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

/**
 * Row holder whose views are all looked up once at construction; several IDs come from a separate
 * R class, so the row layout must contain views with those IDs.
 */
class ItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<SytadorSearchAPIResult>(itemView) {

    private val mNumberTextView: TextView = itemView.findViewById(R.id.item_numbering_textview)
    private val mImageView: SquareImageView = itemView.findViewById(R.id.list_image)
    private val mNameTextView: ImageTextView = itemView.findViewById(net.sytador.shopping.sg.R.id.title_text)
    private val mRecommendCountTextView: TextView = itemView.findViewById(R.id.recommmend_count_text)
    private val mRetailPriceView: CellItemTextView = itemView.findViewById(R.id.retailprice_text)
    private val mSellPriceView: CellItemTextView = itemView.findViewById(R.id.sellprice_text)
    private val mStarCount: ImageView = itemView.findViewById(R.id.star_image)
    private val mDivider: View = itemView.findViewById(net.sytador.shopping.sg.R.id.divider)
    private val alcoholFlag: ImageView = itemView.findViewById(R.id.alcohol_flag_list)
    private val mShipFrom: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation)
    private val mShipDivider: View = itemView.findViewById(net.sytador.shopping.sg.R.id.nation_divider)
    private val mShipTag: ShippingPriceTag = itemView.findViewById(net.sytador.shopping.sg.R.id.free_delivery)
    private val mQuickDivider: View = itemView.findViewById(R.id.quick_divider)
    private val mQuickTag: QuickTag = itemView.findViewById(R.id.quick_tag)
    private val mSelectedView: View = itemView.findViewById(R.id.selected_view)
    private val mUnitItem = itemView.findViewById<UnitItemView>(net.sytador.shopping.sg.R.id.unit_text)

    override fun bindData(item: SytadorSearchAPIResult?, currentShipTo: String?) {
        // A null item returns before any view is touched, so the row keeps its previous content.
        val item = item ?: return

        val itemGdNo = item.gdNo
        // The listener captures this bind's item and goods number, and each rebind replaces it; a
        // null or empty goods number makes the click do nothing.
        itemView.setOnClickListener {
            val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
            if (TextUtils.isEmpty(itemGdNo) == false) {
                // For example, goods number 123 gives the site URL followed by
                // /gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=123.
                val url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webSiteUrl, itemGdNo)
                if (item is QooboSytadorSearchAPIResult)
                    startGoodsPageFromQoobo(context, url)
                else
                    startWebActivity(context, url)
            }
        }

        val imgUrl = item.m4SImageUrl
        // A null image URL skips loading, leaving the image view as it was.
        imgUrl?.let {
            displayImage(it, mImageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods())
        }

        // QB uses the item's name and a lighter ship-from colour; other nations use gdNm.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mShipFrom.setTextColor(Color.parseColor("#8f8f8f"))
            mNameTextView.setText(item.name)
        } else {
            mShipFrom.setTextColor(Color.parseColor("#666666"))
            mNameTextView.setText(item.gdNm)
        }

        val wholeSalePrice = item.wholesaleDispType

        val sellPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.normal)
        // Made visible on every bind so a row hidden for an earlier QB item does not stay hidden.
        mRetailPriceView.setVisibility(View.VISIBLE)
        mRetailPriceView.setRetailPriceText(PriceUtils.calculateRetailPrice(context, item, PriceUtils.GoodsType.normal), sellPrice)

        // The unit view decides its own visibility from the item and sell price; when it shows, it
        // takes the retail price's place.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mUnitItem.setUnitTextForQuuBe(item, sellPrice)
            if (mUnitItem.getVisibility() == View.VISIBLE) {
                mRetailPriceView.setVisibility(View.GONE)
            }

            // QB shows the price by wholesale display type and passes false as the third flag,
            // while other nations pass whether the item is an auction.
            mSellPriceView.setSellPriceTextByDispType(sellPrice, item.isSoldOut(), false, wholeSalePrice)
        } else {
            mSellPriceView.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item))
        }

        val recommendCnt = item.recommendCnt
        // Zero uses INVISIBLE rather than GONE, so the count's space stays in the layout.
        if (recommendCnt == 0) {
            mRecommendCountTextView.setVisibility(View.INVISIBLE)

        } else {
            // Grouped with a trailing space, so 12345 becomes "12,345 " in an English locale.
            val formating = String.format("%,d ", recommendCnt)
            mRecommendCountTextView.setText(formating)
            mRecommendCountTextView.setVisibility(View.VISIBLE)
        }

        // The alcohol flag can appear only for SG and only for age-checked items.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            if (item.isAlcoholAgeCheck) {
                alcoholFlag.setVisibility(View.VISIBLE)

            } else {
                alcoholFlag.setVisibility(View.GONE)
            }
        } else {
            alcoholFlag.setVisibility(View.GONE)
        }

        QShipToFlagUtils.setShipToFlag(context, mShipTag, item, currentShipTo, true)

        // Quick delivery is shown only when the item is not flagged prime-today.
        if (item.isPrimeToday == false && item.isQuickDelivery) {
            mQuickDivider.setVisibility(View.VISIBLE)
            mQuickTag.setVisibility(View.VISIBLE)
        } else {
            mQuickDivider.setVisibility(View.GONE)
            mQuickTag.setVisibility(View.GONE)
        }

        val cellNation = item.shipFromNationCode
        // Ship-from appears only with a non-empty nation code and a delivery flag other than "FR".
        if (TextUtils.isEmpty(cellNation) == false && isFoodExpressDelivery(item.deliveryFlag) == false) {
            mShipDivider.setVisibility(View.VISIBLE)
            mShipFrom.setVisibility(View.VISIBLE)
            mShipFrom.setText(cellNation)
        } else {
            mShipDivider.setVisibility(View.GONE)
            mShipFrom.setVisibility(View.GONE)
        }

        // star drawables are consecutive resources, offset by the star count
        val starCount = AppUtils.getGoodsAvgPointToStarCount(item.goodsAvgPoint)
        // A star count of 3 selects the resource three IDs past the zero-star drawable.
        mStarCount.setImageResource(R.drawable.grading_star_0_dim + starCount)

        // Only a non-zero numbering shows the badge, and it clears any flag background left by
        // initGlobalItem.
        if (item.bestSellerNumbering != 0) {
            mNumberTextView.setVisibility(View.VISIBLE)
            mNumberTextView.setBackgroundResource(0)
            mNumberTextView.setText(item.bestSellerNumbering.toString())
        }
    }

    /**
     * Best-value styling: the number is hidden and all three dividers get the same tint.
     */
    fun initBestValue() {
        mNumberTextView.setVisibility(View.GONE)
        mDivider.setBackgroundColor(Color.parseColor("#dfd2f1"))
        mShipDivider.setBackgroundColor(Color.parseColor("#dfd2f1"))
        mQuickDivider.setBackgroundColor(Color.parseColor("#dfd2f1"))
        itemView.setBackgroundColor(context.getResources().getColor(R.color.best_seller_bestvalue))
    }

    /**
     * Global styling shows the given number over the flag drawable instead of the item's own
     * numbering.
     */
    fun initGlobalItem(itemNumber: Int) {
        mNumberTextView.setVisibility(View.VISIBLE)
        mDivider.setBackgroundColor(Color.parseColor("#eeeeee"))
        itemView.setBackgroundColor(context.getResources().getColor(R.color.best_seller_global))
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        val formatting = String.format(Locale.ENGLISH, "%d", itemNumber)
        mNumberTextView.setText(formatting)
        mNumberTextView.setBackgroundResource(R.drawable.globalqshop_flg)
    }

    /**
     * The selected state is a drawable background; deselection clears it to transparent.
     */
    fun initSelectedItem(isSelected: Boolean) {
        if (isSelected) {
            mSelectedView.setBackgroundResource(R.drawable.best_seller_selected_bg)
        } else {
            mSelectedView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun initQooboItem() {
        mNumberTextView.setVisibility(View.GONE)
    }

    /**
     * Null or any flag other than exactly "FR" returns false.
     */
    private fun isFoodExpressDelivery(flag: String?): Boolean {
        if (flag != null && flag == "FR")
            return true

        return false
    }
}
