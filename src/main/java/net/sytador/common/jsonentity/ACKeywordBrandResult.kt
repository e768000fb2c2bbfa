package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * A brand suggested for the typed keyword. Two results are equal when the names they show (the
 * brand name, else the title) match, ignoring case, so a probe built from a keyword finds its brand.
 */
class ACKeywordBrandResult(
        @SerializedName("BRAND_NO") val brandNo: String? = "",
        @SerializedName("BRAND_NM") val brandName: String? = "",
        @SerializedName("IMAGE_URL") val imageUrl: String? = "",
        @SerializedName("CONNECT_URL") val connectUrl: String? = "",
        @SerializedName("TITLE") val title: String? = "",
        @SerializedName("OFFICIAL_BRAND_YN") val officialBrandYN: String? = ""
) {
    val isOfficialBrand: Boolean
        get() = "Y".equals(officialBrandYN, ignoreCase = true)

    private val displayName: String
        get() = (if (!brandName.isNullOrEmpty()) brandName else title ?: "")!!.lowercase()

    override fun equals(other: Any?): Boolean {
        return other is ACKeywordBrandResult && displayName == other.displayName
    }

    override fun hashCode(): Int = displayName.hashCode()
}
