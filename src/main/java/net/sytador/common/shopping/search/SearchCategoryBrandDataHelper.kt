/*
 * Holds the parameters for a category-brand request (language, ship-to nation and category codes)
 * along with the last brand list fetched. loadBrandList posts these parameters to the API on an IO
 * thread and handles the result on the main thread. On success it replaces the cached list and
 * then tells the listener. Call setup or updateShipTo before loading, or shipTo and categoryCds
 * are sent as they were initialized.
 */
package net.sytador.common.shopping.search

import com.google.gson.JsonObject

import java.util.ArrayList

import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.SytadorSearchBrandShopInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.network.QooRetrofitClient

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class SearchCategoryBrandDataHelper {
    /**
     * The list is empty until the first successful load. getBrandList returns this same instance,
     * not a copy.
     */
    private var cachedBrandList: ArrayList<SytadorSearchBrandShopInfo> = ArrayList()
    var shipTo: String = ""
        private set
    var categoryCds: String = ""
        private set
    var languageCode: String = ""
        private set

    init {
        languageCode = DefaultDataManager.getInstance(CommApplication.sAppContext).languageType
    }

    fun getBrandList(): ArrayList<SytadorSearchBrandShopInfo> {
        return cachedBrandList
    }

    fun setup(shipTo: String, categoryCds: String) {
        this.shipTo = shipTo
        this.categoryCds = categoryCds
    }

    fun updateLanguage() {
        languageCode = DefaultDataManager.getInstance(CommApplication.sAppContext).languageType
    }

    /**
     * Only shipTo changes here; categoryCds keeps the value from setup.
     */
    fun updateShipTo() {
        val shipToNation = AppUtils.getFirstShipToNation(CommApplication.sAppContext)
        shipTo = shipToNation
    }

    fun loadBrandList(loadListener: LoadListener?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("lang_cd", languageCode)
        jsonObject.addProperty("ship_to", shipTo)
        jsonObject.addProperty("category_cds", categoryCds)

        val observable = QooRetrofitClient.getInstance().commonApiService.getCategoryBrandList(jsonObject)
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<ArrayList<SytadorSearchBrandShopInfo>> {
                    // The cached list is swapped before onLoaded, so the listener reads the new
                    // list through getBrandList. A failed load keeps the previous list.
                    this.cachedBrandList = it
                    loadListener?.onLoaded()
                },
                Action1<Throwable> {
                    loadListener?.onError(it)
                })
    }

    /**
     * Each load makes exactly one of these calls, on the main thread; a null listener means
     * results are cached silently.
     */
    interface LoadListener {
        fun onLoaded()
        fun onError(e: Throwable)
    }
}
