/*
 * Parses a comma-separated string of badge counts into nine integer fields and returns five of
 * them by numeric badge id. setBadgeCountInfo reads values by position in a fixed order: message,
 * shopping, refund, today's view, qsquare items, qsquare sold, qsquare buy, auction, ticket. Any
 * position the string doesn't reach is reset to zero. Callers feed the string first and then query
 * each badge through getBadgeCount. The object is mutable and can be refilled any number of times.
 */
package net.sytador.common.shopping.qbox.data

import android.text.TextUtils

import net.sytador.common.utils.QMathUtils

class BadgeCountInfo {

    private var ticketAvailableCount: Int = 0
    private var todaysViewCount: Int = 0
    private var refundCount: Int = 0
    private var shoppingCount: Int = 0
    private var messageCount: Int = 0
    private var auctionCount: Int = 0
    private var qsquareItemsCount: Int = 0
    private var qsquareBuyCount: Int = 0
    private var qsquareSoldCount: Int = 0

    /**
     * Must stay above the init block: Kotlin runs property initializers and init blocks top to
     * bottom, so an init placed above this line would split on a separator that is not yet set.
     */
    private val separator: String = ","

    init {
        // Runs the nine-zero string through the normal parser, which leaves every count at zero.
        setBadgeCountInfo("0,0,0,0,0,0,0,0,0")
    }

    /**
     * Example: "3,5,1" splits into three items, so messageCount is 3, shoppingCount 5, refundCount
     * 1 and the other six fields become 0. Empty input changes nothing, and a list longer than
     * nine items matches no branch, so every count keeps its previous value.
     */
    fun setBadgeCountInfo(count: String) {
        if (!TextUtils.isEmpty(count)) {
            // dropLastWhile strips trailing empty items, so "2,4," counts as two values; leading
            // or middle empties stay and are passed to QMathUtils.parseInt as they are.
            val splitList = count.split(separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Only a string made wholly of separators, such as ",,", reaches zero items here and
            // leaves the fields untouched.
            if (splitList.isNotEmpty()) {
                // Each branch sets the first N fields from the split items and zeroes the rest, so
                // a shorter string in one call can't leave stale counts from an earlier, longer
                // one.
                when (splitList.size) {
                    1 -> {
                        ticketAvailableCount = 0
                        auctionCount = 0
                        qsquareBuyCount = 0
                        qsquareSoldCount = 0
                        qsquareItemsCount = 0
                        todaysViewCount = 0
                        refundCount = 0
                        shoppingCount = 0

                        messageCount = toInt(splitList[0])
                    }
                    2 -> {
                        ticketAvailableCount = 0
                        auctionCount = 0
                        qsquareBuyCount = 0
                        qsquareSoldCount = 0
                        qsquareItemsCount = 0
                        todaysViewCount = 0
                        refundCount = 0

                        shoppingCount = toInt(splitList[1])
                        messageCount = toInt(splitList[0])
                    }
                    3 -> {
                        ticketAvailableCount = 0
                        auctionCount = 0
                        qsquareBuyCount = 0
                        qsquareSoldCount = 0
                        qsquareItemsCount = 0
                        todaysViewCount = 0

                        refundCount = toInt(splitList[2])
                        shoppingCount = toInt(splitList[1])
                        messageCount = toInt(splitList[0])
                    }
                    4 -> {
                        ticketAvailableCount = 0
                        auctionCount = 0
                        qsquareBuyCount = 0
                        qsquareSoldCount = 0
                        qsquareItemsCount = 0

                        todaysViewCount = toInt(splitList[3])
                        refundCount = toInt(splitList[2])
                        shoppingCount = toInt(splitList[1])
                        messageCount = toInt(splitList[0])
                    }
                    5 -> {
                        ticketAvailableCount = 0
                        auctionCount = 0
                        qsquareBuyCount = 0
                        qsquareSoldCount = 0

                        qsquareItemsCount = toInt(splitList[4])
                        todaysViewCount = toInt(splitList[3])
                        refundCount = toInt(splitList[2])
                        shoppingCount = toInt(splitList[1])
                        messageCount = toInt(splitList[0])
                    }
                    6 -> {
                        ticketAvailableCount = 0
                        auctionCount = 0
                        qsquareBuyCount = 0

                        qsquareSoldCount = toInt(splitList[5])
                        qsquareItemsCount = toInt(splitList[4])
                        todaysViewCount = toInt(splitList[3])
                        refundCount = toInt(splitList[2])
                        shoppingCount = toInt(splitList[1])
                        messageCount = toInt(splitList[0])
                    }
                    7 -> {
                        ticketAvailableCount = 0
                        auctionCount = 0

                        qsquareBuyCount = toInt(splitList[6])
                        qsquareSoldCount = toInt(splitList[5])
                        qsquareItemsCount = toInt(splitList[4])
                        todaysViewCount = toInt(splitList[3])
                        refundCount = toInt(splitList[2])
                        shoppingCount = toInt(splitList[1])
                        messageCount = toInt(splitList[0])
                    }
                    8 -> {
                        ticketAvailableCount = 0

                        auctionCount = toInt(splitList[7])
                        qsquareBuyCount = toInt(splitList[6])
                        qsquareSoldCount = toInt(splitList[5])
                        qsquareItemsCount = toInt(splitList[4])
                        todaysViewCount = toInt(splitList[3])
                        refundCount = toInt(splitList[2])
                        shoppingCount = toInt(splitList[1])
                        messageCount = toInt(splitList[0])
                    }
                    9 -> {
                        ticketAvailableCount = toInt(splitList[8])
                        auctionCount = toInt(splitList[7])
                        qsquareBuyCount = toInt(splitList[6])
                        qsquareSoldCount = toInt(splitList[5])
                        qsquareItemsCount = toInt(splitList[4])
                        todaysViewCount = toInt(splitList[3])
                        refundCount = toInt(splitList[2])
                        shoppingCount = toInt(splitList[1])
                        messageCount = toInt(splitList[0])
                    }
                }
            }
        }
    }

    /**
     * Returns the count for one of the five ids below; any other id, including NON_BADGE, yields
     * 0. With "3,5,1" stored, RECENT_ORDER (0) gives 5 and CANCEL_REFUND (1) gives 1.
     */
    fun getBadgeCount(badgeId: Int): Int {
        when (badgeId) {
            CANCEL_REFUND -> return refundCount
            AUCTION -> return auctionCount
            TODAYS_VIEW -> return todaysViewCount
            ETICKET -> return ticketAvailableCount
            RECENT_ORDER -> return shoppingCount
        }
        return 0
    }

    private fun toInt(t: String): Int {
        return QMathUtils.parseInt(t)
    }

    companion object {
        /**
         * These ids are lookup keys for getBadgeCount only and do not follow the field positions
         * in the parsed string.
         */
        const val CANCEL_REFUND: Int = 1
        const val AUCTION: Int = 2
        const val TODAYS_VIEW: Int = 3
        const val ETICKET: Int = 4
        const val RECENT_ORDER: Int = 0
        const val NON_BADGE: Int = -1
    }
}
