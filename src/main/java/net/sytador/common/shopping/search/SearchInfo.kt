/*
 * Holds the full state of one product search: keywords, four-level category codes and names, and
 * the delivery, deal, feedback, brand, location, price, property, origin and ship-to/ship-from
 * filters. It also turns that state into request values such as the pipe-joined filter string,
 * category step values and restore URIs. Screens build an instance through a constructor or a
 * Parcel, change it through setters, toggles and the keyword and category helpers, then read
 * derived strings and the isFilterApplied-style checks to decide whether a search counts as
 * refined. The current category arrays and keyword list are edited in place, while the *Default
 * arrays and the price defaults are snapshots that the change checks compare against. Parceling
 * writes and reads the fields in one fixed order, so both sides must change together.
 */
package net.sytador.common.shopping.search

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.SearchExtendOption
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.search.activity.SearchCategoryActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.FilterDeliveryUtil
import net.sytador.common.utils.FilterSpecialDealsUtil
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.qlibrary.utils.UriHelper

class SearchInfo : Parcelable {
    //sType 검색 기준 (RE: 재검색, GC: 대카테고리, LC: 소카테고리, MC: 중카테고리, SC: 상품카테고리)
    var searchType: String? = null

    //검색 키워드
    var searchInput: String? = ""

    //배송 필터
    var filterDelivery: String? = null
        get() = field ?: ""
        set(filterDelivery) {
            field = filterDelivery
            // The setter always derives shipFromNationCode again from the new string. Any
            // assignment to filterDelivery, including those in the Parcel and copy constructors
            // and in the change* toggles, therefore replaces a ship-from code set earlier.
            shipFromNationCode = FilterDeliveryUtil.getDeliveryNation(filterDelivery)
        }

    //Deals 필터
    var filterDeals: String? = null
        get() = field ?: ""

    //구매자피드백 필터
    var filterBuyerFeedback: SearchFilterData.BuyerFeedback = SearchFilterData.BuyerFeedback.ALL

    //최소금액 필터
    var minPrice: String? = null
        get() = field ?: ""
        /**
         * Outside the class, minPrice changes only through setMinMaxPrice. The getter reports null
         * as an empty string, which appliedPrice treats as no limit.
         */
        private set

    //최대금액 필터
    var maxPrice: String? = null
        get() = field ?: ""
        private set

    //기본 조건 적용 여부
    private var hasDefaultCondition = false

    //첫 검색 여부
    var isInitialSearch = false

    //Location필터 모두 선택 여부
    var selectedAllLocation = false

    //기본 최소금액
    private var minPriceDefault = ""

    //기본 최대금액
    private var maxPriceDefault = ""

    //브랜드 필터
    var selectedBrandList: MutableList<SearchResultData.SearchBrand>? = ArrayList()

    //location 필터
    var selectedLocationList: MutableList<String> = ArrayList()

    //crossFlag
    var partialMatchOnOff: String? = "on"

    /**
     * Always reads as "ALL": the field is fixed and safety leaves "ALL" unchanged. isShipToChanged
     * and isShipToChangedCheck compare shipTo against it.
     */
    val shipToDefault: String = "ALL"
        get() = safety(field) ?: "ALL"

    /**
     * An "ALL" value in any letter case, an empty string and the literal "null" all read back as
     * an empty string, so callers never see the all-origins marker.
     */
    var countryOfOrigin: String? = ""
        get() = if ("ALL".equals(safety(field), ignoreCase = true)) {
            ""
        } else {
            safety(field) ?: ""
        }

    /**
     * Display name of the ship-from nation. It is parceled, whereas shipFromNationCode is not and
     * is rebuilt by the filterDelivery setter on restore.
     */
    var shipFromNation: String = ""

    /**
     * Derived from filterDelivery by its setter and overwritten directly by setFilterSearchInfo.
     * filterDeliveryWithoutNation strips it from the delivery string, and isShipFromChanged
     * compares it.
     */
    var shipFromNationCode: String? = ""

    /**
     * A null or empty value reads as "N". A value of "Y" makes the getResearchYn methods answer
     * "Y" even when ship-to or ship-from changed.
     */
    var resortYn: String? = "N"
        get() = if (!TextUtils.isEmpty(field)) {
            field
        } else {
            "N"
        }

    /**
     * Set only through setItemViewType and passed into FilterViewStateData. It is not parceled or
     * copied, so a restored or copied instance shows oneList.
     */
    private var listType = Searches.ListType.oneList

    //카테고리 코드
    var categoryCode: Array<String> = arrayOf("", "", "", "")
        /**
         * Index 0 holds the one-character group code, and indexes 1 to 3 hold the deeper levels
         * chosen by the leading digit in setCategoryCode. Many getters read indexes 0 to 3
         * directly, so arrays given to the constructors need four entries.
         */
        private set

    //기본 카테고리 코드
    var categoryCodesDefault: Array<String> = arrayOf("", "", "", "")
        /**
         * Snapshot compared by isCategoryChanged and originCategoryType. Every assignment stores a
         * clone, so later edits to categoryCode never reach it.
         */
        private set

    //기본 카테고리 설정정보 코드
    var categoryCodesDefaultOption: Array<String> = arrayOf("", "", "", "")
        /**
         * Filled only by setDefaultInfo after default categories are applied; it is neither
         * parceled nor copied.
         */
        private set

    //카테고리명
    var categoryName: Array<String> = arrayOf("", "", "", "")
        private set

    //기본 카테고리명
    var categoryNameDefault: Array<String> = arrayOf("", "", "", "")
        private set

    //기본 카테고리 설정정보 명
    var categoryNameDefaultOption: Array<String> = arrayOf("", "", "", "")
        private set

    // refine search key word list
    var keywordsList: MutableList<String> = ArrayList()
        /**
         * Index 0 is the main search keyword and later entries are refine keywords. removeKeyword,
         * reSearchKeyword and isPartialSearch rely on those positions, and index 0 may be blanked
         * to "" rather than removed.
         */
        private set

    // property List
    var classPropertyNameList: MutableList<String> = ArrayList()
        /**
         * Kept parallel to classPropertyNoList: removeClassProperty(propertyNo) deletes the same
         * index from both lists.
         */
        private set
    var classPropertyNoList: MutableList<String> = ArrayList()
        private set

    // 원래 카테고리 명
    var originalCategoryName: String? = ""

    /**
     * Set to a step code together with currentCategoryValue whenever a category level is set or
     * removed; the pair is parceled and copied.
     */
    var currentCategoryStep: String? = null
    var currentCategoryValue: String? = null

    /**
     * Read through safety, so an empty or "null" value comes back as an empty string.
     */
    var globalYN: String? = null
        get() = safety(field)

    /**
     * Null reads as empty. The ship-to checks treat empty and "ALL" as no ship-to filter.
     */
    var shipTo: String? = null
        get() = safety(field) ?: ""

    var imageUrl: String? = null

    /**
     * An empty value reads as "rank_point", so the getter never returns null or empty.
     */
    var sortType: String? = null
        get() = if (!TextUtils.isEmpty(field)) {
            field
        } else {
            "rank_point"
        }

    var imagePV: String? = null

    /**
     * Adds OFB to searchFilter and counts as an applied filter in every isFilterApplied variant.
     */
    var isCheckOfficialBrand = false

    constructor()

    /**
     * Reads the values in exactly the order writeToParcel writes them, so adding or moving a field
     * on one side shifts every later read. filterDelivery goes through its setter here, which also
     * restores shipFromNationCode, and the feedback string is mapped back by setBuyerFeedback.
     */
    constructor(parcel: Parcel) {
        searchType = parcel.readString()
        searchInput = parcel.readString()
        filterDelivery = parcel.readString()
        filterDeals = parcel.readString()
        setBuyerFeedback(parcel.readString())
        minPrice = parcel.readString()
        maxPrice = parcel.readString()
        partialMatchOnOff = parcel.readString()
        // readStringArray fills the existing four-entry array, so the written array must have the
        // same length.
        parcel.readStringArray(categoryCode)
        parcel.readStringArray(categoryName)
        originalCategoryName = parcel.readString()
        currentCategoryStep = parcel.readString()
        currentCategoryValue = parcel.readString()
        globalYN = parcel.readString()
        shipFromNation = parcel.readString() ?: ""
        shipTo = parcel.readString()
        countryOfOrigin = parcel.readString()
        imageUrl = parcel.readString()
        parcel.readStringList(keywordsList)
        sortType = parcel.readString()
        imagePV = parcel.readString()
        resortYn = parcel.readString()
        // Cloning first gives the default arrays four entries to read into. The values read next
        // replace the cloned ones.
        categoryCodesDefault = categoryCode.clone()
        categoryNameDefault = categoryName.clone()
        parcel.readStringArray(categoryCodesDefault)
        parcel.readStringArray(categoryNameDefault)
        parcel.readStringList(classPropertyNameList)
        parcel.readStringList(classPropertyNoList)
        // writeToParcel writes countryOfOrigin twice, so it is read twice to keep the order; the
        // second read is the one kept.
        countryOfOrigin = parcel.readString()
        // Anything other than "Y", null included, restores as false.
        isCheckOfficialBrand = "Y" == parcel.readString()
    }

    /**
     * Starts at group level only; the default arrays hold the same single group entry.
     */
    constructor(groupCode: String, groupTitle: String) {
        categoryCode = arrayOf(groupCode, "", "", "")
        categoryName = arrayOf(groupTitle, "", "", "")
        categoryCodesDefault = categoryCode.clone()
        categoryNameDefault = categoryName.clone()
        originalCategoryName = ""
    }

    /**
     * The name goes to level 1, while the name at level 0 stays empty.
     */
    constructor(groupCd: String, gdlcCd: String, name: String) {
        categoryCode = arrayOf(groupCd, gdlcCd, "", "")
        categoryCodesDefault = categoryCode.clone()
        categoryName = arrayOf("", name, "", "")
        categoryNameDefault = categoryName.clone()
        originalCategoryName = ""
    }

    /**
     * The current category arrays are the caller's own objects, whereas the defaults are clones.
     * Later setCategoryCode calls therefore change the caller's arrays but not the defaults. The
     * price defaults stay empty, so any price given here counts in appliedPrice.
     */
    constructor(searchType: String?, searchInput: String?, filterDelivery: String?, filterDeals: String?,
                filterBuyerFeedback: SearchFilterData.BuyerFeedback, minPrice: String?, maxPrice: String?,
                partialMatchOnOff: String?, categoryCode: Array<String>, categoryName: Array<String>, globalYN: String?,
                shipTo: String?, countryOfOrigin: String?, imageUrl: String?, keywords: List<String>, sortType: String?,
                resortYn: String?) {
        this.searchType = searchType
        this.searchInput = searchInput
        this.filterDelivery = filterDelivery
        this.filterDeals = filterDeals
        this.filterBuyerFeedback = filterBuyerFeedback
        this.minPrice = minPrice
        this.maxPrice = maxPrice
        this.partialMatchOnOff = partialMatchOnOff
        this.categoryCode = categoryCode
        categoryCodesDefault = categoryCode.clone()
        this.categoryName = categoryName
        categoryNameDefault = categoryName.clone()
        this.globalYN = globalYN
        this.shipTo = shipTo
        this.countryOfOrigin = countryOfOrigin
        this.imageUrl = imageUrl
        keywordsList.clear()
        keywordsList.addAll(keywords)
        this.sortType = sortType
        this.resortYn = resortYn
    }

    /**
     * Copies the query fields, category snapshots and property lists into new collections. Brand
     * and location selections, price defaults, hasDefaultCondition, isInitialSearch,
     * selectedAllLocation, isCheckOfficialBrand, listType, the default-option arrays and
     * shipFromNation keep their initial values.
     */
    constructor(search: SearchInfo) {
        searchType = search.searchType
        searchInput = search.searchInput
        filterDelivery = search.filterDelivery
        filterDeals = search.filterDeals
        filterBuyerFeedback = search.filterBuyerFeedback
        // search.minPrice returns "" for null, so the copy holds "" where the source held null.
        minPrice = search.minPrice
        maxPrice = search.maxPrice
        partialMatchOnOff = search.partialMatchOnOff
        categoryCode = search.categoryCode.clone()
        categoryName = search.categoryName.clone()
        originalCategoryName = search.originalCategoryName
        currentCategoryStep = search.currentCategoryStep
        currentCategoryValue = search.currentCategoryValue
        globalYN = search.globalYN
        shipTo = search.shipTo
        countryOfOrigin = search.countryOfOrigin
        imageUrl = search.imageUrl
        keywordsList = ArrayList(search.getKeywords())
        sortType = search.sortType
        imagePV = search.imagePV
        resortYn = search.resortYn
        categoryCodesDefault = search.categoryCodesDefault.clone()
        categoryNameDefault = search.categoryNameDefault.clone()
        classPropertyNameList = ArrayList(search.classPropertyNameList)
        classPropertyNoList = ArrayList(search.classPropertyNoList)
    }

    /**
     * A null argument leaves that set as four empty entries. The default arrays are separate
     * clones of the same input.
     */
    constructor(categoryCodes: Array<String>?, categoryNames: Array<String>?) {
        categoryCode = categoryCodes?.clone() ?: arrayOf("", "", "", "")
        categoryName = categoryNames?.clone() ?: arrayOf("", "", "", "")
        categoryCodesDefault = categoryCodes?.clone() ?: arrayOf("", "", "", "")
        categoryNameDefault = categoryNames?.clone() ?: arrayOf("", "", "", "")
    }

    constructor(categoryCodes: Array<String>?, categoryNames: Array<String>?, keyword: String?) {
        categoryCode = categoryCodes?.clone() ?: arrayOf("", "", "", "")
        categoryName = categoryNames?.clone() ?: arrayOf("", "", "", "")
        // The keyword becomes both the raw input and the first keyword entry. A null keyword
        // leaves the list empty.
        searchInput = keyword
        keywordsList = ArrayList()
        if (keyword != null) {
            keywordsList.add(keyword)
        }
        categoryCodesDefault = categoryCodes?.clone() ?: arrayOf("", "", "", "")
        categoryNameDefault = categoryNames?.clone() ?: arrayOf("", "", "", "")
    }

    /**
     * Removes every occurrence of shipFromNationCode from the delivery string, so the nation part
     * is left out of the delivery comparison in the WithoutShipTo checks. An empty filterDelivery
     * yields "".
     */
    val filterDeliveryWithoutNation: String
        get() = if (!TextUtils.isEmpty(filterDelivery)) {
            filterDelivery!!.replace(shipFromNationCode!!, "")
        } else ""

    /**
     * 새로 검색시 등록된 keyword list
     */
    fun getKeywords(): List<String> {
        // Returns the live list, not a copy; the copy constructor wraps it in a new ArrayList.
        return keywordsList
    }

    fun getKeyword(): String {
        // Trims leading and trailing characters up to the space code, which removes whitespace and
        // control characters. Null or empty input gives "".
        return if (!TextUtils.isEmpty(searchInput)) searchInput!!.trim { it <= ' ' } else ""
    }

    val keywordsNotEmpty: String
        get() {
            // Joins the non-empty keywords, but the separator follows list position: ["shoes", "",
            // "red"] gives "shoes red", while a blank last entry leaves a trailing space, as
            // ["shoes", "red", ""] gives "shoes red ".
            var searchKeyword = ""
            for (index in keywordsList.indices) {
                if (keywordsList[index].length > 0) {
                    searchKeyword = if (index != keywordsList.size - 1) searchKeyword + keywordsList[index] + " "
                    else searchKeyword + keywordsList[index]
                }
            }
            return searchKeyword
        }

    fun getkeywordIncludeBrand(): String {
        // brandNameForSearch brings its own leading space when a keyword exists: keyword "bag"
        // with brands X and Y gives "bag X Y".
        return getKeyword() + brandNameForSearch
    }

    val reSearchKeyword: String
        get() {
            // Skips index 0, the main keyword, and joins the refine keywords: ["shoes", "red",
            // "big"] gives "red big". With one entry or none the result is empty.
            var refineKeyword = ""
            if (keywordsList.size > 1) {
                for (index in 1 until keywordsList.size) {
                    refineKeyword = refineKeyword + keywordsList[index] + " "
                }
            }
            return refineKeyword.trim { it <= ' ' }
        }

    val searchFilter: String
        get() {
            // Builds pipe-separated codes in a fixed order: delivery flags, official brand, deal
            // flags, then always buyer feedback and the partial-match part. With QX and free
            // delivery on, time sale and group buy on, partial match "on" and no initial search,
            // the result is "QXD|FDY|TD GB|REC_<rate>|PMO", where <rate> is the feedback enum's
            // rate. With no filters it is still "REC_<rate>|PMO".
            val searchFilter = StringBuilder()
            if (FilterDeliveryUtil.isQxDelivery(filterDelivery)) {
                searchFilter.append("QXD")
            }
            val isFreeFilter = FilterDeliveryUtil.isFree(filterDelivery)

            if (isFreeFilter) {
                // Each later code gets a pipe only when the builder already has content, so the
                // string never starts with a separator.
                if (searchFilter.isNotEmpty()) {
                    searchFilter.append("|")
                }
                searchFilter.append("FDY")
            }
            if (FilterDeliveryUtil.isEticketOrStorePickUp(filterDelivery)) {
                if (searchFilter.isNotEmpty()) {
                    searchFilter.append("|")
                }
                searchFilter.append("ESP")
            }
            if (FilterDeliveryUtil.isQprime(filterDelivery)) {
                if (searchFilter.isNotEmpty()) {
                    searchFilter.append("|")
                }
                searchFilter.append("QPD")
            }
            if (FilterDeliveryUtil.isQuickToday(filterDelivery)) {
                if (searchFilter.isNotEmpty()) {
                    searchFilter.append("|")
                }
                searchFilter.append("QTD")
            }

            // Official Brand
            if (isCheckOfficialBrand) {
                if (searchFilter.isNotEmpty()) {
                    searchFilter.append("|")
                }
                searchFilter.append("OFB")
            }

            // TD, PD, GB
            if (!TextUtils.isEmpty(filterDeals)) {
                val isTimeSale = FilterSpecialDealsUtil.isTimeSale(filterDeals!!)
                val isProductDeal = FilterSpecialDealsUtil.isDailyDeal(filterDeals!!)
                val isGroupBuy = FilterSpecialDealsUtil.isGroupBuy(filterDeals!!)
                // The deal codes form one segment: a single pipe goes before it, and spaces
                // separate the codes inside it, as in "TD PD".
                if (isTimeSale || isProductDeal || isGroupBuy) {
                    if (searchFilter.isNotEmpty()) {
                        searchFilter.append("|")
                    }
                    if (isTimeSale) {
                        searchFilter.append("TD")
                    }
                    if (isProductDeal) {
                        if (isTimeSale) {
                            searchFilter.append(" ")
                        }
                        searchFilter.append("PD")
                    }
                    if (isGroupBuy) {
                        if (isTimeSale || isProductDeal) {
                            searchFilter.append(" ")
                        }
                        searchFilter.append("GB")
                    }
                }
            }

            // Buyer Feedback
            if (searchFilter.isNotEmpty()) {
                searchFilter.append("|")
            }
            searchFilter.append("REC_" + filterBuyerFeedback.rate)

            // crossFlag
            if (searchFilter.isNotEmpty()) {
                searchFilter.append("|")
            }
            searchFilter.append(partialMatchFilter)

            return searchFilter.toString()
        }

    private val partialMatchFilter: String
        get() {
            // Any value other than "on" in any letter case, null included, yields PMF. An initial
            // search appends "|IFS", giving for example "PMO|IFS".
            val partialMatch = StringBuilder()
            if ("on".equals(partialMatchOnOff, ignoreCase = true)) {
                partialMatch.append("PMO")
            } else {
                partialMatch.append("PMF")
            }
            if (isInitialSearch) {
                partialMatch.append("|")
                partialMatch.append("IFS")
            }
            return partialMatch.toString()
        }

    /**
     * Case-sensitive, unlike partialMatchFilter: "ON" produces PMO there but false here.
     */
    val isPartialMatchOnOff: Boolean
        get() = "on" == partialMatchOnOff

    val brandNoListString: String
        get() {
            // Joins brand numbers with spaces, so brands numbered 11 and 12 give "11 12". The
            // separator check uses indexOf against the last position, and a null or empty list
            // gives "".
            val brandList = selectedBrandList
            if (brandList != null && brandList.isNotEmpty()) {
                val brandNoList = StringBuilder()
                for (brandItem in brandList) {
                    brandNoList.append(brandItem.brandNo)
                    if (brandList.indexOf(brandItem) != brandList.size - 1) {
                        brandNoList.append(" ")
                    }
                }
                return brandNoList.toString()
            }
            return ""
        }

    val brandNameForSearch: String
        get() {
            // Starts with a space when a keyword exists, so it can be appended to that keyword.
            // Null entries and brands without a name are skipped. Keyword "bag" with brands X and
            // Y gives " X Y"; with no keyword it gives "X Y".
            val brandList = selectedBrandList
            if (brandList != null && brandList.isNotEmpty()) {
                val brandName = StringBuilder()
                if (!TextUtils.isEmpty(getKeyword())) {
                    brandName.append(" ")
                }
                for (brandItem in brandList) {
                    if (brandItem != null && !TextUtils.isEmpty(brandItem.brandName)) {
                        brandName.append(brandItem.brandName)
                        if (brandList.indexOf(brandItem) != brandList.size - 1) {
                            brandName.append(" ")
                        }
                    }
                }
                return brandName.toString()
            }
            return ""
        }

    val classPropertyNoToString: String
        get() {
            // Joins property numbers with "+": ["10", "20"] gives "10+20", and an empty list gives
            // "".
            var classPropToString = ""
            if (classPropertyNoList.size > 0) {
                for (i in classPropertyNoList.indices) {
                    classPropToString = classPropToString + if (i == 0) classPropertyNoList[i] else "+" + classPropertyNoList[i]
                }
            }
            return classPropToString
        }

    val locationToString: String
        get() {
            // Joins location entries with "|": ["A", "B"] gives "A|B", and an empty list gives "".
            var locationNoListToString = ""
            for (i in selectedLocationList.indices) {
                locationNoListToString = locationNoListToString + if (i != selectedLocationList.size - 1) selectedLocationList[i] + "|" else selectedLocationList[i]
            }
            return locationNoListToString
        }

    /**
     * Picks the level from the code's shape. A one-character code, even "1", is the group at index
     * 0 (GC). Longer codes starting with 1, 2 or 3 go to index 1, 2 or 3 (LC, MC, SC). Only that
     * level is written, so deeper levels set earlier remain. A longer code with any other leading
     * character, or an empty code, changes nothing. Example: "200123" sets index 2, searchType
     * "MC" and step "583".
     */
    fun setCategoryCode(code: String, name: String) {
        if (code.length > 1) {
            // 소카인 경우
            if (code.startsWith("1")) {
                categoryName[1] = name
                categoryCode[1] = code
                searchType = "LC"
                currentCategoryStep = "582"
                currentCategoryValue = code
            } else if (code.startsWith("2")) {
                // 중카
                categoryName[2] = name
                categoryCode[2] = code
                searchType = "MC"
                currentCategoryStep = "583"
                currentCategoryValue = code
            } else if (code.startsWith("3")) {
                // 상품카
                categoryName[3] = name
                categoryCode[3] = code
                searchType = "SC"
                currentCategoryStep = "584"
                currentCategoryValue = code
            }
        } else if (code.length == 1) {
            categoryName[0] = name
            categoryCode[0] = code
            searchType = "GC"
            currentCategoryStep = "581"
            currentCategoryValue = code
        }
    }

    // 가장 하위 카테고리부터 한 단계씩 제거한다.
    fun removeCategoryCode(filterType: Int) {
        // Clears only the deepest filled level among 3, 2 and 1, and points the step back at the
        // level above. Level 1 is cleared only when filterType is 0, and then the step value
        // becomes the search input. The group level is never cleared. Example: codes [G, L, M, ""]
        // lose M, and the value becomes L.
        if (!TextUtils.isEmpty(categoryCode[3])) {
            categoryCode[3] = ""
            categoryName[3] = ""
            currentCategoryStep = "583"
            currentCategoryValue = categoryCode[2]
        } else if (!TextUtils.isEmpty(categoryCode[2])) {
            categoryCode[2] = ""
            categoryName[2] = ""
            currentCategoryStep = "582"
            currentCategoryValue = categoryCode[1]
        } else if (!TextUtils.isEmpty(categoryCode[1]) && filterType == 0) {
            categoryCode[1] = ""
            categoryName[1] = ""
            currentCategoryStep = "585"
            currentCategoryValue = searchInput
        }
    }

    // 선택된 카테고리의 하위 카테고리 값을 제거한다.
    fun removeCategoryCode(code: String) {
        // Keeps the given level and clears everything below it: a level-1 code empties levels 2
        // and 3, and a level-2 code empties level 3. The code goes only into currentCategoryValue,
        // not into the array; one-character codes and other prefixes change nothing.
        if (code.length > 1) {
            // 소카인 경우
            if (code.startsWith("1")) {
                categoryCode[2] = ""
                categoryName[2] = ""
                categoryCode[3] = ""
                categoryName[3] = ""
                searchType = "LC"
                currentCategoryStep = "582"
                currentCategoryValue = code
            } else if (code.startsWith("2")) {
                // 중카
                categoryCode[3] = ""
                categoryName[3] = ""
                searchType = "MC"
                currentCategoryStep = "583"
                currentCategoryValue = code
            }
        }
    }

    /**
     * 카테고리 코드 초기화
     */
    fun resetCategoryCode() {
        // Replaces the current arrays with new empty ones. The default snapshots and the step
        // fields stay as they were.
        categoryCode = arrayOf("", "", "", "")
        categoryName = arrayOf("", "", "", "")
    }

    val isCategoryEmpty: Boolean
        get() {
            // Checks all entries including the group level, so a group code alone makes the result
            // false.
            for (code in categoryCode) {
                if (!TextUtils.isEmpty(code)) return false
            }
            return true
        }

    //classProperty 정보 list에 추가
    fun addClassProperty(no: String?, name: String?) {
        // The number and the name are checked for duplicates separately, so a repeated number with
        // a new name adds only the name.
        if (no != null && no.length > 0 && !classPropertyNoList.contains(no)) {
            classPropertyNoList.add(no)
        }
        if (name != null && name.length > 0 && !classPropertyNameList.contains(name)) {
            classPropertyNameList.add(name)
        }
    }

    //classProperty 정보 list에서 삭제
    fun removeClassProperty(name: String?, no: String?) {
        // Removes each value by equality in its own list, independent of position.
        if (no != null && no.length > 0 && classPropertyNoList.contains(no)) {
            classPropertyNoList.remove(no)
        }
        if (name != null && name.length > 0 && classPropertyNameList.contains(name)) {
            classPropertyNameList.remove(name)
        }
    }

    /**
     * PropertyNameList와 PropertyNoList는 쌍으로 설정되어야 하기때문에 같은 위치의 값을 함께 삭제한다.
     */
    fun removeClassProperty(propertyNo: String?) {
        // Finds the number and removes the same index from both lists, which relies on both lists
        // being in the same order. A number that isn't found leaves both lists unchanged.
        if (classPropertyNoList.size > 0) {
            val idx = classPropertyNoList.indexOf(propertyNo)
            if (idx != -1) {
                classPropertyNameList.removeAt(idx)
                classPropertyNoList.removeAt(idx)
            }
        }
    }

    fun removeLocationProperty(propertyNo: String?) {
        // Removes only the first matching entry; null or unknown values do nothing.
        if (propertyNo != null && selectedLocationList.size > 0) {
            val idx = selectedLocationList.indexOf(propertyNo)
            if (idx != -1) {
                selectedLocationList.removeAt(idx)
            }
        }
    }

    /**
     * The values become the current limits, which appliedPrice compares with minPriceDefault and
     * maxPriceDefault.
     */
    fun setMinMaxPrice(minPrice: String?, maxPrice: String?) {
        this.minPrice = minPrice
        this.maxPrice = maxPrice
    }

    //searchInput 전체를 바꾸지 않고 refine keyword 를 추가한다.
    fun setRefineKeyword(keyword: String) {
        // Appends to both searchInput and keywordsList so the two stay aligned: "shoes" plus "red"
        // gives searchInput "shoes red" and adds "red" to the list. An empty keyword changes
        // nothing.
        if (!TextUtils.isEmpty(keyword)) {
            searchInput = "$searchInput $keyword"
            keywordsList.add(keyword)
        }
    }

    /**
     * With filterType 1, removing the main keyword blanks index 0 instead of deleting it, so the
     * refine keywords keep their positions. Otherwise the list is rebuilt: filterType 0 keeps
     * index 0 unconditionally and drops every later entry equal to the keyword, while other types
     * drop matches from the whole list. Example: ["shoes", "red", "big"] with "red" and type 0
     * gives ["shoes", "big"] and searchInput "shoes big". Every path sets searchType "RE".
     */
    fun removeKeyword(keyword: String, filterType: Int) {
        if (keywordsList.size > 0) {
            if (filterType == 1 && keyword == keywordsList[0]) {
                keywordsList[0] = ""
                searchType = "RE"
                searchInput = historyKeyword
                return
            }
            val keywordsArray = ArrayList<String>()
            if (filterType == 0) {
                keywordsArray.add(keywordsList[0])
            }
            for (i in keywordsArray.size until keywordsList.size) {
                val key = keywordsList[i]
                if (keyword != key) keywordsArray.add(key)
            }
            // Replaces the list object, so a list obtained earlier from getKeywords no longer sees
            // changes.
            keywordsList = keywordsArray
        }
        searchType = "RE"
        searchInput = historyKeyword
    }

    private val historyKeyword: String
        get() {
            // Joins every entry with spaces and trims, so a blanked first entry disappears: ["",
            // "red"] gives "red".
            var keyword = ""
            for (word in keywordsList) {
                keyword = keyword + word + " "
            }
            return keyword.trim { it <= ' ' }
        }

    //refine filter keyword 설정
    fun setRefineFilterKeyword(keywords: List<String>?) {
        // Replaces the keyword list and rebuilds searchInput from it; a null list empties both.
        searchType = "RE"
        keywordsList.clear()
        keywords?.let {
            keywordsList.addAll(it)
        }
        searchInput = searchInputKeyword
    }

    // searchInput 을 keyword list 로 다시 구성한다.
    private val searchInputKeyword: String
        get() {
            // Reading this getter writes searchInput as a side effect. ["shoes", "red"] builds "
            // shoes red" and returns "shoes red", which setRefineFilterKeyword then stores again.
            searchInput = ""
            if (keywordsList.size > 0) {
                for (word in keywordsList) {
                    searchInput = "$searchInput $word"
                }
            }
            return searchInput!!.trim { it <= ' ' }
        }

    fun initShipTo(context: Context?) {
        // The first ship-to nation from AppUtils is stored, and the getter reads it back through
        // safety.
        shipTo = AppUtils.getFirstShipToNation(context)
    }

    fun setHasDefaultCondition(hasDefaultCondition: Boolean) {
        this.hasDefaultCondition = hasDefaultCondition
    }

    fun hasDefaultCondition(): Boolean {
        return hasDefaultCondition
    }

    /**
     * 기본 검색으로 넘겨야할 검색 조건이 있는지 확인
     *
     * @return N, Y
     */
    fun getResearchYnKeyword(): String {
        // Returns "Y" when isFilterApplied(0) holds, the category differs from its default, a
        // second keyword passes isRefineSearch, resortYn is exactly "Y", or a default condition is
        // set. isRefineSearch is true for any non-empty keyword, so a non-empty second keyword
        // alone is enough. && binds tighter than ||, so the size check guards the index.
        return if (isFilterApplied(0)
                || isCategoryChanged
                || keywordsList.size > 1 && isRefineSearch(keywordsList[1])
                || "Y" == resortYn
                || hasDefaultCondition) "Y" else "N"
    }

    /**
     * When ship-to or ship-from differs from the given values, only resortYn "Y" gives "Y".
     * Otherwise the answer follows the filter checks that leave out ship-to. Each "N" also resets
     * partialMatchOnOff to "on", so calling this method changes state.
     */
    fun getResearchYnKeyword(shipTo: String, sortType: String?, shipFrom: String): String {
        return if (isShipToChanged(shipTo) || isShipFromChanged(shipFrom)) {
            if ("Y" == resortYn) {
                "Y"
            } else {
                partialMatchOnOff = "on"
                "N"
            }
        } else {
            if (isFilterAppliedWithoutShipTo(0) || isCategoryChanged
                    || keywordsList.size > 1 && isRefineSearch(keywordsList[1])
                    || "Y".equals(resortYn, ignoreCase = true) || hasDefaultCondition) "Y" else {
                partialMatchOnOff = "on"
                "N"
            }
        }
    }

    /**
     * Uses the same ship-to and ship-from gate as the keyword version. Otherwise "N" needs the
     * given sortType to be "1" and no refine condition for searchInput; since any non-empty input
     * passes isRefineSearch, that also means an empty input. That "N" also resets
     * partialMatchOnOff.
     */
    fun getResearchYnCategory(shipTo: String, sortType: String?, shipFrom: String): String {
        return if (isShipToChanged(shipTo) || isShipFromChanged(shipFrom)) {
            if ("Y" == resortYn) {
                "Y"
            } else {
                partialMatchOnOff = "on"
                "N"
            }
        } else {
            if (!isRefineSearch(searchInput) && "1" == sortType) {
                partialMatchOnOff = "on"
                "N"
            } else {
                "Y"
            }
        }
    }

    /**
     * Uses the stored sortType, whose getter falls back to "rank_point", and has no side effect.
     */
    fun getResearchYnCategory(): String {
        return if (!isRefineSearch(searchInput) && "1" == sortType) "N" else "Y"
    }

    val originCategoryType: String
        get() {
            // Scans the default levels from 3 down to 0 for the deepest non-empty one: level 2 or
            // 3 gives "GDMC", level 1 gives "GDLC", and level 0 or none gives "". Example:
            // defaults [G, L, "", ""] give "GDLC". Arrays of three or fewer entries give "".
            var index = 0
            if (categoryCodesDefault.size > 3) {
                for (i in 3 downTo 0) {
                    if (!TextUtils.isEmpty(categoryCodesDefault[i])) {
                        index = i
                        break
                    }
                }
            }
            return if (index == 2 || index == 3) {
                "GDMC"
            } else if (index == 1) {
                "GDLC"
            } else {
                ""
            }
        }

    /**
     * Stores clones, so later edits to the passed arrays or to categoryCode don't move the
     * snapshot.
     */
    fun setCategoryCodesDefault(categoryCode: Array<String>, categoryName: Array<String>) {
        categoryCodesDefault = categoryCode.clone()
        categoryNameDefault = categoryName.clone()
    }

    /**
     * 현재 검색조건 정보를 uri 로 만들어 복원한다.
     *
     * @param header
     * 요청 프로토콜 정보
     */
    fun getSearchRestoreData(header: String): SearchInfo {
        // Round-trips through a URI: getUri(header) encodes only the fields chosen for that
        // header, and AppUtils builds a new SearchInfo from that string.
        return AppUtils.getSearchRestoreData(getUri(header))
    }

    /**
     * 검색 조건이 지정되어 있는지 확인한다.
     */
    fun isRefineSearch(keyword: String?): Boolean {
        // True when any of these is present: a non-default delivery or deal filter, either price
        // limit, a named brand, or a non-empty keyword argument. Buyer feedback, location,
        // properties and ship-to are not checked, and passing searchInput makes any typed search
        // count.
        return (!TextUtils.isEmpty(filterDelivery)
                && FilterDeliveryUtil.getDefaultFilterDelivery() != filterDelivery // 배송 필터 사용 시
                || !TextUtils.isEmpty(filterDeals) && FilterSpecialDealsUtil.getDefaultFilterDeals() != filterDeals // special deals 사용 시
                || !TextUtils.isEmpty(maxPrice) || !TextUtils.isEmpty(minPrice) // 가격 제한이 있는 경우
                || !TextUtils.isEmpty(brandNameForSearch) // 브랜드가 선택된 경우
                || !TextUtils.isEmpty(keyword))
    }

    fun isPartialSearch(context: Context?): Boolean {
        // The keyword argument is the second keyword, the first refine keyword. For CN, HK, US and
        // QB services, a ship-to other than empty or "ALL" also counts.
        val isRefineSearch = isRefineSearch(if (keywordsList.size > 1) keywordsList[1] else "")
        val serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context)
        return if (serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.HK
                || serviceNationType == ServiceNationType.US || serviceNationType == ServiceNationType.QB) {
            val isShipToFilter = !TextUtils.isEmpty(shipTo) && !"ALL".equals(shipTo, ignoreCase = true)
            isRefineSearch || isShipToFilter
        } else isRefineSearch
    }

    fun setDefaultInfo(context: Context?, minPrice: String, maxPrice: String,
                       defaultCategoryList: List<SearchExtendOption.CategoryValue>?) {
        var mMinPrice = minPrice
        var mMaxPrice = maxPrice
        // Price defaults apply only while neither limit is set, so they never replace prices
        // already chosen. A value of "0" means no limit and becomes empty. For US, SG and QB
        // targets, both values go through PriceUtils.getExchangePrice.
        if (TextUtils.isEmpty(this.minPrice) && TextUtils.isEmpty(this.maxPrice)) {
            if ("0" == mMinPrice) {
                mMinPrice = ""
            }
            if ("0" == mMaxPrice) {
                mMaxPrice = ""
            }
            if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
                mMinPrice = PriceUtils.getExchangePrice(context, mMinPrice)
                mMaxPrice = PriceUtils.getExchangePrice(context, mMaxPrice)
            }
            // hasDefaultCondition is only ever raised here, never lowered, so an earlier true
            // survives empty defaults.
            if (!hasDefaultCondition) {
                hasDefaultCondition = !TextUtils.isEmpty(mMinPrice) || !TextUtils.isEmpty(mMaxPrice)
            }
            // The converted values become both the defaults and the current limits, so
            // appliedPrice reports no change until a limit is edited.
            minPriceDefault = mMinPrice
            maxPriceDefault = mMaxPrice
            setMinMaxPrice(mMinPrice, mMaxPrice)
        }
        // Category defaults apply only when every level, the group included, is empty. Each code
        // goes through setCategoryCode, so a later code of the same level replaces an earlier one.
        // The result is snapshotted into the DefaultOption arrays, not into categoryCodesDefault.
        if (isCategoryEmpty && defaultCategoryList != null && defaultCategoryList.isNotEmpty()) {
            hasDefaultCondition = true
            for (defaultCategory in defaultCategoryList) {
                val multiLangName = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", defaultCategory.code, defaultCategory.name)
                setCategoryCode(defaultCategory.code, multiLangName)
            }
            categoryCodesDefaultOption = categoryCode.clone()
            categoryNameDefaultOption = categoryName.clone()
        }
    }

    fun setFilterSearchInfo(searchInfo: SearchFilterData.SearchFilterInfo) {
        // Copies the filter screen's state into this search. setFilterDelivery runs first, and its
        // setter derives shipFromNationCode. setRefineFilterKeyword rebuilds keywordsList and
        // searchInput and sets searchType "RE".
        setFilterDelivery(searchInfo.filterDelivery, searchInfo.deliveryTypeCheckArray,
                searchInfo.getShipFromCode(), searchInfo.getShipFromName())
        initFilterDeals(searchInfo.dealsTypeCheckArray)
        filterBuyerFeedback = searchInfo.filterBuyerFeedback
        selectedBrandList = searchInfo.selectedBrandList
        selectedLocationList = searchInfo.selectedLocationList
        selectedAllLocation = searchInfo.selectedAllLocation
        isCheckOfficialBrand = searchInfo.isCheckOfficialBrand
        setMinMaxPrice(searchInfo.minPrice, searchInfo.maxPrice)
        countryOfOrigin = searchInfo.countryOfOrigin
        setRefineFilterKeyword(searchInfo.keywords)
        classPropertyNameList = searchInfo.classPropertyNameList
        classPropertyNoList = searchInfo.classPropertyNoList
        shipFromNation = searchInfo.getShipFromName()
        // Assigned after filterDelivery, so this explicit code replaces the one the setter
        // derived.
        shipFromNationCode = searchInfo.getShipFromCode()
        shipTo = searchInfo.getShipToCode()
    }

    fun setCategoryInfo(searchInfo: SearchFilterData.SearchFilterInfo) {
        // A null code array becomes four empty entries; the default snapshots stay untouched.
        categoryCode = searchInfo.categoryCode ?: arrayOf("", "", "", "")
        categoryName = searchInfo.categoryName
    }

    private fun setFilterDelivery(filterDelivery: String?, typeCheck: BooleanArray?, nationCode: String?, nationName: String?) {
        // With a check array, the string is rebuilt by getFilterDelivery from entries 0 to 4 and a
        // nation code; the array therefore needs at least five entries. A non-empty nationCode
        // replaces the nation parsed from the old string, and a nation name of "ALL" clears it.
        // Without an array, a non-empty nationCode is added to the given string; otherwise the
        // string is kept as it is.
        this.filterDelivery = if (typeCheck != null) {
            var delNation = FilterDeliveryUtil.getDeliveryNation(filterDelivery)
            delNation = if (TextUtils.isEmpty(nationCode)) delNation else nationCode!!
            if ("ALL".equals(nationName, ignoreCase = true)) delNation = ""
            val isDeal = FilterDeliveryUtil.isDeal(filterDelivery)
            FilterDeliveryUtil.getFilterDelivery(typeCheck[4], false, false, false, false, false,
                    typeCheck[1], isDeal, delNation, typeCheck[2], typeCheck[3], typeCheck[0])
        } else {
            if (!TextUtils.isEmpty(nationCode)) {
                FilterDeliveryUtil.getFilterDeliveryAddNation(nationCode, filterDelivery)
            } else {
                filterDelivery
            }
        }
    }

    private fun initFilterDeals(typeCheck: BooleanArray?) {
        // Needs at least three entries; a null array leaves filterDeals unchanged.
        if (typeCheck != null) {
            filterDeals = FilterSpecialDealsUtil.getFilterDeals(typeCheck[0], typeCheck[1], typeCheck[2])
        }
    }

    fun changeQxFilter() {
        // Replaces filterDelivery with the string FilterDeliveryUtil derives for this option. The
        // assignment goes through the setter, so shipFromNationCode is derived again; the other
        // delivery toggles below work the same way.
        filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeQx(filterDelivery)
    }

    fun changeQprimeFilter() {
        filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeQprime(filterDelivery)
    }

    fun changeQsFilter() {
        filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeQs(filterDelivery)
    }

    fun changeStorePickUpFilter() {
        // Makes the same call as changeEticketStorePickUpFilter.
        filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeEticketOrStorePickUp(filterDelivery)
    }

    fun changeEticketStorePickUpFilter() {
        filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeEticketOrStorePickUp(filterDelivery)
    }

    fun changeQuickToday() {
        filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeQuickToday(filterDelivery)
    }

    fun changeFreeFilter() {
        filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeFree(filterDelivery)
    }

    fun changeDealFilter() {
        filterDelivery = FilterDeliveryUtil.getFilterDeliveryChangeDeal(filterDelivery)
    }

    fun changeTimeSale() {
        // A null deal string is passed as empty. filterDeals has no custom setter, so nothing else
        // is updated.
        filterDeals = FilterSpecialDealsUtil.getFilterDealsChangeTimeSale(filterDeals ?: "")
    }

    fun changeDailyDeal() {
        filterDeals = FilterSpecialDealsUtil.getFilterDealsChangeDailyDeal(filterDeals ?: "")
    }

    fun changeGroupBuy() {
        filterDeals = FilterSpecialDealsUtil.getFilterDealsChangeGroupBuy(filterDeals ?: "")
    }

    fun changeBuyerFeedback() {
        // Always resets feedback to ALL, whatever the current value.
        filterBuyerFeedback = SearchFilterData.BuyerFeedback.ALL
    }

    val isCategoryChanged: Boolean
        get() {
            // Compares levels 1 to 3 with the defaults and ignores the group level; a cleared
            // level does not count as a change. Example: defaults [G, L, "", ""] with current [G,
            // L, M, ""] give true, while current [G, "", "", ""] gives false.
            for (i in 1..3) {
                if (!TextUtils.isEmpty(categoryCode[i]) && categoryCode[i] != categoryCodesDefault[i]) {
                    return true
                }
            }
            return false
        }

    /**
     * The getter already maps "ALL" to empty, so any non-empty origin counts as changed.
     */
    private val isCountryOfOriginChanged: Boolean
        get() = !TextUtils.isEmpty(countryOfOrigin) && !"all".equals(countryOfOrigin, ignoreCase = true)

    /**
     * @param activityType 0, 1 일때 키워드 최소 1개 기준, 1 일때는 빈 키워드도 개수에 포함
     */
    fun isFilterAppliedWithoutShipTo(activityType: Int): Boolean {
        // Keywords count as applied only above a minimum: 1 for activityType 0 or 1, otherwise 0.
        // Type 1 counts every entry, blanks included; other types count only non-empty entries
        // through keywordsSize. So ["", "red"] counts 2 for type 1 but 1 for type 0. ["shoes",
        // "red"] with type 0 is applied, and ["shoes"] with type 2 is too. Delivery is compared
        // without its nation part, and ship-to is never checked.
        var minKeywordSize = 0
        if (activityType == 0 || activityType == 1) {
            minKeywordSize = 1
        }
        val keywordSize = if (activityType == 1) keywordsList.size
        else keywordsSize
        //delivery
        if (!TextUtils.isEmpty(filterDeliveryWithoutNation) && filterDeliveryWithoutNation != FilterDeliveryUtil.getDefaultFilterDelivery()) {
            return true
        }
        //deal
        if (!TextUtils.isEmpty(filterDeals) && filterDeals != FilterSpecialDealsUtil.getDefaultFilterDeals()) {
            return true
        }
        //buyerFeedback
        if (filterBuyerFeedback != SearchFilterData.BuyerFeedback.ALL) {
            return true
        }
        //brand
        if (selectedBrandList?.isNotEmpty() == true) {
            return true
        }
        //location
        if (selectedLocationList.isNotEmpty()) {
            return true
        }
        //officialBrand
        if (isCheckOfficialBrand) {
            return true
        }
        //price
        if (appliedPrice(minPrice, minPriceDefault)) {
            return true
        }
        if (appliedPrice(maxPrice, maxPriceDefault)) {
            return true
        }
        //keyword
        if (keywordSize > minKeywordSize) {
            return true
        }
        //property
        if (classPropertyNameList.size > 0) {
            return true
        }
        return isCountryOfOriginChanged
    }

    /**
     * Runs the same checks as isFilterAppliedWithoutShipTo, minus country of origin.
     */
    fun isFilterAppliedWithoutShipToAndOrigin(activityType: Int): Boolean {
        var minKeywordSize = 0
        if (activityType == 0 || activityType == 1) {
            minKeywordSize = 1
        }
        val keywordSize = if (activityType == 1) keywordsList.size
        else keywordsSize
        //delivery
        if (!TextUtils.isEmpty(filterDeliveryWithoutNation) && filterDeliveryWithoutNation != FilterDeliveryUtil.getDefaultFilterDelivery()) {
            return true
        }
        //deal
        if (!TextUtils.isEmpty(filterDeals) && filterDeals != FilterSpecialDealsUtil.getDefaultFilterDeals()) {
            return true
        }
        //buyerFeedback
        if (filterBuyerFeedback != SearchFilterData.BuyerFeedback.ALL) {
            return true
        }
        //brand
        if (selectedBrandList?.isNotEmpty() == true) {
            return true
        }
        //location
        if (selectedLocationList.isNotEmpty()) {
            return true
        }
        //officialBrand
        if (isCheckOfficialBrand) {
            return true
        }
        //price
        if (appliedPrice(minPrice, minPriceDefault)) {
            return true
        }
        if (appliedPrice(maxPrice, maxPriceDefault)) {
            return true
        }
        //keyword
        if (keywordSize > minKeywordSize) {
            return true
        }
        //property
        return classPropertyNameList.size > 0
    }

    /**
     * Runs the same checks in the same order, but compares the full filterDelivery with its nation
     * part. It ends with country of origin and then isShipToChanged().
     */
    fun isFilterApplied(activityType: Int): Boolean {
        var minKeywordSize = 0
        if (activityType == 0 || activityType == 1) {
            minKeywordSize = 1
        }
        val keywordSize = if (activityType == 1) keywordsList.size
        else keywordsSize
        //delivery
        if (!TextUtils.isEmpty(filterDelivery) && filterDelivery != FilterDeliveryUtil.getDefaultFilterDelivery()) {
            return true
        }
        //deal
        if (!TextUtils.isEmpty(filterDeals) && filterDeals != FilterSpecialDealsUtil.getDefaultFilterDeals()) {
            return true
        }
        //buyerFeedback
        if (filterBuyerFeedback != SearchFilterData.BuyerFeedback.ALL) {
            return true
        }
        //brand
        if (selectedBrandList?.isNotEmpty() == true) {
            return true
        }
        //location
        if (selectedLocationList.isNotEmpty()) {
            return true
        }
        //officialBrand
        if (isCheckOfficialBrand) {
            return true
        }
        //price
        if (appliedPrice(minPrice, minPriceDefault)) {
            return true
        }
        if (appliedPrice(maxPrice, maxPriceDefault)) {
            return true
        }
        //keyword
        if (keywordSize > minKeywordSize) {
            return true
        }
        //property
        if (classPropertyNameList.size > 0) {
            return true
        }
        return if (isCountryOfOriginChanged) {
            true
        } else {
            isShipToChanged()
        }
    }

    /**
     * Runs the checks of isFilterApplied(activityType) without the country-of-origin step; ship-to
     * still counts.
     */
    fun isFilterAppliedWithoutOrigin(activityType: Int): Boolean {
        var minKeywordSize = 0
        if (activityType == 0 || activityType == 1) {
            minKeywordSize = 1
        }
        val keywordSize = if (activityType == 1) keywordsList.size
        else keywordsSize
        //delivery
        if (!TextUtils.isEmpty(filterDelivery) && filterDelivery != FilterDeliveryUtil.getDefaultFilterDelivery()) {
            return true
        }
        //deal
        if (!TextUtils.isEmpty(filterDeals) && filterDeals != FilterSpecialDealsUtil.getDefaultFilterDeals()) {
            return true
        }
        //buyerFeedback
        if (filterBuyerFeedback != SearchFilterData.BuyerFeedback.ALL) {
            return true
        }
        //brand
        if (selectedBrandList?.isNotEmpty() == true) {
            return true
        }
        //location
        if (selectedLocationList.isNotEmpty()) {
            return true
        }
        //officialBrand
        if (isCheckOfficialBrand) {
            return true
        }
        //price
        if (appliedPrice(minPrice, minPriceDefault)) {
            return true
        }
        if (appliedPrice(maxPrice, maxPriceDefault)) {
            return true
        }
        //keyword
        if (keywordSize > minKeywordSize) {
            return true
        }
        //property
        return if (classPropertyNameList.size > 0) {
            true
        } else {
            isShipToChanged()
        }
    }

    /**
     * Matches isFilterApplied(activityType) except for the last step: with a non-empty
     * initiallyShipTo it compares through isShipToChangedCheck, otherwise it uses
     * isShipToChanged().
     */
    fun isFilterApplied(activityType: Int, initiallyShipTo: String?): Boolean {
        var minKeywordSize = 0
        if (activityType == 0 || activityType == 1) {
            minKeywordSize = 1
        }
        val keywordSize = if (activityType == 1) keywordsList.size
        else keywordsSize
        //delivery
        if (!TextUtils.isEmpty(filterDelivery) && filterDelivery != FilterDeliveryUtil.getDefaultFilterDelivery()) {
            return true
        }
        //deal
        if (!TextUtils.isEmpty(filterDeals) && filterDeals != FilterSpecialDealsUtil.getDefaultFilterDeals()) {
            return true
        }
        //buyerFeedback
        if (filterBuyerFeedback != SearchFilterData.BuyerFeedback.ALL) {
            return true
        }
        //brand
        if (selectedBrandList?.isNotEmpty() == true) {
            return true
        }
        //location
        if (selectedLocationList.isNotEmpty()) {
            return true
        }
        //officialBrand
        if (isCheckOfficialBrand) {
            return true
        }
        //price
        if (appliedPrice(minPrice, minPriceDefault)) {
            return true
        }
        if (appliedPrice(maxPrice, maxPriceDefault)) {
            return true
        }
        //keyword
        if (keywordSize > minKeywordSize) {
            return true
        }
        //property
        if (classPropertyNameList.size > 0) {
            return true
        }
        //origin
        if (isCountryOfOriginChanged) {
            return true
        }
        //ShipTo
        return if (!TextUtils.isEmpty(initiallyShipTo)) {
            isShipToChangedCheck(initiallyShipTo!!)
        } else {
            isShipToChanged()
        }
    }

    /**
     * Answers only for SG, US and QB targets and returns false everywhere else. True requires
     * every other filter at its default, a keyword count exactly at the minimum, and both a
     * changed country of origin and a changed ship-to.
     */
    fun isOnlyShipToChanged(context: Context?, activityType: Int): Boolean {
        var minKeywordSize = 0
        if (activityType == 0 || activityType == 1) {
            minKeywordSize = 1
        }
        val keywordSize = if (activityType == 1) keywordsList.size
        else keywordsSize
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            //delivery
            if (!TextUtils.isEmpty(filterDelivery) && filterDelivery != FilterDeliveryUtil.getDefaultFilterDelivery()) {
                return false
            }
            //deal
            if (!TextUtils.isEmpty(filterDeals) && filterDeals != FilterSpecialDealsUtil.getDefaultFilterDeals()) {
                return false
            }
            //buyerFeedback
            if (filterBuyerFeedback != SearchFilterData.BuyerFeedback.ALL) {
                return false
            }
            //brand
            if (selectedBrandList?.isNotEmpty() == true) {
                return false
            }
            return selectedLocationList.isEmpty() && !isCheckOfficialBrand
                    && !appliedPrice(minPrice, minPriceDefault) && !appliedPrice(maxPrice, maxPriceDefault)
                    && keywordSize == minKeywordSize && classPropertyNameList.size == 0
                    && isCountryOfOriginChanged && isShipToChanged()
        }
        return false
    }

    /**
     * Both values empty means no limit; otherwise any string difference counts, so "100" and
     * "100.0" differ. Example: current "" with default "10" gives true, and "10" with "10" gives
     * false.
     */
    fun appliedPrice(value: String?, defaultValue: String?): Boolean {
        if (TextUtils.isEmpty(value) && TextUtils.isEmpty(defaultValue)) {
            return false
        }
        return try {
            value != defaultValue
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * False for the M18 service or for ID, MY and IN targets. Elsewhere it is true for any shipTo
     * that is non-empty and not "ALL". shipToDefault always reads "ALL", so its comparison matches
     * the "ALL" test.
     */
    private fun isShipToChanged(): Boolean {
        return (DefaultDataManager.getInstance(CommApplication.sAppContext)
                .getServiceNationType(CommApplication.sAppContext) != ServiceNationType.M18
                && !ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY, ServiceNationType.IN)
                && !"ALL".equals(shipTo, ignoreCase = true)
                && !TextUtils.isEmpty(shipTo)
                && !shipTo.equals(shipToDefault, ignoreCase = true))
    }

    /**
     * Compares ignoring case. An empty current shipTo never counts as changed, while an empty
     * given value against a set one does.
     */
    private fun isShipToChanged(shipTo: String): Boolean {
        return !TextUtils.isEmpty(this.shipTo) && !this.shipTo.equals(shipTo, ignoreCase = true)
    }

    /**
     * Excludes M18 and the ID and MY targets, but not IN; each bracketed group is true if any of
     * its parts holds. Examples: shipTo "SG" with an initial "KR" gives true; "ALL" with an
     * initial "ALL" gives false, as does a shipTo equal to its initial value. An empty shipTo
     * satisfies both groups through isEmpty.
     */
    private fun isShipToChangedCheck(initiallyShipTo: String): Boolean {
        return (DefaultDataManager.getInstance(CommApplication.sAppContext)
                .getServiceNationType(CommApplication.sAppContext) != ServiceNationType.M18
                && !ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)
                && (!"ALL".equals(shipTo, ignoreCase = true) || TextUtils.isEmpty(shipTo) || shipTo != shipToDefault)
                && (!initiallyShipTo.equals(shipTo, ignoreCase = true) || TextUtils.isEmpty(shipTo) || shipTo != initiallyShipTo))
    }

    private fun isShipFromChanged(shipFrom: String): Boolean {
        // With no stored code, any non-empty shipFrom counts as changed; otherwise the comparison
        // ignores case.
        val nationCode = shipFromNationCode
        return if (nationCode != null) !nationCode.equals(shipFrom, ignoreCase = true) else !TextUtils.isEmpty(shipFrom)
    }

    private fun isSortTypeChanged(sortType: String?): Boolean {
        return !TextUtils.isEmpty(this.sortType) && !this.sortType.equals(sortType, ignoreCase = true)
    }

    fun getFilerViewStateData(con: Context?): FilterViewStateData {
        // Collects the flags FilterViewStateData needs. Inside SearchCategoryActivity the applied
        // state uses activityType 1, which counts blank keywords; everywhere else it uses type 0.
        val delivery = filterDelivery
        val isFilterApplied = isFilterApplied(0)
        val filterFreeDeliveryState = FilterDeliveryUtil.isFree(delivery)
        val shipToForLocation = shipToForLocation
        val isLocationFilterApplied = selectedLocationList.isNotEmpty()
        val hasStar4Feedback = filterBuyerFeedback == SearchFilterData.BuyerFeedback.STAR4UP
        val isQuickTodayFilterApplied = FilterDeliveryUtil.isQuickToday(delivery ?: "")
        val isApplied = if (con is SearchCategoryActivity) isFilterApplied(1) else isFilterApplied
        return FilterViewStateData(listType, filterFreeDeliveryState, isApplied, isCategoryChanged, isCountryOfOriginChanged, shipToForLocation,
                isLocationFilterApplied, isCheckOfficialBrand, hasStar4Feedback, isQuickTodayFilterApplied)
    }

    fun setItemViewType(itemViewType: Searches.ListType) {
        listType = itemViewType
    }

    val keywordsSize: Int
        get() {
            // Counts only non-empty entries, so a blanked main keyword doesn't count: ["", "red"]
            // gives 1.
            var keyCount = 0
            for (value in keywordsList) {
                if (!TextUtils.isEmpty(value)) {
                    keyCount++
                }
            }
            return keyCount
        }

    // 같은 이름의 브랜드가 있으면 제거하고, 없으면 추가한다.
    fun addBrandList(item: SearchResultData.SearchBrand?) {
        // Toggles by brand name: a brand already present with the same name is removed and the
        // method returns; otherwise the item is appended. The list is created on first use.
        if (item != null) {
            if (selectedBrandList == null) {
                selectedBrandList = ArrayList()
            }
            for (brandItem in selectedBrandList!!) {
                if (brandItem.brandName == item.brandName) {
                    selectedBrandList!!.remove(brandItem)
                    return
                }
            }
            selectedBrandList!!.add(item)
        }
    }

    fun removeBrandItem(value: String) {
        // Removes only the first brand with that name.
        if (selectedBrandList?.isNotEmpty() == true) {
            for (i in selectedBrandList!!.indices) {
                if (selectedBrandList!![i].brandName == value) {
                    selectedBrandList!!.removeAt(i)
                    return
                }
            }
        }
    }

    fun setOfficialBrand(isOfficial: Boolean) {
        isCheckOfficialBrand = isOfficial
    }

    val shipToForLocation: String
        get() {
            // Falls back to the system locale's country when shipTo is empty or "ALL".
            if (!TextUtils.isEmpty(shipTo) && !"ALL".equals(shipTo, ignoreCase = true)) {
                return shipTo ?: ""
            }
            return AppUtils.getSystemLocale().country
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match the Parcel constructor field for field. Feedback is written as its
     * rate string and official brand as "Y" or "N". Brand and location selections, price defaults,
     * hasDefaultCondition, isInitialSearch, listType and shipFromNationCode are not written, and a
     * null parcel writes nothing.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        if (parcel != null) {
            parcel.writeString(searchType)
            parcel.writeString(searchInput)
            parcel.writeString(filterDelivery)
            parcel.writeString(filterDeals)
            parcel.writeString(filterBuyerFeedback.rate.toString())
            parcel.writeString(minPrice)
            parcel.writeString(maxPrice)
            parcel.writeString(partialMatchOnOff)
            parcel.writeStringArray(categoryCode)
            parcel.writeStringArray(categoryName)
            parcel.writeString(originalCategoryName)
            parcel.writeString(currentCategoryStep)
            parcel.writeString(currentCategoryValue)
            parcel.writeString(globalYN)
            parcel.writeString(shipFromNation)
            parcel.writeString(shipTo)
            parcel.writeString(countryOfOrigin)
            parcel.writeString(imageUrl)
            parcel.writeStringList(keywordsList)
            parcel.writeString(sortType)
            parcel.writeString(imagePV)
            parcel.writeString(resortYn)
            parcel.writeStringArray(categoryCodesDefault)
            parcel.writeStringArray(categoryNameDefault)
            parcel.writeStringList(classPropertyNameList)
            parcel.writeStringList(classPropertyNoList)
            parcel.writeString(countryOfOrigin)
            parcel.writeString(if (isCheckOfficialBrand) "Y" else "N")
        }
    }

    private fun setBuyerFeedback(value: String?) {
        // Maps the rate string written by writeToParcel back to its enum; null or any unknown
        // string becomes ALL.
        filterBuyerFeedback = when (value) {
            SearchFilterData.BuyerFeedback.STAR5UP.rate.toString() -> {
                SearchFilterData.BuyerFeedback.STAR5UP
            }
            SearchFilterData.BuyerFeedback.STAR4UP.rate.toString() -> {
                SearchFilterData.BuyerFeedback.STAR4UP
            }
            SearchFilterData.BuyerFeedback.STAR3UP.rate.toString() -> {
                SearchFilterData.BuyerFeedback.STAR3UP
            }
            SearchFilterData.BuyerFeedback.STAR2UP.rate.toString() -> {
                SearchFilterData.BuyerFeedback.STAR2UP
            }
            else -> {
                SearchFilterData.BuyerFeedback.ALL
            }
        }
    }

    val displayGdscCategoryName: String
        get() = if (!TextUtils.isEmpty(categoryName[3]) && !TextUtils.isEmpty(originalCategoryName)) {
            if (categoryName[3] == originalCategoryName) {
                categoryName[3]
            } else originalCategoryName + "," + categoryName[3]
        } else ""

    fun getUri(header: String): String {
        // Chooses parameters by exact header match. The search-total headers send only the input,
        // and the search-image headers add the group code, level-1 code and name, and the image
        // URL. Any other header sends codes and names for levels 1 to 3. Every value passes
        // through safety first, so null or "null" is passed as empty.
        val helper = UriHelper(header)
        if (header == "qoo10://searchtotal?" || header == "qoo10h://searchtotal?") {
            helper.addParameter("search_str", safety(searchInput), true)
        } else if (header == "qoo10://searchimage?" || header == "qoo10h://searchimage?") {
            helper.addParameter("search_str", safety(searchInput), true)
            helper.addParameter("group_code", safety(categoryCode[0]), true)
            helper.addParameter("gdlc_cd", safety(categoryCode[1]), true)
            helper.addParameter("gdlc_nm", safety(categoryName[1]), true)
            helper.addParameter("imageUrl", safety(imageUrl), true)
        } else {
            helper.addParameter("gdlc_cd", safety(categoryCode[1]), true)
            helper.addParameter("gdmc_cd", safety(categoryCode[2]), true)
            helper.addParameter("gdsc_cd", safety(categoryCode[3]), true)
            helper.addParameter("gdlc_nm", safety(categoryName[1]), true)
            helper.addParameter("gdmc_nm", safety(categoryName[2]), true)
            helper.addParameter("gdsc_nm", safety(categoryName[3]), true)
        }
        return helper.uri.toString()
    }

    // 비어 있거나 "null" 문자열이면 빈 문자열로 바꾼다.
    private fun safety(str: String?): String? {
        // Never returns null despite the nullable type, so groupCode and the URI builder never see
        // the literal "null".
        return if (TextUtils.isEmpty(str) || "null" == str) "" else str
    }

    val groupCode: String?
        get() {
            // These level accessors read through safety, so empty and "null" entries come back as
            // "".
            return safety(categoryCode[0])
        }

    val gdlcCode: String?
        get() {
            return safety(categoryCode[1])
        }

    val gdmcCode: String?
        get() {
            return safety(categoryCode[2])
        }

    val gdscCode: String?
        get() {
            return safety(categoryCode[3])
        }

    val categoryCds: String
        get() {
            // Joins the non-empty levels 1 to 3 with "|". The pipe goes before levels 2 and 3
            // whether or not level 1 is set, so [G, "", "200", "300"] gives "|200|300", and [G,
            // "100", "200", ""] gives "100|200".
            val gdlc = safety(categoryCode[1])
            val gdmc = safety(categoryCode[2])
            val gdsc = safety(categoryCode[3])
            var strResult = ""
            if (!TextUtils.isEmpty(gdlc)) {
                strResult = strResult + gdlc
            }
            if (!TextUtils.isEmpty(gdmc)) {
                strResult = strResult + "|" + gdmc
            }
            if (!TextUtils.isEmpty(gdsc)) {
                strResult = strResult + "|" + gdsc
            }
            return strResult
        }

    companion object {
        const val ALL_AVAILABLE_NATION = "ALL"
        const val KEY_SEARCH_INFO = "searchHistory"

        /**
         * createFromParcel delegates to the Parcel constructor, so it follows that constructor's
         * read order.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SearchInfo> = object : Parcelable.Creator<SearchInfo> {
            override fun createFromParcel(parcel: Parcel): SearchInfo {
                return SearchInfo(parcel)
            }

            override fun newArray(size: Int): Array<SearchInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
