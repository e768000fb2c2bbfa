/*
 * Holds one live broadcast entry read from uppercase JSON keys. Each field is nullable and
 * defaults to an empty string when built in code.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

data class LiveCastData(
        @SerializedName("SEQ_NO")
        val no: String? = "",
        @SerializedName("TITLE")
        val title: String? = "",
        @SerializedName("IMAGE_URL")
        val imgUrl: String? = "",
        @SerializedName("CONNECT_URL")
        val url: String? = ""
)
