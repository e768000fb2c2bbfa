package net.sytador.common.jsonentity

/**
 * A response that can carry a maintenance notice (PMNoticeInfo) in place of its data.
 */
interface Noticeable {
    val isExistNotice: Boolean

    fun getAppInfo(): SytadorShoppingAppInformation?
}
