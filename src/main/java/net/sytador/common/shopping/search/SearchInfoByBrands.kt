/*
 * Keeps the brand search's filter state: the seller nations and locations on offer, the current
 * choices, the page number and the sort and prime flags. It joins chosen locations for a query and
 * packs the state into a FilterViewStateData.
 */
package net.sytador.common.shopping.search

import net.sytador.common.jsonentity.CategorySearchResult

class SearchInfoByBrands {
    var originSellerNationList = mutableListOf<CategorySearchResult>()
    var originLocationList = mutableListOf<String>()

    var selectedSellerNation = CategorySearchResult("ALL", "")
    var selectedLocation = mutableListOf<String>()

    var categoryShopPageNo: Int = 0
    var isDistanceSort = false
    var isPrime = false

    var selectedAllLocation = false

    fun setFilterList(sellerNationList: List<CategorySearchResult>, locationList: List<String>) {
        // An empty nation list keeps the old nations, but locations are always replaced, so an
        // empty locationList clears them.
        if (sellerNationList.isNotEmpty()) {
            originSellerNationList.clear()
            originSellerNationList.addAll(sellerNationList)
        }
        originLocationList.clear()
        originLocationList.addAll(locationList)
    }

    fun getLocationToString(): String {
        var tempLocationString = ""
        // Joins with "|" and adds none at the end: ["A","B","C"] gives "A|B|C", and an empty
        // selection gives "".
        for (i in selectedLocation.indices) {
            tempLocationString += if (i != selectedLocation.size - 1) "${selectedLocation[i]}|" else "${selectedLocation[i]}"
        }
        return tempLocationString
    }

    fun getFilerViewStateData(searchInfo: SearchInfo): FilterViewStateData {
        return FilterViewStateData(selectedSellerNation, searchInfo.shipToForLocation, selectedLocation.isNotEmpty(), isDistanceSort, isPrime)
    }

    fun removeLocationProperty(propertyNo: String?) {
        propertyNo?.let {
            if (selectedLocation.isNotEmpty()) {
                // Removes only the first match. A null or unknown propertyNo leaves the selection
                // unchanged.
                val index = selectedLocation.indexOf(propertyNo)
                if (index != -1) {
                    selectedLocation.removeAt(index)
                }
            }
        }
    }
}
