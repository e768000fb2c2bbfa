/*
 * Sends a shopping search screen's network requests, building each JSON body from a SearchInfo and
 * queueing it on the shared Volley queue. Item search and the "other info" call are wrapped as
 * RxJava 1 observables with a 15-second timeout fallback. The combined, item-only, paging and
 * refresh entry points subscribe to those observables and hand results to the abstract callbacks a
 * subclass implements. Category results, recommendations, NO_RESULT and network errors go instead
 * to java.util.Observable observers through setChanged and notifyObservers, so observers must
 * branch on the argument's type. State shared across calls is the merged searchResultData, the
 * page counter, the current and previous ship-to values, and the coordinates set through
 * setLocationInfo.
 */
package net.sytador.common.shopping.search

import android.app.Activity
import android.content.Context
import android.location.Location
import android.text.TextUtils
import com.android.volley.VolleyError
import java.util.Observable
import java.util.concurrent.TimeUnit
import net.sytador.common.AppInitializer
import net.sytador.common.jsonentity.FilterCategorySearchResult
import net.sytador.common.jsonentity.QooBoRecommendsItems
import net.sytador.common.jsonentity.SearchItemsResult
import net.sytador.common.jsonentity.SearchOtherInfoResult
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.jsonentity.SearchResultTotalData
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.qlibrary.location.LocationPreferenceManager
import net.sytador.qlibrary.location.QLocationManager
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The activity's application context is used for settings, prices and listeners; the activity
 * itself is passed only to LocationPreferenceManager.
 */
abstract class SearchTotalDataHelper(private val mActivity: Activity) : Observable() {

    /**
     * Values emitted by both observables are typed to this marker, and each receiver picks out the
     * concrete result with an is check.
     */
    interface MainDatable

    companion object {
        /**
         * Sent to observers when a search whose ship-to differs from the previous one returns zero
         * items.
         */
        const val NO_RESULT = "no_result"      //검색 결과 없는 경우
        /**
         * Sent as page_size, so each page_no step covers 60 items.
         */
        private const val PAGE_SIZE = 60
        /**
         * Applied to both observables; if no value arrives in this time, an empty result is
         * emitted.
         */
        private const val WORK_TIME_OUT_SECOND = 15L  //요청 후 대기시간(초)
    }

    /**
     * Created lazily by requestAPIForSearchItems and requestTotalSearchItems, then reused, so
     * results are merged into one instance; requestMoreSearchItems neither creates nor updates it.
     */
    var searchResultData: SearchResultTotalData? = null
        private set
    private val mContext: Context = mActivity.applicationContext

    /**
     * Starts at 1 and is sent as page_no; requestMoreSearchItems adds one before each request, and
     * resetParams sets it back to 1, so two "more" calls after a fresh search request page 3.
     */
    var apiPageNumber = 1
        private set
    /**
     * The ship_to of the last item or category request, stored as "" when null.
     */
    private var shipTo: String = ""
    /**
     * Snapshot of shipTo taken when getTotalSearchItems is called, before shipTo is overwritten;
     * the response handler compares the new ship-to against it.
     */
    var prevShipTo: String = ""
        private set

    /**
     * "0" marks the value as unset; these are sent as map_y and map_x in item searches.
     */
    private var latitude = "0"       //위치정보
    private var longitude = "0"      //위치정보

    /**
     * A location at exactly 0.0 is stored as "0.0", which differs from "0", so it still counts as
     * updated.
     */
    val isUpdatedGpsInfo: Boolean
        get() = "0" != latitude || "0" != longitude


    /**
     * Fetches only the other-info result and delivers it on the main thread; errors are printed
     * and go no further.
     */
    fun requestForMameEventRefresh(searchInfo: SearchInfo) {
        getSearchOtherInfoResult(searchInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<MainDatable>() {
                    override fun onCompleted() {
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        unsubscribe()
                    }

                    override fun onNext(mainDatable: MainDatable) {
                        // The timeout and network-error paths emit an empty SearchOtherInfoResult,
                        // so the callback can receive an empty instance.
                        if (mainDatable is SearchOtherInfoResult) {
                            onSearchOtherInfoAPILoadComplete(mainDatable)
                        }
                    }
                })
    }

    /**
     * Runs the item search and the other-info request together, merges both into searchResultData,
     * and calls onSearchAPILoadComplete once both have emitted.
     */
    fun requestAPIForSearchItems(isSearchChanged: Boolean, searchInfo: SearchInfo) {
        if (searchResultData == null) {
            searchResultData = SearchResultTotalData()
        }

        val list = ArrayList<rx.Observable<*>>()
        list.add(getTotalSearchItems(isSearchChanged, searchInfo))
        list.add(getSearchOtherInfoResult(searchInfo))

        // zip emits only when every source has produced a value. When the item search completes
        // without a value (the ship-to-changed, zero-item case), nothing is emitted and
        // onSearchAPILoadComplete is not called; observers get NO_RESULT instead.
        rx.Observable.zip(list) { args -> //getTotal과 getOther 둘다 끝날때까지 대기
            for (o in args) {
                // Only the two result types below are merged; any other value in args is skipped.
                if (o != null) {
                    if (o is SearchItemsResult) {
                        searchResultData!!.setSearchResultData(o, searchInfo.isInitialSearch)
                    }

                    if (o is SearchOtherInfoResult) {
                        searchResultData!!.setSearchOtherInfoData(o)
                    }
                }
            }

            // Returns the same shared instance, so the subscriber and later readers of
            // searchResultData see the merged data.
            searchResultData
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<SearchResultTotalData>() {
                    override fun onCompleted() {
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        unsubscribe()
                    }

                    override fun onNext(searchResultTotalData: SearchResultTotalData) {
                        // Passes the field, which is the same object zip emitted.
                        onSearchAPILoadComplete(searchResultData)
                    }
                })
    }

    /**
     * Item search only: the result is merged into searchResultData, then passed to
     * onSearchAPILoadComplete on the main thread.
     */
    fun requestTotalSearchItems(isSearchChanged: Boolean, searchInfo: SearchInfo) {
        if (searchResultData == null) {
            searchResultData = SearchResultTotalData()
        }

        getTotalSearchItems(isSearchChanged, searchInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<MainDatable>() {
                    override fun onCompleted() {
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        unsubscribe()
                    }

                    override fun onNext(mainDatable: MainDatable) {
                        // Other values, such as the empty SearchResultData emitted on error or
                        // timeout, are not SearchItemsResult and are ignored here.
                        if (mainDatable is SearchItemsResult) {
                            searchResultData!!.setSearchResultData(mainDatable, searchInfo.isInitialSearch)
                            onSearchAPILoadComplete(searchResultData)
                        }
                    }
                })
    }

    /**
     * Requests the next page and hands it straight to onMoreSearchAPILoadComplete without touching
     * searchResultData. If isSearchChanged is true, resetParams sets the counter back to 1 after
     * this increment, so page 1 is requested.
     */
    fun requestMoreSearchItems(isSearchChanged: Boolean, searchInfo: SearchInfo) {
        apiPageNumber++

        getTotalSearchItems(isSearchChanged, searchInfo).subscribe(object : Subscriber<MainDatable>() {
            override fun onCompleted() {
                unsubscribe()
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                unsubscribe()
            }

            override fun onNext(mainDatable: MainDatable) {
                if (mainDatable is SearchItemsResult) {
                    onMoreSearchAPILoadComplete(mainDatable)
                }
            }
        })
    }

    /**
     * Asks for up to 20 recommendations for the keyword. A non-null result goes to observers as
     * QooBoRecommendsItems, a failure as VolleyError, and a null result is dropped.
     */
    fun requestQooboRecommendsItems(searchInfo: SearchInfo) {
        val url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppQooboRecommendsItems_490")
        val keyword = searchInfo.getKeyword()
        val languageType = DefaultDataManager.getInstance(mContext).getLanguageType()

        val jObject = CommJsonObject()
        jObject.insert("keyword", keyword)
        jObject.insert("lang_cd", languageType)
        jObject.insert("ship_to", searchInfo.shipTo)
        jObject.insert("max_count", 20)

        val request = VolleyRequestHelper.getInstance().createGsonRequest(
                QooBoRecommendsItems::class.java, url, jObject,
                object : GsonResponseListener<QooBoRecommendsItems>(mContext) {
                    override fun onResult(detailData: QooBoRecommendsItems?) {
                        if (detailData != null) {
                            setChanged()
                            notifyObservers(detailData)
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        setChanged()
                        notifyObservers(error)
                    }
                })
        // Tags the request with this helper instance on the queue.
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * State changes happen when this is called, not when it is subscribed: prevShipTo is
     * snapshotted, the page may be reset, and shipTo is updated. The request itself is built and
     * sent only on subscription, and a new request is sent for each subscription.
     */
    fun getTotalSearchItems(isSearchChanged: Boolean, searchInfo: SearchInfo): rx.Observable<MainDatable> {
        val keyword = searchInfo.getKeyword()
        // Must come before shipTo is overwritten below, or the previous value would be lost.
        prevShipTo = shipTo
        resetParams(isSearchChanged)

        var minPrice = searchInfo.minPrice
        var maxPrice = searchInfo.maxPrice
        // For these service nations the price bounds are converted to USD before they are sent.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            minPrice = PriceUtils.getExchangePriceToUSD(mContext, minPrice)
            maxPrice = PriceUtils.getExchangePriceToUSD(mContext, maxPrice)
        }

        val languageType = DefaultDataManager.getInstance(mContext).getLanguageType()
        val url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTotalSearchItems_610")

        val jObject = CommJsonObject()
        jObject.insert("lang_cd", languageType)
        // A null or empty ship-to is sent as "ALL".
        jObject.insert("ship_to", if (TextUtils.isEmpty(searchInfo.shipTo)) "ALL" else searchInfo.shipTo)
        jObject.insert("search_keyword", keyword)
        jObject.insert("page_no", apiPageNumber)
        jObject.insert("page_size", PAGE_SIZE)
        jObject.insert("sort_type", searchInfo.sortType)
        jObject.insert("ship_from", searchInfo.shipFromNationCode)
        // Codes "A", "B" and "" produce "A|B|"; the separators stay even for empty codes.
        jObject.insert("category_cds", "${searchInfo.gdlcCode}|${searchInfo.gdmcCode}|${searchInfo.gdscCode}")
        jObject.insert("brand_nos", searchInfo.brandNoListString)
        jObject.insert("addition_search_keyword", searchInfo.reSearchKeyword)
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue())
        jObject.insert("coupon_no", "")
        jObject.insert("min_price", minPrice)
        jObject.insert("max_price", maxPrice)
        jObject.insert("search_filters", searchInfo.searchFilter)
        jObject.insert("map_x", longitude) //location
        jObject.insert("map_y", latitude) //location
        jObject.insert("map_round", "10000") //location
        jObject.insert("category_specific_nos", searchInfo.classPropertyNoToString)
        jObject.insert("goods_origin_nation_cd", searchInfo.countryOfOrigin)
        jObject.insert("interest_cd", PreferenceManager.getInstance(mContext).getUserBestsellerCategoryGroupCode())
        jObject.insert("simple_addr", searchInfo.locationToString)

        // Updated only after the body is built, so this request carries the new ship-to while
        // prevShipTo keeps the old one.
        shipTo = searchInfo.shipTo ?: ""

        val observable = rx.Observable.create(rx.Observable.OnSubscribe<MainDatable> { subscriber ->
            val request = VolleyRequestHelper.getInstance().createGsonRequest(
                    SearchItemsResult::class.java, url, jObject,
                    object : GsonResponseListener<SearchItemsResult>(mContext) {
                        override fun onResult(searchItemsResult: SearchItemsResult?) {
                            // Returning without onNext or onCompleted leaves the observable silent
                            // until the 15-second timeout emits an empty SearchResultData.
                            if (searchItemsResult == null || searchItemsResult.isExistNotice) {
                                return
                            }

                            // prevShipTo is read when the response arrives. With a previous value
                            // of "KR", a new "kr" matches and the result is emitted even with zero
                            // items; a new "JP" with zero items completes without a value and
                            // posts NO_RESULT.
                            if ("all".equals(searchInfo.shipTo, ignoreCase = true) || prevShipTo.equals(searchInfo.shipTo, ignoreCase = true)) {
                                subscriber.onNext(searchItemsResult)
                                subscriber.onCompleted()
                            } else {
                                if (searchItemsResult.getSearchItems() != null && searchItemsResult.getSearchItems().size > 0) {
                                    subscriber.onNext(searchItemsResult)
                                    subscriber.onCompleted()
                                } else {
                                    // Completion comes before the observer notification, so a zip
                                    // waiting on this source finishes without emitting.
                                    subscriber.onCompleted()
                                    setChanged()
                                    notifyObservers(NO_RESULT)
                                }
                            }
                        }
                    },
                    object : CommNetWorkErrorListener() {
                        override fun onNetworkError(error: VolleyError) {
                            // An empty SearchResultData is emitted so subscribers still receive
                            // one value; the VolleyError then goes to observers.
                            subscriber.onNext(SearchResultData())
                            subscriber.onCompleted()
                            setChanged()
                            notifyObservers(error)
                        }
                    })
            request.tag = this@SearchTotalDataHelper
            VolleyRequestHelper.getVolleyRequestQueue().add(request)
        })

        //최악의 케이스 방지: 타임아웃 발생 시 아무 값도 들어오지 않았으므로 빈값으로 onNext 처리함.
        return observable.timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS,
                rx.Observable.just(SearchResultData() as MainDatable)
                        .subscribeOn(AndroidSchedulers.mainThread()))
    }

    /**
     * Unlike the item search, this sends ship_to unchanged and leaves all helper state untouched.
     */
    fun getSearchOtherInfoResult(searchInfo: SearchInfo): rx.Observable<MainDatable> {
        val keyword = searchInfo.getKeyword()
        val languageType = DefaultDataManager.getInstance(mContext).getLanguageType()
        val url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTotalSearchOtherInfo_580")

        val jObject = CommJsonObject()
        jObject.insert("keyword", keyword)
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue())
        jObject.insert("lang_cd", languageType)
        jObject.insert("ship_to", searchInfo.shipTo)

        val observable = rx.Observable.create(rx.Observable.OnSubscribe<MainDatable> { subscriber ->
            val request = VolleyRequestHelper.getInstance().createGsonRequest(
                    SearchOtherInfoResult::class.java, url, jObject,
                    object : GsonResponseListener<SearchOtherInfoResult>(mContext) {
                        override fun onResult(searchOtherInfoResult: SearchOtherInfoResult?) {
                            // A null or notice response emits nothing, so the timeout fallback
                            // supplies an empty SearchOtherInfoResult after 15 seconds.
                            if (searchOtherInfoResult == null || searchOtherInfoResult.isExistNotice) {
                                return
                            }

                            subscriber.onNext(searchOtherInfoResult)
                            subscriber.onCompleted()
                        }
                    },
                    object : CommNetWorkErrorListener() {
                        override fun onNetworkError(error: VolleyError) {
                            // An empty result keeps zip able to emit, while observers still
                            // receive the error.
                            subscriber.onNext(SearchOtherInfoResult())
                            subscriber.onCompleted()
                            setChanged()
                            notifyObservers(error)
                        }
                    })
            request.tag = this@SearchTotalDataHelper
            VolleyRequestHelper.getVolleyRequestQueue().add(request)
        })

        //최악의 케이스 방지: 타임아웃 발생 시 아무 값도 들어오지 않았으므로 빈값으로 onNext 처리함.
        return observable.timeout(WORK_TIME_OUT_SECOND, TimeUnit.SECONDS,
                rx.Observable.just(SearchOtherInfoResult() as MainDatable)
                        .subscribeOn(AndroidSchedulers.mainThread()))
    }

    /**
     * Only the page counter is reset; false leaves it unchanged.
     */
    fun resetParams(isSearchChanged: Boolean) {
        if (isSearchChanged) {
            apiPageNumber = 1
        }
    }

    /**
     * Category facets are fetched for the filter screen and the result goes to observers only.
     * Unlike the item search, prices are converted to USD for US and QB but not for SG.
     */
    fun requestAPIForCategory(searchInfo: SearchInfo, searchFilterInfo: SearchFilterData.SearchFilterInfo, viewType: Int) {
        val keyword = searchInfo.getKeyword()
        var minPrice = searchInfo.minPrice
        var maxPrice = searchInfo.maxPrice
        val brandNo = searchInfo.brandNoListString
        val brandName = ""

        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB)) {
            minPrice = PriceUtils.getExchangePriceToUSD(mContext, minPrice)
            maxPrice = PriceUtils.getExchangePriceToUSD(mContext, maxPrice)
        }

        val languageType = DefaultDataManager.getInstance(mContext).getLanguageType()
        val url = VolleyRequestHelper.getOpenAPIFullUrl("GetSearchCategoryInfo")

        // view type 2: large category only, 3: large and middle category, others: none
        var gdlcCode = ""
        var gdmcCode = ""
        when (viewType) {
            2 -> {
                gdlcCode = searchFilterInfo.gdlcCode
                gdmcCode = ""
            }
            3 -> {
                gdlcCode = searchFilterInfo.gdlcCode
                gdmcCode = searchFilterInfo.gdmcCode
            }
        }

        val jObject = CommJsonObject()
        jObject.insert("gdlc_cd", gdlcCode)
        jObject.insert("gdmc_cd", gdmcCode)
        jObject.insert("gdsc_cd", "")
        jObject.insert("search_str", keyword)
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue())
        jObject.insert("lang_cd", languageType)
        jObject.insert("app_code", AppInitializer.sApplicationInfo.sytadorAppCode)
        jObject.insert("min_price", minPrice)
        jObject.insert("max_price", maxPrice)
        jObject.insert("ship_to", searchInfo.shipTo)
        jObject.insert("filterDelivery", searchInfo.filterDelivery)
        jObject.insert("partialMatchOnOff", searchInfo.partialMatchOnOff)
        jObject.insert("search_location", "SEARCH")
        jObject.insert("brand_no", brandNo)
        jObject.insert("brand_nm", brandName)
        jObject.insert("etc_info1", searchInfo.globalYN)
        jObject.insert("etc_info5", "")
        jObject.insert("etc_info6", "")
        jObject.insert("etc_info7", searchInfo.reSearchKeyword)
        jObject.insert("etc_info8", "N")
        jObject.insert("etc_info9", PreferenceLoginManager.getInstance(mContext).getLoginKeyValue())
        jObject.insert("etc_info10", "")
        jObject.insert("partialMatchOnOff", searchInfo.partialMatchOnOff)

        // Coordinates here come from the stored address, not from the latitude and longitude
        // fields; the local variables below shadow those fields.
        val address = LocationPreferenceManager.getInstance(mActivity).getString("current_address", "")
        val locationInfo = QLocationManager.getLocationInfo(mContext, address)

        var latitude = "0"
        var longitude = "0"
        if (locationInfo != null) {
            latitude = locationInfo.latitude.toString()
            longitude = locationInfo.longitude.toString()
        }

        // A geocoded 0,0 is replaced by the app's default coordinates. A null locationInfo leaves
        // "0", which does not match "0.0", so "0" is sent.
        if ("0.0" == latitude && "0.0" == longitude) {
            latitude = AppInitializer.sApplicationInfo.defaultGeoLatitude
            longitude = AppInitializer.sApplicationInfo.defaultGeoLongitude
        }
        // etc_info2 and etc_info3 carry longitude and latitude in the same x/y order as map_x and
        // map_y, and etc_info4 uses the same radius value as map_round.
        jObject.insert("etc_info2", longitude)
        jObject.insert("etc_info3", latitude)
        jObject.insert("etc_info4", "10000")

        val request = VolleyRequestHelper.getInstance().createGsonRequest(
                FilterCategorySearchResult::class.java, url, jObject,
                object : GsonResponseListener<FilterCategorySearchResult>(mContext) {
                    override fun onResult(filterCategorySearchResult: FilterCategorySearchResult?) {
                        if (filterCategorySearchResult == null || filterCategorySearchResult.isExistNotice) {
                            return
                        }

                        // Observers receive the category result itself; a null or notice response
                        // notifies nobody.
                        setChanged()
                        notifyObservers(filterCategorySearchResult)
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        setChanged()
                        notifyObservers(error)
                    }
                })
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
        // Only shipTo changes; the next getTotalSearchItems copies this value into prevShipTo.
        shipTo = searchInfo.shipTo ?: ""
    }

    /**
     * A null location stores "0", the unset value, so it does not count as a GPS update.
     */
    fun setLocationInfo(location: Location?) {
        // A non-null location is stored as the Double's string form, for example 37.5 becomes
        // "37.5".
        latitude = (location?.latitude ?: "0").toString()
        longitude = (location?.longitude ?: "0").toString()
    }

    /**
     * Called on the main thread with the shared searchResultData after the combined or item-only
     * search.
     */
    abstract fun onSearchAPILoadComplete(result: SearchResultTotalData?)

    /**
     * Receives one page from requestMoreSearchItems, on whatever thread that subscription emits
     * on.
     */
    abstract fun onMoreSearchAPILoadComplete(result: SearchItemsResult)

    /**
     * Called on the main thread from requestForMameEventRefresh, possibly with an empty instance
     * after an error or timeout.
     */
    abstract fun onSearchOtherInfoAPILoadComplete(result: SearchOtherInfoResult)
}
