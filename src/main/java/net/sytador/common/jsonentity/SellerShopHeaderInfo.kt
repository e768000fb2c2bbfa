package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/** 샵 브랜드몬 이미지 */
data class SellerShopHeaderInfo(
        @SerializedName("brandmon_image_url") val brandmonImgUrl: String? = ""
)
