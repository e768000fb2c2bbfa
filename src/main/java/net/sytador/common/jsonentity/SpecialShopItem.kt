/*
 * Maps one special shop's number, title, link and item list from JSON keys, and any of these may
 * be null.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

data class SpecialShopItem(
        @SerializedName("SPECIAL_SHOP_NO") val shopNo: String?,
        @SerializedName("SPECIAL_SHOP_TITLE") val title: String?,
        @SerializedName("SPECIAL_SHOP_URL") val url: String?,
        @SerializedName("item_list") val itemList: List<SytadorSearchAPIResult>?
)
