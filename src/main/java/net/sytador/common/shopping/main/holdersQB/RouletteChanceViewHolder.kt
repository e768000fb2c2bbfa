/*
 * Renders a roulette-chance row: a tappable title that opens the roulette event page on the
 * configured web site, a ship-to label, and a horizontal list of items. The outer holder owns
 * mItems. The inner adapter and item holders read mItems directly because they are inner classes,
 * so new data reaches the list by replacing mItems and calling notifyDataSetChanged. bind fills
 * the list only once, while update replaces it whenever it is given a list. Both set the ship-to
 * label and fall back to the first ship-to nation when none is passed.
 */
package net.sytador.common.shopping.main.holdersQB

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView

class RouletteChanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mTitleLayout: ConstraintLayout = itemView.findViewById(R.id.roulette_chance_title_layout)
    private val mShipTo: TextView = itemView.findViewById(R.id.roulette_chance_ship_to)
    private val mRecyclerView: FlingRecyclerView = itemView.findViewById(R.id.roulette_chance_recycler_view)

    private val mAdapter = RouletteChanceAdapter()
    /**
     * Shared with RouletteChanceAdapter; it starts empty, so the first bind is the one that loads
     * items.
     */
    private var mItems = ArrayList<SytadorSearchAPIResult>()

    init {
        mTitleLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The event URL is built on each tap from the current web site URL, not once at
                // construction.
                val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
                var url = "$webSiteUrl/gmkt.inc/Mobile/Event/RouletteChanceItems.aspx"
                AppUtils.startActivityWithUrl(itemView.context, url)
            }
        })

        // The layout is horizontal and not reversed; the adapter is attached once here, and later
        // data changes only swap mItems.
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Loads items only while the list is empty, so a second bind with a different list keeps the
     * first one; use update to replace it.
     */
    fun bind(items: ArrayList<SytadorSearchAPIResult>, shipTo: String) {
        if (mItems.size == 0) {
            mItems = items
            mAdapter.notifyDataSetChanged()
        }

        // An empty or null shipTo falls back to the first ship-to nation for this context.
        if (!TextUtils.isEmpty(shipTo)) {
            mShipTo.text = shipTo
        } else {
            mShipTo.text = AppUtils.getFirstShipToNation(itemView.context)
        }
    }

    /**
     * Unlike bind, replaces the list whenever items is non-null; a null list keeps the current
     * items but still refreshes the ship-to label.
     */
    fun update(items: ArrayList<SytadorSearchAPIResult>?, shipTo: String) {
        items?.let {
            mItems = it
            mAdapter.notifyDataSetChanged()
        }

        if (!TextUtils.isEmpty(shipTo)) {
            mShipTo.text = shipTo
        } else {
            mShipTo.text = AppUtils.getFirstShipToNation(itemView.context)
        }
    }

    /**
     * Every count and position lookup goes to the outer mItems, so the adapter shows new data only
     * after mItems is replaced and notifyDataSetChanged is called.
     */
    private inner class RouletteChanceAdapter : RecyclerView.Adapter<RouletteChanceQuubeItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouletteChanceQuubeItemViewHolder {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_main_roulette_chance, parent, false)
            return RouletteChanceQuubeItemViewHolder(view)
        }

        override fun getItemCount(): Int {
            return mItems.size
        }

        override fun onBindViewHolder(holderQuube: RouletteChanceQuubeItemViewHolder, position: Int) {
            holderQuube.bind(mItems[position])
        }

    }

    inner class RouletteChanceQuubeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView
        private val title: TextView
        private val sellPriceView: CellItemTextView
        private val retailPriceView: CellItemTextView

        /**
         * Destination read by the click listener at tap time; it stays empty until bind gets a
         * non-null item, and taps before that do nothing.
         */
        var url: String = ""

        init {
            this.imageView = itemView.findViewById(R.id.roulette_chance_item_image)
            this.title = itemView.findViewById(R.id.roulette_chance_item_title)
            this.sellPriceView = itemView.findViewById(R.id.roulette_chance_item_sell_price)
            this.retailPriceView = itemView.findViewById(R.id.roulette_chance_item_retail_price)

            // The listener is set once per view; because it reads url when clicked, rebinding
            // changes where a tap goes without registering it again.
            itemView.setOnClickListener(rouletteChanceQuubeItemClickListener(itemView));
        }

        fun bind(item: SytadorSearchAPIResult?) {
            // A null item leaves every view and url as the previous bind left them.
            if (item != null) {
                val context = itemView.context
                Qoo10GlideImageLoader.displayImageWithCrossFade(context, item.m4SImageUrl, this.imageView, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)
                this.title.text = item.name

                val dispType = item.wholesaleDispType
                val sellPrice = PriceUtils.calculateRoulettePrice(itemView.context, item, PriceUtils.GoodsType.normal)
                val qcoPrice = PriceUtils.calculateRouletteQCOPrice(itemView.context, item, PriceUtils.GoodsType.normal)
                val isSoldOut = item.isSoldOut
                val isAuction = PriceUtils.isAuction(item)

                this.sellPriceView.setRoulettePriceTextByDispType(sellPrice, isSoldOut, isAuction, dispType)
                // Display type "P" hides the converted retail price with INVISIBLE, which keeps
                // its layout space, unlike GONE; other types show it.
                if ("P" == dispType) {
                    this.retailPriceView.visibility = View.INVISIBLE
                } else {
                    this.retailPriceView.visibility = View.VISIBLE
                    this.retailPriceView.setExchangePriceText(qcoPrice)
                }

                url = item.linkUrl
            }
        }

        fun rouletteChanceQuubeItemClickListener(itemView: View) : View.OnClickListener {
            return View.OnClickListener {
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.startActivityWithUrl(itemView.context, url)
                }
            }
        }
    }
}
