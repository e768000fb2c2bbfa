/*
 * Shows the results of an image search in a three-column grid, loading further pages on request
 * and switching to a no-result list with best-seller items when nothing matches. onCreate reads
 * the search info and the imagePV tracking code from the intent, wires the views, and registers
 * both the activity and the result adapter as observers of ImageSearchDataHelper before asking for
 * page 1. Responses come back through update(), which fills the side menu, sends tracking, and
 * either swaps in NoResultAdapter or shows the error view on a VolleyError. apiPageNumber is
 * shared state: the "more" listener increments it and pull-to-refresh resets it to 1. onDestroy
 * cancels pending requests and detaches every observer.
 */
package net.sytador.common.shopping.search.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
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
import net.sytador.common.jsonentity.ImageSearchItems
import net.sytador.common.shopping.activities.SearchActivity
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.search.ImageSearchDataHelper
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.adapter.ImageSearchResultAdapter
import net.sytador.common.shopping.search.adapter.NoResultAdapter
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.sidemenu.view.ImageSearchSideView
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.ImageSearchLogManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.MainSearchHeaderView
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.common.views.TodayDrawerLayout
import net.sytador.common.views.itemdecoration.ImageResultDecoration

class ImageSearchResultActivity : EventBusActivity(), Observer, Searches, PageWritable, SearchSideMenuListener {

    /**
     * Three spans, vertical. The same instance is set on the recycler view in init() and passed to
     * the result adapter, so both work with one span layout.
     */
    private val mGridLayoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
    /**
     * Observable source of results; every response or error reaches update() and the adapter
     * through the observer list.
     */
    private val mDataHelper = ImageSearchDataHelper(this)

    private var mViewController: HideShowScrollController? = null
    private var mAdapter: ImageSearchResultAdapter? = null
    private var mNoResultAdapter: NoResultAdapter? = null
    private var mCurrentSearch: SearchInfo? = null
    /**
     * Running sum of vertical scroll deltas since the last jump to the top. It goes down when
     * scrolling up and is compared with the recycler view's height to decide whether the
     * scroll-top button shows.
     */
    private var mScrollPointer: Float = 0.toFloat()
    /**
     * Default tracking code, replaced in onCreate by the intent extra or by the value stored in
     * the search info.
     */
    private var imagePV: String? = "2343"

    /**
     * Page requested next: 1 at start, incremented by each "more" click and reset to 1 by
     * pull-to-refresh.
     */
    internal var apiPageNumber = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_search_result)

        findViewById<View>(R.id.search_filter_view_by_items).visibility = View.GONE
        // The "searchHistory" extra is required. Missing extras throw here, and later code
        // dereferences mCurrentSearch with !! on the assumption that it is set.
        mCurrentSearch = intent.extras!!.getParcelable("searchHistory")

        // A non-empty "imagePV" extra overrides the default code.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("imagePV"))) {
            imagePV = intent.getStringExtra("imagePV")
        }

        // The search info's own value wins when present; otherwise it is stamped with the current
        // one. Example: extra "X" with an empty value in the search gives "X" for both, while a
        // search carrying "Y" makes imagePV "Y" whatever the extra says.
        if (TextUtils.isEmpty(mCurrentSearch!!.imagePV)) {
            mCurrentSearch!!.imagePV = imagePV
        } else {
            imagePV = mCurrentSearch!!.imagePV
        }

        // init() sets the layout manager and listeners on the recycler view; initViewController()
        // then attaches scroll callbacks to the same views.
        init()
        initViewController()

        mDataHelper.addObserver(this)

        // The title is computed once here and handed to the adapter; it is not recomputed when new
        // pages arrive.
        val title = getPageTitle(mCurrentSearch!!.getKeyword(), mCurrentSearch!!.categoryName)
        val eventListener = object : SearchListener() {
            // contentsViewType is ignored; any "more" click just asks for the following page.
            override fun onMoreClick(view: View?, contentsViewType: Int) {
                apiPageNumber++
                requestImageSearchList(apiPageNumber)
            }
        }
        // imageUrl is asserted non-null, so a search without an image URL fails here.
        mAdapter = ImageSearchResultAdapter(title, mCurrentSearch!!.imageUrl!!, mGridLayoutManager, eventListener)
        (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).adapter = mAdapter
        // The adapter gets the same notifications as update(), so it sees each page the helper
        // delivers.
        mDataHelper.addObserver(mAdapter)

        // Inherited tracking fields, also read and reset by recodeReferer().
        mTrackingCode = imagePV!!
        mTrackingValue = mCurrentSearch!!.imageUrl!!
        // Issued only after both observers are registered, so the first response is not missed.
        requestImageSearchList(apiPageNumber)

        (findViewById<View>(R.id.bottom_view) as BottomNavigationView).setPageUri(getPageUri())

        ImageSearchLogManager.getInstance(applicationContext).putUri(getPageUri())
    }

    /**
     * One-time wiring of the drawers, header, bottom bar, pull-to-refresh, recycler view and
     * scroll-top button. It must run after setContentView, since each step looks views up by id.
     */
    private fun init() {
        // Starts hidden; requestImageSearchList shows it and update() hides it again.
        findViewById<View>(R.id.loading_layout).visibility = View.GONE

        val leftMenuView = findViewById<View>(R.id.left_menu) as ImageSearchSideView
        val drawerLayout = findViewById<View>(R.id.drawer_layout) as SideDrawerLayout
        leftMenuView.setDrawerLayout(drawerLayout)

        val todayListView = findViewById<View>(R.id.today_list_view) as TodayListView
        // When the today list's popup animation finishes, the bottom bar plays its cart animation.
        todayListView.setPopupListener(object: AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {

            }

            override fun onAnimationEnd() {
                val bottomView = findViewById<View>(R.id.bottom_view) as BottomNavigationView
                bottomView.onCartAnim()
            }
        })

        (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).loadSearchBoxAD()
        (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).sideMenuBtn.setOnClickListener(View.OnClickListener {
            // The drawer lookup is null-checked before it is opened.
            if (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout? != null) {
                (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout).openDrawer(Gravity.START)
            }
        })

        (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).getmSearchEdit().onFocusChangeListener = View.OnFocusChangeListener { _, b ->
            if (b) {
                (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).getmSearchEdit().clearFocus()
                // Focusing the header's search field immediately drops focus and opens
                // SearchActivity instead, passing the typed text as a hint. The chosen keyword
                // comes back in onActivityResult under SEARCH_REQUEST_CODE.
                val intent = Intent(applicationContext, SearchActivity::class.java)
                intent.putExtra("hint", (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).getmSearchEdit().text.toString())
                // Sends the fixed default code rather than the imagePV field.
                intent.putExtra("imagePV", "2343")
                startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE)

            }
        }

        val bottomNavigationView = findViewById<View>(R.id.bottom_view) as BottomNavigationView
        // The share button is turned off here, although the share() callback below is still wired
        // to searchCategoryShare().
        bottomNavigationView.shareButtonActivate(false)
        bottomNavigationView.qooboButtonActivate(true)
        bottomNavigationView.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun goBack() {
                this@ImageSearchResultActivity.onBackPressed()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@ImageSearchResultActivity)
            }

            override fun share() {
                searchCategoryShare()
            }

            override fun startLive10Story() {

            }

            override fun openTodayList() {
                openTodayListView()
            }

            override fun closeSideMenu() {
                val todayDrawerLayout = findViewById<View>(R.id.today_drawer_layout) as TodayDrawerLayout?
                todayDrawerLayout?.closeDrawers()
            }

            override fun prepareToOpenQoobo() {
                val bottomNavigationView = findViewById<View>(R.id.bottom_view) as BottomNavigationView
                // The popup is shown for the first ship-to nation read from app settings.
                val nationCode = AppUtils.getFirstShipToNation(this@ImageSearchResultActivity.applicationContext)
                bottomNavigationView.showQooboPopupWithShipTo(nationCode)
            }
        })

        // Tracking parameters are the fixed default code and an empty value.
        bottomNavigationView.setQooboTrackingParam("2343", "")

        // The theme colour is applied to the refresh spinner only when the target nation set does
        // not contain QB.
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            (findViewById<View>(R.id.swipe_refresh_layout) as SwipeLayoutView).setColorSchemeColors(resources.getColor(R.color.theme_color))
        }
        (findViewById<View>(R.id.swipe_refresh_layout) as SwipeLayoutView).setOnRefreshListener {
            // A refresh restarts at page 1. The spinner is cleared after 500 ms whether or not the
            // response has arrived; the loading layout tracks the request itself.
            apiPageNumber = 1
            requestImageSearchList(apiPageNumber)
            (findViewById<View>(R.id.swipe_refresh_layout) as SwipeLayoutView).postDelayed(
                    {
                        (findViewById<View>(R.id.swipe_refresh_layout) as SwipeLayoutView).isRefreshing = false
                    }, 500)
        }

        (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).layoutManager = mGridLayoutManager
        (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).addItemDecoration(ImageResultDecoration())
        (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Three cases follow. At the end of the list the button hides. Otherwise it shows
                // once the summed scroll reaches one view height, and hides below that. Example:
                // with a height of 1000, scrolling 1200 mid-list shows it and scrolling back to
                // 400 hides it.
                mScrollPointer += dy.toFloat()

                if ((findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).computeVerticalScrollOffset() + (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).computeVerticalScrollExtent() >= (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).computeVerticalScrollRange()) {
                    (findViewById<View>(R.id.scroll_top_button) as ImageButton).visibility = View.GONE
                } else if (mScrollPointer >= (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).height) {
                    (findViewById<View>(R.id.scroll_top_button) as ImageButton).visibility = View.VISIBLE
                } else if (mScrollPointer < (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).height) {
                    (findViewById<View>(R.id.scroll_top_button) as ImageButton).visibility = View.GONE
                }
            }
        })

        (findViewById<View>(R.id.scroll_top_button) as ImageButton).setOnClickListener {
            (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).stopScroll()
            (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).scrollToPosition(0)
            // Kept in step with the jump to position 0 so the button's threshold starts over.
            mScrollPointer = 0f
        }
    }

    /**
     * Toggles the today list. Before opening, it reloads the list and points its cart popup at the
     * bottom bar's cart position.
     */
    private fun openTodayListView() {
        val todayDrawerLayout = findViewById<View>(R.id.today_drawer_layout) as TodayDrawerLayout
        if (todayDrawerLayout.isDrawerOpen(findViewById<View>(R.id.today_list_view))) {
            todayDrawerLayout.closeDrawers()
        } else {
            var todayListView = findViewById<View>(R.id.today_list_view) as TodayListView?
            todayListView!!.initTodayList()
            todayListView = findViewById<View>(R.id.today_list_view) as TodayListView?
            todayListView!!.setCartPopupTarget((findViewById<View>(R.id.bottom_view) as BottomNavigationView).cartPosition)
            todayDrawerLayout.openDrawer(findViewById<View>(R.id.today_list_view))
        }
    }

    private fun initViewController() {
        // The controller gets the recycler view, header and bottom bar, plus the scroll-top button
        // as an extra bottom view. It is then registered as the recycler's scroll callbacks and
        // shared with the today drawer.
        mViewController = HideShowScrollController(findViewById<View>(R.id.recycler_view) as ObservableRecyclerView,
                findViewById<View>(R.id.header_layout) as MainSearchHeaderView,
                findViewById<View>(R.id.bottom_view) as BottomNavigationView)

        mViewController!!.addBottomOptionView(findViewById<View>(R.id.scroll_top_button) as ImageButton)
        (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).setScrollViewCallbacks(mViewController)
        (findViewById<View>(R.id.today_drawer_layout) as TodayDrawerLayout).setViewController(mViewController)
    }

    /**
     * Builds share text, URL and logo as JSON and opens ShareActivity. Example: keyword "shoes"
     * gives text "'shoes' " followed by the image string; with no keyword, the text starts with a
     * space that is trimmed when the title is built.
     */
    private fun searchCategoryShare() {
        var shareText = ""
        if (!TextUtils.isEmpty(mCurrentSearch!!.getKeyword())) {
            shareText = String.format("'%s'", mCurrentSearch!!.getKeyword())
        }

        shareText = shareText + " " + resources.getString(R.string.image)

        val appInfoData = AppInitializer.sApplicationInfo
        // The base URL already contains "?", so the affiliate parameter below is joined with "&",
        // giving "...Group.aspx?&jaehuid=code".
        var sharedUrl = appInfoData.webSiteUrl + "/gmkt.inc/Mobile/Category/Group.aspx?"

        val preferenceLoginManager = PreferenceLoginManager.getInstance(applicationContext)
        val loginInfoData = preferenceLoginManager.loginInfoValue
        if (loginInfoData != null && loginInfoData.isAffiliateUser) {
            // Only affiliate users get the code, and it is added at most once.
            if (!sharedUrl.contains("jaehuid")) {
                sharedUrl += (if (sharedUrl.contains("?")) "&" else "?") + "jaehuid" + "=" + loginInfoData.openAffiliateCode
            }
        }

        val shareData = JsonObject()
        shareData.addProperty("url", sharedUrl)
        // Title is the app name, the trimmed share text and the search string, separated by
        // spaces; the trim drops leading and trailing whitespace and control characters.
        shareData.addProperty("title", "${(resources.getString(R.string.qoo10_name) + " ${shareText.trim { it <= ' ' }} ${resources.getString(R.string.search)}")}")
        shareData.addProperty("image", AppUtils.getShareImageLogoUrl(applicationContext))

        val intent = Intent(applicationContext, ShareActivity::class.java)
        // ShareActivity receives share type 1 and the JSON as a string.
        intent.putExtra("type", 1)
        intent.putExtra("data", shareData.toString())
        startActivity(intent)
    }

    /**
     * The no-result adapter is created once, on the first empty response, from the current keyword
     * and image URL, and is then reused. Each call swaps it onto the recycler view in place of the
     * result adapter.
     */
    private fun displayNoResultView() {
        if (mNoResultAdapter == null) {
            mNoResultAdapter = NoResultAdapter(this, mCurrentSearch!!.getKeyword())
            mNoResultAdapter!!.setImageUrl(mCurrentSearch!!.imageUrl)
        }
        (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).adapter = mNoResultAdapter
    }

    /**
     * Shows the loading layout and forwards the page number and current search to the helper; the
     * outcome arrives later in update().
     */
    internal fun requestImageSearchList(apiPageNumber: Int) {
        findViewById<View>(R.id.loading_layout).visibility = View.VISIBLE
        mDataHelper.requestImageSearchList(apiPageNumber, mCurrentSearch!!)
    }

    /**
     * Handles every notification from the data helper. The loading layout is hidden whatever the
     * result.
     */
    override fun update(observable: Observable?, data: Any?) {
        if (observable is ImageSearchDataHelper) {
            findViewById<View>(R.id.loading_layout).visibility = View.GONE

            if (data is ImageSearchItems) {
                val resultItems = data.searchItems
                // The side menu and tracking are updated only when the response carries page info.
                // Only the first category result feeds the menu.
                if (resultItems.pageInfo != null && (findViewById<View>(R.id.left_menu) as ImageSearchSideView?) != null) {
                    if (resultItems.arrayOfCategorySearchResult != null && resultItems.arrayOfCategorySearchResult.size > 0) {
                        (findViewById<View>(R.id.left_menu) as ImageSearchSideView).setCategoryData(resultItems.arrayOfCategorySearchResult[0])
                    }
                    (findViewById<View>(R.id.left_menu) as ImageSearchSideView).setTitleText(getPageTitle(mCurrentSearch!!.getKeyword(), mCurrentSearch!!.categoryName), !TextUtils.isEmpty(mCurrentSearch!!.getKeyword()))

                    val pageInfo = resultItems.pageInfo
                    // The total size is sent as the result count, once per response with page
                    // info, including each further page.
                    requestTrackingAPI(pageInfo.totalSize)
                }

                // A missing or empty image list switches to the no-result view and fills it with
                // the best-seller items from the same response. displayNoResultView has just
                // created the adapter, so the null check below always passes.
                if (resultItems.imageResult == null || resultItems.imageResult.size == 0) {
                    displayNoResultView()

                    val bestSellerItems = data.bestSellerItems
                    if (mNoResultAdapter != null) {
                        mNoResultAdapter!!.setData(bestSellerItems)
                    }
                }

            } else if (data is VolleyError) {
                (findViewById<View>(R.id.error_view) as RelativeLayout).visibility = View.VISIBLE

                // On a network error, the error view is shown and both adapters are emptied,
                // whichever one is attached.
                if (mAdapter != null) {
                    mAdapter!!.clearViewTypeList()
                    mAdapter!!.notifyDataSetChanged()
                }

                if (mNoResultAdapter != null) {
                    mNoResultAdapter!!.clearRecyclerView()
                }
            }
        }
    }


    override fun moveUpCategory(step: Int) {
        // 이미지 검색 결과엔 상위 카테고리 이동 X
    }

    /**
     * Closes the side drawer if open, then starts a new instance of this activity for the chosen
     * subcategory, keeping the same image URL. The current page is not finished, so back returns
     * to it.
     */
    override fun moveDownCategory(categoryCode: String, categoryName: String, originCategoryName: String?) {
        if ((findViewById<View>(R.id.drawer_layout) as SideDrawerLayout?) != null && (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout).isDrawerOpen(Gravity.START)) {
            (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout).closeDrawer(Gravity.START)
        }

        if (mCurrentSearch != null) {
            val searchInfo = mCurrentSearch!!.getSearchRestoreData("qoo10h://searchimage?")
            searchInfo.setCategoryCode(categoryCode!!, categoryName!!)
            searchInfo.imageUrl = mCurrentSearch!!.imageUrl
            searchInfo.originalCategoryName = originCategoryName

            val intent = Intent(applicationContext, ImageSearchResultActivity::class.java)
            intent.putExtra("searchHistory", searchInfo)
            startActivity(intent)
        }
    }

    /**
     * Results without data are ignored. A keyword from SearchActivity starts the text search; a
     * picked image goes to the crop flow. Both calls pass true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null)
            return

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                startSearchTotalActivity(data.extras!!.getString("keyword"), true)
            } else if (requestCode == ImageSearchActivity.REQUEST_PICK_IMAGE) {
                startImageCropActivity(data, true)
            }
        }
    }

    private fun requestTrackingAPI(resultCount: String) {
        // Logs the page view with the inherited previous page number and value, then stores
        // imagePV and the image URL as the current tracking data.
        WriteAccessLogger.requestTrackingAPI(this, imagePV, mCurrentSearch!!.imageUrl, mBeforePageNo, mBeforePageValue, "", resultCount)
        PreferenceManager.getInstance(applicationContext).setTrackingData(imagePV, mCurrentSearch!!.imageUrl)
    }

    override fun onPause() {
        super.onPause()
        // A screenshot of this page is saved each time it pauses.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending requests are cancelled and all observers removed, so no response reaches this
        // activity or its adapter after destruction.
        mDataHelper.cancelRequests()
        mDataHelper.deleteObservers()
        val bottomNavigationView = findViewById<View>(R.id.bottom_view) as BottomNavigationView?
        bottomNavigationView?.onDestroyView()
        val todayListView = findViewById<View>(R.id.today_list_view) as TodayListView?
        todayListView?.destroyView()
    }

    override fun getPageUri(): String {
        return mCurrentSearch!!.getUri("qoo10://searchimage?")
    }

    override fun getPageContainer(): View {
        return findViewById<View>(R.id.drawer_layout) as SideDrawerLayout
    }

    /**
     * The helper already quotes a keyword, so only a category-only title is quoted here. Examples:
     * keyword "bag" gives "'bag'" plus the image search string; no keyword with categories
     * ["A","B"] gives "'B'" plus that string.
     */
    override fun getPageTitle(): String {
        val textFormatStr = "'%s'"
        var searchText = getPageTitle(mCurrentSearch!!.getKeyword(), mCurrentSearch!!.categoryName)

        if (!TextUtils.isEmpty(searchText) && TextUtils.isEmpty(mCurrentSearch!!.getKeyword())) {
            searchText = String.format(textFormatStr, searchText)
        }

        return searchText + resources.getString(R.string.image_search)
    }

    /**
     * A non-empty keyword is returned in single quotes. Otherwise the last non-empty entry of
     * titles is returned, or "" when there is none or titles is null.
     */
    private fun getPageTitle(keyword: String?, titles: Array<String>?): String {
        var searchText = ""
        if (!TextUtils.isEmpty(keyword)) {
            searchText = String.format("'%s'", keyword)
        } else {
            if (titles != null) {
                for (text in titles) {
                    if (!TextUtils.isEmpty(text))
                        searchText = text
                }
            }
        }

        return searchText
    }

    /**
     * Records this page as the referer. With true, the current tracking fields are stored; with
     * false, they are reset to imagePV and the image URL.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.SEARCHIMAGE, getPageUri())
        if (setTrackingData) {
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            mTrackingCode = imagePV!!
            mTrackingValue = mCurrentSearch!!.imageUrl!!
        }
    }

    override fun onResume() {
        // The bottom bar's today view is refreshed before super.onResume runs.
        val bottomNavigationView = findViewById<View>(R.id.bottom_view) as BottomNavigationView?
        bottomNavigationView?.refreshTodayView()
        super.onResume()
    }

    override fun onBackPressed() {
        // Back first closes a drawer open at START, then the today list, and only then leaves the
        // page.
        if ((findViewById<View>(R.id.drawer_layout) as SideDrawerLayout?) != null && (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout).isDrawerOpen(Gravity.START)) {
            (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout).closeDrawers()
        } else if ((findViewById<View>(R.id.today_drawer_layout) as TodayDrawerLayout?) != null && (findViewById<View>(R.id.today_drawer_layout) as TodayDrawerLayout).isDrawerOpen(findViewById(R.id.today_list_view))) {
            (findViewById<View>(R.id.today_drawer_layout) as TodayDrawerLayout).closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    override fun onLogout() {

    }

    override fun onChangedLanguage() {
        // 언어가 변경된 경우
        startActivity(intent) // 재시작
        overridePendingTransition(0, 0) // 애니메이션 없에기
        finish()
    }

    override fun onChangedCurrency() {
        // Currency, ship-to and currency-change hooks all just rebind the result adapter's rows;
        // the no-result adapter is not refreshed.
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onChangedShipTo() {
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onCurrencyChanged() {
        if (mAdapter != null) {
            mAdapter!!.notifyDataSetChanged()
        }
    }
}
