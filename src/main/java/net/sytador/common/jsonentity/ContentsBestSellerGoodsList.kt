package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * A group's best seller (or best value) goods, from the contents file or the group API.
 */
class ContentsBestSellerGoodsList : Noticeable, ArrayList<SytadorSearchAPIResult>() {
    @SerializedName("PMNoticeInfo")
    private var appInformation: SytadorShoppingAppInformation? = null

    override val isExistNotice: Boolean
        get() = appInformation != null

    override fun getAppInfo(): SytadorShoppingAppInformation? {
        return appInformation
    }
}
