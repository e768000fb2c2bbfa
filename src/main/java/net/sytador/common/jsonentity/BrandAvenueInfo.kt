package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * A brand of the brand avenue, with its lead item (itemList) and its goods. Flags arrive as Y/N
 * strings; missing lists read as empty.
 */
class BrandAvenueInfo {
    @SerializedName("BRAND_NO")
    var brandNo: String? = null

    @SerializedName("BRAND_NM")
    var brandNM: String? = null

    @SerializedName("BRAND_URL")
    var brandUrl: String? = null

    @SerializedName("BRAND_LINK_URL")
    var brandLinkUrl: String? = null

    @SerializedName("BRAND_LOGO_IMG")
    var brandLogoImg: String? = null

    @SerializedName("BRAND_ITEM_COUNT")
    var brandItemCount: Int = 0

    @SerializedName("OFFICIAL_BRAND_YN")
    private var officialBrandYN: String? = null

    @SerializedName("COUPON_YN")
    private var couponYN: String? = null

    @SerializedName("MAMEGO_YN")
    private var mamegoYN: String? = null

    @SerializedName("ITEM_LIST")
    private var _itemList: SytadorSearchAPIResult? = null

    @SerializedName("GOODS_LIST")
    private var _goodsList: ArrayList<SytadorSearchAPIResult>? = null

    @SerializedName("ADD_IMAGE_LIST")
    private var _addImageList: ArrayList<String>? = null

    val isOfficialBrand: Boolean
        get() = "Y".equals(officialBrandYN, ignoreCase = true)

    val isCoupon: Boolean
        get() = "Y".equals(couponYN, ignoreCase = true)

    val isMamego: Boolean
        get() = "Y".equals(mamegoYN, ignoreCase = true)

    /** The brand's lead item; an empty item when the answer has none. */
    val itemList: SytadorSearchAPIResult
        get() = _itemList ?: SytadorSearchAPIResult()

    val goodsList: ArrayList<SytadorSearchAPIResult>
        get() = _goodsList ?: ArrayList()

    val addImageList: ArrayList<String>
        get() = _addImageList ?: ArrayList()
}
