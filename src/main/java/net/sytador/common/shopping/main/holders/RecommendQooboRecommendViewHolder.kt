/*
 * Shows a horizontally scrolling strip of recommended goods inside a row of an outer list, visible
 * only when the user is logged in and the list is non-empty. bind stores the list and shows or
 * hides the strip, and the nested adapter reads that same stored list for its count and every
 * cell, so new data reaches the cells only through bind. A touch listener records where each
 * gesture starts and, once movement is more horizontal than vertical, asks the view two levels up
 * not to intercept, so sideways swipes scroll the strip. Tapping a cell opens its link, with a
 * banner_no parameter added in some nations.
 */
package net.sytador.common.shopping.main.holders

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
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.FlingRecyclerView
import net.sytador.qlibrary.utils.UriHelper

class RecommendQooboRecommendViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<BannerDataList>(itemView) {

    private val recommendRecyclerView: FlingRecyclerView = itemView.findViewById(R.id.recommend_recycler_view)
    private var recommendAdapter: RecommendAdapter? = null

    private var recommendList: List<SytadorSearchAPIResult?>? = null

    /**
     * Start point of the current gesture, set on ACTION_DOWN and compared on each ACTION_MOVE.
     */
    private var oldX: Float = 0.toFloat()
    private var oldY: Float = 0.toFloat()

    init {
        recommendRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        // Keep the enclosing list from stealing horizontal swipes.
        recommendRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = e.x
                        oldY = e.y
                    }
                    // Compares absolute travel from the down point: 30px sideways and 10px down
                    // counts as horizontal and blocks interception, while 10px sideways and 30px
                    // down leaves the outer list free to scroll vertically.
                    MotionEvent.ACTION_MOVE -> if (Math.abs(e.x - oldX) > Math.abs(e.y - oldY)) {
                        rv.parent.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                // Returning false keeps this listener an observer, so the strip's own scrolling
                // still receives every event.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    fun bind(data: List<SytadorSearchAPIResult?>?) {
        recommendList = data
        // Null, empty or logged-out all hide the strip; an adapter set earlier stays attached
        // while hidden.
        if (PreferenceLoginManager.getInstance(context).isLogin && recommendList != null && !recommendList!!.isEmpty()) {
            recommendRecyclerView.visibility = View.VISIBLE
            // The adapter is created once and reused; later binds only refresh it, since it reads
            // recommendList directly.
            if (recommendAdapter == null) {
                recommendAdapter = RecommendAdapter()
                recommendRecyclerView.adapter = recommendAdapter
            }
            recommendAdapter!!.notifyDataSetChanged()
        } else {
            recommendRecyclerView.visibility = View.GONE
        }
    }

    inner class RecommendItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemImage: ImageView
        var itemPrice: TextView
        /**
         * Link of the item bound to this cell; null for a null item, which makes a tap do nothing.
         */
        var mLinkUrl: String? = null

        init {
            itemImage = itemView.findViewById(R.id.recommend_img)
            itemPrice = itemView.findViewById(R.id.recommend_price)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!TextUtils.isEmpty(mLinkUrl)) {
                        var linkUrl = mLinkUrl
                        var bannerNo: String? = null
                        // SG is checked before US, so if both match the SG value wins; in other
                        // nations no parameter is added and the link opens unchanged.
                        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                            bannerNo = "1845690"
                        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                            bannerNo = "192565"
                        }
                        if (!TextUtils.isEmpty(bannerNo)) {
                            val uriHelper = UriHelper(linkUrl)
                            uriHelper.addParameter("banner_no", bannerNo, true)
                            linkUrl = uriHelper.uri.toString()
                        }
                        AppUtils.startActivityWithUrl(itemView.context, linkUrl)
                    }
                }
            })
        }
    }

    private inner class RecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return RecommendItemViewHolder(LayoutInflater.from(itemView.context).inflate(R.layout.item_main_qoobo_recommend, viewGroup, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as RecommendItemViewHolder

            // The first cell gets a 13dp left margin and the last a 13dp right margin, padding
            // both ends of the strip; middle cells are reset to zero because recycled views keep
            // margins from earlier positions. With a single item, position 0 takes the first
            // branch, so only the left margin is set.
            if (position == 0) {
                val layoutParams = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(AppUtils.dipToPx(itemView.context, 13f), 0, 0, 0)
            } else if (position == recommendList!!.size - 1) {
                val layoutParams = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, 0, AppUtils.dipToPx(itemView.context, 13f), 0)
            } else {
                val layoutParams = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, 0, 0, 0)
            }

            // A null entry clears image, price and link so a recycled cell shows nothing stale.
            if (recommendList!![position] != null) {
                Qoo10GlideImageLoader.displayImageWithCrossFade(itemView.context,
                        recommendList!![position]!!.m4SImageUrl, viewHolder.itemImage,
                        CommApplication.getGlideDisplayImageOptions(R.drawable.loading_s), recommendList!![position]!!.isAdultGoods)

                // The sell price is computed with the dailydeal goods type, then formatted as
                // currency text.
                val price = PriceUtils.calculateSellPrice(itemView.context,
                        recommendList!![position],
                        PriceUtils.GoodsType.dailydeal)
                viewHolder.itemPrice.text = PriceUtils.getCurrencyPrice(itemView.context, price)
                viewHolder.mLinkUrl = recommendList!![position]!!.linkUrl
            } else {
                viewHolder.itemImage.setImageDrawable(null)
                viewHolder.itemPrice.text = ""
                viewHolder.mLinkUrl = null
            }
        }

        override fun getItemCount(): Int {
            // The count follows the stored list, and is 0 while it is null.
            return if (recommendList != null) recommendList!!.size else 0
        }
    }
}
