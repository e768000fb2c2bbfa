package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.shopping.main.MainDatable;

import java.util.ArrayList;

/**
 * The deals of the home screen's top section: time sale, daily deal, roulette chance, best sellers
 * and group buy. An empty instance stands in for a request that failed.
 */
public class MainItemDataList extends JsonBaseObject implements MainDatable {

    @SerializedName("TimeSale")
    ArrayList<SytadorSearchAPIResult> timeSaleItems;

    @SerializedName("DailyDeal")
    ArrayList<MobileAppDealItem> dailyDealItems;

    @SerializedName("RouletteChance")
    ArrayList<SytadorSearchAPIResult> rouletteChanceItems;

    @SerializedName("BestSeller")
    ArrayList<SytadorSearchAPIResult> bestSellerItems;

    @SerializedName("GroupBuy")
    MainGroupBuyItems groupBuyItems;

    /** The group buy block: the plus deals and the deals listed under them. */
    public static class MainGroupBuyItems {
        @SerializedName("PlusItemList")
        private MobileAppDealItems plusItemList;

        @SerializedName("MainGroupBuyBottomList")
        private MobileAppDealItems mainGroupBuyBottomList;

        public MobileAppDealItems getPlusItemList() {
            return plusItemList;
        }

        public MobileAppDealItems getMainGroupBuyBottomList() {
            return mainGroupBuyBottomList;
        }
    }
}
