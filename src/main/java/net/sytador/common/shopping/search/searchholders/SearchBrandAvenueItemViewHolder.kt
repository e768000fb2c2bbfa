/*
 * Renders one brand entry in search results: the brand logo or name, a lead product with a paged
 * image strip, a wish toggle, and a horizontal row of the brand's other goods. bind stores the
 * data, decides whether the row shows, and calls setView to fill everything else. TickHandler runs
 * an RxJava interval that raises the shared subscriptionPos every two seconds and moves the pager
 * there on the main thread. A user drag stops the timer and shifts subscriptionPos to match, and
 * the timer resumes once the pager goes idle. The inner bottom adapter reads bottomList, which
 * bind replaces.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import java.util.concurrent.TimeUnit

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BrandAvenueInfo
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.adapter.TodaysBrandStyleImagePagerAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10GlideImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishDataHelper
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.CellItemTextView
import net.sytador.common.views.FlingRecyclerView
import net.sytador.common.views.MainLoopViewPager
import net.sytador.common.views.SquareRoundImageView

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SearchBrandAvenueItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mContext: Context = itemView.context;
    /**
     * Horizontal row listing the goods after the first; hidden unless there are more than two
     * goods.
     */
    private val mRecyclerView: FlingRecyclerView = itemView.findViewById(R.id.brand_avenue_recycler_view)

    /**
     * Goods from index 1 onward, read by the bottom adapter's onBindViewHolder and getItemCount;
     * bind replaces it only when the row is shown.
     */
    private var bottomList: List<SytadorSearchAPIResult> = ArrayList()
    /**
     * A single adapter instance is kept and reassigned to the row on each bind that shows it.
     */
    private val mBottomAdapter = GroupTodaysBrandStyleBottomAdapter();

    /**
     * Last bound data; bind compares against it to skip repeating the work for equal data.
     */
    private var mData: BrandAvenueInfo? = null;

    private val brandLayout: RelativeLayout = itemView.findViewById(R.id.tbs_brand_layout)
    private val brandImg: ImageView = itemView.findViewById(R.id.tbs_brand_img)
    private val brandName: TextView = itemView.findViewById(R.id.tbs_brand_name)
    private val loopViewPager: MainLoopViewPager = itemView.findViewById(R.id.group_tbs_view_pager)
    private val itemTitle: TextView = itemView.findViewById(R.id.tbs_item_title)
    private val itemPrice: CellItemTextView = itemView.findViewById(R.id.tbs_item_price)
    private val itemWish: ImageButton = itemView.findViewById(R.id.main_st_wish)
    private val emptyView: View = itemView.findViewById(R.id.brand_avenue_empty_space)


    /**
     * Factor passed to setFlingSpeedX of the row.
     */
    private val FLYING_SPEED = 0.7f

    /**
     * Touch-down coordinates, compared with later move events to tell horizontal from vertical
     * gestures.
     */
    private var oldX: Float = 0.toFloat()
    private var oldY: Float = 0.toFloat()

    /**
     * True from the start of a user drag until the pager goes idle; onPageSelected only adjusts
     * subscriptionPos while it is set, so timer-driven page changes don't.
     */
    private var isDragging: Boolean = false
    /**
     * Page index at the start of a drag or at the last user-driven selection, compared with the
     * new position to find the swipe direction.
     */
    private var tempPos: Int = 0
    /**
     * Null means onTickStop discarded the timer; the idle branch of the page listener checks this
     * to resume only after a drag stopped it.
     */
    private var tickHandler: TickHandler? = null
    /**
     * Kept so a rebind removes the previous listener instead of stacking another.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Raw pager index the timer moves to next; changed both by each tick and by user drags.
     */
    internal var subscriptionPos: Int = 0

    init {
        // Created up front, but its interval only starts when setView calls onTickResume.
        tickHandler = TickHandler()

        mRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        // The listener always returns false, so it never takes events from the row; it only stops
        // outer views from stealing horizontal moves. Example: a move of 30 px sideways and 10 px
        // down gives dx 30 > dy 10, so the view two levels above the row is told not to intercept.
        mRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = e.x
                        oldY = e.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = Math.abs(e.x - oldX)
                        val dy = Math.abs(e.y - oldY)

                        if (dx > dy) {
                            rv.parent.parent.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }

                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        mRecyclerView.setFlingSpeedX(FLYING_SPEED)

        // Posted so getHitRect runs after layout and returns real bounds; the rect then grows by
        // 20 px on each side, so a 48×48 button takes taps in an 88×88 area, replacing any touch
        // delegate the parent already had.
        itemWish.post {
            val delegateArea = Rect()
            itemWish.getHitRect(delegateArea)
            delegateArea.left -= 20
            delegateArea.top -= 20
            delegateArea.right += 20
            delegateArea.bottom += 20
            (itemWish.parent as? View)?.touchDelegate = TouchDelegate(delegateArea, itemWish)
        }
    }

    fun bind(data: BrandAvenueInfo) {
        // Relies on BrandAvenueInfo equality; equal data leaves the views and the running timer
        // untouched.
        if (mData == data) return;

        mData = data

        // With 5 goods, bottomList holds goods 1–4 and the row shows 4 cells; with one or two
        // goods the row is hidden.
        if (mData!!.goodsList.size > 2) {
            mRecyclerView.visibility = View.VISIBLE
            // subList is a view backed by goodsList, not a separate copy.
            bottomList = mData!!.goodsList.subList(1, mData!!.goodsList.size);
            mRecyclerView.adapter = mBottomAdapter
        } else {
            mRecyclerView.visibility = View.GONE
        }

        setView();
    }

    private fun setView() {
        if (mData == null) return;

        // The logo is preferred; the plain name is shown when the logo URL is null or empty.
        if (!TextUtils.isEmpty(mData!!.brandLogoImg)) {
            brandImg.visibility = View.VISIBLE
            brandName.visibility = View.GONE
            Qoo10GlideImageLoader.displayImageWithCrossFade(mContext, mData!!.brandLogoImg, brandImg, CommApplication.getGlideDisplayImageOptions(R.drawable.search_branddefault))
        } else {
            brandImg.visibility = View.GONE
            brandName.visibility = View.VISIBLE
            brandName.text = mData!!.brandNM
        }

        // The click reads mData when tapped, so it follows the latest bind.
        brandLayout.setOnClickListener {
            AppUtils.startActivityWithUrl(mContext, mData!!.brandUrl);
        }

        // The lead product, wish button and image pager are only set up when at least one good
        // exists.
        if (mData!!.goodsList.size > 0) {
            val goods = mData!!.goodsList[0]

            itemTitle.text = goods.gdNm
            itemView.setOnClickListener { startWebActivity(goods.linkUrl) }

            // The lead item is priced as a dailydeal, while row cells use the normal type.
            val price = PriceUtils.calculateSellPrice(mContext, goods, PriceUtils.GoodsType.dailydeal)
            // For the QB nation the price text also depends on the good's wholesale display type.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                itemPrice.setSellPriceTextByDispType(price, goods.isSoldOut, false, goods.wholesaleDispType);
            } else {
                itemPrice.setSellPriceText(price, goods.isSoldOut, false)
            }



            // Comparing to true treats a null answer as not wished.
            if (WishDataHelper.getInstance(mContext).isWishItem(goods!!.gdNo, goods.auctionNo.toString()) == true) {
                itemWish.background = mContext.getDrawable(R.drawable.wishicon_s)
            } else {
                itemWish.background = mContext.getDrawable(R.drawable.wishicon_h)
            }

            // Wish state is read again at click time, not taken from bind; the callbacks show a
            // 1500 ms popup and swap the icon on the clicked view.
            itemWish.setOnClickListener{ v ->
                val isWish = WishDataHelper.getInstance(mContext).isWishItem(goods!!.gdNo, goods.auctionNo.toString()) ?: false;

                val wishApiUtils = object : WishItemApiUtils() {
                    override fun onAddWishItem() {
                        AnimationPopup.makePopup(mContext, 1500)
                                .setPopupImage(R.drawable.wishicon_addbg)
                                .setPopupText(mContext.getString(R.string.added))
                                .setAnimType(0)
                                .show(v)
                        v.background = mContext.getDrawable(R.drawable.wishicon_s)
                    }

                    override fun onRemoveWishItem() {
                        AnimationPopup.makePopup(mContext, 1500)
                                .setPopupImage(R.drawable.wishicon_removebg)
                                .setPopupText(mContext.getString(R.string.removed))
                                .setAnimType(0)
                                .show(v)
                        v.background = mContext.getDrawable(R.drawable.wishicon_h)
                    }
                }

                wishApiUtils.requestAddOrRemoveWishItem(mContext, isWish, goods)

            }

            // Main image
            val imageList: MutableList<String> = ArrayList()
            // Page 0 is the good's main image, followed by the extra images, so the page count is
            // 1 + addImageList.size.
            imageList.add(goods.m4SImageUrl)
            imageList.addAll(mData!!.addImageList)

            loopViewPager.setFirstBindCurrentItem(0)
            // A null link becomes an empty string for the pager adapter.
            loopViewPager.adapter = TodaysBrandStyleImagePagerAdapter(itemView.context, imageList, goods.linkUrl ?: "")
            pageChangeListener?.let { loopViewPager.removeOnPageChangeListener(it) }
            val listener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Wrapping is counted as one step onward: with 3 images, dragging from page 2 to
                // page 0 raises subscriptionPos and 0 to 2 lowers it; any other move steps one in
                // its direction, so the next tick continues from the page the user chose.
                override fun onPageSelected(position: Int) {
                    loopViewPager.setCurrentItem(position)

                    if (isDragging) {
                        if (tempPos > position) {       //Swipe to right.
                            if (tempPos == imageList.size - 1 && position == 0) {
                                subscriptionPos++
                            } else {
                                subscriptionPos--
                            }
                        } else if (tempPos < position) {//Swipe to left.
                            if (tempPos == 0 && position == imageList.size - 1) {
                                subscriptionPos--
                            } else {
                                subscriptionPos++
                            }
                        }
                        tempPos = position
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // A drag stops the timer (tickHandler becomes null) and records the start page
                    // for direction checks.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        isDragging = true
                        onTickStop()
                        tempPos = loopViewPager.currentItem

                    } else if (state == ViewPager.SCROLL_STATE_SETTLING) {

                    } else if (state == ViewPager.SCROLL_STATE_IDLE && isDragging && tickHandler == null) {
                        isDragging = false
                        onTickResume(false)
                    }
                }
            }
            pageChangeListener = listener
            loopViewPager.addOnPageChangeListener(listener)
        }

        // auto-scroll only when there are additional images
        if (mData!!.addImageList.size > 0) {
            // Resets subscriptionPos to 0; if a timer is already running, TickHandler.onResume
            // doesn't start a second interval.
            onTickResume(true)
        }
    }

    /**
     * A null URL is passed on as an empty string.
     */
    internal fun startWebActivity(url: String?) {
        AppUtils.startActivityWithUrl(mContext, url ?: "")
    }

    /**
     * Shows or hides the spacer below the card.
     */
    fun setVisibleFooterView(visibility: Boolean) {
        if (visibility) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
    }

    /**
     * Does nothing without data or extra images; recreates the handler if a drag or onTickStop
     * discarded it.
     */
    fun onTickResume(initialize: Boolean) {
        if (mData != null && mData!!.addImageList.isNotEmpty()) {
            if (initialize) {
                subscriptionPos = 0
            }
            if (tickHandler == null) {
                tickHandler = TickHandler()
            }
            tickHandler!!.onResume()
        }
    }

    /**
     * Same guard as onTickResume, so with no extra images the handler is left alone; otherwise it
     * is unsubscribed and dropped.
     */
    fun onTickStop() {
        if (mData != null && mData!!.addImageList.isNotEmpty()) {
            tickHandler?.let {
                it.onStop()
                tickHandler = null
            }
        }
    }

    /**
     * Inner class, so ticks update the holder's subscriptionPos and loopViewPager directly.
     */
    inner class TickHandler {
        private var subscription: Subscription? = null

        fun onResume() {

            if (subscription == null) {
                // The first tick fires after 2000 ms and then every 2000 ms; ticks are delivered
                // on the main thread so setCurrentItem runs on the UI thread, and errors are
                // ignored.
                subscription = Observable.interval(2000, 2000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ _ ->
                            subscriptionPos += 1
                            // When a tick would reach 201, the index resets to 0 and the interval
                            // restarts without moving the pager, so the next move comes 2 s later
                            // to index 1.
                            if (subscriptionPos > 200) {
                                subscriptionPos = 0
                                onRestart()
                                return@subscribe
                            }
                            loopViewPager.setCurrentItem(subscriptionPos, true)
                        }, {})
            }
        }

        fun onStop() {
            // Unsubscribes only if still active, then clears the field so onResume can build a new
            // interval.
            subscription?.let { if (!it.isUnsubscribed) subscription!!.unsubscribe() }
            subscription = null
        }

        /**
         * Stops and starts again, which also restarts the 2000 ms delay.
         */
        internal fun onRestart() {
            onStop()
            onResume()
        }
    }

    //region BOTTOM ADAPTER
    internal inner class GroupTodaysBrandStyleBottomAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Each cell inflates the brand avenue bottom item layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return GroupTodaysBrandStyleBottomItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_search_brand_avenue_bottom, parent, false))
        }

        /**
         * The cast holds because onCreateViewHolder only creates
         * GroupTodaysBrandStyleBottomItemViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as GroupTodaysBrandStyleBottomItemViewHolder
            val item = bottomList[position];

            if (item != null) {
                // The adult flag is passed to the image loader along with the loading placeholder.
                Qoo10GlideImageLoader.displayImageWithCrossFade(mContext, item.sImageUrl, holder.itemImage, CommApplication.getGlideDisplayImageOptions(R.drawable.loading_m), item.isAdultGoods)
                holder.itemTitle.text = item.gdNm
                holder.setOnClickListener(item.linkUrl)

                // Uses the normal goods type, unlike the dailydeal pricing of the lead item.
                val price = PriceUtils.calculateSellPrice(itemView.context, item, PriceUtils.GoodsType.normal)
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    holder.mSellPrice.setSellPriceTextByDispType(price, item.isSoldOut, false, item.wholesaleDispType);
                } else {
                    holder.mSellPrice.setSellPriceText(price, item.isSoldOut, false)
                }


                // As with the lead item, a null wish answer shows the not-wished icon.
                if (WishDataHelper.getInstance(mContext).isWishItem(item.gdNo, item.auctionNo.toString()) == true) {
                    holder.mWishBtn.background = mContext.getDrawable(R.drawable.wishicon_s)
                } else {
                    holder.mWishBtn.background = mContext.getDrawable(R.drawable.wishicon_h)
                }
                // Reads wish state when tapped and passes it as is to requestAddOrRemoveWishItem.
                holder.mWishBtn.setOnClickListener{ v->
                    val isWish = WishDataHelper.getInstance(itemView.context).isWishItem(item.gdNo, item.auctionNo.toString());
                    val wishApiUtils = object : WishItemApiUtils() {
                        override fun onAddWishItem() {
                            AnimationPopup.makePopup(mContext, 1500)
                                    .setPopupImage(R.drawable.wishicon_addbg)
                                    .setPopupText(mContext.getString(R.string.added))
                                    .setAnimType(0)
                                    .show(v)
                            v.background = mContext.getDrawable(R.drawable.wishicon_s)
                        }

                        override fun onRemoveWishItem() {
                            AnimationPopup.makePopup(mContext, 1500)
                                    .setPopupImage(R.drawable.wishicon_removebg)
                                    .setPopupText(mContext.getString(R.string.removed))
                                    .setAnimType(0)
                                    .show(v)
                            v.background = mContext.getDrawable(R.drawable.wishicon_h)
                        }
                    }
                    wishApiUtils.requestAddOrRemoveWishItem(mContext, isWish, item)
                }


            }
        }

        /**
         * Row size follows bottomList, one cell per good after the first.
         */
        override fun getItemCount(): Int {
            return bottomList.size
        }

    }

    //endregion

    internal inner class GroupTodaysBrandStyleBottomItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These ids resolve through net.sytador.shopping.sg.R, not the net.sytador.common.R used
         * by the outer holder.
         */
        val itemImage: SquareRoundImageView = view.findViewById(net.sytador.shopping.sg.R.id.main_st_img);
        val itemTitle: TextView = view.findViewById(net.sytador.shopping.sg.R.id.main_st_item_title);
        val mSellPrice: CellItemTextView = view.findViewById(net.sytador.shopping.sg.R.id.main_st_item_price);

        val mWishBtn: ImageButton = view.findViewById(net.sytador.shopping.sg.R.id.main_st_wish)


        /**
         * Widens the wish button's tap area by 20 px per side after layout, like the lead item's
         * button.
         */
        init {
            mWishBtn.post {
                val delegateArea = Rect()
                mWishBtn.getHitRect(delegateArea)
                delegateArea.left -= 20
                delegateArea.top -= 20
                delegateArea.right += 20
                delegateArea.bottom += 20
                (mWishBtn.parent as? View)?.touchDelegate = TouchDelegate(delegateArea, mWishBtn)
            }
        }

        /**
         * Cell taps open the good's link through the outer holder's startWebActivity.
         */
        fun setOnClickListener(url: String) {
            view.setOnClickListener { startWebActivity(url) }
        }
    }
}
