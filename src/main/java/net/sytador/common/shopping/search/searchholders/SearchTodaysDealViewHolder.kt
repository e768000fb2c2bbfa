/*
 * Shows a horizontal strip of today's-deal search results inside one row of a search results list.
 * The init block sets up the header image, the header click and the inner RecyclerView once. bind
 * then hands a list to the nested adapter, which replaces its whole data set and redraws. For each
 * item, the adapter loads the image and sets the title. It works out sell and retail prices from
 * the item's basis type and shows a discount badge, and a tap opens the item's link.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.SquareImageView

class SearchTodaysDealViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Application-wide image loader; the inner adapter uses it for every item image.
     */
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

    /**
     * Created lazily on first use, which happens in the init block below, so each holder keeps one
     * adapter for its whole lifetime.
     */
    private val adapter by lazy { SearchTimeSaleAdapter(itemView.context) }

    init {
        // The QB nation gets its own title image; every other nation shares the today's-deal
        // image.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            itemView.findViewById<ImageView>(R.id.search_timesale_image).setImageResource(R.drawable.ic_title_deal)
        } else {
            itemView.findViewById<ImageView>(R.id.search_timesale_image).setImageResource(R.drawable.ic_todaysdeal)
        }

        // Tapping the header opens the full today's sale screen with no extras.
        itemView.findViewById<LinearLayout>(R.id.search_timesale_layout).setOnClickListener {
            val intent = Intent(itemView.context, TodaysSaleActivity::class.java)
            itemView.context.startActivity(intent)
        }

        itemView.findViewById<FlingRecyclerView>(R.id.search_timesale_recycler_view).apply {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayout.HORIZONTAL, false)
            // Inside apply, a bare adapter would name the RecyclerView's own property, so the
            // holder's field is qualified explicitly; this access also creates the lazy adapter.
            adapter = this@SearchTodaysDealViewHolder.adapter
        }
    }

    /**
     * Each call swaps in the whole list; an empty list leaves the strip with no cells.
     */
    fun bind(list: List<SytadorSearchAPIResult>) {
        adapter.setData(list)
    }

    private inner class SearchTimeSaleAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Null until the first setData; until then getItemCount reports zero and nothing is bound.
         */
        private var timeSaleItems: List<SytadorSearchAPIResult>? = null

        fun setData(list: List<SytadorSearchAPIResult>) {
            this.timeSaleItems = list
            // A full refresh, because the list is replaced wholesale rather than compared with the
            // old one.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_category_search_todays_deal, parent, false)
            return SearchTimeSaleItemViewHolder(view)
        }

        override fun getItemCount() = timeSaleItems?.size ?: 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            timeSaleItems?.let { list ->
                val item = list[position] ?: return

                with(holder.itemView) {
                    imageLoader.displayImage(
                        this@SearchTimeSaleAdapter.context, item.m4SImageUrl, findViewById<SquareImageView>(R.id.search_ts_item_Image)
                        , CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods()
                    )
                    findViewById<TextView>(R.id.search_ts_item_title).text = item.gdNm

                    val sellPrice: Double
                    // Only the QB nation uses the wholesale display type; elsewhere it is blank,
                    // so the discount badge depends on the rate alone.
                    val wholesaleDispType = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) item.wholesaleDispType else ""
                    // Basis type picks the price category, ignoring case: GB is priced as normal
                    // goods, TD as a time sale, and anything else, including null, as a daily
                    // deal.
                    if ("GB".equals(item.basisType, ignoreCase = true)) {
                        sellPrice = PriceUtils.calculateSellPrice(this@SearchTimeSaleAdapter.context, item, PriceUtils.GoodsType.normal)
                    } else if ("TD".equals(item.basisType, ignoreCase = true)) {
                        sellPrice = PriceUtils.calculateSellPrice(this@SearchTimeSaleAdapter.context, item, PriceUtils.GoodsType.timesale)
                    } else {
                        sellPrice = PriceUtils.calculateSellPrice(this@SearchTimeSaleAdapter.context, item, PriceUtils.GoodsType.dailydeal)
                    }

                    // Retail price follows the same branching, except that GB uses the group-buy
                    // retail calculation.
                    val retailPrice = if ("GB".equals(item.basisType, ignoreCase = true)) {
                        PriceUtils.calculateRetailPriceInGroupBuy(itemView.context, item, PriceUtils.GoodsType.normal)
                    } else if ("TD".equals(item.basisType, ignoreCase = true)) {
                        PriceUtils.calculateRetailPrice(itemView.context, item, PriceUtils.GoodsType.timesale)
                    } else {
                        PriceUtils.calculateRetailPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)
                    }

                    findViewById<CellItemTextView>(R.id.search_ts_item_price).setSellPriceTextByDispType(sellPrice, item.isSoldOut, false, wholesaleDispType)

                    // A P wholesale display type hides the discount badge, whatever the prices
                    // are.
                    if ("P".equals(wholesaleDispType, ignoreCase = true)) {
                        findViewById<TextView>(R.id.search_ts_discount_rate).visibility = View.INVISIBLE
                    } else {
                        // Example: a rate of 15 is shown as 15%↓, while zero or negative rates
                        // hide the badge; INVISIBLE rather than GONE keeps the badge's layout
                        // space either way.
                        val discountRate = PriceUtils.discountRate(retailPrice, sellPrice)
                        if (discountRate > 0) {
                            findViewById<TextView>(R.id.search_ts_discount_rate).run {
                                visibility = View.VISIBLE
                                text = discountRate.toString()
                                append("%\u2193")
                            }
                        } else {
                            findViewById<TextView>(R.id.search_ts_discount_rate).visibility = View.INVISIBLE
                        }
                    }
                    // The listener is replaced on each bind, so a recycled cell opens the current
                    // item; items with an empty link ignore taps.
                    setOnClickListener {
                        if (!TextUtils.isEmpty(item.linkUrl)) {
                            AppUtils.startActivityWithUrl(itemView.context, item.linkUrl)
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds no view references; the adapter looks views up with findViewById on every bind.
     */
    private inner class SearchTimeSaleItemViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)
}
