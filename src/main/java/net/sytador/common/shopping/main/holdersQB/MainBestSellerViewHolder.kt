/*
 * Shows a horizontally scrolling row of best-seller products inside a home-screen list, and opens
 * the best-seller screen from its title bar or from a tapped product. bind copies the incoming
 * list into mBestSellerItems, notifies the adapter and then scrolls to a position picked by
 * QMathUtils. The inner adapter and item holder read that outer list, context and launcher
 * directly, so replacing the list field is enough for the adapter to see new data. A product tap
 * writes its product number to PreferenceManager before the same launcher runs.
 */
package net.sytador.common.shopping.main.holdersQB

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import net.sytador.common.views.FlingRecyclerView

class MainBestSellerViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mRecyclerView: FlingRecyclerView = itemView.findViewById(R.id.best_seller_recycler_view)
    private var mAdapter: HomeBestSellerAdapter = HomeBestSellerAdapter()
    /**
     * Replaced as a whole in bind rather than mutated, and read by the adapter for both its count
     * and each row.
     */
    private var mBestSellerItems: ArrayList<SytadorSearchAPIResult> = ArrayList()

    init {
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter

        itemView.findViewById<ConstraintLayout>(R.id.deal_title_layout).setOnClickListener {
            startBestSellerActivity()
        }
    }


    fun bind(bestSellerItems: List<SytadorSearchAPIResult>?, isUpdate: Boolean) {

        // A null list is always ignored. Otherwise the list is replaced only when the caller
        // forces an update or nothing is loaded yet. For example, a rebind with isUpdate false
        // after data has arrived keeps the current items and scroll position.
        if ((isUpdate || mBestSellerItems.isEmpty()) && bestSellerItems != null) {
            // Copied so later changes to the caller's list do not alter what the adapter shows.
            mBestSellerItems = ArrayList(bestSellerItems)
            mAdapter.notifyDataSetChanged()

            // Runs after the list swap so itemCount already reflects the new list size.
            setRandomPosition()
        }

    }

    private fun setRandomPosition() {
        if (mBestSellerItems.isNotEmpty()) {
            // itemCount equals mBestSellerItems.size. The emptiness check above keeps a zero count
            // from reaching getRandomInt.
            val randomPosition = QMathUtils.getRandomInt(mAdapter.itemCount)
            mRecyclerView.scrollToPosition(randomPosition)
        }
    }

    internal fun startBestSellerActivity() {
        val intent = Intent(itemView.context, BestSellerActivity::class.java)
        itemView.context.startActivity(intent)
    }

    inner class HomeBestSellerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return mBestSellerItems.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(itemView.context).inflate(R.layout.item_main_best_seller_quube, parent, false)
            return DealsItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as DealsItemViewHolder
            if (mBestSellerItems[position] == null)
                return

            val item = mBestSellerItems[position]
            // A display type of "P", compared case-insensitively, hides the discount badge. Any
            // other type shows the badge only for a positive rate.
            val displayType = item.wholesaleDispType

            Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context, item.m4SImageUrl, itemHolder.itemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), item.isAdultGoods)
            itemHolder.itemTitle.text = item.name

            // 가격 처리
            val retailPrice: Double = PriceUtils.calculateRetailPrice(itemView.context, mBestSellerItems[position], PriceUtils.GoodsType.normal)
            val sellPrice: Double = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.dailydeal)

            itemHolder.itemPrice.text = PriceUtils.getCurrencyPrice(itemView.context, sellPrice, displayType)
            // Saved on the holder so the click listener set up in its init block can read the
            // product number at tap time.
            itemHolder.itemNum = item.gdNo
            if ("P".equals(displayType, ignoreCase = true)) {
                itemHolder.discountRate.visibility = View.INVISIBLE
            } else {
                val discountRate: Int = PriceUtils.discountRate(retailPrice, sellPrice)

                if (discountRate > 0) {
                    itemHolder.discountRate.visibility = View.VISIBLE
                    // For a rate of 30 the badge reads "30%↓".
                    itemHolder.discountRate.text = discountRate.toString()
                    itemHolder.discountRate.append("%\u2193")
                } else {
                    itemHolder.discountRate.visibility = View.INVISIBLE
                }
            }
        }
    }

    inner class DealsItemViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val itemImage: ImageView = itemView.findViewById(R.id.best_seller_item_image)
        val itemTitle: TextView = itemView.findViewById(R.id.best_seller_item_title)
        val itemPrice: TextView = itemView.findViewById(R.id.best_seller_item_price)
        val discountRate: TextView = itemView.findViewById(R.id.todays_discount_rate)
        /**
         * Stays empty until the first bind, and taps are ignored while it is empty.
         */
        var itemNum: String = ""

        init {

            itemView.setOnClickListener {
                if (!TextUtils.isEmpty(itemNum)) {
                    // The product number is written before the launch, so it is already stored
                    // when BestSellerActivity starts.
                    PreferenceManager.getInstance(itemView.context).selectedGdNoValue = itemNum
                    startBestSellerActivity()
                }
            }

        }
    }
}
