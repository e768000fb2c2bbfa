package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;

import java.util.ArrayList;

/**
 * A premium shop of the group screen: the shop (with its banner) and its goods.
 */
public class GroupPremiumShop {

    @SerializedName("ShopInfo")
    private FeaturedShopInfo shopInfo;

    @SerializedName("Items")
    private ArrayList<SytadorSearchAPIResult> items;

    public FeaturedShopInfo getShopInfo() { return shopInfo; }
    public ArrayList<SytadorSearchAPIResult> getItems() { return items; }
}
