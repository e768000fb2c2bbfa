/*
 * Fetches best-seller item lists and recommendation layers off the main thread and hands each
 * result to java.util.Observable observers on the main thread. requestBestSellerItem stores the
 * group code, may rewrite currentShipTo, then runs getBestSellerItemAPI, which either emits a
 * fresh cached entry or sends a Volley request. Qoobo items are fetched from the network on every
 * call. Best-seller responses are cached per nation and group code, but only while fitItems is
 * empty. Every request is tagged with this helper so that cancelRequests can drop them together.
 */
package net.sytador.common.shopping.bestseller

import android.content.Context
import android.text.TextUtils

import com.android.volley.VolleyError

import java.util.HashMap
import java.util.Observable
import java.util.concurrent.TimeUnit

import net.sytador.common.jsonentity.SytadorBestSellerItems
import net.sytador.common.jsonentity.QooboRecommendLayer
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Helper Class 내부에서 Thread 처리하여 결과는 Callback으로 받음.
 *
 * 1. BestSellerItems : group_code 기준 1분 유지
 * 2. Qoobo Items
 */
class BestSellerDataHelper private constructor(private val mContext: Context) : Observable() {

    /**
     * Sent as "ship_to" and compared with the ship-to stamped on cached entries.
     * requestBestSellerItem may rewrite it to "ALL", and getQooboItemAPI fills it when it is
     * empty.
     */
    var currentShipTo: String? = null

    private var mGroupCode: String? = null

    /**
     * Sent as "fit_item_nos". While it is non-empty, the cache is neither read nor written.
     */
    var fitItems: String = ""

    /**
     * Keys come from getCacheDataKey. Values carry the create time and ship-to that were stamped
     * on them when the response arrived.
     */
    private val cacheMap: HashMap<String, SytadorBestSellerItems> = HashMap()

    fun requestBestSellerItem(groupCode: String?) {
        // Stored in a field because getBestSellerItemAPI reads mGroupCode when the observable is
        // subscribed, not from a parameter.
        mGroupCode = groupCode

        // Ship-to is normalized only for these nations. If ShipToDataHelper holds best-seller
        // ship-to data, an unavailable code falls back to "ALL". Otherwise the fixed list in
        // checkShipToAvailable decides.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            if (!ShipToDataHelper.getInstance().isBestSellerEmpty()) {
                if (!ShipToDataHelper.getInstance().isAvailableShipTo(currentShipTo)) {
                    currentShipTo = "ALL"
                }
            } else {
                checkShipToAvailable()
            }
        }

        // The source runs on the io scheduler and the callbacks on the main thread. Each callback
        // calls onCompleted, which unsubscribes, so one emission ends the subscription.
        getBestSellerItemAPI()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<SytadorBestSellerItems>() {
                    override fun onCompleted() {
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        // setChanged must come first, or java.util.Observable skips the
                        // notification. On error, observers receive a null argument.
                        setChanged()
                        notifyObservers()
                        onCompleted()
                    }

                    override fun onNext(t: SytadorBestSellerItems?) {
                        setChanged()
                        notifyObservers(t)
                        onCompleted()
                    }
                })
    }

    fun requestQooboItems() {
        getQooboItemAPI()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<QooboRecommendLayer>() {
                    override fun onCompleted() {
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        setChanged()
                        notifyObservers()
                        onCompleted()
                    }

                    override fun onNext(t: QooboRecommendLayer?) {
                        setChanged()
                        notifyObservers(t)
                        onCompleted()
                    }
                })
    }

    private fun getBestSellerItemAPI(): rx.Observable<SytadorBestSellerItems> {
        // The body runs on each subscribe. A cache hit emits at once; otherwise the emission comes
        // later from a Volley listener. The source never calls onCompleted itself.
        return rx.Observable.create(rx.Observable.OnSubscribe<SytadorBestSellerItems> { subscriber ->
            if (hasGroupData(mGroupCode, currentShipTo) && TextUtils.isEmpty(fitItems)) {
                subscriber.onNext(cacheMap[getCacheDataKey()])
            } else {
                val requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppBestSellerItemAPI")
                // Captured at request time so that a response is cached and stamped under the
                // group and ship-to it was requested with, even if the fields change before it
                // arrives.
                val requestGroupCode = mGroupCode
                val requestShipTo = currentShipTo
                val param = CommJsonObject()
                param.insert("group_code", requestGroupCode)
                param.insert("ship_to", requestShipTo)
                param.insert("fit_item_nos", fitItems)

                val stringRequest = VolleyRequestHelper.getInstance().createGsonRequest(SytadorBestSellerItems::class.java, requestUrl, param,
                        object : GsonResponseListener<SytadorBestSellerItems>(mContext) {
                            override fun onResult(response: SytadorBestSellerItems?) {
                                response?.let {
                                    // These stamps are what hasGroupData later checks for age and
                                    // ship-to match.
                                    it.writeCreateTime()
                                    it.writeShipTo(requestShipTo)

                                    if (TextUtils.isEmpty(fitItems))
                                        // fitItems is read when the response arrives, not when it
                                        // was requested.
                                        cacheMap.put(getCacheDataKey(requestGroupCode), it)

                                    subscriber.onNext(it)
                                }
                            }
                        }, object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        // A network error yields an empty item object, so observers still get a
                        // non-null result. That object is not cached.
                        subscriber.onNext(SytadorBestSellerItems())
                    }
                })

                // The tag lets cancelAll(this) in cancelRequests find this request.
                stringRequest.tag = this@BestSellerDataHelper
                VolleyRequestHelper.getVolleyRequestQueue().add(stringRequest)
            }
        })
    }

    /* Qoobo Items */

    private fun getQooboItemAPI(): rx.Observable<QooboRecommendLayer> {
        return rx.Observable.create(rx.Observable.OnSubscribe<QooboRecommendLayer> { subscriber ->
            val requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetQooboRecommendLayer_500")

            val param = CommJsonObject()
            param.insert("type", "BESTSELLERS")
            param.insert("keyword", "")
            param.insert("gd_no", "")

            // Filling the field here also changes the ship-to used by later best-seller requests.
            if (TextUtils.isEmpty(currentShipTo)) {
                currentShipTo = AppUtils.getFirstShipToNation(mContext)
            }
            param.insert("ship_to", currentShipTo)

            val stringRequest = VolleyRequestHelper.getInstance().createGsonRequest(QooboRecommendLayer::class.java, requestUrl, param,
                    object : GsonResponseListener<QooboRecommendLayer>(mContext) {
                        override fun onResult(response: QooboRecommendLayer?) {
                            response?.let {
                                subscriber.onNext(it)
                            }
                        }
                    }, object : CommNetWorkErrorListener() {
                override fun onNetworkError(error: VolleyError) {
                    subscriber.onNext(QooboRecommendLayer())
                }
            })

            stringRequest.tag = this@BestSellerDataHelper
            VolleyRequestHelper.getVolleyRequestQueue().add(stringRequest)
        })
    }

    /**
     * Uses the current mGroupCode. For example, a nation printing as SG with group "100" gives
     * "SG_100", and a null group gives "SG_null".
     */
    private fun getCacheDataKey(): String {
        return DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).toString() + "_" + mGroupCode
    }

    private fun getCacheDataKey(groupCode: String?): String {
        return DefaultDataManager.getInstance(mContext).getServiceNationType(mContext).toString() + "_" + groupCode
    }

    /**
     * A cached entry counts only if all of these hold: its create time is non-zero, it is under
     * 60000 ms old, it falls in the same whole hour since the epoch as now, and its ship-to
     * matches ignoring case. For example, an entry made at hh:59:30 and checked 40 s later is
     * rejected because the hour changed.
     */
    private fun hasGroupData(groupCode: String?, shipTo: String?): Boolean {
        val cacheDataKey = getCacheDataKey(groupCode)
        cacheMap[cacheDataKey] ?: return false

        var hasData = false
        val createTimeWeb = cacheMap[cacheDataKey]!!.getCreatedTimeMs()
        val timePeriod = System.currentTimeMillis() - createTimeWeb

        val createTimeWebHour = TimeUnit.MILLISECONDS.toHours(createTimeWeb)
        val nowTimeHour = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis())

        val shipToWeb = cacheMap[cacheDataKey]!!.getShipTo()

        if (createTimeWeb != 0L && timePeriod < 60000 && createTimeWebHour == nowTimeHour && shipTo.equals(shipToWeb, true))
            hasData = true

        return hasData
    }

    private fun checkShipToAvailable() {
        // Any code outside these eight (compared ignoring case), including null, becomes "ALL".
        if (!"SG".equals(currentShipTo, true) && !"ID".equals(currentShipTo, true) && !"MY".equals(currentShipTo, true)
                && !"KR".equals(currentShipTo, true) && !"CN".equals(currentShipTo, true) && !"US".equals(currentShipTo, true)
                && !"JP".equals(currentShipTo, true) && !"TW".equals(currentShipTo, true))
            currentShipTo = "ALL"
    }

    /**
     * Re-enables cache use for the following best-seller request.
     */
    fun clearFitItems() {
        fitItems = ""
    }

    fun clearCache() {
        // The next best-seller request then always goes to the network.
        cacheMap.clear()
    }

    fun cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    companion object {
        /**
         * Holds the Context from the first getInstance call; contexts passed later are ignored.
         */
        private var mInstance: BestSellerDataHelper? = null

        //get bestSeller entry
        fun getInstance(context: Context): BestSellerDataHelper? {
            // The outer null check skips locking once the instance exists. The inner check stops
            // two threads that both passed the outer check from each creating one.
            if (mInstance == null) {
                synchronized(BestSellerDataHelper::class.java) {
                    if (mInstance == null)
                        mInstance = BestSellerDataHelper(context)
                }
            }
            return mInstance
        }
    }
}
