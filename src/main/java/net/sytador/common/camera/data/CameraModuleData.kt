/*
 * Describes the camera module setup: tabs, the selected tab, a selection limit, URLs, a page
 * title, and separate image, video and link callbacks. It is read from JSON or built from
 * CameraIntentData. Getters replace null or empty strings with an empty string, parse the
 * selection limit to an Int, and pull the image folder and base path out of the image callback.
 */
package net.sytador.common.camera.data

import com.google.gson.annotations.SerializedName

import net.sytador.common.utils.QMathUtils

data class CameraModuleData(@SerializedName("tab_list") private val tabList: ArrayList<String>? = null,
                            @SerializedName("selected_tab_type") private val selectedType: String?,
                            @SerializedName("max_image_select_cnt") private var imageMaxCnt: String? = "",
                            @SerializedName("user_type") private val _userType: String?,
                            @SerializedName("post_url") private val _postUrl: String?,
                            @SerializedName("item_url") private val _itemUrl: String?,
                            @SerializedName("page_title") private val _pageTitle: String? = "",
                            @SerializedName("image_callback") private val imageCallback: CallbackData?,
                            @SerializedName("video_callback") private val videoCallback: CallbackData?,
                            @SerializedName("link_callback") private val linkCallback: CallbackData?) {

    /**
     * Maps intent data onto this shape: no tab list, an empty selection limit and page title, and
     * no video or link callback. The image callback's function and callback both take the intent's
     * callback, with empty video and file sizes and no extra parameters.
     */
    constructor(data: CameraIntentData) : this(null, data.tabType, "", data.userType,
            data.postUrl, data.myItemUrl, "",
            CallbackData(data.callback, data.callback, data.folder, data.basePath,
                    data.width, data.height, "", "", null),
            null, null)

    /**
     * Returns null for both a missing and an empty list, so callers cannot tell the two apart;
     * otherwise it returns a new array copy.
     */
    fun getTabList(): Array<String>? {
        if (tabList != null && tabList.size > 0) {
            return tabList.toTypedArray()
        }
        return null
    }

    val userType: String
        get() = if (_userType.isNullOrEmpty()) "" else _userType!!

    val itemUrl: String
        get() = if (_itemUrl.isNullOrEmpty()) "" else _itemUrl!!

    val postUrl: String
        get() = if (_postUrl.isNullOrEmpty()) "" else _postUrl!!

    val imageCallbackData: CallbackData?
        get() = imageCallback

    val videoCallbackData: CallbackData?
        get() = videoCallback

    val linkCallbackData: CallbackData?
        get() = linkCallback

    val tabType: String
        get() = if (selectedType.isNullOrEmpty()) ""
        else selectedType!!

    /**
     * Empty when there is no image callback. CallbackData's folder getter already maps a null
     * folder to an empty string.
     */
    val imageFolder: String
        get() {
            val callbackData = imageCallback
            if (callbackData != null) {
                val folder = callbackData.folder
                if (folder != null) {
                    return folder
                }
            }
            return ""
        }

    /**
     * Follows the same rule as imageFolder, using the image callback's base path.
     */
    val imageBasePath: String
        get() {
            val callbackData = imageCallback
            if (callbackData != null) {
                val basePath = callbackData.basePath
                if (basePath != null) {
                    return basePath
                }
            }
            return ""
        }

    val maxSelectCnt: Int
        get() = QMathUtils.parseInt(imageMaxCnt)

    val pageTitle: String
        get() = if (_pageTitle.isNullOrEmpty()) "" else _pageTitle!!
}
