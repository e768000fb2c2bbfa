package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The shops tab of a category search: the shops found, and the seller nations and locations they
 * can be filtered by.
 */
public class CategoryShopData {

    @SerializedName("ShopResult")
    private SearchResultData shopResult;

    @SerializedName("SellerCountryList")
    private ArrayList<CategorySearchResult> sellerCountryList;

    @SerializedName("LocationList")
    private ArrayList<String> locationList;

    public SearchResultData getShopResult() { return shopResult; }
    public ArrayList<CategorySearchResult> getSellerCountryList() { return sellerCountryList; }
    public ArrayList<String> getLocationList() { return locationList; }
}
