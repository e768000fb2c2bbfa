/*
 * Copies the five filter lists out of a SearchFilterData once, at construction. It offers one
 * check per list that returns true only when that list is non-null and holds at least one element.
 * Later changes to the SearchFilterData fields are not seen, because each value is read only at
 * construction.
 */
package net.sytador.common.shopping.search

import net.sytador.common.jsonentity.CategoryClassification
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.SearchResultData

/**
 * 필터 레이어에 사용되는 데이터를 정리하여 관리하는 도우미 클래스
 */
class FilterLayerDataHelper(filterData: SearchFilterData) {
    // 출발지 리스트
    val shippingFromList: List<CategorySearchResult>? = filterData.shipFromList
    // 도착지 리스트
    val shippingToList: List<CategorySearchResult>? = filterData.shipToList
    // 원산지 리스트
    val countryOfOriginList: List<CategorySearchResult>? = filterData.countryOfOriginList
    // 브랜드 리스트
    val originBrandList: List<SearchResultData.SearchBrand>? = filterData.originBrandList
    // 분류 리스트
    val classificationList: ArrayList<CategoryClassification>? = filterData.classificationList


    /**
     * A null list and an empty list both give false; for example, a null shipFromList and an empty
     * one are treated alike, and the same rule holds in every check below.
     */
    fun hasShippingFromList(): Boolean {
        shippingFromList?.let {
            return it.isNotEmpty()
        }

        return false
    }

    fun hasShippingToList(): Boolean {
        shippingToList?.let {
            return it.isNotEmpty()
        }

        return false
    }

    fun hasCountryOfOriginList(): Boolean {
        countryOfOriginList?.let {
            return it.isNotEmpty()
        }

        return false
    }

    fun hasSearchBrandList(): Boolean {
        originBrandList?.let {
            return it.isNotEmpty()
        }

        return false
    }

    fun hasClassificationList(): Boolean {
        classificationList?.let {
            return it.isNotEmpty()
        }

        return false
    }
}
