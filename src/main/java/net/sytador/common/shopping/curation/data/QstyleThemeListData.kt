package net.sytador.common.shopping.curation.data

import com.google.gson.annotations.SerializedName

import net.sytador.common.jsonentity.JsonBaseObject

/**
 * Result of the theme list API (GetQStyleCategoryList2): one page of themes, the banners shown above
 * them and the extra blocks of the theme tab.
 */
class QstyleThemeListData : JsonBaseObject() {
    @SerializedName("ThemeList")
    var themeList: ArrayList<QstyleData>? = null
    @SerializedName("BannerList")
    var bannerList: ArrayList<QstyleData>? = null
    @SerializedName("ThemeTotalCount")
    var themeTotalCount: Int = 0
    @SerializedName("HotTopicsList")
    var hotTopicsList: ArrayList<HotTopics>? = null
    @SerializedName("SellerAffiliateItemList")
    var sellerAffiliateItemList: ArrayList<CuratorLounge>? = null
    @SerializedName("PopularCuratorList")
    var popularCuratorList: ArrayList<CategoryPopularCurator>? = null
}
