/*
 * Stores three special-deal filter flags as a three-character string of "Y"/"N", in the order time
 * sale, daily deal, group buy. The methods build such strings, read single flags from them, and
 * toggle single flags. A toggle decodes all three flags, flips one and re-encodes them, so its
 * result always has three characters, even when the input is shorter. Reading ignores case, and
 * any missing position reads as false.
 */
package net.sytador.common.utils

import android.text.TextUtils

/**
 * 상품필터 > Apply Special Deals 필터정보 데이터로 변환
 *
 */
class FilterSpecialDealsUtil {

    companion object {

        private fun getTimeSale(isTimeSale: Boolean): String {
            return if (isTimeSale) {
                "Y"
            } else {
                "N"
            }
        }

        private fun getDailyDeal(isDailyDeal: Boolean): String {
            return if (isDailyDeal) {
                "Y"
            } else {
                "N"
            }
        }

        private fun getGroupBuy(isGroupBuy: Boolean): String {
            return if (isGroupBuy) {
                "Y"
            } else {
                "N"
            }
        }

        fun getFilterDeals(
            isTimeSale: Boolean,
            isDailyDeal: Boolean,
            isGroupBuy: Boolean
        ): String {
            // For example, (true, false, true) gives "YNY".
            return getTimeSale(isTimeSale) + getDailyDeal(isDailyDeal) + getGroupBuy(isGroupBuy)
        }

        fun isTimeSale(filterDeals: String): Boolean {
            // Reads only the first character. An empty string returns false before substring is
            // reached.
            if(!TextUtils.isEmpty(filterDeals) && filterDeals.length >= 0) {
                val tempTimaSale = filterDeals.substring(0,1)
                if("Y".equals(tempTimaSale, true))
                    return true
            }

            return false
        }

        fun isDailyDeal(filterDeals: String): Boolean {
            // The string needs at least two characters, so "Y" alone reads as no daily deal.
            if(!TextUtils.isEmpty(filterDeals) && filterDeals.length >= 2) {
                val tempDailyDeal = filterDeals.substring(1,2)
                if("Y".equals(tempDailyDeal, true))
                    return true
            }

            return false
        }

        fun isGroupBuy(filterDeals: String): Boolean {
            // The string needs all three characters. "YY" reads as no group buy.
            if(!TextUtils.isEmpty(filterDeals) && filterDeals.length >= 3) {
                val tempGroupBuy = filterDeals.substring(2,3)
                if("Y".equals(tempGroupBuy, true))
                    return true
            }
            return false
        }

        fun getFilterDealsChangeTimeSale(filterDeals: String): String {
            var isTimeSale = isTimeSale(filterDeals)
            // For example, "NYN" becomes "YYN", and an empty string becomes "YNN".
            return getFilterDeals(!isTimeSale, isDailyDeal(filterDeals), isGroupBuy(filterDeals))
        }

        fun getFilterDealsChangeDailyDeal(filterDeals: String): String {
            var isDailyDeal = isDailyDeal(filterDeals)
            return getFilterDeals(isTimeSale(filterDeals), !isDailyDeal, isGroupBuy(filterDeals))
        }

        fun getFilterDealsChangeGroupBuy(filterDeals: String): String {
            var isGroupBuy = isGroupBuy(filterDeals)
            return getFilterDeals(isTimeSale(filterDeals), isDailyDeal(filterDeals), !isGroupBuy)
        }

        /**
         * Always "NNN".
         */
        fun getDefaultFilterDeals(): String {
            val isTimeSale = false
            val isDailyDeal = false
            val isGroupBuy = false
            return getFilterDeals(isTimeSale, isDailyDeal, isGroupBuy)
        }
    }
}
