/*
 * Binds one recommended product into a single cell: its image, title, price, a count line, a
 * remaining-time or recommend-count line, ship-from and quick-delivery tags, a shipping tag and a
 * tap target. bindData is the only entry point and hands the item to initItem, which sets or hides
 * each view so a reused holder keeps nothing from its previous item. Whether auctionKind marks an
 * auction decides which branch runs in the price, count and period steps. Checks for the QB nation
 * add a like icon once at construction and change how the sold count is laid out.
 */
package net.sytador.common.shopping.main.holders

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import java.util.Locale

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QDateUtil
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextViewForRecom
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTagForRecom
import net.sytador.common.views.SquareImageView

class RecommendItems1ViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<SytadorSearchAPIResult>(itemView) {
    private val mImageView: SquareImageView = itemView.findViewById(R.id.image_view)
    private val mTitleTextView: TextView = itemView.findViewById(net.sytador.shopping.sg.R.id.title_text)
    private val mRecommendCountTextView: TextView = itemView.findViewById(R.id.recommmend_count_text)
    private val mRightBottomTextView: TextView
    private val mPeriodTextView: TextView
    private val mShipFrom: TextView
    private val mShipDivider: View
    private val mQuickDivider: View
    private val mQuickTag: QuickTag

    private val mPriceView: CellItemTextViewForRecom
    private val mShippingTagView: ShippingPriceTagForRecom

    /**
     * Last item bound, kept only so bindData can skip a repeat bind of the same instance.
     */
    private var mItem: SytadorSearchAPIResult? = null

    init {
        mRightBottomTextView = itemView.findViewById(R.id.right_bottom_text)
        mPeriodTextView = itemView.findViewById(R.id.auction_period_view)
        mShipFrom = itemView.findViewById(net.sytador.shopping.sg.R.id.ship_nation)
        mShipDivider = itemView.findViewById(R.id.ship_nation_divider)
        mQuickDivider = itemView.findViewById(R.id.quick_divider)
        mQuickTag = itemView.findViewById(R.id.quick_tag)

        mShippingTagView = itemView.findViewById(R.id.delivery_fee)
        mPriceView = itemView.findViewById(R.id.sell_price)

        // The icon does not depend on the item, so it is attached once here rather than on every
        // bind.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mRecommendCountTextView.setCompoundDrawablesWithIntrinsicBounds(itemView.context.getDrawable(R.drawable.ic_like), null, null, null)
            mRecommendCountTextView.compoundDrawablePadding = AppUtils.dipToPx(context, 3f)
        }
    }

    override fun bindData(item: SytadorSearchAPIResult?, currentShipTo: String?) {
        // The check uses identity (!==), not equality, so passing the same instance again does
        // nothing, while a new instance with equal content is bound again.
        if (item != null && mItem !== item) {
            initItem(item, currentShipTo)
            mItem = item
        }
    }

    private fun initItem(item: SytadorSearchAPIResult, currentShipTo: String?) {
        Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.m4SImageUrl, mImageView, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)

        // Both A01 and A03 count as auctions for the price, count and period steps; the branch
        // below splits them, and the inline comments label them Auction and Lucky Auction.
        val isAuction = "A01".equals(item.auctionKind, true) || "A03".equals(item.auctionKind, true)
        mTitleTextView.text = item.gdNm
        if (isAuction) {
            // Each branch sets a text size, 13 here and 17 for regular items, so a reused cell
            // never keeps the size used by its previous item.
            mPriceView.setTextSize(13F)
            if ("A01".equals(item.auctionKind, true)) { // Auction
                val price = PriceUtils.getExchangePrice(context, item.succBidPossPriceString)
                mPriceView.setSellPriceTextAuction(price)
            } else { // Lucky Auction
                // The labelled run with a do-while(false) acts as a block that can be left early.
                // A break drops to the range path below, and return@luckyAuction ends the block
                // after the single price is shown. For example, a benefit of "YYN" shows one
                // price, while "YY" (too short) or "YYY" shows the succBidPoss to maxSuccBidPoss
                // range.
                run luckyAuction@{
                    do {
                        if (item.auctionBenefit.length < 3)
                            break

                        val appliedCouponYn = item.auctionBenefit.substring(2, 3)
                        if (appliedCouponYn == "N") {
                            val price = PriceUtils.getExchangePrice(context, item.succBidPossPriceString)
                            mPriceView.setSellPriceTextAuction(price)
                            return@luckyAuction
                        }
                    } while (false)

                    val price = PriceUtils.getExchangePrice(context, item.succBidPossPriceString)
                    val maxPrice = PriceUtils.getExchangePrice(context, item.maxSuccBidPossPriceString)
                    mPriceView.setSellPriceTextLuckyAuction(price, maxPrice)
                }
            }

        } else {
            mPriceView.setTextSize(17F)
            // Regular items are priced through calculateSellPrice with the timesale goods type,
            // and the sold-out flag and wholesale display type are passed on to the price view.
            val labelPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.timesale)
            mPriceView.setSellPriceText(labelPrice, item.isSoldOut, item.wholesaleDispType)
        }

        if (isAuction) {
            // A bid count of 1234 shows as "1,234 " followed by the bids label. Zero clears the
            // text so a reused cell does not show an earlier count.
            if (item.biddingCnt > 0) {
                val bid = String.format(Locale.ENGLISH, "%,d %s", item.biddingCnt, context.resources.getString(R.string.auction_bids))
                mRightBottomTextView.text = bid
            } else {
                mRightBottomTextView.text = ""
            }
        } else {
            val soldCount = item.soldCnt
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                // The text is cleared first because every step below appends to it.
                mRightBottomTextView.text = ""
                // Fewer than 5 sold shows the new-arrival label instead of a number.
                if (soldCount < 5) {
                    mRightBottomTextView.append(itemView.context.resources.getString(R.string.goods_new_arrival))
                } else {
                    // The count is drawn at 12 dip in bold, then a space and the sold label are
                    // appended. No grouping is applied here, so 1234 shows as "1234".
                    val countSpan = SpannableString(soldCount.toString())
                    countSpan.setSpan(AbsoluteSizeSpan(12, true), 0, countSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    countSpan.setSpan(StyleSpan(Typeface.BOLD), 0, countSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    mRightBottomTextView.append(countSpan)
                    mRightBottomTextView.append(" ")
                    mRightBottomTextView.append(itemView.context.getString(R.string.goods_sold_count))
                }
            } else {
                // Other nations always show a grouped count, including zero, so 1234 shows as
                // "1,234 " followed by the sold label.
                val count = String.format(Locale.ENGLISH, "%,d %s", soldCount, context.resources.getString(R.string.goods_sold_count))
                mRightBottomTextView.text = count
            }
        }

        if (isAuction) {
            mPeriodTextView.visibility = View.VISIBLE
            mRecommendCountTextView.visibility = View.INVISIBLE
            // Worked example: 93,780,000 ms gives 1563 minutes, and 1563 % 60 = 3; it gives 26
            // hours, and 26 % 24 = 2; it gives 1 whole day. The result is "1d 2h 3m". Seconds are
            // dropped by the integer division, and with no days or hours left only minutes show,
            // such as "45m".
            val restMilliseconds = QDateUtil.getRemainingTimeMS(item.auctionEndDate)
            val restMinutes = (restMilliseconds / (1000 * 60) % 60).toInt()
            val restHours = (restMilliseconds / (1000 * 60 * 60) % 24).toInt()
            val restDays = (restMilliseconds / (1000 * 60 * 60 * 24)).toInt()
            val remainingPeriod: String
            remainingPeriod = if (restDays > 0) {
                String.format("%dd %dh %dm", restDays, restHours, restMinutes)
            } else if (restHours > 0) {
                String.format("%dh %dm", restHours, restMinutes)
            } else {
                String.format("%dm", restMinutes)
            }
            mPeriodTextView.text = remainingPeriod
        } else {
            mPeriodTextView.visibility = View.INVISIBLE
            mRecommendCountTextView.visibility = View.VISIBLE
            // Zero recommendations hide the count. Otherwise the count is grouped in the default
            // locale and followed by a trailing space.
            if (item.recommendCnt == 0) {
                mRecommendCountTextView.visibility = View.INVISIBLE
            } else {
                mRecommendCountTextView.visibility = View.VISIBLE
                val count = String.format("%,d ", item.recommendCnt)
                mRecommendCountTextView.text = count
            }
        }

        val shipNation = item.shipFromNationCode
        // A null or empty ship-from code hides both the label and its divider with GONE, so
        // neither takes up space.
        if (!TextUtils.isEmpty(shipNation)) {
            mShipDivider.visibility = View.VISIBLE
            mShipFrom.visibility = View.VISIBLE
            mShipFrom.text = shipNation
        } else {
            mShipDivider.visibility = View.GONE
            mShipFrom.visibility = View.GONE
        }

        // The quick tag shows only for quick-delivery items that are not prime-today.
        if (!item.isPrimeToday && item.isQuickDelivery) {
            mQuickDivider.visibility = View.VISIBLE
            mQuickTag.visibility = View.VISIBLE
        } else {
            mQuickDivider.visibility = View.GONE
            mQuickTag.visibility = View.GONE
        }

        // When currentShipTo is null or empty, the overload without a ship-to value is used.
        if (!TextUtils.isEmpty(currentShipTo)) {
            QShipToFlagUtils.setShipToFlag(itemView.context, mShippingTagView, item, currentShipTo, false)
        } else {
            QShipToFlagUtils.setShipToFlag(itemView.context, mShippingTagView, item, false)
        }

        // The listener is replaced on each bind and captures this item, so a tap opens the link of
        // the item bound most recently.
        itemView.setOnClickListener {
            val linkUrl = item.linkUrl
            AppUtils.startActivityWithUrl(context, linkUrl)
        }
    }
}
