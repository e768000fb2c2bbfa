/*
 * Parses a comma-separated string of up to four delivery counts and exposes each through a getter.
 * Values are read by position as waiting, request, on-delivery and unconfirmed. Counts the string
 * doesn't reach stay 0, and a list of more than four items matches no branch, so all four stay 0.
 * Parsing happens once in init, so changing separator after construction has no effect.
 */
package net.sytador.common.shopping.qbox.holder

import android.text.TextUtils

import net.sytador.common.utils.QMathUtils

class DeliveryCountInfo(count: String) {
    private var waitingCount: Int = 0 // 배송대기
    private var requestCount: Int = 0 // 배송요청
    private var onDeliveryCount: Int = 0 // 배송중
    private var unconfirmedCount: Int = 0 // 수령미확인

    /**
     * Must be declared before init, which reads it during construction.
     */
    internal var separator = ","

    init {
        if (!TextUtils.isEmpty(count)) {

            // Trailing empty items are dropped, so "4,2," gives waitingCount 4 and requestCount 2.
            val splitList = count.split(separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (splitList.isNotEmpty()) {
                when (splitList.size) {
                    1 -> {
                        waitingCount = toInt(splitList[0])
                    }

                    2 -> {
                        requestCount = toInt(splitList[1])

                        waitingCount = toInt(splitList[0])
                    }

                    3 -> {
                        onDeliveryCount = toInt(splitList[2])

                        requestCount = toInt(splitList[1])
                        waitingCount = toInt(splitList[0])
                    }

                    4 -> {
                        unconfirmedCount = toInt(splitList[3])

                        onDeliveryCount = toInt(splitList[2])
                        requestCount = toInt(splitList[1])
                        waitingCount = toInt(splitList[0])
                    }
                }
            }
        }
    }

    fun getWaitingCount(): Int {
        return waitingCount
    }

    fun getRequestCount(): Int {
        return requestCount
    }

    fun getOnDeliveryCount(): Int {
        return onDeliveryCount
    }

    fun getUnconfirmedCount(): Int {
        return unconfirmedCount
    }

    private fun toInt(t: String): Int {
        return QMathUtils.parseInt(t)
    }
}
