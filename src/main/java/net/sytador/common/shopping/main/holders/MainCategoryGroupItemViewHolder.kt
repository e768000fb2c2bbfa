/*
 * Binds one category group row: a decoded title linking to the group URL and up to two product
 * cells, left and right. bind hides both cells first, then setView fills and shows a cell for each
 * of the first two list entries that is not null. Each shown cell gets image, decoded name, sell
 * price, a discount badge unless the wholesale display type is "P", and a deep-link click.
 */
package net.sytador.common.shopping.main.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.GroupItemList
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.qlibrary.utils.HtmlEntities

class MainCategoryGroupItemViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<BannerDataList>(itemView) {
    private val mCategoryGroupTitleView: TextView
    private val mItemViewLeft : ConstraintLayout
    private val mItemViewRight : ConstraintLayout
    private val mCategoryBottomLine : View

    /**
     * Read by the title click listener, so a tap follows the link from the latest bind.
     */
    private var mGroupTitleLink: String

    init {
        mCategoryGroupTitleView = itemView.findViewById(R.id.main_category_group_title)
        mItemViewLeft = itemView.findViewById(R.id.item1)
        mItemViewRight = itemView.findViewById(R.id.item2)
        mCategoryBottomLine = itemView.findViewById(R.id.main_category_bottom_line)
        mGroupTitleLink = ""
        mCategoryGroupTitleView.setOnClickListener {
            mGroupTitleLink
            AppUtils.handleDeepLink(itemView.context, mGroupTitleLink)
        }
    }

    fun bind(item: GroupItemList) {
        // groupURL must be non-null here or bind throws.
        mGroupTitleLink = item.groupURL!!

        mCategoryGroupTitleView.text = HtmlEntities.decode(item.groupTitle)
        // Hiding both cells first keeps a recycled row from showing the previous group's products
        // when this group has fewer than two or has null entries.
        mItemViewLeft.visibility = View.INVISIBLE
        mItemViewRight.visibility = View.INVISIBLE

        // Only the first two items are shown, left and right
        item.itemList?.forEachIndexed { index, result ->
            if (index == 0) {
                setView(result, mItemViewLeft)
            }
            if (index == 1) {
                setView(result, mItemViewRight)
            }
        }

        // The last group in the list draws no bottom separator.
        if (item.lastGroup) {
            mCategoryBottomLine.visibility = View.INVISIBLE
        } else {
            mCategoryBottomLine.visibility = View.VISIBLE
        }
    }

    fun setView(item: SytadorSearchAPIResult?, layout: ConstraintLayout) {
        // A null result leaves the cell hidden as set by bind.
        item?.let {
            layout.visibility = View.VISIBLE

            val imageView = layout.findViewById<ImageView>(net.sytador.shopping.sg.R.id.main_category_image)
            val titleView = layout.findViewById<TextView>(net.sytador.shopping.sg.R.id.main_category_title)
            val priceView = layout.findViewById<CellItemTextView>(R.id.main_category_price)
            val discountRateView = layout.findViewById<TextView>(R.id.main_category_discount_rate)

            val wholesaleDispType = item.wholesaleDispType

            Qoo10GlideImageLoader.displayImageWithCrossFade(context, item.sImageUrl, imageView,
                    CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)

            titleView.text = HtmlEntities.decode(item.gdNm)

            val sellPrice = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.normal)
            val retailPrice = PriceUtils.calculateRetailPrice(itemView.context, item, PriceUtils.GoodsType.normal)

            priceView.setSellPrice(sellPrice, item.isSoldOut, PriceUtils.isAuction(item),wholesaleDispType)

            // Display type "P", compared ignoring case, always hides the discount badge; otherwise
            // a positive rate shows, e.g. 15 becomes "15%↓".
            if ("P".equals(wholesaleDispType, ignoreCase = true)) {
                discountRateView.visibility = View.INVISIBLE
            } else {
                val todaysDiscountRate = PriceUtils.discountRate(retailPrice, sellPrice)
                if (todaysDiscountRate > 0) {
                    discountRateView.visibility = View.VISIBLE
                    discountRateView.text = todaysDiscountRate.toString()
                    discountRateView.append("%" + "\u2193")
                } else {
                    discountRateView.visibility = View.INVISIBLE
                }
            }
            // Replaced on every bind, so the click opens the link of the item currently shown in
            // this cell.
            layout.setOnClickListener {
                item.linkUrl
                AppUtils.handleDeepLink(itemView.context, item.linkUrl)
            }
        }
    }
}
