package net.sytador.common.utils

import android.text.TextUtils

/**
 * 상품필터 > 배송 필터정보 데이터로 변환
 *
 * A delivery filter string holds one "Y" or "N" flag per delivery type, in this order: free,
 * ticket, quality seller, global, premium, today delivery, Qx, deal, Qprime, e-ticket or store
 * pick-up, quick today; the ship-from nation code, when one is chosen, follows the flags.
 */
class FilterDeliveryUtil {

    companion object {

        private const val FREE = 0
        private const val TICKET = 1
        private const val QUALITY = 2
        private const val GLOBAL = 3
        private const val PREMIUM = 4
        private const val TODAY_DELIVERY = 5
        private const val QX = 6
        private const val DEAL = 7
        private const val QPRIME = 8
        private const val STORE_PICK_UP = 9
        private const val QUICK_TODAY = 10
        private const val FLAG_COUNT = 11

        private fun flag(value: Boolean): String = if (value) "Y" else "N"

        private fun isFlag(filterDelivery: String?, index: Int): Boolean {
            return !TextUtils.isEmpty(filterDelivery) && filterDelivery!!.length > index
                    && "Y".equals(filterDelivery.substring(index, index + 1), true)
        }

        private fun flags(filterDelivery: String?): BooleanArray {
            return BooleanArray(FLAG_COUNT) { isFlag(filterDelivery, it) }
        }

        private fun build(flags: BooleanArray, nation: String?): String {
            val sb = StringBuilder()
            for (value in flags) sb.append(flag(value))
            if (!TextUtils.isEmpty(nation)) sb.append(nation)
            return sb.toString()
        }

        private fun toggle(filterDelivery: String?, index: Int): String {
            val flags = flags(filterDelivery)
            flags[index] = !flags[index]
            return build(flags, getDeliveryNation(filterDelivery))
        }

        fun getFilterDelivery(isFree: Boolean, isTicket: Boolean, isQuality: Boolean, isGlobal: Boolean, isPremium: Boolean,
                              isTodayDelivery: Boolean, isQx: Boolean, isDeal: Boolean, nationCode: String?,
                              isQprime: Boolean, isEticketOrStorePickUp: Boolean, isQuickToday: Boolean): String {
            // For example, only free and quick today with nation KR gives "YNNNNNNNNNYKR".
            val flags = booleanArrayOf(isFree, isTicket, isQuality, isGlobal, isPremium, isTodayDelivery, isQx, isDeal,
                    isQprime, isEticketOrStorePickUp, isQuickToday)
            return build(flags, nationCode)
        }

        /**
         * All flags off and no nation.
         */
        fun getDefaultFilterDelivery(): String {
            return build(BooleanArray(FLAG_COUNT), null)
        }

        /**
         * The nation code after the flags; "" when there is none.
         */
        fun getDeliveryNation(filterDelivery: String?): String {
            return if (filterDelivery != null && filterDelivery.length > FLAG_COUNT) filterDelivery.substring(FLAG_COUNT) else ""
        }

        /**
         * Sets the ship-from nation; "all" (any case) or an empty code removes it.
         */
        fun getFilterDeliveryAddNation(nationCode: String?, filterDelivery: String?): String {
            val nation = if ("all".equals(nationCode, true)) "" else nationCode
            return build(flags(filterDelivery), nation)
        }

        fun isFree(filterDelivery: String?): Boolean = isFlag(filterDelivery, FREE)
        fun isTicket(filterDelivery: String?): Boolean = isFlag(filterDelivery, TICKET)
        fun isQuality(filterDelivery: String?): Boolean = isFlag(filterDelivery, QUALITY)
        fun isQxDelivery(filterDelivery: String?): Boolean = isFlag(filterDelivery, QX)
        fun isDeal(filterDelivery: String?): Boolean = isFlag(filterDelivery, DEAL)
        fun isQprime(filterDelivery: String?): Boolean = isFlag(filterDelivery, QPRIME)
        fun isEticketOrStorePickUp(filterDelivery: String?): Boolean = isFlag(filterDelivery, STORE_PICK_UP)
        fun isQuickToday(filterDelivery: String?): Boolean = isFlag(filterDelivery, QUICK_TODAY)

        /**
         * The toggles keep every other flag and the nation, and always return the full length.
         */
        fun getFilterDeliveryChangeFree(filterDelivery: String?): String = toggle(filterDelivery, FREE)
        fun getFilterDeliveryChangeEticket(filterDelivery: String?): String = toggle(filterDelivery, TICKET)
        fun getFilterDeliveryChangeQs(filterDelivery: String?): String = toggle(filterDelivery, QUALITY)
        fun getFilterDeliveryChangeQx(filterDelivery: String?): String = toggle(filterDelivery, QX)
        fun getFilterDeliveryChangeDeal(filterDelivery: String?): String = toggle(filterDelivery, DEAL)
        fun getFilterDeliveryChangeQprime(filterDelivery: String?): String = toggle(filterDelivery, QPRIME)
        fun getFilterDeliveryChangeEticketOrStorePickUp(filterDelivery: String?): String = toggle(filterDelivery, STORE_PICK_UP)
        fun getFilterDeliveryChangeQuickToday(filterDelivery: String?): String = toggle(filterDelivery, QUICK_TODAY)
    }
}
