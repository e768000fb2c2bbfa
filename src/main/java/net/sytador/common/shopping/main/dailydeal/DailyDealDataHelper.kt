/*
 * Loads daily-deal items for a category, gender and ship-to nation from the
 * GetShoppingAppDailyDealAPI endpoint and reports results to its observers through Observable
 * notifications: a DailyDealInfo, the growing item list, a VolleyError, null, or a command string.
 * requestItemAPI fetches the first page or reuses a cached copy under 60 seconds old, and
 * setCTGChangedData installs that page as the current list. requestItemMoreAPI then appends later
 * pages, asking for them by the last priority and goods numbers already held. The counters
 * mItemCount, mMaxCount, mRequestCount and mDuplicatedCount are shared by both paths and decide
 * isMoreVisible. getInstance hands out one shared instance and resets its query state on every
 * call.
 */
package net.sytador.common.shopping.main.dailydeal

import android.app.Activity
import android.text.TextUtils
import com.android.volley.VolleyError
import java.util.Observable
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.jsonentity.MobileAppDealItems
import net.sytador.common.shopping.main.FragmentDataHelperInterface
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

class DailyDealDataHelper(private var mActivity: Activity)
    : Observable(), FragmentDataHelperInterface {

    /**
     * Index of the item chosen by selectedMainDailyDealItem, or -1 when there is none; it is reset
     * by clearCache and by a switch to any category other than "0".
     */
    var selectedGdNoPosition = -1
        private set
    /**
     * 1차 상품 마지막 포지션
     */
    private var lastPrimerItemPosition = 0
    /**
     * Replaced by each first page in setCTGChangedData and appended to by each later page;
     * putMoreList writes it back into the cache entry.
     */
    private var mCurrentDailyDealList: MobileAppDealItems
    /**
     * Keyed by getCacheDataKey(ctg, gender, shipTo) and filled only while mFitItems is empty.
     */
    internal val mDataCacheMap = HashMap<String, DailyDealInfo>()

    private var mBeforeNo = ""
    private var mBeforeValue = ""

    private var mCurrentCTG = ""
    private var mCurrentGender = ""

    /**
     * 현재 ship_to
     */
    internal var mCurrentShipTo = ""

    /**
     * mItemCount is the number of items loaded, mMaxCount the count a full load would reach,
     * mDuplicatedCount the number of trailing items sharing the last priority, and mRequestCount
     * the page size the server last returned.
     */
    private var mItemCount = 0
    private var mMaxCount = 0
    private var mDuplicatedCount = 0
    private var mRequestCount = 0
    private var mPageNo = 1

    /**
     * fit 파라미터 (비어 있을 때만 캐시 사용)
     */
    internal var mFitItems = ""

    init {
        initValue()
        selectedGdNoPosition = -1
        mCurrentDailyDealList = MobileAppDealItems()
    }

    /**
     * Resets the query to category "0", gender "W" (or "M" when the logged-in user's last gender
     * is "m" in any case), the first ship-to nation and an empty fit. The cache and the current
     * list are kept.
     */
    private fun initValue() {
        mCurrentCTG = "0"
        mCurrentGender = "W"
        mCurrentShipTo = AppUtils.getFirstShipToNation(mActivity)
        mItemCount = 0
        mMaxCount = 0
        mDuplicatedCount = 0
        mRequestCount = 0
        mPageNo = 1
        mFitItems = ""

        if (PreferenceLoginManager.getInstance(mActivity).isLogin) {
            mCurrentGender =
                    if ("m".equals(PreferenceLoginManager.getInstance(mActivity).lastLoginGenderValue, ignoreCase = true))
                        "M"
                    else
                        "W"
        }
    }

    override fun setBeforeTrackingData(beforeNo: String, beforeValue: String) {
        mBeforeNo = beforeNo
        mBeforeValue = beforeValue
    }

    override fun requestItemAPI(ctg: String) {
        requestItemAPI(ctg, mCurrentGender)
    }

    override fun requestItemAPI(ctg: String, gender: String) {
        // A change of category or gender records "2300" and the old category as the tracking
        // origin and restarts at page 1. The selected position survives only for category "0".
        if (!mCurrentCTG.equals(ctg, ignoreCase = true) || !mCurrentGender.equals(gender, ignoreCase = true)) {
            mBeforeNo = "2300"
            mBeforeValue = mCurrentCTG

            mCurrentCTG = ctg
            mCurrentGender = gender
            mPageNo = 1

            if (!ctg.equals("0", ignoreCase = true))
                selectedGdNoPosition = -1
        }

        requestTrackingAPI(mBeforeNo, mBeforeValue)

        // Cached data is reused only while it is fresh and no fit filter is set, because fit
        // results are never cached.
        if (doesHaveCacheData(ctg, gender, mCurrentShipTo) && TextUtils.isEmpty(mFitItems)) {
            val key = getCacheDataKey(ctg, gender, mCurrentShipTo)
            setCTGChangedData(mDataCacheMap[key]!!)
        } else {
            // Observers hear "requestDailyDealAPI" before the network call starts.
            setChanged()
            notifyObservers("requestDailyDealAPI")

            val url: String = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppDailyDealAPI")
            val params = CommJsonObject()
            params.insert("ctg", ctg)
            mPageNo = 1
            params.insert("page_no", mPageNo)
            // The first page sends size "0"; the pageSize in the answer becomes mRequestCount for
            // later pages.
            params.insert("page_size", "0")
            params.insert("gender", mCurrentGender)
            params.insert("fit", mFitItems)
            params.insert("ship_to", mCurrentShipTo)
            val request = VolleyRequestHelper.getInstance().createGsonRequest(DailyDealInfo::class.java, url, params, object : GsonResponseListener<DailyDealInfo>(mActivity) {
                override fun onResult(dailyDealInfo: DailyDealInfo) {
                    try {
                        if (!dailyDealInfo.isExistNotice) {
                            var key = getCacheDataKey(ctg, gender, mCurrentShipTo)
                            // When the server widened the search, ship-to becomes "ALL" for this
                            // and later requests, and the result is cached under the "ALL" key
                            // rather than the one asked for.
                            if (dailyDealInfo.isResearchedAll) {
                                mCurrentShipTo = "ALL"
                                key = getCacheDataKey(ctg, gender, mCurrentShipTo)
                                setChanged()
                                notifyObservers("showNoResultToast")
                            }
                            // Stamps the time that doesHaveCacheData measures the 60-second limit
                            // against.
                            dailyDealInfo.writeCreateTime()
                            if (TextUtils.isEmpty(mFitItems))
                                mDataCacheMap[key] = dailyDealInfo
                            setCTGChangedData(dailyDealInfo)
                        } else {
                            setChanged()
                            notifyObservers(null)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        setChanged()
                        notifyObservers(null)
                    }
                }
            }, object : CommNetWorkErrorListener() {
                override fun onNetworkError(error: VolleyError) {
                    setChanged()
                    notifyObservers(error)
                }
            })
            // The tag lets cancelRequests drop this request.
            request.tag = this
            VolleyRequestHelper.getVolleyRequestQueue().add(request)
        }
    }

    fun requestDailyDealAPI(ctg: String) {
        // Emptying the cache first makes the call below go to the network.
        clearCache()
        requestItemAPI(ctg)
    }

    fun requestDailyDealAPI() {
        requestItemAPI(mCurrentCTG)
    }

    override fun requestItemMoreAPI() {
        // The premier position is recomputed from the list held before the new page arrives.
        setLastPrimerItem()

        val url: String = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppDailyDealAPI")
        // Reads item mItemCount - 1, so at least one item must already be loaded.
        val lastPriority: Int = getLastPriority()
        val goodsNos = getLastGoodsNos(lastPriority)
        val params = CommJsonObject()
        params.insert("ctg", mCurrentCTG)
        // The first "more" request asks for page 2. The page counts as loaded once answered.
        val pageNo = mPageNo + 1
        params.insert("page_no", pageNo)
        params.insert("page_size", mRequestCount)
        params.insert("last_priority", lastPriority)
        params.insert("last_gd_nos", goodsNos)
        params.insert("gender", mCurrentGender)
        params.insert("fit", mFitItems)
        params.insert("ship_to", mCurrentShipTo)
        val request = VolleyRequestHelper.getInstance().createGsonRequest(DailyDealInfo::class.java, url, params, object : GsonResponseListener<DailyDealInfo>(mActivity) {
            override fun onResult(dailyMoreList: DailyDealInfo) {
                // The page counts as loaded even when it comes back empty.
                mPageNo = pageNo
                try {
                    if (!dailyMoreList.isExistNotice) {
                        // A missing or empty list ends paging, as does a notice response.
                        if (dailyMoreList.dealItemsList == null || dailyMoreList.dealItemsList.size <= 0) {
                            setChanged()
                            notifyObservers("StopMoreButton")
                        } else {
                            mRequestCount = dailyMoreList.pageSize
                            // Example: mMaxCount 20, page size 20 and 3 repeated items give 37, so
                            // the more button stays visible only if the list reaches 37 items.
                            mMaxCount += mRequestCount - mDuplicatedCount
                            mCurrentDailyDealList.addAll(dailyMoreList.dealItemsList)
                            // Keeps the cache entry for the current key in step with the appended
                            // list.
                            putMoreList(mCurrentDailyDealList)
                            mItemCount = mCurrentDailyDealList.size
                            setChanged()
                            notifyObservers(mCurrentDailyDealList)
                        }
                    } else {
                        setChanged()
                        notifyObservers("StopMoreButton")
                    }

                } catch (e: Exception) {
                    // A failure here is only logged; observers get no notification.
                    e.printStackTrace()
                }
            }
        }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                setChanged()
                notifyObservers(error)
            }
        })
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    val isMoreVisible: Boolean
        get() {
            // True only after a load filled its expected count. With 20 items and page size 20 it
            // is true; with 15 items and page size 20 the maximum is 20, so it is false.
            return mMaxCount != 0 && mItemCount >= mMaxCount
        }

    override fun getLastPriority(): Int {
        return mCurrentDailyDealList[mItemCount - 1].priority
    }

    override fun getLastGoodsNos(lastPriority: Int): String {
        // Walks back from the last item while the priority still matches. Priorities [5, 4, 4] for
        // goods A, B, C give "C,B," with mDuplicatedCount 2.
        val sb = StringBuilder()
        mDuplicatedCount = 0
        var i = mItemCount - 1
        while (i >= 0) {
            if (lastPriority == mCurrentDailyDealList[i].priority) {
                sb.append(mCurrentDailyDealList[i].gdNo)
                sb.append(",")
                mDuplicatedCount++
            } else {
                break
            }
            i--
        }
        return sb.toString()
    }

    /**
     * 마지막 1차 상품 위치 저장
     */
    private fun setLastPrimerItem() {
        // For [premier, premier, other] the result is 1. A list that is empty or all premier gives
        // 0, and a non-premier first item gives -1.
        lastPrimerItemPosition = 0
        for (i in mCurrentDailyDealList.indices) {
            if (!mCurrentDailyDealList[i].premierYn) {
                lastPrimerItemPosition = i - 1
                break
            }
        }
    }

    fun getLastPrimerItemPosition(): Int {
        return lastPrimerItemPosition
    }

    fun selectedMainDailyDealItem(gdNo: String?) {
        // Takes the first case-insensitive match of gdNo; an empty or null gdNo leaves -1.
        selectedGdNoPosition = -1
        if (!TextUtils.isEmpty(gdNo) && mCurrentDailyDealList.size > 0) {
            val listSize = mCurrentDailyDealList.size
            for (i in 0 until listSize) {
                if (mCurrentDailyDealList[i].gdNo.equals(gdNo, ignoreCase = true)) {
                    selectedGdNoPosition = i
                    return
                }
            }
        }
    }

    internal fun setCTGChangedData(dailyInfo: DailyDealInfo) {
        // A null list keeps the old list object but sets the count to 0.
        if (dailyInfo.dealItemsList != null) {
            mCurrentDailyDealList = dailyInfo.dealItemsList
            mItemCount = dailyInfo.dealItemsList.size
        } else
            mItemCount = 0
        mRequestCount = dailyInfo.pageSize
        // Example: 12 items with page size 20 give 20, so isMoreVisible is false after the first
        // page.
        mMaxCount = Math.max(mItemCount, mRequestCount)
        setLastPrimerItem()
        setChanged()
        notifyObservers(dailyInfo)
    }

    private fun getCacheDataKey(): String {
        return "${DefaultDataManager.getInstance(mActivity).getServiceNationType(mActivity).name}_${mCurrentCTG}_${mCurrentGender}"
    }

    fun getCacheDataKey(ctg: String, gender: String): String {
        return "${DefaultDataManager.getInstance(mActivity).getServiceNationType(mActivity).name}_${ctg}_${gender}"
    }

    fun getCacheDataKey(ctg: String, gender: String, shipTo: String): String {
        // Produces "<nation>_ctg_gender_shipTo", for example "<nation>_0_W_ALL".
        return "${DefaultDataManager.getInstance(mActivity).getServiceNationType(mActivity).name}_${ctg}_${gender}_$shipTo"
    }

    override fun clearCache() {
        // The current list and counters are left as they are.
        mDataCacheMap.clear()
        selectedGdNoPosition = -1
        mPageNo = 1
    }

    /**
     * The category-only check reports no cache in every case.
     */
    override fun doesHaveCacheData(ctg: String): Boolean = false

    override fun doesHaveCacheData(ctg: String, gender: String, shipTo: String): Boolean {
        val cacheData = mDataCacheMap[getCacheDataKey(ctg, gender, shipTo)]
        val createdTime: Long
        if (cacheData != null) {
            createdTime = cacheData.createdTimeMs
            val duration = System.currentTimeMillis() - createdTime
            // A cache entry 60 000 ms old or older counts as expired, and so does one with no
            // creation stamp (0).
            val available = duration < 60000 // 60 sec
            return createdTime != 0L && available
        } else {
            return false
        }
    }

    override fun putMoreList(list: MobileAppDealItems) {
        // Does nothing when no cache entry exists for the current category, gender and ship-to.
        val cacheData = mDataCacheMap[getCacheDataKey(mCurrentCTG, mCurrentGender, mCurrentShipTo)]
        cacheData?.dealItemsList = list
    }

    val currentCTG: String
        get() = mCurrentCTG

    fun setCurrentGender(gender: String) {
        mCurrentGender = gender
    }

    fun getCurrentGender(): String {
        return mCurrentGender
    }

    fun cancelRequests() {
        // Cancels both first-page and more requests, since all of them are tagged with this
        // instance.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    fun setCurrentShipTo(shipTo: String) {
        mCurrentShipTo = shipTo
    }

    fun getCurrentShipTo(): String {
        return mCurrentShipTo
    }

    fun setFitItems(fitItems: String) {
        this.mFitItems = fitItems
    }

    private fun requestTrackingAPI(beforeNo: String, beforeValue: String) = WriteAccessLogger.requestTrackingAPI(mActivity, "2300", mCurrentCTG, beforeNo, beforeValue, "")

    companion object {
        // Holds the Activity most recently passed to getInstance.
        private var INSTANCE: DailyDealDataHelper? = null

        @JvmStatic
        fun getInstance(activity: Activity): DailyDealDataHelper {
            // The null check is repeated inside the class lock so only one instance is created.
            if (INSTANCE == null)
                synchronized(DailyDealDataHelper::class.java) {
                    if (INSTANCE == null)
                        INSTANCE = DailyDealDataHelper(activity)
                }
            // Requests answer to the screen that asks now, not to the first one.
            INSTANCE!!.mActivity = activity
            // Each call resets category, gender, ship-to, fit and counters, so values set before
            // it are lost.
            INSTANCE!!.initValue()
            return INSTANCE!!
        }
    }
}
