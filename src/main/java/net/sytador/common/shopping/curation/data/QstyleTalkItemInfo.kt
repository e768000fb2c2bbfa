package net.sytador.common.shopping.curation.data

import com.google.gson.annotations.SerializedName

import net.sytador.common.jsonentity.JsonBaseObject
import net.sytador.common.jsonentity.SytadorSearchAPIResult

/**
 * Result of the shopping talk item API (GetShoppingTalkItemList): one page of goods and the total.
 */
class QstyleTalkItemInfo : JsonBaseObject() {
    @SerializedName("TotalCount")
    var totalCount: Int = 0
    @SerializedName("DataList")
    var dataList: ArrayList<SytadorSearchAPIResult>? = null
}
