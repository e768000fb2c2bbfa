/*
 * Loads the data for a group category screen and hands each result or failure to the observers
 * registered on this java.util.Observable. requestGroupCategoryData zips three sources into one
 * GroupCategoryData: a Retrofit call for top contents, a Volley best-seller request wrapped in an
 * rx Observable, and a cached contents file. requestAPIGroupList and requestDefaultBestSeller10
 * notify observers directly with their own payload types, so observers must tell payloads apart by
 * type or by the request code inside ContentsObserveData. Volley requests are tagged with this
 * presenter so cancelRequests can drop them.
 */
package net.sytador.common.shopping.search

import android.content.Context
import android.text.TextUtils
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import net.sytador.common.AppInitializer
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.jsonentity.SytadorBestSellerItems
import net.sytador.common.jsonentity.GroupCategoryContent
import net.sytador.common.jsonentity.GroupCategoryData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonRequest
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.QooRetrofitClient
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.ContentsUtils
import net.sytador.qlibrary.contents.OnContentsManagerListener
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Observable
import java.util.concurrent.TimeUnit

class GroupCategoryDataPresenter(private val mContext: Context) : Observable() {

    /**
     * Request codes stored in ContentsObserveData so observers can tell which load produced a
     * payload; REQUEST_MAIN_CATEGORY3 tags the main-category contents emitted by getMainCategory5.
     */
    @JvmField
    var REQUEST_MAIN_CATEGORY3 = 0

    @JvmField
    val REQUEST_BESTSELLER_LIST = 1
    @JvmField
    val REQUEST_BESTSELLER_10 = 3
    @JvmField
    val REQUEST_LOADING_DIALOG = 4
    /**
     * Marks a ContentsObserveData that carries no data; it is emitted when the contents parse to
     * null or the contents load times out, and it is exposed through getREQUEST_EMPTY_DATA.
     */
    private val REQUEST_EMPTY_DATA = 5

    /**
     * Applied separately to the best-seller and main-category sources, which emit a fallback on
     * expiry instead of failing; the top-contents source has no timeout here.
     */
    private val TIME_OUT_SEC = 15

    fun getREQUEST_EMPTY_DATA(): Int {
        return REQUEST_EMPTY_DATA
    }

    fun getTIME_OUT_SEC(): Int {
        return TIME_OUT_SEC
    }

    /**
     * Zip waits for one item from each source and then builds the combined object; if any source
     * errors first, observers receive that Throwable instead of data.
     */
    fun requestGroupCategoryData(groupCode: String) {
        rx.Observable.zip(getCategoryTopContents(groupCode), getBestSellerItems(groupCode), getMainCategory5(), { content, items, data ->
            GroupCategoryData().apply {
                setCategoryTopContents(content)
                setBestSellerItems(items)
                setMainCategory5(data)
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<GroupCategoryData>() {
                    override fun onCompleted() {
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        notifyObservers(e)
                        unsubscribe()
                    }

                    // Unsubscribes right after the first combined result, so later emissions from
                    // the sources, such as a timeout fallback or a repeated contents callback,
                    // never reach observers.
                    override fun onNext(t: GroupCategoryData) {
                        notifyObservers(t)
                        onCompleted()
                    }

                })
    }

    /**
     * Runs the same zip as requestGroupCategoryData and notifies observers with the same payload
     * types, so observers cannot tell which of the two was called.
     */
    fun requestGroupCategoryDataQB(groupCode: String) {
        rx.Observable.zip(getCategoryTopContents(groupCode), getBestSellerItems(groupCode), getMainCategory5(), { content, items, data ->
            GroupCategoryData().apply {
                setCategoryTopContents(content)
                setBestSellerItems(items)
                setMainCategory5(data)
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<GroupCategoryData>() {
                    override fun onCompleted() {
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        notifyObservers(e)
                        unsubscribe()
                    }

                    override fun onNext(groupCategoryData: GroupCategoryData) {
                        notifyObservers(groupCategoryData)
                        onCompleted()
                    }

                })
    }

    /**
     * Builds the request from stored language, adult, app and ship-to settings with an empty
     * keyword; because there is no timeout, the zip waits on this call's own completion or error.
     */
    private fun getCategoryTopContents(groupCode: String): rx.Observable<GroupCategoryContent> {
        var params: JsonObject = JsonObject()
        params.addProperty("group_code", groupCode)
        params.addProperty("keyword", "")
        params.addProperty("lang_cd", DefaultDataManager.getInstance(mContext).getLanguageType())
        params.addProperty("adult_yn", PreferenceLoginManager.getInstance(mContext).lastLoginAdultValue)
        params.addProperty("app_code", AppInitializer.sApplicationInfo.sytadorAppCode)
        params.addProperty("ship_to", AppUtils.getFirstShipToNation(mContext))

        return QooRetrofitClient.getInstance().commonApiService.getGroupCategory(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Wraps the callback-based Volley request in an Observable; the request is queued only when
     * the zip subscribes, and onResult forwards the value even when it is null.
     */
    private fun getBestSellerItems(groupCode: String): rx.Observable<SytadorBestSellerItems> {
        return rx.Observable.create<SytadorBestSellerItems> { subscriber ->
            val url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppBestSellerItemAPI")
            val params = CommJsonObject()
            params.insert("group_code", groupCode)
            params.insert("ship_to", AppUtils.getFirstShipToNation(mContext))
            params.insert("fit_item_nos", "")
            // The maximum count is sent as the string "50", not as a number.
            params.insert("best_seller_max_count", "50")

            val request: GsonRequest<SytadorBestSellerItems> = VolleyRequestHelper.getInstance().createGsonRequest(SytadorBestSellerItems::class.java,
                    url, params,
                    object : GsonResponseListener<SytadorBestSellerItems>(mContext) {
                        override fun onResult(bestSellerItems: SytadorBestSellerItems?) {
                            subscriber.onNext(bestSellerItems)
                        }
                    },
                    object : CommNetWorkErrorListener() {
                        override fun onNetworkError(error: VolleyError) {
                            subscriber.onError(error)
                        }
                    })
            // Tagged with the presenter so cancelRequests removes this request together with the
            // group-list request.
            request.tag = this@GroupCategoryDataPresenter
            VolleyRequestHelper.getVolleyRequestQueue().add(request)
        }
                .timeout(TIME_OUT_SEC.toLong(), TimeUnit.SECONDS,
                        rx.Observable.just<SytadorBestSellerItems>(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the "ContentsMainCategory5" entry of Contents.json through ContentsManager: a non-null
     * parse emits data tagged REQUEST_MAIN_CATEGORY3, and a null parse emits REQUEST_EMPTY_DATA.
     * An exception thrown synchronously becomes onError and fails the whole zip.
     */
    private fun getMainCategory5(): rx.Observable<ContentsObserveData> {

        return rx.Observable.create<ContentsObserveData> { subscriber ->
            try {
                ContentsManager.getInstance().getContentsDeserializeObject(
                        this@GroupCategoryDataPresenter, "ContentsMainCategory5",
                        "Contents.json",
                        ContentsMainCategoryDataList::class.java,
                        object : OnContentsManagerListener {
                            override fun <T : Any?> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData, parsingObject: T) {
                                if (parsingObject != null) {
                                    val observeData = ContentsObserveData(REQUEST_MAIN_CATEGORY3, loadedData, parsingObject)
                                    subscriber.onNext(observeData)
                                } else {
                                    subscriber.onNext(ContentsObserveData(REQUEST_EMPTY_DATA, null, null))
                                }
                            }
                        })
            } catch (e: Exception) {
                e.printStackTrace()
                subscriber.onError(e)
            }
        }.timeout(TIME_OUT_SEC.toLong(), TimeUnit.SECONDS,
                rx.Observable.just(ContentsObserveData(REQUEST_EMPTY_DATA, null, null)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Reads the file at filePath + "Contents_" + groupNumber + "_bv.json" synchronously on the
     * caller's thread; for example, "/c/" and "12" give "/c/Contents_12_bv.json". It returns null
     * when reading or parsing fails.
     */
    fun requestContentsBesetValueGoodsList(groupNumber: String?, filePath: String?): ContentsBestSellerGoodsList? {
        var contentsBestSellerGoodsList: ContentsBestSellerGoodsList? = null
        val path = StringBuilder()
        path.append(filePath)
        path.append("Contents_")
        path.append(groupNumber)
        path.append("_bv.json")

        if (!TextUtils.isEmpty(path.toString())) {
            try {
                val readUrl = ContentsUtils.readContentsFile(mContext, path.toString())
                contentsBestSellerGoodsList = Gson().fromJson(readUrl, ContentsBestSellerGoodsList::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                // On malformed JSON, records local version "0" for ContentsBestSellerGoodsList in
                // ContentsManager before returning null.
                ContentsManager.getInstance().setLocalVersion("ContentsBestSellerGoodsList", "0")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return contentsBestSellerGoodsList
    }

    /**
     * Queries SearchItemGroup over Volley. A result whose isExistNotice is true is dropped without
     * any notification; network errors reach observers as the VolleyError.
     */
    fun requestAPIGroupList(groupNumber: String?) {
        val languageType: String = DefaultDataManager.getInstance(mContext).getLanguageType()
        val url = VolleyRequestHelper.getOpenAPIFullUrl("SearchItemGroup")
        val params = CommJsonObject()

        params.insert("lang_cd", languageType)
        params.insert("group_code", groupNumber)
        params.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).lastLoginAdultValue)

        val request: GsonRequest<ContentsBestSellerGoodsList> = VolleyRequestHelper.getInstance().createGsonRequest(ContentsBestSellerGoodsList::class.java,
                url, params,
                object : GsonResponseListener<ContentsBestSellerGoodsList>(mContext) {
                    override fun onResult(bestSellerGoodsList: ContentsBestSellerGoodsList) {
                        if (!bestSellerGoodsList.isExistNotice) {

                            this@GroupCategoryDataPresenter.notifyObservers(bestSellerGoodsList)
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        this@GroupCategoryDataPresenter.notifyObservers(error)
                    }
                })
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * Loads the default best-seller list from Contents_0.json with an empty gender argument. A
     * non-null parse is notified wrapped with REQUEST_BESTSELLER_10, a null parse notifies
     * nothing, and a synchronous exception is notified as the exception itself.
     */
    fun requestDefaultBestSeller10() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(
                    this, "ContentsBestSellerGoodsList",
                    "Contents_0.json",
                    "",
                    ContentsBestSellerGoodsList::class.java,
                    object : OnContentsManagerListener {
                        override fun <T : Any?> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData, parsingObject: T) {
                            if (parsingObject != null) {
                                var observeData = ContentsObserveData(REQUEST_BESTSELLER_10, loadedData, parsingObject)
                                notifyObservers(observeData)
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            notifyObservers(e)
        }

    }

    /**
     * Cancels only the Volley requests tagged with this presenter; rx subscriptions and the
     * Retrofit call are left running.
     */
    fun cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    /**
     * java.util.Observable delivers only while its changed flag is set, so setChanged runs before
     * every call to make each notification reach observers; the superclass call clears the flag
     * again.
     */
    override fun notifyObservers(data: Any) {
        setChanged()
        super.notifyObservers(data)
    }
}
