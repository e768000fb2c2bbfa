/*
 * Holds the integer view-type codes for rows of the group-buy list; all eighteen values are
 * distinct.
 */
package net.sytador.common.shopping.main.groupbuy

class GroupBuyViewType {
    companion object {
        const val TOP_BANNER = 1
        const val SEARCH = 2
        const val CTG_GROUP = 3
        const val PLUS_TITLE = 4
        const val PLUS_ITEM = 5
        const val PLUS_MORE = 6
        const val PLUS_BOTTOM_LINE = 7
        const val NORMAL_ITEM = 8
        const val MORE = 9
        const val SHARE_PLUS = 10

        const val NO_ITEM_VIEW = 21
        const val EMPTY_HEADER = 30
        const val EMPTY_FOOTER = 31

        /**
         * Codes are not in numeric order, since 20 and 12 sit apart from their neighbours, so
         * check every value before adding a new one.
         */
        const val SEARCH_RESULT = 20
        const val RECOMMEND_ITEMS_T1 = 32
        const val RECOMMEND_ITEMS_T2 = 33
        const val RECOMMEND_ITEMS_T3 = 34
        const val NORMAL_TITLE = 12
    }
}
