package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * The language, currency and ship-to cookies the web page reports.
 */
data class BrowserCookieInfo(
        @SerializedName("lang") val cookieLang: String? = null,
        @SerializedName("currency") val cookieCurrency: String? = null,
        @SerializedName("ship_to") val cookieShipTo: String? = null
)
