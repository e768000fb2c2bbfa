/*
 * Shows one product category group screen. It reads a title and group code from the launching
 * intent, builds a two-column grid backed by a SearchGroupAdapter, and asks a
 * GroupCategoryDataPresenter to load the group's contents. The activity observes the presenter,
 * and update() routes each delivered object by its type, and for ContentsObserveData by its
 * request code, to bind methods that feed the adapter. Missing best seller data falls back to a
 * group list request, and an empty group list swaps the grid to a NoResultAdapter filled with at
 * most 10 default best sellers. The drawers, the bottom bar, the scroll-to-top button and
 * pull-to-refresh are wired up in initViews; a language change restarts the screen and a ship-to
 * change reloads it.
 */
package net.sytador.common.shopping.search.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.google.gson.JsonObject

import java.util.Observable
import java.util.Observer

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.CommMainBaseActivity
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.crop.ImageSearchActivity
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.jsonentity.SytadorBestSellerItems
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.GroupCategoryContent
import net.sytador.common.jsonentity.GroupCategoryData
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.search.ContentsObserveData
import net.sytador.common.shopping.search.GroupCategoryDataPresenter
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.ViewListener
import net.sytador.common.shopping.search.adapter.NoResultAdapter
import net.sytador.common.shopping.search.adapter.SearchGroupAdapter
import net.sytador.common.shopping.search.view.SearchFilterView
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.utils.network.api.GetMamegoEventKeywordList
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingView
import net.sytador.common.views.MainSearchHeaderView
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.common.views.TodayDrawerLayout

/**
 * All loaded data enters through update(), which the presenter calls with one payload per
 * response; the side menu callbacks at the bottom react to language, currency and ship-to changes.
 */
class GroupCategoryActivity : EventBusActivity(), PageWritable, Searches, Observer, SearchSideMenuListener {

    /**
     * Created in onCreate only after initViews, because its constructor takes mGridLayoutManager,
     * which initViews assigns.
     */
    var mAdapter: SearchGroupAdapter? = null
    /**
     * Created lazily by displayNoResultView and reused afterwards; bindBestSeller10Contents writes
     * into it only once it exists.
     */
    private var mNoResultAdapter: NoResultAdapter? = null
    private lateinit var mGridLayoutManager: GridLayoutManager
    /**
     * Shared with the adapter; every listener gets onUpdate after a wish item is added or removed
     * and after a currency change.
     */
    protected val mViewListeners = ArrayList<ViewListener>()
    private lateinit var mDataPresenter: GroupCategoryDataPresenter

    private lateinit var mViewController: HideShowScrollController

    /**
     * Read from the KEY_GROUP_POSITION extra; requestContents force-unwraps it, so starting the
     * screen without that extra throws.
     */
    private var mCurrentGroupNo: String? = null
    private var mCurrentLanguage = ""
    /**
     * Starts as the intent's KEY_TITLE extra and may be replaced by a localized name in
     * bindMainCategory3Contents.
     */
    private var mCurrentTitle: String? = null

    /**
     * Vertical scroll in pixels accumulated since the scroll-to-top button was last tapped;
     * compared with the list height to decide whether to show that button.
     */
    private var mScrollPointer = 0f

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_GROUP_POSITION = "groupPosition"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_group)

        findViewById<SearchFilterView>(R.id.search_filter_view_by_items).visibility = View.GONE

        mCurrentTitle = intent.getStringExtra(KEY_TITLE)
        mCurrentGroupNo = intent.getStringExtra(KEY_GROUP_POSITION)

        // Must run before the adapter is built below, since reading the lateinit
        // mGridLayoutManager before initViews sets it would throw.
        initViews()
        initViewController()

        findViewById<FrameLayout>(R.id.view_added_wish).visibility = View.GONE
        // The observer must be registered before requestContents runs, otherwise update() would
        // miss the first responses.
        mDataPresenter = GroupCategoryDataPresenter(this).apply {
            addObserver(this@GroupCategoryActivity)
        }
        val searchListener = object : SearchListener() {
            override fun onSearchKeyword(keyword: String) {}
            // Delegates the add or remove call to WishItemApiUtils; on success the added-wish
            // banner shows for 2000 ms, on removal an animated popup shows for 1500 ms, and both
            // paths then refresh every view listener.
            override fun onAddedWishItem(position: Int, isAddWish: Boolean, item: SytadorSearchAPIResult?) {
                object : WishItemApiUtils() {
                    override fun onAddWishItem() {
                        findViewById<FrameLayout>(R.id.view_added_wish).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.view_added_wish).postDelayed({ findViewById<FrameLayout>(R.id.view_added_wish).visibility = View.GONE }, 2000)

                        if (mAdapter != null && mViewListeners != null) {
                            for (viewListener in mViewListeners) {
                                viewListener.onUpdate()
                            }
                        }
                    }

                    override fun onRemoveWishItem() {
                        if (mAdapter != null && mViewListeners != null) {
                            AnimationPopup.makePopup(this@GroupCategoryActivity, 1500L)
                                    .setPopupImage(R.drawable.wishicon_removebg)
                                    .setPopupText(getString(R.string.removed))
                                    .setAnimType(0)
                                    .show(findViewById<FrameLayout>(R.id.view_added_wish).rootView)
                            for (viewListener in mViewListeners) {
                                viewListener.onUpdate()
                            }
                        }
                    }
                }.requestAddOrRemoveWishItem(this@GroupCategoryActivity, isAddWish, item)
            }

            override fun onMoreClick() {}
            override fun onMoreImageClick() {}
        }
        // The adapter gets the wish callbacks and the shared listener list, so its item views can
        // trigger the handlers above.
        mAdapter = SearchGroupAdapter(this, mGridLayoutManager, searchListener, mViewListeners)
        mAdapter?.setGroupCode(mCurrentGroupNo)
        findViewById<ObservableRecyclerView>(R.id.recycler_view).adapter = mAdapter

        // Stored so onResume can tell whether the web language code changed while this screen was
        // in the background.
        mCurrentLanguage = LanguageDataHelper.getInstance().langCodeForWeb
        requestContents()
        // Only starts the keyword list call; neither completion nor failure is handled here.
        requestMamegoEventKeywordList()

        // At this point getPageUri still uses the intent title, because no category data has
        // arrived yet.
        findViewById<BottomNavigationView>(R.id.bottom_view).setPageUri(pageUri)
    }

    /**
     * Also used by pull-to-refresh and ship-to changes. Sets tracking code "581" with the group
     * code as value, logs the access, then picks the QB request variant when that nation is
     * targeted.
     */
    fun requestContents() {
        mTrackingCode = "581"
        mTrackingValue = mCurrentGroupNo ?: ""
        WriteAccessLogger.requestTrackingAPI(this, mTrackingCode, mCurrentGroupNo, mBeforePageNo, mBeforePageValue, "")

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mDataPresenter.requestGroupCategoryDataQB(mCurrentGroupNo!!)
        } else {
            mDataPresenter.requestGroupCategoryData(mCurrentGroupNo!!)
        }

        findViewById<RelativeLayout>(R.id.error_view).visibility = View.GONE
        // displayNoResultView may have swapped the grid to the no-result adapter, so a reload puts
        // the main adapter back.
        if (findViewById<ObservableRecyclerView>(R.id.recycler_view).adapter !== mAdapter) {
            findViewById<ObservableRecyclerView>(R.id.recycler_view).adapter = mAdapter
        }

        // Must come after the request starts; while the swipe indicator is spinning the
        // full-screen loader stays hidden so that only one spinner shows.
        showLoadingView(true)
    }

    /**
     * Swaps the adapter first, then asks for the default best sellers, whose response reaches
     * bindBestSeller10Contents and fills this adapter.
     */
    private fun displayNoResultView() {
        if (mNoResultAdapter == null) {
            mNoResultAdapter = NoResultAdapter(this, "")
        }
        findViewById<ObservableRecyclerView>(R.id.recycler_view).adapter = mNoResultAdapter

        requestContentsBestSeller()
    }

    private fun requestContentsBestSeller() {
        mDataPresenter.requestDefaultBestSeller10()
    }

    /**
     * Fallback used when best seller data is missing; shows the loader again because
     * stopLoadingViews may already have hidden it.
     */
    private fun requestAPIGroupList() {
        showLoadingView(true)
        mDataPresenter.requestAPIGroupList(mCurrentGroupNo)
    }

    private fun requestMamegoEventKeywordList() {
        object : GetMamegoEventKeywordList(this) {
            override fun onComplete() {}
            override fun onFail(reson: String) {}
        }.call()
    }

    /**
     * Passing true shows the loader only when pull-to-refresh isn't already showing its own
     * indicator; passing false always hides it.
     */
    fun showLoadingView(flag: Boolean) {
        if (flag) {
            if (!findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).isRefreshing) {
                findViewById<CommLoadingView>(R.id.loading_layout).visibility = View.VISIBLE
            }
        } else {
            findViewById<CommLoadingView>(R.id.loading_layout).visibility = View.GONE
        }
    }

    /**
     * Receives a bare ContentsBestSellerGoodsList from update(); a null or empty list turns the
     * screen into the no-result view instead of binding.
     */
    private fun bindGroupListContents(resultList: ContentsBestSellerGoodsList?) {
        showLoadingView(false)
        // 예외처리
        if (resultList == null || resultList.size <= 0) {
            displayNoResultView()
            return
        }
        mAdapter?.setBestSellerContents(resultList)
        mAdapter?.refreshIndexMap()
    }

    /**
     * Copies at most the first 10 items: a 25-item list yields items 0 to 9, a 4-item list yields
     * all 4. A null or empty list leaves the no-result adapter unchanged.
     */
    private fun bindBestSeller10Contents(result: ContentsObserveData) {
        val resultList = result.data as ContentsBestSellerGoodsList?
        // 예외처리
        if (resultList == null || resultList.size <= 0) {
            return
        }
        val results: MutableList<Any> = ArrayList()
        val size = when {
            resultList.size > 10 -> 10
            else -> resultList.size
        }
        for (i in 0 until size) {
            results.add(resultList[i])
        }
        // Does nothing when displayNoResultView hasn't created the no-result adapter yet.
        mNoResultAdapter?.setData(results)
    }

    /**
     * Also ends the pull-to-refresh animation, because this bind runs for both the top-contents
     * payload and the full GroupCategoryData payload.
     */
    private fun bindCategoryTopContents(contents: GroupCategoryContent?) {
        contents?.let {
            mAdapter?.setTopContents(it)
        }

        if (findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout) != null) {
            findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).isRefreshing = false
        }
    }

    /**
     * Looks for the entry whose group number, as a string, equals mCurrentGroupNo; for group "3",
     * an entry with grNumber 3 matches and its localized "CategoryMultiLang" name becomes the
     * title. Null entries are skipped.
     */
    private fun bindMainCategory3Contents(result: ContentsObserveData) {
        val resultList = result.data as ContentsMainCategoryDataList?
        // 예외처리
        if (resultList == null || resultList.size <= 0) {
            return
        }
        val contentsSize = resultList.size
        for (i in 0 until contentsSize) {
            if (resultList[i] == null) {
                continue
            }
            val contentGrNo = resultList[i].grNumber
            if (mCurrentGroupNo == contentGrNo.toString()) {
                mCurrentTitle = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", contentGrNo.toString(), resultList[i].grName)
            }
        }

        // The group code and list go to the adapter even when no entry matched, in which case the
        // title keeps its previous value.
        mAdapter?.let {
            it.setGroupCode(mCurrentGroupNo)
            it.setGroupContents(resultList)
        }
    }

    private fun bindGroupCategoryContents() {
        mAdapter?.setGroupCategoryContents()
    }

    /**
     * Binding needs both dataInfo and a non-empty list; otherwise it falls back to
     * requestAPIGroupList. The best value list is fetched from the presenter using the group code
     * and dataInfo's contentsDir, and its return value is bound directly.
     */
    private fun bindBestSellerContents(result: ContentsObserveData) {
        val resultList = result.data as ContentsBestSellerGoodsList?
        val dataInfo = result.dataInfo

        // 예외처리
        if (dataInfo == null || resultList == null || resultList.size <= 0) {
            requestAPIGroupList()
        } else {
            mAdapter?.setBestSellerContents(resultList)
            val resultValueList = mDataPresenter.requestContentsBesetValueGoodsList(mCurrentGroupNo, dataInfo?.contentsDir)
            mAdapter?.setBestValueContents(resultValueList)
        }
    }

    /**
     * A null payload or a null best seller list triggers the group list fallback; a null best
     * value list is skipped with no fallback.
     */
    private fun bindBestSellerItems(items: SytadorBestSellerItems?) {
        items?.let { bestSellerItems ->

            val resultList = bestSellerItems.bestSellerItems
            val resultValueList = bestSellerItems.bestValueItems

            when (resultList) {
                null -> requestAPIGroupList()
                else -> mAdapter?.setBestSellerItems(resultList)

            }

            when (resultValueList) {
                null -> return@let
                else -> mAdapter?.setBestValueItems(resultValueList)
            }

        } ?: requestAPIGroupList()
    }

    /**
     * Stops both indicators; the null check guards the swipe layout lookup before its refresh flag
     * is cleared.
     */
    private fun stopLoadingViews() {
        if (findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout) != null) {
            findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).isRefreshing = false
        }
        showLoadingView(false)
    }

    private fun initViews() {
        // When the today list popup animation finishes, the bottom bar plays its cart animation.
        findViewById<TodayListView>(R.id.today_list_view).setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {}
            override fun onAnimationEnd() {
                findViewById<BottomNavigationView>(R.id.bottom_view).onCartAnim()
            }
        })
        findViewById<HomeSideMenuView>(R.id.leftMenu).setDrawerLayout(findViewById<SideDrawerLayout>(R.id.drawerLayout))

        findViewById<MainSearchHeaderView>(R.id.header_layout).loadSearchBoxAD()
        // The header's side menu button opens the left drawer from the start edge.
        findViewById<MainSearchHeaderView>(R.id.header_layout).sideMenuBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (findViewById<SideDrawerLayout>(R.id.drawerLayout) != null) {
                    findViewById<SideDrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
                }
            }
        })

        findViewById<BottomNavigationView>(R.id.bottom_view).shareButtonActivate(true)
        findViewById<BottomNavigationView>(R.id.bottom_view).qooboButtonActivate(true)
        findViewById<BottomNavigationView>(R.id.bottom_view).setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun startLive10Story() {}

            override fun goBack() {
                onBackPressed()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@GroupCategoryActivity)
            }

            override fun openTodayList() {
                // Toggles the today drawer; before opening, the list is rebuilt and pointed at the
                // cart button's position for its popup animation.
                if (!findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).isDrawerOpen(findViewById<TodayListView>(R.id.today_list_view))) {
                    findViewById<TodayListView>(R.id.today_list_view).initTodayList()
                    findViewById<TodayListView>(R.id.today_list_view).setCartPopupTarget(findViewById<BottomNavigationView>(R.id.bottom_view).cartPosition)
                    findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).openDrawer(findViewById<TodayListView>(R.id.today_list_view))
                } else {
                    findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
                }
            }

            override fun share() {
                searchGroupShare()
            }

            override fun closeSideMenu() {
                findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
            }

            override fun prepareToOpenQoobo() {
                findViewById<BottomNavigationView>(R.id.bottom_view).showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(applicationContext))
            }
        })

        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setColorSchemeColors(resources.getColor(R.color.theme_color))
        // pull to refresh reloads the group contents
        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setOnRefreshListener { requestContents() }

        // Two spans, vertical, not reversed; the adapter gets this same manager in onCreate.
        mGridLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)

        findViewById<ObservableRecyclerView>(R.id.recycler_view).layoutManager = mGridLayoutManager
        findViewById<ObservableRecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // At the very end of the list the scroll-top button is hidden. Otherwise it is visible
            // once the accumulated scroll reaches the list height: with height 1600, scrolling
            // down 1700 shows it, and scrolling back up 200 gives 1500, which hides it.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mScrollPointer += dy
                if (recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent() >= recyclerView.computeVerticalScrollRange()) {
                    findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.GONE
                } else {
                    if (mScrollPointer >= recyclerView.height) {
                        findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.VISIBLE
                    } else if (mScrollPointer < recyclerView.height) {
                        findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.GONE
                    }
                }
            }
        })

        findViewById<ImageButton>(R.id.scroll_top_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Stopping any fling first keeps it from carrying on after the jump; the pointer
                // is reset so the button's visibility logic starts again from the top.
                findViewById<ObservableRecyclerView>(R.id.recycler_view).stopScroll()
                findViewById<ObservableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
                mScrollPointer = 0f
            }
        })
    }

    /**
     * The controller drives the header, the bottom bar and the scroll-top button from the
     * recycler's scroll callbacks.
     */
    private fun initViewController() {
        mViewController = HideShowScrollController(findViewById(R.id.recycler_view),
                findViewById(R.id.header_layout),
                findViewById<BottomNavigationView>(R.id.bottom_view))
        mViewController.addBottomOptionView(findViewById<ImageButton>(R.id.scroll_top_button))
        findViewById<ObservableRecyclerView>(R.id.recycler_view).setScrollViewCallbacks(mViewController)
    }

    /**
     * Cancels pending presenter requests, lets the bottom bar and today list release their views,
     * and stops the adapter's brand style ticker before the superclass tears down.
     */
    override fun onDestroy() {
        if (::mDataPresenter.isInitialized) {
            mDataPresenter.cancelRequests()
        }
        if (findViewById<BottomNavigationView>(R.id.bottom_view) != null) {
            findViewById<BottomNavigationView>(R.id.bottom_view).onDestroyView()
        }
        findViewById<TodayListView>(R.id.today_list_view).destroyView()

        mAdapter?.onTickStopInBrandStyle()

        super.onDestroy()
    }

    override fun onPause() {
        // Saves a screenshot of the screen each time it is paused.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
        super.onPause()
    }

    override fun onResume() {
        if (findViewById<BottomNavigationView>(R.id.bottom_view) != null) {
            findViewById<BottomNavigationView>(R.id.bottom_view).refreshTodayView()
        }
        // A language change made elsewhere restarts this screen through onChangedLanguage.
        if (mCurrentLanguage != LanguageDataHelper.getInstance().langCodeForWeb) {
            onChangedLanguage()
        }

        // Resumes the ticker that onDestroy stops.
        mAdapter?.onTickResumeInBrandStyle()

        super.onResume()
    }

    /**
     * Back closes the left drawer first, then the today drawer, and finishes the screen only when
     * neither is open.
     */
    override fun onBackPressed() {
        if (findViewById<SideDrawerLayout>(R.id.drawerLayout) != null) {
            if (findViewById<SideDrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START)) {
                findViewById<SideDrawerLayout>(R.id.drawerLayout).closeDrawers()
                return
            }
        }
        if (findViewById<TodayDrawerLayout>(R.id.today_drawer_layout) != null) {
            if (findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).isDrawerOpen(findViewById<TodayListView>(R.id.today_list_view))) {
                findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
                return
            }
        }
        finish()
    }

    override fun getPageUri(): String {
        val builder = StringBuilder()
        builder.append("qoo10://searchcategorygroup").append("?")
        builder.append("group_code=").append(mCurrentGroupNo)
        builder.append("&title=").append(Uri.encode(pageTitle.trim { it <= ' ' }, "UTF-8"))
        return builder.toString()
    }

    override fun getPageContainer(): View {
        return findViewById<SideDrawerLayout>(R.id.drawerLayout)
    }

    /**
     * Maps both null and empty titles to "" so callers never get null.
     */
    override fun getPageTitle(): String {
        return if (TextUtils.isEmpty(mCurrentTitle)) "" else mCurrentTitle!!
    }

    /**
     * Builds four-slot code and name arrays: slot 0 holds this group, slot 1 the chosen category,
     * and slots 2 and 3 stay empty. They travel to SearchCategoryActivity as the "searchHistory"
     * extra.
     */
    override fun moveDownCategory(categoryCode: String, categoryName: String, originCategoryName: String?) {
        val codeArray = arrayOf("", "", "", "")
        val nameArray = arrayOf("", "", "", "")
        codeArray[0] = mCurrentGroupNo ?: ""
        nameArray[0] = mCurrentTitle ?: ""
        nameArray[1] = categoryName ?: ""
        codeArray[1] = categoryCode ?: ""
        val searchInfo = SearchInfo(codeArray, nameArray)
        searchInfo.originalCategoryName = originCategoryName
        val intent = Intent(applicationContext, SearchCategoryActivity::class.java)
        intent.putExtra("searchHistory", searchInfo)
        startActivity(intent)
    }

    /**
     * A keyword search result opens total search and closes this screen; a picked image goes on to
     * the crop screen. A null data intent or a result other than OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            // 키워드 검색 결과
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                val bundle = data.extras
                startSearchTotalActivity(bundle?.getString("keyword"), true)
                finish()
            } else if (requestCode == ImageSearchActivity.REQUEST_PICK_IMAGE) {
                startImageCropActivity(data, true)
            }
        }
    }

    /**
     * Shares the group page URL with g set to the group code, or "0" when there is none. Affiliate
     * users get a jaehuid parameter unless the URL already has one.
     */
    private fun searchGroupShare() {
        val groupPosition = mCurrentGroupNo ?: "0"

        val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
        var urlTemp = "$webSiteUrl/gmkt.inc/Mobile/Category/Group.aspx?"
        urlTemp += "g=$groupPosition"

        val loginManager = PreferenceLoginManager.getInstance(applicationContext)
        val loginData = loginManager.loginInfoValue

        var url = urlTemp
        if (loginData != null && loginData.isAffiliateUser) {
            if (!url.contains("jaehuid")) {
                // urlTemp always contains "?", so the separator here is always "&".
                val tag = if (url.contains("?")) "&" else "?"
                url = url + tag + "jaehuid" + "=" + loginData.openAffiliateCode
            }
        }

        var image: String? = null
        image = mAdapter?.getFirstItemImageUrl()

        // Uses the first item's image when the adapter returns one, and otherwise the app's share
        // logo.
        image = if (TextUtils.isEmpty(image)) AppUtils.getShareImageLogoUrl(applicationContext) else image
        val data = JsonObject()
        data.addProperty("url", url)
        data.addProperty("title", resources.getString(R.string.qoo10_name) + " '" + mCurrentTitle + "' " + resources.getString(R.string.menu_category))
        data.addProperty("image", image)

        val shareIntent = Intent(applicationContext, ShareActivity::class.java)
        shareIntent.putExtra("type", 1)
        shareIntent.putExtra("data", data.toString())
        startActivity(shareIntent)
    }

    /**
     * Records this page's URI as a search-category referer, then either stores the current
     * tracking pair or resets it to code "581" and the group code.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.SEARCHCATEGORY, pageUri)
        if (setTrackingData) {
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            mTrackingCode = "581"
            mTrackingValue = mCurrentGroupNo ?: ""
        }
    }

    /**
     * Ignores notifications from any other Observable.
     */
    override fun update(observable: Observable, data: Any) {
        if (observable is GroupCategoryDataPresenter) {
            if (data is GroupCategoryContent) {
                bindCategoryTopContents(data)
            } else if (data is ContentsBestSellerGoodsList) {
                bindGroupListContents(data)
            } else if (data is ContentsObserveData) {
                when {
                    // ContentsObserveData payloads are told apart by the presenter's request
                    // codes; the loading-dialog code only stops the indicators.
                    data.requestCode == mDataPresenter.REQUEST_MAIN_CATEGORY3 -> bindMainCategory3Contents(data)
                    data.requestCode == mDataPresenter.REQUEST_BESTSELLER_LIST -> bindBestSellerContents(data)
                    data.requestCode == mDataPresenter.REQUEST_BESTSELLER_10 -> bindBestSeller10Contents(data)
                    data.requestCode == mDataPresenter.REQUEST_LOADING_DIALOG -> stopLoadingViews()
                }
            } else if (data is GroupCategoryData) {
                // Full payload: binds top contents, best sellers, group category contents and main
                // categories in that order, then rebuilds the adapter's index map last so it
                // covers every section.
                stopLoadingViews()

                if (mAdapter != null) {
                    bindCategoryTopContents(data.categoryTopContents)
                    bindBestSellerItems(data.bestSellerItems)
                    bindGroupCategoryContents()
                    bindMainCategory3Contents(data.mainCategory5)
                    mAdapter?.refreshIndexMap()
                }
            } else if (data is VolleyError || data is Exception) {
                stopLoadingViews()
                findViewById<RelativeLayout>(R.id.error_view).visibility = View.VISIBLE
                mAdapter?.let {
                    it.clearViewTypeList()
                    it.notifyDataSetChanged()
                }
            }
        }
    }

    private fun updateViewListener() {
        for (viewListener in mViewListeners) {
            viewListener.onUpdate()
        }
    }

    /**
     * Restarts with the same intent and no transition animation, so every section reloads in the
     * new language.
     */
    override fun onChangedLanguage() {
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Redraws all rows, refreshes the premium shop section and notifies every view listener so
     * prices reflect the new currency.
     */
    override fun onChangedCurrency() {
        mAdapter?.let {
            it.notifyDataSetChanged()
            it.refreshPremiumShop()
            updateViewListener()
        }
    }

    override fun moveUpCategory(step: Int) {

    }

    override fun onLogout() {

    }

    /**
     * A new ship-to nation can change the available contents, so the whole screen reloads.
     */
    override fun onChangedShipTo() {
        requestContents()
    }

    override fun onCurrencyChanged() {
        onChangedCurrency()
    }
}
