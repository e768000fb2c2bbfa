package net.sytador.common.jsonentity

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import net.sytador.common.utils.QDateUtil

/**
 * An intro banner of one ship-to nation and the period it is shown in.
 */
class IntroImageItem {
    @SerializedName("ImgUrl")
    var imgUrl: String? = null

    @SerializedName("StartDate")
    var startDate: String? = null

    @SerializedName("EndDate")
    var endDate: String? = null

    /** True from start to end, both included; a missing date is outside every period. */
    val isVisiblePeriod: Boolean
        get() {
            if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) return false
            val now = System.currentTimeMillis()
            return QDateUtil.getMSTime(startDate) <= now && QDateUtil.getMSTime(endDate) >= now
        }
}
