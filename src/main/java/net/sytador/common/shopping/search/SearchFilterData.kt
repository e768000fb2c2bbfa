/*
 * Holds the state behind a search filter screen: the options a result offers (brands, locations,
 * ship-from and ship-to entries, origins, classifications, category levels) and, in the nested
 * SearchFilterInfo, the user's current picks. Callers load the options with setFilterData and
 * setCategoryData, then build a SearchFilterInfo from a SearchInfo through one of three setters,
 * each of which replaces searchInfo as a whole. Because SearchFilterInfo is an inner class, its
 * constructors match ship codes against the outer shipFromList and shipToList. Its brand sorting
 * and all-locations check also read the outer brand and location lists, so those lists should be
 * set before the info is built or read.
 */
package net.sytador.common.shopping.search

import android.text.TextUtils
import net.sytador.common.jsonentity.CategoryClassification
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.FilterDeliveryUtil
import net.sytador.common.utils.FilterSpecialDealsUtil
import net.sytador.common.utils.ServiceNationType

class SearchFilterData {
    /**
     * Every location the result offers; selectedAllLocation compares its size with the selected
     * count. It starts empty in init and is replaced only by a non-null argument to setFilterData.
     */
    var locationList: MutableList<String>
    var classificationList: ArrayList<CategoryClassification>? = null
        private set
    var countryOfOriginList: List<CategorySearchResult>? = null
        private set
    /**
     * One list per category level; hasCategoryList looks only at the first inner list.
     */
    var categoryFilterSearchResult: List<List<CategorySearchResult>>? = null
        private set
    var shipFromList: List<CategorySearchResult>? = null
        private set
    var shipToList: List<CategorySearchResult>? = null
        private set
    var originBrandList: List<SearchResultData.SearchBrand>? = null
        private set
    /**
     * Replaced whole by setSearchInfo, setCategoryInfo or setSearchCategoryInfo. It stays null
     * until one of them receives a non-null SearchInfo.
     */
    var searchInfo: SearchFilterInfo? = null
        private set
    /**
     * Set by setCategoryData so that hasCategoryList() does not have to walk the lists again.
     */
    private var hasCategoryList = false

    init {
        this.locationList = ArrayList()
    }

    fun setCategoryData(categoryFilterSearchResult: List<List<CategorySearchResult>>?) {
        this.categoryFilterSearchResult = categoryFilterSearchResult
        hasCategoryList = false
        // Example: [[], [x]] leaves the flag false because only the first level counts; null or an
        // empty outer list also leave it false.
        if (null != categoryFilterSearchResult && !categoryFilterSearchResult.isEmpty()) {
            if (null != categoryFilterSearchResult[0] && !categoryFilterSearchResult[0].isEmpty()) {
                hasCategoryList = true
            }
        }
    }

    fun setFilterData(originBrandList: List<SearchResultData.SearchBrand>?,
                      locationList: List<String>?,
                      shipFromList: List<CategorySearchResult>?,
                      shipToList: List<CategorySearchResult>?,
                      countryOfOriginList: List<CategorySearchResult>?,
                      classificationList: ArrayList<CategoryClassification>?) {

        // A null brand or location argument keeps the earlier list, while the four ship, origin
        // and classification lists below are overwritten even with null.
        if (originBrandList != null) {
            this.originBrandList = originBrandList
        }

        if (locationList != null) {
            this.locationList = locationList as MutableList<String>
        }

        this.shipFromList = shipFromList
        this.shipToList = shipToList
        this.countryOfOriginList = countryOfOriginList
        this.classificationList = classificationList
    }

    /**
     * Builds info through the constructor that derives ship-from from filterDelivery instead of an
     * explicit code, so the category arrays keep their empty defaults. A null argument leaves the
     * previous searchInfo in place.
     */
    fun setSearchInfo(searchInfo: SearchInfo?) {
        if (searchInfo != null) {
            this.searchInfo = SearchFilterInfo(searchInfo.filterDelivery,
                    searchInfo.filterDeals,
                    searchInfo.filterBuyerFeedback,
                    searchInfo.minPrice,
                    searchInfo.maxPrice,
                    searchInfo.partialMatchOnOff,
                    searchInfo.getKeywords(),
                    searchInfo.shipTo,
                    searchInfo.countryOfOrigin,
                    searchInfo.classPropertyNameList,
                    searchInfo.classPropertyNoList,
                    searchInfo.selectedBrandList,
                    searchInfo.isCheckOfficialBrand,
                    searchInfo.selectedLocationList)
        }
    }

    /**
     * The result carries only the four category arrays and every filter field keeps its default,
     * so filter picks held by the earlier searchInfo are dropped.
     */
    fun setCategoryInfo(searchInfo: SearchInfo?) {
        if (searchInfo != null) {
            this.searchInfo = SearchFilterInfo(searchInfo.categoryCode,
                    searchInfo.categoryName,
                    searchInfo.categoryCodesDefault,
                    searchInfo.categoryNameDefault)
        }
    }

    /**
     * Uses the full constructor, which takes the explicit shipFromNationCode along with both the
     * filters and the categories; a null partial-match value falls back to on.
     */
    fun setSearchCategoryInfo(searchInfo: SearchInfo?) {
        if (searchInfo != null) {
            this.searchInfo = SearchFilterInfo(searchInfo.filterDelivery,
                    searchInfo.filterDeals,
                    searchInfo.filterBuyerFeedback,
                    searchInfo.minPrice,
                    searchInfo.maxPrice,
                    searchInfo.partialMatchOnOff ?: "on",
                    searchInfo.getKeywords(),
                    searchInfo.shipTo,
                    searchInfo.shipFromNationCode,
                    searchInfo.countryOfOrigin,
                    searchInfo.classPropertyNameList,
                    searchInfo.classPropertyNoList,
                    searchInfo.selectedBrandList,
                    searchInfo.isCheckOfficialBrand,
                    searchInfo.selectedLocationList,
                    searchInfo.categoryCode,
                    searchInfo.categoryName,
                    searchInfo.categoryCodesDefault,
                    searchInfo.categoryNameDefault)
        }
    }

    /**
     * Returns entries of the stored originBrandList, in stored order, whose brand number matches
     * any argument entry. Duplicates in the argument repeat the result: stored [A(1), B(2)] with
     * argument [B(2), B(2)] gives [B, B]. Either list being null or empty gives an empty list.
     */
    fun getSelectedBrandList(originBrandList: List<SearchResultData.SearchBrand>?): List<SearchResultData.SearchBrand> {
        val selectedBrandList = ArrayList<SearchResultData.SearchBrand>()

        if (this.originBrandList != null && originBrandList != null
                && !originBrandList.isEmpty() && !this.originBrandList!!.isEmpty()) {
            for (searchBrand in this.originBrandList!!) {
                for (selectedBrand in originBrandList) {
                    if (searchBrand.getBrandNo() == selectedBrand.getBrandNo()) {
                        selectedBrandList.add(searchBrand)
                    }
                }
            }
        }

        return selectedBrandList
    }

    /**
     * Same walk as getSelectedBrandList, but it matches on brand name instead of brand number.
     */
    fun getCategorySelectedBrandList(originBrandList: List<SearchResultData.SearchBrand>?): List<SearchResultData.SearchBrand> {
        val selectedBrandList = ArrayList<SearchResultData.SearchBrand>()

        if (this.originBrandList != null && originBrandList != null
                && !originBrandList.isEmpty() && !this.originBrandList!!.isEmpty()) {
            for (searchBrand in this.originBrandList!!) {
                for (selectedBrand in originBrandList) {
                    if (searchBrand.getBrandName() == selectedBrand.getBrandName()) {
                        selectedBrandList.add(searchBrand)
                    }
                }
            }
        }

        return selectedBrandList
    }

    /**
     * Returns the first ship-from entry whose code matches ignoring case. Unlike
     * getSelectedShipFromInfo it does not reject "ALL" or an empty code, so an ALL entry in the
     * list can be returned.
     */
    fun getSelectedNationInfo(nationCode: String?): CategorySearchResult? {
        if (shipFromList != null && !shipFromList!!.isEmpty()) {
            for (data in shipFromList!!) {
                if (data.categoryCode.equals(nationCode, ignoreCase = true)) {
                    return data
                }
            }
        }

        return null
    }

    private fun getSelectedShipFromInfo(shipFrom: String?): CategorySearchResult? {
        // An empty code or "ALL" returns null at once, so the info holds null rather than an ALL
        // entry when no specific origin was picked.
        if (shipFromList != null && !shipFromList!!.isEmpty() && !TextUtils.isEmpty(shipFrom) && !"ALL".equals(shipFrom, ignoreCase = true)) {
            for (data in shipFromList!!) {
                if (shipFrom.equals(data.categoryCode, ignoreCase = true)) {
                    return data
                }
            }
        }

        return null
    }

    private fun getSelectedShipToInfo(shipTo: String?): CategorySearchResult? {
        // Same rule as the ship-from lookup, but against shipToList: an empty code or "ALL" gives
        // null.
        if (shipToList != null && !shipToList!!.isEmpty() && !TextUtils.isEmpty(shipTo) && !"ALL".equals(shipTo, ignoreCase = true)) {
            for (data in shipToList!!) {
                if (shipTo.equals(data.categoryCode, ignoreCase = true)) {
                    return data
                }
            }
        }

        return null
    }

    fun hasCategoryList(): Boolean {
        return hasCategoryList
    }

    /**
     * Each level carries a fixed rate that falls from STAR5UP (90) to STAR2UP (30). ALL carries 0
     * and is the value isInitialSearch treats as no feedback filter.
     */
    enum class BuyerFeedback {
        ALL {
            override val rate: Int
                get() = 0
        },
        STAR5UP {
            override val rate: Int
                get() = 90
        },
        STAR4UP {
            override val rate: Int
                get() = 70
        },
        STAR3UP {
            override val rate: Int
                get() = 50
        },
        STAR2UP {
            override val rate: Int
                get() = 30
        };

        abstract val rate: Int
    }

    /**
     * The user's current filter and category choices. Constructors copy the list arguments into
     * new ArrayLists and clone the category arrays, so later edits by the caller do not reach this
     * object.
     */
    inner class SearchFilterInfo {
        var filterDelivery: String? = null
        private var filterDeals: String? = null
        var filterBuyerFeedback: BuyerFeedback = BuyerFeedback.ALL
        var minPrice: String? = null
        var maxPrice: String? = null
        private var partialMatchOnOff = "on"
        /**
         * The first entry is the typed search term. setResetData keeps only that entry, and
         * isInitialSearch treats more than one entry as a filter.
         */
        var keywords: MutableList<String>? = ArrayList<String>()
        var selectedShipFromInfo: CategorySearchResult? = null
        var selectedShipToInfo: CategorySearchResult? = null
        var countryOfOrigin: String? = null
        var classPropertyNameList: MutableList<String> = ArrayList()
        var classPropertyNoList: MutableList<String> = ArrayList()
        var selectedBrandList: MutableList<SearchResultData.SearchBrand> = ArrayList()
        var isCheckOfficialBrand: Boolean = false
        var selectedLocationList: MutableList<String> = ArrayList()
        val selectedAllLocation: Boolean
            get() = !selectedLocationList.isEmpty() && this@SearchFilterData.locationList.size == selectedLocationList.size
        /**
         * Slot 0 takes a one-character code and slots 1 to 3 take longer codes starting with 1, 2
         * or 3; see setCategoryCode.
         */
        var categoryCode: Array<String> = arrayOf("", "", "", "")
            private set
        /**
         * The code that sat in a slot just before setCategoryCode overwrote it.
         */
        var oldSelectedCode: String? = null
            private set
        private var categoryCodesDefault: Array<String> = arrayOf("", "", "", "")
        var categoryName: Array<String> = arrayOf("", "", "", "")
            private set
        private var categoryNamesDefault: Array<String> = arrayOf("", "", "", "")
        /**
         * One flag per FilterDeliveryUtil check, in the order initDeliveryTypeCheckArray sets
         * them; the deals array works the same way with FilterSpecialDealsUtil.
         */
        var deliveryTypeCheckArray: BooleanArray = booleanArrayOf(false, false, false, false, false)
        var dealsTypeCheckArray: BooleanArray = booleanArrayOf(false, false, false)
        /**
         * Placeholder with code "ALL" and an empty name. setResetData puts it in the ship slots,
         * and isInitialSearch compares against its code.
         */
        val defaultShipData: CategorySearchResult = CategorySearchResult("ALL", "")
        /**
         * While true, every read of sortedBrandList rebuilds it; no code in this class sets it to
         * false.
         */
        var needToSortBrand: Boolean = true

        // Selected brands first, then the remaining ones, at most 10 in all
        var sortedBrandList: MutableList<SearchResultData.SearchBrand> = ArrayList()
            get() {
                // The same list object is cleared and refilled on each read, so a reference kept
                // from an earlier read changes as well. The brands come from the outer
                // originBrandList and have their selected flag overwritten here. Example: 15
                // brands with the 4th and 12th selected give those two, then the first eight
                // unselected brands in list order.
                if (needToSortBrand) {
                    field.clear()
                    if (originBrandList != null && !originBrandList!!.isEmpty()) {
                        for (brand in originBrandList!!) {
                            // Matching is by brand number, so a selected brand need not be the
                            // same object as the one in originBrandList.
                            if (!selectedBrandList.isEmpty() && selectedBrandList.any { brand.brandNo == it.brandNo }) {
                                brand.setIsSelected(true)
                                field.add(brand)
                            }
                            if (field.size == 10) {
                                return field
                            }
                        }
                        for (brand in originBrandList!!) {
                            // Skips brands the first pass already took; if 10 or more are
                            // selected, the first pass has already returned.
                            if (!field.contains(brand)) {
                                brand.setIsSelected(false)
                                field.add(brand)
                            }
                            if (field.size == 10) {
                                return field
                            }
                        }
                    }
                }
                return field
            }

        // Shown for SG ship-to, or for the default ship-to when the system locale is SG
        fun showQuickTodayFilter(shipTo: String): Boolean {
            // Only possible when SG is a target nation, otherwise false. With SG, ship-to SG gives
            // true, "ALL" or empty defers to the system locale's country, and any other code gives
            // false.
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                if (shipTo.equals("SG", ignoreCase = true)) {
                    return true
                } else if (shipTo.equals("ALL", ignoreCase = true) || TextUtils.isEmpty(shipTo)) {
                    return "SG".equals(AppUtils.getSystemLocale().country, ignoreCase = true)
                }
            }
            return false
        }

        /**
         * Full form used by setSearchCategoryInfo. Ship-from is looked up from the explicit
         * shipFrom code in the outer lists, so those lists must already be loaded for a match.
         */
        constructor(filterDelivery: String?,
                    filterDeals: String?,
                    filterBuyerFeedback: BuyerFeedback,
                    minPrice: String?,
                    maxPrice: String?,
                    partialMatchOnOff: String,
                    keywords: List<String>,
                    shipTo: String?,
                    shipFrom: String?,
                    countryOfOrigin: String?,
                    classPropertyNameList: List<String>,
                    classPropertyNoList: List<String>,
                    brandList: List<SearchResultData.SearchBrand>?,
                    isCheckOfficialBrand: Boolean,
                    locationList: List<String>,
                    categoryCode: Array<String>,
                    categoryName: Array<String>,
                    cagategoryCodesDefault: Array<String>,
                    cagategoryNamesDefault: Array<String>) {

            // Both filter strings must be assigned before the init calls below, which derive the
            // check arrays from them.
            this.filterDelivery = filterDelivery
            this.filterDeals = filterDeals
            selectedShipFromInfo = getSelectedShipFromInfo(shipFrom)
            selectedShipToInfo = getSelectedShipToInfo(shipTo)
            this.minPrice = minPrice
            this.maxPrice = maxPrice
            this.partialMatchOnOff = partialMatchOnOff
            this.keywords = ArrayList()
            this.keywords!!.addAll(keywords as ArrayList<String>)
            this.countryOfOrigin = countryOfOrigin
            this.classPropertyNameList = ArrayList()
            this.classPropertyNameList.addAll(classPropertyNameList as ArrayList<String>)
            this.classPropertyNoList = ArrayList()
            this.classPropertyNoList.addAll(classPropertyNoList as ArrayList<String>)
            this.selectedBrandList = ArrayList()
            this.selectedBrandList.addAll(brandList as MutableList<SearchResultData.SearchBrand>)
            this.isCheckOfficialBrand = isCheckOfficialBrand
            selectedLocationList = ArrayList()
            selectedLocationList.addAll(locationList as MutableList<String>)
            initDeliveryTypeCheckArray()
            initDealsTypeCheckArray()
            this.filterBuyerFeedback = filterBuyerFeedback
            this.categoryCode = categoryCode.clone()
            this.categoryName = categoryName.clone()
            this.categoryCodesDefault = cagategoryCodesDefault.clone()
            this.categoryNamesDefault = cagategoryNamesDefault.clone()
        }


        /**
         * Form used by setSearchInfo. It sets no category arrays, so those stay at four empty
         * strings, and a null partialMatchOnOff becomes "on".
         */
        constructor(filterDelivery: String?,
                    filterDeals: String?,
                    filterBuyerFeedback: BuyerFeedback,
                    minPrice: String?,
                    maxPrice: String?,
                    partialMatchOnOff: String?,
                    keywords: List<String>,
                    shipTo: String?,
                    countryOfOrigin: String?,
                    classPropertyNameList: List<String>,
                    classPropertyNoList: List<String>,
                    brandList: List<SearchResultData.SearchBrand>?,
                    isCheckOfficialBrand: Boolean,
                    locationList: List<String>) {
            this.filterDelivery = filterDelivery
            this.filterDeals = filterDeals
            // Ship-from is the nation FilterDeliveryUtil reads out of filterDelivery, matched
            // through getSelectedNationInfo.
            selectedShipFromInfo = getSelectedNationInfo(FilterDeliveryUtil.getDeliveryNation(filterDelivery))
            selectedShipToInfo = getSelectedShipToInfo(shipTo)
            this.minPrice = minPrice
            this.maxPrice = maxPrice
            this.partialMatchOnOff = partialMatchOnOff ?: "on"
            this.keywords = ArrayList()
            this.keywords!!.addAll(keywords as ArrayList<String>)
            this.countryOfOrigin = countryOfOrigin
            this.classPropertyNameList = ArrayList()
            this.classPropertyNameList.addAll(classPropertyNameList as ArrayList<String>)
            this.classPropertyNoList = ArrayList()
            this.classPropertyNoList.addAll(classPropertyNoList as ArrayList<String>)
            this.selectedBrandList = ArrayList()
            this.selectedBrandList.addAll(brandList as MutableList<SearchResultData.SearchBrand>)
            this.isCheckOfficialBrand = isCheckOfficialBrand
            selectedLocationList = ArrayList()
            selectedLocationList.addAll(locationList as MutableList<String>)
            initDeliveryTypeCheckArray()
            initDealsTypeCheckArray()
            this.filterBuyerFeedback = filterBuyerFeedback
        }

        /**
         * Category-only form used by setCategoryInfo; every filter field keeps its default,
         * including a null filterDeals and all-false check arrays.
         */
        constructor(categoryCode: Array<String>,
                    categoryName: Array<String>,
                    cagategoryCodesDefault: Array<String>,
                    cagategoryNamesDefault: Array<String>) {
            this.categoryCode = categoryCode.clone()
            this.categoryName = categoryName.clone()
            this.categoryCodesDefault = cagategoryCodesDefault.clone()
            this.categoryNamesDefault = cagategoryNamesDefault.clone()
        }

        /**
         * Exact, case-sensitive comparison with "on", so "ON" counts as off.
         */
        fun isPartialMatchOnOff(): Boolean {
            return "on" == partialMatchOnOff
        }

        /**
         * Clears filters but leaves partial match, class properties and category arrays alone.
         * Both filter strings are set to empty before the arrays are rebuilt, so every check flag
         * ends up cleared.
         */
        fun setResetData(activityType: Int) {
            filterDelivery = ""
            filterDeals = ""

            initDeliveryTypeCheckArray()
            initDealsTypeCheckArray()

            filterBuyerFeedback = BuyerFeedback.ALL
            minPrice = ""
            maxPrice = ""
            selectedShipFromInfo = defaultShipData

            // Ship-to stays as it was when ID or MY is a target nation.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) {
                selectedShipToInfo = defaultShipData
            }

            selectedBrandList = ArrayList()
            selectedLocationList = ArrayList()
            isCheckOfficialBrand = false

            // Example: keywords [shoes, red] with activityType 0 become [shoes]; any other
            // activityType leaves the list empty.
            if (keywords != null && keywords!!.size > 0) {
                val text = keywords!![0]
                keywords!!.clear()
                if (activityType == 0) {
                    keywords!!.add(text)
                }
            }
            countryOfOrigin = ""
        }

        /**
         * True only when no filter is set. A single keyword still counts as initial, and so does a
         * ship-from or ship-to whose code is empty or "ALL".
         */
        fun isInitialSearch(): Boolean {
            //filter delivery
            if (!filterDelivery.isNullOrEmpty()) return false
            // The check arrays are tested as well as the strings, so a set flag counts as a filter
            // even when the string is empty.
            for (i in 0..4) {
                if (deliveryTypeCheckArray[i]) return false
            }

            // filter deal
            if (!filterDeals.isNullOrEmpty()) return false
            for (i in 0..2) {
                if (dealsTypeCheckArray[i]) return false
            }

            // feedback
            if (filterBuyerFeedback != BuyerFeedback.ALL) return false

            // price
            if (!minPrice.isNullOrEmpty()) return false
            if (!maxPrice.isNullOrEmpty()) return false

            // ship from, ship to
            if (selectedShipFromInfo != null && selectedShipFromInfo!!.categoryCode != "" && !selectedShipFromInfo!!.categoryCode.equals(defaultShipData.getCategoryCode(), ignoreCase = true)) return false
            // A ship-to with a null code counts as a filter, while an empty code or "ALL" counts
            // as initial.
            if (selectedShipToInfo != null) {
                if (selectedShipToInfo!!.categoryCode == null) {
                    return false
                } else if (!TextUtils.isEmpty(selectedShipToInfo!!.categoryCode)) {
                    if (!selectedShipToInfo!!.categoryCode!!.equals(defaultShipData.getCategoryCode(), ignoreCase = true)) {
                        return false
                    }
                }
            }

            // brand
            if (!selectedBrandList.isEmpty()) return false

            // location
            if (!selectedLocationList.isEmpty()) return false

            if (isCheckOfficialBrand) return false

            // One keyword is the search itself; a second one counts as a filter.
            if (keywords != null && keywords!!.size > 1) return false

            // country of origin
            return countryOfOrigin == null || countryOfOrigin!!.isEmpty()
        }

        /**
         * Clears only the current codes and names; the stored defaults and oldSelectedCode stay.
         */
        fun setCategoryReset() {
            this.categoryCode = arrayOf("", "", "", "")
            this.categoryName = arrayOf("", "", "", "")
        }

        fun addKeyword(keyword: String) {
            keywords!!.add(keyword)
        }

        /**
         * The slot comes from the code's length and first digit. "1203" goes to slot 1, "2405" to
         * slot 2, and "7" to slot 0. A longer code starting with another digit, or an empty code,
         * changes nothing, including oldSelectedCode.
         */
        fun setCategoryCode(categoryCode: String, categoryName: String) {
            if (categoryCode.length > 1) {
                if (categoryCode.startsWith("1")) {
                    oldSelectedCode = this.categoryCode[1]
                    this.categoryName[1] = categoryName
                    this.categoryCode[1] = categoryCode
                } else if (categoryCode.startsWith("2")) {
                    oldSelectedCode = this.categoryCode[2]
                    this.categoryName[2] = categoryName
                    this.categoryCode[2] = categoryCode
                } else if (categoryCode.startsWith("3")) {
                    oldSelectedCode = this.categoryCode[3]
                    this.categoryName[3] = categoryName
                    this.categoryCode[3] = categoryCode
                }
            } else if (categoryCode.length == 1) {
                oldSelectedCode = this.categoryCode[0]
                this.categoryName[0] = categoryName
                this.categoryCode[0] = categoryCode
            }
        }

        /**
         * step 0 replaces both arrays with empty ones, 1 clears slots 2 and 3, 2 clears slot 3,
         * and any other value does nothing. Example: codes [a, 1x, 2y, 3z] with step 1 become [a,
         * 1x, "", ""].
         */
        fun removeCategory(step: Int) {
            when (step) {
                0 -> {
                    categoryCode = arrayOf("", "", "", "")
                    categoryName = arrayOf("", "", "", "")
                }
                1 -> {
                    categoryCode[2] = ""
                    categoryCode[3] = ""
                    categoryName[2] = ""
                    categoryName[3] = ""
                }
                2 -> {
                    categoryCode[3] = ""
                    categoryName[3] = ""
                }
            }
        }

        /**
         * Slots 1 to 3 are read through safety, so an empty code or the literal "null" comes back
         * as an empty string.
         */
        val gdlcCode: String
            get() = safety(categoryCode[1])

        val gdmcCode: String
            get() = safety(categoryCode[2])

        val gdscCode: String
            get() = safety(categoryCode[3])

        /**
         * True only when all four slots are empty.
         */
        val isCategoryEmpty: Boolean
            get() {
                for (code in categoryCode) {
                    if (!TextUtils.isEmpty(code)) {
                        return false
                    }
                }
                return true
            }

        /**
         * Scans from slot 3 down to the first non-empty slot: [a, 1x, 2y, ""] gives 2. When all
         * slots are empty it also gives 0.
         */
        fun getLastCodeIndex(): Int {
            var i = 3
            while (i >= 0) {
                if (!TextUtils.isEmpty(categoryCode[i])) {
                    return i
                } else {
                    i--
                }
            }
            return 0
        }

        /**
         * Reads the deepest set slot, or slot 0 when the category is empty, which then yields an
         * empty string.
         */
        val lastCategoryCode: String
            get() = categoryCode[getLastCodeIndex()]

        /**
         * Maps null, empty and the literal string "null" to an empty string; anything else is
         * returned as it is.
         */
        private fun safety(str: String?): String {
            return when {
                TextUtils.isEmpty(str) -> {
                    ""
                }
                "null" == str -> {
                    ""
                }
                str != null -> {
                    str
                }
                else -> {
                    ""
                }
            }
        }

        /**
         * Starts from a fresh array so that a flag whose check no longer matches the current
         * filterDelivery is cleared.
         */
        private fun initDeliveryTypeCheckArray() {
            deliveryTypeCheckArray = booleanArrayOf(false, false, false, false, false)
            deliveryTypeCheckArray[0] = FilterDeliveryUtil.isQuickToday(filterDelivery)
            deliveryTypeCheckArray[1] = FilterDeliveryUtil.isQxDelivery(filterDelivery)
            deliveryTypeCheckArray[2] = FilterDeliveryUtil.isQprime(filterDelivery)
            deliveryTypeCheckArray[3] = FilterDeliveryUtil.isEticketOrStorePickUp(filterDelivery)
            deliveryTypeCheckArray[4] = FilterDeliveryUtil.isFree(filterDelivery)
        }

        /**
         * Same pattern for the deals string, with one flag each for time sale, daily deal and
         * group buy.
         */
        private fun initDealsTypeCheckArray() {
            dealsTypeCheckArray = booleanArrayOf(false, false, false)
            dealsTypeCheckArray[0] = FilterSpecialDealsUtil.isTimeSale(filterDeals!!)
            dealsTypeCheckArray[1] = FilterSpecialDealsUtil.isDailyDeal(filterDeals!!)
            dealsTypeCheckArray[2] = FilterSpecialDealsUtil.isGroupBuy(filterDeals!!)
        }

        /**
         * Empty when nothing is selected or the name is empty, as it is for defaultShipData.
         */
        fun getShipFromName(): String {
            return if (selectedShipFromInfo != null && !TextUtils.isEmpty(selectedShipFromInfo!!.categoryName)) {
                selectedShipFromInfo!!.categoryName!!
            } else {
                ""
            }
        }

        /**
         * For the defaultShipData placeholder this returns "ALL", not an empty string.
         */
        fun getShipFromCode(): String {
            return if (selectedShipFromInfo != null && !TextUtils.isEmpty(selectedShipFromInfo!!.categoryCode)) {
                selectedShipFromInfo!!.categoryCode!!
            } else {
                ""
            }
        }

        /**
         * Empty string when no ship-to entry is selected or its code is empty.
         */
        fun getShipToCode(): String {
            return if (selectedShipToInfo != null && !TextUtils.isEmpty(selectedShipToInfo!!.categoryCode)) {
                selectedShipToInfo!!.categoryCode!!
            } else {
                ""
            }
        }

        /**
         * Number and name are handled separately; each is added only when non-empty and not
         * already in its list, so the two lists can differ in length.
         */
        fun addClassProperty(classPropertyNo: String?, classPropertyName: String?) {
            if (classPropertyNo != null && classPropertyNo.length > 0 && !classPropertyNoList.contains(classPropertyNo))
                classPropertyNoList.add(classPropertyNo)

            if (classPropertyName != null && classPropertyName.length > 0 && !classPropertyNameList.contains(classPropertyName))
                classPropertyNameList.add(classPropertyName)
        }

        /**
         * Each value is removed only when non-empty and present, and only its first occurrence
         * goes.
         */
        fun removeClassProperty(classPropertyNo: String?, classPropertyName: String?) {
            if (classPropertyNo != null && classPropertyNo.length > 0 && classPropertyNoList.contains(classPropertyNo))
                classPropertyNoList.remove(classPropertyNo)

            if (classPropertyName != null && classPropertyName.length > 0 && classPropertyNameList.contains(classPropertyName))
                classPropertyNameList.remove(classPropertyName)
        }

        fun clearClassProperty() {
            classPropertyNameList.clear()
            classPropertyNoList.clear()
        }

        /**
         * Replaces the list rather than clearing it, so a list obtained earlier keeps its items.
         */
        fun resetSelectedBrandList() {
            selectedBrandList = ArrayList()
        }
    }
}
