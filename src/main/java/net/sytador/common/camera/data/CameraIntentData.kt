/*
 * Carries camera launch options read from JSON. postUrl and myItemUrl only replace null with an
 * empty string, so an empty value passes through unchanged.
 */
package net.sytador.common.camera.data

import com.google.gson.annotations.SerializedName

data class CameraIntentData(@SerializedName("tabType") private val _tabType: String?,
                            @SerializedName("userType") val userType: String? = "",
                            @SerializedName("postUrl") private val _postUrl: String?,
                            @SerializedName("myItemUrl") private val _myItemUrl: String?,
                            @SerializedName("callback") val callback: String? = "",
                            @SerializedName("folder") val folder: String? = "",
                            @SerializedName("basePath") val basePath: String? = "",
                            @SerializedName("width") val width: String? = "",
                            @SerializedName("height") val height: String? = "") {

    /**
     * A blank value, empty or null, becomes "C". CameraModuleData's conversion constructor passes
     * this result on as its selected tab type.
     */
    val tabType: String
        get() = if (_tabType.isNullOrEmpty()) "C" else _tabType!!

    val postUrl: String
        get() = _postUrl ?: ""

    val myItemUrl: String
        get() = _myItemUrl ?: ""

    fun getTabList(): Array<String?>? {
        return null
    }
}
