/*
 * Lays out a pager where each page shows up to three brand cells, each holding a brand header, one
 * featured item, its shipping and quick-delivery tags and its prices. instantiateItem inflates a
 * fresh page layout, setView decides which of the three cells are shown for that page's list, and
 * setDetailItemView binds one BrandAvenueInfo into a cell. Tapping a cell's brand header and
 * tapping the rest of the cell open two different URLs through AppUtils.
 */
package net.sytador.common.adapter.home

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BrandAvenueInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.BrandInfoTag
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag
import net.sytador.common.views.ViewPagerAdapter

abstract class BrandAvenuePagerAdapter(context: Context, objects: List<List<BrandAvenueInfo>>?) : ViewPagerAdapter<List<BrandAvenueInfo>>(context, objects) {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is inflated without a parent and added to the container by hand, and the view
        // itself is returned as the page key that isViewFromObject compares against.
        val view: View = inflater.inflate(R.layout.item_main_brand_avenue_viewpage, null, false)
        setView(view, position)
        container.addView(view)
        return view
    }

    private fun setView(view: View, position: Int) {
        val item1 = view.findViewById<View>(R.id.item1)
        val item2 = view.findViewById<View>(R.id.item2)
        val item3 = view.findViewById<View>(R.id.item3)

        // All three cells start visible and only those beyond the list size are hidden below, so a
        // list of zero items leaves three visible but unbound cells.
        item1.visibility = View.VISIBLE
        item2.visibility = View.VISIBLE
        item3.visibility = View.VISIBLE

        if (getItem(position) != null) {
            if (getItem(position).size == 1) {
                // INVISIBLE rather than GONE keeps the empty cells' space, so the remaining items
                // keep the width and position they have on a full page; for example size 2 binds
                // item1 and item2 and hides only item3.
                item2.visibility = View.INVISIBLE
                item3.visibility = View.INVISIBLE
            }
            if (getItem(position).size == 2) {
                item3.visibility = View.INVISIBLE
            }

            // Only indexes 0 to 2 map to a cell; any item past the third is skipped by the when.
            for (i in 0 until getItem(position).size) {
                when (i) {
                    0 -> {
                        setDetailItemView(item1, getItem(position)[i])
                    }
                    1 -> {
                        setDetailItemView(item2, getItem(position)[i])
                    }
                    2 -> {
                        setDetailItemView(item3, getItem(position)[i])
                    }
                }
            }
        }
    }

    private fun setDetailItemView(itemView: View, brandAvenueInfo: BrandAvenueInfo) {
        val brandLayout: ConstraintLayout = itemView.findViewById(R.id.brandTitleContainer)
        val brandImg: ImageView = itemView.findViewById(R.id.brand_img)
        val brandTitle: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.brand_title)
        var brandInfoTag: BrandInfoTag = itemView.findViewById(R.id.brand_info_tag)

        val itemImg: ImageView = itemView.findViewById(net.sytador.shopping.sg.R.id.item_image)
        val itemTitle: TextView = itemView.findViewById(R.id.item_title)
        val shipNation: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation)
        val shipNationDivider: View = itemView.findViewById(R.id.ship_nation_divider)
        var shipTag: ShippingPriceTag = itemView.findViewById(R.id.ship_tag)
        val discountRate: TextView = itemView.findViewById(R.id.discount_rate)
        val retailPrice: CellItemTextView = itemView.findViewById(R.id.retail_price)
        val sellPrice: CellItemTextView = itemView.findViewById(R.id.sell_price_)

        val quickDivider: View = itemView.findViewById(R.id.quick_divider)
        val quickTag: QuickTag = itemView.findViewById(R.id.quick_tag)

        // The brand header opens brandUrl, while a tap anywhere else on the cell opens
        // brandLinkUrl.
        brandLayout.setOnClickListener { AppUtils.startActivityWithUrl(itemView.context, brandAvenueInfo.brandUrl) }
        itemView.setOnClickListener { AppUtils.startActivityWithUrl(itemView.context, brandAvenueInfo.brandLinkUrl) }

        brandTitle.text = brandAvenueInfo.brandNM
        brandInfoTag.setInfo(brandAvenueInfo.isOfficialBrand, brandAvenueInfo.brandItemCount, brandAvenueInfo.isCoupon, brandAvenueInfo.isMamego)
        brandInfoTag.goneIfNoInfo()

        Qoo10GlideImageLoader.displayImageWithCrossFade(
                itemView.context, brandAvenueInfo.brandLogoImg, brandImg, CommApplication.getGlideDisplayImageOptions(R.drawable.search_branddefault))

        val itemList = brandAvenueInfo.itemList
        Qoo10GlideImageLoader.displayImageWithCrossFade(context, itemList.m4SImageUrl, itemImg, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), itemList.isAdultGoods)

        itemTitle.text = itemList.gdNm
        QShipToFlagUtils.setShipToFlag(context, shipTag, itemList, false)

        // The quick tag and its divider appear only for quick-delivery items that are not Prime
        // Today; a Prime Today item hides them even when quick delivery is set.
        if (!itemList.isPrimeToday && itemList.isQuickDelivery) {
            quickDivider.visibility = View.VISIBLE
            quickTag.visibility = View.VISIBLE
        } else {
            quickDivider.visibility = View.GONE
            quickTag.visibility = View.GONE
        }

        var shipFromNation = itemList.shipFromNationCode
        // TextUtils.isEmpty treats a null and an empty code alike, hiding both the nation label
        // and its divider.
        if (TextUtils.isEmpty(shipFromNation)) {
            shipNationDivider.visibility = View.GONE
            shipNation.visibility = View.GONE
        } else {
            shipNationDivider.visibility = View.VISIBLE
            shipNation.visibility = View.VISIBLE
            shipNation.text = shipFromNation
        }

        // Both prices are worked out with the dailydeal goods type, and the retail text is given
        // the sell price as well.
        val retailPriceValue = PriceUtils.calculateRetailPrice(itemView.context, itemList, PriceUtils.GoodsType.dailydeal)
        val sellPriceValue = PriceUtils.calculateSellPrice(itemView.context, itemList, PriceUtils.GoodsType.dailydeal)

        retailPrice.setRetailPriceText(retailPriceValue, sellPriceValue)
        sellPrice.setSellPriceText(sellPriceValue, itemList.isSoldOut, false)

        val discountRateValue: Int = PriceUtils.discountRateByNation(retailPriceValue, sellPriceValue)
        // A rate of zero or less hides the label; otherwise, for example, 30 is shown as "30%↓",
        // with the number set first and the percent sign and down arrow appended.
        if (discountRateValue > 0) {
            discountRate.visibility = View.VISIBLE
            discountRate.text = discountRateValue.toString()
            discountRate.append("%\u2193")
        } else {
            discountRate.visibility = View.GONE
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes the pager drop and rebuild every page after a data change instead of
        // keeping the old views.
        return POSITION_NONE
    }

    abstract fun startWebActivity(url: String)

}
