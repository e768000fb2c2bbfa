/*
 * Models one brand shop entry from a search response, with Gson filling every field as a nullable
 * string from the upper-case JSON keys. Numeric and yes/no values stay as raw strings. The members
 * below convert them when read, turning the total count into an Int and each Y/N flag into a
 * Boolean.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

import net.sytador.common.utils.QMathUtils

data class SytadorSearchBrandShopInfo(
        @SerializedName("BRAND_NO") val brandNo: String? = "",
        @SerializedName("BRAND_NM") val brandNm: String? = "",
        @SerializedName("LOGO_IMAGE") val logoImage: String? = "",
        @SerializedName("BRAND_SCALE") val brandScale: String? = "",
        @SerializedName("BRAND_URL") val brandUrl: String? = "",
        @SerializedName("TOTAL_COUNT") val totalCount: String? = "",
        @SerializedName("DESCRIPTION") val description: String? = "",
        @SerializedName("COUPON_YN") val couponYN: String? = "",
        @SerializedName("SHOW_SHOPPING_TALK_YN") val showShoppingTalkYN: String? = "",
        @SerializedName("OFFICIAL_BRAND_STORE_YN") val officialBrandStoreYN: String? = "",
        @SerializedName("PRIORITY") val priority: String? = "",
        @SerializedName("BRAND_CLUB_DISPLAY_YN") val brandClubDisplayYN: String? = "",
        @SerializedName("BRAND_COUPON_YN") val brandCouponYN: String? = "",
        @SerializedName("SELLER_GRADE") val sellerGrade: String? = "",
        @SerializedName("SELLERSHOP_TITLE") val sellerShopTitle: String? = "",
        @SerializedName("SELLERSHOP_URL") val sellerShopUrl: String? = "",
        @SerializedName("OWNER_CUST_NO") val ownerCustNo: String? = ""
) {

    /**
     * Delegates the string-to-Int conversion to QMathUtils.parseInt, passing 0 as the second
     * argument.
     */
    fun getTotalCount(): Int = QMathUtils.parseInt(totalCount, 0)

    /**
     * Only "Y" in either case gives true, so "y" is true, while "YES", "N" and null are false. The
     * four flags below follow the same rule.
     */
    val isCoupon
        get() = "Y".equals(couponYN, ignoreCase = true)

    val isShowShoppingTalk
        get() = "Y".equals(showShoppingTalkYN, ignoreCase = true)

    val isOfficialBrandStore
        get() = "Y".equals(officialBrandStoreYN, ignoreCase = true)

    val isBrandClubDisplay
        get() = "Y".equals(brandClubDisplayYN, ignoreCase = true)

    val isBrandCoupon
        get() = "Y".equals(brandCouponYN, ignoreCase = true)

}
