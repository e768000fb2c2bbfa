/*
 * Runs the keyword search results screen. It builds a SearchInfo from the launching intent and
 * asks SearchTotalDataHelper for results, sometimes after looking up a last-known GPS fix, then
 * feeds the responses into a SearchKeywordAdapter shown in a two-span grid. The helper answers in
 * two ways: overridden callbacks for result pages and extra info, and java.util.Observable updates
 * for recommendation items, redirect strings and network errors. Filter, sort, ship-to, location
 * and tag changes mutate mCurrentSearch and then call requestAPIForSearchItems, so mCurrentSearch
 * is the search state these paths share. Scroll listeners and a HideShowScrollController decide
 * when the sticky filter bar, the sticky category filter and the scroll-top button show. onCreate
 * must run init before initViewController and setAdapter, because those read the scroll-top button
 * and the grid layout manager that init creates.
 */
package net.sytador.common.shopping.search.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.google.gson.JsonObject
import com.nineoldandroids.view.ViewHelper

import java.net.URLEncoder
import java.util.ArrayList
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.concurrent.TimeUnit

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.CommMainBaseActivity
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.crop.ImageCropActivity
import net.sytador.common.crop.ImageSearchActivity
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.QooBoRecommendsItems
import net.sytador.common.jsonentity.SearchItemsResult
import net.sytador.common.jsonentity.SearchOtherInfoResult
import net.sytador.common.jsonentity.SearchResultTotalData
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.HideShowControlListener
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.search.FilterViewStateData
import net.sytador.common.shopping.search.HistoryTagType
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchFilterDialog
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchItemClickListener
import net.sytador.common.shopping.search.SearchItemDecoration
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.SearchLocationDialog
import net.sytador.common.shopping.search.SearchShippingDialog
import net.sytador.common.shopping.search.SearchTotalDataHelper
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter
import net.sytador.common.shopping.search.view.CategoryFilterView
import net.sytador.common.shopping.search.view.MameEventBannerView
import net.sytador.common.shopping.search.view.PriceWindowHelper
import net.sytador.common.shopping.search.view.SearchFilterView
import net.sytador.common.shopping.search.view.SortDialog
import net.sytador.common.shopping.search.view.TweetPlusHelpDialog
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppLocationManager
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CrashlyticsUtil
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.FilterDeliveryUtil
import net.sytador.common.utils.FilterSpecialDealsUtil
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.utils.permission.PermissionUtils
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingDialog
import net.sytador.common.views.MainSearchHeaderView
import net.sytador.common.views.ShipToToolTipView
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.common.views.TodayDrawerLayout
import net.sytador.common.views.observablescrollview.ScrollState
import net.sytador.common.views.search.KeywordButtonClickListener

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

/**
 * Implements the filter, keyword, side-menu, item-click and page interfaces, so the adapter,
 * dialogs and views call straight back into this activity. It also registers itself as an Observer
 * of its data helper.
 */
class SearchTotalActivity : EventBusActivity(), Observer, SearchFilter, KeywordButtonClickListener, PageWritable, SearchSideMenuListener, SearchItemClickListener {
    /**
     * Current search conditions, sent with every request. initSearchInfo and clearSearchInfo
     * replace the object; every other path mutates it in place. Code after onCreate dereferences
     * it with !! and assumes it is set.
     */
    internal var mCurrentSearch: SearchInfo? = null
    internal var mDataHelper: SearchTotalDataHelper? = null
    internal var mAdapter: SearchKeywordAdapter? = null
    private var mLayoutManager: GridLayoutManager? = null
    /**
     * Slides the header, the bottom bar and their registered option views as the list scrolls. It
     * is created in initViewController and later also handed to the today drawer.
     */
    private var mViewController: HideShowScrollController? = null

    private var mFilterDialog: SearchFilterDialog? = null
    private var mLocationDialog: SearchLocationDialog? = null
    private var mSortDialog: SortDialog? = null

    private var mScrollTopBtn: ImageButton? = null
    private var mLoadingDialog: CommLoadingDialog? = null
    private var mPriceWindowHelper: PriceWindowHelper? = null
    /**
     * Built while the activity is being constructed, but init() is only called from
     * initLocationManager during onCreate.
     */
    internal var mAppLocationManager: AppLocationManager = AppLocationManager(this)

    private var shipToDialog: SearchShippingDialog? = null
    private var shipFromDialog: SearchShippingDialog? = null

    /**
     * Cached location state. In this class the flag is only ever switched from false to true,
     * inside isChangedLocationPermission, which is how that method detects a change since its last
     * call.
     */
    var isPermissionGranted: Boolean = false
    var isGPSEnabled: Boolean = false
    /**
     * Set when the location permission is requested, so onResume can re-check the permission after
     * the user returns from the system dialog or the GPS settings.
     */
    private var isRequestPermission: Boolean = false
    /**
     * Cleared here after an extra page is appended or after a network error.
     */
    var isLoadItem: Boolean = false
    /**
     * Written false on a network error and true after a further page loads.
     */
    private var isConnected = true
    /**
     * True only when onCreate restores a search saved by onChangedLanguage. The first-page
     * completion passes it once to changeItems and then clears it.
     */
    private var changedLang: Boolean = false

    /**
     * Options for the filter, ship-from, ship-to and location dialogs. It is created in onCreate
     * and refilled from each first-page response.
     */
    private var mFilterData: SearchFilterData? = null
    /**
     * Asks the next first-page completion to replace the location list. It is set whenever ship-to
     * changes and cleared after the filter data is rebuilt.
     */
    private var needToUpdateLocationData: Boolean = false

    /**
     * One-shot flags that the next first-page completion reads and clears to decide where to
     * scroll. They are checked in the order refresh, sort, ship, then permission.
     */
    private var isSortChanged = false
    private var isShipChanged = false
    private var isPermissionChanged = false
    /**
     * True while the price bar row is at or below the first visible position. showCategoryDialog
     * uses it to choose between the sticky category view and the inline one.
     */
    private var isPriceViewPosition = false

    private var isLogin = false

    /**
     * Set true when the user changes the price range. It is reset to false when a first page
     * returns any results.
     */
    private var priceButtonSelect: Boolean = false
    /**
     * Ship-to saved before the "no_result" fallback switches the search to "ALL". A blank value
     * means no fallback is pending.
     */
    private var mPrevShipTo: String = ""
    /**
     * Makes the next first-page completion scroll back to the top. onRefresh sets it.
     */
    private var isRefresh: Boolean = false
    private val warpContents = FrameLayout.LayoutParams.WRAP_CONTENT
    /**
     * Whether the last first-page response had a category list. It is forwarded to the sticky
     * filter view so that view can set its category button state.
     */
    private var hasCategoryData: Boolean = true

    /**
     * Vertical scroll distance accumulated since the list was last at its first item. The
     * scroll-top button compares it with the list height.
     */
    private var mScrollPointer: Int = 0
    /**
     * Adapter positions of the first and last item of the most recently loaded page, plus their
     * midpoint. They are recomputed after each page loads.
     */
    private var mFirstItemPos: Int = 0
    private var mEndItemPos: Int = 0
    private var mCenterItemPos: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_total)

        init()
        initViewController()
        initLocationManager()

        val keywordValue = intent.getStringExtra(KEY_KEYWORD)
        val extras = intent.extras
        // The launching intent must carry an extras bundle, or the !! throws. A non-null
        // "searchHistory" parcelable means this screen was relaunched with a saved search, for
        // example by onChangedLanguage.
        mCurrentSearch = extras!!.getParcelable("searchHistory")
        if (mCurrentSearch != null) {
            changedLang = true
        }

        val keyword = keywordValue ?: ""
        val shipTo = AppUtils.getFirstShipToNation(applicationContext)
        // If a saved search was restored, initSearchInfo keeps it and only overwrites its ship-to
        // when the app's first ship-to nation is non-empty. Otherwise it builds a fresh search
        // with relevance sort "rank_point" and partial match "on".
        initSearchInfo(keyword, "rank_point", shipTo, "on")
        // Marks the first response as the initial one, so the first-page completion passes brand
        // and location lists into the filter data only on that first round.
        mCurrentSearch!!.isInitialSearch = true

        // The helper subclass routes results into this activity. First-page and refresh responses
        // arrive in onSearchAPILoadComplete, appended pages in onMoreSearchAPILoadComplete, and
        // banner or extra data in onSearchOtherInfoAPILoadComplete.
        mDataHelper = object : SearchTotalDataHelper(this@SearchTotalActivity) {
            override fun onSearchAPILoadComplete(result: SearchResultTotalData?) {
                mLoadingDialog?.dismiss()

                // The initial flag is read before it is cleared two lines down. The adapter and
                // the filter-data update further on still see the value this response was
                // requested with.
                val isInitialSearch = mCurrentSearch!!.isInitialSearch
                mAdapter!!.setShowErrorView(false)
                findViewById<RelativeLayout>(R.id.error_view).visibility = View.GONE
                mCurrentSearch!!.isInitialSearch = false
                val searchResultData: SearchItemsResult = result!!.searchResultData
                mAdapter!!.setSearchResultData(searchResultData, isInitialSearch)

                val otherInfoData = result.searchOtherInfoData
                mAdapter!!.setSearchOtherInfoResult(otherInfoData)

                // A ship-to that differs from the one the helper last requested with resets the
                // adapter's qoobo flag.
                if (mDataHelper!!.prevShipTo != mCurrentSearch!!.shipTo) {
                    mAdapter!!.resetQooboFlag()
                }

                // Finishes the "no_result" fallback started in update(). Example: with shipTo
                // "SG", an empty response makes update save "SG" and retry with "ALL". When that
                // retry has items, the ship-to tooltip is shown. When it is empty too, shipTo goes
                // back to "SG". Either way mPrevShipTo is cleared so the check runs once.
                if ("all".equals(mCurrentSearch!!.shipTo, true) && !TextUtils.isEmpty(mPrevShipTo) && mPrevShipTo != mCurrentSearch!!.shipTo) {
                    if ((searchResultData.searchItems?.isNotEmpty() == true)) {
                        findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setVisibility(true)
                    } else {
                        mCurrentSearch!!.shipTo = mPrevShipTo
                    }

                    mPrevShipTo = ""
                }

                // A result whose property type is "URL" opens its mobile URL in a web screen. The
                // list is still updated below.
                if (searchResultData.property != null && "URL" == searchResultData.property!!.type) {
                    val urlMobile = searchResultData.property!!.urlMobile
                    if (!TextUtils.isEmpty(urlMobile)) {
                        startWebActivity(urlMobile)
                    }
                }

                // Compares the adapter's GPS flag with the helper's before copying it over. For
                // pages after the first, a change refreshes only the nearby-shop row.
                val beforeGps = mAdapter!!.isUpdatedGpsInfo
                val currentGps = mDataHelper!!.isUpdatedGpsInfo
                val isUpdated = beforeGps != currentGps

                mAdapter!!.updatedGpsInfo(mDataHelper!!.isUpdatedGpsInfo)

                // Re-sorts the sticky category filter with this response's category results and
                // the current gdsc code, when the data has any.
                if (mDataHelper!!.searchResultData != null) {
                    val data = mDataHelper!!.searchResultData
                    if (data!!.hasCategorySearchResult()) {
                        if (findViewById<CategoryFilterView>(R.id.search_category_filter_view) != null) {
                            findViewById<CategoryFilterView>(R.id.search_category_filter_view).sortCategoryResult(mCurrentSearch, data.categorySearchResult, mCurrentSearch!!.gdscCode)
                        }
                    }
                }

                // A response without pageInfo is only logged. None of the page-dependent updates
                // below run for it.
                if (searchResultData.pageInfo == null) {
                    CrashlyticsUtil.leftApiExceptionLog("GetTotalSearchItems")
                } else {
                    // Page 1 means a new search or a refresh. Tracking, default conditions, the
                    // header text, filter data and the scroll position are all rebuilt here.
                    if (mDataHelper!!.apiPageNumber == 1) {
                        val totalSize = searchResultData.pageInfo!!.totalSize
                        requestTrackingAPI(totalSize.toString())
                        // With zero results, any best-seller items are handed to the adapter so
                        // the empty screen can show them.
                        if (totalSize > 0) {
                            priceButtonSelect = false
                        } else {
                            val bestSellerItems = searchResultData.bestSellerItems
                            if (bestSellerItems != null && bestSellerItems.size > 0) {
                                if (mAdapter != null) {
                                    mAdapter!!.setBestSellerItems(bestSellerItems)
                                }
                            }
                        }

                        if (searchResultData.searchItemsSetting!!.mobileExtendOption != null) {
                            val option = searchResultData.searchItemsSetting!!.mobileExtendOption
                            // Takes the server-side default price range, category values and
                            // partial-match setting into the current search.
                            mCurrentSearch!!.setDefaultInfo(applicationContext, option.priceMin, option.priceMax, option.categoryValues)
                            if (option.isPartialMatch) {
                                mCurrentSearch!!.partialMatchOnOff = "on"
                            } else {
                                mCurrentSearch!!.partialMatchOnOff = "off"
                            }
                        }

                        // Until the user picks a sort themselves (changeGroup sets resortYn to
                        // "Y"), a partial-match search keeps the default sort: "accuracy" when SG
                        // is among the target nations, "rank_point" otherwise.
                        if ("N" == mCurrentSearch!!.resortYn && mCurrentSearch!!.isPartialMatchOnOff) {
                            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                                mCurrentSearch!!.sortType = "accuracy"
                            } else {
                                mCurrentSearch!!.sortType = "rank_point"
                            }
                        }

                        // The header shows the first keyword when it is non-empty, and the
                        // combined keyword otherwise.
                        if (!TextUtils.isEmpty(mCurrentSearch!!.getKeywords()[0])) {
                            findViewById<MainSearchHeaderView>(R.id.header_layout).getmSearchEdit().setText(mCurrentSearch!!.getKeywords()[0])
                        } else {
                            findViewById<MainSearchHeaderView>(R.id.header_layout).getmSearchEdit().setText(mCurrentSearch!!.getKeyword())
                        }
                        // Header text is dark by default and white when QB is among the target
                        // nations.
                        var textColor = "#525255"
                        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                            textColor = "#ffffff"
                        }
                        findViewById<MainSearchHeaderView>(R.id.header_layout).getmSearchEdit().setTextColor(Color.parseColor(textColor))

                        findViewById<MainSearchHeaderView>(R.id.header_layout).getmSearchEdit().gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL

                        if (mCurrentSearch!!.isCategoryChanged) {
                            mAdapter!!.setCategoryFilterVisible(true, false)
                        }

                        if (mAdapter != null) {
                            mAdapter!!.changeItems(searchResultData, mCurrentSearch!!, changedLang)
                        }
                        changedLang = false

                        // Only runs when the response has search settings. Brand lists are passed
                        // only on the initial search and location lists only on the initial search
                        // or after a ship-to change; null is passed otherwise. The nation and
                        // origin lists are re-sorted on every first page.
                        searchResultData.searchItemsSetting?.let {
                            mFilterData!!.setFilterData(if (isInitialSearch) result.brandList else null,
                                    if (isInitialSearch || needToUpdateLocationData) result.locationList else null,
                                    result.getSortedShipFromNationList(this@SearchTotalActivity),
                                    result.getSortedShipToNationList(this@SearchTotalActivity),
                                    result.getSortedCountryOfOriginList(this@SearchTotalActivity),
                                    result.classification)
                        }

                        needToUpdateLocationData = false
                        mFilterData!!.setCategoryData(result.totalCategorySearchResult)
                        hasCategoryData = mFilterData!!.hasCategoryList()

                        // An empty result list resets the scroll position and the scroll-top
                        // distance.
                        if (searchResultData.searchItems == null || searchResultData.searchItems!!.size == 0) {
                            findViewById<ObservableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
                            mScrollPointer = 0
                        }

                        // Chooses the scroll target. A refresh goes to the top. A sort change
                        // jumps to the first item unless a non-ship-to filter or a category change
                        // is active. A ship change puts the filter row under the header, and a
                        // permission change does the same with the nearby-shops row. Any other
                        // case returns to the top and resyncs the sticky filter bar.
                        if (isRefresh) {
                            findViewById<ObservableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
                            isRefresh = false
                        } else if (isSortChanged) {
                            isSortChanged = false
                            if (!mCurrentSearch!!.isFilterAppliedWithoutShipTo(0) && !mCurrentSearch!!.isCategoryChanged) {
                                scrollToItems()
                            }
                        } else if (isShipChanged) {
                            isShipChanged = false
                            scrollToPositionWithOffset(SearchKeywordAdapter.FILTER)
                        } else if (isPermissionChanged) {
                            isPermissionChanged = false
                            scrollToPositionWithOffset(SearchKeywordAdapter.NEARBY_SHOPS)
                        } else {
                            findViewById<ObservableRecyclerView>(R.id.recycler_view).scrollToPosition(0)

                            if(mAdapter != null) {
                                setFilterViewVisible(ViewHelper.getTranslationY(findViewById(R.id.header_layout)))
                            }

                            if(mAdapter != null && findViewById<SearchFilterView>(R.id.search_filter_view_by_items) != null) {
                                if (findViewById<SearchFilterView>(R.id.search_filter_view_by_items).visibility == View.VISIBLE) { // Top 일 때. Top이 아닐때는 갱신 무시
                                    findViewById<SearchFilterView>(R.id.search_filter_view_by_items).refreshViewState(
                                            mCurrentSearch!!.getFilerViewStateData(applicationContext),
                                            hasCategoryData,
                                            mAdapter!!.categoryFilterVisible,
                                            mFilterData != null && mFilterData!!.locationList.isNotEmpty())
                                }
                            }
                        }
                        // Example: itemStartPosition 4 and pageSize 20 give first 5 and end 24,
                        // and setCenterItemPos then gives centre 14.
                        mFirstItemPos = mAdapter!!.itemStartPosition + 1
                        mEndItemPos = mFirstItemPos + searchResultData.pageInfo!!.pageSize - 1
                        setCenterItemPos()
                    } else if (mDataHelper!!.apiPageNumber > 1) {// 2페이지 이상 로딩
                        if (isLoadItem == true) {
                            mAdapter!!.addMoreItems(searchResultData)
                            // Continues the range from the previous page. Example: after end 24
                            // with pageSize 20, first becomes 25 and end 45.
                            mFirstItemPos = mEndItemPos + 1
                            mEndItemPos = mFirstItemPos + searchResultData.pageInfo!!.pageSize
                            setCenterItemPos()
                            isLoadItem = false
                            isConnected = true
                        } else if(isUpdated) {
                            mAdapter!!.updateNearByShop()
                        }
                    }

                    // A banner is bound only when the response has an event, the banner view
                    // exists, and the user has not closed it.
                    if(result.hasMameBannerEvent() && findViewById<MameEventBannerView>(R.id.mame_banner_view) != null && !findViewById<MameEventBannerView>(R.id.mame_banner_view).isClosed) {
                        result.randomizedEventInfo?.let {
                            setMameBannerPosition(it.bannerLocation)
                            findViewById<MameEventBannerView>(R.id.mame_banner_view).bindData(it)
                        }
                    }
                }
            }

            // Appends a further page and advances the position range in the same way as the
            // page-2-and-later branch of onSearchAPILoadComplete.
            override fun onMoreSearchAPILoadComplete(result: SearchItemsResult) {
                result?.let {
                    mAdapter!!.addMoreItems(it)
                    mFirstItemPos = mEndItemPos + 1
                    mEndItemPos = mFirstItemPos + it.pageInfo!!.pageSize
                    setCenterItemPos()
                    isLoadItem = false
                    isConnected = true
                }
            }

            // An event positions and binds the banner. A response without an event hides the
            // banner.
            override fun onSearchOtherInfoAPILoadComplete(result: SearchOtherInfoResult) {
                if(result!!.hasMameBannerEvent()) {
                    val eventData = result.getFirstEventInfo()

                    if (eventData != null && findViewById<MameEventBannerView>(R.id.mame_banner_view) != null) {
                        setMameBannerPosition(eventData.bannerLocation)
                        findViewById<MameEventBannerView>(R.id.mame_banner_view).bindData(eventData)
                    }
                } else {
                    findViewById<MameEventBannerView>(R.id.mame_banner_view).visibility = View.GONE
                }
            }
        }
        // update() below receives the helper's recommendation items, redirect or "no_result"
        // strings, and Volley errors. onDestroy removes every observer.
        mDataHelper!!.addObserver(this)

        setAdapter()

        // Tracking code and value for this page. recodeReferer writes these same two fields.
        mTrackingCode = "585"
        mTrackingValue = mCurrentSearch!!.searchInput!!

        // Starts the first search. It first tries to attach a last-known location, when permission
        // was found granted.
        requestApiWithGpsInfo(true)

        mFilterData = SearchFilterData()

        findViewById<BottomNavigationView>(R.id.bottom_layout).setPageUri(getPageUri())
        findViewById<BottomNavigationView>(R.id.bottom_layout).setChangeQooboInfo("KEYWORD", keywordValue, "", "585", "")

        isLogin = PreferenceLoginManager.getInstance(applicationContext).isLogin
        // Login state is captured so that a later "refresh_login_info" event refreshes only when
        // the state really changes.
        mPriceWindowHelper = PriceWindowHelper(this)
    }

    /**
     * Builds a keyword-only search when none exists yet, with the keyword as the only list entry
     * and resortYn "N". A non-empty defaultShipTo always overwrites shipTo, even on a restored
     * search. When it is empty, initShipTo runs only if shipToDefault is also empty.
     */
    private fun initSearchInfo(keyword: String, sortType: String?, defaultShipTo: String?, partialMatch: String?) {
        if (mCurrentSearch == null) {
            val list = ArrayList<String>()
            list.add(keyword)
            mCurrentSearch = SearchInfo("KW",
                    keyword,
                    "",
                    "",
                    SearchFilterData.BuyerFeedback.ALL,
                    "",
                    "",
                    partialMatch,
                    arrayOf("", "", "", ""),
                    arrayOf("", "", "", ""),
                    "",
                    "",
                    "",
                    "",
                    list,
                    sortType,
                    "N")
        }

        if (!TextUtils.isEmpty(defaultShipTo)) {
            mCurrentSearch!!.shipTo = defaultShipTo!!
        } else {
            if (TextUtils.isEmpty(mCurrentSearch!!.shipToDefault)) {
                mCurrentSearch!!.initShipTo(this)
            }
        }
    }

    /**
     * Variant used by tag reset. shipToCode is handed to the constructor instead of being assigned
     * through shipTo. Ship-from is copied only when shipFromNation is non-empty.
     */
    private fun initSearchInfo(keyword: String, sortType: String?, shipFromNation: String, shipFromCode: String, shipToCode: String, partialMatch: String?) {
        if (mCurrentSearch == null) {
            val list = ArrayList<String>()
            list.add(keyword)
            mCurrentSearch = SearchInfo("KW", keyword, "", "", SearchFilterData.BuyerFeedback.ALL, "", "", partialMatch, arrayOf("", "", "", ""), arrayOf("", "", "", ""), "", shipToCode, "", "", list, sortType, "N")
        }

        if (shipFromNation.isNotEmpty()) {
            mCurrentSearch!!.shipFromNation = shipFromNation
            mCurrentSearch!!.shipFromNationCode = shipFromCode
        }
    }

    /**
     * Replaces the search with one that keeps only the first keyword. Filters are reset, partial
     * match is "on", sort is "rank_point", and ship-to is the app's first nation. isInitialSearch
     * is false, so the next response does not reload brand lists.
     */
    private fun clearSearchInfo() {
        val curKeyword = if (mCurrentSearch != null) mCurrentSearch!!.getKeywords()[0] else ""
        val keywords = ArrayList<String>()
        keywords.add(curKeyword)

        mCurrentSearch = SearchInfo("KW", curKeyword, "", "", SearchFilterData.BuyerFeedback.ALL, "", "", "on", arrayOf("", "", "", ""), arrayOf("", "", "", ""), "", "", "", "", keywords, "rank_point", "N")
        mCurrentSearch!!.shipTo = AppUtils.getFirstShipToNation(applicationContext)
        mCurrentSearch!!.isInitialSearch = false
    }

    private fun initLocationManager() {
        // The permission check right after init stores the starting state, so later calls report
        // only changes.
        mAppLocationManager!!.init()
        isChangedLocationPermission() // records the permission and location setting the screen opens with
    }

    /**
     * Creates the adapter once. It needs the GridLayoutManager that initRecyclerView already set
     * on the list, or the cast fails.
     */
    private fun setAdapter() {
        if (mAdapter == null) {
            mAdapter = object : SearchKeywordAdapter(this@SearchTotalActivity, findViewById<ObservableRecyclerView>(R.id.recycler_view).layoutManager as GridLayoutManager, SearchTotalListener(this@SearchTotalActivity)) {
                override fun scrollToPosition(pos: Int) {
                    findViewById<ObservableRecyclerView>(R.id.recycler_view).scrollToPosition(pos)
                }

                // The adapter asks for qoobo recommendations through here. They come back through
                // update() as QooBoRecommendsItems.
                override fun requestQooboItemsData() {
                    if (mDataHelper != null) {
                        mDataHelper!!.requestQooboRecommendsItems(mCurrentSearch!!)
                    }
                }
            }
            // Gives the adapter the ship-to the screen started with.
            mAdapter!!.setInitiallyShipTo(AppUtils.getFirstShipToNation(applicationContext))
            // When the adapter attaches its ship-to anchor view, the tooltip is pinned to it and
            // its timer starts. Later updates only reposition the tooltip while it is visible.
            mAdapter!!.setViewListener(object : ShipToToolTipView.ViewListener {
                override fun onAttached(view: View?) {
                    val tip = findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view)
                    tip.setTargetView(view)
                    tip.setViewPosition()
                    tip.setTimer(this@SearchTotalActivity)
                }
                override fun onUpdate() {
                    val tip = findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view)
                    if (tip.isVisibility()) {
                        tip.setViewPosition()
                        tip.setTimer(this@SearchTotalActivity)
                    }
                }
            })

            findViewById<ObservableRecyclerView>(R.id.recycler_view).adapter = mAdapter

            // Spacing and divider decoration for the item types. The item types are passed to the
            // base class, and the subclass below draws the extra dividers.
            findViewById<ObservableRecyclerView>(R.id.recycler_view).addItemDecoration(SearchKeywordItemSpaceDecoration(this@SearchTotalActivity, SearchKeywordAdapter.ITEMS, SearchKeywordAdapter.ITEMS_GALLERY, SearchKeywordAdapter.ITEMS_CARD))
            findViewById<ObservableRecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Every scroll re-evaluates the sticky filter, the category filter and the
                // price-row position, then updates the scroll-top button and the tooltip.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if(mAdapter == null) return
                    setFilterViewVisible(ViewHelper.getTranslationY(findViewById(R.id.header_layout)))
                    setCategoryFilterViewVisible()
                    setPriceViewVisible()

                    // Resetting at the first item keeps small drift in summed dy values from
                    // building up.
                    if (mLayoutManager != null && mLayoutManager!!.findFirstVisibleItemPosition() == 0) {
                        mScrollPointer = 0
                    }
                    mScrollPointer += dy
                    // At the very bottom of the list the button is hidden. Otherwise it shows once
                    // the summed scroll reaches one list height. Example: with height 1600, a
                    // summed dy of 1700 shows it and 900 hides it.
                    if (findViewById<ObservableRecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() + findViewById<ObservableRecyclerView>(R.id.recycler_view).computeVerticalScrollExtent() >= findViewById<ObservableRecyclerView>(R.id.recycler_view).computeVerticalScrollRange()) {
                        mScrollTopBtn!!.visibility = View.GONE
                    } else if (mScrollPointer >= findViewById<ObservableRecyclerView>(R.id.recycler_view).height) {
                        mScrollTopBtn!!.visibility = View.VISIBLE
                    } else if (mScrollPointer < findViewById<ObservableRecyclerView>(R.id.recycler_view).height) {
                        mScrollTopBtn!!.visibility = View.GONE
                    }

                    findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setViewPosition()
                }
            })
        }
    }

    /**
     * Shows the sticky filter bar once the in-list filter row reaches the bottom of the header,
     * shifted by translateY (the header's current translation). Example: header bottom 150 and
     * translateY -150 give a threshold of 0. A filter row whose top is at or above 0 shows the
     * bar. A row above the first visible position shows it too, and a missing row (-1) or an
     * unlaid child hides it.
     */
    private fun setFilterViewVisible(translateY: Float) {
        val filterPosition = mAdapter!!.getIndexOfType(SearchKeywordAdapter.FILTER)
        val filterVisiblePosition = filterPosition - mLayoutManager!!.findFirstVisibleItemPosition()

        if (filterPosition == -1) {
            findViewById<SearchFilterView>(R.id.search_filter_view_by_items).visibility = View.GONE
        } else if (filterVisiblePosition >= 0) {
            if (mLayoutManager!!.getChildAt(filterVisiblePosition) != null) {
                val currentView = mLayoutManager!!.getChildAt(filterVisiblePosition)!!
                if (currentView.top <= translateY + findViewById<MainSearchHeaderView>(R.id.header_layout).bottom) {
                    findViewById<SearchFilterView>(R.id.search_filter_view_by_items).visibility = View.VISIBLE
                } else {
                    findViewById<SearchFilterView>(R.id.search_filter_view_by_items).visibility = View.GONE
                }
            } else {
                findViewById<SearchFilterView>(R.id.search_filter_view_by_items).visibility = View.GONE
            }
        } else {
            findViewById<SearchFilterView>(R.id.search_filter_view_by_items).visibility = View.VISIBLE
        }
    }

    /**
     * Any scroll closes the sticky category panel and resets its button. The adapter's inline
     * category filter is collapsed when its row is missing or has scrolled above the first visible
     * position.
     */
    private fun setCategoryFilterViewVisible() {
        if (findViewById<CategoryFilterView>(R.id.search_category_filter_view) != null && findViewById<CategoryFilterView>(R.id.search_category_filter_view).visibility == View.VISIBLE) {
            findViewById<CategoryFilterView>(R.id.search_category_filter_view).visibility = View.GONE
            findViewById<SearchFilterView>(R.id.search_filter_view_by_items).syncCategoryBtnViewState(false)
        }

        val position = mAdapter!!.getIndexOfType(SearchKeywordAdapter.CATEGORY_SUB)
        val categoryItemPosition = position - mLayoutManager!!.findFirstVisibleItemPosition()

        if (position == -1) {
            mAdapter!!.setCategoryFilterVisible(false, false)
        } else if (categoryItemPosition < 0) {
            mAdapter!!.setCategoryFilterVisible(false, false)
        }
    }

    /**
     * Example: price bar at index 3 with first visible 5 gives -2, so the flag is false.
     */
    private fun setPriceViewVisible() {
        val position = mAdapter!!.getIndexOfType(SearchKeywordAdapter.PRICE_BAR)
        val priceItemPosition = position - mLayoutManager!!.findFirstVisibleItemPosition()

        isPriceViewPosition = priceItemPosition >= 0
    }

    /**
     * Loading dialog, pull-to-refresh, scroll-top button and initial visibility. The header,
     * bottom bar, side menu and grid layout manager are set up here too, and onCreate's later
     * steps depend on them.
     */
    private fun init() {
        mLoadingDialog = CommLoadingDialog(this)
        // Every dismissal runs this listener, including the one at the start of
        // onSearchAPILoadComplete. It cancels all queued Volley requests tagged with this activity
        // and removes the price popup.
        mLoadingDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this@SearchTotalActivity)
                invisiblePriceInfo()
            }
        })
        // The loading dialog does not dim the screen behind it.
        mLoadingDialog!!.window!!.attributes.dimAmount = 0f
        // Showing is posted to the main looper rather than done inline. It is skipped if the
        // activity is finishing by the time the message runs.
        Handler().post { if (!isFinishing) { mLoadingDialog?.show() }}

        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setColorSchemeColors(resources.getColor(R.color.theme_color))
        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull-to-refresh asks for the other-info request as well (callInfoApi true).
                onRefresh(true)
            }
        })

        // Both sticky panels start hidden. The scroll logic and showCategoryDialog reveal them.
        findViewById<SearchFilterView>(R.id.search_filter_view_by_items).setVisibility(View.GONE)
        findViewById<CategoryFilterView>(R.id.search_category_filter_view).setVisibility(View.GONE)

        mScrollTopBtn = findViewById(net.sytador.shopping.sg.R.id.scroll_top_button)
        // Zeroing the pointer with the jump keeps the button's threshold counting from the top
        // again.
        mScrollTopBtn!!.setOnClickListener {
            moveScrollTop()
            mScrollPointer = 0
        }

        findViewById<View>(R.id.view_added_wish).visibility = View.GONE
        findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setVisibility(false)

        initHeaderView()
        initBottomView()
        initSideMenu()
        initRecyclerView()
    }

    /**
     * Places the event banner by gravity. It is removed from the controller first so it is never
     * registered twice. TOP sits below the header and moves with it, BOTTOM sits above the bottom
     * bar and moves with it, and CENTER is centred vertically but not registered, so it does not
     * slide. Any other value leaves the banner's layout params unchanged and unregistered.
     */
    private fun setMameBannerPosition(gravity: Int) {
        val params = RelativeLayout.LayoutParams(warpContents, warpContents)
        mViewController!!.removeOptionView(findViewById<MameEventBannerView>(R.id.mame_banner_view))

        if(gravity == Gravity.TOP) {
            params.addRule(RelativeLayout.BELOW, net.sytador.shopping.sg.R.id.header_layout)
            findViewById<MameEventBannerView>(R.id.mame_banner_view).layoutParams = params
            mViewController!!.addHeaderOptionView(findViewById<MameEventBannerView>(R.id.mame_banner_view))
        } else if(gravity == Gravity.BOTTOM) {
            params.addRule(RelativeLayout.ABOVE, net.sytador.shopping.sg.R.id.bottom_layout)
            findViewById<MameEventBannerView>(R.id.mame_banner_view).layoutParams = params
            mViewController!!.addBottomOptionView(findViewById<MameEventBannerView>(R.id.mame_banner_view))
        } else if(gravity == Gravity.CENTER) {
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            findViewById<MameEventBannerView>(R.id.mame_banner_view).layoutParams = params
        }
    }

    /**
     * Resets the banner's state and re-runs the search. If the location permission or GPS setting
     * turned on since the last check, the request goes through the GPS path; otherwise it is a
     * plain refresh. Either way the next first page scrolls to the top and Tweet Plus is
     * collapsed.
     */
    private fun onRefresh(callInfoApi: Boolean) {
        if(findViewById<MameEventBannerView>(R.id.mame_banner_view) != null) {
            findViewById<MameEventBannerView>(R.id.mame_banner_view).initializeState()
        }

        if (isChangedLocationPermission()) {
            mAdapter?.updateNearbyShopsPermissionGranted()
            requestApiWithGpsInfo(true)
        } else {
            requestRefresh(true, callInfoApi)
        }
        isRefresh = true
        mAdapter!!.setIsTweetPlusExpanded(false)
        // Stops the pull-to-refresh spinner after 500 ms, independent of when the response
        // arrives.
        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).postDelayed({ findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).isRefreshing = false }, 500)
    }

    /**
     * Hides the ship-to tooltip first. Without a re-search keyword and with callInfoApi, the
     * helper's requestAPIForSearchItems is used; otherwise requestTotalSearchItems.
     */
    private fun requestRefresh(isSearchChanged: Boolean, callInfoApi: Boolean) {
        if (mDataHelper == null) return

        findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setVisibility(false)
        if (TextUtils.isEmpty(mCurrentSearch!!.reSearchKeyword) && callInfoApi) {
            mDataHelper!!.requestAPIForSearchItems(isSearchChanged, mCurrentSearch!!)
        } else {
            mDataHelper!!.requestTotalSearchItems(isSearchChanged, mCurrentSearch!!)
        }
    }

    /**
     * Entry point for most search changes. When the search changed, it records the previous
     * tracking data, hides the tooltip and shows the loading dialog before asking the helper.
     * isOnlySearchItems selects requestTotalSearchItems over requestAPIForSearchItems.
     */
    internal fun requestAPIForSearchItems(isSearchChanged: Boolean, isOnlySearchItems: Boolean) {
        if (mDataHelper == null) return
        if (isSearchChanged) {
            setBeforeTrackingData()
            findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setVisibility(false)

            Handler().post { if (!isFinishing) { mLoadingDialog?.show() }}
        }

        if (isOnlySearchItems) {
            mDataHelper!!.requestTotalSearchItems(isSearchChanged, mCurrentSearch!!)
        } else {
            mDataHelper!!.requestAPIForSearchItems(isSearchChanged, mCurrentSearch!!)
        }
    }

    /**
     * Same preparation as requestAPIForSearchItems, but asks the helper for a further page. The
     * result arrives in onMoreSearchAPILoadComplete.
     */
    internal fun requestAPIForMoreSearchItems(isSearchChanged: Boolean) {
        if (mDataHelper == null) return
        if (isSearchChanged) {
            setBeforeTrackingData()
            findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setVisibility(false)

            Handler().post { if (!isFinishing) { mLoadingDialog?.show() }}
        }

        mDataHelper!!.requestMoreSearchItems(isSearchChanged, mCurrentSearch!!)
    }

    /**
     * searchFilterInfo must be non-null when a helper exists, or the !! throws.
     */
    private fun requestAPIForFilterCategory(searchFilterInfo: SearchFilterData.SearchFilterInfo?, viewType: Int) {
        if (mDataHelper != null) {
            mDataHelper!!.requestAPIForCategory(mCurrentSearch!!, searchFilterInfo!!, viewType)
        }
    }

    private fun initHeaderView() {
        // The side menu button opens the left drawer only when the layout includes it.
        findViewById<MainSearchHeaderView>(R.id.header_layout).sideMenuBtn.setOnClickListener {
            if(findViewById<SideDrawerLayout>(R.id.drawer_layout_total) != null) {
                findViewById<SideDrawerLayout>(R.id.drawer_layout_total).openDrawer(Gravity.START)
            }
        }

        // The header field is not edited here. Gaining focus immediately clears it and opens the
        // search screen with the current text, so the field never stays focused on this screen.
        findViewById<MainSearchHeaderView>(R.id.header_layout).getmSearchEdit().onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    findViewById<MainSearchHeaderView>(R.id.header_layout).getmSearchEdit().clearFocus()
                    findViewById<MainSearchHeaderView>(R.id.header_layout).startSearchActivity(findViewById<MainSearchHeaderView>(R.id.header_layout).getmSearchEdit().text.toString())
                }
            }
        }
    }

    private fun initBottomView() {
        findViewById<BottomNavigationView>(R.id.bottom_layout).shareButtonActivate(true)
        findViewById<BottomNavigationView>(R.id.bottom_layout).qooboButtonActivate(true)
        findViewById<BottomNavigationView>(R.id.bottom_layout).setOnButtonClickListener(object: BottomNavigationView.ButtonClickListener {
            override fun goBack() { finish() }
            override fun startLive10Story() { }
            override fun startHistory() { AppUtils.goHistory(this@SearchTotalActivity) }
            // Toggles the today list drawer. Before opening, it reloads the list and points its
            // cart popup at the bottom bar's cart position.
            override fun openTodayList() {
                if(!findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).isDrawerOpen(findViewById<TodayListView>(R.id.today_list_view))) {
                    findViewById<TodayListView>(R.id.today_list_view).initTodayList()
                    findViewById<TodayListView>(R.id.today_list_view).setCartPopupTarget(findViewById<BottomNavigationView>(R.id.bottom_layout).cartPosition)
                    findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).openDrawer(findViewById<TodayListView>(R.id.today_list_view))
                } else {
                    findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
                }
            }
            override fun closeSideMenu() { findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers() }
            // The qoobo popup is opened for the ship-to of the current search.
            override fun prepareToOpenQoobo() {
                val shipTo = mCurrentSearch!!.shipTo
                findViewById<BottomNavigationView>(R.id.bottom_layout).showQooboPopupWithShipTo(shipTo)
            }
            override fun share() {
                searchTotalShare()
            }
        })
    }

    private fun initSideMenu() {
        // When the today list popup animation ends, the bottom bar runs its cart animation.
        findViewById<TodayListView>(R.id.today_list_view).setPopupListener(object: AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() { }
            override fun onAnimationEnd() { findViewById<BottomNavigationView>(R.id.bottom_layout).onCartAnim() }
        })

        findViewById<HomeSideMenuView>(R.id.left_menu_total).setDrawerLayout(findViewById(R.id.drawer_layout_total))
    }

    private fun initRecyclerView() {
        // Two-span vertical grid. The adapter decides how many spans each row type uses.
        mLayoutManager = object : GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    // Any IndexOutOfBoundsException thrown by a layout pass is swallowed, so that
                    // pass ends without throwing.
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) { }
            }
        }
        mLayoutManager!!.scrollToPosition(0)
        findViewById<ObservableRecyclerView>(R.id.recycler_view).layoutManager = mLayoutManager
        findViewById<ObservableRecyclerView>(R.id.recycler_view).setHasFixedSize(false)
        findViewById<ObservableRecyclerView>(R.id.recycler_view).overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<ObservableRecyclerView>(R.id.recycler_view).itemAnimator = DefaultItemAnimator()
        // Turns off change animations, so notifyItemChanged updates rows without the default
        // cross-fade.
        if (findViewById<ObservableRecyclerView>(R.id.recycler_view).itemAnimator != null) {
            (findViewById<ObservableRecyclerView>(R.id.recycler_view).itemAnimator!! as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    private fun initViewController() {
        // Header option views slide together with the header, and the scroll-top button slides
        // with the bottom bar. mScrollTopBtn must already be set by init.
        mViewController = HideShowScrollController(findViewById(R.id.recycler_view), findViewById(R.id.header_layout), findViewById(R.id.bottom_layout))
        mViewController!!.addHeaderOptionView(findViewById(R.id.search_filter_view_by_items))
        mViewController!!.addHeaderOptionView(findViewById(R.id.search_category_filter_view))
        mViewController!!.addBottomOptionView(mScrollTopBtn)
        mViewController!!.setControlListener(object : HideShowControlListener {
            // Each header animation step re-evaluates the sticky filter bar using the header's new
            // translation.
            override fun onAnimHeader(translate: Float) {
                setFilterViewVisible(translate)
            }

            override fun onAnimBottom(translate: Float) { }

            override fun onDownMotionEvent() { }

            override fun onScrollChanged(dy: Int, firstScroll: Boolean, dragging: Boolean) { }

            override fun onScrollEnded() { }

            override fun onScrollFinished(isBottom: Boolean) { }

            override fun onTranslateBottom(translate: Float) { }

            override fun onTranslateHeader(translate: Float) { }

            override fun onUpOrCancelMotionEvent(scrollState: ScrollState?) { }
        })
        findViewById<ObservableRecyclerView>(R.id.recycler_view).setScrollViewCallbacks(mViewController)

        findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).setViewController(mViewController)
    }

    private fun startWebActivity(url: String) {
        AppUtils.startActivityWithUrl(this, url)
    }


    /**
     * Switches the adapter's item layout, mirrors the new type on the sticky filter bar, and
     * recomputes the centre from the stored range.
     */
    override fun onChangeItemViewType() {
        mAdapter?.changeViewType()

        if(findViewById<SearchFilterView>(R.id.search_filter_view_by_items) != null) {
            findViewById<SearchFilterView>(R.id.search_filter_view_by_items).setViewTypeState(mAdapter!!.currentItemViewType)
        }

        setCenterItemPos()
    }

    /* ------------------------------- Control Filter View ------------------------------- */
    override fun showSortDialog() {
        // The sort dialog is created once and reused. It opens with the current sortType selected,
        // which must be non-null.
        if (mSortDialog == null) {
            mSortDialog = object : SortDialog(this@SearchTotalActivity) {
                override fun onClickItem(cd: String) {
                    changeGroup(cd)
                }
            }
        }

        val state = mCurrentSearch!!.sortType
        mSortDialog!!.show(state!!)
    }

    /**
     * Picking the sort already in use does nothing. Otherwise the next first page scrolls to the
     * items. With partial match on, resortYn becomes "Y", which stops the first-page completion
     * from forcing the default sort back.
     */
    fun changeGroup(sortTypes: String) {
        if (mCurrentSearch!!.sortType == sortTypes) {
            return
        }
        isSortChanged = true
        if (mCurrentSearch!!.isPartialMatchOnOff) {
            mCurrentSearch!!.resortYn = "Y"
        }
        mCurrentSearch!!.sortType = sortTypes

        requestAPIForSearchItems(true, false)
    }

    override fun searchKeyword(keyword: String) {
        if(mCurrentSearch != null) {
            // Trims characters at or below a space from both ends before setting the refine
            // keyword. Blank or empty input sets an empty refine keyword.
            mCurrentSearch!!.setRefineKeyword(if (!TextUtils.isEmpty(keyword)) keyword.trim { it <= ' ' } else "")
            requestAPIForSearchItems(true, false)
        }
    }

    override fun removeKeyword(keyword: String) {
        if (mCurrentSearch != null) {
            // Removes the keyword with index argument 0 and searches again.
            mCurrentSearch!!.removeKeyword(keyword, 0)
            requestAPIForSearchItems(true, false)
        }
    }

    override fun resetSearchBoxKeyword() { }

    override fun scrollToItem(itemType: Int) { }

    /**
     * Only RESULT_OK results with data are handled. A search result restarts this screen with the
     * returned keyword, and a picked image goes to cropping.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                startSearchTotalActivity(data.extras!!.getString("keyword"), true)
            } else if (requestCode == ImageSearchActivity.REQUEST_PICK_IMAGE) {
                startImageCropActivity(data, true)
            } else if (requestCode == 13) {
                val cropIntent = Intent(applicationContext, ImageCropActivity::class.java)
                if (data.data != null) {
                    cropIntent.data = data.data
                }
                val currentSearch = mCurrentSearch
                if (currentSearch != null) {
                    cropIntent.putExtra("searchHistory", currentSearch)
                }
                cropIntent.putExtra("imagePV", "2366")
                startActivity(cropIntent)
            }
        }
    }


    /* ------------------------------- Control Filter Dialog View ------------------------------- */
    override fun showFilterDialog(btnType: Int) {
        // The filter dialog is created once. Its search button either resets to keyword-only
        // conditions or applies the chosen filters, then runs an items-only search and closes.
        if(mFilterDialog == null) {
            mFilterDialog = object : SearchFilterDialog(this, 0) {
                override fun clickSearchBtn(searchInfo: SearchFilterData.SearchFilterInfo?) {
                    // Reset path. It keeps the first keyword, the default ship-to and partial
                    // match. The sort becomes "rank_point" if the user had re-sorted and stays as
                    // it was otherwise. The default-condition flag is carried over, and the chosen
                    // category info is applied to the new search.
                    if (searchInfo!!.isInitialSearch()) {
                        if(mCurrentSearch != null) {
                            val isDefaultSearch = mCurrentSearch!!.hasDefaultCondition()
                            val keyword = mCurrentSearch!!.getKeywords()[0]
                            val sortType = mCurrentSearch!!.sortType
                            val resortYn = if ("Y" == mCurrentSearch!!.resortYn) "rank_point" else sortType
                            val shipto = mCurrentSearch!!.shipToDefault
                            val partialMatch = mCurrentSearch!!.partialMatchOnOff

                            mCurrentSearch = null
                            initSearchInfo(keyword, resortYn, shipto, partialMatch)
                            mCurrentSearch!!.setHasDefaultCondition(isDefaultSearch)
                            mCurrentSearch!!.setCategoryInfo(searchInfo)
                        }
                    } else {
                        // Ship-to values are compared in upper case, with "ALL" treated as empty.
                        // Example: before "sg" gives "SG", and picking "ALL" gives "", so they
                        // differ and the location selections are cleared.
                        val beforeShipto = if ("ALL".equals(mCurrentSearch!!.shipTo, true)) "" else mCurrentSearch!!.shipTo?.toUpperCase(Locale.ENGLISH) ?: ""
                        mCurrentSearch!!.setFilterSearchInfo(searchInfo)
                        val currentShipto = if ("ALL".equals(searchInfo.getShipToCode(), true)) "" else searchInfo.selectedShipToInfo?.categoryCode?.toUpperCase(Locale.ENGLISH) ?: ""
                        needToUpdateLocationData = beforeShipto != currentShipto

                        if (needToUpdateLocationData) {
                            initFilterDataByShipTo(currentShipto)
                        }
                    }
                    requestAPIForSearchItems(true, true)
                    dismiss()
                }
            }
        }

        // Without filter data the dialog is not shown. The dialog is bound with the current
        // search's categories and stretched to full screen before it shows.
        if (mFilterData != null) {
            mFilterDialog!!.showDialogLoading()
            mFilterData!!.setSearchCategoryInfo(mCurrentSearch)
            mFilterDialog!!.bindData(btnType, mFilterData)
            // Copies the window's attributes and widens them to MATCH_PARENT in both directions.
            if(mFilterDialog!!.window != null && mFilterDialog!!.window!!.attributes != null) {
                val params = LayoutParams()
                params.copyFrom(mFilterDialog!!.window!!.attributes)
                params.width = LayoutParams.MATCH_PARENT
                params.height = LayoutParams.MATCH_PARENT
                mFilterDialog!!.window!!.attributes = params
            }
            mFilterDialog!!.show()
        }
    }

    override fun showBrandListPage() { }

    override fun showSearchDialog() { }

    override fun showCategoryDialog() {
        // If the sticky filter bar is showing, the inline category filter is collapsed and the
        // price row is off screen, the sticky category panel is toggled and the bar's button is
        // synced. In all other cases the adapter's inline category filter is toggled instead.
        if (mAdapter != null) {
            // Top 일 때
            if ((findViewById<SearchFilterView>(R.id.search_filter_view_by_items).visibility == View.VISIBLE) &&
                    (!mAdapter!!.categoryFilterVisible ) &&
                    (!isPriceViewPosition)) {
                if (findViewById<CategoryFilterView>(R.id.search_category_filter_view).visibility == View.VISIBLE) {
                    findViewById<CategoryFilterView>(R.id.search_category_filter_view).visibility = View.GONE
                    findViewById<SearchFilterView>(R.id.search_filter_view_by_items).syncCategoryBtnViewState(false)
                } else {
                    findViewById<CategoryFilterView>(R.id.search_category_filter_view).visibility = View.VISIBLE
                    findViewById<SearchFilterView>(R.id.search_filter_view_by_items).syncCategoryBtnViewState(true)
                }

            } else { // index 0 이 아닐때
                if (mAdapter!!.categoryFilterVisible) {
                    mAdapter!!.setCategoryFilterVisible(false, true)
                } else {
                    mAdapter!!.setCategoryFilterVisible(true, true)
                }
            }
        }
    }

    override fun showSellerCountryDialog() { }

    override fun showShipFromDialog() {
        if (shipFromDialog == null) {
            shipFromDialog = object : SearchShippingDialog(this@SearchTotalActivity) {
                // Stores the choice as the recent ship-from cookie. An empty code falls back to
                // the filter data's default ship data, or ("ALL", "") when there is none. The
                // choice is copied into the search and re-queried, and the next first page scrolls
                // to the filter row.
                override fun onSelected(selectedItem: CategorySearchResult) {
                    CommWebViewHolder.setUserRecentShipFromCookie(selectedItem.categoryCode)
                    val resultItem = if(TextUtils.isEmpty(selectedItem.categoryCode)) mFilterData?.searchInfo?.defaultShipData ?: CategorySearchResult("ALL", "") else selectedItem

                    mFilterData!!.setSearchInfo(mCurrentSearch)
                    mFilterData!!.searchInfo!!.selectedShipFromInfo = resultItem
                    mCurrentSearch!!.setFilterSearchInfo(mFilterData!!.searchInfo!!)
                    requestAPIForSearchItems(true, false)
                    isShipChanged = true
                    dismiss()
                }
            }
        }

        if (mFilterData != null) {
            // Binds the ship-from list with the current code preselected. The dialog is widened to
            // full screen and shown only if it is not already showing.
            shipFromDialog!!.bind(SearchShippingDialog.ShippingType.SHIP_FROM, mFilterData!!.shipFromList, mCurrentSearch!!.shipFromNationCode)

            if(shipFromDialog!!.window != null && shipFromDialog!!.window!!.attributes != null) {
                val params = LayoutParams()
                params.copyFrom(shipFromDialog!!.window!!.attributes)
                params.width = LayoutParams.MATCH_PARENT
                params.height = LayoutParams.MATCH_PARENT
                shipFromDialog!!.window!!.attributes = params
            }

            if(!shipFromDialog!!.isShowing) {
                shipFromDialog!!.show()
            }
        }
    }

    override fun showShipToDialog() {
        if (shipToDialog == null) {
            shipToDialog = object : SearchShippingDialog(this@SearchTotalActivity) {
                // Like ship-from, but the location selections are also cleared for the new ship-to
                // before the search info is copied, so the query goes out with no locations. The
                // next first page rebuilds the location list.
                override fun onSelected(selectedItem: CategorySearchResult) {
                    CommWebViewHolder.setUserRecentShipToCookie(selectedItem.categoryCode)
                    val resultItem = if(TextUtils.isEmpty(selectedItem.categoryCode)) mFilterData?.searchInfo?.defaultShipData ?: CategorySearchResult("ALL", "") else selectedItem

                    mFilterData!!.setSearchInfo(mCurrentSearch)
                    mFilterData!!.searchInfo!!.selectedShipToInfo = resultItem

                    initFilterDataByShipTo(resultItem.categoryCode)
                    mCurrentSearch!!.setFilterSearchInfo(mFilterData!!.searchInfo!!)
                    requestAPIForSearchItems(true, false)
                    needToUpdateLocationData = true
                    isShipChanged = true
                    dismiss()
                }
            }
        }

        if (mFilterData != null) {
            // Binds the ship-to list with the current ship-to preselected. The dialog is widened
            // to full screen and shown only if it is not already showing.
            shipToDialog!!.bind(SearchShippingDialog.ShippingType.SHIP_TO, mFilterData!!.shipToList, mCurrentSearch!!.shipTo)

            if(shipToDialog!!.window != null && shipToDialog!!.window!!.attributes != null) {
                val params = LayoutParams()
                params.copyFrom(shipToDialog!!.window!!.attributes)
                params.width = LayoutParams.MATCH_PARENT
                params.height = LayoutParams.MATCH_PARENT
                shipToDialog!!.window!!.attributes = params
            }

            if(!shipToDialog!!.isShowing) {
                shipToDialog!!.show()
            }
        }
    }

    override fun showSimpleLocationDialog() {
        // Only opens when locations exist. A new dialog is built on each call.
        if (mFilterData != null && !mFilterData!!.locationList.isEmpty()) {
            mLocationDialog = SearchLocationDialog(this) { selectedItem ->
                    mCurrentSearch!!.selectedLocationList = selectedItem.toMutableList()
                    // Selecting every location sets selectedAllLocation. Example: 5 listed and 5
                    // picked gives true, 3 picked gives false, and an empty pick gives false.
                    mCurrentSearch!!.selectedAllLocation = if (mFilterData != null && selectedItem.isNotEmpty()) mFilterData!!.locationList.size == selectedItem.size else false
                    requestAPIForSearchItems(true, true)
                    mLocationDialog!!.dismiss()
            }

            if (mFilterData != null) {
                mLocationDialog!!.bindData(mFilterData!!.locationList, mCurrentSearch?.selectedLocationList ?: ArrayList<String>())

                if(mLocationDialog!!.window != null && mLocationDialog!!.window!!.attributes != null) {
                    val params = LayoutParams()
                    params.copyFrom(mLocationDialog!!.window!!.attributes)
                    params.width = LayoutParams.MATCH_PARENT
                    params.height = LayoutParams.MATCH_PARENT
                    mLocationDialog!!.window!!.attributes = params
                }

                mLocationDialog!!.show()
            }
        }
    }

    /**
     * Drops the location list and every location selection, in both the filter data and the
     * current search.
     */
    private fun initFilterDataByShipTo(shipTo: String?) {
        if (mFilterData != null) {
            if (mFilterData!!.locationList != null) {
                mFilterData!!.locationList.clear()
            }
            if (mFilterData!!.searchInfo != null) {
                mFilterData!!.searchInfo!!.selectedLocationList.clear()
                // If quick-today delivery is checked but the new ship-to does not offer the
                // quick-today filter, the first delivery-type checkbox is unchecked.
                if (!mFilterData!!.searchInfo!!.showQuickTodayFilter(shipTo ?: "") && FilterDeliveryUtil.isQuickToday(mFilterData!!.searchInfo!!.filterDelivery)) {
                    mFilterData!!.searchInfo!!.deliveryTypeCheckArray[0] = false
                }
            }
        }

        if (mCurrentSearch != null) {
            mCurrentSearch!!.selectedLocationList.clear()
            mCurrentSearch!!.selectedAllLocation = false
        }
    }

    override fun showTweetPlusHelpDialog() {
        // Each call builds and shows a new help dialog with its send-tweet button visible.
        val dialog = TweetPlusHelpDialog(this, R.layout.search_tweet_plus_help_dialog)
        dialog.showSendTweetBtn()
        dialog.show()
    }

    /**
     * data must be non-null here. The category-data and location flags come from this activity's
     * own state.
     */
    override fun syncFilterView(data: FilterViewStateData?, isCategoryShow: Boolean) {
        if (mAdapter != null && findViewById<SearchFilterView>(R.id.search_filter_view_by_items) != null) {
            findViewById<SearchFilterView>(R.id.search_filter_view_by_items).refreshViewState(data!!, hasCategoryData, isCategoryShow, mFilterData != null && mFilterData!!.locationList.isNotEmpty())
        }
    }

    override fun syncFilterViewByBrands() { }

    /**
     * Handles helper notifications. Recommendation items go to the adapter. "no_result" triggers
     * an "ALL" ship-to retry, and any other string is opened as a URL. A Volley error switches to
     * the error view.
     */
    override fun update(observable: Observable?, data: Any?) {
        if (observable is SearchTotalDataHelper) {
            if (data is QooBoRecommendsItems) {
                mAdapter?.setQooboRecommendItems(data)
            } else if (data is String) {
                // Logs tracking with an empty count, remembers the current ship-to and retries
                // with "ALL". onSearchAPILoadComplete then either keeps the wider results or
                // restores the old ship-to.
                if ("no_result" == data) {
                    requestTrackingAPI("")
                    if(mCurrentSearch != null) {
                        mPrevShipTo = mCurrentSearch!!.shipTo ?: ""
                        mCurrentSearch!!.shipTo = "ALL"
                        requestAPIForSearchItems(true, false)
                    }
                } else {
                    startWebActivity(data)
                }
            } else if (data is VolleyError) {
                showNetworkErrorDialog()
                mLoadingDialog?.dismiss()
                findViewById<RelativeLayout>(R.id.error_view).visibility = View.VISIBLE

                if (mAdapter != null) {
                    mAdapter!!.setShowErrorView(true)
                    mAdapter!!.clearViewTypeList()
                    mAdapter!!.notifyDataSetChanged()
                }
                isLoadItem = false
                isConnected = false
                scrollTo(SearchKeywordAdapter.FILTER)
            }
            // Any helper notification also removes the price popup.
            invisiblePriceInfo()
        }
    }

    /**
     * Logs page "585" with the search input and previous page data, and stores the same code and
     * input as the tracking data.
     */
    private fun requestTrackingAPI(resultCount: String) {
        WriteAccessLogger.requestTrackingAPI(this, "585", mCurrentSearch!!.searchInput, mBeforePageNo, mBeforePageValue, "", resultCount)
        PreferenceManager.getInstance(applicationContext).setTrackingData("585", mCurrentSearch!!.searchInput)
    }

    /**
     * Integer midpoint of the range. Example: first 25 and end 45 give 25 + 20/2 = 35.
     */
    private fun setCenterItemPos() {
        mCenterItemPos = mFirstItemPos + (mEndItemPos - mFirstItemPos)/2
    }


    /* ------------------------------- AdapterListener ------------------------------- */
    override fun onChangedLanguage() {
        // Relaunches this screen with the same intent plus the current search and no transition
        // animation. The new instance restores the search in onCreate and passes changedLang to
        // the adapter.
        intent.putExtra("searchHistory", mCurrentSearch)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        // The price range is cleared before showing the loading dialog and refreshing with the
        // info request.
        if(mCurrentSearch != null) {
            mCurrentSearch!!.setMinMaxPrice("", "")
        }
        Handler().post { if (!isFinishing) { mLoadingDialog?.show() }}
        onRefresh(true)
    }

    override fun onChangedShipTo() {
        if(mCurrentSearch != null) {
            // Takes the app's first ship-to nation, clears location selections for it, and runs an
            // items-only search that also reloads the location list.
            mCurrentSearch!!.shipTo = AppUtils.getFirstShipToNation(applicationContext)
            initFilterDataByShipTo(mCurrentSearch!!.shipTo ?: "")
            needToUpdateLocationData = true
            requestAPIForSearchItems(true, true)
        }
    }

    override fun visiblePriceInfo(p: Point?, value: Int, type: Int) {
        // Moves the price popup to the given point and shows the value. A null point or helper
        // does nothing.
        if(mPriceWindowHelper != null && p != null) {
            mPriceWindowHelper!!.moveContentsView(p.x, p.y, type)
            mPriceWindowHelper!!.setText(value.toString())
        }
    }

    override fun onChangePrice(minValue: String, maxValue: String) {
        // An unchanged range, or a change while the filter dialog is showing, is ignored.
        if (mCurrentSearch!!.minPrice == minValue && mCurrentSearch!!.maxPrice == maxValue) {
            return
        }
        if (mFilterDialog != null && mFilterDialog!!.isShowing) return

        priceButtonSelect = true
        mCurrentSearch!!.setMinMaxPrice(minValue, maxValue)
        requestAPIForSearchItems(true, false)
    }


    /* ------------------------------- SearchItemClick Listener ------------------------------- */
    override fun onChangeQuickToday(on: Boolean, onlySet: Boolean) {
        // changeQuickToday is a toggle, so it is called only when the current state differs from
        // on. onlySet updates the state without searching.
        if(mCurrentSearch != null) {
            if (FilterDeliveryUtil.isQuickToday(mCurrentSearch!!.filterDelivery) != on) {
                mCurrentSearch!!.changeQuickToday()
            }
            if(!onlySet) requestAPIForSearchItems(true, false)
        }
    }

    override fun onChangeFree() {
        if(mCurrentSearch != null) {
            mCurrentSearch!!.changeFreeFilter()
            requestAPIForSearchItems(true, false)
        }
    }

    override fun onChangeOfficialBrand(on: Boolean) {
        if(mCurrentSearch != null) {
            // Flips the current flag and searches again.
            mCurrentSearch!!.isCheckOfficialBrand = !mCurrentSearch!!.isCheckOfficialBrand
            requestAPIForSearchItems(true, false)
        }
    }

    override fun onChangeFeedback(on: Boolean) {
        if(mCurrentSearch != null) {
            // Searches only when the value really changes. on selects four stars and up, and off
            // selects all.
            val beforeFeedback = mCurrentSearch!!.filterBuyerFeedback
            if (on) {
                if (beforeFeedback != SearchFilterData.BuyerFeedback.STAR4UP) {
                    mCurrentSearch!!.filterBuyerFeedback = SearchFilterData.BuyerFeedback.STAR4UP
                    requestAPIForSearchItems(true, false)
                }
            } else {
                if (beforeFeedback != SearchFilterData.BuyerFeedback.ALL) {
                    mCurrentSearch!!.filterBuyerFeedback = SearchFilterData.BuyerFeedback.ALL
                    requestAPIForSearchItems(true, false)
                }
            }
        }
    }

    override fun onChangeCategory(categoryCode: String?, categoryName: String?) {
        if(mCurrentSearch != null) {
            // Both values must be non-null when a search exists, or the !! throws.
            mCurrentSearch!!.setCategoryCode(categoryCode!!, categoryName!!)
            requestAPIForSearchItems(true, false)
        }
    }

    override fun onRemoveCategory(categoryCode: String?) {
        if(mCurrentSearch != null) {
            mCurrentSearch!!.removeCategoryCode(categoryCode!!)
            requestAPIForSearchItems(true, false)
        }
    }

    override fun onResetCategory() {
        if(mCurrentSearch != null) {
            mCurrentSearch!!.resetCategoryCode()
            requestAPIForSearchItems(true, false)
        }
    }

    override fun onChangeNearBy(on: Boolean) { }

    override fun onChangePrimeShop(on: Boolean) { }

    override fun onApplyClassificationProperty(propertyName: String, propertyNo: String) { }

    /**
     * Resets to keyword-only conditions, then searches with partial match switched off.
     */
    override fun onSearchPartialMatchOff() {
        clearSearchInfo()
        mCurrentSearch!!.partialMatchOnOff = "off"
        requestAPIForSearchItems(true, false)
    }

    override fun syncCategoryFilterView(position: Int) {
        // Keeps the sticky category panel and the adapter's inline filter on the same page.
        if (findViewById<CategoryFilterView>(R.id.search_category_filter_view) != null) {
            findViewById<CategoryFilterView>(R.id.search_category_filter_view).setCategoryPage(position)
        }
        if (mAdapter != null) {
            mAdapter!!.setCategoryFilterViewPosition(position)
        }
    }


    /* ------------------------------- needToUpdate Search Info in SearchTotal ------------------------------- */
    override fun removeHistoryTag(type: Int, value: String?) {
        // Removes one applied condition by tag type and re-searches. Named types are matched
        // first, so the numeric ranges in the else branch apply only to other values. RESET keeps
        // only the keyword, sort, ship-to, partial match and the default-condition flag.
        if(mCurrentSearch != null) {
            val isDefaultSearch = mCurrentSearch!!.hasDefaultCondition()
            when (type) {
                HistoryTagType.CATEGORY -> mCurrentSearch!!.removeCategoryCode(0)
                HistoryTagType.PRICE -> mCurrentSearch!!.setMinMaxPrice("", "")
                HistoryTagType.RESET -> {
                    // 검색 조건을 키워드만 남기고 초기화
                    val keyword = mCurrentSearch!!.getKeywords()[0]
                    val sortType = mCurrentSearch!!.sortType
                    val resortYn = if ("Y" == mCurrentSearch!!.resortYn) "rank_point" else sortType
                    // When ID or MY is a target nation, the reset drops ship-from.
                    val shipFromNation = if (!ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) mCurrentSearch!!.shipFromNation else ""
                    val shipFromCode = if (!ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) mCurrentSearch!!.shipFromNationCode ?: "" else ""
                    val shipTo = mCurrentSearch!!.shipTo ?: ""
                    val partialMatch = mCurrentSearch!!.partialMatchOnOff

                    mCurrentSearch = null
                    initSearchInfo(keyword, resortYn, shipFromNation, shipFromCode, shipTo, partialMatch)
                    mCurrentSearch!!.setHasDefaultCondition(isDefaultSearch)
                }
                HistoryTagType.DEAL -> mCurrentSearch!!.changeDealFilter()
                HistoryTagType.E_TICKET -> mCurrentSearch!!.filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeEticket(mCurrentSearch!!.filterDelivery)
                HistoryTagType.DELEVERY_FREE -> mCurrentSearch!!.filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeFree(mCurrentSearch!!.filterDelivery)
                HistoryTagType.QS -> mCurrentSearch!!.changeQsFilter()
                HistoryTagType.QPRIME -> mCurrentSearch!!.changeQprimeFilter()
                HistoryTagType.STORE_PICKUP -> mCurrentSearch!!.changeStorePickUpFilter()
                HistoryTagType.SHIP_TO -> {
                    // Ship-to returns to its default, and that default is also saved as the
                    // delivery nation preference.
                    mCurrentSearch!!.shipTo = mCurrentSearch!!.shipToDefault
                    PreferenceManager.getInstance(this).setDeliveryNationCd(this, mCurrentSearch!!.shipToDefault)
                }
                HistoryTagType.SHIPPING_FROM -> mCurrentSearch!!.filterDelivery = FilterDeliveryUtil.getFilterDeliveryAddNation("all", mCurrentSearch!!.filterDelivery)
                HistoryTagType.QX -> mCurrentSearch!!.changeQxFilter()
                HistoryTagType.TIME_SALE -> mCurrentSearch!!.filterDeals = FilterSpecialDealsUtil.getFilterDealsChangeTimeSale(mCurrentSearch!!.filterDeals!!)
                HistoryTagType.DAILY_DEAL -> mCurrentSearch!!.filterDeals = FilterSpecialDealsUtil.getFilterDealsChangeDailyDeal(mCurrentSearch!!.filterDeals!!)
                HistoryTagType.GROUP_BUY -> mCurrentSearch!!.filterDeals = FilterSpecialDealsUtil.getFilterDealsChangeGroupBuy(mCurrentSearch!!.filterDeals!!)
                HistoryTagType.BUYER_FEEDBACK -> mCurrentSearch!!.filterBuyerFeedback = SearchFilterData.BuyerFeedback.ALL
                HistoryTagType.QUICK_TODAY -> mCurrentSearch!!.changeQuickToday()
                HistoryTagType.OFFICIAL_BRAND -> mCurrentSearch!!.isCheckOfficialBrand = false
                HistoryTagType.ALL_LOCATION -> {
                    mCurrentSearch!!.selectedLocationList.clear()
                    mCurrentSearch!!.selectedAllLocation = false
                }
                else -> {
                    // Example of the ranges: 250 removes the brand named by value, 320 a location
                    // property, 410 a class property, and anything below 200 the keyword at index
                    // 0.
                    if (type >= 200 && type < 300) {
                        mCurrentSearch!!.removeBrandItem(value!!)
                    } else if (type >= 300 && type < 400) {
                        mCurrentSearch!!.removeLocationProperty(value)
                    } else if (type >= 400) {
                        mCurrentSearch!!.removeClassProperty(value)
                    } else { // KW
                        mCurrentSearch!!.removeKeyword(value!!, 0)
                    }
                }
            }

            requestAPIForSearchItems(true, false)
        }
    }

    override fun invisiblePriceInfo() {
        if(mPriceWindowHelper != null) {
            if (mPriceWindowHelper!!.isAddedWindow) {
                mPriceWindowHelper!!.removeContentsView()
            }
        }
    }

    private fun scrollTo(type: Int) {
        if(findViewById<ObservableRecyclerView>(R.id.recycler_view) != null && mAdapter != null) {
            // Puts the row of that type at the very top of the list.
            mLayoutManager!!.scrollToPositionWithOffset(mAdapter!!.getIndexOfType(type), 0)
        }
    }

    /**
     * Puts the row of that type just below the sticky filter bar, and also below the header when
     * it is fully shown. measure(0, 0) gives the bar's natural height even while it is hidden.
     * Example: bar 120 px and header 150 px give an offset of 270 px.
     */
    private fun scrollToPositionWithOffset(type: Int) {
        if(findViewById<ObservableRecyclerView>(R.id.recycler_view) != null && mAdapter != null) {
            val position = mAdapter!!.getIndexOfType(type)
            findViewById<SearchFilterView>(R.id.search_filter_view_by_items).measure(0, 0)
            var pos = findViewById<SearchFilterView>(R.id.search_filter_view_by_items).getMeasuredHeight()

            if (ViewHelper.getTranslationY(findViewById(R.id.header_layout)) == 0f) {
                pos += findViewById<MainSearchHeaderView>(R.id.header_layout).getMeasuredHeight()
            }
            mLayoutManager!!.scrollToPositionWithOffset(position, pos)
        }
    }

    /**
     * Same offset rule as scrollToPositionWithOffset, but the target is the adapter's first item
     * position.
     */
    private fun scrollToItems() {
        if(findViewById<ObservableRecyclerView>(R.id.recycler_view) != null && mAdapter != null) {
            val position = mAdapter!!.itemStartPosition
            findViewById<SearchFilterView>(R.id.search_filter_view_by_items).measure(0, 0)
            var pos = findViewById<SearchFilterView>(R.id.search_filter_view_by_items).getMeasuredHeight()
            if (ViewHelper.getTranslationY(findViewById(R.id.header_layout)) == 0f) {
                pos += findViewById<MainSearchHeaderView>(R.id.header_layout).measuredHeight
            }
            mLayoutManager!!.scrollToPositionWithOffset(position, pos)
        }
    }

    override fun onResume() {
        super.onResume()
        if(findViewById<BottomNavigationView>(R.id.bottom_layout) != null) {
            // Refreshes the today view and all rows when returning to the screen.
            findViewById<BottomNavigationView>(R.id.bottom_layout).refreshTodayView()
        }
        mAdapter?.notifyDataSetChanged()

        // After a permission request, a permission or GPS that is now enabled updates the
        // nearby-shops row. The search is then re-run with location, and the next first page
        // scrolls to the nearby-shops row.
        if (isRequestPermission && isChangedLocationPermission()) {
            isRequestPermission = false
            isPermissionChanged = true
            if (mAdapter != null) {
                mAdapter!!.updateNearbyShopsPermissionGranted()
            }

            requestApiWithGpsInfo(true)
        }

        // A banner that reports a change asks the helper to refresh the event for the current
        // search.
        if(findViewById<MameEventBannerView>(R.id.mame_banner_view) != null
                && findViewById<MameEventBannerView>(R.id.mame_banner_view).hasChanged()
                && mDataHelper != null) {
            mDataHelper!!.requestForMameEventRefresh(mCurrentSearch!!)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes the price popup and saves a screenshot of this screen through ScreenShotManager.
        invisiblePriceInfo()
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    override fun onDestroy() {
        if (findViewById<BottomNavigationView>(R.id.bottom_layout) != null) {
            findViewById<BottomNavigationView>(R.id.bottom_layout).onDestroyView()
        }

        // Cancels this activity's tagged requests and closes the loading dialog before teardown.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog?.dismiss()
        }
        if (mDataHelper != null) {
            // Removes every observer, so the helper no longer calls update on this activity.
            mDataHelper!!.deleteObservers()
        }

        if (findViewById<TodayListView>(R.id.today_list_view) != null) {
            findViewById<TodayListView>(R.id.today_list_view).destroyView()
        }
        invisiblePriceInfo()
        super.onDestroy()
    }

    private fun moveScrollTop() {
        if (findViewById<ObservableRecyclerView>(R.id.recycler_view) != null) {
            // Stops any fling first, so the jump to the top is not undone by leftover momentum.
            findViewById<ObservableRecyclerView>(R.id.recycler_view).stopScroll()
            findViewById<ObservableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }
    }


    /* ---------------------------- 위치정보 조회 ---------------------------- */
    private fun isChangedLocationPermission(): Boolean {
        // Reports true only when the call finds permission and GPS newly both on. Example:
        // permission off at start, then granted with GPS on, returns true once; the next call
        // returns false because both flags are now set. Permission still off returns false. GPS
        // still off returns false and is re-checked on the next call.
        if (!isPermissionGranted) {
            if (PermissionUtils.permissionCheck(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                isPermissionGranted = true
                return if (isGPSEnabled) {
                    true
                } else {
                    isGPSEnabled = AppLocationManager.isEnabledGPSSetting(this)
                    isGPSEnabled
                }
            }
        } else {
            if (!isGPSEnabled) {
                isGPSEnabled = AppLocationManager.isEnabledGPSSetting(this)
                return isGPSEnabled
            }
        }

        return false
    }

    private fun requestApiWithGpsInfo(isSearchChanged: Boolean) {
        // A re-search keyword makes the request items-only.
        val isOnlySearchItems = !TextUtils.isEmpty(mCurrentSearch!!.reSearchKeyword)

        // Each outcome sends the search exactly once: with a location on onNext, and without one
        // on completion or error. The 3000 ms timeout raises onError if the source neither emits
        // nor completes in time.
        getLocationObservable()
                .timeout(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Location>() {
                    override fun onCompleted() {
                        requestAPIForSearchItems(isSearchChanged, isOnlySearchItems)
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        requestAPIForSearchItems(isSearchChanged, isOnlySearchItems)
                        unsubscribe()
                    }

                    override fun onNext(location: Location?) {
                        // The location is stored on the helper before the search is sent.
                        // unsubscribe afterwards also stops the timeout from raising onError later
                        // and sending a second request.
                        mDataHelper!!.setLocationInfo(location)
                        requestAPIForSearchItems(isSearchChanged, isOnlySearchItems)
                        unsubscribe()
                    }
                })
    }

    /**
     * Emits the last known location when permission was found granted and one exists. Otherwise it
     * completes without a value. The source never signals an error itself.
     */
    private fun getLocationObservable(): rx.Observable<Location> {
        return rx.Observable.create<Location> { subscriber ->
            val location = if (isPermissionGranted) mAppLocationManager.findMyLastKnownLocation() else null
            if (location != null) {
                subscriber.onNext(location)
            } else {
                subscriber.onCompleted()
            }
        }
    }

    override fun requestLocationPermission() {
        // The flag makes onResume re-check the permission when the user comes back.
        PermissionUtils.requestPermission(this, 101, Manifest.permission.ACCESS_FINE_LOCATION)
        isRequestPermission = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // Handles the request code used by requestLocationPermission. When permission is
            // granted with GPS on, the nearby-shops row is updated and the search re-runs. When
            // GPS is off, the row shows denied, the GPS dialog opens and onResume re-checks on
            // return. A denied permission marks the row as denied.
            101 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (AppLocationManager.isEnabledGPSSetting(this)) {
                    mAdapter!!.updateNearbyShopsPermissionGranted()
                    requestApiWithGpsInfo(false)
                    isPermissionChanged = true
                } else {
                    mAdapter!!.updateNearbyShopsPermissionDenied()
                    PermissionUtils.showGPSDialog(this)
                    isRequestPermission = true
                }
            } else {
                mAdapter!!.updateNearbyShopsPermissionDenied()
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // Back closes an open left drawer first, then an open today drawer, and only then leaves
        // the screen.
        if (findViewById<SideDrawerLayout>(R.id.drawer_layout_total) != null
                && findViewById<SideDrawerLayout>(R.id.drawer_layout_total).isDrawerOpen(Gravity.START)) {
            findViewById<SideDrawerLayout>(R.id.drawer_layout_total).closeDrawers()
            return
        }
        if (findViewById<TodayDrawerLayout>(R.id.today_drawer_layout) != null
                && findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).isDrawerOpen(findViewById<View>(net.sytador.shopping.sg.R.id.today_list_view))) {
            findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
            return
        }
        super.onBackPressed()
    }


    /* ------------------------------- For PageWritable ------------------------------- */
    /**SNS 공유하기  */
    private fun searchTotalShare() {
        // Shares a mobile search URL for the combined keyword, URL-encoded as UTF-8. Affiliate
        // users get their affiliate code appended. The image is the first item's, or the share
        // logo when none is available.
        val keyword = mCurrentSearch!!.getKeyword()

        var url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + URLEncoder.encode(keyword, "UTF-8")

        // 제휴유저 jaehuid 추가
        val loginManager = PreferenceLoginManager.getInstance(applicationContext)
        val loginInfoData = loginManager.loginInfoValue
        if (loginInfoData != null && loginInfoData.isAffiliateUser) {
            if (!url.contains("jaehuid")) { // 제휴 파라미터 붙이기
                // The URL built above already has a query string, so the separator is "&".
                val brokeChar = if (url.contains("?")) "&" else "?"
                url += brokeChar + "jaehuid=" + loginInfoData.openAffiliateCode
            }
        }

        var imageUrl: String? = null
        if (mAdapter != null) {
            imageUrl = mAdapter!!.getFirstItemImageUrl()
        }

        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = AppUtils.getShareImageLogoUrl(applicationContext)
        }

        val jo = JsonObject()
        jo.addProperty("url", url)
        jo.addProperty("title", resources.getString(R.string.qoo10_name) + " '" + keyword + "'" + resources.getString(R.string.side_search))
        jo.addProperty("image", imageUrl)
        val shareIntent = Intent(applicationContext, ShareActivity::class.java)
        shareIntent.putExtra("type", 1)
        shareIntent.putExtra("data", jo.toString())
        shareIntent.putExtra("keyword", keyword)
        startActivity(shareIntent)
    }

    override fun getPageUri(): String {
        // The page URI is derived from the current search and is recorded with the bottom bar and
        // the referer.
        return mCurrentSearch!!.getUri("qoo10://searchtotal?")
    }

    override fun getPageTitle(): String {
        return mCurrentSearch!!.getKeyword()
    }

    /**
     * Records the referer with the page URI. When true, the stored tracking code and value are
     * saved. When false, they are reset to this page's code and the current search input.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.SEARCHTOTAL, getPageUri())
        if (setTrackingData) {
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            mTrackingCode = "585"
            mTrackingValue = mCurrentSearch!!.searchInput!!
        }
    }

    override fun getPageContainer(): View? {
        return findViewById(R.id.drawer_layout_total)
    }

    override fun onEvent(event: QshoppingEventObj?) {
        // A view update repositions the ship-to tooltip. A login-state change refreshes the page,
        // passing the new state as callInfoApi, so a logout refreshes without the info request.
        if (event!!.getmEventMethodName() == "search_html_view_update") {
            if (!isFinishing) {
                if(findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view) != null)
                    findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setViewPosition()
            }
        } else if (event.getmEventMethodName() == "refresh_login_info") {
            val isLogin = PreferenceLoginManager.getInstance(applicationContext).isLogin()
            if (this.isLogin != isLogin) {
                onRefresh(isLogin)
                this.isLogin = isLogin
            }
        }
    }

    override fun onLogout() { }

    internal inner class SetAdapterListener : SearchListener() {
        fun requestLocationData() {
            mAppLocationManager.findMyLastKnownLocation()
        }
    }

    private inner class SearchKeywordItemSpaceDecoration internal constructor(mContext: Context, list: Int, gallery: Int, card: Int) : SearchItemDecoration(mContext, list, gallery, card) {
        /**
         * 6 dp of spacing, converted to pixels once.
         */
        private val space: Int = AppUtils.dipToPx(applicationContext, 6f)


        /**
         * Draws dividers over visible children by the Int view-type tag. Children with no Int tag
         * are skipped. Best-seller rows always get one. Result-less rows and the nearby-shops row
         * get a bottom divider. Related keywords get one only when the next child is another
         * related keyword or the "more" row.
         */
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)

            var convertedCount = 0

            for (i in 0 until parent.childCount) {
                val childView = parent.getChildAt(i)
                if (childView != null && childView.tag != null && childView.tag is Int) {
                    val type = childView.tag as Int
                    if (type == SearchKeywordAdapter.PLUS_ITEM || type == SearchKeywordAdapter.PLUS_ITEM_CARD) {
                        if (i + 1 < parent.childCount) {
                            val nextTag = parent.getChildAt(i + 1).tag as Int
                            if (nextTag != SearchKeywordAdapter.PLUS_ITEM) {
                                val nextSecondTag = parent.getChildAt(i + 1).tag as Int
                                if (nextSecondTag == SearchKeywordAdapter.PLUS_ITEM_CARD) {
                                    drawDivider(c, parent, childView)
                                    drawDarkDivider(c, parent, childView)
                                }
                            } else {
                                drawDivider(c, parent, childView)
                                drawDarkDivider(c, parent, childView)
                            }
                        }
                        // A list or card item ends any run of gallery items, so the gallery row
                        // counting starts over.
                        convertedCount = 0
                    } else if (type == SearchKeywordAdapter.PLUS_ITEM_GALLERY) {
                        // 2열 그리드에서 행의 첫 번째 아이템에만 구분선
                        if (convertedCount % 2 == 0 && i + 2 < parent.childCount) {
                            val nextTag = parent.getChildAt(i + 2).tag as Int
                            if (nextTag == SearchKeywordAdapter.PLUS_ITEM_GALLERY) {
                                drawDivider(c, parent, childView)
                                drawDarkDivider(c, parent, childView)
                            }
                        }
                        // Counts consecutive gallery items, so an even count marks the left cell
                        // of a row. A divider is drawn there only when the child two ahead, the
                        // next row's left cell, is also a gallery item.
                        convertedCount++
                    } else if (type == SearchKeywordAdapter.BEST_SELLER_ITEM) {
                        drawDivider(c, parent, childView)
                        drawDarkDivider(c, parent, childView)
                    } else if (type == SearchKeywordAdapter.RELATED_SEARCH_KEYWORD) {
                        if (i + 1 < parent.childCount && parent.getChildAt(i + 1).tag != null) {
                            val nextTag = parent.getChildAt(i + 1).tag as Int
                            if (nextTag == SearchKeywordAdapter.RELATED_SEARCH_KEYWORD || nextTag == SearchKeywordAdapter.RELATED_SEARCH_MORE) {
                                drawRelatedKeywordDivider(c, parent, childView)
                            }
                        }
                    } else if (type == SearchKeywordAdapter.NO_RESULT ||
                            type == SearchKeywordAdapter.SHIPTO_NO_RESULT ||
                            type == SearchKeywordAdapter.ITEMS_NO_RESULT
                    ) {
                        drawBottomDivider(c, parent, childView)
                    } else if(type == SearchKeywordAdapter.NEARBY_SHOPS) {
                        drawBottomDivider(c, parent, childView)
                    }
                }
            }
        }

        /**
         * Only best-seller items get offsets, counted from the first best-seller position in a
         * two-span grid. Example: index 0 gets top and left, 1 top and right, 2 left and 3 right.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val holder = parent.getChildViewHolder(view)

            if (holder.itemViewType == SearchKeywordAdapter.BEST_SELLER_ITEM) {
                val spanCount = 2
                val position = parent.getChildAdapterPosition(view)
                val index = position - mAdapter!!.getIndexOfType(SearchKeywordAdapter.BEST_SELLER_ITEM)
                if (index < spanCount) {
                    outRect.top = space
                }
                if (index % spanCount == 0) {
                    outRect.left = space
                } else {
                    outRect.right = space
                }
            }
        }
    }

    companion object {
        /**
         * Intent extra key for the initial keyword. When it is absent, the search starts with an
         * empty keyword.
         */
        const val KEY_KEYWORD = "keyword"
    }
}
