/*
 * Shows a feed row with a looping pager of QstyleCategoryBrandInfo pages above a dot indicator,
 * plus a horizontal strip listing the goods of the selected page, minus its first entry. bind
 * stores the list and calls setAdapter, which builds the pager adapter, registers one page-change
 * listener and rebuilds the dots. Selecting a page swaps bottomList, the field the inner bottom
 * adapter reads, and refreshes the strip. onTickResume and onTickStop go to the pager adapter, and
 * the title click opens a page chosen by whether setGroupCode stored a non-empty code.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import java.util.ArrayList

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QstyleCategoryBrandInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.search.adapter.GroupTodaysBrandStyleAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.MainLoopViewPager
import net.sytador.common.views.SquareImageView
import net.sytador.qlibrary.utils.UriHelper

class GroupTodaysBrandStyleViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<QstyleCategoryBrandInfo>>(itemView) {

    private val mViewPager: MainLoopViewPager
    private val indicatorContainer: LinearLayout
    private val mRecyclerView: FlingRecyclerView
    private val mBottomFrameLayout: FrameLayout
    private val mGuideLayout: View

    private var adapter: GroupTodaysBrandStyleAdapter? = null
    /**
     * oldX and oldY hold the position of the last ACTION_DOWN on the strip, so each later
     * ACTION_MOVE measures its drag from where the touch began.
     */
    private var oldX: Float = 0f
    private var oldY: Float = 0f
    /**
     * Starts empty, so the first non-empty list passed to bind can never match the equality check
     * there.
     */
    private var dataList: List<QstyleCategoryBrandInfo> = ArrayList()
    /**
     * The bottom adapter reads this field for every count and bind. It holds a subList view of the
     * chosen page's goods without their first entry.
     */
    private var bottomList: List<SytadorSearchAPIResult> = ArrayList()

    private var indicatorViews: ArrayList<ImageView> = ArrayList()
    private var mBottomAdapter: GroupTodaysBrandStyleBottomAdapter = GroupTodaysBrandStyleBottomAdapter()
    private var mGroupCode = ""
    private val FLYING_SPEED = 0.7f
    /**
     * Kept so setAdapter can remove the old listener before adding a new one. Without this, each
     * rebind would stack another listener that reacts to every page change.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    init {
        mViewPager = itemView.findViewById(R.id.group_tbs_view_pager)
        indicatorContainer = itemView.findViewById(R.id.group_tbs_indicator_container)
        mRecyclerView = itemView.findViewById(R.id.group_tbs_recycler_view)
        mBottomFrameLayout = itemView.findViewById(R.id.group_tbs_bottom_frame_layout)
        mGuideLayout = itemView.findViewById(R.id.group_tbs_bottom_guide)

        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Horizontal drags on the bottom list keep the enclosing list from intercepting the touch
        mRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_MOVE -> {
                        val xDiff = Math.abs(e.x - oldX)
                        val yDiff = Math.abs(e.y - oldY)
                        // A move counts as horizontal when it is wider than it is tall, e.g. 30px
                        // across and 10px down. The request then goes to the strip's grandparent,
                        // and ViewGroup passes it further up the parent chain.
                        if (xDiff > yDiff) {
                            val parent = rv.parent.parent
                            parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                    MotionEvent.ACTION_DOWN -> {
                        oldX = e.x
                        oldY = e.y
                    }
                }

                // Returning false never consumes the event, so the strip still scrolls by itself
                // and onTouchEvent here is never called.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

        mRecyclerView.setFlingSpeedX(FLYING_SPEED)

        val titleLayout = itemView.findViewById<RelativeLayout>(R.id.group_tbs_title_layout)
        titleLayout.setOnClickListener {
            // With no group code the default page opens. Otherwise the category page opens with
            // the code added as parameter g.
            if (mGroupCode.isEmpty()) {
                val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Qstyle/Default.aspx"
                AppUtils.startActivityWithUrl(context, url)
            } else {
                val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/QStyle/QstyleCategory.aspx"
                val uriHelper = UriHelper(url).apply {
                    addParameter("g", mGroupCode, true)
                }
                AppUtils.startActivityWithUrl(context, uriHelper.uri.toString())
            }
        }
    }

    /**
     * Only stores the code. The title click reads it when it fires, so this may be called before
     * or after bind.
     */
    fun setGroupCode(gdcd: String) {
        mGroupCode = gdcd
    }

    /**
     * A null or empty list is ignored and the current display stays. A list equal element by
     * element to the stored one returns early, so the pager and dots are not rebuilt.
     */
    fun bind(data: List<QstyleCategoryBrandInfo>?) {
        if (data != null && data.isNotEmpty()) {
            if (dataList == data) {
                return
            }

            dataList = data
            // Only the first page's goods fill the strip here, matching the first pager item set
            // in setAdapter. With 5 goods the strip shows entries 1 to 4; with one, strip and
            // guide are both hidden.
            val goodsInfoList: List<SytadorSearchAPIResult> = dataList[0].goodsInfo
            if (goodsInfoList.size > 1) {
                bottomList = dataList[0].goodsInfo.subList(1, goodsInfoList.size)
                mRecyclerView.adapter = mBottomAdapter
                // INVISIBLE keeps the guide's space in the layout, while GONE in the other branch
                // removes it along with the frame.
                mGuideLayout.visibility = View.INVISIBLE
                mBottomFrameLayout.visibility = View.VISIBLE
            } else {
                mGuideLayout.visibility = View.GONE
                mBottomFrameLayout.visibility = View.GONE
            }

            setAdapter()
        }
    }

    private fun setAdapter() {
        // The anonymous subclass sends the pager's link clicks to the holder's startWebActivity
        // using the holder's context.
        adapter = object : GroupTodaysBrandStyleAdapter(itemView.context, dataList) {
            override fun startWebActivity(url: String) {
                this@GroupTodaysBrandStyleViewHolder.startWebActivity(context, url)
            }
        }

        // Passes 0 to setFirstBindCurrentItem before the adapter is attached, so the pager's first
        // item matches the strip filled from dataList[0] in bind.
        mViewPager.setFirstBindCurrentItem(0)
        mViewPager.adapter = adapter
        pageChangeListener?.let { mViewPager.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // A user drag calls onTickStop, and settling back to idle calls onTickResume, so each
            // stop is followed by a resume.
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> adapter?.onTickResume()
                    ViewPager.SCROLL_STATE_DRAGGING -> adapter?.onTickStop()
                }
            }

            override fun onPageSelected(position: Int) {
                mViewPager.currentItem = position

                setIndicator(position)

                // Positions with no entry in dataList skip the strip update, which avoids an index
                // error.
                if (dataList.size > position) {
                    val goods = dataList[position].goodsInfo
                    if (goods.size > 1) {
                        bottomList = goods.subList(1, goods.size)
                        // The strip adapter is attached here only if bind never attached it, which
                        // happens when the first page had a single goods entry.
                        if (mRecyclerView.adapter == null) mRecyclerView.adapter = mBottomAdapter
                        mGuideLayout.visibility = View.INVISIBLE
                        mBottomFrameLayout.visibility = View.VISIBLE
                    } else {
                        mGuideLayout.visibility = View.GONE
                        mBottomFrameLayout.visibility = View.GONE
                    }
                    // notifyDataSetChanged runs in both branches, so the strip rereads bottomList
                    // even while hidden. scrollToPosition(0) then shows the new list from its
                    // start.
                    mBottomAdapter.notifyDataSetChanged()
                    mRecyclerView.scrollToPosition(0)
                }
            }
        }
        mViewPager.addOnPageChangeListener(pageChangeListener!!)
        // The adapter's pageCount, not dataList.size, sets the number of dots. For example, a
        // count of 3 makes three dots with the first one lit, and a count of 1 hides the
        // container.
        val adapter = mViewPager.adapter as GroupTodaysBrandStyleAdapter
        val count = adapter.pageCount

        if (count > 1) {
            indicatorContainer.visibility = View.VISIBLE
            initIndicator(count)
            setIndicator(0)
        } else {
            indicatorContainer.visibility = View.GONE
        }
        itemView.invalidate()
    }

    /**
     * Clears both the list and the container first, so repeated setAdapter calls don't pile up
     * dots. Each dot is 6dp tall, with 5dp right padding as the gap.
     */
    private fun initIndicator(size: Int) {
        indicatorViews.clear()
        indicatorContainer.removeAllViews()

        for (count in 0 until size) {
            val dot = ImageView(context)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(context, 6f))
            dot.layoutParams = layoutParams
            dot.setPadding(0, 0, AppUtils.dipToPx(context, 5f), 0)
            dot.adjustViewBounds = true
            dot.setImageResource(R.drawable.indicator_off)
            indicatorViews.add(dot)
        }

        for (item in indicatorViews) {
            indicatorContainer.addView(item)
        }
    }

    /**
     * Lights only the dot whose index equals position and turns all others off. A position at or
     * past the dot count leaves every dot off.
     */
    private fun setIndicator(position: Int) {
        val indicatorSize = indicatorViews.size
        for (count in 0 until indicatorSize) {
            if (count == position) {
                indicatorViews[count].setImageResource(R.drawable.indicator_on)
            } else {
                indicatorViews[count].setImageResource(R.drawable.indicator_off)
            }
        }
    }

    /**
     * Before setAdapter has run, adapter is null, so both tick calls do nothing.
     */
    fun onTickResume() {
        adapter?.onTickResume()
    }

    fun onTickStop() {
        adapter?.onTickStop()
    }

    /**
     * An inner class, so it reads the holder's bottomList directly. Its count and content follow
     * whatever the last page selection stored, once notifyDataSetChanged has run.
     */
    inner class GroupTodaysBrandStyleBottomAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Fetched once per adapter instance. mBottomAdapter is created once per holder, so this is
         * once per holder.
         */
        private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_group_todays_brand_style_bottom, parent, false)
            return GroupTodaysBrandStyleBottomItemViewHolder(view)
        }

        override fun getItemCount(): Int {
            return bottomList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as GroupTodaysBrandStyleBottomItemViewHolder

            val brandItem = bottomList[position]

            brandItem?.let {
                // The goods' adult flag is passed as the last argument to displayImage along with
                // the image URL.
                imageLoader.displayImage(itemView.context, bottomList[position].sImageUrl, holder.itemImage,
                        CommApplication.getUniversalDisplayImageOptions(), bottomList[position].isAdultGoods)
                holder.itemTitle.text = bottomList[position].gdNm
                holder.setOnClickListener(bottomList[position].linkUrl)

                val price = PriceUtils.calculateSellPrice(itemView.context, bottomList[position], PriceUtils.GoodsType.normal)
                holder.mSellPrice.setSellPriceText(price, bottomList[position].isSoldOut, false)

                // The icon shows the wish state from WishDataHelper at bind time, keyed by gdNo
                // and auctionNo as a string.
                if (WishDataHelper.getInstance(context).isWishItem(it.gdNo, it.auctionNo.toString())) {
                    holder.mWishBtn.background = context.getDrawable(R.drawable.wishicon_s)
                } else {
                    holder.mWishBtn.background = context.getDrawable(R.drawable.wishicon_n)
                }

                holder.mWishBtn.setOnClickListener { v ->
                    val isWish = WishDataHelper.getInstance(itemView.context).isWishItem(it.gdNo, it.auctionNo.toString())
                    object : WishItemApiUtils() {
                        override fun onAddWishItem() {
                            AnimationPopup.showDefaultAddPopup(context, v)
                            v.background = context.getDrawable(R.drawable.wishicon_s)
                        }

                        override fun onRemoveWishItem() {
                            AnimationPopup.showDefaultRemovePopup(context, v)
                            v.background = context.getDrawable(R.drawable.wishicon_n)
                        }
                    }.requestAddOrRemoveWishItem(context, isWish, it)
                }
            }
        }
    }

    /**
     * setOnClickListener replaces the whole row's listener on each bind, so a recycled row opens
     * the URL of the goods it now shows.
     */
    inner class GroupTodaysBrandStyleBottomItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val itemImage: SquareImageView
        val itemTitle: TextView
        val mSellPrice: CellItemTextView
        val mWishBtn: ImageButton

        init {
            // These ids come from the R class of net.sytador.shopping.sg, not net.sytador.common.R.
            itemImage = view.findViewById(net.sytador.shopping.sg.R.id.main_st_img)
            itemTitle = view.findViewById(net.sytador.shopping.sg.R.id.main_st_item_title)
            mSellPrice = view.findViewById(net.sytador.shopping.sg.R.id.main_st_item_price)
            mWishBtn = view.findViewById(net.sytador.shopping.sg.R.id.main_st_wish)
        }

        fun setOnClickListener(url: String) {
            view.setOnClickListener {
                // startWebActivity is the outer holder's method, reached here because this class
                // is inner.
                startWebActivity(context, url)
            }
        }
    }
}
