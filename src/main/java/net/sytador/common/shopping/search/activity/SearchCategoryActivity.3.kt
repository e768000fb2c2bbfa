package net.sytador.common.shopping.search.activity

import android.graphics.Rect
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.nineoldandroids.view.ViewHelper
import java.util.Observer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.main.HideShowControlListener
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.main.RecyclerBottomOnScrollListener
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.view.SearchFilterByBrandsView
import net.sytador.common.shopping.search.view.SearchFilterView
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.MainSearchHeaderView
import net.sytador.common.views.ShipToToolTipView
import net.sytador.common.views.TodayDrawerLayout
import net.sytador.common.views.observablescrollview.ScrollState

class SearchCategoryActivity : EventBusActivity(), SearchSideMenuListener, PageWritable, Searches, SearchFilter, Observer {
    internal var mAdapter: SearchCategoryAdapter? = null
    private var mViewController: HideShowScrollController? = null

    private var mGridLayoutManager: GridLayoutManager? = null

    internal var mCurrentSearchByItems: SearchInfo? = null

    private var imageSelectedPosition = -1
    private var imageSelectedTab = -1

    private var mScrollPointer: Float = 0.toFloat()
    private var isBottom: Boolean = false
    private var canScrollVertically: Int = 0


    private fun initAdapter() {
        val searchListener: SearchListener = InitAdapterListener()

        // mGridLayoutManager must already be set when this runs, or the !! throws. A null
        // mCurrentSearchByItems falls back to an empty SearchInfo.
        mAdapter = object : SearchCategoryAdapter(this, mGridLayoutManager!!, searchListener, mCurrentSearchByItems ?: SearchInfo()) {
            override fun drawMoreBtn() {
                showLoadingIconView()
                // Non-default list types page through images. On the BRANDS tab, brand-avenue
                // pages load until none remain, then category-shop pages. Every other tab uses the
                // plain more request.
                if (!mAdapter!!.isListItemTypeDefault) {
                    searchListener.onMoreImageClick()
                } else {
                    if (mAdapter!!.currentTab == CategoryTab.BRANDS) {
                        if (mAdapter!!.hasMoreItemBrandAvenue()) {
                            searchListener.onMoreBrandAvenueClick()
                        } else {
                            searchListener.onMoreCategoryShopClick()
                        }
                    } else {
                        searchListener.onMoreClick()
                    }
                }
            }
        }

        mAdapter!!.setItemChangeListener(listChangeListener)
        mAdapter!!.setSelectedPosition(imageSelectedTab, imageSelectedPosition)

        // The first ship-to nation is preset everywhere except when the QB nation is targeted.
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mAdapter!!.setInitiallyShipTo(AppUtils.getFirstShipToNation(applicationContext))
        }

        mAdapter!!.setViewListener(object : ShipToToolTipView.ViewListener {
            override fun onAttached(targetView: View) {
                // The tooltip is anchored to whichever view the adapter reports as attached, and
                // its position and timer restart.
                findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).let {
                    it.setTargetView(targetView)
                    it.setViewPosition()
                    it.setTimer(this@SearchCategoryActivity)
                }
            }

            override fun onUpdate() {
                // Only a visible tooltip is repositioned, so an update never brings back a hidden
                // one.
                if (findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).isVisibility) {
                    findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).let {
                        it.setViewPosition()
                        it.setTimer(this@SearchCategoryActivity)
                    }
                }
            }
        })

        findViewById<ObservableRecyclerView>(R.id.recycler_view).adapter = mAdapter

        findViewById<ObservableRecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // At the bottom, the scroll-top button hides once offset + extent reaches the full
                // range, meaning the last pixel is on screen.
                if (isBottom) {
                    if (findViewById<ObservableRecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() +
                            findViewById<ObservableRecyclerView>(R.id.recycler_view).computeVerticalScrollExtent() >=
                            findViewById<ObservableRecyclerView>(R.id.recycler_view).computeVerticalScrollRange()) {
                        findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.GONE
                    } else {
                        findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.VISIBLE
                    }
                }

                // The counter only grows on state changes that happen while the list cannot scroll
                // further down. The third such change loads more on the ITEMS tab and resets it to
                // 0.
                if (!recyclerView.canScrollVertically(1)) {
                    if (canScrollVertically > 1) {
                        if (mAdapter != null && mAdapter!!.isMoreVisible && mAdapter!!.currentTab == SearchCategoryAdapter.CategoryTab.ITEMS)
                            mAdapter!!.drawMoreBtn()

                        canScrollVertically = 0
                    } else
                        canScrollVertically++
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Filter visibility follows the header's current translation.
                setFilterViewVisible(ViewHelper.getTranslationY(findViewById<MainSearchHeaderView>(R.id.header_layout)))

                // Summed dy drifts, so the running offset restarts whenever the first item is
                // visible.
                if (mGridLayoutManager != null && mGridLayoutManager!!.findFirstVisibleItemPosition() == 0) {
                    mScrollPointer = 0f
                }

                mScrollPointer += dy

                // The button shows after about one view height of scrolling, unless at the bottom.
                // For example, with a height of 1200 and an offset of 1250 it is shown, and at 900
                // it is hidden.
                if (mScrollPointer >= findViewById<ObservableRecyclerView>(R.id.recycler_view).height && !isBottom) {
                    findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.VISIBLE
                } else if (mScrollPointer < findViewById<ObservableRecyclerView>(R.id.recycler_view).height) {
                    findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.GONE
                }
                findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setViewPosition()
            }
        })

        findViewById<ObservableRecyclerView>(R.id.recycler_view).addOnScrollListener(
                object : RecyclerBottomOnScrollListener(mGridLayoutManager!! as LinearLayoutManager) {
                    override fun reachedBottom() {
                        isBottom = true
                        if (mAdapter != null && !mAdapter!!.isListItemTypeDefault)
                            if (!mAdapter!!.hasMoreImageItem())
                                // When no more images remain, the offset jumps to the full scroll
                                // range, which keeps it above the view height in the check above.
                                mScrollPointer = findViewById<ObservableRecyclerView>(R.id.recycler_view).computeVerticalScrollRange().toFloat()
                    }

                    override fun aboveBottom() {
                        isBottom = false
                    }
                })

        findViewById<ObservableRecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            var space = AppUtils.dipToPx(applicationContext, 6f)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val holder = parent.getChildViewHolder(view)
                // Items of type 19 alternate 6dp padding by their index counted from the first
                // type-19 position. If type 19 starts at 4, position 6 gives index 2 and gets left
                // padding, while position 7 gets right padding.
                if (holder.itemViewType == 19) {
                    mAdapter?.let {
                        val index = (parent.getChildAdapterPosition(view) - it.getIndexOfType(19))
                        if (index % 2 == 0)
                            outRect.left = space
                        else
                            outRect.right = space
                    }
                }
            }
        })

        // item animation Change -> false
        if (findViewById<ObservableRecyclerView>(R.id.recycler_view).itemAnimator != null) {
            (findViewById<ObservableRecyclerView>(R.id.recycler_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    private fun initViewController() {
        // Header and bottom bar hide and show with scrolling. Both filter views move with the
        // header and the scroll-top button moves with the bottom bar. Of the callbacks, only the
        // header animation changes anything here.
        mViewController = HideShowScrollController(findViewById<ObservableRecyclerView>(R.id.recycler_view),
                findViewById<MainSearchHeaderView>(R.id.header_layout), findViewById<BottomNavigationView>(R.id.bottom_view)).let {
            it.addHeaderOptionView(findViewById<SearchFilterView>(R.id.search_filter_view_by_items))
            it.addHeaderOptionView(findViewById<SearchFilterByBrandsView>(R.id.search_filter_view_by_brands))
            it.addBottomOptionView(findViewById<ImageButton>(R.id.scroll_top_button))
            it.setControlListener(object : HideShowControlListener {
                override fun onTranslateHeader(translate: Float) {

                }

                override fun onTranslateBottom(translate: Float) {

                }

                override fun onAnimHeader(translate: Float) {
                    setFilterViewVisible(translate)
                }

                override fun onAnimBottom(translate: Float) {

                }

                override fun onDownMotionEvent() {

                }

                override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {

                }

                override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {

                }

                override fun onScrollEnded() {

                }

                override fun onScrollFinished(isBottom: Boolean) {

                }
            })

            // The list and the drawer layout share this same controller instance.
            findViewById<ObservableRecyclerView>(R.id.recycler_view).setScrollViewCallbacks(it)
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).setViewController(it)
            it
        }
    }

}
