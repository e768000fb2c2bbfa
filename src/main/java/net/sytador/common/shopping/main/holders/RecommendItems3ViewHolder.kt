/*
 * Fills three fixed product cells from the first three entries of a search-result list, each
 * showing an image, a price and opening the item's link when tapped. bindData filters out unusable
 * or already-bound lists, then hands each entry to initItem with its matching ItemViewHolder.
 * initItem loads the image, picks one of three price layouts from auctionKind and auctionBenefit,
 * and replaces the cell's click listener. mList is the only state kept between binds.
 */
package net.sytador.common.shopping.main.holders

import android.view.View
import android.widget.ImageView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextViewForRecom
import net.sytador.common.views.SquareImageView

class RecommendItems3ViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>>(itemView) {

    /**
     * Last list bound, kept only for the identity check in bindData.
     */
    private var mList: List<SytadorSearchAPIResult>? = null

    private val mItem1: ItemViewHolder = ItemViewHolder(itemView.findViewById(R.id.item1))
    private val mItem2: ItemViewHolder = ItemViewHolder(itemView.findViewById(R.id.item2))
    private val mItem3: ItemViewHolder = ItemViewHolder(itemView.findViewById(R.id.item3))

    override fun bindData(items: List<SytadorSearchAPIResult>?) {
        // Returns when the list is null or has fewer than three entries (size 2 is skipped), or
        // when it is the very instance already shown; === compares identity, so a new list with
        // equal contents still rebinds.
        if (items == null || items.size <= 2 || mList === items) return

        items[0]?.let {
            initItem(mItem1, it)
        }
        items[1]?.let {
            initItem(mItem2, it)
        }
        items[2]?.let {
            initItem(mItem3, it)
        }
        // Stored only after all three cells are filled, so an early return keeps the earlier list
        // as the reference.
        mList = items
    }

    private fun initItem(viewHolder: ItemViewHolder, item: SytadorSearchAPIResult) {
        val context = itemView.context
        Qoo10GlideImageLoader.displayImageWithCrossFade(context, item.m4SImageUrl, viewHolder.imageView as ImageView, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)

        // Either auction kind takes the auction price path; anything else is priced as a time-sale
        // item.
        when {
            "A01".equals(item.auctionKind, true) || "A03".equals(item.auctionKind, true) -> {
                viewHolder.priceView.setTextSize(12f)
                if ("A01".equals(item.auctionKind, true)) {
                    viewHolder.priceView.setSellPriceTextAuction(PriceUtils.getExchangePrice(this.context, item.succBidPossPriceString))
                } else {
                    // The third character of auctionBenefit picks the layout; the length check
                    // keeps substring from throwing, so a value like "AB" falls to the two-price
                    // branch.
                    if (item.auctionBenefit.length >= 3 && item.auctionBenefit.substring(2, 3) == "N") {
                        viewHolder.priceView.setSellPriceTextAuction(PriceUtils.getExchangePrice(this.context, item.succBidPossPriceString))
                    } else {
                        // Text shrinks to 9f here because two prices share the view.
                        viewHolder.priceView.setTextSize(9f)
                        viewHolder.priceView.setSellPriceTextLuckyAuction(PriceUtils.getExchangePrice(this.context, item.succBidPossPriceString), PriceUtils.getExchangePrice(this.context, item.maxSuccBidPossPriceString))
                    }
                }
            }
            else -> {
                viewHolder.priceView.setTextSize(12f)
                val sellPrice = PriceUtils.calculateSellPrice(this.context, item, PriceUtils.GoodsType.timesale)
                viewHolder.priceView.setSellPriceText(sellPrice, item.isSoldOut, item.wholesaleDispType)
            }
        }

        // Replaced on every bind, so a tap always opens the link of the item currently shown.
        viewHolder.rootView.setOnClickListener {
            AppUtils.startActivityWithUrl(this.context, item.linkUrl)
        }
    }

    /**
     * Finds the image and price views inside one cell's root view.
     */
    inner class ItemViewHolder(val rootView: View) {
        val imageView: SquareImageView = rootView.findViewById(R.id.image_view)
        val priceView: CellItemTextViewForRecom = rootView.findViewById(R.id.price_view)
    }
}
