/*
 * Holds the grouped sections of one category page as Gson maps them from JSON keys. Each section
 * is stored in a nullable private field, and a public getter of the same meaning reads it. When a
 * field is null, the getter returns an empty list or an empty string instead, so callers can
 * iterate or concatenate without null checks.
 */
package net.sytador.common.jsonentity

import com.google.gson.annotations.SerializedName

/**
 * The JSON key comes from each SerializedName, not from the Kotlin name, so renaming a property
 * here does not change which key it reads.
 */
data class GroupCategoryContent(
        @SerializedName("GroupGroupBuyItem")
        private val _groupBuyList: ArrayList<SytadorSearchAPIResult>? = null,
        @SerializedName("GroupBrandZone")
        private val _brandZoneList: ArrayList<DataList.DataItem>? = null,
        @SerializedName("GroupCategoryQcashContents")
        private val _groupCategoryQcashList: ArrayList<GroupCategoryQcashContents>? = null,
        @SerializedName("GroupHotKeyword")
        private val _groupHotKeywordList: ArrayList<KeywordData>? = null,
        @SerializedName("GroupSpecial")
        private val _groupSpecialList: ArrayList<BannerDataItem>? = null,
        @SerializedName("GroupPremiumShop")
        private val _groupPremiumShopList: ArrayList<GroupPremiumShop>? = null,
        @SerializedName("GroupQstyleToday")
        private val _groupQStyleTodayList: ArrayList<SytadorSearchAPIResult>? = null,
        @SerializedName("GroupQstyleBrandStyle")
        private val _groupQStyleBrandList: ArrayList<QstyleCategoryBrandInfo>? = null,
        @SerializedName("GroupTodayDealItem")
        private val _groupTodayDealList: ArrayList<SytadorSearchAPIResult>? = null,
        @SerializedName("GroupGroupBuyTitleLink")
        private val _groupBuyTitleLink: String? = "",
        @SerializedName("GroupSpecialTitleLink")
        private val _specialTitleLink: String? = ""
) {
    /**
     * This getter and the other list getters build a fresh empty list on every read when the field
     * is null. Items added to that returned list are not stored in this object. Once JSON supplied
     * a list, the same stored list is returned each time.
     */
    val groupBuyList: ArrayList<SytadorSearchAPIResult>
        get() = _groupBuyList ?: ArrayList()

    val brandZoneList: ArrayList<DataList.DataItem>
        get() = _brandZoneList ?: ArrayList()

    val groupCategoryQcashList: ArrayList<GroupCategoryQcashContents>
        get() = _groupCategoryQcashList ?: ArrayList()

    /**
     * This getter reads the GroupHotKeyword key, although its name drops the "Hot".
     */
    val groupKeywordList: ArrayList<KeywordData>
        get() = _groupHotKeywordList ?: ArrayList()

    val groupSpecialList: ArrayList<BannerDataItem>
        get() = _groupSpecialList ?: ArrayList()

    val groupPremiumShopList: ArrayList<GroupPremiumShop>
        get() = _groupPremiumShopList ?: ArrayList()

    val groupQstyleTodayList: ArrayList<SytadorSearchAPIResult>
        get() = _groupQStyleTodayList ?: ArrayList()

    val groupQstyleBrandList: ArrayList<QstyleCategoryBrandInfo>
        get() = _groupQStyleBrandList ?: ArrayList()

    val groupTodayDealList: ArrayList<SytadorSearchAPIResult>
        get() = _groupTodayDealList ?: ArrayList()

    /**
     * This getter and specialTitleLink return "" when the key was sent as null, so a link can be
     * tested with isEmpty().
     */
    val groupBuyTitleLink: String
        get() = _groupBuyTitleLink ?: ""

    val specialTitleLink: String
        get() = _specialTitleLink ?: ""
}
