/*
 * Shows a horizontally scrolling best-seller carousel inside an outer list row, backed by a
 * private adapter that reads the holder's current item list directly. bind stores the list,
 * creates the adapter once, and on updates refreshes it and jumps to a random position. A touch
 * listener stops ancestor views from intercepting mostly-horizontal drags so the carousel can
 * scroll. Tapping the header or a cell opens BestSellerActivity, and a cell first saves its
 * product number in PreferenceManager.
 */
package net.sytador.common.shopping.main.holders

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.activities.BestSellerActivity
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView

class MainBestSellerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Horizontal carousel; its adapter is attached lazily on the first bind.
     */
    private val mRecyclerView: FlingRecyclerView
    private var mAdapter: HomeBestSellerAdapter? = null
    /**
     * Shared with the adapter, which indexes into it on every bind and count query, so replacing
     * it changes what the adapter reports.
     */
    private var mBestSellerItems: List<SytadorSearchAPIResult?>? = null

    /**
     * Position of the last ACTION_DOWN, used to measure drag direction on later ACTION_MOVE
     * events.
     */
    private var oldX = 0f
    private var oldY = 0f

    init {
        mRecyclerView = itemView.findViewById(R.id.best_seller_recycler_view)
        mRecyclerView.setLayoutManager(LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false))

        // Keep the outer list from stealing horizontal drags on this carousel
        mRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = e.x
                        oldY = e.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val deltaX = e.x - oldX
                        val deltaY = e.y - oldY
                        // Only a mostly-horizontal drag asks the carousel's grandparent to stop
                        // intercepting, e.g. down at (100,50) and move to (130,60) gives deltaX 30
                        // > deltaY 10; equal magnitudes do not qualify.
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            rv.parent.parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
                // Returning false never consumes the event, so the carousel's own scrolling still
                // handles the gesture.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        // The header passes an empty code, so the activity opens without the groupThirtyNo extra.
        itemView.findViewById<View>(R.id.deal_title_layout).setOnClickListener { startBestSellerActivity("") }
    }

    /**
     * Without isUpdated the new list is stored but no refresh or repositioning is requested.
     */
    fun bind(items: List<SytadorSearchAPIResult?>?, isUpdated: Boolean) {
        mBestSellerItems = items
        if (mAdapter == null) {
            mAdapter = HomeBestSellerAdapter()
            mRecyclerView.setAdapter(mAdapter)
        }
        if (isUpdated) {
            mAdapter!!.notifyDataSetChanged()
            // Runs after notifyDataSetChanged so the index is drawn from the new item count.
            setRandomPosition()
        }
    }

    fun scrollTop(){
        mRecyclerView.smoothScrollToPosition(0)
    }

    // Start the carousel at a random item
    private fun setRandomPosition() {
        if (mAdapter != null) {
            // The index comes from QMathUtils.getRandomInt given the current item count; an empty
            // list still reaches this call with 0.
            val randomInt = QMathUtils.getRandomInt(mAdapter!!.itemCount)
            mRecyclerView.scrollToPosition(randomInt)
        }
    }

    internal fun startBestSellerActivity(groupCode: String?) {
        val context = itemView.context
        val intent = Intent(context, BestSellerActivity::class.java)
        // The extra is added only when the code is exactly "1"; null, empty and any other value
        // open the activity plain.
        if (!TextUtils.isEmpty(groupCode)
            && groupCode == "1") {
            intent.putExtra("groupThirtyNo", groupCode)
        }
        itemView.context.startActivity(intent)
    }

    private inner class HomeBestSellerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_main_best_seller, viewGroup, false)

            return DealsItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemViewHolder = holder as DealsItemViewHolder
            // A null list or a null entry skips binding and hides the cell for that position.
            if (mBestSellerItems == null || mBestSellerItems!![position] == null) {
                itemViewHolder.itemNum = null
                itemViewHolder.groupCode = null
                itemViewHolder.itemView.setVisibility(View.INVISIBLE)
                return
            }
            itemViewHolder.itemView.setVisibility(View.VISIBLE)
            Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, mBestSellerItems!![position]!!.m4SImageUrl, itemViewHolder.itemImage,
                    CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), mBestSellerItems!![position]!!.isAdultGoods)
            itemViewHolder.itemTitle.setText(mBestSellerItems!![position]!!.name)

            val retailPrice = PriceUtils.calculateRetailPrice(itemView.context, mBestSellerItems!![position], PriceUtils.GoodsType.normal)
            val sellPrice = PriceUtils.calculateSellPrice(itemView.context, mBestSellerItems!![position], PriceUtils.GoodsType.normal)
            itemViewHolder.itemPrice.setSellPriceText(sellPrice, mBestSellerItems!![position]!!.isSoldOut, PriceUtils.isAuction(mBestSellerItems!![position]))
            itemViewHolder.itemNum = mBestSellerItems!![position]!!.gdNo
            itemViewHolder.groupCode = mBestSellerItems!![position]!!.groupCode

            // The badge shows only a positive rate, e.g. 20 becomes "20%↓"; zero or less hides it.
            val todaysDiscountRate = PriceUtils.discountRate(retailPrice, sellPrice)
            if (todaysDiscountRate > 0) {
                itemViewHolder.discountRate.setVisibility(View.VISIBLE)
                itemViewHolder.discountRate.setText(todaysDiscountRate.toString())
                itemViewHolder.discountRate.append("%" + "\u2193")
            } else {
                itemViewHolder.discountRate.setVisibility(View.INVISIBLE)
            }
        }

        override fun getItemCount(): Int {
            // A null list reports zero items.
            return if (mBestSellerItems != null) mBestSellerItems!!.size else 0
        }
    }

    inner class DealsItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView = itemView.findViewById(R.id.best_seller_item_image)
        var itemTitle: TextView = itemView.findViewById(R.id.best_seller_item_title)
        var itemPrice: CellItemTextView = itemView.findViewById(R.id.best_seller_item_price)
        var discountRate: TextView = itemView.findViewById(R.id.todays_discount_rate)
        /**
         * Set on each bind from the product's gdNo and read by the click listener.
         */
        var itemNum: String? = null
        var groupCode: String? = null


        init {
            itemView.setOnClickListener(View.OnClickListener {
                // Saves the selected product number before starting the activity, passing the
                // cell's group code.
                if (!TextUtils.isEmpty(itemNum)) {
                    PreferenceManager.getInstance(itemView.context).setSelectedGdNoValue(itemNum)
                    startBestSellerActivity(groupCode)
                }
            })
        }
    }
}
