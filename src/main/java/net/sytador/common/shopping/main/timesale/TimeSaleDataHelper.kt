/*
 * Loads time sale listings from the shopping open API through Volley and shares one helper
 * instance per process, handing results and status signals to java.util.Observable observers. A
 * category request first checks a short-lived in-memory cache keyed by service nation, category,
 * gender and ship-to nation. Otherwise it posts a first-page request, caches the answer and
 * publishes it through setCTGChangedData. Paging requests send the last loaded item's priority and
 * goods numbers as a cursor. Observers receive TimeSaleInfo, MobileAppDealItems, VolleyError, null
 * or plain string signals, and must tell them apart by type.
 */
package net.sytador.common.shopping.main.timesale

import android.content.Context
import android.text.TextUtils
import com.android.volley.VolleyError
import java.util.Observable
import java.util.concurrent.TimeUnit
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.jsonentity.MobileAppDealItems
import net.sytador.common.jsonentity.TimeSaleInfo
import net.sytador.common.shopping.main.FragmentDataHelperInterface
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

/**
 * Obtain only through getInstance; the context given on the first call is kept for the life of the
 * instance.
 */
class TimeSaleDataHelper private constructor(private val mContext: Context) : Observable(), FragmentDataHelperInterface {
    /**
     * Set to the larger of item count and server page size after a category load, then grown by
     * each extra page's size; isMoreVisible compares it with itemCount.
     */
    private var mMaxCount: Int = 0
    var currentCTG: String = "0"
    var currentGender: String = "W"
    /**
     * Filled from AppUtils in init and switched to "ALL" when the server reports it searched all
     * nations.
     */
    var currentShipTo: String? = null
    var itemCount: Int = 0

    /**
     * Page size last reported by the server; sent as page_size on the next more request.
     */
    private var mRequestCount: Int = 0
    private var mCurrentTimeSaleList: MobileAppDealItems? = null
    private var mUpCommingItemsList1: MobileAppDealItems? = null
    private var mUpCommingItemsList2: MobileAppDealItems? = null
    /**
     * Starts at 1 and is reset to 1 on a category or gender change; only the more request moves it
     * forward.
     */
    private var mPageNo: Int = 1

    /**
     * Index range of the leading premier items, -1 for both when there are none; filled by
     * setPlusItemIndex.
     */
    var plusItemStart: Int = -1
    var plusItemEnd: Int = -1
    var selectedGdNo: String? = null
        private set
    var selectedGdNoPosition: Int = -1
        private set

    private var mBeforeNo: String? = null
    private var mBeforeValue: String? = null
    /**
     * While non-empty, requestItemAPI neither reads nor writes the cache.
     */
    internal var mFitItems: String? = null

    /**
     * Keyed as nation_ctg_gender_shipTo; entries hold their creation time for doesHaveCacheData.
     */
    internal val mDataCacheMap: HashMap<String, TimeSaleInfo> = HashMap()

    /**
     * Runs on every getInstance call, so filters, paging and selection position are reset each
     * time while the cache map and selectedGdNo survive.
     */
    private fun init() {
        currentCTG = "0"
        currentGender = "W"
        currentShipTo = AppUtils.getFirstShipToNation(mContext)
        itemCount = 0
        mMaxCount = 0
        plusItemStart = -1
        plusItemEnd = -1
        mRequestCount = 0
        selectedGdNoPosition = -1
        mPageNo = 1
        mFitItems = ""
    }

    /**
     * Stored values go with the next tracking call made by requestItemAPI.
     */
    override fun setBeforeTrackingData(beforeNo: String, beforeValue: String) {
        mBeforeNo = beforeNo
        mBeforeValue = beforeValue
    }

    /**
     * Keeps the current gender and changes only the category.
     */
    override fun requestItemAPI(ctg: String) {
        requestItemAPI(ctg, currentGender)
    }

    override fun requestItemAPI(ctg: String, gender: String) {
        // On a filter change the previous category becomes the tracking before value with code
        // "2250". The selection position is cleared only when moving to a non-zero category.
        if (currentCTG != ctg || currentGender != gender) {
            mBeforeNo = "2250"
            mBeforeValue = currentCTG
            currentCTG = ctg
            currentGender = gender
            mPageNo = 1
            if (ctg != "0")
                selectedGdNoPosition = -1
        }

        // Tracking is sent on every call, including cache hits.
        requestTrackingAPI(mBeforeNo, mBeforeValue)
        // Use the cached result while it is still valid
        if (doesHaveCacheData(ctg, gender, currentShipTo!!) && TextUtils.isEmpty(mFitItems)) {
            // currentShipTo must be non-null here, as the cache check above asserts it.
            setCTGChangedData(mDataCacheMap[getCacheDataKey(ctg, gender, currentShipTo)])
        } else {
            // Observers hear that a network load is starting before the request is queued.
            setChanged()
            notifyObservers("requestTimeSaleAPI")

            val timeSaleURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTimeSaleAPI")
            val jsonBody = CommJsonObject()
            jsonBody.insert("ctg", currentCTG)
            jsonBody.insert("page_no", mPageNo)
            // The first page asks with size "0"; the server's reported page size then drives later
            // pages.
            jsonBody.insert("page_size", "0")
            jsonBody.insert("fit", mFitItems)
            jsonBody.insert("gender", currentGender)
            jsonBody.insert("ship_to", currentShipTo)

            val request = VolleyRequestHelper.getInstance().createGsonRequest<TimeSaleInfo>(TimeSaleInfo::class.java, timeSaleURL, jsonBody,
                    object : GsonResponseListener<TimeSaleInfo>(mContext) {
                        override fun onResult(timeSaleInfo: TimeSaleInfo?) {
                            // Drops answers for a filter the user has already left, e.g. a reply
                            // for ctg "1" arriving after a switch to "2".
                            if (ctg != currentCTG || gender != currentGender) {
                                return
                            }
                            // A null or notice response leaves all state unchanged; observers get
                            // null, so the screen hides its loader.
                            if (timeSaleInfo == null || timeSaleInfo.isExistNotice()) {
                                setChanged()
                                notifyObservers(null)
                                return
                            }
                            var cacheTargetCTGKey = getCacheDataKey(ctg, gender, currentShipTo)
                            // The result is stored under the "ALL" key, so later lookups made with
                            // the new ship-to value find it.
                            if (timeSaleInfo.isResearchedAll()) {
                                currentShipTo = "ALL"
                                cacheTargetCTGKey = getCacheDataKey(ctg, gender, currentShipTo)
                                setChanged()
                                notifyObservers("showNoResultToast")
                            }
                            // Stamps createdTimeMs, which doesHaveCacheData uses for expiry.
                            timeSaleInfo.writeCreateTime()

                            if (TextUtils.isEmpty(mFitItems))
                                mDataCacheMap[cacheTargetCTGKey] = timeSaleInfo
                            setCTGChangedData(timeSaleInfo)
                        }
                    },
                    object : CommNetWorkErrorListener() {
                        // State is left unchanged; observers receive the VolleyError itself.
                        override fun onNetworkError(error: VolleyError) {
                            setChanged()
                            notifyObservers(error)
                        }
                    })
            // The tag lets cancelRequests drop every request this helper queued.
            request.setTag(this)
            VolleyRequestHelper.getVolleyRequestQueue().add(request)
        }
    }

    /**
     * Cache key built from the service nation, current category and gender
     */
    private val cacheDataKey: String
        get() = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).toString() + "_" + currentCTG + "_" + currentGender

    /**
     * Cache key built from the service nation, the given category and gender
     */
    private fun getCacheDataKey(ctg: String, gender: String): String {
        return DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).toString() + "_" + ctg + "_" + gender
    }

    /**
     * Cache key built from the service nation, the given category, gender and ship-to nation
     */
    internal fun getCacheDataKey(ctg: String, gender: String, shipTo: String?): String {
        return DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).toString() + "_" + ctg + "_" + gender + "_" + shipTo
    }

    // Loads the next page of ongoing items
    override fun requestItemMoreAPI() {
        val timeSaleURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppTimeSaleAPI")
        // Example cursor: if the last three items have priority 5 and gdNo A, B, C in order, this
        // sends last_priority 5 and last_gd_nos "C,B,A,".
        val lastPriority = getLastPriority()
        val goodsNos = getLastGoodsNos(lastPriority)
        val jsonBody = CommJsonObject()
        jsonBody.insert("ctg", currentCTG)
        // The page number is advanced once the page is answered. The page size is whatever the
        // server reported for the previous page.
        val pageNo = mPageNo + 1
        jsonBody.insert("page_no", pageNo)
        jsonBody.insert("page_size", mRequestCount)
        jsonBody.insert("last_priority", lastPriority)
        jsonBody.insert("last_gd_nos", goodsNos)
        jsonBody.insert("fit", mFitItems)
        jsonBody.insert("gender", currentGender)
        jsonBody.insert("ship_to", currentShipTo)

        val request = VolleyRequestHelper.getInstance().createGsonRequest<TimeSaleInfo>(TimeSaleInfo::class.java, timeSaleURL, jsonBody, object : GsonResponseListener<TimeSaleInfo>(mContext) {
            override fun onResult(timeSaleMoreInfo: TimeSaleInfo?) {
                // Also advanced when the answer is null or a notice, but not on a network error,
                // so a failed page is asked for again with the same number.
                mPageNo = pageNo
                if (timeSaleMoreInfo == null || timeSaleMoreInfo.isExistNotice()) {
                    setChanged()
                    notifyObservers("StopMoreButton")
                    return
                }
                setChanged()
                // Observers always get "StopMoreButton" before the list or the end signal.
                notifyObservers("StopMoreButton")
                if (timeSaleMoreInfo.onGoing != null && timeSaleMoreInfo.onGoing.size > 0) {
                    mRequestCount = timeSaleMoreInfo.pageSize
                    // Example: after a first load of 20 items with page size 20, a page of size 20
                    // makes mMaxCount 40 and itemCount 40, so more stays visible.
                    mMaxCount += mRequestCount
                    mCurrentTimeSaleList!!.addAll(timeSaleMoreInfo.onGoing)
                    // Writes the merged list back into the cached entry, so a later cache hit
                    // shows the appended items too.
                    putMoreList(mCurrentTimeSaleList!!)
                    itemCount = mCurrentTimeSaleList!!.size
                    setChanged()
                    notifyObservers(mCurrentTimeSaleList)
                } else {
                    setChanged()
                    notifyObservers("EndOfItem")
                }
            }
        }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                setChanged()
                notifyObservers("StopMoreButton")
            }
        })
        request.setTag(this)
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * When an item is selected, reloads category "0" instead of the current category.
     */
    fun requestTimeSaleAPI() {
        if (selectedGdNoPosition != -1) {
            requestItemAPI("0")
        } else {
            requestItemAPI(currentCTG)
        }
    }

    //Category Tracking API Reqest
    private fun requestTrackingAPI(beforeNo: String?, beforeValue: String?) {
        if (mContext != null) {
            // Sends code "2250" with the current category and the stored before values.
            WriteAccessLogger.requestTrackingAPI(mContext, "2250", currentCTG, beforeNo, beforeValue, "")
        }
    }

    // Applies a time sale result and notifies observers
    internal fun setCTGChangedData(resultTimeSale: TimeSaleInfo?) {
        // The argument must not be null. All three lists are replaced, and paging counters restart
        // from this result.
        mCurrentTimeSaleList = resultTimeSale!!.onGoing
        mUpCommingItemsList1 = resultTimeSale.upComing1
        mUpCommingItemsList2 = resultTimeSale.upComing2
        itemCount = if (mCurrentTimeSaleList != null) mCurrentTimeSaleList!!.size else 0
        mRequestCount = resultTimeSale.pageSize
        // Example: 15 items with page size 20 give mMaxCount 20, so isMoreVisible is false; 20
        // items give 20 and it is true.
        mMaxCount = Math.max(itemCount, mRequestCount)

        setChanged()
        notifyObservers(resultTimeSale)
    }

    // timesale cache clear
    override fun clearCache() {
        // Only the position is reset; selectedGdNo keeps its value.
        mDataCacheMap.clear()
        selectedGdNoPosition = -1
    }

    override fun doesHaveCacheData(ctg: String): Boolean {
        return false
    }

    // Cached data is valid for less than a minute and only within the same hour
    override fun doesHaveCacheData(ctg: String, gender: String, shipTo: String): Boolean {
        val cacheTargetCTGKey = getCacheDataKey(ctg, gender, shipTo)
        val cacheModel = mDataCacheMap[cacheTargetCTGKey]
        var cacheValidTime = false

        if (cacheModel != null) {
            val registerTime = cacheModel.createdTimeMs

            val currentTimeMillis = System.currentTimeMillis()
            val duration = currentTimeMillis - registerTime

            // Hours are counted since the epoch, so a result stored at xx:59:30 is rejected at the
            // next hour's 00:10 even though only 40 seconds passed.
            val savedHourTime = TimeUnit.MILLISECONDS.toHours(registerTime)
            val currentHourTime = TimeUnit.MILLISECONDS.toHours(currentTimeMillis)

            // A creation time of 0 means the entry was never stamped and is never valid.
            if (registerTime != 0L && duration < 60 * 1000 && savedHourTime == currentHourTime) {
                cacheValidTime = true
            }
        }
        return cacheValidTime
    }

    override fun putMoreList(list: MobileAppDealItems) {
        // Only updates an existing entry; results loaded with fit items were never cached, so
        // nothing is written for them.
        val cacheTargetCTGKey = getCacheDataKey(currentCTG, currentGender, currentShipTo)
        if (mDataCacheMap.containsKey(cacheTargetCTGKey) && mDataCacheMap[cacheTargetCTGKey] != null) {
            val targetItem = mDataCacheMap[cacheTargetCTGKey]!!
            targetItem.setOnGoingItem(list)
        }
    }

    // Priority of the last loaded item
    override fun getLastPriority(): Int {
        // Reads index itemCount - 1, so itemCount must match the list size and be above zero when
        // a list is set.
        var lastPriority = -1
        if (mCurrentTimeSaleList != null) {
            lastPriority = (mCurrentTimeSaleList!![itemCount - 1] as MobileAppDealItem).priority
        }
        return lastPriority
    }

    // Goods numbers of the trailing items that share the given priority
    override fun getLastGoodsNos(lastPriority: Int): String {
        val goodsNos = StringBuilder()
        // Walks backward from the last item and stops at the first different priority, so goods
        // numbers come out last-first with a trailing comma.
        for (i in itemCount - 1 downTo 0) {
            if (lastPriority != (mCurrentTimeSaleList!![i] as MobileAppDealItem).priority)
                break
            goodsNos.append((mCurrentTimeSaleList!![i] as MobileAppDealItem).gdNo).append(",")
        }
        return goodsNos.toString()
    }

    // Range of the leading premier (plus) items
    fun setPlusItemIndex() {
        // Only the unbroken run of premier items from index 0 counts: flags true, true, false,
        // true give 0..1, and a non-premier first item leaves both at -1.
        plusItemStart = -1
        plusItemEnd = -1

        if (mCurrentTimeSaleList != null && mCurrentTimeSaleList!!.size > 0) {
            for (i in mCurrentTimeSaleList!!.indices) {
                if (!(mCurrentTimeSaleList!![i] as MobileAppDealItem).premierYn) {
                    break
                }
                if (i == 0) {
                    plusItemStart = 0
                }
                plusItemEnd = i
            }
        }
    }

    // Position of the selected goods in the ongoing or upcoming lists
    fun selectedTimeSaleItem(gdNo: String?): Int {
        // Searches the ongoing list, then upcoming list 1, then upcoming list 2. The returned
        // index belongs to whichever list matched first, and -1 means no match or an empty gdNo.
        selectedGdNo = gdNo
        selectedGdNoPosition = -1
        if (!TextUtils.isEmpty(gdNo)) {
            if (mCurrentTimeSaleList != null && mCurrentTimeSaleList!!.size > 0) {
                for (i in mCurrentTimeSaleList!!.indices) {
                    if ((mCurrentTimeSaleList!![i] as MobileAppDealItem).gdNo == gdNo) {
                        selectedGdNoPosition = i
                        break
                    }
                }
            }
            if (selectedGdNoPosition == -1 && mUpCommingItemsList1 != null && mUpCommingItemsList1!!.size > 0) {
                for (i in mUpCommingItemsList1!!.indices) {
                    if ((mUpCommingItemsList1!![i] as MobileAppDealItem).gdNo == gdNo) {
                        selectedGdNoPosition = i
                        break
                    }
                }
            }
            if (selectedGdNoPosition == -1 && mUpCommingItemsList2 != null && mUpCommingItemsList2!!.size > 0) {
                for (i in mUpCommingItemsList2!!.indices) {
                    if ((mUpCommingItemsList2!![i] as MobileAppDealItem).gdNo == gdNo) {
                        selectedGdNoPosition = i
                        break
                    }
                }
            }
        } else {
            selectedGdNoPosition = -1
        }
        return selectedGdNoPosition
    }

    val isMoreVisible: Boolean
        get() = mMaxCount != 0 && mMaxCount <= itemCount

    fun cancelRequests() {
        // Cancel all requests tagged with this helper
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    fun setFitItems(fitItems: String?) {
        // A non-empty value turns off cache use in requestItemAPI until init resets it to "".
        mFitItems = fitItems
    }

    companion object {
        private var instance: TimeSaleDataHelper? = null

        /**
         * Creates the instance on first use, then runs init on every call, so each caller resets
         * filters and paging on the shared instance.
         */
        fun getInstance(con: Context): TimeSaleDataHelper {
            if (instance == null) {
                instance = TimeSaleDataHelper(con)
            }
            instance!!.init()
            return instance!!
        }
    }
}
