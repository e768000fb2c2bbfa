/*
 * Holds fixed integer codes for tag kinds so callers compare kinds by value. All the values are
 * distinct but not contiguous (1 and 3 are unused, and KEYWORD is 100), so they cannot serve as
 * array indexes.
 */
package net.sytador.common.shopping.search

object HistoryTagType {
    const val CATEGORY = 0
    const val PRICE = 2
    const val DEAL: Int = 4
    const val E_TICKET: Int = 5
    const val DELEVERY_FREE: Int = 6
    const val QS: Int = 7
    const val QPRIME: Int = 8
    const val STORE_PICKUP: Int = 9
    const val SHIP_TO: Int = 10
    const val SHIPPING_FROM: Int = 11
    const val QX: Int = 12
    const val TIME_SALE: Int = 20
    const val DAILY_DEAL: Int = 21
    const val GROUP_BUY: Int = 22
    const val BUYER_FEEDBACK: Int = 23
    const val ALL_LOCATION: Int = 26
    const val QUICK_TODAY: Int = 24
    const val OFFICIAL_BRAND: Int = 25
    const val KEYWORD = 100
    const val LOCATION = 300
    const val CLASSIFICATION = 400
    const val BRAND = 200
    const val RESET = 1000
}
