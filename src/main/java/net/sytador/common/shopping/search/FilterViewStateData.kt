/*
 * Holds one read-only snapshot of quick filter state, as passed to SearchFilter.syncFilterView.
 * The private primary constructor is reached only through the two secondary ones: one for the
 * items tab and one for the brands tab. Each fills the other tab's fields with fixed defaults.
 * Because every value is a val, a change in the filters needs a new instance.
 */
package net.sytador.common.shopping.search

import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.activities.Searches

/**
 * The state the quick filter bars show: the items tab's (view type, filters, free delivery, official
 * brand, feedback, quick today, category, location) or the brands tab's (seller nation, location,
 * nearby, prime).
 */
class FilterViewStateData private constructor(
        val viewType: Searches.ListType,
        val isFreeDelivery: Boolean,
        val isFilterApplied: Boolean,
        val isCategoryChanged: Boolean,
        val isCountryOfOriginChanged: Boolean,
        val shipToForLocation: String,
        val isLocation: Boolean,
        val isOfficial: Boolean,
        val isFeedback: Boolean,
        val isQuickToday: Boolean,
        val sellerNation: CategorySearchResult,
        val isNearby: Boolean,
        val isPrime: Boolean) {

    /**
     * Items tab: seller nation is a CategorySearchResult built from "ALL" and an empty string, and
     * nearby and prime are false.
     */
    constructor(viewType: Searches.ListType, isFreeDelivery: Boolean, isFilterApplied: Boolean, isCategoryChanged: Boolean,
                isCountryOfOriginChanged: Boolean, shipToForLocation: String, isLocation: Boolean, isOfficial: Boolean,
                isFeedback: Boolean, isQuickToday: Boolean)
            : this(viewType, isFreeDelivery, isFilterApplied, isCategoryChanged, isCountryOfOriginChanged, shipToForLocation,
            isLocation, isOfficial, isFeedback, isQuickToday, CategorySearchResult("ALL", ""), false, false)

    /**
     * Brands tab: the view type is oneList and every items-tab flag is false; only seller nation,
     * shipToForLocation, isLocation, nearby and prime carry the given values.
     */
    constructor(sellerNation: CategorySearchResult, shipToForLocation: String, isLocation: Boolean, isNearby: Boolean, isPrime: Boolean)
            : this(Searches.ListType.oneList, false, false, false, false, shipToForLocation, isLocation, false, false, false,
            sellerNation, isNearby, isPrime)
}
