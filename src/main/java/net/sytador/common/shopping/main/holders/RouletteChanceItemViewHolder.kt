/*
 * Fills one roulette or chance deal cell in a RecyclerView from a SytadorSearchAPIResult and opens
 * the deal screen when the cell is tapped. The constructor looks up each child view once and
 * installs the click listener, and bind then writes the image, title, prices, sold count, shipping
 * tags, seller info and type label. The listener and bind share linkUrl and itemNo: bind stores
 * them last and the listener reads them on tap, so a holder never bound with a non-null item
 * ignores taps.
 */
package net.sytador.common.shopping.main.holders

import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QShipToFlagUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.QuickTag
import net.sytador.common.views.ShippingPriceTag

class RouletteChanceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val itemImage: ImageView?
    private val itemType: TextView?
    private val itemTitle: TextView?
    private val shipFrom: TextView?
    private val shipDivider: View?
    private val shipTag: ShippingPriceTag?
    private val sellPriceText: CellItemTextView?
    private val retailPriceText: CellItemTextView?
    private val leftCountText: TextView?
    private val sellerTitle: TextView?
    private val sellerAddressText: TextView?
    private val discountRate: TextView?

    private val quickDivider: View?
    private val quickTag: QuickTag?

    private var linkUrl: String
    /**
     * Both start empty and are replaced on each bind with a non-null item; linkUrl only decides
     * whether a tap does anything, while itemNo is the value handed to the opened screen.
     */
    private var itemNo: String

    init {
        itemImage = itemView.findViewById<View>(R.id.todays_item_image) as ImageView
        itemType = itemView.findViewById<View>(R.id.todays_item_type) as TextView
        itemTitle = itemView.findViewById<View>(R.id.todays_item_title) as TextView
        shipFrom = itemView.findViewById<View>(R.id.todays_ship_nation) as TextView
        shipDivider = itemView.findViewById<View>(R.id.todays_ship_divider)
        shipTag = itemView.findViewById<View>(R.id.todays_ship_tag) as ShippingPriceTag
        sellPriceText = itemView.findViewById<View>(R.id.todays_sell_price) as CellItemTextView
        retailPriceText = itemView.findViewById<View>(R.id.todays_retail_price) as CellItemTextView
        leftCountText = itemView.findViewById<View>(R.id.todays_left_count) as TextView
        sellerTitle = itemView.findViewById<View>(R.id.todays_seller_title) as TextView
        sellerAddressText = itemView.findViewById<View>(R.id.todays_seller_addr) as TextView
        discountRate = itemView.findViewById<View>(R.id.todays_discount_rate) as TextView

        quickDivider = itemView.findViewById<View>(R.id.todays_quick_divider)
        quickTag = itemView.findViewById<View>(R.id.todays_quick_tag) as QuickTag

        linkUrl = ""
        itemNo = ""

        // Starts invisible rather than gone so its layout space stays reserved; bind shows it only
        // for "LF" items with a positive rate.
        discountRate.visibility = View.INVISIBLE

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Until linkUrl is non-empty a tap does nothing; once it is, TodaysSaleActivity
                // starts with itemNo under DealsBaseActivity.SELECTED_NO_KEY, and linkUrl itself
                // is not passed on.
                if (!TextUtils.isEmpty(linkUrl)) {
                    val intent = Intent(itemView.context, TodaysSaleActivity::class.java)
                    intent.putExtra(DealsBaseActivity.SELECTED_NO_KEY, itemNo)
                    itemView.context.startActivity(intent)
                }
            }
        })
    }

    fun bind(item: SytadorSearchAPIResult?) {
        // A null item leaves every view and both fields as the previous bind left them.
        if (null != item) {
            Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.m4SImageUrl, itemImage!!,
                CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)
            itemTitle!!.text = item.gdNm

            // The same two values feed the retail text, the sell text and, for "LF" items, the
            // discount rate, so changing either calculation changes all three.
            val retailPrice = PriceUtils.calculateRetailPriceRoulette(itemView.context, item,
                PriceUtils.GoodsType.normal)
            val sellPrice = PriceUtils.calculateRoulettePrice(itemView.context, item,
                PriceUtils.GoodsType.normal)
            retailPriceText!!.setRetailPriceText(retailPrice, sellPrice)

            // Items whose text equals "LF" ignoring case get the regular sell price format and all
            // others the roulette format; the same test later picks the type label and the
            // discount badge.
            if ("LF".equals(item.text, true)) {
                sellPriceText!!.setSellPriceText(sellPrice, item.isSoldOut, false)
            } else {
                sellPriceText!!.setRoulettePriceText(sellPrice, item.isSoldOut, false)
            }

            // Cleared first because the sold-count branch builds its text with append; on a
            // recycled holder the old count would otherwise stay in front.
            leftCountText!!.text = ""
            val soldCnt = item.soldCnt
            // Counts below ten show the new-arrival string instead of a number, e.g. 9 shows that
            // label while 10 shows the count.
            if (soldCnt < 10) {
                leftCountText.text = itemView.context.getString(R.string.goods_new_arrival)
            } else {
                // "%,d" groups digits with the default locale's separator, e.g. 12345 becomes
                // "12,345" under an English locale; the spans make only that number 13dp and red,
                // and the label appended after it keeps the view's own style.
                val countTxt = String.format("%,d", soldCnt)
                val soldCountText = SpannableString(countTxt)
                soldCountText.setSpan(AbsoluteSizeSpan(13, true), 0, soldCountText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                soldCountText.setSpan(ForegroundColorSpan(itemView.context.resources
                    .getColor(R.color.shopping_theme_color_red)), 0, soldCountText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                leftCountText.append(soldCountText)
                leftCountText.append(" ")
                leftCountText.append(itemView.context.getString(R.string.goods_sold_count))
            }

            QShipToFlagUtils.setShipToFlag(itemView.context, shipTag, item, false)
            // Shown only for quick-delivery items that are not prime-today; both branches set the
            // tag and divider together so a recycled row never keeps the old state.
            if (!item.isPrimeToday && item.isQuickDelivery) {
                quickDivider!!.visibility = View.VISIBLE
                quickTag!!.visibility = View.VISIBLE
            } else {
                quickDivider!!.visibility = View.GONE
                quickTag!!.visibility = View.GONE
            }
            val shipFromNationText = item.shipFromNationCode
            // Divider and nation text are shown or hidden as a pair, so no divider is left beside
            // an empty origin.
            if (!TextUtils.isEmpty(shipFromNationText)) {
                shipDivider!!.visibility = View.VISIBLE
                shipFrom!!.visibility = View.VISIBLE
                shipFrom.text = shipFromNationText
            } else {
                shipDivider!!.visibility = View.GONE
                shipFrom!!.visibility = View.GONE
            }

            val sellerTitleText = item.sellerpShopNickName
            if (!TextUtils.isEmpty(sellerTitleText)) {
                sellerTitle!!.text = sellerTitleText
            } else {
                sellerTitle!!.text = ""
            }

            val sellerAddrText = item.simpleAddr
            if (!TextUtils.isEmpty(sellerAddrText)) {
                sellerAddressText!!.visibility = View.VISIBLE
                sellerAddressText.text = sellerAddrText
            } else {
                sellerAddressText!!.visibility = View.GONE
            }
            if ("LF".equals(item.text, true)) {
                itemType!!.text = itemView.context.getString(R.string.main_today_sale_mamego_chance)
                // The rate is shown as the number followed by "%↓", e.g. 30 gives "30%↓"; zero or
                // below keeps the badge invisible.
                val discountRateData = PriceUtils.discountRateByNation(retailPrice, sellPrice)
                if (discountRateData > 0) {
                    discountRate!!.visibility = View.VISIBLE
                    discountRate.text = discountRateData.toString()
                    discountRate.append("%↓")
                } else {
                    discountRate!!.visibility = View.INVISIBLE
                }
            } else {
                itemType!!.text = itemView.context.getString(R.string.main_today_sale_roulette_chance)
                discountRate!!.visibility = View.INVISIBLE
            }

            // Stored last, after all views are filled; these are the values the click listener
            // reads.
            linkUrl = item.linkUrl
            itemNo = item.gdNo
        }
    }
}
