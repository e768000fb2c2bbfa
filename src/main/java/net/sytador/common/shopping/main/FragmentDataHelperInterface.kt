package net.sytador.common.shopping.main

import net.sytador.common.jsonentity.MobileAppDealItems

/**
 * The data helper of a deal list screen (time sale, daily deal): requests by category, gender and
 * ship-to, paging with "more", and a cache per request.
 */
interface FragmentDataHelperInterface {
    fun setBeforeTrackingData(beforeNo: String, beforeValue: String)

    fun requestItemAPI(ctg: String)

    fun requestItemAPI(ctg: String, gender: String)

    fun requestItemMoreAPI()

    fun getLastPriority(): Int

    fun getLastGoodsNos(lastPriority: Int): String

    fun clearCache()

    fun doesHaveCacheData(ctg: String): Boolean

    fun doesHaveCacheData(ctg: String, gender: String, shipTo: String): Boolean

    fun putMoreList(list: MobileAppDealItems)
}
