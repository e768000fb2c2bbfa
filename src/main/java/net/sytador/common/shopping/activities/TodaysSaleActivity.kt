/*
 * Shows the today's sale screen: a list of sale sections that the presenter loads and returns
 * through bindData, with a header, a bottom bar, a side menu and a today-list drawer around it.
 * onCreate wires the views in a fixed order, then asks the presenter for items using the fit
 * extra. The presenter answers through bindData or bindBulkDealItems, and the adapter calls back
 * to scroll the list or to load more bulk deals. Pull-to-refresh, a ship-to change and the
 * time-sale timer all reload through requestAPI, and the selected-item and focus extras decide
 * where the list scrolls once data arrives.
 */
package net.sytador.common.shopping.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.JsonObject
import com.nineoldandroids.view.ViewHelper

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.CommMainBaseActivity
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.TodaysSaleResult
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks
import net.sytador.common.views.observablescrollview.ScrollState
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.shopping.todaysmenu.TodaysSaleContract
import net.sytador.common.shopping.todaysmenu.TodaysSalePresenter
import net.sytador.common.shopping.todaysmenu.TodaysSaleRecyclerAdapter
import net.sytador.common.shopping.todaysmenu.TodaysSaleRecyclerAdapter.TodaysSaleViewType
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingView
import net.sytador.common.views.HeaderNavigationView
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.common.views.TodayDrawerLayout
import net.sytador.common.views.TodaysTimerViewHolder

/**
 * Implements the presenter's view contract, so the TodaysSalePresenter built in onCreate gets this
 * instance and calls bindData, bindBulkDealItems and startWebViewActivity on it.
 */
class TodaysSaleActivity : EventBusActivity(), TodaysSaleContract.View, PageWritable, SearchSideMenuListener {

    /**
     * Goods number from the launching intent. When it is non-empty, bindData scrolls to that item
     * once, and the posted scroll then clears it to "" so later reloads keep their scroll
     * position.
     */
    private var mSelectedGdNo: String? = null

    /**
     * Passed unchanged to the presenter on every load, including refreshes and ship-to changes.
     */
    private var mFitItems = ""
    /**
     * Focus key such as "focus_time_sale". Unlike mSelectedGdNo it is never cleared, so every
     * bindData scrolls to that section again.
     */
    private var mFocus = ""

    private lateinit var mLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: TodaysSaleRecyclerAdapter

    private lateinit var mViewController: HideShowScrollController
    /**
     * Last vertical scroll offset read by mScrollListener, compared with the list height to decide
     * whether the scroll-to-top button shows.
     */
    private var mScrollPointer = 0f

    lateinit var mPresenter: TodaysSaleContract.Presenter

    /**
     * Intent extra keys read in onCreate into mFitItems and mFocus.
     */
    companion object {
        const val FIT = "fit"
        const val FOCUS = "focus"
    }

    /**
     * When setTrackingData is true, the current tracking code is stored in preferences with an
     * empty second value; otherwise the code is only reset to this screen's "1102" and not stored.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        val context: Context = this
        val refererDataList = RefererDataManager.getInstance(context)
        refererDataList.recode(RefererRecordable.RefererType.TODAYSSALE)
        if (setTrackingData) PreferenceManager.getInstance(context).setTrackingData(mTrackingCode, "")
        else mTrackingCode = "1102"
    }

    /**
     * The bottom bar's today view is refreshed before super.onResume, and the adapter timer starts
     * after it. onPause stops the same timer, so the countdown runs only while the screen is in
     * front.
     */
    override fun onResume() {
        findViewById<BottomNavigationView>(R.id.bottom_view).refreshTodayView()
        super.onResume()
        mAdapter.startTimer()
    }

    override fun onPause() {
        super.onPause()
        mAdapter.stopTimer()
        ScreenShotManager.getInstance(this).saveScreen(this)
    }

    /**
     * Teardown drops the presenter's view link first, then cancels every queued Volley request
     * tagged with this activity, then releases the custom views and the adapter's subscription
     * before super.onDestroy.
     */
    override fun onDestroy() {
        mPresenter.destroyView()
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        findViewById<BottomNavigationView>(R.id.bottom_view).onDestroyView()
        findViewById<TodayListView>(R.id.today_list_view).destroyView()
        mAdapter.unsubscribe()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewById below; every view in this class is looked
        // up from it by id on each use rather than held in a field.
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_todays_sale)

        mSelectedGdNo = intent.getStringExtra(DealsBaseActivity.SELECTED_NO_KEY)

        mFitItems = intent.getStringExtra(FIT) ?: ""
        mFocus = intent.getStringExtra(FOCUS) ?: ""

        // Created before requestAPI at the end of this method, because requestAPI calls mPresenter
        // directly.
        mPresenter = TodaysSalePresenter(this)

        // The loading view stays visible until bindData hides it, whether the load returned items
        // or null.
        findViewById<CommLoadingView>(R.id.loading_layout).visibility = View.VISIBLE
        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setColorSchemeColors(resources.getColor(R.color.theme_color))
        // A refresh calls requestAPI and posts RefreshDoneRunnable, which clears the spinner on a
        // later UI pass without waiting for bindData.
        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setOnRefreshListener(TodaysSaleRefreshListener(this))
        findViewById<ImageButton>(R.id.scroll_top_button).setOnClickListener {
            moveScrollTop()
        }

        // Order matters: initRecyclerView creates mAdapter and installs empty scroll callbacks,
        // and initViewController then sets mViewController through the same setter, so the
        // controller is the last callback set. mViewController must also exist before the
        // adapter's moveToPosition fires, because that method uses it.
        initHeaderView()
        initRecyclerView()
        initBottomView()
        initViewController()
        requestAPI()
        initSideMenu()

        findViewById<BottomNavigationView>(R.id.bottom_view).setPageUri(pageUri)
        // The tracking code is fixed to "1102" here, and the same value goes to the bottom bar,
        // the tracking API call and recodeReferer.
        mTrackingCode = "1102"
        findViewById<BottomNavigationView>(R.id.bottom_view).setQooboTrackingParam(mTrackingCode, "")

        WriteAccessLogger.requestTrackingAPI(this, "1102", "", mBeforePageNo, mBeforePageValue, "")
    }

    private fun initSideMenu() {
        findViewById<HomeSideMenuView>(R.id.left_menu_total).setDrawerLayout(findViewById<SideDrawerLayout>(R.id.drawer_layout_total))

        // When the today list's popup animation ends, the bottom bar plays its cart animation; the
        // start callback does nothing.
        findViewById<TodayListView>(R.id.today_list_view).setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationEnd() {
                findViewById<BottomNavigationView>(R.id.bottom_view).onCartAnim()
            }

            override fun onAnimationStart() {
            }
        })
    }

    private fun initViewController() {
        // The controller receives the list, the header and the bottom bar, and is installed both
        // as the list's scroll callbacks and on the today drawer. The scroll-to-top button is
        // added to it as an extra bottom view.
        mViewController = HideShowScrollController(findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view),
                findViewById<HeaderNavigationView>(R.id.header_view), findViewById<BottomNavigationView>(R.id.bottom_view))
        mViewController.addBottomOptionView(findViewById<ImageButton>(R.id.scroll_top_button))

        findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).setScrollViewCallbacks(mViewController)
        findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).setViewController(mViewController)
    }

    /**
     * Back closes the start-side menu first if it is open, otherwise the today drawer if the list
     * is showing, and only then leaves the screen.
     */
    override fun onBackPressed() {
        if (findViewById<SideDrawerLayout>(R.id.drawer_layout_total).isDrawerOpen(Gravity.START)) {
            findViewById<SideDrawerLayout>(R.id.drawer_layout_total).closeDrawers()
        } else if (findViewById<TodayDrawerLayout>(R.id.today_drawer_layout)
                        .isDrawerOpen(findViewById<TodayListView>(R.id.today_list_view))) {
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Sets the scroll-to-top button's visibility on every scroll, with the checks in order: at the
     * end of the list it is hidden, otherwise it shows once the offset reaches one list height.
     * Example: a 1500 px list scrolled 1800 px within a 10500 px range shows the button; scrolled
     * to 9000, the offset 9000 plus the extent 1500 reaches the range, so the button hides.
     */
    private val mScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // currentScrollY comes from ObservableRecyclerView, while the end-of-list test below
            // uses RecyclerView's own computeVerticalScroll values.
            mScrollPointer = findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).currentScrollY.toFloat()

            when {
                findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).computeVerticalScrollOffset() +
                        findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).computeVerticalScrollExtent() >=
                        findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).computeVerticalScrollRange() -> {
                    findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.GONE
                }
                mScrollPointer >= findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).height -> {
                    findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.VISIBLE
                }
                // Covers every offset below one height, so together with the previous branch each
                // case that is not at the end gets a visibility.
                mScrollPointer < findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).height -> {
                    findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.GONE
                }
            }
        }
    }

    private fun initRecyclerView() {
        val context: Context = this

        // Anonymous subclass that routes adapter requests back to the activity: jump to a
        // position, jump to the top, or load more bulk deals through the presenter, whose result
        // arrives in bindBulkDealItems.
        mAdapter = object : TodaysSaleRecyclerAdapter(context) {
            override fun moveToPosition(pos: Int?) {
                // A null position is ignored. Otherwise the list scrolls and the header is hidden
                // through mViewController, which initViewController sets after this adapter is
                // built.
                pos?.let {
                    findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).scrollVerticallyToPosition(it)
                    mViewController.hideAnimHeader()
                }
            }

            override fun moveScrollTop() {
                // Unlike the activity's own moveScrollTop, this leaves mScrollPointer unchanged
                // until the next onScrolled updates it.
                findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).scrollToPosition(0)
            }

            override fun loadMoreBulkDeal() {
                mPresenter.loadMoreBulkDeal()
            }
        }

        // Lets the adapter's timer row ask for a reload; see mTimeSaleListener.
        mAdapter.setTimeSaleRequestListener(mTimeSaleListener)

        findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).adapter = mAdapter
        mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).layoutManager = mLayoutManager
        findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).setHasFixedSize(false)
        findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view)
                .setTouchInterceptionViewGroup(findViewById<SideDrawerLayout>(R.id.drawer_layout_total))
        findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).overScrollMode = View.OVER_SCROLL_NEVER
        // mScrollListener drives the scroll-to-top button. The ObservableScrollViewCallbacks set
        // next are empty, and initViewController sets callbacks on the list again afterwards.
        findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).addOnScrollListener(mScrollListener)
        findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).setScrollViewCallbacks(object : ObservableScrollViewCallbacks {
            override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {
            }

            override fun onDownMotionEvent() {
            }

            override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) {
            }
        })
        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setChildView(findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view))
    }

    private fun moveScrollTop() {
        findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).scrollToPosition(0)
        // Reset here so the stored offset matches the top right away; the next onScrolled
        // overwrites it with the measured value.
        mScrollPointer = 0f
    }

    /**
     * Turns on the share and Qoobo buttons and routes bottom bar actions. Share builds the share
     * link, the today list toggles its drawer, back finishes the activity, and the story action
     * does nothing.
     */
    private fun initBottomView() {
        findViewById<BottomNavigationView>(R.id.bottom_view).shareButtonActivate(true)
        findViewById<BottomNavigationView>(R.id.bottom_view).qooboButtonActivate(true)
        findViewById<BottomNavigationView>(R.id.bottom_view).setPageUri(pageUri)
        findViewById<BottomNavigationView>(R.id.bottom_view).setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun share() {
                todaysSaleShare()
            }

            override fun startLive10Story() {
            }

            override fun prepareToOpenQoobo() {
                // The Qoobo popup opens with the first ship-to nation returned by AppUtils.
                findViewById<BottomNavigationView>(R.id.bottom_view).showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(applicationContext))
            }

            override fun closeSideMenu() {
                findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
            }

            override fun openTodayList() {
                openTodayListView()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@TodaysSaleActivity)
            }

            override fun goBack() {
                finish()
            }
        })
        findViewById<BottomNavigationView>(R.id.bottom_view).setQooboTrackingParam("1102", "")
    }

    /**
     * Toggles the today drawer. When it is closed, the list is rebuilt and given the bottom bar's
     * cart position as its popup target before the drawer opens; when it is open, every drawer in
     * that layout closes.
     */
    private fun openTodayListView() {
        if (!findViewById<TodayDrawerLayout>(R.id.today_drawer_layout)
                        .isDrawerOpen(findViewById<TodayListView>(R.id.today_list_view))) {
            findViewById<TodayListView>(R.id.today_list_view).initTodayList()
            findViewById<TodayListView>(R.id.today_list_view)
                    .setCartPopupTarget(findViewById<BottomNavigationView>(R.id.bottom_view).getCartPosition())
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout)
                    .openDrawer(findViewById<TodayListView>(R.id.today_list_view))
        } else {
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
        }
    }

    /**
     * Sets the home and search buttons, then the title. For the QB nation the today's sale title
     * is replaced by the box sale title, which getPageTitle then reports.
     */
    private fun initHeaderView() {
        findViewById<HeaderNavigationView>(R.id.header_view).setButtonType(HeaderNavigationView.LeftButtonTypes.Home,
                HeaderNavigationView.RightButtonTypes.Search)
        findViewById<HeaderNavigationView>(R.id.header_view).titleTextView?.setText(R.string.tab_todays_sale)

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            findViewById<HeaderNavigationView>(R.id.header_view).titleTextView?.setText(R.string.todays_box_sale)
        }

        // titleTextView and sideMenuBtn are nullable, so a missing button gets no listener.
        findViewById<HeaderNavigationView>(R.id.header_view).sideMenuBtn?.setOnClickListener {
            findViewById<SideDrawerLayout>(R.id.drawer_layout_total).openDrawer(GravityCompat.START)
        }
    }

    /**
     * Called by the timer row when its time runs out. A call reloads only when the adapter flag is
     * unset, and the flag is set to true right after, so repeat calls while it stays true start no
     * more loads.
     */
    private val mTimeSaleListener: TodaysTimerViewHolder.RequestTimeSaleApiListener = object : TodaysTimerViewHolder.RequestTimeSaleApiListener {
        override fun request() {
            if (!mAdapter.getRemainTimeFlag()) {
                requestAPI()
            }
            mAdapter.setRemainTimeFlag(true)
        }
    }

    /**
     * Public so TodaysSaleRefreshListener can call it; every reload passes through here with the
     * same mFitItems.
     */
    fun requestAPI() {
        mPresenter.loadItems(mFitItems)
    }

    override fun startWebViewActivity(url: String?) {
        AppUtils.startActivityWithUrl(this, url)
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Called by the presenter with a load result. The adapter's type and selection are reset
     * first. A null result shows the error view over an emptied list, and a non-null one hides the
     * error view and loads the data. Afterwards the list scrolls to the selected item and the
     * focus section when their extras are non-empty.
     */
    override fun bindData(items: TodaysSaleResult?) {
        findViewById<CommLoadingView>(R.id.loading_layout).visibility = View.GONE
        mAdapter.initType()
        mAdapter.clearSelectedItem()
        items?.run {
            findViewById<RelativeLayout>(R.id.error_view).visibility = View.GONE
            mAdapter.setData(this)
            mAdapter.notifyDataSetChanged()
        } ?: run {
            findViewById<RelativeLayout>(R.id.error_view).visibility = View.VISIBLE
            mAdapter.clearRecyclerView()
            mAdapter.notifyDataSetChanged()
        }

        // Both can run: focus() asks for its scroll at once, while moveToSelectedItem posts its
        // scroll, so the posted scroll is requested last.
        if (!TextUtils.isEmpty(mSelectedGdNo)) moveToSelectedItem()
        if (!TextUtils.isEmpty(mFocus)) focus()
    }

    /**
     * Appends the next page of bulk deals after loadMoreBulkDeal, passing hasMoreItems on to the
     * adapter.
     */
    override fun bindBulkDealItems(items: SytadorSearchAPIResultList, hasMoreItems: Boolean) {
        items?.let {
            mAdapter.addBulkDealItems(it, hasMoreItems)
        }
    }

    /**
     * For the QB nation the item is looked up among bulk deals, otherwise among chance items.
     * Reading the position and scrolling are posted, so they run after the current UI message and
     * after notifyDataSetChanged.
     */
    private fun moveToSelectedItem() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mAdapter.setSelectedBulkDealItem(mSelectedGdNo)
            mAdapter.notifyDataSetChanged()
            findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).post {
                // Only positions above 0 scroll, so a result of 0 or less leaves the list where it
                // is. The header's height as the offset places the item that far below the top.
                if (mAdapter.getSelectedBulkItemPos() > 0) {
                    mLayoutManager.scrollToPositionWithOffset(
                            mAdapter.getSelectedBulkItemPos(),
                            findViewById<HeaderNavigationView>(R.id.header_view).height
                    )
                }
                // Cleared even when no scroll happened, so later bindData calls skip
                // moveToSelectedItem.
                mSelectedGdNo = ""
            }
        } else {
            mAdapter.setSelectedChanceItem(mSelectedGdNo)
            mAdapter.notifyDataSetChanged()
            findViewById<ObservableRecyclerView>(R.id.today_sale_recycler_view).post {
                if (mAdapter.getSelectedChanceItemPos() > 0) {
                    mLayoutManager.scrollToPositionWithOffset(
                            mAdapter.getSelectedChanceItemPos(),
                            findViewById<HeaderNavigationView>(R.id.header_view).height
                    )
                }
                mSelectedGdNo = ""
            }
        }
    }

    /**
     * Scrolls to the first row of the section named by mFocus. The header counts as shown only
     * when its translationY is exactly 0, and then the section is placed the header's measured
     * height from the top; otherwise it goes to the top. Example: a shown 150 px header gives an
     * offset of 150, and any nonzero translation gives 0.
     */
    private fun focus() {
        val viewType = parseViewType(mFocus)
        val focusPosition = mAdapter.getViewTypeIndex(viewType)
        val isHeaderShown = ViewHelper.getTranslationY(findViewById<HeaderNavigationView>(R.id.header_view)) == 0f
        val headerMeasurement = if (isHeaderShown) findViewById<HeaderNavigationView>(R.id.header_view).measuredHeight else 0

        // A negative index from getViewTypeIndex skips the scroll.
        if (focusPosition >= 0) {
            (mLayoutManager).scrollToPositionWithOffset(focusPosition, headerMeasurement)
        }
    }

    // Maps a focus key to the adapter's view type
    private fun parseViewType(value: String): Int {
        // Any key not listed here gives NONE.
        return when (value) {
            "focus_qspecial" -> TodaysSaleViewType.Q_SPECIAL_TITLE
            "focus_group_buy" -> TodaysSaleViewType.GROUP_BUY_TITLE
            "focus_box_sale" -> TodaysSaleViewType.BULK_DEAL_TITLE
            "focus_roulette_chance" -> TodaysSaleViewType.ROULETTE_CHANCE_TITLE
            "focus_time_sale" -> TodaysSaleViewType.TIME_SALE_TITLE
            "focus_daily_deal" -> TodaysSaleViewType.DAILY_DEAL_TITLE
            else -> TodaysSaleViewType.NONE
        }
    }

    /**
     * Builds the share link and passes it to ShareActivity as a JSON string.
     */
    private fun todaysSaleShare() {
        val webSiteUrl = AppInitializer.sApplicationInfo.getWebSiteUrl()
        var shareUrl = "$webSiteUrl/gmkt.inc/Mobile/deal/todayssale.aspx"

        val context: Context = this
        val loginInfo = PreferenceLoginManager.getInstance(context).getLoginInfoValue()
        // Only affiliate users get their code added, and only when the URL has no jaehuid yet;
        // null login info counts as not affiliate. The connector is "&" when the URL already holds
        // "?", else "?". For example, ".../todayssale.aspx" becomes ".../todayssale.aspx?jaehuid="
        // followed by the code.
        if (loginInfo?.isAffiliateUser() ?: false) {
            val jaeh = loginInfo?.getOpenAffiliateCode()
            val isExistValue = shareUrl.contains("jaehuid")
            if (!isExistValue) {
                val connector = if (shareUrl.contains("?")) "&" else "?"
                shareUrl += connector + "jaehuid=$jaeh"
            }
        }

        // The JSON holds url, title and image. The title is always the tab_todays_sale string,
        // even where the header shows the box sale title.
        val shareData = JsonObject().apply {
            addProperty("url", shareUrl)
            addProperty("title", resources.getString(R.string.tab_todays_sale))
            addProperty("image", AppUtils.getShareImageLogoUrl(context))
        }

        val i = Intent(context, ShareActivity::class.java).apply {
            putExtra("type", ShareActivity.TYPE_NORMAL)
            putExtra("data", shareData.toString())
        }
        startActivity(i)
    }

    /**
     * Restarts with the same intent and no transition animation, so the views are built again and
     * the original extras, including the selected item, are delivered again.
     */
    override fun onChangedLanguage() {
        startActivity(this.intent)
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Only redraws the rows; nothing is reloaded.
     */
    override fun onChangedCurrency() {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Shows the loader and reloads; bindData hides the loader again when the new result arrives.
     */
    override fun onChangedShipTo() {
        findViewById<CommLoadingView>(R.id.loading_layout).visibility = View.VISIBLE
        requestAPI()
    }

    override fun onLogout() {}

    /**
     * Both currency callbacks end in the same redraw.
     */
    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    override fun getPageTitle(): String {
        return findViewById<HeaderNavigationView>(R.id.header_view).titleTextView?.text.toString()
    }

    /**
     * Fixed URI, also passed to the bottom bar in onCreate and in initBottomView.
     */
    override fun getPageUri(): String {
        return "qoo10://todayssale"
    }

    override fun getPageContainer(): View {
        return findViewById<RelativeLayout>(R.id.root_layout)
    }

    /**
     * Only a successful search result that carries data opens the total search, and a missing
     * keyword is passed as an empty string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK && requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
            val keyword: String = data.extras?.getString("keyword") ?: ""
            startSearchTotalActivity(keyword, true)
        }
    }
}

/**
 * Holds the activity so that both onRefresh and RefreshDoneRunnable can reach it.
 */
internal class TodaysSaleRefreshListener(val activity: TodaysSaleActivity) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        activity.requestAPI()
        // The posted runnable runs on a later UI pass and turns the spinner off whether or not the
        // reload has finished.
        activity.findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).post(RefreshDoneRunnable(this))
    }
}
