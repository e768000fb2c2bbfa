package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * A local notification booked from the web page; time is in the server's date format.
 */
data class AlarmNotificationData(
        @SerializedName("image_url") val imageUrl: String? = "",
        @SerializedName("action_url") val actionUrl: String? = "",
        @SerializedName("title") val title: String? = "",
        @SerializedName("content") val content: String? = "",
        @SerializedName("time") val time: String? = ""
)
