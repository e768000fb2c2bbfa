/*
 * Holds one callback's settings as read from JSON through Gson serialized names. Its getters turn
 * null or empty raw strings into an empty string, and it parses the file size to a Long.
 */
package net.sytador.common.camera.data

import com.google.gson.annotations.SerializedName

import net.sytador.common.utils.QMathUtils

data class CallbackData(@SerializedName("function") val function: String? = "",
                        @SerializedName("callback") val callback: String? = "",
                        @SerializedName("folder") private val _folder: String?,
                        @SerializedName("basePath") private val _basePath: String?,
                        @SerializedName("width") val width: String? = "",
                        @SerializedName("height") val height: String? = "",
                        @SerializedName("videoSize") val _videoSize: String? = "",
                        @SerializedName("fileSize") private val _fileSize: String? = "",
                        @SerializedName("extParams") val extParamsMap: Map<String, String>?) {

    val folder: String
        get() = if (_folder.isNullOrEmpty()) "" else _folder!!

    val basePath: String
        get() = if (_basePath.isNullOrEmpty()) "" else _basePath!!

    val videoSize: String
        get() = if (_videoSize.isNullOrEmpty()) "" else _videoSize!!

    /**
     * This property is declared in the body, so the data class equals, hashCode, toString and copy
     * leave it out. It starts false and is set after construction.
     */
    var isVideoEncoded = false

    val fileSize: Long
        get() = QMathUtils.parseLong(_fileSize)

    /**
     * Builds a new list on each access, with one ParamData per map entry in the map's iteration
     * order. A null map gives an empty list, never null.
     */
    val extPrams: ArrayList<ParamData> get() {
        val paramList = ArrayList<ParamData>()
        if (extParamsMap != null) {
            for ((key, value) in extParamsMap) {
                paramList.add(ParamData(key, value))
            }
        }
        return paramList
    }
}
