/*
 * Holds one floating event banner as read by Gson from the JSON keys in the annotations, and
 * answers the BannerSortable targeting checks for it. Every field except bannerNo has a private
 * setter, so these values come only from deserialization. Country and excluded-country lists are
 * pipe-separated strings, while language and gender are single values. Priority is fixed, and the
 * secondary priority is random, so equal banners come out in a different order each time.
 */
package net.sytador.common.shopping.main.lounge

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import net.sytador.common.utils.BannerSortable
import net.sytador.common.utils.QMathUtils

class FloatingEventInfoData() : BannerSortable {
    @SerializedName("event_banner_image_url")
    var eventBannerImageUrl: String? = null
        private set

    @SerializedName("event_url")
    var eventUrl: String? = null
        private set

    @SerializedName("event_close_hide_hour")
    var eventCloseHideHour: String? = null
        private set

    @SerializedName("event_type")
    var eventType: String? = null
        private set

    @SerializedName("banner_no")
    var bannerNo: String? = null

    @SerializedName("event_start_date")
    var eventStartDate: String? = null
        private set

    @SerializedName("event_end_date")
    var eventEndDate: String? = null
        private set

    @SerializedName("ExcludeCountry")
    private var excludeCountry: String? = null

    @SerializedName("Country")
    private var country: String? = null

    @SerializedName("Language")
    private var language: String? = null

    @SerializedName("Gender")
    private var gender: String? = null

    /**
     * Turns the stored hour text into a number through QMathUtils.parseInt.
     */
    fun getEventCloseHideHour_2(): Int {
        return QMathUtils.parseInt(eventCloseHideHour)
    }

    /**
     * An empty or null country list never matches. A ship-to of "ALL" matches only a list that is
     * exactly "ALL". Any other ship-to must appear in the list, ignoring case: "SG|JP" matches
     * "jp", but the list "ALL" does not match "SG".
     */
    override fun matchesCountry(shipTo: String): Boolean {
        var ret = false
        if (!TextUtils.isEmpty(country)) {
            if ("ALL".equals(shipTo, ignoreCase = true)) {
                ret = "ALL".equals(country, ignoreCase = true)
            } else {
                // The pipe is escaped because split takes a regex here, and a bare "|" would match
                // the empty string.
                val countries = country!!.split("\\|".toRegex()).toTypedArray()
                for (data in countries) {
                    if (shipTo.equals(data, ignoreCase = true)) {
                        ret = true
                        break
                    }
                }
            }
        }
        return ret
    }

    /**
     * Uses the same rule as matchesCountry but on the exclusion list, so true means the banner is
     * excluded for this ship-to.
     */
    override fun matchesExcludeCountry(shipTo: String): Boolean {
        var ret = false
        if (!TextUtils.isEmpty(excludeCountry)) {
            if ("ALL".equals(shipTo, ignoreCase = true)) {
                ret = "ALL".equals(excludeCountry, ignoreCase = true)
            } else {
                val countries = excludeCountry!!.split("\\|".toRegex()).toTypedArray()
                for (data in countries) {
                    if (shipTo.equals(data, ignoreCase = true)) {
                        ret = true
                        break
                    }
                }
            }
        }
        return ret
    }

    /**
     * A null language compares unequal, so a banner without a language matches no language code.
     */
    override fun matchesLanguage(langCode: String): Boolean {
        return langCode.equals(language, ignoreCase = true)
    }

    /**
     * Any code other than "M" is treated as female. A null gender is not "ALL" and equals neither
     * "MALE" nor "FEMALE", so it matches nobody.
     */
    override fun matchesGender(g: String): Boolean {
        var bool = true
        if (!"ALL".equals(gender, ignoreCase = true)) {
            if ("M".equals(g, ignoreCase = true)) {
                bool = "MALE".equals(gender, ignoreCase = true)
            } else {
                bool = "FEMALE".equals(gender, ignoreCase = true)
            }
        }
        return bool
    }

    override fun getPriority(): Int {
        return 1
    }

    override fun getSecondaryPriority(): Int {
        val basePriority = getPriority() * 1000
        // Math.random() * 1999 truncates to 0..1998, so with priority 1 the result lies in
        // 1000..2998 and changes on every call.
        val extraPriority = (Math.random() * (basePriority + 999)).toInt()
        return basePriority + extraPriority
    }

    override fun canShow(): Boolean {
        return true
    }

    companion object {
        private const val serialVersionUID = -3443478126809519894L
    }
}
