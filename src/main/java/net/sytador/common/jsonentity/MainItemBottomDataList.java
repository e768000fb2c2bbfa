/*
 * Gson model of the bottom section, one field per JSON key, each left null when its key is absent;
 * as a JsonBaseObject it also reports a maintenance notice.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.shopping.main.MainDatable;

import java.util.ArrayList;

/**
 * The blocks of the home screen's bottom section. An empty instance stands in for a request that
 * failed.
 */
public class MainItemBottomDataList extends JsonBaseObject implements MainDatable {

    /**
     * Fields are package-private and have no accessors here, so only code in this package reads
     * them.
     */
    @SerializedName("StyleToday")
    ArrayList<SytadorSearchAPIResult> styleTodayList;

    @SerializedName("ExpressMall")
    ArrayList<SytadorSearchAPIResult> expressMallItemsList;

    @SerializedName("GiftShop")
    ArrayList<SytadorSearchAPIResult> giftShopItemsList;

    @SerializedName("OmniShopping")
    ArrayList<SytadorSearchAPIResult> omniShoppingItemsList;

    @SerializedName("BrandAvenue")
    ArrayList<BrandAvenueInfo> brandAvenueInfoList;

    @SerializedName("BrandAvenueBanner")
    ArrayList<BannerInfo> brandAvenueBannerList;

    @SerializedName("SpecialShop")
    ArrayList<SpecialShopItem> specialShopItemList;

    /**
     * Unlike its neighbours, a single object rather than a list.
     */
    @SerializedName("QooboRecommend")
    QooboRecommendResult qooboRecommendResult;

    @SerializedName("CategoryGroupItems")
    ArrayList<GroupItemList> mainCategoryGroupItemList;

    /**
     * Uses the QB result type, not SytadorSearchAPIResult like the other goods lists.
     */
    @SerializedName("BoxSale")
    ArrayList<SytadorSearchAPIResultQB> boxSaleItems;

    @SerializedName("TodaysBrand")
    ArrayList<TodaysBrand> todaysBrandList;
}
