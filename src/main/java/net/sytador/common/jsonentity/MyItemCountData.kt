/*
 * Holds per-user counts and balances that Gson fills from the JSON keys named by each
 * @SerializedName, all kept as nullable strings. Values are converted only when read: a few
 * getters return the raw string, most integer counts go through the private toInt, and the rest go
 * through QMathUtils.parseInt or parseDouble with a default of 0. Two badge getters join several
 * converted values into one comma-separated string in a fixed order, so whatever reads those
 * strings depends on each value's position.
 */
package net.sytador.common.jsonentity

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import net.sytador.common.utils.QMathUtils

class MyItemCountData : JsonBaseObject() {

    @SerializedName("QmoneyAmount")
    private var qMoneyAmount: String? = null

    @SerializedName("ExistBalance")
    private var existBalance: String? = null

    @SerializedName("WishListCount")
    private var wishListCount: String? = null

    @SerializedName("DashListCount")
    private var dashListCount: String? = null

    @SerializedName("CompletedRefundCount")
    private var completedRefundCount: String? = null

    @SerializedName("QsquareMyItemsCount")
    private var qSquareMyItemsCount: String? = null

    @SerializedName("QsquareSoldCount")
    private var qSquareSoldCount: String? = null

    @SerializedName("QsquareBuyListCount")
    private var qSquareBuyListCount: String? = null

    @SerializedName("WaitingForCount")
    private var WaitingForCount: String? = null

    @SerializedName("DeliveryRequestCount")
    private var DeliveryRequestCount: String? = null

    @SerializedName("OnDeliveryCount")
    private var OnDeliveryCount: String? = null

    /**
     * Filled from the DeliveredCount key, and read back through getUnConfirmedCount.
     */
    @SerializedName("DeliveredCount")
    private var UnConfirmedCount: String? = null

    @SerializedName("TodaysViewCount")
    private var todaysViewCount: String? = null

    @SerializedName("MessageCount")
    private var messageCount: String? = null

    @SerializedName("QPointCount")
    private var qPointCount: String? = null

    @SerializedName("QcashAmount")
    private var _qcashAmount: String? = null

    @SerializedName("QcoinAmount")
    private var _qcoinAmount: String? = null

    @SerializedName("TicketAvailableCnt")
    private var ticketAvailableCnt: String? = null

    @SerializedName("ShoppingCount")
    private var shoppingCount: String? = null

    @SerializedName("CouponCount")
    private var couponCount: String? = null

    @SerializedName("MyInquiryCount")
    private var myInquiryCount: String? = null

    @SerializedName("ReviewCount")
    private var reviewCount: String? = null

    @SerializedName("AuctionCount")
    private var auctionCount: String? = null

    @SerializedName("EventCount")
    private var eventCount: String? = null

    @SerializedName("CartCount")
    private var cartCount: String? = null

    @SerializedName("QStampCount")
    private var qStampCount: String? = null

    @SerializedName("SumUpdateLogCount")
    private var sumUpdateLogCount: String? = null

    fun getQMoneyAmount(): String? {
        return qMoneyAmount
    }

    fun getExistBalance(): String? {
        return existBalance
    }

    fun getWishListCount(): String? {
        return wishListCount
    }

    fun getDashListCount(): String? {
        return dashListCount
    }

    fun getRefundCount(): Int {
        return toInt(completedRefundCount)
    }

    fun getSquareItemsCount(): Int {
        return toInt(qSquareMyItemsCount)
    }

    fun getSquareSoldCount(): Int {
        return toInt(qSquareSoldCount)
    }

    fun getSquareBuyCount(): Int {
        return toInt(qSquareBuyListCount)
    }

    fun getUnConfirmedCount(): Int {
        return toInt(UnConfirmedCount)
    }

    fun getOnDeliveryCount(): Int {
        return toInt(OnDeliveryCount)
    }

    fun getDeliveryRequestCount(): Int {
        return toInt(DeliveryRequestCount)
    }

    fun getWaitingForCount(): Int {
        return toInt(WaitingForCount)
    }

    /**
     * Joins nine values in this order: message, shopping, refund, today's views, square items,
     * square sold, square buy, auction, ticket. Each goes through toInt, so a null or empty field
     * becomes 0. For example, messageCount "3" with every other field null gives
     * "3,0,0,0,0,0,0,0,0".
     */
    fun getQboxItemBadgeCount(): String {
        val sb = StringBuilder()
        sb.append(toInt(messageCount))
                .append(',').append(toInt(shoppingCount))
                .append(',').append(toInt(completedRefundCount))
                .append(',').append(toInt(todaysViewCount))
                .append(',').append(toInt(qSquareMyItemsCount))
                .append(',').append(toInt(qSquareSoldCount))
                .append(',').append(toInt(qSquareBuyListCount))
                .append(',').append(toInt(auctionCount))
                .append(',').append(toInt(ticketAvailableCnt))
        return sb.toString()
    }

    /**
     * Inquiry and coupon counts go through toInt, but qMoneyAmount is appended unconverted, so a
     * null amount shows as the text "null". For example, "1", "2" and "500" give "1,2,500".
     */
    fun getQboxProfileBadgeCount(): String {
        val sb = StringBuilder()
        sb.append(toInt(myInquiryCount))
                .append(',').append(toInt(couponCount))
                .append(',').append(qMoneyAmount)
        return sb.toString()
    }

    /**
     * Passes 0.0 as the default value argument to QMathUtils.parseDouble.
     */
    fun getQcoinAmount(): Double {
        return QMathUtils.parseDouble(_qcoinAmount, 0.0)
    }

    fun getQcashAmount(): Int {
        return QMathUtils.parseInt(_qcashAmount, 0)
    }

    fun getAuctionCount(): Int {
        return toInt(auctionCount)
    }

    fun getShoppingCount(): Int {
        return toInt(shoppingCount)
    }

    fun getTodaysViewCount(): Int {
        return toInt(todaysViewCount)
    }

    fun getCartCount(): Int {
        return toInt(cartCount)
    }

    /**
     * This goes through QMathUtils.parseInt with a default of 0, while getQboxItemBadgeCount
     * converts the same field with toInt.
     */
    fun getMessageCount(): Int {
        return QMathUtils.parseInt(messageCount, 0)
    }

    fun getQStampCount(): Int {
        return toInt(qStampCount)
    }

    fun getQPointCount(): Int {
        return QMathUtils.parseInt(qPointCount, 0)
    }

    fun getCouponCount(): Int {
        return QMathUtils.parseInt(couponCount, 0)
    }

    fun getMyInquiryCount(): Int {
        return QMathUtils.parseInt(myInquiryCount, 0)
    }

    /**
     * Reads the same field that getQMoneyAmount returns as a string and getQboxProfileBadgeCount
     * appends raw.
     */
    fun getQMoneyCount(): Double {
        return QMathUtils.parseDouble(qMoneyAmount, 0.0)
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either gives 0. Any other text goes to
     * Integer.parseInt, which throws NumberFormatException on values such as "3.5" or " 2".
     */
    private fun toInt(target: String?): Int {
        return if (!TextUtils.isEmpty(target)) Integer.parseInt(target!!) else 0
    }

    fun getTicketAvailableCnt(): Int {
        return toInt(ticketAvailableCnt)
    }
}
