/*
 * Holds the brand list for a search screen. loadData fetches the list through
 * SearchCategoryBrandDataHelper, keeps it as originalData and publishes it on brandLiveData.
 * orderByAsc switches the published list between a name-sorted copy and that kept list. setupInfo
 * passes the ship-to and category codes to the helper only when both are non-null.
 */
package net.sytador.common.shopping.search.brandlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import net.sytador.common.jsonentity.SytadorSearchBrandShopInfo
import net.sytador.common.shopping.search.SearchCategoryBrandDataHelper

class BrandListViewModel : ViewModel() {

    val brandLiveData = MutableLiveData<ArrayList<SytadorSearchBrandShopInfo>?>()
    /**
     * Unsorted list from the last successful load; orderByAsc(false) republishes it instead of
     * fetching again.
     */
    var originalData: ArrayList<SytadorSearchBrandShopInfo>? = null

    var isDataSorted = false

    private val dataPresenter: SearchCategoryBrandDataHelper = SearchCategoryBrandDataHelper()

    fun setupInfo(shipTo: String?, categoryCode: String?) {
        if (shipTo != null && categoryCode != null) {
            dataPresenter.setup(shipTo, categoryCode)
        }
    }

    /**
     * Does nothing until a list has been published; sorting builds a new list, so originalData
     * keeps its load order.
     */
    fun orderByAsc(sorted: Boolean) {
        val data: ArrayList<SytadorSearchBrandShopInfo>? = brandLiveData.value
        if (data != null) {
            val dataList: ArrayList<SytadorSearchBrandShopInfo>? =
                if (sorted) ArrayList(data.sortedWith(BrandNameComparator)) else originalData
            brandLiveData.postValue(dataList)
            isDataSorted = sorted
        }
    }

    fun loadData() {
        dataPresenter.loadBrandList(object : SearchCategoryBrandDataHelper.LoadListener {
            override fun onLoaded() {
                originalData = dataPresenter.getBrandList()
                brandLiveData.postValue(originalData)
                isDataSorted = false
            }

            override fun onError(throwable: Throwable) {
                brandLiveData.postValue(null)
            }
        })
    }

}
