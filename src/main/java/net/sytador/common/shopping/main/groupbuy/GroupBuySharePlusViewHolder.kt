/*
 * Shows a horizontally scrolling strip of group-buy goods inside one cell of an outer list, with
 * an optional trailing "more" cell. bindData stores the goods list and has the inner adapter
 * rebuild its per-position view-type list. When a row is bound, the adapter reads sharePlusItems
 * at the same position, so the two lists must be rebuilt together. A touch listener keeps
 * horizontal drags from being taken by the outer scrolling parents. setSelectedState scrolls to a
 * matching or random goods and relies on bindData having stored the list first.
 */
package net.sytador.common.shopping.main.groupbuy

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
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
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView

/**
 * Subclasses decide what tapping the trailing "more" cell does by implementing changeSharePlusCtg.
 */
abstract class GroupBuySharePlusViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>>(itemView) {
    private val mRecyclerView: FlingRecyclerView
    private var sharePlusItems: List<SytadorSearchAPIResult> = ArrayList<SytadorSearchAPIResult>()
    private var mAdapter: GroupBuySharePlusAdapter = GroupBuySharePlusAdapter()
    /**
     * Factor handed to the fling view through setFlingSpeedX at construction.
     */
    private val FLYING_SPEED = 0.7f

    /**
     * Touch position at the last ACTION_DOWN, kept so each later move can be measured against it.
     */
    private var oldX = 0f
    private var oldY = 0f

    init {
        mRecyclerView = findViewById(R.id.gb_share_plus_recycler_view) as FlingRecyclerView
        mRecyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        mRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.getAction()) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = e.getX()
                        oldY = e.getY()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // A move is treated as horizontal when its x travel beats its y travel;
                        // e.g. 30 px across and 10 px down counts, so the grandparent is asked not
                        // to intercept and the strip keeps the gesture.
                        if (Math.abs(e.getX() - oldX) > Math.abs(e.getY() - oldY)) {
                            rv.getParent().getParent().requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
                // Returning false never consumes the event, so the RecyclerView still scrolls
                // normally.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
        mRecyclerView.setFlingSpeedX(FLYING_SPEED)
    }

    override fun bindData(groupBuyData: List<SytadorSearchAPIResult>?) {
        // Null input leaves the previous state as it was, and the same non-empty list (by equals)
        // returns early so the adapter is not reset again.
        if (groupBuyData == null || (sharePlusItems.isNotEmpty() && sharePlusItems == groupBuyData)) {
            return
        }
        // The list is stored even when empty, so setSelectedState never scrolls against a stale
        // list.
        sharePlusItems = groupBuyData
        if (groupBuyData.isEmpty()) {
            itemView.setVisibility(View.GONE)
            return
        }
        itemView.setVisibility(View.VISIBLE)
        mRecyclerView.setAdapter(mAdapter)
        // setList reads sharePlusItems, so it has to run after the assignment above.
        mAdapter.setList()
    }

    fun setSelectedState(selectedGdNo: String?) {
        // With no goods number to select, the strip jumps to a random position instead.
        if (selectedGdNo == null || selectedGdNo.isEmpty()) {
            randomizeIndex()
            return
        }
        // Only the first match is scrolled to; if nothing matches, the position is left unchanged.
        for (i in sharePlusItems.indices) {
            if (!TextUtils.isEmpty(selectedGdNo) && selectedGdNo == sharePlusItems[i].getGdNo()) {
                mRecyclerView.scrollToPosition(i)
                break
            }
        }
    }

    private fun randomizeIndex() {
        // With zero or one goods, there is nothing to randomize.
        if (sharePlusItems.size > 1) {
            val index = QMathUtils.getRandomInt(sharePlusItems.size)
            mRecyclerView.scrollToPosition(index)
        }
    }

    inner class GroupBuySharePlusAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * View-type codes stored once per row in mRecyclerItems and returned by getItemViewType.
         */
        private var ITEMS = 0
        private val MORE = 1

        private var mRecyclerItems: ArrayList<Int> = ArrayList<Int>()

        /**
         * Example: 6 goods give [0,0,0,0,0,0,1] and a count of 7, while 4 goods give four entries
         * and no "more" cell.
         */
        fun setList() {
            mRecyclerItems.clear()
            for (item in sharePlusItems) {
                mRecyclerItems.add(ITEMS)
            }
            // a trailing "more" cell is shown once there are at least five items
            if (sharePlusItems.size >= 5) {
                mRecyclerItems.add(MORE)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == MORE) {
                val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_buy_share_plus_more, parent, false)
                viewHolder = GroupBuySharePlusMoreViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_buy_share_plus, parent, false)
                viewHolder = GroupBuySharePlusItemViewHolder(view)
            }
            return viewHolder
        }

        override fun getItemCount(): Int {
            return mRecyclerItems.size
        }

        override fun getItemViewType(position: Int): Int {
            return mRecyclerItems[position]
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only ITEMS rows index sharePlusItems. ITEMS entries come first, one per goods, so a
            // row's position equals its goods index, and the "more" row at the end needs no data.
            if (holder.getItemViewType() == ITEMS) {
                val itemHolder = holder as GroupBuySharePlusItemViewHolder
                if (sharePlusItems[position] != null) {
                    // itemView and its context belong to the outer holder, which this inner class
                    // can reach.
                    Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.getContext(), sharePlusItems.get(position).getSImageUrl(),
                            itemHolder.itemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), sharePlusItems.get(position).isAdultGoods())
                    itemHolder.itemTitle.setText(sharePlusItems.get(position).getGdNm())

                    val retailPrice = PriceUtils.calculateRetailPriceInGroupBuy(itemView.getContext(), sharePlusItems.get(position), PriceUtils.GoodsType.normal)
                    val sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), sharePlusItems.get(position), PriceUtils.GoodsType.normal)
                    itemHolder.mSellPrice.setSellPriceText(sellPrice, sharePlusItems.get(position).isSoldOut(), false)
                    itemHolder.mRetailPrice.setRetailPriceText(retailPrice, sellPrice)
                    // A positive rate such as 25 shows "25%↓". A rate of zero or less hides the
                    // label with INVISIBLE, so it still keeps its space in the layout.
                    val discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice)
                    if (discountRate > 0) {
                        itemHolder.mDiscountRate.visibility = View.VISIBLE
                        itemHolder.mDiscountRate.text = discountRate.toString()
                        itemHolder.mDiscountRate.append("%\u2193")
                    } else {
                        itemHolder.mDiscountRate.visibility = View.INVISIBLE
                    }
                    // The listener is replaced on every bind, so a recycled cell opens the link of
                    // the goods it now shows.
                    itemHolder.setOnClickListener(sharePlusItems.get(position).getLinkUrl())
                }
            }
        }
    }

    /**
     * Holds the views of one goods cell; view is kept so clicks can be attached and its context
     * used.
     */
    inner class GroupBuySharePlusItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val itemImage: ImageView
        val itemTitle: TextView
        val mSellPrice: CellItemTextView
        val mRetailPrice: CellItemTextView
        val mDiscountRate: TextView

        init {
            itemImage = view.findViewById<ImageView>(R.id.gb_share_plus_item_image)
            itemTitle = view.findViewById<TextView>(R.id.gb_share_plus_item_title)
            mSellPrice = view.findViewById<CellItemTextView>(R.id.gb_share_plus_item_price)
            mRetailPrice = view.findViewById<CellItemTextView>(R.id.gb_share_plus_item_retail_price)
            mDiscountRate = view.findViewById<TextView>(R.id.gb_share_plus_discount_rate)
        }

        fun setOnClickListener(url: String) {
            view.setOnClickListener(ItemClickListener(this, url))
        }
    }

    inner class GroupBuySharePlusMoreViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val itemImage: LinearLayout

        init {
            itemImage = view.findViewById<LinearLayout>(R.id.share_plus_more_layout)
            // The click listener is set once at creation, because the "more" cell carries no data
            // for its position.
            itemImage.setOnClickListener(MoreClickListener(this))
        }
    }

    /** Opens the tapped share-plus goods. */
    inner class ItemClickListener(private val holder: GroupBuySharePlusItemViewHolder, private val url: String) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Opens the link using the context of the tapped cell's view.
            AppUtils.startActivityWithUrl(holder.view.context, url)
        }
    }

    /** The trailing "more" cell shows the share-plus category in the list. */
    inner class MoreClickListener(private val holder: GroupBuySharePlusMoreViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            changeSharePlusCtg()
        }
    }

    /**
     * Called by MoreClickListener whenever the trailing "more" cell is tapped.
     */
    abstract fun changeSharePlusCtg()
}
