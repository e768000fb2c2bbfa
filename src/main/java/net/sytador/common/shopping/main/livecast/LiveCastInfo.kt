package net.sytador.common.shopping.main.livecast

import com.google.gson.annotations.SerializedName

/**
 * One live cast with the brand club it belongs to.
 */
data class LiveCastInfo(
        @SerializedName("live_cast_url") val liveCastUrl: String? = null,
        @SerializedName("thumbnail") val thumbnail: String? = null,
        @SerializedName("owner_cust_no") val ownerCustNo: String? = null,
        @SerializedName("brand_logo") val brandLogo: String? = null,
        @SerializedName("brand_name") val brandName: String? = null,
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
