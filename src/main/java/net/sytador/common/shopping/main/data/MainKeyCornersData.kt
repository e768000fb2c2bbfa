/*
 * Gson model for one key corner entry, with JSON keys renamed to Kotlin properties and the display
 * flag read through isDisplay; the companion names serve as labels when MainKeyCornersList prints
 * entries.
 */
package net.sytador.common.shopping.main.data

import com.google.gson.annotations.SerializedName

class MainKeyCornersData {
    @SerializedName("Priority")
    var priority: String? = null
        set(value) {
            // Any casing of the text "null" becomes a real null, so "NULL" and a missing value
            // read the same; Gson writes the backing fields directly, so this runs only for
            // assignments made in code.
            field = if ("null".equals(value, ignoreCase = true)) null else value
        }

    @SerializedName("Country")
    var country: String? = null
        set(value) {
            field = if ("null".equals(value, ignoreCase = true)) null else value
        }

    @SerializedName("Display_YN")
    var displayYN: String? = null
        set(value) {
            field = if ("null".equals(value, ignoreCase = true)) null else value
        }

    @SerializedName("Title")
    var title: String? = null
        set(value) {
            field = if ("null".equals(value, ignoreCase = true)) null else value
        }

    @SerializedName("Action")
    var action: String? = null
        set(value) {
            field = if ("null".equals(value, ignoreCase = true)) null else value
        }

    @SerializedName("IconImage")
    var iconImage: String? = null
        set(value) {
            field = if ("null".equals(value, ignoreCase = true)) null else value
        }

    @SerializedName("StartDtNewBadge")
    var newBadgeStartDate: String? = null
        set(value) {
            field = if ("null".equals(value, ignoreCase = true)) null else value
        }

    @SerializedName("EndDtNewBadge")
    var newBadgeEndDate: String? = null
        set(value) {
            field = if ("null".equals(value, ignoreCase = true)) null else value
        }

    /**
     * True only for "Y" in any case; null, "N" or any other value counts as hidden.
     */
    val isDisplay: Boolean
        get() = "Y".equals(displayYN, ignoreCase = true)

    /**
     * These are property names, not the JSON keys, and they are used as map keys in
     * MainKeyCornersList.toString.
     */
    companion object {
        const val displayYNName = "displayYN"
        const val countryName = "country"
        const val priorityName = "priority"
        const val titleName = "title"
        const val actionName = "action"
        const val iconImageName = "iconImage"
        const val newBadgeStartDateName = "newBadgeStartDate"
        const val newBadgeEndDateName = "newBadgeEndDate"
    }
}
