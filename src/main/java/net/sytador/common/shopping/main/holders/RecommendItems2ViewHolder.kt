/*
 * Binds a pair of recommended products side by side in one row. Each half is an ItemViewHolder
 * that finds its image, title and price views inside its own sub-layout. bindData needs at least
 * two entries and binds only the first two, left then right. initItem fills one half with its
 * image, title, price and tap target, choosing the price layout from auctionKind. There is no
 * last-item check, so every call binds again.
 */
package net.sytador.common.shopping.main.holders

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextViewForRecom
import net.sytador.common.views.SquareImageView

class RecommendItems2ViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>>(itemView) {
    private val mLeftItem: ItemViewHolder
    private val mRightItem: ItemViewHolder

    init {
        mLeftItem = ItemViewHolder(itemView.findViewById(R.id.item1))
        mRightItem = ItemViewHolder(itemView.findViewById(R.id.item2))
    }

    override fun bindData(items: List<SytadorSearchAPIResult>?) {
        // A null list or a list of one entry binds nothing, so both halves keep whatever they
        // showed before.
        if (items != null && items.size > 1) {
            val leftItem = items[0]
            if (leftItem != null) {
                initItem(mLeftItem, leftItem)
            }
            val rightItem = items[1]
            if (rightItem != null) {
                initItem(mRightItem, rightItem)
            }
        }
    }

    private fun initItem(viewHolder: ItemViewHolder, item: SytadorSearchAPIResult) {
        Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.m4SImageUrl, viewHolder.imageView, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)
        viewHolder.titleView.text = item.gdNm

        val auctionKind = item.auctionKind
        val isAuction = "A01".equals(auctionKind, true) || "A03".equals(auctionKind, true)
        // A01 and A03 take the auction price paths; every other kind gets the regular sell price.
        if (isAuction) {
            // The price-range path sets a text size of 12 inside the auction branch. The
            // single-price paths restore the size the view had in its layout.
            if ("A01".equals(item.auctionKind, true)) { // Auction
                viewHolder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.defaultPriceTextSize)
                val price = PriceUtils.getExchangePrice(context, item.succBidPossPriceString)
                viewHolder.priceView.setSellPriceTextAuction(price)
            } else { // Lucky Auction
                // This is the same breakable block as the single cell uses. A benefit shorter than
                // 3 characters, or one whose third character is not "N", shows the price range;
                // "N" shows the single bid price.
                run luckyAuction@{
                    do {
                        if ( item.auctionBenefit.length < 3 )
                            break

                        val appliedCouponYn = item.auctionBenefit.substring(2, 3)
                        if (appliedCouponYn == "N") {
                            viewHolder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.defaultPriceTextSize)
                            val price = PriceUtils.getExchangePrice(context, item.succBidPossPriceString)
                            viewHolder.priceView.setSellPriceTextAuction(price)
                            return@luckyAuction
                        }
                    } while (false)

                    viewHolder.priceView.setTextSize(12F)
                    val price = PriceUtils.getExchangePrice(context, item.succBidPossPriceString)
                    val maxPrice = PriceUtils.getExchangePrice(context, item.maxSuccBidPossPriceString)
                    viewHolder.priceView.setSellPriceTextLuckyAuction(price, maxPrice)
                }
            }

        } else {
            // Every path sets a size, 15 here, so a reused half never keeps the size used by the
            // item shown before.
            viewHolder.priceView.setTextSize(15F)
            val labelPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.timesale)
            viewHolder.priceView.setSellPriceText(labelPrice, item.isSoldOut, item.wholesaleDispType)
        }

        // Tapping a half opens the link of the item last bound to that half; the listener is
        // replaced on each bind.
        viewHolder.rootView.setOnClickListener {
            val linkUrl = item.linkUrl
            AppUtils.startActivityWithUrl(context, linkUrl)
        }
    }

    inner class ItemViewHolder(val rootView: View) {
        val imageView: SquareImageView = rootView.findViewById(R.id.image_view)
        val titleView: TextView = rootView.findViewById(R.id.title_view)
        val priceView: CellItemTextViewForRecom = rootView.findViewById(R.id.price_view)
        /**
         * The size is read once when the holder is built, before any bind changes it. It is in
         * pixels, which is why the restore calls pair it with COMPLEX_UNIT_PX.
         */
        val defaultPriceTextSize: Float = priceView.textSize
    }
}
