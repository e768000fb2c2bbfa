/*
 * Shows a horizontal, swipeable row of search result items inside one cell of an outer list. The
 * outer holder sets up a horizontal layout manager and an inner adapter once, and each bind hands
 * the inner adapter a new list, which redraws every child. The inner adapter inflates one of two
 * item layouts, chosen by whether ServiceNationType.QB is a target nation, and fills image, title,
 * price and link for each position. Each item holder attaches its click listener once, when it is
 * created, and keeps the link of the item last bound to it.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.ImageTextView

class QooBoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    private val recyclerView: FlingRecyclerView = itemView.findViewById(R.id.search_qoobo_recycler_view)
    /**
     * Lazy, but the init block below reads it, so it is built while the holder is being
     * constructed.
     */
    private val adapter: SearchQooBoAdapter by lazy { SearchQooBoAdapter(itemView.context) }

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    /**
     * Replaces the row's whole content; no diffing is done, so every visible child is rebound.
     */
    fun bind(list: List<SytadorSearchAPIResult>) {
        adapter.setData(list)
    }

    private inner class SearchQooBoAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Null until setData is first called, which getItemCount treats as an empty list.
         */
        private var qooboItems: List<SytadorSearchAPIResult>? = null
        fun setData(list: List<SytadorSearchAPIResult>) {
            qooboItems = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The layout depends on a global nation check rather than on the item, and
            // getItemViewType is not overridden, so every child in one list uses the same holder
            // class.
            return if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                val quubeView = LayoutInflater.from(context).inflate(R.layout.item_quube_search_qoobo, parent, false)

                SearchQooBoItemQuubeViewHolder(quubeView)
            } else {
                val qooboView = LayoutInflater.from(context).inflate(R.layout.item_search_qoobo, parent, false)

                SearchQooBoItemViewHolder(qooboView)
            }
        }

        override fun getItemCount(): Int {
            return qooboItems?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // The branch follows the holder class created above; the early return fires only when
            // no list has been set yet.
            if (holder is SearchQooBoItemViewHolder) {
                val item = qooboItems?.get(position) ?: return

                imageLoader.displayImage(context, item.m4SImageUrl, holder.itemImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods)
                holder.itemTitle.text = item.name
                val sellPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.normal)
                holder.itemPrice.setSellPriceText(sellPrice, item.isSoldOut, PriceUtils.isAuction(item))
                // Kept on the holder, which was passed to its click listener at creation, so a
                // recycled holder carries the link of the item it now shows.
                holder.itemLink = item.linkUrl
            } else if (holder is SearchQooBoItemQuubeViewHolder) {
                val item = qooboItems?.get(position) ?: return

                imageLoader.displayImage(context, item.m4SImageUrl, holder.itemImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods)
                // The same display type is passed to both the title and the price views.
                val dispType = item.wholesaleDispType
                holder.itemTitle.initTagText("", "", item.name, false, false, dispType)

                val sellPrice = PriceUtils.calculateSellPrice(context, item, PriceUtils.GoodsType.normal)
                holder.itemPrice.setSellPriceTextByDispType(sellPrice, item.isSoldOut, PriceUtils.isAuction(item), dispType)
                holder.itemLink = item.linkUrl
            }
        }
    }

    inner class SearchQooBoItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemImage: ImageView = itemView.findViewById(R.id.search_qoobo_item_Image)
        val itemTitle: TextView = itemView.findViewById(R.id.search_qoobo_item_title)
        val itemPrice: CellItemTextView = itemView.findViewById(R.id.search_qoobo_item_price)
        var itemLink: String = ""

        init {
            // Attached once per holder rather than per bind, so rebinding only has to update
            // itemLink.
            itemView.setOnClickListener(SearchQooBoItemClickListener(this, itemView))
        }
    }

    inner class SearchQooBoItemQuubeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemImage: ImageView = itemView.findViewById(R.id.search_qoobo_item_Image)
        val itemTitle: ImageTextView = itemView.findViewById(R.id.search_qoobo_item_title)
        val itemPrice: CellItemTextView = itemView.findViewById(R.id.search_qoobo_item_price)
        var itemLink: String = ""

        init {
            itemView.setOnClickListener(SearchQooBoItemQuubeClickListener(this, itemView))
        }
    }
}
