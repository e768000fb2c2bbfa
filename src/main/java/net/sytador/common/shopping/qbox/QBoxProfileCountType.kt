package net.sytador.common.shopping.qbox

/**
 * The kinds of profile count chips; CASH asks before it leaves the app.
 */
enum class QBoxProfileCountType {
    NONE, POST, COUPON, INQUIRY, ACCOUNT, POINT, CASH
}
