package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The QB build's reading of the home top section: the same deals, plus bulk deals and the group
 * buys of the day.
 */
public class ShoppingAppMainItem extends MainItemDataList {

    @SerializedName("BulkDeal")
    ArrayList<MobileAppDealItem> bulkDealItems;

    @SerializedName("TodayGroupBuy")
    ArrayList<MobileAppDealItem> todayGroupBuyItems;
}
