package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * Acts as a list of live entries that also carries optional notice data from the PMNoticeInfo key,
 * exposed through Noticeable.
 */
class LiveCastDataList : Noticeable, ArrayList<LiveCastData>() {
    @SerializedName("PMNoticeInfo")
    private var appInformation: SytadorShoppingAppInformation? = null


    override val size: Int
        get() = super.size

    /**
     * A notice counts as present exactly when that info object was set, whatever the list size is.
     */
    override val isExistNotice: Boolean
        get() = appInformation != null

    override fun getAppInfo(): SytadorShoppingAppInformation? {
        return appInformation
    }
}
