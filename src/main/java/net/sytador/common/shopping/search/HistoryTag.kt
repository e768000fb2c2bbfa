/*
 * Keeps an ordered map from integer tag keys to display strings that mirrors the filters of a
 * search, so the current filters can be tracked as tags. changeTag is the entry point: it reads a
 * SearchInfo and calls one put helper per filter kind, and each helper adds, replaces or removes
 * entries in currentTagMap. Single-value filters go through putCurrentType under fixed keys.
 * Keywords, brands, locations and classification properties get keys in their own numeric ranges,
 * and freed brand, location and property keys are remembered and reused first. The map, the key
 * counters, the freed-key lists and the last keyword list all persist between calls, so each call
 * is a diff against the state the previous call left.
 */
package net.sytador.common.shopping.search

import android.content.Context
import android.text.TextUtils
import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.utils.FilterDeliveryUtil
import net.sytador.common.utils.FilterSpecialDealsUtil
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import rx.Observable

/**
 * filterType picks the branch in changeTag: 2 refreshes only the filter and location tags, 1 skips
 * the category tag, and any other value also tags the category. For types 0 and 1 a keyword tag
 * needs at least two keywords.
 */
class HistoryTag(private val filterType: Int) {

    // Keys below 100 are single filter tags, 100..199 keywords, 200..299 brands,
    // 300..399 locations and 400..999 classification properties.
    val currentTagMap = LinkedHashMap<Int?, String?>()

    /**
     * Next unused classification key. It starts at CLASSIFICATION, only grows, and clearMap does
     * not reset it.
     */
    private var lastKey = HistoryTagType.CLASSIFICATION
    /**
     * Classification keys freed by putClassification, reused first-in first-out before lastKey
     * advances.
     */
    private val deletedKeyList = ArrayList<Int>()
    /**
     * Copy of the keyword list from the last call that changed it; putKeyword does nothing while
     * the new list equals it.
     */
    private var mBeforeKeywords: List<String>? = null
    /**
     * Next unused brand key, following the same scheme as lastKey within the brand range.
     */
    private var lastBrandKey = HistoryTagType.BRAND
    /**
     * Brand keys freed when a brand is deselected, reused before lastBrandKey advances.
     */
    private val deletedBrandKeyList = ArrayList<Int>()
    /**
     * Next unused location key, following the same scheme within the location range.
     */
    private var lastLocationKey = HistoryTagType.LOCATION
    /**
     * Only putLocation adds here; keys removed by removeAllLocationTags are not recorded.
     */
    private val deletedLocationKeyList = ArrayList<Int>()


    /**
     * Empties only the map. Counters, freed-key lists and mBeforeKeywords stay, so a later
     * changeTag with an unchanged keyword list adds no keyword tag.
     */
    fun clearMap() {
        currentTagMap.clear()
    }

    /**
     * Order matters: each helper diffs against the map as the previous helper left it, and the
     * first insert of a key fixes its place in iteration order.
     */
    fun changeTag(context: Context, searchInfo: SearchInfo) {
        when (filterType) {
            // Location-only mode resets the single filter tags using empty delivery, deal and
            // nation values, no official brand and ALL feedback. It then toggles between the
            // all-location tag and per-location tags, and returns before brands, keywords, price,
            // classification and ship-to.
            2 -> {
                if (searchInfo.selectedAllLocation) {
                    putFilterTag("", "", false, SearchFilterData.BuyerFeedback.ALL, "", searchInfo.selectedAllLocation)
                    // With all locations chosen, tags for the locations in the selected list are
                    // dropped rather than shown one by one.
                    removeAllLocationTags(searchInfo.selectedLocationList)
                } else {
                    putFilterTag("", "", false, SearchFilterData.BuyerFeedback.ALL, "", false)
                    if (currentTagMap.containsKey(HistoryTagType.ALL_LOCATION)) {
                        currentTagMap.remove(HistoryTagType.ALL_LOCATION)
                    }
                    putLocation(searchInfo.selectedLocationList)
                }
                return
            }
            // Type 1 skips only the category tag.
            1 -> { }
            else -> {
                putCategory(searchInfo.categoryName)
            }
        }

        putBrand(searchInfo.selectedBrandList)
        putKeyword(searchInfo.getKeywords())
        putPrice(context, searchInfo.minPrice ?: "", searchInfo.maxPrice ?: "")

        // Same all-location toggle as in mode 2, but this time with the real delivery, deal,
        // brand, feedback and nation filters.
        if (searchInfo.selectedAllLocation) {
            putFilterTag(searchInfo.filterDelivery ?: "", searchInfo.filterDeals ?: "",
                    searchInfo.isCheckOfficialBrand, searchInfo.filterBuyerFeedback,
                    searchInfo.shipFromNationCode?: "",
                    searchInfo.selectedAllLocation)

            removeAllLocationTags(searchInfo.selectedLocationList)
        } else {
            putFilterTag(searchInfo.filterDelivery ?: "", searchInfo.filterDeals ?: "",
                    searchInfo.isCheckOfficialBrand, searchInfo.filterBuyerFeedback,
                    searchInfo.shipFromNationCode?: "",
                    false)

            if (currentTagMap.containsKey(HistoryTagType.ALL_LOCATION)) {
                currentTagMap.remove(HistoryTagType.ALL_LOCATION)
            }
            putLocation(searchInfo.selectedLocationList)
        }

        putClassification(searchInfo.classPropertyNoList)

        // Ship-to is tagged only outside the SG, US and QB service nations, the same check
        // putFilterTag uses for shipping-from.
        if (!ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            putShipTo(searchInfo.shipTo ?: "", searchInfo.shipToDefault)
        }
    }

    /**
     * Expects at least four entries and uses indexes 1 to 3 as category levels; index 0 is ignored
     * and a shorter array throws. For example, any first entry followed by "Fashion", "Shoes" and
     * "" becomes "Fashion > Shoes".
     */
    private fun putCategory(categoryName: Array<String>?) {
        if (categoryName == null) {
            return
        }

        val catNmsLv1 = categoryName[1]
        val catNmsLv2 = categoryName[2]
        val catNmsLv3 = categoryName[3]

        var catNm = if (TextUtils.isEmpty(catNmsLv1)) "" else catNmsLv1!!
        if (!TextUtils.isEmpty(catNmsLv2)) {
            catNm = "$catNm > $catNmsLv2"
        }
        if (!TextUtils.isEmpty(catNmsLv3)) {
            catNm = "$catNm > $catNmsLv3"
        }

        putCurrentType(HistoryTagType.CATEGORY, catNm)
    }

    /**
     * Diffs the keyword list against mBeforeKeywords: stale keyword tags are removed first, then
     * at most one tag is added, for the last keyword.
     */
    private fun putKeyword(keywords: List<String>?) {
        if (keywords == null) {
            return
        }

        if (keywords != mBeforeKeywords) {
            val keywordSize = keywords.size
            val beforeSize = if (mBeforeKeywords != null) mBeforeKeywords!!.size else 0
            val addKeyword = if (keywordSize > 0) keywords[keywordSize - 1] else ""
            val beforeKeyword = if (beforeSize > 0) mBeforeKeywords!![beforeSize - 1] else ""

            // The pipeline has no scheduler, so the subscription runs synchronously and the
            // removals finish before the add check below.
            getRemoveKeywordTags(addKeyword == beforeKeyword, keywords, currentTagMap)
                    .subscribe { removeList ->
                        removeList.forEach { currentTagMap.remove(it.key) }
                    }

            // For filter types 0 and 1 the first keyword gives no tag. A tag is added when the
            // list grew or the last keyword no longer has a tag, for example after
            // getRemoveKeywordTags collected it because it was unchanged.
            if (keywordSize > (if (filterType == 0 || filterType == 1) 1 else 0)
                    && (beforeSize < keywordSize || !currentTagMap.containsValue(addKeyword))) {
                // The key is KEYWORD plus the list size, bumped by the keyword length plus one if
                // that slot is taken. Three keywords ending in "shoes" give KEYWORD+3, or
                // KEYWORD+9 when KEYWORD+3 is in use.
                var key = HistoryTagType.KEYWORD + keywordSize

                if (currentTagMap.containsKey(key)) {
                    key += (addKeyword.length + 1)
                }
                currentTagMap[key] = addKeyword
            }

            // Stored as a copy, so later changes to the caller's list do not affect the next
            // comparison.
            mBeforeKeywords = ArrayList(keywords)
        }

    }

    /**
     * Returns keyword tags (keys 100..199) whose value is no longer in the list. An unchanged last
     * keyword is left out of the comparison, so its tag is collected too unless the word also
     * appears earlier; putKeyword can then add it back under the key for the new size. toList
     * gathers all entries before the caller removes any.
     */
    private fun getRemoveKeywordTags(isLastSame: Boolean, keywords: List<String>?,
                                     currentTagMap: LinkedHashMap<Int?, String?>): Observable<List<MutableMap.MutableEntry<Int?, String?>>> {

        val tempKeywords = ArrayList(keywords!!)

        if (isLastSame && tempKeywords.isNotEmpty()) {
            tempKeywords.removeAt(tempKeywords.size - 1)
        }

        return Observable.from(currentTagMap.entries)
                .filter { entry -> entry.key!! >= 100 && entry.key!! < 200 }
                .filter { entry -> !tempKeywords.contains(entry.value) }
                .toList()

    }

    /**
     * Removal runs before addition, so freed keys are already in deletedKeyList and the removed
     * values are gone from the snapshot in getAddPropertyTags. Example: with tags 400:a and 401:b
     * and the new list [b, c], a is removed, 400 is freed and c is stored at 400.
     */
    private fun putClassification(propertyNo: List<String>) {
        getRemovePropertyTags(propertyNo).subscribe { deletePropertyList ->
            deletePropertyList.forEach {
                val key = it.key!!
                currentTagMap.remove(key)
                deletedKeyList.add(key)
            }
        }

        // New values take freed keys first, oldest first; lastKey advances only when none remain.
        getAddPropertyTags(propertyNo).subscribe { addPropertyList ->
            var i = lastKey
            addPropertyList.forEach {
                if (deletedKeyList.isNotEmpty()) {
                    currentTagMap[deletedKeyList[0]] = it
                    deletedKeyList.removeAt(0)
                } else {
                    currentTagMap[i] = it
                    lastKey = ++i
                }
            }
        }
    }

    /**
     * Collected into a list by toList, so the caller can remove from the map while handling the
     * result.
     */
    private fun getRemovePropertyTags(properties: List<String>): Observable<List<MutableMap.MutableEntry<Int?, String?>>> {
        val tempProperties = ArrayList(properties)

        return Observable.from(currentTagMap.entries)
                .filter { tempMap -> tempMap.key!! >= 400 && tempMap.key!! < 1000 }
                .filter { tempMap -> !tempProperties.contains(tempMap.value) }
                .toList()
    }

    /**
     * Values already tagged in the property range are skipped. Repeated values inside properties
     * itself are not filtered, because the snapshot is taken once.
     */
    private fun getAddPropertyTags(properties: List<String>): Observable<List<String>> {
        val beforePropertyNos = currentTagMap.entries
                .filter { it.key!! >= 400 && it.key!! < 1000 }
                .map { it.value }

        return Observable.from(properties)
                .filter { !beforePropertyNos.contains(it) }
                .toList()
    }


    /**
     * Same remove-then-add scheme as putClassification, applied to brand names in the 200..299
     * range with lastBrandKey.
     */
    private fun putBrand(list: List<SearchResultData.SearchBrand>?) {
        if (list == null) {
            return
        }

        // Emits one entry at a time. Removing from the map here does not disturb iteration,
        // because getRemoveBrandTags first copies the entries into its own list.
        getRemoveBrandTags(list, currentTagMap).subscribe {
            currentTagMap.remove(it.key)
            deletedBrandKeyList.add(it.key!!)
        }

        getAddBrandTags(list).subscribe { addSelectedList ->
            var i = lastBrandKey
            addSelectedList.forEach {
                if (deletedBrandKeyList.isNotEmpty()) {
                    currentTagMap[deletedBrandKeyList[0]] = it.brandName
                    deletedBrandKeyList.removeAt(0)
                    return@forEach
                } else {
                    currentTagMap[i] = it.brandName
                    lastBrandKey = ++i
                }
            }
        }
    }

    /**
     * Collects brand-range entries into a separate list, then emits those whose name is no longer
     * selected.
     */
    private fun getRemoveBrandTags(brandList: List<SearchResultData.SearchBrand>,
                                   currentTagMap: LinkedHashMap<Int?, String?>): Observable<MutableMap.MutableEntry<Int?, String?>> {
        val tempBrandList = ArrayList<String>()

        brandList.forEach {
            tempBrandList.add(it.brandName)
        }

        val temp = ArrayList<MutableMap.MutableEntry<Int?, String?>>()
        currentTagMap.entries.forEach { tempMap ->
            if (tempMap.key!! >= 200 && tempMap.key!! < 300) {
                temp.add(tempMap)
            }
        }

        return Observable.from(temp)
                .filter { entry -> !tempBrandList.contains(entry.value) }
    }

    private fun getAddBrandTags(list: List<SearchResultData.SearchBrand>): Observable<List<SearchResultData.SearchBrand>> {
        val beforeSelectedBrands = currentTagMap.entries
                .filter { it.key!! >= 200 && it.key!! < 300 }
                .map { it.value }

        return Observable.from(list)
                .filter { !beforeSelectedBrands.contains(it.brandName) }
                .toList()
    }

    /**
     * Same remove-then-add scheme for location names in the 300..399 range with lastLocationKey.
     */
    private fun putLocation(list: MutableList<String>?) {
        if (list == null) {
            return
        }

        getRemoveLocationTags(list, currentTagMap).subscribe {
            currentTagMap.remove(it.key)
            deletedLocationKeyList.add(it.key!!)
        }

        getAddLocationTags(list).subscribe { addLocationList ->
            var i = lastLocationKey
            addLocationList.forEach {
                if (deletedLocationKeyList.isNotEmpty()) {
                    currentTagMap[deletedLocationKeyList[0]] = it
                    deletedLocationKeyList.removeAt(0)
                    return@forEach
                } else {
                    currentTagMap[i] = it
                    lastLocationKey = ++i
                }
            }
        }
    }

    private fun getRemoveLocationTags(locationList: List<String>, currentTagMap: LinkedHashMap<Int?, String?>): Observable<MutableMap.MutableEntry<Int?, String?>> {
        val tempLocationList = ArrayList<String>()

        locationList.forEach {
            tempLocationList.add(it)
        }

        val temp = ArrayList<MutableMap.MutableEntry<Int?, String?>>()
        currentTagMap.entries.forEach { tempMap ->
            if (tempMap.key!! >= 300 && tempMap.key!! < 400) {
                temp.add(tempMap)
            }
        }

        return Observable.from(temp)
                .filter { entry -> !tempLocationList.contains(entry.value) }
    }

    /**
     * Entries with a null value are skipped when gathering the tagged locations.
     */
    private fun getAddLocationTags(list: List<String>): Observable<List<String>> {
        val beforeSelectedLocation = currentTagMap.entries
                .filter { it.value != null && it.key!! >= 300 && it.key!! < 400 }
                .map { it.value }

        return Observable.from(list)
                .filter { !beforeSelectedLocation.contains(it) }
                .toList()
    }


    /**
     * Unlike getRemoveLocationTags, this drops tags whose value is in the list. The freed keys are
     * not added to deletedLocationKeyList, so later locations take new keys from lastLocationKey.
     */
    private fun removeAllLocationTags(list: List<String>?) {
        if (list == null) {
            return
        }


        val tempLocationList = ArrayList<MutableMap.MutableEntry<Int?, String?>>()
        currentTagMap.entries.forEach { tempMap ->
            if (tempMap.key!! >= 300 && tempMap.key!! < 400) {
                tempLocationList.add(tempMap)
            }
        }

        Observable.from(tempLocationList)
                .filter { entry -> list.contains(entry.value) }
                .subscribe { entry ->
                    currentTagMap.remove(entry.key)
                }
    }


    /**
     * Empty and "0" both count as unset. With both ends unset the price tag is removed; otherwise
     * both ends are formatted and joined, so formatted ends 10 and 50 give "10 ~ 50".
     */
    private fun putPrice(context: Context, minPrice: String, maxPrice: String) {
        val isValidMin = !TextUtils.isEmpty(minPrice) && minPrice != "0"
        val isValidMax = !TextUtils.isEmpty(maxPrice) && maxPrice != "0"

        if (!isValidMin && !isValidMax) {
            currentTagMap.remove(HistoryTagType.PRICE)
        } else {
            val minPriceStr = PriceUtils.getPriceWithoutDecimalPoint(context, minPrice)
            val maxPriceStr = PriceUtils.getPriceWithoutDecimalPoint(context, maxPrice)

            val price = minPriceStr + " ~ " + maxPriceStr
            putCurrentType(HistoryTagType.PRICE, price)
        }

    }

    /**
     * Filter - QXP delivery, Deliver condition, official brand, buyer feedback, nation
     */
    private fun putFilterTag(filterDelivery: String, filterDeals: String, isOfficialBrand: Boolean,
                             filterBuyerFeedback: SearchFilterData.BuyerFeedback?, nationCode: String?, selectedAllLocation: Boolean) {

        // An empty nation code removes the shipping-from tag through putCurrentType.
        if (!ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            putCurrentType(HistoryTagType.SHIPPING_FROM, nationCode)
        }

        // Each flag maps to a fixed marker text or null, and null removes the tag, so deselected
        // filters drop out on the next call.
        putCurrentType(HistoryTagType.QX, if (FilterDeliveryUtil.isQxDelivery(filterDelivery)) "qx" else null)
        putCurrentType(HistoryTagType.QPRIME, if (FilterDeliveryUtil.isQprime(filterDelivery)) "qprime" else null)
        putCurrentType(HistoryTagType.E_TICKET, if (FilterDeliveryUtil.isTicket(filterDelivery)) "ticket" else null)
        putCurrentType(HistoryTagType.STORE_PICKUP, if (FilterDeliveryUtil.isEticketOrStorePickUp(filterDelivery)) "store" else null)
        putCurrentType(HistoryTagType.DELEVERY_FREE, if (FilterDeliveryUtil.isFree(filterDelivery)) "free" else null)
        putCurrentType(HistoryTagType.QS, if (FilterDeliveryUtil.isQuality(filterDelivery)) "qs" else null)
        putCurrentType(HistoryTagType.DEAL, if (FilterDeliveryUtil.isDeal(filterDelivery)) "deal" else null)

        putCurrentType(HistoryTagType.TIME_SALE, if (FilterSpecialDealsUtil.isTimeSale(filterDeals)) "timesale" else null)
        putCurrentType(HistoryTagType.DAILY_DEAL, if (FilterSpecialDealsUtil.isDailyDeal(filterDeals)) "dailydeal" else null)
        putCurrentType(HistoryTagType.GROUP_BUY, if (FilterSpecialDealsUtil.isGroupBuy(filterDeals)) "groupbuy" else null)

        putCurrentType(HistoryTagType.QUICK_TODAY, if (FilterDeliveryUtil.isQuickToday(filterDelivery)) "quick" else null)
        putCurrentType(HistoryTagType.OFFICIAL_BRAND, if (isOfficialBrand) "officialbrand" else null)
        // Reference comparison with the ALL constant; a null feedback also counts as not ALL and
        // adds the tag.
        putCurrentType(HistoryTagType.BUYER_FEEDBACK, if (filterBuyerFeedback !== SearchFilterData.BuyerFeedback.ALL) "buyerfeedback" else null)
        putCurrentType(HistoryTagType.ALL_LOCATION, if (selectedAllLocation) "alllocation" else null)
    }

    /**
     * In M18 or ID/MY service nations any non-empty shipTo is tagged. Elsewhere a shipTo equal to
     * shipToDefault is left untagged, and an empty or default value removes the tag.
     */
    private fun putShipTo(shipTo: String, shipToDefault: String?) {
        val sNation = if (DefaultDataManager.getInstance(CommApplication.sAppContext)
                        .getServiceNationType(CommApplication.sAppContext) === ServiceNationType.M18 ||
                ServiceNationType.containsTargetNation(ServiceNationType.ID, ServiceNationType.MY)) {
            "" // 최초 설정 값 ShipTo 저장 가능
        } else {
            shipToDefault  // 언어별 초기 설정값 ShipTo 저장하지 않음.
        }

        if (!TextUtils.isEmpty(shipTo) && shipTo != sNation) {
            putCurrentType(HistoryTagType.SHIP_TO, shipTo)
        } else {
            currentTagMap.remove(HistoryTagType.SHIP_TO)
        }
    }

    /**
     * Only a changed value is removed and put again, which moves the key to the end of the
     * LinkedHashMap order; an equal value keeps its place. A null or empty value removes the key.
     */
    private fun putCurrentType(historyTagType: Int, value: String?) {
        if (!TextUtils.isEmpty(value)) {
            if (currentTagMap.containsKey(historyTagType)) {
                if (currentTagMap[historyTagType] != value) {
                    currentTagMap.remove(historyTagType)
                    currentTagMap[historyTagType] = value
                }
            } else {
                currentTagMap[historyTagType] = value
            }
        } else {
            if (currentTagMap.containsKey(historyTagType)) {
                currentTagMap.remove(historyTagType)
            }
        }
    }

}
