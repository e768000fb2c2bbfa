/*
 * Gson fills these three nullable strings from the upper-case JSON keys named in the annotations.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

data class ACKeywordResult(
        @SerializedName("CTG") val ctg: String? = "",
        @SerializedName("KEYWORD") val keyword: String? = "",
        @SerializedName("RELATED_CATEGORY") val relatedCategory: String? = ""
)
