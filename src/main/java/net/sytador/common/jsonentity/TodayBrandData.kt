/*
 * Carries one brand's name, number, link and logo image from JSON, plus a mutable isSelected flag
 * that is false by default and can change after parsing.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

data class TodayBrandData(
        @SerializedName("brand_nm") val brandName: String? = null,
        @SerializedName("brand_no") val brandNo: String? = null,
        @SerializedName("brand_url") val brandUrl: String? = null,
        @SerializedName("logo_img") val brandImage: String? = null,
        var isSelected: Boolean = false)
