/*
 * Fetches today's sale items and then pages through bulk-deal items over Retrofit with RxJava,
 * running each call on the io scheduler and handling the reply on the Android main thread. Every
 * non-null result or error is broadcast to java.util.Observable observers.
 * requestTodaysSaleItemAPI must run first: it stores the ship-to value and total page count and
 * sets the next page to 2. requestBulkDealItems sends that page and advances it, and
 * hasMoreBulkDealItems compares it with the total.
 */
package net.sytador.common.shopping.todaysmenu

import android.content.Context

import com.google.gson.JsonObject

import java.util.Observable

import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.TodaysSaleResult
import net.sytador.common.utils.SingletonHolder
import net.sytador.common.utils.network.QooRetrofitClient
import net.sytador.common.utils.network.VolleyRequestHelper

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * One shared instance per process through SingletonHolder. Observers receive a TodaysSaleResult, a
 * SytadorSearchAPIResultList or a Throwable.
 */
class TodaysSaleDataHelper(val context: Context) : Observable() {
    /**
     * This is the next bulk-deal page to send. It only moves forward after a non-null page
     * arrives, so a failed request is retried with the same page number on the next call.
     */
    private var bulkDealPageNo: Int = 1
    private var bulkDealPageSize: Int = 50
    private var bulkDealTotalPageCount: Int = 1
    private var bulkDealShipTo: String = ""

    companion object : SingletonHolder<TodaysSaleDataHelper, Context>(::TodaysSaleDataHelper)

    fun requestTodaysSaleItemAPI(fitItems: String) {
        val params = JsonObject()
        params.addProperty("fit_items", fitItems)

        val observable = QooRetrofitClient.getInstance().commonApiService.getTodaysSaleItemList(params)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<TodaysSaleResult> { todaySaleResult ->
                    if (todaySaleResult != null) {
                        // Every today's-sale load resets paging to page 2 with the new ship-to and
                        // total, so reloading restarts the bulk-deal list.
                        bulkDealPageNo = 2
                        bulkDealShipTo = todaySaleResult.bulkDealShipTo
                        bulkDealTotalPageCount = todaySaleResult.bulkDealTotalPageCount

                        // java.util.Observable only notifies after setChanged. A null response
                        // skips both calls, so observers receive nothing for it.
                        setChanged()
                        notifyObservers(todaySaleResult)
                    }
                }, Action1<Throwable> { throwable ->
                    setChanged()
                    notifyObservers(throwable)
                })
    }

    fun requestBulkDealItems() {
        val params = JsonObject()
        params.addProperty("page_no", bulkDealPageNo)
        params.addProperty("page_size", bulkDealPageSize)
        params.addProperty("ship_to", bulkDealShipTo)

        val observable = QooRetrofitClient.getInstance().commonApiService.getBulkDealItemList(params)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<SytadorSearchAPIResultList> { sytadorSearchAPIResultList ->
                    if (sytadorSearchAPIResultList != null) {
                        bulkDealPageNo++
                        setChanged()
                        notifyObservers(sytadorSearchAPIResultList)
                    }
                }, Action1<Throwable> { throwable ->
                    setChanged()
                    notifyObservers(throwable)
                })
    }

    fun hasMoreBulkDealItems(): Boolean {
        // With a total of 3, the cursor is 2 after today's sale, so this is true; after two bulk
        // pages the cursor is 4, so it is false. With a total of 1, it is false right after
        // today's sale.
        return bulkDealPageNo <= bulkDealTotalPageCount
    }

    fun cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

}
