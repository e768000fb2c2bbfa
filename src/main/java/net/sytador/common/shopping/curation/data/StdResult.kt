package net.sytador.common.shopping.curation.data

import com.google.gson.annotations.SerializedName

import net.sytador.common.jsonentity.JsonBaseObject

/**
 * Plain API result: ResultCode carries the answer (for a recommend, the new count).
 */
class StdResult : JsonBaseObject() {
    @SerializedName("ResultCode")
    var resultcode: Int = 0
}
