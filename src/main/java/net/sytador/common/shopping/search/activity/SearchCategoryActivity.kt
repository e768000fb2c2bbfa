/*
 * Runs a category search results screen. It builds a SearchInfo from the launching intent, sets up
 * a six-column grid with its adapter, scroll listeners and two pinned filter bars, then asks
 * SearchCategoryDataPresenter for items, brands, shops, image classes, promotions and hot
 * keywords. Most results come back through the Observer update callback, which sends each data
 * type to a bind method that fills SearchCategoryAdapter. The bind method then picks a scroll
 * target from one-shot flags such as isRefresh, isSortChanged and isShipChanged. Filter, sort,
 * ship and location dialogs edit mCurrentSearchByItems or mCurrentSearchByBrands and reload
 * through requestSearchItems9Contents(true) or requestCategoryShop. When an image classification
 * is passed in, item results and image results wait in bindOrderData until both have arrived and
 * are then bound together.
 */
package net.sytador.common.shopping.search.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import java.util.ArrayList
import java.util.HashMap
import java.util.Observer
import net.sytador.common.R
import net.sytador.common.activitys.CommMainBaseActivity
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.ImageCalssficationInfo
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.search.HistoryTagType
import net.sytador.common.shopping.search.SearchCategoryDataPresenter
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchFilterDialog
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchInfoByBrands
import net.sytador.common.shopping.search.SearchLocationDialog
import net.sytador.common.shopping.search.SearchSellerCountryDialog
import net.sytador.common.shopping.search.SearchShippingDialog
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.view.PriceWindowHelper
import net.sytador.common.shopping.search.view.SortDialog
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppLocationManager
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingDialog
import net.sytador.qlibrary.speechtotext.SpeechPopup
import android.Manifest
import android.graphics.Rect
import android.view.View
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.permission.PermissionUtils
import net.sytador.common.views.MainSearchHeaderView
import net.sytador.qlibrary.speechtotext.SpeechConstant
import net.sytador.qlibrary.speechtotext.SpeechEventListener
import net.sytador.qlibrary.utils.PreferenceUtils
import net.sytador.qlibrary.utils.UriHelper
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.nineoldandroids.view.ViewHelper
import net.sytador.common.shopping.main.HideShowControlListener
import net.sytador.common.shopping.main.RecyclerBottomOnScrollListener
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.view.SearchFilterByBrandsView
import net.sytador.common.shopping.search.view.SearchFilterView
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.ShipToToolTipView
import net.sytador.common.views.TodayDrawerLayout
import net.sytador.common.views.observablescrollview.ScrollState
import net.sytador.common.jsonentity.CategoryByBrandResult
import net.sytador.common.jsonentity.CategoryTopContents
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.CategoryShopData
import net.sytador.common.jsonentity.CategoryTotalResult
import net.sytador.common.utils.CrashlyticsUtil
import android.content.DialogInterface
import android.widget.FrameLayout
import androidx.core.view.GravityCompat
import net.sytador.common.jsonentity.BrandAvenueInfo
import net.sytador.common.jsonentity.CategoryImageResult
import net.sytador.common.jsonentity.GroupDataList
import net.sytador.common.shopping.search.ContentsObserveData
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.CategoryBrandDrawerLayout
import net.sytador.common.views.QDrawerLayout
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.qlibrary.contents.ContentsLoadData
import android.widget.RelativeLayout
import com.android.volley.VolleyError
import com.google.gson.JsonObject
import net.sytador.common.crop.ImageCropActivity
import net.sytador.common.crop.ImageSearchActivity
import net.sytador.common.jsonentity.CategorySearchResultData
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.utils.managers.PreferenceLoginManager
import java.util.Observable
import android.graphics.Point
import net.sytador.common.utils.FilterDeliveryUtil
import android.view.WindowManager
import java.util.Locale
import net.sytador.common.newweb.CommWebViewHolder
import android.view.Gravity
import net.sytador.common.activitys.IntroBannerActivity
import net.sytador.common.jsonentity.SearchLayerData
import net.sytador.common.shopping.search.FilterViewStateData
import net.sytador.common.shopping.search.view.BrandListView
import net.sytador.common.shopping.search.view.CategorySearchDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.location.Location
import java.util.concurrent.TimeUnit
import net.sytador.common.shopping.search.SearchItemDecoration
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import rx.Subscriber

/**
 * Implements the Searches, SearchFilter and SearchSideMenuListener callbacks that the adapter,
 * filter bars and side menu call back into. It also implements java.util.Observer, so
 * SearchCategoryDataPresenter can push results and errors into update.
 */
class SearchCategoryActivity : EventBusActivity(), PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {

    /**
     * Counts scroll-state changes while the list cannot scroll further down. The third change at
     * the bottom (0 to 1, 1 to 2, then 2 > 1) fires drawMoreBtn on the items tab and resets the
     * count to 0.
     */
    private var bottomScrollStateCount = 0

    /**
     * Set by requestCategoryImageSearchAll. bindImageSearchContents appends the next image page
     * when this is true and replaces the list when it is false.
     */
    private var mIsMoreImage = false

    /**
     * Middle adapter position of the last bound item page, computed by setCenterItemPos from
     * mFirstItemPos and mEndItemPos.
     */
    private var mCenterItemPos = 0

    /**
     * Adapter position of the first item of the last bound page. It is set from
     * getItemStartPosition on page 1 and continues from mEndItemPos on later pages.
     */
    private var mFirstItemPos = 0

    /**
     * Adapter position of the last item of the last bound page. The next more page starts right
     * after it.
     */
    private var mEndItemPos = 0

    /**
     * One-shot flag set by changeGroup. The next items bind clears it and scrolls to the items
     * unless a filter other than ship-to is applied.
     */
    private var isSortChanged = false

    /**
     * One-shot flag set when location permission or GPS turns on. The next items bind clears it
     * and scrolls to the category shop filter row.
     */
    private var isPermissionChanged = false

    /**
     * Set by the ship from and ship to dialogs. The next items bind clears it and scrolls to
     * TAB_VIEW.
     */
    private var isShipChanged = false // Ship To값이 바뀜.

    private var isRemovedTag = false

    /**
     * Recomputed after every items bind, using isFilterAppliedWithoutShipTo(1) in the SG, US and
     * QB nations and isFilterApplied(1) elsewhere.
     */
    private var isAppliedFilter = false // update 전에 filter가 적용이 되어 있는가?

    /**
     * True while RecyclerBottomOnScrollListener reports the list at its bottom. While it is true,
     * the scroll-to-top button is shown or hidden from the scroll extent rather than from
     * mScrollPointer.
     */
    private var isBottom = false

    /**
     * True only for the one bind in which isAppliedFilter changed value.
     */
    private var isChangedFilter = false // filter가 초기화되거나 적용되었을 때 해당 포지션으로 이동하기 위한 값.

    /**
     * Set 500 ms after a pull-to-refresh. The next items bind scrolls to position 0 and clears it.
     */
    private var isRefresh = false

    /**
     * Set when location permission is requested or the GPS settings dialog is shown. onResume uses
     * it to check whether the user came back with location enabled.
     */
    private var isRequestPermission = false

    /**
     * Cleared on a network error and set again when a more page binds.
     */
    private var isConnect = true

    /**
     * Set when the keyword search dialog changes data. A filter request then goes to the area
     * variant, and the next bind scrolls to SEARCH_BOX and clears it.
     */
    private var isCategorySearch = false

    /**
     * True when the screen was opened with an image classification JSON. Item and image results
     * are then held back until both are present.
     */
    private var isClassification = false

    /**
     * Raw JSON of the ImageCalssficationInfo passed in the imageclassification extra; null or
     * empty when none was passed.
     */
    private var classificationJson: String? = null

    /**
     * Items page counter. It is incremented before each request, so a reset to 0 makes the next
     * request ask for page 1.
     */
    private var apiPageNumber = 0

    /**
     * Image result page counter. It starts at 1 for the request made in onCreate; later
     * new-keyword requests reset it to 0 and then increment it.
     */
    private var imageApiPageNumber = 1

    /**
     * The classification parsed from classificationJson in onCreate. refreshImageContents reuses
     * it on pull-to-refresh.
     */
    var imageItemInfo: ImageCalssficationInfo? = null

    /**
     * -1 until onCreate reads the selected position and tab from the extras.
     * -1 in both fields means no image tab is selected.
     */
    private var imageSelectedPosition = -1

    /**
     * Together with imageSelectedPosition, passed to mAdapter.setSelectedPosition to mark the
     * chosen image class.
     */
    private var imageSelectedTab = -1 //선택 탭

    /**
     * Created in initViews. It holds the filter option lists (brands, locations, ship from/to,
     * origin, classification) filled from the first page of item results.
     */
    private var mFilterData: SearchFilterData? = null

    private var shipToDialog: SearchShippingDialog? = null

    private var shipFromDialog: SearchShippingDialog? = null

    private var mSellerCountryDialog: SearchSellerCountryDialog? = null

    private var mLocationDialog: SearchLocationDialog? = null

    private var mPriceWindowHelper: PriceWindowHelper? = null

    private var speechPopup: SpeechPopup? = null

    /**
     * Holds the results of the two classification requests under the keys "9contents" and
     * "imagecontents". It exists only when isClassification was true in onCreate.
     */
    private var bindOrderData: HashMap<String, Any?>? = null

    var mDataPresenter: SearchCategoryDataPresenter? = null

    private var mGridLayoutManager: GridLayoutManager? = null

    /**
     * Keeps the header, bottom bar, both filter bars and the top button moving with the list
     * scroll.
     */
    private var mViewController: HideShowScrollController? = null

    //Location config data 가 이 변경되었다면 refresh 해야 함

    private var needToUpdateLocationData = false

    var mAdapter: SearchCategoryAdapter? = null

    private var mLoadingDialog: CommLoadingDialog? = null

    private var mSortDialog: SortDialog? = null

    internal var isPermissionGranted = false

    internal var isGPSEnabled = false

    /**
     * Built with this activity at field initialisation; initLocationManager calls init on it
     * before the first request.
     */
    internal var mAppLocationManager = AppLocationManager(this)

    private var mFilterDialog: SearchFilterDialog? = null

    /**
     * Current item-tab search state. Nearly every method dereferences it with !!, so it must be
     * set before initViews runs, which onCreate does through initSearchInfo.
     */
    var mCurrentSearchByItems: SearchInfo? = null

    /**
     * Filter state for the brands/category shop tab: page number, locations, seller nation, prime
     * and distance sort.
     */
    var mCurrentSearchByBrands = SearchInfoByBrands()

    /**
     * Remembered from the last requestSearchItems9Contents call. On page 1 it selects
     * setSearchItemsFilterContents over setSearchItems7Contents.
     */
    private var mIsFilterChange = false

    /**
     * Marks that the item results of a classification screen have arrived and are waiting in
     * bindOrderData.
     */
    private var set9Contents = false

    /**
     * Marks that the image results of a classification screen have arrived and are waiting in
     * bindOrderData.
     */
    private var setImageContents = false

    /**
     * Lets setLoadingViewVisibility show the loading dialog only once for page 1 over the whole
     * life of the activity.
     */
    private var isFirstPageLoading = true //첫페이지 로딩 여부 체크

    /**
     * True when the last filter data had a non-empty classification list.
     */
    private var hasClassData = false

    /**
     * True when the last item results carried a non-empty brand list. It is passed to the item
     * filter bar.
     */
    private var hasBrandData = true

    /**
     * From the focus extra. A value of "tab" scrolls to TAB_VIEW after the first items bind, and
     * the value is then cleared so it applies once.
     */
    private var mFocus: String? = ""

    /**
     * Ship-to value before a fallback to ALL. bindSearchItems9Contents restores it if the ALL
     * search is also empty.
     */
    private var mPrevShipTo: String? = ""

    /**
     * relatedKeyword of the last requested image class. Choosing the same class again restores the
     * previous list without a request.
     */
    private var saveItemInfoKeyword = ""

    /**
     * Marks that a more page is being loaded. The items bind treats page 1 with false as a fresh
     * list and a page above 1 with true as an append.
     */
    var isLoadItem = false

    /**
     * Sum of vertical scroll deltas. It is reset to 0 whenever the first item is visible or the
     * top button is pressed.
     */
    private var mScrollPointer = 0f // Y축 스크롤 포인터

    /**
     * The getter builds a new listener on each access; initViews reads it once.
     */
    private val refreshListener: SwipeRefreshLayout.OnRefreshListener
        get() = SwipeRefreshLayout.OnRefreshListener { onRefresh() }

    // Opens a new screen for another image class, or returns to the default item list when the same one is chosen again
    private val listChangeListener: ImageClassRecyclerAdapter.ItemListChangeListener = object : ImageClassRecyclerAdapter.ItemListChangeListener {
        override fun setItemListChange(currentPosition: Int, itemInfo: ImageCalssficationInfo?, selectedPosition: Int, selectedTab: Int) {
            // A different class opens a new screen for it. The current adapter first gets this
            // screen's own selection back, since only the new screen shows the new choice.
            if (currentPosition != selectedPosition) {
                mAdapter?.setSelectedPosition(imageSelectedTab, imageSelectedPosition)
                val intent = Intent(applicationContext, SearchCategoryActivity::class.java)
                intent.putExtra("searchHistory", mCurrentSearchByItems)
                intent.putExtra("imageclassification", Gson().toJson(itemInfo))
                intent.putExtra("selectedPosition", selectedPosition)
                intent.putExtra("selectedTab", selectedTab)
                startActivity(intent)
            } else {
                // Choosing the selected class again drops back to the default item list, clears
                // the selection to -1/-1 and scrolls to the tab row.
                isClassification = false
                mAdapter?.setDefaultItemListContents()
                resetImageTab()
                mAdapter?.setSelectedPosition(imageSelectedTab, imageSelectedPosition)
                scrollToItem(SearchCategoryAdapter.TAB_VIEW)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_category)

        // An absent focus extra gives null, which later skips the focus scroll.
        mFocus = intent.getStringExtra(SearchCategoryActivity.FOCUS)
        val tab = intent.getStringExtra(SearchCategoryActivity.TAB)

        // getExtras() must not be null here; the !! throws if the intent has no extras.
        mCurrentSearchByItems = getIntent().getExtras()!!.getParcelable("searchHistory")

        if (mCurrentSearchByItems != null) {
            if (!TextUtils.isEmpty(mCurrentSearchByItems!!.shipTo)) {
                mPrevShipTo = mCurrentSearchByItems!!.shipTo
            }
        }

        // a ship-to that is already set and not "all" is kept; otherwise the first ship-to nation is used
        val shipTo: String = if (mCurrentSearchByItems != null) {
            if ((mCurrentSearchByItems!!.shipTo ?: "").isNotEmpty()) {
                if (!"all".equals(mCurrentSearchByItems!!.shipTo, ignoreCase = true)) {
                    ""
                } else {
                    AppUtils.getFirstShipToNation(applicationContext)
                }
            } else {
                AppUtils.getFirstShipToNation(applicationContext)
            }
        } else {
            AppUtils.getFirstShipToNation(applicationContext)
        }

        //new search info
        initSearchInfo(arrayOf("", "", "", ""), arrayOf("", "", "", ""), "rank_point", shipTo, "on")
        // Marks the first search. Filter data takes the brand list only while this is true, and
        // bindByItems clears it after the first bind.
        mCurrentSearchByItems!!.isInitialSearch = true

        // A non-empty classification JSON switches to combined item-and-image loading; otherwise
        // the selection is cleared to -1.
        if (!TextUtils.isEmpty(classificationJson)) {
            isClassification = true
        } else {
            resetImageTab()
        }

        // All three branches run the same init order, and it matters. initViews creates
        // mGridLayoutManager, mLoadingDialog and mFilterData, which initAdapter and the bind
        // methods dereference, and initDataHelper creates the presenter that requestContents uses.
        if (isClassification) {

            initViews()
            initViewController()
            initLocationManager()
            initAdapter()
            initDataHelper()

            // Classification screens and small categories, or a tab extra of "I", open on the
            // items tab. Otherwise the adapter's default tab stays.
            mAdapter?.setCurrentTab(SearchCategoryAdapter.CategoryTab.ITEMS)

        } else if (AppUtils.isDisplaySmallCategory(mCurrentSearchByItems!!.gdscCode)
                        || "I".equals(tab, ignoreCase = true)) {

            initViews()
            initViewController()
            initLocationManager()
            initAdapter()
            initDataHelper()

            mAdapter?.setCurrentTab(SearchCategoryAdapter.CategoryTab.ITEMS)

        }else {
            initViews()
            initViewController()
            initLocationManager()
            initAdapter()
            initDataHelper()
        }

        // Starts the items, group category and hot keyword requests, with the first items request
        // at page 1.
        requestContents()

        //// 이미지  분류
        if (isClassification) {
            // The image request starts at page 1. Its result waits in bindOrderData, which is
            // created here, until the items result has also arrived.
            imageItemInfo = Gson().fromJson(classificationJson, ImageCalssficationInfo::class.java)
            mDataPresenter!!.requestCategoryImageSearchAll(imageApiPageNumber, mCurrentSearchByItems!!, imageItemInfo!!)
            bindOrderData = HashMap()
        }

        var bottomView = findViewById<BottomNavigationView>(R.id.bottom_view)
        // The bottom bar gets this screen's URI built from the current SearchInfo.
        bottomView.setPageUri(getPageUri())

        mPriceWindowHelper = PriceWindowHelper(this)
    }


    /**
     * Overload for a fresh screen. It fills missing search state with defaults, reads the image
     * selection extras and sets tracking data and ship-to.
     */
    private fun initSearchInfo(gdList: Array<String>, gdNmList: Array<String>, sortType: String, shipTo: String, matchOnOff: String) {

        val extras = intent.extras

        // Only used when the intent carried no SearchInfo. The category arrays must have four
        // entries because setCurrentTrackingData reads indexes 0 to 3.
        if (mCurrentSearchByItems == null) mCurrentSearchByItems = SearchInfo("KW", "", "", "", SearchFilterData.BuyerFeedback.ALL,
                        "", "", matchOnOff, gdList, gdNmList, "", "", "", "",
                        ArrayList<String>(), sortType, "N")

        // Bundle.getInt returns 0 for a missing key, so without classification extras both fields
        // become 0; onCreate then resets them to -1.
        classificationJson = extras!!.getString("imageclassification")
        imageSelectedPosition =  extras!!.getInt("selectedPosition")
        imageSelectedTab = extras!!.getInt("selectedTab")

        // Sets the default category codes from the current codes.
        mCurrentSearchByItems!!.setCategoryCodesDefault(mCurrentSearchByItems!!.categoryCode, mCurrentSearchByItems!!.categoryName)
        setCurrentTrackingData(mCurrentSearchByItems!!.categoryCode)
        mCurrentSearchByItems!!.partialMatchOnOff = matchOnOff
        mCurrentSearchByItems!!.sortType = sortType

        // A non-empty shipTo overrides the search. An empty one keeps the current value and calls
        // initShipTo only when shipToDefault is also empty.
        if (!TextUtils.isEmpty(shipTo)) {
            mCurrentSearchByItems!!.shipTo = shipTo
        } else {
            if (TextUtils.isEmpty(mCurrentSearchByItems!!.shipToDefault)) {
                mCurrentSearchByItems!!.initShipTo(this)
            }
        }
    }

    /**
     * Overload used by the RESET tag. It builds a new SearchInfo only when the field is null,
     * which RESET ensures, and keeps the given keyword, category and ship-to.
     */
    private fun initSearchInfo(categoryCode: Array<String>, categoryName: Array<String>, sortType: String?, shipFromNation:String, shipFrom:String, shipTo:String, keyWord: String, matchOnOff: String?) {

          if (mCurrentSearchByItems == null) mCurrentSearchByItems = SearchInfo("KW", "", "", "", SearchFilterData.BuyerFeedback.ALL,
                        "", "", matchOnOff, categoryCode, categoryName, "", shipTo, "", "",
                        arrayListOf(keyWord), sortType, "N")

        mCurrentSearchByItems!!.setCategoryCodesDefault(mCurrentSearchByItems!!.categoryCode, mCurrentSearchByItems!!.categoryName)
        setCurrentTrackingData(mCurrentSearchByItems!!.categoryCode)

        // Ship-from nation and code are copied only when a nation is given; RESET passes empty
        // ones for the ID and MY nations.
        if(shipFromNation.isNotEmpty()){
            mCurrentSearchByItems!!.shipFromNation = shipFromNation
            mCurrentSearchByItems!!.shipFromNationCode = shipFrom
        }

    }

    /**
     * Q스타일 앱에서 음성 검색 오버레이 팝업 표시 여부 처리
     */
    private fun startOverlayWindow() {
        // Does nothing unless AppUtils.isQStylePackage is true. The popup is shown only when
        // alertPermissionCheck returns false and the speech preference is on.
        if (AppUtils.isQStylePackage(applicationContext)) {

            if (!PermissionUtils.alertPermissionCheck(this)) {

                val prefs = PreferenceUtils.getInstance(this)
                if (prefs.getSpeechOnOff()) {
                    PreferenceUtils.getInstance(this@SearchCategoryActivity).setSpeechPopup(false)
                    // Stops a second popup from being shown over one that is already visible.
                    if (speechPopup != null && speechPopup!!.isShowing) return;


                    initSpeechPopup()
                    // The header speech button is hidden while the floating popup is shown.
                    findViewById<MainSearchHeaderView>(R.id.header_layout).setSpeechBtnVisibility(View.GONE)

                    var r = Rect()
                    this@SearchCategoryActivity.window.decorView.getWindowVisibleDisplayFrame(r)
                    // The popup is placed inside the visible window frame using a 125 dp value, in
                    // the language from DefaultDataManager.
                    speechPopup!!.showSpeechPopup(DefaultDataManager.getInstance(applicationContext).languageType, r, AppUtils.dipToPx(this@SearchCategoryActivity, 125f), object : SpeechPopup.SpeechClickListener {
                        override fun needToCheckPermission(): Boolean {
                            // Returning true tells the popup that the record audio permission was
                            // just requested, so it should wait for the result.
                            if (!PermissionUtils.permissionCheck(this@SearchCategoryActivity, Manifest.permission.RECORD_AUDIO)) {
                                PermissionUtils.requestPermission(this@SearchCategoryActivity, REQUEST_PERMISSION_SPEECH, Manifest.permission.RECORD_AUDIO);
                                return true
                            }

                            return false
                        }
                    }, SpeechEventListener { code, resultMsg ->
                        if (code === SpeechConstant.STATE.SUCCESS) {
                            // On success the recognised text is trimmed of leading and trailing
                            // control characters and spaces, stored as the search keyword, and
                            // sent as the k parameter of a search URL opened through
                            // startActivityWithUrl.
                            PreferenceManager.getInstance(applicationContext).setSearchKeyword(resultMsg.trim({ it <= ' ' }))

                            val qstyleUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx"
                            val uriHelper = UriHelper(qstyleUrl)
                            uriHelper.addParameter("k", resultMsg, true)
                            AppUtils.startActivityWithUrl(this@SearchCategoryActivity, uriHelper.uri.toString())
                        }
                        // The listener is a Java functional interface whose lambda must return
                        // Unit here.
                        Unit
                    })

                }

            } else {
                // 오버레이 권한이 있으면 헤더의 음성 버튼을 보이고 팝업은 화면 밖으로 이동
                findViewById<MainSearchHeaderView>(R.id.header_layout).setSpeechBtnVisibility(View.VISIBLE)
                // Turns the speech preference off and moves any existing popup off screen to
                // -9999, -9999 instead of removing it.
                PreferenceUtils.getInstance(this).setSpeechOnOff(false)
                speechPopup?.setDefaultXYPosition(-9999, -9999)
            }
        }
    }

    private fun initSpeechPopup() {
        // The popup listener passed here does nothing.
        speechPopup = SpeechPopup.getInstance(this@SearchCategoryActivity, SpeechPopup.SpeechListener { })
    }

    override fun recodeReferer(setTrackingData: Boolean) {
        // Records this page as referer, then either stores the current tracking pair or refreshes
        // that pair from the current category step and value.
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri())

        if (setTrackingData) {
            // 트래킹 데이터 설정
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            // 현재 카테고리 정보로 트래킹 데이터 갱신
            mTrackingCode = mCurrentSearchByItems!!.currentCategoryStep!!
            mTrackingValue = mCurrentSearchByItems!!.currentCategoryValue!!
        }
    }

    override fun onResume() {
        super.onResume()

        // The && means isChangedLocationPermission, whose getter updates isPermissionGranted and
        // isGPSEnabled, is only evaluated after a permission or GPS request. A positive result
        // reloads the shops with GPS data and marks the scroll to the shop filter.
        if (isRequestPermission && isChangedLocationPermission) {
            isRequestPermission = false
            isPermissionChanged = true

            // Shows the loading dialog only if no page-1 load has shown it yet.
            setLoadingViewVisibility(1, true)
            requestApiWithGpsInfo()
        }

        if (AppUtils.isQStylePackage(applicationContext)) {
            //오버레이팝업을 띄우기위한 부분
            startOverlayWindow()

            // When the speech preference is on, the keep-popup preference is cleared again after
            // startOverlayWindow.
            val prefs = PreferenceUtils.getInstance(this)
            if (prefs.getSpeechOnOff()) {

                PreferenceUtils.getInstance(this@SearchCategoryActivity).setSpeechPopup(false)
            }

        }

        val bottomView: BottomNavigationView? = findViewById(R.id.bottom_view)
        bottomView?.refreshTodayView()

        // Rebinds every visible row, so views pick up any state changed while the screen was
        // paused.
        mAdapter?.notifyDataSetChanged()

        // Restarts the brand avenue countdown that onPause stops.
        mAdapter?.onTickResumeInBrandAvenue()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key that the launching intent uses for its SearchInfo extra.
        outState.putParcelable(PARCEL_SEARCHINFO, mCurrentSearchByItems)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Android calls this after onCreate, so the views and adapter were already built from the
        // intent's SearchInfo before this field is replaced.
        mCurrentSearchByItems = savedInstanceState.getParcelable(PARCEL_SEARCHINFO)
    }

    /**
     * recyclerView의 adapter가 바뀌었으면 다시 설정한 뒤 카테고리 컨텐츠 요청
     */
    private fun requestContents() {
        //adapter
        var recyclerView = findViewById<ObservableRecyclerView>(R.id.recycler_view)

        // Reference comparison, so a new adapter object is created and attached whenever the
        // RecyclerView holds a different one.
        if (recyclerView.adapter !== mAdapter) {
            initAdapter()
        }

        //api call(tracking)
        mTrackingCode = mCurrentSearchByItems!!.currentCategoryStep!!
        mTrackingValue = mCurrentSearchByItems!!.currentCategoryValue!!

        //api call
        requestSearchItems9Contents(false)
        requestContentsGroupCategory4()
        // The hot keywords are requested for the current language and category codes;
        // showSearchDialog later reads them from the presenter.
        mDataPresenter!!.requestCategoryHotKeyword(DefaultDataManager.getInstance(CommApplication.sAppContext).languageType, mCurrentSearchByItems!!.categoryCds);
    }

    /**
     * recyclerView의 adapter가 바뀌었으면 다시 설정
     * 이미지분석 결과 다시 요청
     */
    private fun refreshImageContents() {

        //adapter
        var recyclerView = findViewById<ObservableRecyclerView>(R.id.recycler_view)

        if (recyclerView.adapter !== mAdapter) {
            initAdapter()
        }

        //api call
        requestContentsGroupCategory4()
        // Position 0 with isMore false makes a fresh image request. Because onRefresh cleared
        // saveItemInfoKeyword, the keyword check passes and the page goes 0 to 1. imageItemInfo
        // must be set, as it is on classification screens.
        requestCategoryImageSearchAll(imageItemInfo, 0, false)
    }


    private fun initAdapter() {
        val searchListener: SearchListener = SearchCategoryListener(this)

        // Requires mGridLayoutManager from initViews. An empty SearchInfo is used if none is set
        // yet.
        mAdapter = object : SearchCategoryAdapter(this@SearchCategoryActivity, mGridLayoutManager!!, searchListener, mCurrentSearchByItems ?: SearchInfo()) {
            // Called by the more button and by the bottom auto-load. It routes to the next image
            // page, the next brand avenue page until none is left and then category shops, or the
            // next items page.
            override fun drawMoreBtn() {
                showLoadingIconView()
                if (!mAdapter!!.isListItemTypeDefault()) {
                    searchListener.onMoreImageClick()
                } else {
                    if (mAdapter!!.getCurrentTab() == CategoryTab.BRANDS) {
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

        // listChangeListener handles image class taps, and the selection from the extras is shown
        // right away.
        mAdapter!!.setItemChangeListener(listChangeListener)
        mAdapter!!.setSelectedPosition(imageSelectedTab, imageSelectedPosition)

        // Every nation except QB starts the adapter with the first ship-to nation.
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mAdapter!!.setInitiallyShipTo(AppUtils.getFirstShipToNation(applicationContext))
        }

        mAdapter!!.setViewListener(object : ShipToToolTipView.ViewListener {
            override fun onAttached(targetView: View?) {
                // Places the ship-to tooltip on the adapter's target view and starts its timer.
                findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).let {
                    it.setTargetView(targetView)
                    it.setViewPosition()
                    it.setTimer(this@SearchCategoryActivity)
                }
            }

            override fun onUpdate() {
                // Only a tooltip that is already visible is moved and gets its timer restarted.
                if (findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).isVisibility()) {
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
                if (isBottom) {
                    // At the bottom, the top button hides only once offset plus extent reaches the
                    // full range. For example, offset 4200 + extent 1800 >= range 6000 hides it.
                    if (findViewById<ObservableRecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() +
                            findViewById<ObservableRecyclerView>(R.id.recycler_view).computeVerticalScrollExtent() >=
                            findViewById<ObservableRecyclerView>(R.id.recycler_view).computeVerticalScrollRange()) {
                        findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.GONE
                    } else {
                        findViewById<ImageButton>(R.id.scroll_top_button).visibility = View.VISIBLE
                    }
                }

                // canScrollVertically(1) false means no more content below; see
                // bottomScrollStateCount for how many state changes trigger more loading.
                if (!recyclerView.canScrollVertically(1)) {
                    if (bottomScrollStateCount > 1) {
                        // Auto-loading runs only on the items tab and only while the adapter shows
                        // a more button.
                        if (mAdapter != null && mAdapter!!.isMoreVisible && mAdapter!!.getCurrentTab() == SearchCategoryAdapter.CategoryTab.ITEMS)
                            mAdapter!!.drawMoreBtn()

                        bottomScrollStateCount = 0
                    } else
                        bottomScrollStateCount++
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Keeps the pinned filter bars in step with the header's current translation.
                setFilterViewVisible(ViewHelper.getTranslationY(findViewById<MainSearchHeaderView>(R.id.header_layout)))

                if (mGridLayoutManager != null && mGridLayoutManager!!.findFirstVisibleItemPosition() == 0) {
                    mScrollPointer = 0f
                }

                mScrollPointer += dy

                // The top button appears after one list height of scrolling. With a 1800 px list
                // it shows once the summed dy reaches 1800, unless the list is at its bottom.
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
                        if (mAdapter != null && !mAdapter!!.isListItemTypeDefault())
                            if (!mAdapter!!.hasMoreImageItem())
                                // Once the image list has no more pages, the pointer jumps to the
                                // full scroll range.
                                mScrollPointer = findViewById<ObservableRecyclerView>(R.id.recycler_view).computeVerticalScrollRange().toFloat()
                    }

                    override fun aboveBottom() {
                        isBottom = false
                    }
                })

        findViewById<ObservableRecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            // 6 dp converted to pixels once, when the decoration is created.
            var space = AppUtils.dipToPx(applicationContext, 6f)
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val holder = parent.getChildViewHolder(view)
                if (holder.itemViewType == SearchCategoryAdapter.BEST_SELLER_ITEM) {
                    mAdapter?.let {
                        // Best seller items alternate sides by their offset from the first best
                        // seller. With the first at adapter position 10, position 10 gets the left
                        // inset and 11 the right inset.
                        val index = (parent.getChildAdapterPosition(view) - it.getIndexOfType(SearchCategoryAdapter.BEST_SELLER_ITEM))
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
        // The header, bottom bar, both filter bars and the top button are moved by the controller
        // as the list scrolls.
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

                // Only the header animation step is used: it re-checks whether a pinned filter bar
                // should show.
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

            // The RecyclerView feeds scroll callbacks to the controller, and the today drawer also
            // gets the controller. The let block returns it so mViewController keeps the same
            // object.
            findViewById<ObservableRecyclerView>(R.id.recycler_view).setScrollViewCallbacks(it)
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).setViewController(it)
            it
        }
    }

    private fun setFilterViewVisible(translateY: Float) {
        // Shows the pinned filter bar of the current tab and hides the other one. The bar shows
        // once the in-list filter row reaches the header's bottom edge.
        if (mAdapter == null) return

        if (mAdapter!!.getCurrentTab() === SearchCategoryAdapter.CategoryTab.ITEMS) {
            (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.GONE

            val filterPosition = mAdapter!!.getIndexOfType(SearchCategoryAdapter.FILTER)
            // Turns the filter row's adapter position into a child index. For example, filter at 4
            // with first visible 2 gives child 2, and the bar shows when that child's top is at or
            // above header bottom + translateY.
            val rowLastPosition = filterPosition - mGridLayoutManager!!.findFirstVisibleItemPosition()
            // -1 means the adapter has no filter row, so no bar is shown.
            if (filterPosition == -1) {
                (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.GONE
            } else if (rowLastPosition >= 0) {
                if (mGridLayoutManager!!.getChildAt(rowLastPosition) != null) {
                    val rowView = mGridLayoutManager!!.getChildAt(rowLastPosition)
                    if (rowView!!.top <= translateY + findViewById<MainSearchHeaderView>(R.id.header_layout).bottom) {
                        (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.VISIBLE
                    } else {
                        (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.GONE
                    }
                } else {
                    (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.GONE
                }
            } else {
                // The filter row has scrolled above the first visible position
                (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.VISIBLE
            }
        } else {
            (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.GONE

            // Same check for the brands tab, using the category shop filter row.
            val filterPosition = mAdapter!!.getIndexOfType(SearchCategoryAdapter.CATEGORY_SHOP_FILTER)
            val rowLastPosition = filterPosition - mGridLayoutManager!!.findFirstVisibleItemPosition()
            if (filterPosition == -1) {
                (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.GONE
            } else if (rowLastPosition >= 0) {
                if (mGridLayoutManager!!.getChildAt(rowLastPosition) != null) {
                    val rowView = mGridLayoutManager!!.getChildAt(rowLastPosition)
                    if (rowView!!.top <= translateY + findViewById<MainSearchHeaderView>(R.id.header_layout).bottom) {
                        (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.VISIBLE
                    } else {
                        (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.GONE
                    }
                } else {
                    (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.GONE
                }
            } else {
                (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.VISIBLE
            }
        }
    }

    private fun setCurrentTrackingData(categoryCodeList: Array<String>) {
        // Picks the deepest non-empty of the four category levels. For example, codes
        // ["100","200","",""] give step "582" and value "200"; an all-empty array gives "581" with
        // the empty first code.
        if (!TextUtils.isEmpty(categoryCodeList[3])) {
            mCurrentSearchByItems!!.currentCategoryStep = "584"
            mCurrentSearchByItems!!.currentCategoryValue = categoryCodeList[3]
        } else if (!TextUtils.isEmpty(categoryCodeList[2])) {
            mCurrentSearchByItems!!.currentCategoryStep = "583"
            mCurrentSearchByItems!!.currentCategoryValue = categoryCodeList[2]
        } else if (!TextUtils.isEmpty(categoryCodeList[1])) {
            mCurrentSearchByItems!!.currentCategoryStep = "582"
            mCurrentSearchByItems!!.currentCategoryValue = categoryCodeList[1]
        } else {
            mCurrentSearchByItems!!.currentCategoryStep = "581"
            mCurrentSearchByItems!!.currentCategoryValue = categoryCodeList[0]
        }
    }

    private fun bindCategoryTopContents(data: CategoryTopContents) {
        mAdapter?.setTopCategoryContents(data)
    }

    internal fun requestSearchItems9Contents(isFilterChange: Boolean) {
        // The error view is hidden before every items request so that a new attempt clears an
        // earlier network error.
        mLoadingDialog?.show()
        findViewById<RelativeLayout>(R.id.error_view).visibility = View.GONE

        // A filter change resets the shop page only when location data is being refreshed. A full
        // load resets both the brand avenue page and the shop page to 1.
        if (isFilterChange) {
            if (needToUpdateLocationData) {
                mCurrentSearchByBrands.categoryShopPageNo = 1
            }
        } else {
            mAdapter?.brandAvenuePageNumber = 1
            mCurrentSearchByBrands.categoryShopPageNo = 1
        }

        mIsFilterChange = isFilterChange
        // A filter change restarts paging, so the += 1 below asks for page 1, and it saves the
        // previous tracking data.
        if (isFilterChange) {
            apiPageNumber = 0
            setBeforeTrackingData()
        }

        (findViewById<View>(R.id.ship_to_tooltip_view) as ShipToToolTipView).setVisibility(false)

        apiPageNumber += 1

        // Outside the small-category display the loading view follows the brand avenue page
        var apiPageNumberForLoadingView = apiPageNumber
        if (!AppUtils.isDisplaySmallCategory(mCurrentSearchByItems!!.gdscCode)) {
            apiPageNumberForLoadingView = mAdapter?.brandAvenuePageNumber ?: 1
        }
        setLoadingViewVisibility(apiPageNumberForLoadingView, true)

        if (isFilterChange) {
            if (needToUpdateLocationData || isCategorySearch) {
                // The area variant and the total request answer through update. The plain filter
                // request below is bound directly with updateLocationData false.
                mDataPresenter!!.requestSearchItemsChangedFilterArea(apiPageNumber, mCurrentSearchByItems!!, mCurrentSearchByBrands, mAdapter?.getCategoryShopPageSize() ?: 10)
            } else {
                // Errors go through the common error handling and a null result binds nothing.
                mDataPresenter!!.requestCategorySearchItems(apiPageNumber, mCurrentSearchByItems!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ if (it != null) bindByItems(it, false) }, { update(mDataPresenter, it) })
            }
        } else {
            // Full load of items, brand avenue and shops, with the shop page size from the adapter
            // or 10.
            mDataPresenter!!.requestCategorySearchTotalItems(apiPageNumber, mCurrentSearchByItems!!, mCurrentSearchByBrands, mAdapter?.getCategoryShopPageSize() ?: 10)
        }
    }

    private fun requestCategoryShop() {
        // Every shop filter change reloads from page 1.
        mCurrentSearchByBrands.categoryShopPageNo = 1
        mLoadingDialog?.show()
        // The filter bar, list and loading views are updated only when shopResult is present. On
        // a null result the loading views are left as they are; an error hides them.
        mDataPresenter!!.requestCategoryShop(mCurrentSearchByItems!!, mCurrentSearchByBrands, mAdapter?.getCategoryShopPageSize() ?: 10).observeOn(AndroidSchedulers.mainThread()).subscribe({ data ->
            data?.let {
                it.shopResult?.let {
                    (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).refreshViewState(mCurrentSearchByBrands.getFilerViewStateData(mCurrentSearchByItems!!), !mCurrentSearchByBrands.originLocationList.isEmpty())
                    mAdapter?.setCategoryShopItems(it)
                    hideLoadingViews()
                    scrollToItem(SearchCategoryAdapter.CATEGORY_SHOP_FILTER)
                }
            }
        }, { hideLoadingViews() })
    }

    internal fun requestSearchItems9ContentsMore() {
        // Pre-increment, so the more request asks for the next page. On error the counter is
        // rolled back, so if page 3 fails the next attempt asks for 3 again.
        setLoadingViewVisibility(++apiPageNumber, true)
        mDataPresenter!!.requestCategorySearchItems(apiPageNumber, mCurrentSearchByItems!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ if (it != null) bindByItems(it, false) }, {
            apiPageNumber--
            isLoadItem = false
            hideLoadingViews()
        })
    }

    internal fun requestBrandAvenueMore() {
        if (mAdapter != null) {
            // The page is advanced before the request; the result arrives through
            // onBrandAvenueMoreListUpdate in initDataHelper.
            mAdapter!!.brandAvenuePageNumber += 1
            mDataPresenter!!.requestCategorySearchBrandAvenueMoreAPI(mCurrentSearchByItems!!, mAdapter!!.brandAvenuePageNumber, mAdapter!!.getBrandAvenuePageSize())
        }
    }

    private fun bindByBrandItems(categoryByBrandResult: CategoryByBrandResult) {
        mAdapter?.setBrandsTab(categoryByBrandResult)
    }

    private fun bindCategoryShopItems(categoryShopData: CategoryShopData, updateLocationData: Boolean) {
        // Seller country and location filter lists are replaced only on the initial search or
        // after a ship-to/location change; a null list becomes empty.
        if (updateLocationData) {
            mCurrentSearchByBrands.setFilterList((categoryShopData.sellerCountryList ?: ArrayList<CategorySearchResult>()) as MutableList<CategorySearchResult>, categoryShopData.locationList
                    ?: ArrayList())
        }

        val shopFilterView = findViewById<SearchFilterByBrandsView>(R.id.search_filter_view_by_brands)
        // The location button of the brand filter bar is enabled only when there are original
        // locations.
        shopFilterView.refreshViewState(mCurrentSearchByBrands.getFilerViewStateData(mCurrentSearchByItems!!), mCurrentSearchByBrands.originLocationList.isNotEmpty())

        categoryShopData.shopResult?.let {
            mAdapter?.setCategoryShopItems(it)
        }

        // The adapter gets the updated brand search state after the shop items.
        mAdapter?.setCurrentSearchByBrands(mCurrentSearchByBrands)
    }

    private fun bindByItems(result: CategoryTotalResult?, updateLocationData: Boolean) {
        // A null result binds nothing. On a classification screen the result waits until the image
        // result is also present, then both are bound in order and the four flags reset.
        result?.let {
            if (isClassification) {
                set9Contents = true
                bindOrderData!!["9contents"] = it

                if (setImageContents) {
                    bindDataByOrder(updateLocationData)
                    isClassification = false
                    set9Contents = false
                    setImageContents = false
                }
            } else {
                bindSearchItems9Contents(it, updateLocationData)

                val categoryTopContents = it.categoryPromotion
                bindCategoryTopContents(categoryTopContents)

                // An empty item list still sends a tracking call, with an empty result count.
                if (it.searchItems == null || it.searchItems.size == 0) {
                    requestTrackingAPI("")
                }
            }
            // Cleared after the first bind, so later filter data no longer takes the brand list.
            mCurrentSearchByItems!!.isInitialSearch = false
        }
    }

    private fun bindSearchItems9Contents(totalResult: CategoryTotalResult?, updateLocationData: Boolean) {
        // A null total result is only logged through CrashlyticsUtil under a fixed API name, and
        // nothing is bound.
        if (totalResult == null) {
            CrashlyticsUtil.leftApiExceptionLog("GetShoppingAppCategorySearchItems_610")
            return
        }
        // Shipping To All 텍스트 변경에 대한 tooltip view.
        if ("all".equals(mCurrentSearchByItems!!.shipTo, ignoreCase = true) && !TextUtils.isEmpty(mPrevShipTo)) {
            if (mPrevShipTo != mCurrentSearchByItems!!.shipTo) {
                // Runs once after a fallback to ALL. If ALL is also empty, the earlier ship-to
                // comes back; otherwise the tooltip tells the user the ship-to was widened.
                // mPrevShipTo is then cleared.
                if (totalResult.searchItems == null || totalResult.searchItems.size <= 0) mCurrentSearchByItems!!.shipTo = mPrevShipTo else findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setVisibility(true)
                mPrevShipTo = ""
            }
        }
        mAdapter!!.updatedGpsInfo(mDataPresenter!!.isUpdatedGpsInfo)

        // Search settings and filter data are applied only when the group result is present.
        if (totalResult.categorySearchItemsGroupResult != null) {
            val searchItemsSetting = totalResult.categorySearchItemsSetting
            if (searchItemsSetting != null && searchItemsSetting.mobileExtendOption != null) {
                // The server setting overrides the partial match flag with "on" or "off".
                if (totalResult.categorySearchItemsSetting.mobileExtendOption.isPartialMatch) {
                    mCurrentSearchByItems!!.partialMatchOnOff = "on"
                } else {
                    mCurrentSearchByItems!!.partialMatchOnOff = "off"
                }
            }


            // Re-sorts once: outside QB, with resortYn "N" and partial match on, sort becomes
            // accuracy in SG and rank_point elsewhere. Setting resortYn to "Y" stops it from
            // running again.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.QB) && "N" == mCurrentSearchByItems!!.resortYn && mCurrentSearchByItems!!.isPartialMatchOnOff) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) mCurrentSearchByItems!!.sortType = "accuracy" else mCurrentSearchByItems!!.sortType = "rank_point"
                mCurrentSearchByItems!!.resortYn = "Y"
            }

            if (mAdapter != null) {
                mAdapter!!.setCurrentSearchByItems(mCurrentSearchByItems!!)

                // Page 1 not marked as a more load replaces the list. A page above 1 marked as a
                // more load appends. Any other combination leaves the list unchanged.
                if (apiPageNumber == 1 && !isLoadItem) {
                    requestTrackingAPI(totalResult.pageInfo.totalSize.toString())
                    mAdapter!!.filterChangeReset()
                    if (mIsFilterChange) {
                        mAdapter!!.setSearchItemsFilterContents(mCurrentSearchByItems!!.gdscCode, totalResult)
                    } else {
                        mAdapter!!.setSearchItems7Contents(mCurrentSearchByItems!!.gdscCode, totalResult)
                    }
                    // For example, item start 5 and page size 20 give first 6, end 25 and center
                    // (25 - 6) / 2 + 6 = 15.
                    mFirstItemPos = mAdapter!!.getItemStartPosition() + 1
                    mEndItemPos = mFirstItemPos + totalResult.pageInfo.pageSize - 1
                    setCenterItemPos()
                } else if (apiPageNumber > 1 && isLoadItem) {
                    mAdapter!!.setSearchItems7MoreContents(totalResult)
                    // The next page continues after the previous end. For example, end 25 and page
                    // size 20 give first 26 and end 46.
                    mFirstItemPos = mEndItemPos + 1
                    mEndItemPos = mFirstItemPos + totalResult.pageInfo.pageSize
                    setCenterItemPos()
                    isLoadItem = false
                    isConnect = true
                }
            }

            val searchExtendOption = totalResult.categorySearchItemsSetting
            if (searchExtendOption != null) {
                val brandList = totalResult.categorySearchItemsGroupResult.brandList
                val locationList = totalResult.categorySearchItemsGroupResult.locationList

                // Page 1 rebuilds the filter options. It takes the brand list only on the initial
                // search and the location list only when updateLocationData is true. Later pages
                // keep the classification and location lists already held.
                if (totalResult.pageInfo.currentPage == 1) {
                    mFilterData!!.setFilterData(if (mCurrentSearchByItems!!.isInitialSearch) brandList else null,
                            if (updateLocationData) locationList else null,
                            searchExtendOption.shippingFromNationList,
                            searchExtendOption.shippingToNationList,
                            searchExtendOption.countryOfOriginList,
                            searchExtendOption.classificationList)
                    if (updateLocationData) {
                        mAdapter?.setLocationData(locationList)
                    }
                } else {
                    mFilterData!!.setFilterData(null, null, searchExtendOption.shippingFromNationList, searchExtendOption.shippingToNationList, searchExtendOption.countryOfOriginList, mFilterData!!.classificationList)
                }

                hasBrandData = brandList != null && brandList.size > 0
                hasClassData = mFilterData!!.classificationList != null && mFilterData!!.classificationList!!.size > 0
            }
        }

        // With no items, the adapter gets the best seller list instead.
        if (totalResult.searchItems == null || totalResult.searchItems.size == 0) {
            if (mAdapter != null) {
                mAdapter!!.setBestSeller(totalResult.bestSellerItems)
            }
        }

        (if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            mCurrentSearchByItems!!.isFilterAppliedWithoutShipTo(1)
        } else mCurrentSearchByItems!!.isFilterApplied(1)).let {
            // isChangedFilter is true only when the applied-filter state flipped in this bind.
            if (isAppliedFilter != it) {
                isChangedFilter = true
                isAppliedFilter = it
            } else {
                isChangedFilter = false
            }
        }
        if (mAdapter != null) {
            // The loading dialog dismiss also cancels Volley requests tagged with this activity;
            // see initViews.
            mLoadingDialog?.dismiss()
            mAdapter!!.setRefreshFlag(false)
        }

        // Only the first matching flag decides the scroll target. isRefresh, isSortChanged,
        // isShipChanged, isPermissionChanged and isCategorySearch are cleared when used. A fresh
        // page 1 with no flag scrolls to the top.
        if (isRefresh) {
            findViewById<ObservableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
            isRefresh = false
        } else if (isSortChanged) {
            isSortChanged = false
            if (!mCurrentSearchByItems!!.isFilterAppliedWithoutShipTo(1)) scrollToItems()
        } else if (isShipChanged) {
            isShipChanged = false
            scrollToItem(SearchCategoryAdapter.TAB_VIEW)
        } else if (isPermissionChanged) {
            isPermissionChanged = false
            scrollToItem(SearchCategoryAdapter.CATEGORY_SHOP_FILTER)
        } else if (isCategorySearch) {
            scrollToItem(SearchCategoryAdapter.SEARCH_BOX)
            if (mLoadingDialog?.let { it.isShowing } == true) {
                mLoadingDialog?.dismiss()
            }
            isCategorySearch = false
        } else if (isAppliedFilter || isChangedFilter) {
            scrollToItem(SearchCategoryAdapter.TAB_VIEW)
        } else if (apiPageNumber == 1) {
            findViewById<ObservableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }

        // The pinned item filter bar is refreshed only while visible; its location button is
        // enabled only when filter data has locations.
        if (findViewById<SearchFilterView>(R.id.search_filter_view_by_items) != null && findViewById<SearchFilterView>(R.id.search_filter_view_by_items).visibility == View.VISIBLE) {
            findViewById<SearchFilterView>(R.id.search_filter_view_by_items).refreshViewState(mCurrentSearchByItems!!.getFilerViewStateData(getApplicationContext()), hasBrandData, false, mFilterData?.let { it.locationList.isNotEmpty() == true }
                    ?: false)
        }

        // The focus target is applied last, so it wins over the scroll chosen above.
        if (!TextUtils.isEmpty(mFocus)) {
            scrollToItem(parseViewType(mFocus!!))
            mFocus = ""
        }
    }

    private fun requestTrackingAPI(resultCount: String) {
        // Sends the current step and value with the previous page data and the result count, then
        // stores the current pair as tracking data.
        WriteAccessLogger.requestTrackingAPI(this, mCurrentSearchByItems!!.currentCategoryStep, mCurrentSearchByItems!!.currentCategoryValue, mBeforePageNo, mBeforePageValue, "", resultCount)
        PreferenceManager.getInstance(applicationContext).setTrackingData(mCurrentSearchByItems!!.currentCategoryStep, mCurrentSearchByItems!!.currentCategoryValue)
    }

    private fun hideLoadingViews() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
        if (mAdapter != null) {
            // Clears the adapter's refresh flag set by refreshAPIReset.
            mAdapter!!.setRefreshFlag(false)
        }
    }

    // 현재 보이는 첫번째 아이템과 마지막 아이템의 가운데 위치
    private fun setCenterItemPos() {
        mCenterItemPos = (mEndItemPos - mFirstItemPos) / 2 + mFirstItemPos
    }

    // GroupCategory4Contents
    private fun bindGroupCategory4Contnets(result: ContentsObserveData) {
        // Binds only when load info is present; the data itself may be null.
        val dataInfo: ContentsLoadData? = result.dataInfo
        val data = result.data as GroupDataList?
        if (dataInfo != null) {
            mAdapter?.setGroupCategory4Contents(data, dataInfo.contentsDir)
        }
    }

    internal fun requestCategoryImageSearchAll(itemInfo: ImageCalssficationInfo?, selectedPosition: Int, isMore: Boolean) {
        // isMore clears saveItemInfoKeyword, so a more request always passes the keyword check and
        // keeps counting pages. For example, page 2 becomes page 3.
        mIsMoreImage = isMore

        if (isMore) {
            saveItemInfoKeyword = ""
        }

        // -1 means no class is selected, so the default item list comes back without a request.
        if (selectedPosition == -1) {
            mAdapter?.setDefaultItemListContents()
        } else if (saveItemInfoKeyword != itemInfo!!.relatedKeyword) {
            // More 버튼이 아닌경우에만 새로 로딩해야 하기때문에. 해당 Page가 변경될 때 페이지 넘버를 0으로 초기화시키도록
            if (!isMore) {
                // A new class shows the loading dialog and restarts at page 1 (0, then the ++
                // below).
                mLoadingDialog?.show()
                imageApiPageNumber = 0
            }

            imageApiPageNumber++
            saveItemInfoKeyword = itemInfo.relatedKeyword
            mDataPresenter!!.requestCategoryImageSearchAll(imageApiPageNumber, mCurrentSearchByItems!!, itemInfo)
        } else {
            // The same class as the last request shows the list already loaded.
            mAdapter?.setPreImageItemListContents()
        }
    }

    private fun bindImageSearchContents(resultList: CategoryImageResult?) {
        if (resultList != null) {
            // More results are appended. A first page or a null result first clears the image
            // list.
            if (mIsMoreImage) {
                mAdapter?.setCategoryImageSearchAllMoreContents(resultList)
            } else {
                mAdapter?.imageItemListReset()
                mAdapter?.setCategoryImageSearchAllContents(resultList)
            }
        } else {
            mAdapter?.imageItemListReset()
            mAdapter?.setCategoryImageSearchAllContents(null)
        }

        // The dismiss also triggers the dismiss listener set in initViews.
        mLoadingDialog?.dismiss()
    }

    /**
     * Observer 생성
     */
    private fun initDataHelper() {
        // Created once. This activity observes it, so its results arrive in update, and brand
        // avenue more pages go straight to the adapter.
        if (mDataPresenter == null) {
            mDataPresenter = object : SearchCategoryDataPresenter(this@SearchCategoryActivity) {
                override fun onBrandAvenueMoreListUpdate(result: List<BrandAvenueInfo>) {
                    if (result != null) {
                        mAdapter?.setBrandAvenueMoreItems(result)
                    }
                }
            }
            mDataPresenter!!.addObserver(this)
        }
    }

    override fun onDestroy() {
        findViewById<BottomNavigationView>(R.id.bottom_view)?.let { bottomView ->
            bottomView.onDestroyView()
        }

        if (mDataPresenter != null) {
            // Pending presenter requests are cancelled before super.onDestroy.
            mDataPresenter!!.cancelRequests()
        }

        findViewById<TodayListView>(R.id.today_list_view)?.let { todayListView ->
            todayListView.destroyView()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // A screenshot of the screen is saved on every pause.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
        if (AppUtils.isQStylePackage(applicationContext)) {
            val PREF = PreferenceUtils.getInstance(this)!!
            // The speech popup is removed and dropped unless the speechPopup preference asks to
            // keep it.
            if (!PREF.speechPopup) {
                if (speechPopup != null && speechPopup!!.isShowing) {
                    speechPopup!!.removeSpeechPopup(false)
                    speechPopup = null
                }
            }
        }
        if (mAdapter != null) {
            mAdapter!!.onTickStopInBrandAvenue() // 브랜드 아버뉴 카운트다운 정지
        }
    }

    private fun initViews() {

        val context = this@SearchCategoryActivity
        // Six columns; the adapter is built on this manager in initAdapter.
        mGridLayoutManager = GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false)

        /** 브랜드아버뉴 메뉴 DrawerLayout. */
        val brandAvenueMenuView = findViewById<View>(R.id.brand_list_menu) as CategoryBrandDrawerLayout
        // The status bar turns white while the brand list drawer is open and gets its theme color
        // back when it closes.
        brandAvenueMenuView.setDrawerListener(object : QDrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                changeStatusBarColorWhite()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                changeStatusBarColor(resources.getColor(R.color.status_bar))
            }
        })

        val sideMenu = findViewById<View>(R.id.left_menu) as HomeSideMenuView
        sideMenu.setDrawerLayout(findViewById<View>(R.id.drawer_layout) as SideDrawerLayout)

        var viewAddtoWish: TodayListView? = findViewById<View>(R.id.today_list_view) as TodayListView
        // When the add-to-wish popup animation ends, the bottom bar plays its cart animation;
        // closing the today list turns the wish button off.
        viewAddtoWish!!.setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {}

            override fun onAnimationEnd() {
                (findViewById<View>(R.id.bottom_view) as BottomNavigationView).onCartAnim()
            }
        })

        viewAddtoWish!!.setCloseListener(object : TodayListView.CloseListener {
            override fun onClose() {
                (findViewById<View>(R.id.bottom_view) as BottomNavigationView).wishBtnOff()
            }
        })

        (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).loadSearchBoxAD()
        (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).sideMenuBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<View>(R.id.drawer_layout) != null)
                    (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout).openDrawer(GravityCompat.START)
            }
        })

        if (AppUtils.isQStylePackage(context)) {
            (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).setSpeechListener(object : SpeechPopup.SpeechPopupListener {
                // Turns the speech preference on, then either asks for the permission to draw over
                // other apps or opens the overlay popup.
                override fun showPopup() {

                    val PREF = PreferenceUtils.getInstance(this@SearchCategoryActivity)
                    PREF!!.setSpeechOnOff(true)


                    if (PermissionUtils.alertPermissionCheck(this@SearchCategoryActivity)) {
                        //다른어플 위에 권한 설정
                        PermissionUtils.showAlertDialog(this@SearchCategoryActivity)
                    } else {
                        startOverlayWindow()
                    }
                }
            })

            var speechInstance = PreferenceUtils.getInstance(context)
            // The header speech button is hidden while the speech preference is on, because the
            // floating popup takes its place.
            if (speechInstance!!.speechOnOff)
                (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).setSpeechBtnVisibility(View.GONE)
            else
                (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).setSpeechBtnVisibility(View.VISIBLE)
        }

        (findViewById<View>(R.id.bottom_view) as BottomNavigationView).shareButtonActivate(true)
        (findViewById<View>(R.id.bottom_view) as BottomNavigationView).qooboButtonActivate(true)
        (findViewById<View>(R.id.bottom_view) as BottomNavigationView).setOnButtonClickListener(getBottomMenuListener())

        if (AppUtils.isQStylePackage(applicationContext)) {
            (findViewById<View>(R.id.bottom_view) as BottomNavigationView).setSpeechViewListener(object : BottomNavigationView.SpeechViewListener {
                override fun showSpeechPopup() {
                    val PREF = PreferenceUtils.getInstance(this@SearchCategoryActivity)
                    // The bottom bar opens the speech popup only while the speech preference is
                    // on. Closing it sets the keep-popup preference so onPause leaves it alone.
                    if (PREF!!.speechOnOff) {
                        startOverlayWindow()
                        PREF.setSpeechPopup(false)
                    }
                }

                override fun closeSpeechPopup() {
                    if (speechPopup != null && speechPopup!!.isShowing) {
                        speechPopup!!.removeSpeechPopup(false)
                        val PREF = PreferenceUtils.getInstance(this@SearchCategoryActivity)
                        PREF!!.setSpeechPopup(true)
                    }
                }
            })
        }

        // Swipe Layout
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            (findViewById<View>(R.id.swipe_refresh_layout) as SwipeLayoutView).setColorSchemeColors(resources.getColor(R.color.theme_color))
        }
        (findViewById<View>(R.id.swipe_refresh_layout) as SwipeLayoutView).setOnRefreshListener(refreshListener)

        (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).layoutManager = mGridLayoutManager
        (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).addItemDecoration(SearchCategoryItemDecoration(context, SearchCategoryAdapter.ITEMS, SearchCategoryAdapter.ITEMS_GALLERY, SearchCategoryAdapter.ITEMS_CARD))

        (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.GONE
        (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.GONE
        (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).setSearchFilter(this)

        // 로딩 뷰 Progress
        mLoadingDialog = CommLoadingDialog(context)
        // Every dismissal of this dialog, including the one after a successful bind, cancels all
        // Volley requests tagged with this activity and hides the price popup.
        mLoadingDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                // 로딩 뷰가 닫히면 요청 취소
                VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this@SearchCategoryActivity)
                invisiblePriceInfo()
            }
        })

        val lp = mLoadingDialog!!.window!!.attributes
        // No dimming behind the loading dialog; it is shown right away while the first content
        // loads.
        lp.dimAmount = 0.0f
        mLoadingDialog!!.show()

        // Created here, so initViews must run before any bind or filter dialog uses mFilterData.
        mFilterData = SearchFilterData()

        // region 스크롤 Top 이동 버튼 적용
        val topButton = findViewById<ImageButton>(R.id.scroll_top_button)
        // Stops any fling before jumping to the top, and resets the summed scroll so the button
        // stays hidden.
        topButton.setOnClickListener {
            findViewById<ObservableRecyclerView>(R.id.recycler_view)?.stopScroll()
            findViewById<ObservableRecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
            mScrollPointer = 0.0f
        }
        // endregion 스크롤 Top 이동 버튼 적용
        // region ToolTip 설정 (추가되었습니다 팝업, 배송선택팝업)
        val toastWish = findViewById<FrameLayout>(R.id.view_added_wish)
        toastWish.visibility = View.GONE
        findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setVisibility(false)
        // endregion ToolTip 설정 (추가되었습니다 팝업, 배송선택팝업)
    }

    override fun onChangeItemViewType() {
        // The filter bar shows the adapter's new view type, or twoList when there is no adapter.
        mAdapter?.changeViewType()

        val searchFilter = findViewById<SearchFilterView?>(R.id.search_filter_view_by_items) ?: return
        val state = mAdapter?.getCurrentItemViewType() ?: Searches.ListType.twoList
        searchFilter.setViewTypeState(state)
    }

    private fun resetImageTab() {
        // -1 in both fields means no image class is selected.
        imageSelectedTab = -1
        imageSelectedPosition = -1
    }

    override fun getPageUri(): String? {
        // Requires the SearchInfo to be set; the URI is built from its fields on the given scheme
        // and host prefix.
        return mCurrentSearchByItems!!.getUri("qoo10://searchcategory?")
    }

    override fun getPageContainer(): View {
        // The side drawer layout is the page's root view.
        return findViewById<SideDrawerLayout>(R.id.drawer_layout)
    }

    override fun getPageTitle(): String {
        return mAdapter?.getTitleString() ?: ""
    }

    private fun refreshAPIReset() {
        // Page 0 means the next request asks for page 1; the adapter is also flagged as
        // refreshing.
        apiPageNumber = 0
        mAdapter?.setRefreshFlag(true)
    }

    private fun searchCategoryShare() {
        val title = mAdapter?.getTitleString() ?: ""

        // Only non-empty codes are added. For example, large code A and small code C give the base
        // path followed by gdlc_cd=A&gdcs_cd=C.
        var url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Category/Group.aspx?"
        if (!TextUtils.isEmpty(mCurrentSearchByItems!!.gdlcCode)) url += "gdlc_cd=" + mCurrentSearchByItems!!.gdlcCode
        if (!TextUtils.isEmpty(mCurrentSearchByItems!!.gdmcCode)) url += "&gdmc_cd=" + mCurrentSearchByItems!!.gdmcCode
        if (!TextUtils.isEmpty(mCurrentSearchByItems!!.gdscCode)) url += "&gdcs_cd=" + mCurrentSearchByItems!!.gdscCode

        val loginInfoData = PreferenceLoginManager.getInstance(applicationContext).loginInfoValue
        // Affiliate users get their code appended once. The base URL already contains "?", so the
        // separator is always "&".
        if (loginInfoData != null && loginInfoData.isAffiliateUser && !url.contains("jaehuid")) {
            url += when {
                url.contains("?") -> "&"
                else -> "?"
            }
            url += "jaehuid=" + loginInfoData.openAffiliateCode
        }

        val imageUrl = mAdapter?.getFirstItemImageUrl() ?: ""
        // Falls back to the logo image when the adapter has no first item image.
        val logoUrl = if (TextUtils.isEmpty(imageUrl)) AppUtils.getShareImageLogoUrl(applicationContext) else imageUrl

        val jsonObject = JsonObject()
        jsonObject.addProperty("url", url)
        // The title is the app name, the trimmed category title in single quotes, then the
        // category label.
        jsonObject.addProperty("title", resources.getString(R.string.qoo10_name) + " '" + title.trim { it <= ' ' } + "' " + resources.getString(R.string.menu_category))
        jsonObject.addProperty("image", logoUrl)

        val intent = Intent(applicationContext, ShareActivity::class.java)
        intent.putExtra("type", 1)
        intent.putExtra("data", jsonObject.toString())
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 9999 reopens the overlay popup even when no data came back.
        if (requestCode == 9999) {
            startOverlayWindow()
        }
        // The remaining cases need result data and RESULT_OK.
        if (data == null) return

        if (resultCode == RESULT_OK) {
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                startSearchTotalActivity(data.extras!!.getString("keyword"), true)
            } else if (requestCode == ImageSearchActivity.REQUEST_PICK_IMAGE) {
                startImageCropActivity(data, true)
            } else if (requestCode == 13) {
                // Request code 13 forwards the returned image URI and the current SearchInfo to
                // ImageCropActivity with an imagePV extra.
                val intent = Intent(applicationContext, ImageCropActivity::class.java)
                data.data?.let { intent.data = it }
                mCurrentSearchByItems?.let { intent.putExtra("searchHistory", it) }
                intent.putExtra("imagePV", "2365")
                startActivity(intent)
            }
        }
    }

    private fun startNewSearch(currentSearch: SearchInfo?) {
        // Opens a new instance of this screen for the given SearchInfo; this screen stays on the
        // back stack.
        val intent = Intent(applicationContext, SearchCategoryActivity::class.java)
        intent.putExtra("searchHistory", currentSearch)
        startActivity(intent)
    }

    private fun setLoadingViewVisibility(apiPageNumber: Int, isVisible: Boolean) {
        // Shows the dialog only for page 1 and only the first time. Later calls, such as the one
        // in onResume, do nothing, and isVisible false never hides it.
        if (apiPageNumber == 1 && isVisible && isFirstPageLoading) {
            mLoadingDialog?.show()
            isFirstPageLoading = false
        }
    }

    override fun update(observable: Observable?, data: Any?) {
        if (observable is SearchCategoryDataPresenter) {
            if (data is CategorySearchResultData) {
                // Read before binding, since bindByItems clears isInitialSearch.
                val initialSearch = mCurrentSearchByItems!!.isInitialSearch
                data.byBrandResultItems?.let { bindByBrandItems(it) }
                // Shop filter lists are refreshed on the initial search or after a location
                // change.
                data.categoryShop?.let { bindCategoryShopItems(it, initialSearch || needToUpdateLocationData) }
                val byItemsResultItems = data.byItemsResultItems
                // When ship-to is a specific nation different from mPrevShipTo, an empty result
                // retries with ALL and remembers the nation; bindSearchItems9Contents restores it
                // if ALL is also empty. In that branch byItemsResultItems must be non-null.
                if (!"all".equals(mCurrentSearchByItems!!.shipTo, ignoreCase = true)) {
                    if (!mPrevShipTo.equals(mCurrentSearchByItems!!.shipTo, ignoreCase = true)) {
                        if (byItemsResultItems!!.searchItems != null && byItemsResultItems.searchItems.size > 0) {
                            bindByItems(byItemsResultItems, initialSearch || needToUpdateLocationData)
                            needToUpdateLocationData = false
                        } else {
                            // 선택한 배송지에 결과가 없으면 ALL로 다시 요청
                            mCurrentSearchByItems!!.isInitialSearch = false
                            requestTrackingAPI("")
                            mCurrentSearchByItems?.let {
                                mPrevShipTo = it.shipTo
                                it.shipTo = "ALL"
                                requestSearchItems9Contents(true)
                            }
                        }
                    } else {
                        bindByItems(byItemsResultItems, initialSearch || needToUpdateLocationData)
                        needToUpdateLocationData = false
                    }
                } else {
                    bindByItems(byItemsResultItems, initialSearch || needToUpdateLocationData)
                    needToUpdateLocationData = false
                }
            } else if (data is CategoryImageResult) {
                // Any image result ends the initial search state.
                val initialSearch = mCurrentSearchByItems!!.isInitialSearch
                mCurrentSearchByItems!!.isInitialSearch = false
                // On a classification screen the image result waits until the items result is also
                // present; otherwise it is bound right away.
                if (isClassification) {
                    setImageContents = true
                    bindOrderData!!["imagecontents"] = data
                    if (set9Contents) {
                        bindDataByOrder(initialSearch || needToUpdateLocationData)
                        isClassification = false
                        set9Contents = false
                        setImageContents = false
                    }
                } else {
                    bindImageSearchContents(data)
                }
            } else if (data is ContentsObserveData) {
                if (data.requestCode == SearchCategoryDataPresenter.REQUEST_GROUP_CATEGORY4) {
                    bindGroupCategory4Contnets(data)
                }
            }

            // Any error hides the loading views. A network error also shows the error dialog and
            // view, empties the list and scrolls to the filter row.
            if (data is VolleyError || data is Exception) {
                hideLoadingViews()
                if (data is VolleyError) {
                    showNetworkErrorDialog()
                    findViewById<RelativeLayout>(R.id.error_view).visibility = View.VISIBLE
                    mAdapter?.let {
                        it.clearViewTypeList()
                        it.notifyDataSetChanged()
                    }
                    isLoadItem = false
                    isConnect = false
                    if (mAdapter != null) {
                        scrollTo(SearchCategoryAdapter.FILTER)
                    }
                }
            }
            // The price popup is hidden after every presenter update.
            invisiblePriceInfo()
        }
    }

    private fun onRefresh() {
        mAdapter?.let {
            // With the default list the full content is reloaded and the image selection cleared;
            // with an image list only the image results and group contents are reloaded.
            if (it.isListItemTypeDefault()) {
                refreshAPIReset()
                resetImageTab()
                it.setSelectedPosition(imageSelectedTab, imageSelectedPosition)
                requestContents()
            } else {
                imageApiPageNumber = 0
                saveItemInfoKeyword = ""
                it.setSelectedPosition(imageSelectedTab, imageSelectedPosition)
                refreshImageContents()
            }
        }
        // isRefresh is set only after 500 ms, so it makes the first items bind after that point
        // scroll to the top.
        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).postDelayed({
            isRefresh = true
            findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).isRefreshing = false
        }, 500L)
    }

    private fun getBottomMenuListener(): BottomNavigationView.ButtonClickListener {
        return object : BottomNavigationView.ButtonClickListener {
            override fun goBack() {
                onBackPressed()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@SearchCategoryActivity)
            }

            override fun openTodayList() {
                // Toggles the today list drawer; opening it first loads the list and aims its cart
                // popup at the bottom bar's cart button.
                if (!findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).isDrawerOpen(findViewById<TodayListView>(R.id.today_list_view))) {
                    findViewById<TodayListView>(R.id.today_list_view).initTodayList()
                    findViewById<TodayListView>(R.id.today_list_view).setCartPopupTarget(findViewById<BottomNavigationView>(R.id.bottom_view).cartPosition)
                    findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).openDrawer(findViewById<TodayListView>(R.id.today_list_view))
                    findViewById<BottomNavigationView>(R.id.bottom_view).wishBtnOn()
                } else {
                    findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
                    findViewById<BottomNavigationView>(R.id.bottom_view).wishBtnOff()
                }
            }

            override fun closeSideMenu() {
                findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
                findViewById<BottomNavigationView>(R.id.bottom_view).wishBtnOff()
            }

            override fun prepareToOpenQoobo() {
                // The Qoobo popup gets the current ship-to.
                val shipToText = mCurrentSearchByItems!!.shipTo
                findViewById<BottomNavigationView>(R.id.bottom_view).showQooboPopupWithShipTo(shipToText)
            }

            override fun share() {
                searchCategoryShare()
            }

            override fun startLive10Story() {
            }


        }
    }

    override fun onChangePrice(minValue: String, maxValue: String) {
        // An unchanged price range is ignored, as is a change made while the filter dialog is
        // open.
        if (mCurrentSearchByItems!!.minPrice == minValue && mCurrentSearchByItems!!.maxPrice == maxValue) {
            return
        }
        if (mFilterDialog?.isShowing == true) {
            return
        }
        mCurrentSearchByItems!!.setMinMaxPrice(minValue, maxValue)
        requestSearchItems9Contents(true)
    }

    override fun onChangeQuickToday(on: Boolean, onlySet: Boolean) {
        mCurrentSearchByItems?.let { searchInfo ->
            if (FilterDeliveryUtil.isQuickToday(searchInfo.filterDelivery) != on) {
                searchInfo.changeQuickToday()
            }
            if (!onlySet) requestSearchItems9Contents(true)
        }
    }

    override fun onChangeFree() {
        mCurrentSearchByItems?.let { searchInfo ->
            searchInfo.changeFreeFilter()
            requestSearchItems9Contents(true)
        }
    }

    override fun onChangeOfficialBrand(on: Boolean) {
        mCurrentSearchByItems?.let { searchInfo ->
            searchInfo.isCheckOfficialBrand = !searchInfo.isCheckOfficialBrand
            requestSearchItems9Contents(true)
        }
    }

    override fun onChangeFeedback(on: Boolean) {
        mCurrentSearchByItems?.let { searchInfo ->
            val buyerFeedback = searchInfo.filterBuyerFeedback
            // on means four stars and up, off means all feedback. A request is made only when the
            // value actually changes.
            if (on) {
                if (buyerFeedback != SearchFilterData.BuyerFeedback.STAR4UP) {
                    searchInfo.filterBuyerFeedback = SearchFilterData.BuyerFeedback.STAR4UP
                    requestSearchItems9Contents(true)
                }
            } else {
                if (buyerFeedback != SearchFilterData.BuyerFeedback.ALL) {
                    searchInfo.filterBuyerFeedback = SearchFilterData.BuyerFeedback.ALL
                    requestSearchItems9Contents(true)
                }
            }
        }
    }

    override fun onChangeCategory(categoryCode: String?, categoryName: String?) {
        mCurrentSearchByItems?.let {
            // Both arguments must be non-null because of the !!.
            mCurrentSearchByItems!!.setCategoryCode(categoryCode!!, categoryName!!)
            requestSearchItems9Contents(true)
        }
    }

    override fun onRemoveCategory(categoryCode: String?) {
        // items
        if (mCurrentSearchByItems != null) {
            mCurrentSearchByItems!!.removeCategoryCode(categoryCode!!)
            requestSearchItems9Contents(true)
        }
    }

    override fun onResetCategory() {
        mCurrentSearchByItems?.let {
            mCurrentSearchByItems!!.resetCategoryCode()
            requestSearchItems9Contents(true)
        }
    }

    // Removes the filter behind a search filter tag and reloads the current tab
    override fun removeHistoryTag(type: Int, value: String?) {
        if (mCurrentSearchByItems != null && mAdapter?.getCurrentTab() == SearchCategoryAdapter.CategoryTab.ITEMS) {
            // Tag types without a named case fall to the range checks below.
            when (type) {
                HistoryTagType.CATEGORY -> mCurrentSearchByItems!!.removeCategoryCode(1)
                HistoryTagType.PRICE -> mCurrentSearchByItems!!.setMinMaxPrice("", "")
                HistoryTagType.RESET -> {
                    // reset all filters, keeping category, keyword, ship from/to and partial match
                    val sortType = if ("Y" == mCurrentSearchByItems!!.resortYn) {
                            "rank_point"
                        } else {
                            mCurrentSearchByItems!!.sortType
                        }
                    val keyword = if (mCurrentSearchByItems!!.keywordsList.isNotEmpty()) mCurrentSearchByItems!!.keywordsList[0] else ""
                    // In the ID and MY nations RESET also clears ship-from.
                    val nation = if (ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) "" else mCurrentSearchByItems!!.shipFromNation
                    val nationCode = if (ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) "" else (mCurrentSearchByItems!!.shipFromNationCode ?: "")
                    val selectCountry = mCurrentSearchByItems!!.shipTo ?: ""
                    val partialMatchOnOff = mCurrentSearchByItems!!.partialMatchOnOff
                    val categoryCode = mCurrentSearchByItems!!.categoryCode
                    val categoryName = mCurrentSearchByItems!!.categoryName

                    // Clearing the field makes initSearchInfo build a fresh SearchInfo from the
                    // kept values.
                    mCurrentSearchByItems = null
                    initSearchInfo(categoryCode, categoryName, sortType, nation, nationCode, selectCountry, keyword, partialMatchOnOff)
                }
                HistoryTagType.DEAL -> mCurrentSearchByItems!!.changeDealFilter()
                HistoryTagType.E_TICKET -> mCurrentSearchByItems!!.filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeEticket(mCurrentSearchByItems!!.filterDelivery)
                HistoryTagType.DELEVERY_FREE -> mCurrentSearchByItems!!.filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeFree(mCurrentSearchByItems!!.filterDelivery)
                HistoryTagType.QS -> mCurrentSearchByItems!!.changeQsFilter()
                HistoryTagType.QPRIME -> mCurrentSearchByItems!!.changeQprimeFilter()
                HistoryTagType.STORE_PICKUP -> mCurrentSearchByItems!!.changeStorePickUpFilter()
                HistoryTagType.SHIP_TO -> {
                    mCurrentSearchByItems!!.shipTo = mCurrentSearchByItems!!.shipToDefault
                    // Removing the ship-to tag goes back to the default ship-to and stores it as
                    // the delivery nation.
                    PreferenceManager.getInstance(this).setDeliveryNationCd(this, mCurrentSearchByItems!!.shipToDefault)
                }
                // Removing the ship-from tag sets the delivery filter's nation to "all".
                HistoryTagType.SHIPPING_FROM -> mCurrentSearchByItems!!.filterDelivery = FilterDeliveryUtil.getFilterDeliveryAddNation("all", mCurrentSearchByItems!!.filterDelivery)
                HistoryTagType.QX -> mCurrentSearchByItems!!.changeQxFilter()
                HistoryTagType.TIME_SALE -> {
                    mCurrentSearchByItems!!.changeTimeSale()
                }
                HistoryTagType.DAILY_DEAL -> {
                    mCurrentSearchByItems!!.changeDailyDeal()
                }
                HistoryTagType.GROUP_BUY -> {
                    mCurrentSearchByItems!!.changeGroupBuy()
                }
                HistoryTagType.BUYER_FEEDBACK -> {
                    mCurrentSearchByItems!!.changeBuyerFeedback()
                }
                HistoryTagType.QUICK_TODAY -> mCurrentSearchByItems!!.changeQuickToday()
                HistoryTagType.OFFICIAL_BRAND -> mCurrentSearchByItems!!.isCheckOfficialBrand = false
                HistoryTagType.ALL_LOCATION -> {
                    mCurrentSearchByItems!!.selectedLocationList.clear()
                    mCurrentSearchByItems!!.selectedAllLocation = false
                }
                else -> {
                    // Types 200 to 299 are brands, 300 to 399 locations and 400 and up
                    // classification properties; anything else removes a keyword. Brand and
                    // keyword types require a non-null value.
                    if (type in 200..299) {
                        mCurrentSearchByItems!!.removeBrandItem(value!!)
                    } else if (type in 300..399) {
                        mCurrentSearchByItems!!.removeLocationProperty(value)
                    } else if (type >= 400) {
                        mCurrentSearchByItems!!.removeClassProperty(value)
                    } else {
                        mCurrentSearchByItems!!.removeKeyword(value!!, 1)
                    }
                }
            }

            requestSearchItems9Contents(true)
        } else if (mAdapter?.getCurrentTab() == SearchCategoryAdapter.CategoryTab.BRANDS) {
            if (type == HistoryTagType.ALL_LOCATION) {
                mCurrentSearchByBrands.selectedLocation.clear()
                mCurrentSearchByBrands.selectedAllLocation = false
            } else if (type == HistoryTagType.RESET) {
                mCurrentSearchByBrands.selectedLocation.clear()
                mCurrentSearchByBrands.selectedAllLocation = false
            } else {
                mCurrentSearchByBrands.removeLocationProperty(value)
            }
            requestCategoryShop()
        }
    }

    override fun visiblePriceInfo(p: Point?, v: Int, type: Int) {
        if (mPriceWindowHelper != null && p != null) {
            // Moves the price popup to the touched point and shows the value as text.
            mPriceWindowHelper!!.moveContentsView(p.x, p.y, type)
            mPriceWindowHelper!!.setText(v.toString())
        }
    }

    override fun invisiblePriceInfo() {
        if (mPriceWindowHelper != null) {
            // Removes the popup view only if it is currently added to the window.
            if (mPriceWindowHelper!!.isAddedWindow) {
                mPriceWindowHelper!!.removeContentsView()
            }
        }
    }


    override fun showSortDialog() {

        if (mSortDialog == null) {
            // Created once and reused; a chosen sort code goes to changeGroup. sortType must be
            // non-null.
            mSortDialog = object : SortDialog(this@SearchCategoryActivity) {
                override fun onClickItem(cd: String) {
                    changeGroup(cd)
                }
            }
        }
        mSortDialog!!.show(mCurrentSearchByItems!!.sortType!!)
    }

    fun changeGroup(sortTypes: String) {
        // Picking the current sort again does nothing; a new sort reloads from page 1 and then
        // scrolls to the items.
        if (mCurrentSearchByItems!!.sortType == sortTypes)
            return

        isSortChanged = true
        mCurrentSearchByItems!!.sortType = sortTypes
        requestSearchItems9Contents(true)
    }


    override fun showFilterDialog(btnType: Int) {

        if (mFilterDialog == null) {
            mFilterDialog = object : SearchFilterDialog(this@SearchCategoryActivity, 1) {
                override fun clickSearchBtn(searchInfo: SearchFilterData.SearchFilterInfo?) {
                    //filter dialog에서 적용 버튼 클릭했을 때의 처리

                    //(1)shipTo 값 변경이 있었다면 해당 값으로 필터 데이터를 다시 초기화한다.
                    // 필터 정보 적용 전의 shipTo 값을 먼저 구한다.
                    val shipTo = if ("ALL".equals(mCurrentSearchByItems!!.shipTo, ignoreCase = true)) "" else mCurrentSearchByItems!!.shipTo?.toUpperCase(Locale.ENGLISH) ?: ""
                    mCurrentSearchByItems!!.setFilterSearchInfo(searchInfo!!)
                    val shipToCode = if ("ALL".equals(searchInfo.getShipToCode(), ignoreCase = true)) "" else searchInfo.selectedShipToInfo?.categoryCode?.toUpperCase(Locale.ENGLISH) ?: ""
                    needToUpdateLocationData = shipTo != shipToCode

                    if (needToUpdateLocationData) {
                        initFilterDataByShipTo(shipToCode)
                    }

                    //(2)최종적으로 현재 필터정보 셋팅 후 리스트 요청 한다.
                    requestSearchItems9Contents(true)

                    dismiss()
                }
            }
        }

        // The dialog opens only when filter data exists. It gets the current search, shows its
        // loading state and is stretched to full screen.
        if (mFilterData != null) {
            mFilterDialog!!.showDialogLoading()

            mFilterData!!.setSearchCategoryInfo(mCurrentSearchByItems)
            mFilterDialog!!.bindData(btnType, mFilterData!!)

            if (mFilterDialog!!.window != null && mFilterDialog!!.window!!.attributes != null) {
                val params = WindowManager.LayoutParams()
                params.copyFrom(mFilterDialog!!.window!!.attributes)
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                mFilterDialog!!.window!!.attributes = params
            }
            mFilterDialog!!.show()
        }
    }


    override fun showShipFromDialog() {

        if (shipFromDialog == null) {
            shipFromDialog = object : SearchShippingDialog(this@SearchCategoryActivity) {
                override fun onSelected(selectedItem: CategorySearchResult) {

                    var currentItem: CategorySearchResult? = selectedItem
                    // The cookie stores the code as chosen, even when it is empty.
                    CommWebViewHolder.setUserRecentShipFromCookie(selectedItem.categoryCode)
                    // An empty code falls back to the default ship data from the filter search
                    // info.
                    if (TextUtils.isEmpty(selectedItem.categoryCode)) {
                        currentItem = mFilterData!!.searchInfo!!.defaultShipData
                    }
                    mFilterData!!.setSearchInfo(mCurrentSearchByItems)
                    mFilterData!!.searchInfo!!.selectedShipFromInfo = currentItem

                    mCurrentSearchByItems!!.setFilterSearchInfo(mFilterData!!.searchInfo!!)
                    requestSearchItems9Contents(true)
                    if (mAdapter != null)
                        mAdapter!!.setShipFromList(mFilterData!!.shipFromList)
                    // The reload was already started; the flag makes its bind scroll to the tab
                    // row.
                    isShipChanged = true
                    dismiss()
                }
            }
        }

        if (mFilterData != null) {
            shipFromDialog!!.bind(SearchShippingDialog.ShippingType.SHIP_FROM, mFilterData!!.shipFromList, mCurrentSearchByItems!!.shipFromNationCode)
            if (shipFromDialog!!.window != null && shipFromDialog!!.window!!.attributes != null) {
                val params = WindowManager.LayoutParams()
                params.copyFrom(shipFromDialog!!.window!!.attributes)
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                shipFromDialog!!.window!!.attributes = params
            }

            if (!shipFromDialog!!.isShowing)
                shipFromDialog!!.show()
        }

    }


    override fun showShipToDialog() {

        if (shipToDialog == null) {
            shipToDialog = object : SearchShippingDialog(this@SearchCategoryActivity) {
                override fun onSelected(selectedItem: CategorySearchResult) {

                    var currentItem = selectedItem
                    CommWebViewHolder.setUserRecentShipToCookie(currentItem.categoryCode)

                    if (TextUtils.isEmpty(currentItem.categoryCode)) {
                        // An empty code falls back to the default ship data, or to ALL when there
                        // is none.
                        currentItem = mFilterData?.searchInfo?.defaultShipData ?: CategorySearchResult("ALL", "")
                    }

                    mFilterData!!.setSearchInfo(mCurrentSearchByItems)
                    mFilterData!!.searchInfo!!.selectedShipToInfo = currentItem

                    // A new ship-to clears location and seller selections first, and the next bind
                    // reloads location data.
                    initFilterDataByShipTo(currentItem.categoryCode)

                    mCurrentSearchByItems!!.setFilterSearchInfo(mFilterData!!.searchInfo!!)
                    needToUpdateLocationData = true
                    //selection 값 변경 했으니 새로 리스트 서비스 요청
                    requestSearchItems9Contents(true)

                    isShipChanged = true
                    dismiss()
                }
            }
        }

        if (mFilterData != null) {
            shipToDialog!!.bind(SearchShippingDialog.ShippingType.SHIP_TO, mFilterData!!.shipToList, mCurrentSearchByItems!!.shipTo)

            if (shipToDialog!!.window != null && shipToDialog!!.window!!.attributes != null) {
                val params = WindowManager.LayoutParams()
                params.copyFrom(shipToDialog!!.window!!.attributes)
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                shipToDialog!!.window!!.attributes = params
            }
            if (!shipToDialog!!.isShowing)
                shipToDialog!!.show()
        }
    }

    override fun showSimpleLocationDialog() {
        // Returns without a dialog when the current tab has no locations to choose from.
        if (mAdapter?.getCurrentTab() == SearchCategoryAdapter.CategoryTab.ITEMS) {
            val filterData = mFilterData ?: return
            if (filterData.locationList.isEmpty()) {
                return
            }
        } else {
            if (mCurrentSearchByBrands.originLocationList.isEmpty()) {
                return
            }
        }

        // A new dialog is built on each call. The chosen locations go to the current tab's search
        // state, and the full list counts as all locations only when the counts match and are
        // non-zero.
        mLocationDialog = SearchLocationDialog(this) { selectedItem: List<String> ->
            if (mAdapter?.getCurrentTab() == SearchCategoryAdapter.CategoryTab.ITEMS) {
                mCurrentSearchByItems!!.selectedLocationList = selectedItem.toMutableList()
                mCurrentSearchByItems!!.selectedAllLocation = mFilterData != null && selectedItem.isNotEmpty() && mFilterData!!.locationList.size == selectedItem.size
                requestSearchItems9Contents(true)
            } else {
                mCurrentSearchByBrands.selectedLocation = selectedItem.toMutableList()
                mCurrentSearchByBrands.selectedAllLocation = selectedItem.isNotEmpty() && mCurrentSearchByBrands.originLocationList.size == selectedItem.size
                requestCategoryShop()
            }
            mLocationDialog!!.dismiss()
        }

        if (mFilterData != null) {
            if (mAdapter?.getCurrentTab() == SearchCategoryAdapter.CategoryTab.ITEMS) {
                mLocationDialog!!.bindData(mFilterData!!.locationList, mCurrentSearchByItems?.selectedLocationList ?: ArrayList())
            } else {
                mLocationDialog!!.bindData(mCurrentSearchByBrands.originLocationList, mCurrentSearchByBrands.selectedLocation)
            }

            if (mLocationDialog!!.window != null && mLocationDialog!!.window!!.attributes != null) {
                val lp = WindowManager.LayoutParams()
                lp.copyFrom(mLocationDialog!!.window!!.attributes)
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.MATCH_PARENT

                mLocationDialog!!.window!!.attributes = lp
            }

            mLocationDialog!!.show()
        }
    }

    override fun showSearchDialog() {
        val searchDialog = CategorySearchDialog(this)
        searchDialog.setCategorySearchListener(object : CategorySearchDialog.CategorySearchListener {
            override fun dismiss() {
                // Reloads only if a keyword was searched or removed; isCategorySearch routes the
                // request and scrolls to the search box.
                if (searchDialog.isDataChanged) {
                    isCategorySearch = true
                    requestSearchItems9Contents(true)
                }
            }

            override fun onHistoryDeleted(keyword: String) {
                if (!TextUtils.isEmpty(keyword)) {
                    // Removing a history keyword closes the dialog, and the dismiss callback then
                    // reloads.
                    mCurrentSearchByItems!!.removeKeyword(keyword, 1)
                    searchDialog.isDataChanged = true
                    searchDialog.dismiss()
                }
            }

            override fun onKeywordSearch(keyword: String) {
                if (!TextUtils.isEmpty(keyword)) {
                    // A new keyword replaces every current keyword.
                    mCurrentSearchByItems!!.keywordsList.clear()
                    mCurrentSearchByItems!!.keywordsList.add(keyword)
                    searchDialog.isDataChanged = true
                    searchDialog.dismiss()
                }
            }
        })

        // The dialog gets a copy of the keywords together with the presenter's hot keywords.
        val keywordsList = ArrayList(mCurrentSearchByItems!!.getKeywords())

        val layerData = SearchLayerData(keywordsList, mDataPresenter!!.hotKeywordList)
        searchDialog.bind(layerData)
        searchDialog.show()
    }

    override fun resetSearchBoxKeyword() {
        // keywordsList must have at least one entry; its first entry is cleared before the reload.
        mCurrentSearchByItems!!.keywordsList[0] = ""
        isCategorySearch = true
        requestSearchItems9Contents(true)
    }

    override fun showBrandListPage() {
        val shipTo = mCurrentSearchByItems!!.shipTo
        val categoryCode = mCurrentSearchByItems!!.categoryCds

        // Opens the brand list drawer and gives the brand list the current ship-to and category
        // codes.
        findViewById<CategoryBrandDrawerLayout>(R.id.brand_list_menu).openDrawer(Gravity.START)
        findViewById<BrandListView>(R.id.brand_list_view).setPageInfo(shipTo, categoryCode)
    }

    override fun onApplyClassificationProperty(propertyName: String?, propertyNo: String?) {
        if (mCurrentSearchByItems != null) {
            mCurrentSearchByItems!!.addClassProperty(propertyNo, propertyName)
            requestSearchItems9Contents(true)
        }
    }

    override fun syncFilterView(data: FilterViewStateData?, isCategoryShow: Boolean) {
        // data must be non-null; the location button is enabled only when filter data has
        // locations.
        findViewById<SearchFilterView>(R.id.search_filter_view_by_items)?.refreshViewState(data!!, hasBrandData, isCategoryShow, mFilterData != null && mFilterData!!.locationList.isNotEmpty())
    }

    private fun scrollTo(type: Int) {
        if (findViewById<ObservableRecyclerView>(R.id.recycler_view) == null || mAdapter == null) {
            return
        }
        // Unlike scrollToItem, this puts the row flush with the top with no header offset.
        mGridLayoutManager!!.scrollToPositionWithOffset(mAdapter!!.getIndexOfType(type), 0)
    }

    override fun syncFilterViewByBrands() {
        findViewById<SearchFilterByBrandsView>(R.id.search_filter_view_by_brands)?.refreshViewState(mCurrentSearchByBrands.getFilerViewStateData(mCurrentSearchByItems!!), mCurrentSearchByBrands.originLocationList.isNotEmpty())
    }

    override fun moveDownCategory(categoryCode: String, categoryName: String, originCategoryName: String?) {
        if (mCurrentSearchByItems != null) {
            // The new search copies the current category path before moving down to the chosen
            // category, so the new screen opens one level deeper.
            val newSearch = SearchInfo(mCurrentSearchByItems!!.categoryCode, mCurrentSearchByItems!!.categoryName)
            newSearch.setCategoryCode(categoryCode!!, categoryName!!)
            newSearch.originalCategoryName = originCategoryName
            startNewSearch(newSearch)
        }
    }

    override fun moveUpCategory(step: Int) {
        if (mCurrentSearchByItems == null)
            return

        // A category value starting with "1" opens GroupCategoryActivity for the first level, or
        // IntroBannerActivity with clear-top flags when AppUtils.isQStylePackage is true. Other
        // values open a new screen.
        if (mCurrentSearchByItems!!.currentCategoryValue!!.startsWith("1")) {
            if (!AppUtils.isQStylePackage(this)) {
                val groupTitle = mCurrentSearchByItems!!.categoryName[0]
                val groupPosition = mCurrentSearchByItems!!.categoryCode[0]

                if (TextUtils.isEmpty(groupTitle)) {
                    return
                }

                val groupCategoryIntent = Intent(this, GroupCategoryActivity::class.java)
                groupCategoryIntent.putExtra("title", groupTitle)
                groupCategoryIntent.putExtra("groupPosition", groupPosition)
                startActivity(groupCategoryIntent)
            } else {
                val mIntent = Intent(this, IntroBannerActivity::class.java)
                mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                mIntent.putExtra("from_activity", SearchCategoryActivity::class.simpleName)
                startActivity(mIntent)
            }
        } else {
            val search = SearchInfo(mCurrentSearchByItems!!.categoryCode, mCurrentSearchByItems!!.categoryName)

            // Calls removeCategoryCode(1) once, or twice when step is greater than 1.
            search.removeCategoryCode(1)

            if (step > 1) {
                search.removeCategoryCode(1)
            }
            startNewSearch(search)
        }
    }

    override fun scrollToItem(itemType: Int) {
        if (findViewById<ObservableRecyclerView>(R.id.recycler_view) == null || mAdapter == null) {
            return
        }
        val index = mAdapter!!.getIndexOfType(itemType)
        // A type the adapter does not contain (-1) is ignored.
        if (index >= 0) {
            var scrollY = 0

            // keep the item below the header while the header is fully shown
            val headerLayout = findViewById<MainSearchHeaderView>(R.id.header_layout)
            // While the header is fully shown (translation 0) the row is offset by its height so
            // it lands below it.
            if (ViewHelper.getTranslationY(headerLayout) == 0f) {
                scrollY += headerLayout.measuredHeight
            }

            mGridLayoutManager!!.scrollToPositionWithOffset(index, scrollY)
        }
    }

    override fun onChangeNearBy(on: Boolean) {
        mCurrentSearchByBrands.isDistanceSort = on

        val permissionState = AppLocationManager.getLocationPermissionState(this)
        // When nearby sort is turned on without location permission and GPS on, the adapter only
        // shows its empty nearby state with total page 0, and no request is made.
        if (on && permissionState != AppLocationManager.PermissionState.GRANTED_GPS_ON) {
            mAdapter!!.setCategoryShopTotalPage(0)
            mAdapter!!.updateDistanceSort()
            scrollToItem(SearchCategoryAdapter.CATEGORY_SHOP_FILTER)
        } else {
            requestCategoryShop()
        }
    }

    override fun onChangePrimeShop(on: Boolean) {
        mCurrentSearchByBrands.isPrime = on
        requestCategoryShop()
    }

    override fun showSellerCountryDialog() {
        if (mCurrentSearchByBrands.originSellerNationList.isEmpty()) {
            return
        }
        if (mSellerCountryDialog == null) {
            // Created once; the chosen seller nation reloads the shop list.
            mSellerCountryDialog = SearchSellerCountryDialog(this, { result ->
                mCurrentSearchByBrands.selectedSellerNation = result
                requestCategoryShop()
                mSellerCountryDialog!!.dismiss()
            })

        }
        mSellerCountryDialog?.let {
            it.bindData(mCurrentSearchByBrands.originSellerNationList, mCurrentSearchByBrands.selectedSellerNation)
            if (it.window != null && it.window!!.attributes != null) {
                val params = WindowManager.LayoutParams()
                params.copyFrom(it.window!!.attributes)
                // The dialog is sized to 320 by 391 dp rather than full screen.
                params.width = AppUtils.dipToPx(this@SearchCategoryActivity, 320f)
                params.height = AppUtils.dipToPx(this@SearchCategoryActivity, 391f)
                it.window!!.attributes = params
            }
            it.show()
        }
    }

    private fun initFilterDataByShipTo(shipTo: String) {
        //mFilterData 초기화
        mFilterData?.let {
            it.locationList?.clear()
            if (it.searchInfo != null) {
                it.searchInfo?.selectedLocationList?.clear()
                if (it.searchInfo?.showQuickTodayFilter(shipTo) != true) {
                    val filterDelivery = it.searchInfo?.filterDelivery
                    if (FilterDeliveryUtil.isQuickToday(filterDelivery)) {
                        it.searchInfo!!.deliveryTypeCheckArray[0] = false
                    }
                }
            }
        }

        //mCurrentSearchByItems 초기화
        mCurrentSearchByItems?.let {
            it.selectedLocationList.clear()
            it.selectedAllLocation = false
        }

        //mCurrentSearchByBrands 초기화
        mCurrentSearchByBrands.let {
            it.originLocationList.clear()
            it.selectedLocation.clear()
            it.selectedAllLocation = false
            it.originSellerNationList.clear()
            it.selectedSellerNation = CategorySearchResult("ALL", "")
        }
    }

    private fun scrollToItems() {
        if (findViewById<ObservableRecyclerView>(R.id.recycler_view) != null) {
            if (mAdapter != null) {
                val itemStartPosition = mAdapter!!.getItemStartPosition()
                val filterView = findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView
                // measure(0, 0) measures with unspecified size, so the bar's height is known even
                // while it is hidden.
                filterView.measure(0, 0)
                // keep the items below the filter bar, and below the header while it is shown
                var measuredHeight = filterView.measuredHeight
                val headerView = findViewById<View>(R.id.header_layout) as MainSearchHeaderView
                if (ViewHelper.getTranslationY(headerView) == 0f) {
                    measuredHeight += headerView.measuredHeight
                }
                mGridLayoutManager!!.scrollToPositionWithOffset(itemStartPosition, measuredHeight)
            }
        }
    }

    private fun hideTopButton() {
        // Hides the top button and marks the list as at its bottom.
        if (findViewById<View>(R.id.scroll_top_button) != null) {
            (findViewById<View>(R.id.scroll_top_button) as ImageButton).visibility = View.GONE
            isBottom = true
        }
    }

    private fun bindDataByOrder(updateLocationData: Boolean) {
        // Both "9contents" and "imagecontents" must be present. Items and promotion are bound
        // first, then images, then the list scrolls to the image result header and the map is
        // emptied.
        val searchResultData = bindOrderData!!["9contents"] as CategoryTotalResult?
        bindSearchItems9Contents(searchResultData, updateLocationData)
        bindCategoryTopContents(searchResultData!!.categoryPromotion)
        bindImageSearchContents(bindOrderData!!["imagecontents"] as CategoryImageResult?)
        scrollTo(SearchCategoryAdapter.IMAGE_CLASS_RESULT_HEADER)
        bindOrderData!!.clear()
    }

    private fun parseViewType(type: String): Int {
        // Only "tab", in any case, maps to a real row; anything else gives NONE.
        return if ("tab".equals(type, ignoreCase = true)) SearchCategoryAdapter.TAB_VIEW else SearchCategoryAdapter.NONE
    }

    override fun onChangedShipTo() {
        mCurrentSearchByItems?.let {
            // Ship-to goes back to the first ship-to nation, location data is cleared, and the
            // next bind reloads it.
            it.shipTo = AppUtils.getFirstShipToNation(applicationContext)
            initFilterDataByShipTo(it.shipTo ?: "")

            needToUpdateLocationData = true
            requestSearchItems9Contents(true)
        }
    }

    override fun onChangedLanguage() {
        // Restarts this screen with the same intent. Tab "I" keeps the items tab, and finish()
        // without animation replaces the current instance.
        val intent = intent
        val selectedTab: String
        selectedTab = if (mAdapter?.getCurrentTab() === SearchCategoryAdapter.CategoryTab.ITEMS) "I" else ""
        intent.putExtra("tab", selectedTab)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        // The price range is cleared because prices were entered in the old currency, then
        // everything reloads.
        mCurrentSearchByItems?.setMinMaxPrice("", "")
        onRefresh()
    }

    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    override fun onLogout() {

    }

    fun closeBrandListDrawer() {
        if (findViewById<View>(R.id.brand_list_menu) != null && (findViewById<View>(R.id.brand_list_menu) as CategoryBrandDrawerLayout).isDrawerOpen(Gravity.START)) {
            (findViewById<View>(R.id.brand_list_menu) as CategoryBrandDrawerLayout).closeDrawers()
        }
    }

    //region Current Location Util
    private fun initLocationManager() {
        mAppLocationManager.init()
    }

    private val isChangedLocationPermission: Boolean
        get() {
            if (!isPermissionGranted) {
                // Detects whether location access became usable since the last check. It returns
                // true when permission is newly granted and GPS is on, or when permission was
                // already held and GPS has just been turned on. It updates isPermissionGranted and
                // isGPSEnabled as it goes, so a second read can return false.
                val isGrantedLocation = PermissionUtils.permissionCheck(this@SearchCategoryActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                if (isGrantedLocation) {
                    isPermissionGranted = true

                    if (isGPSEnabled) {
                        return true
                    } else {
                        //4. 위치설정 중 Off가 on으로 변경되었는지 여부 체크
                        if (AppLocationManager.isEnabledGPSSetting(this@SearchCategoryActivity)) {
                            isGPSEnabled = true
                            return true
                        }
                        return false
                    }
                }
            } else {
                //5.퍼미션은 획득상태. 위치설정만 off에서 on으로 변경되었는지 여부 체크
                if (!isGPSEnabled) {
                    if (AppLocationManager.isEnabledGPSSetting(this@SearchCategoryActivity)) {
                        isGPSEnabled = true
                        return true
                    }
                    return false
                }
            }
            return false
        }


    private fun requestApiWithGpsInfo() {
        // Waits at most 5 seconds for a location. The shop list is requested on the first
        // location, on completion, or on error or timeout, and the subscriber then unsubscribes.
        gpsObservable
                .timeout(5000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Location>() {
                    override fun onCompleted() {
                        requestCategoryShop()
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        requestCategoryShop()
                        unsubscribe()
                    }

                    override fun onNext(location: Location?) {
                        // The location goes to the presenter before the shop request reads it.
                        mDataPresenter!!.setGpsLocationInfo(location)
                        onCompleted()
                    }
                })
    }

    override fun requestLocationPermission() {
        PermissionUtils.requestPermission(this@SearchCategoryActivity, REQUEST_PERMISSION_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // onResume checks this flag to notice the user coming back with the permission granted.
        isRequestPermission = true
    }

    private val gpsObservable: rx.Observable<Location>
        get() {
            // A new Observable is built on each access.
            return rx.Observable.create(GpsLocationOnSubscribe<Location>(this))
        }

    //endregion
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            // Permission granted with GPS on reloads the shops. With GPS off, the nearby section
            // shows as denied and the GPS settings dialog opens, leaving isRequestPermission set
            // for onResume. A denial only marks the nearby section as denied.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (AppLocationManager.isEnabledGPSSetting(this@SearchCategoryActivity)) {
                    setLoadingViewVisibility(1, true)

                    requestApiWithGpsInfo()
                    isPermissionChanged = true
                } else {
                    mAdapter!!.updateNearbyShopsPermissionDenied()
                    PermissionUtils.showGPSDialog(this@SearchCategoryActivity)
                    isRequestPermission = true
                }
            } else {
                mAdapter!!.updateNearbyShopsPermissionDenied()
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // Back first closes the side menu, then the brand list drawer, then the today list; only
        // when none is open does the screen go back.
        if (findViewById<View>(R.id.drawer_layout) != null && (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout).isDrawerOpen(Gravity.START)) {
            (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout).closeDrawers()
            return
        }

        if (findViewById<View>(R.id.brand_list_menu) != null && (findViewById<View>(R.id.brand_list_menu) as CategoryBrandDrawerLayout).isDrawerOpen(Gravity.START)) {
            (findViewById<View>(R.id.brand_list_menu) as CategoryBrandDrawerLayout).closeDrawers()
            return
        }

        if (findViewById<View>(R.id.today_drawer_layout) != null && (findViewById<View>(R.id.today_drawer_layout) as TodayDrawerLayout).isDrawerOpen(findViewById<View>(net.sytador.shopping.sg.R.id.today_list_view))) {
            (findViewById<View>(R.id.today_drawer_layout) as TodayDrawerLayout).closeDrawers()
            (findViewById<View>(R.id.bottom_view) as BottomNavigationView).wishBtnOff()
            return
        }

        super.onBackPressed()
    }

    private fun requestContentsGroupCategory4() {
        mDataPresenter?.requestContentsGroupCategory4()
    }

    override fun onEvent(obj: QshoppingEventObj?) {
        // obj must be non-null. A speech_off event turns the speech preference off, parks and
        // stops the popup, and shows the header speech button again.
        if (obj!!.getmEventMethodName().equals("speech_off", ignoreCase = true)) {
            PreferenceUtils.getInstance(this@SearchCategoryActivity).setSpeechOnOff(false)
            if (speechPopup != null) {
                speechPopup!!.setDefaultXYPosition(-9999, -9999)
                speechPopup!!.onStop()
            }
            if (findViewById<View>(R.id.header_layout) != null) {
                (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).setSpeechBtnVisibility(View.VISIBLE)
            }
        }
    }

    override fun onSearchPartialMatchOff() {

    }

    override fun showCategoryDialog() {

    }

    override fun syncCategoryFilterView(position: Int) {

    }

    //region SearchItemDecoration
    private inner class SearchCategoryItemDecoration(mContext: Context?, list: Int, gallery: Int, card: Int) : SearchItemDecoration(mContext!!, list, gallery, card) {
        
        /**
         * After the base drawing, each child tagged with the best seller view type also gets a
         * divider and a dark divider drawn over it. Children without an Int tag are skipped.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)

            val childCount = parent.childCount
            for (index in 0 until childCount) {
                val child = parent.getChildAt(index)
                if (child == null || child.tag == null || child.tag !is Int) {
                    continue
                }

                val viewType : Any? = child.tag
                var dividerLineType = -1
                if (viewType is Int) {
                    dividerLineType = viewType
                }
                if (dividerLineType == SearchCategoryAdapter.BEST_SELLER_ITEM) {
                    drawDivider(c, parent, child)
                    drawDarkDivider(c, parent, child)
                }
            }
        }
    }

    companion object {
        const val FOCUS = "focus"
        const val TAB = "tab"
        /**
         * Same key as the searchHistory intent extra that carries the SearchInfo.
         */
        private const val PARCEL_SEARCHINFO = "searchHistory"
        /**
         * Request codes passed to PermissionUtils.requestPermission for record audio and fine
         * location.
         */
        private const val REQUEST_PERMISSION_SPEECH = 105
        private val REQUEST_PERMISSION_LOCATION = 101
    }
}
