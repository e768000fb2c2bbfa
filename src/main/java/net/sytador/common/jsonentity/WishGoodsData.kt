/*
 * Keeps a wished item's raw JSON fields in private nullable properties and exposes getters that
 * replace null with a fallback.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

data class WishGoodsData(@SerializedName("gd_no") private val _goodsNo: String? = "",
                              @SerializedName("auction_no") private val _auctionNo: String? = "",
                              @SerializedName("image_url") private val _imageUrl: String? = "",
                              @SerializedName("link_url") private val _linkUrl: String? = "") {

    val goodsNo: String
        get() {
            return _goodsNo ?: ""
        }

    /**
     * Null or empty gives "0", so this never returns null despite its nullable type; an empty
     * auction_no reads as "0".
     */
    val auctionNo: String?
        get() {
            return if (_auctionNo.isNullOrEmpty()) "0" else _auctionNo
        }

    val imageUrl: String
        get() {
            return _imageUrl ?: ""
        }

    val linkUrl: String
        get() {
            return _linkUrl ?: ""
        }
}
