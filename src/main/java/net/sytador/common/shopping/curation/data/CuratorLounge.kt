/*
 * Gson model of one seller affiliate item. Each field is filled from the JSON key named in its
 * SerializedName, and keys missing from the JSON leave the defaults, null or zero. Prices arrive
 * as strings, except AffiliateFinalPrice.
 */
package net.sytador.common.shopping.curation.data

import com.google.gson.annotations.SerializedName

/**
 * A seller affiliate item of the curator lounge grid. connectUrl is a path under the site URL.
 */
class CuratorLounge {
    @SerializedName("AffiliateRate")
    var affiliateRate: String? = null
    /**
     * Read as a number, unlike the other prices; the property name differs from its JSON key.
     */
    @SerializedName("AffiliateFinalPrice")
    var affiliateFinalDouble: Double = 0.0
    @SerializedName("GoodsName")
    var goodsName: String? = null
    @SerializedName("SoldCount")
    var soldCount: Int = 0
    @SerializedName("GoodsFinalPrice")
    var goodsFinalPrice: String? = null
    @SerializedName("CalSellPrice")
    var calSellPrice: String? = null
    @SerializedName("CalDiscountPrice")
    var calDiscountPrice: String? = null
    @SerializedName("CalNormalDiscountPrice")
    var calNormalDiscountPrice: String? = null
    @SerializedName("DiscountRate")
    var discountRate: Int = 0
    @SerializedName("GoodsImage")
    var goodsImage: String? = null
    @SerializedName("ConnectUrl")
    var connectUrl: String? = null
}
