package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * The brand club header's data, handed from the web page (or a live cast) to the brand club page
 * as JSON.
 */
data class BrandClubInfo(
        @SerializedName("owner_cust_no") val ownerCustNo: String? = null,
        @SerializedName("brand_logo") val brandLogo: String? = null,
        @SerializedName("brand_title") val brandTitle: String? = null,
        @SerializedName("brand_no") val brandNo: String? = null,
        @SerializedName("brand_url") val brandUrl: String? = null,
        @SerializedName("seller_shop_title") val sellerShopTitle: String? = null,
        @SerializedName("seller_shop_url") val sellerShopUrl: String? = null,
        @SerializedName("item_count") val itemCount: String? = null,
        @SerializedName("brand_coupon_yn") val brandCouponYn: String? = null,
        @SerializedName("seller_grade") val sellerGrade: String? = null,
        @SerializedName("official_brand_yn") val officialBrandYN: String? = null,
        @SerializedName("owner_yn") val ownerYN: String? = null
)
