/*
 * Shows a time-sale section with a horizontal list of deals. Tapping the header layout opens
 * TodaysSaleActivity. bind passes the deal list to the inner adapter. For each row, the adapter
 * loads the image and title, chooses how to price the deal from its basis type, shows a discount
 * badge and opens the deal's link on tap.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.SquareImageView

class SearchTimeSaleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    /**
     * The adapter is created lazily on first access, which happens in init when it is attached to
     * the list. As an inner class, it can use the holder's imageLoader.
     */
    private val adapter : SearchTimeSaleAdapter by lazy { SearchTimeSaleAdapter(itemView.context) }

    inner class SearchTimeSaleAdapter(private val context : Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * This is null until setData is first called, so getItemCount returns 0 and the list is
         * empty.
         */
        private var timeSaleItems : List<MobileAppDealItem>? = null

        /**
         * The whole list is replaced and every row is redrawn, with no item-level change
         * notifications.
         */
        fun setData(list : List<MobileAppDealItem>) {
            timeSaleItems = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_search_timesale, parent, false)
            return SearchTimeSaleItemViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return timeSaleItems?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val timeSaleItem = timeSaleItems?.get(position)

            // A position with no item leaves the recycled row unbound, so it keeps whatever it
            // last showed.
            if(timeSaleItem != null) {
                holder.itemView.apply {

                    imageLoader.displayImage(context, timeSaleItem.getM4ImageUrl()
                            , findViewById<SquareImageView>(R.id.search_ts_item_Image)
                            , CommApplication.getUniversalDisplayImageOptions()
                            , timeSaleItem.adultGoodsYN
                    )

                    findViewById<TextView>(R.id.search_ts_item_title).apply {
                        text = timeSaleItem.gdNm
                    }

                    // The basis type is matched without regard to case: "GB" uses normal pricing,
                    // "TD" uses time-sale pricing, and anything else uses daily-deal pricing. For
                    // example, "td" takes the time-sale path.
                    val sellPrice = if ("GB".equals(timeSaleItem.getBasisType(), ignoreCase = true)) {
                        PriceUtils.calculateSellPrice(context, timeSaleItem, PriceUtils.GoodsType.normal)
                    } else if ("TD".equals(timeSaleItem.getBasisType(), ignoreCase = true)) {
                        PriceUtils.calculateSellPrice(context, timeSaleItem, PriceUtils.GoodsType.timesale)
                    } else {
                        PriceUtils.calculateSellPrice(context, timeSaleItem, PriceUtils.GoodsType.dailydeal)
                    }
                    // Retail price follows the same three-way choice, but "GB" uses the group-buy
                    // retail calculation.
                    val retailPrice = if ("GB".equals(timeSaleItem.getBasisType(), ignoreCase = true)) {
                        PriceUtils.calculateRetailPriceInGroupBuy(this@SearchTimeSaleViewHolder.itemView.context, timeSaleItem, PriceUtils.GoodsType.normal)
                    } else if ("TD".equals(timeSaleItem.getBasisType(), ignoreCase = true)) {
                        PriceUtils.calculateRetailPrice(this@SearchTimeSaleViewHolder.itemView.context, timeSaleItem, PriceUtils.GoodsType.timesale)
                    } else {
                        PriceUtils.calculateRetailPrice(this@SearchTimeSaleViewHolder.itemView.context, timeSaleItem, PriceUtils.GoodsType.dailydeal)
                    }

                    (findViewById<CellItemTextView>(R.id.search_ts_item_price)).setSellPriceText(sellPrice, timeSaleItem.isSoldOut(), false);

                    // A positive rate shows, for example, 30 as "30%↓". A rate of zero or less
                    // makes the badge INVISIBLE, so it still keeps its space in the row.
                    val discountRate = PriceUtils.discountRate(retailPrice, sellPrice)
                    if (discountRate > 0) {
                        findViewById<TextView>(R.id.search_ts_discount_rate).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.search_ts_discount_rate).text = discountRate.toString()
                        findViewById<TextView>(R.id.search_ts_discount_rate).append("%\u2193")
                    } else {
                        findViewById<TextView>(R.id.search_ts_discount_rate).visibility = View.INVISIBLE
                    }

                    // A null or empty link makes the tap do nothing.
                    setOnClickListener {
                        if (!TextUtils.isEmpty(timeSaleItem.getLinkUrl())) {
                            AppUtils.startActivityWithUrl(itemView.context, timeSaleItem.getLinkUrl())
                        }
                    }

                }
            }
        }
    }

    /**
     * This holder only wraps the row view. All views are looked up again by id each time a row is
     * bound.
     */
    private inner class SearchTimeSaleItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        /**
         * The header tap opens TodaysSaleActivity with no extras.
         */
        itemView.findViewById<LinearLayout>(R.id.search_timesale_layout).apply {
            setOnClickListener {
                val intent = Intent(itemView.context, TodaysSaleActivity::class.java)
                itemView.context.startActivity(intent)
            }
        }

        itemView.findViewById<FlingRecyclerView>(R.id.search_timesale_recycler_view).apply {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        }

        itemView.findViewById<FlingRecyclerView>(R.id.search_timesale_recycler_view).apply {
            // Inside apply, a bare adapter would mean the RecyclerView's own property. The
            // qualified this picks the holder's lazy adapter and creates it here.
            adapter = this@SearchTimeSaleViewHolder.adapter
        }
    }

    /**
     * bind can be called again with a new list; each call replaces the previous rows.
     */
    fun bind(list : List<MobileAppDealItem>) {
        adapter.setData(list)
    }
}
