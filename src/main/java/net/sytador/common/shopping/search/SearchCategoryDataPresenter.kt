/*
 * Fetches category search data from several backend endpoints and broadcasts each result to
 * java.util.Observable observers. The main search combines the by-brand, item and shop requests
 * with Rx zip into one CategorySearchResultData; the filter-area variant combines only items and
 * shop. Failures reach the same observers as a Throwable or VolleyError, so observers must check
 * the payload type. Brand-avenue results go to the abstract onBrandAvenueMoreListUpdate, and hot
 * keywords are kept in a field. GPS coordinates set through setGpsLocationInfo are used only when
 * the shop request sorts by distance.
 */
package net.sytador.common.shopping.search

import android.content.Context
import android.location.Location

import com.android.volley.VolleyError
import com.google.gson.JsonObject

import java.util.Observable

import net.sytador.common.jsonentity.ACKeywordResult
import net.sytador.common.jsonentity.BrandAvenueInfo
import net.sytador.common.jsonentity.CategoryByBrandResult
import net.sytador.common.jsonentity.CategoryImageResult
import net.sytador.common.jsonentity.CategorySearchResultData
import net.sytador.common.jsonentity.CategoryShopData
import net.sytador.common.jsonentity.CategoryTotalResult
import net.sytador.common.jsonentity.GroupDataList
import net.sytador.common.jsonentity.ImageCalssficationInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.QooRetrofitClient
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func2
import rx.functions.Func3
import rx.schedulers.Schedulers

/**
 * Subclasses must implement onBrandAvenueMoreListUpdate, which receives the brand-avenue page
 * results.
 */
abstract class SearchCategoryDataPresenter(private val mContext: Context) : Observable() {
    /**
     * Version of the last group-category contents sent to observers; it starts null, so a later
     * load with a null version is treated as unchanged.
     */
    private var mVersionGroupCategory4: String? = null
    private var shipTo: String = ""
    /**
     * Before each items request, requestCategorySearchItems copies shipTo into this field, so it
     * holds the ship-to value from the request before the last one.
     */
    private var prevShipTo: String = ""
    /**
     * Replaced as a whole list only when the hot-keyword call returns non-null; a failed call
     * leaves the old list in place.
     */
    var hotKeywordList = ArrayList<ACKeywordResult>()
        private set

    /**
     * Coordinates are stored as strings, and "0" marks a value that has not been set.
     */
    private var latitude: String = "0"
    private var longitude: String = "0"

    /**
     * A real coordinate of zero is stored as "0.0", not "0", so a location at latitude 0.0 still
     * counts as updated.
     */
    val isUpdatedGpsInfo: Boolean
        get() = "0" != latitude || "0" != longitude

    /**
     * zip emits only after all three requests succeed; if any one fails, observers get a single
     * Throwable and no partial result.
     */
    fun requestCategorySearchTotalItems(pageNoByItems: Int,
                                        searchInfo: SearchInfo,
                                        searchInfoByBrands: SearchInfoByBrands, pageSizeCategoryShop: Int) {
        val byBrandObservable = requestCategorySearchByBrand(searchInfo)
        val itemsObservable = requestCategorySearchItems(pageNoByItems, searchInfo)
        val shopObservable = requestCategoryShop(searchInfo, searchInfoByBrands, pageSizeCategoryShop)

        // Each source already subscribes on the io scheduler and observes on the main thread, so
        // the zip function and the subscriber run on the main thread.
        val request = rx.Observable.zip(byBrandObservable, itemsObservable, shopObservable, Func3<CategoryByBrandResult, CategoryTotalResult, CategoryShopData, CategorySearchResultData> { categoryByBrandResult, categoryTotalResult, categoryShopData -> CategorySearchResultData(categoryByBrandResult, categoryTotalResult, categoryShopData) })
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<CategorySearchResultData>() {
                    override fun onCompleted() {
                        // Releases the subscription once the stream ends.
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        // The error goes to the same observers as normal results.
                        notifyObservers(e)
                        unsubscribe()
                    }

                    override fun onNext(categorySearchResultData: CategorySearchResultData) {
                        // onCompleted is called directly after the first combined result, so the
                        // subscriber unsubscribes without waiting for the source to complete.
                        notifyObservers(categorySearchResultData)
                        onCompleted()
                    }
                })
    }

    /**
     * Rebuilds only the item and shop sections; the by-brand slot of the result is null, so
     * observers must accept a null brand result here.
     */
    fun requestSearchItemsChangedFilterArea(pageNoByItems: Int, searchInfo: SearchInfo, searchInfoByBrands: SearchInfoByBrands, pageSizeCategoryShop: Int) {
        val itemsObservable = requestCategorySearchItems(pageNoByItems, searchInfo)
        val shopObservable = requestCategoryShop(searchInfo, searchInfoByBrands, pageSizeCategoryShop)

        val request = rx.Observable.zip(itemsObservable, shopObservable, Func2<CategoryTotalResult, CategoryShopData, CategorySearchResultData> { categoryTotalResult,
                                                                                                                                       categoryShopData -> CategorySearchResultData(null, categoryTotalResult, categoryShopData) })
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<CategorySearchResultData>() {
                    override fun onCompleted() {
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        notifyObservers(e)
                        unsubscribe()
                    }

                    override fun onNext(categorySearchResultData: CategorySearchResultData) {
                        notifyObservers(categorySearchResultData)
                        onCompleted()
                    }
                })
    }

    /**
     * Sends the same language, ship-to, category and adult-flag fields as the shop and
     * brand-avenue requests.
     */
    private fun requestCategorySearchByBrand(searchInfo: SearchInfo): rx.Observable<CategoryByBrandResult> {
        val dataManager = DefaultDataManager.getInstance(mContext)
        val languageType = dataManager.languageType

        val jsonObject = JsonObject()
        jsonObject.addProperty("lang_cd", languageType)
        jsonObject.addProperty("ship_to", searchInfo.shipTo)
        jsonObject.addProperty("category_cds", searchInfo.categoryCds)
        // The adult flag comes from the last login state, not from searchInfo.
        jsonObject.addProperty("adult_yn", PreferenceLoginManager.getInstance(mContext).lastLoginAdultValue)

        return QooRetrofitClient.getInstance().commonApiService.getCategorySearchByBrands(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The page number comes from filterCategoryShop, while the page size is passed in separately
     * by the caller.
     */
    fun requestCategoryShop(searchInfo: SearchInfo, filterCategoryShop: SearchInfoByBrands, pageSizeCategoryShop: Int): rx.Observable<CategoryShopData> {
        val dataManager = DefaultDataManager.getInstance(mContext)
        val languageType = dataManager.languageType

        val jsonObject = JsonObject()
        jsonObject.addProperty("lang_cd", languageType)
        jsonObject.addProperty("ship_to", searchInfo.shipTo)
        jsonObject.addProperty("category_cds", searchInfo.categoryCds)
        jsonObject.addProperty("adult_yn", PreferenceLoginManager.getInstance(mContext).lastLoginAdultValue)
        jsonObject.addProperty("page_no", filterCategoryShop.categoryShopPageNo)
        jsonObject.addProperty("page_size", pageSizeCategoryShop)
        // Only the first keyword is sent, and an empty keyword list sends "".
        jsonObject.addProperty("keyword", if (!searchInfo.keywordsList.isEmpty()) searchInfo.keywordsList[0] else "")
        jsonObject.addProperty("seller_addr_nation", filterCategoryShop.selectedSellerNation.categoryCode)
        jsonObject.addProperty("simple_addr", filterCategoryShop.getLocationToString())
        jsonObject.addProperty("prime_seller_yn", if (filterCategoryShop.isPrime) "Y" else "N")
        jsonObject.addProperty("distance_sort_yn", if (!filterCategoryShop.isDistanceSort) "N" else "Y")
        // Coordinates are sent only when distance sort is on; otherwise, or before any GPS update,
        // the server gets "0".
        jsonObject.addProperty("map_x", if (filterCategoryShop.isDistanceSort && longitude.isNotEmpty()) longitude else "0")
        jsonObject.addProperty("map_y", if (filterCategoryShop.isDistanceSort && latitude.isNotEmpty()) latitude else "0")

        return QooRetrofitClient.getInstance().commonApiService.getCategoryShop(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Besides building the request, this method updates shipTo and prevShipTo as a side effect.
     */
    fun requestCategorySearchItems(pageNoByItems: Int, searchInfo: SearchInfo): rx.Observable<CategoryTotalResult> {
        val dataManager = DefaultDataManager.getInstance(mContext)
        val languageType = dataManager.languageType
        prevShipTo = shipTo

        var minPrice = searchInfo.minPrice
        var maxPrice = searchInfo.maxPrice
        // For the US, SG and QB services, the price bounds are converted to USD before they are
        // sent.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            minPrice = PriceUtils.getExchangePriceToUSD(mContext, minPrice)
            maxPrice = PriceUtils.getExchangePriceToUSD(mContext, maxPrice)
        }

        val jsonObject = JsonObject()
        jsonObject.addProperty("search_keyword", searchInfo.keywordsNotEmpty)
        jsonObject.addProperty("addition_search_keyword", "")
        // The page size is fixed at 50 and sent as a string, unlike the shop request, which sends
        // a number.
        jsonObject.addProperty("page_size", "50")
        jsonObject.addProperty("page_no", pageNoByItems.toString())
        jsonObject.addProperty("adult_yn", PreferenceLoginManager.getInstance(mContext).lastLoginAdultValue)
        jsonObject.addProperty("lang_cd", languageType)
        jsonObject.addProperty("sort_type", searchInfo.sortType)
        jsonObject.addProperty("min_price", minPrice)
        jsonObject.addProperty("max_price", maxPrice)
        jsonObject.addProperty("ship_to", searchInfo.shipTo)
        jsonObject.addProperty("ship_from", searchInfo.shipFromNationCode)
        jsonObject.addProperty("brand_nos", searchInfo.brandNoListString)
        jsonObject.addProperty("search_filters", searchInfo.searchFilter)

        jsonObject.addProperty("category_cds", searchInfo.categoryCds)

        jsonObject.addProperty("coupon_no", "")
        jsonObject.addProperty("category_specific_nos", searchInfo.classPropertyNoToString)
        jsonObject.addProperty("display_gdsc_category_name", searchInfo.displayGdscCategoryName)
        jsonObject.addProperty("goods_origin_nation_cd", searchInfo.countryOfOrigin)
        jsonObject.addProperty("interest_cd", PreferenceManager.getInstance(mContext).getUserBestsellerCategoryGroupCode())
        jsonObject.addProperty("simple_addr", searchInfo.locationToString)
        // A null ship-to is stored as "".
        shipTo = searchInfo.shipTo ?: ""

        return QooRetrofitClient.getInstance().commonApiService.getCategorySearchByItems(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses Volley rather than Retrofit, so this is the only request here that cancelRequests can
     * cancel.
     */
    fun requestCategoryImageSearchAll(pageNoByImageSearchAll: Int, searchInfo: SearchInfo, classificationInfo: ImageCalssficationInfo) {
        val fullUrl = VolleyRequestHelper.getOpenAPIFullUrl("CategoryImageSearchAll")

        val jsonObject = CommJsonObject()
        jsonObject.insert("page_no", pageNoByImageSearchAll.toString())
        jsonObject.insert("page_size", "100")
        jsonObject.insert("gdlc_cd", searchInfo.gdlcCode)
        jsonObject.insert("gdmc_cd", searchInfo.gdmcCode)
        jsonObject.insert("gdsc_cd", searchInfo.gdscCode)
        jsonObject.insert("keyword", searchInfo.getKeyword())
        jsonObject.insert("shipto", "")
        jsonObject.insert("image_search_recommed_items_nos", "")

        jsonObject.insert("choice_no", classificationInfo.relatedKeyword)

        val gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(CategoryImageResult::class.java, fullUrl, jsonObject,
                object : GsonResponseListener<CategoryImageResult?>(mContext) {
                    override fun onResult(imageResult: CategoryImageResult?) {
                        // Null results and results flagged as notices are dropped without
                        // notifying observers, so the caller gets no callback for them.
                        if (imageResult == null || imageResult.isExistNotice)
                            return
                        notifyObservers(imageResult)
                    }
                }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError?) {
                // Network failures reach observers as a VolleyError, possibly null.
                notifyObservers(error)
            }
        })
        // Tagging the request with the presenter lets cancelAll(this) in cancelRequests find it.
        gsonRequest.tag = this@SearchCategoryDataPresenter
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest)
    }
    /**
     * Results go to the abstract callback instead of to observers; a null list is ignored, and
     * errors are swallowed by the empty error action.
     */
    fun requestCategorySearchBrandAvenueMoreAPI(searchInfo: SearchInfo, pageNoBrandAvenueMore: Int, pageSizeBrandAvenuaMore: Int) {
        val dataManager = DefaultDataManager.getInstance(mContext)
        val languageType = dataManager.languageType

        val jsonObject = JsonObject()
        jsonObject.addProperty("lang_cd", languageType)
        jsonObject.addProperty("ship_to", searchInfo.shipTo)
        jsonObject.addProperty("category_cds", searchInfo.categoryCds)
        jsonObject.addProperty("adult_yn", PreferenceLoginManager.getInstance(mContext).lastLoginAdultValue)

        jsonObject.addProperty("page_no", pageNoBrandAvenueMore)
        jsonObject.addProperty("page_size", pageSizeBrandAvenuaMore)

        QooRetrofitClient.getInstance().commonApiService.getCategoryBrandAvenueMore(jsonObject)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { brandList -> if (brandList != null) onBrandAvenueMoreListUpdate(brandList) }, Action1<Throwable> { })
    }

    /**
     * Unlike the other requests, the language code comes from the caller rather than from
     * DefaultDataManager.
     */
    fun requestCategoryHotKeyword(langCd: String, categoryCds: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("lang_cd", langCd)
        jsonObject.addProperty("category_cds", categoryCds)

        QooRetrofitClient.getInstance().commonApiService.getCategoryHotKeyword(jsonObject)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { keywords -> if (keywords != null) hotKeywordList = keywords }, Action1<Throwable> { })
    }


    //region [contents]
    // [ContentsGroupCategory]
    fun requestContentsGroupCategory4() {
        // Exceptions thrown while starting the contents lookup are printed and then sent to
        // observers as the Exception itself.
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsGroupCategory4", "Contents.json", object : OnContentsManagerListener {
                // The listener can be invoked more than once per lookup, which is why the version
                // check below guards against sending the same contents twice.
                override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadData: ContentsLoadData?, parsingObject: T?) {
                    if (loadData == null)
                        return

                    val contentsVersion = loadData.contentsVersion
                    // Only notify when a newer contents version was loaded
                    if (contentsVersion != mVersionGroupCategory4) {
                        // Parses the contents file at loadData.contentsPath into a GroupDataList
                        // under the "ContentsGroupCategory" key.
                        val parsingContents = AppUtils.getParsingContents(mContext, GroupDataList::class.java, loadData.contentsPath, "ContentsGroupCategory")
                        // The REQUEST_GROUP_CATEGORY4 id lets observers tell this payload apart
                        // from other ContentsObserveData.
                        notifyObservers(ContentsObserveData(REQUEST_GROUP_CATEGORY4, loadData, parsingContents))
                        // The version is recorded only after observers are notified, so a parse
                        // failure thrown above leaves the old version and allows a retry.
                        mVersionGroupCategory4 = contentsVersion
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            notifyObservers(e)
        }
    }

    //endregion

    abstract fun onBrandAvenueMoreListUpdate(brandList: List<BrandAvenueInfo>)


    /**
     * Cancels only the Volley requests tagged with this presenter; the Retrofit subscriptions keep
     * running.
     */
    fun cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }


    /**
     * java.util.Observable delivers nothing unless the changed flag is set, so setChanged runs
     * before every broadcast; the superclass clears the flag again after each delivery.
     */
    override fun notifyObservers(data: Any?) {
        setChanged()
        super.notifyObservers(data)
    }

    fun setGpsLocationInfo(location: Location?) {
        // A null location stores "0", the unset value, so it does not count as a GPS update.
        latitude = (location?.latitude ?: "0").toString()
        longitude = (location?.longitude ?: "0").toString()
    }

    companion object {
        /**
         * Request ids carried inside ContentsObserveData to mark which contents load produced the
         * payload.
         */
        const val REQUEST_GROUP_CATEGORY4 = 0
        const val REQUEST_BESTSELLER_LIST = 1
    }
}
