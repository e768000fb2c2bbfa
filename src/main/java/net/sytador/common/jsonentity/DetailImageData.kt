package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * The additional images of a goods, as the API sends them.
 */
class DetailImageData : Noticeable, ArrayList<ImageData>() {
    @SerializedName("PMNoticeInfo")
    private var appInformation: SytadorShoppingAppInformation? = null

    override val isExistNotice: Boolean
        get() = appInformation != null

    override fun getAppInfo(): SytadorShoppingAppInformation? {
        return appInformation
    }
}
