/*
 * Integer codes for filter layer view types. The values are distinct but not contiguous: 11 is
 * unused, and Filter and CLASSIFICATION stand apart at 30 and 32.
 */
package net.sytador.common.shopping.search

/**
 * Filter Layer Type Code
 */
object FilterViewType {
    //일반 타입
    const val SEARCH_RESULT = 0
    const val PRICE = 1
    const val SHIPPING_TO = 2
    const val SHIPPING_FROM = 3
    const val SHIPPING_BOTH = 4
    const val COUNTRY_OF_ORIGIN = 5
    const val SHIPPING_TYPE = 6
    const val SPECIAL_DEALS = 7
    const val BUYERS_FEEDBACK = 8
    const val BRAND = 9
    const val LOCATION = 10
    const val EMPTY = 12

    const val Filter = 30

    const val CLASSIFICATION = 32
}
