/*
 * Gson fills each field from the key named in its annotation. The getters return the fields as
 * read, so any list may be null when its key is absent, and a missing count stays 0. hasBestSeller
 * is the one member that checks for that.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The brands tab of a category search: deal plus ads, today's deals, the brand avenue (paged) and
 * the category's best sellers.
 */
public class CategoryByBrandResult {

    @SerializedName("AdPlus")
    private AdPlusList adPlusList;

    @SerializedName("TodaysDeal")
    private ArrayList<SytadorSearchAPIResult> todaysDeal;

    @SerializedName("BrandAvenue")
    private ArrayList<BrandAvenueInfo> brandAvenueList;

    /**
     * A missing key leaves this at 0, as with the page size and brand list size below.
     */
    @SerializedName("BrandAvenueTotalPageCount")
    private int brandAvenueTotalPageCount;

    @SerializedName("BrandAvenuePageSize")
    private int brandAvenuePageSize;

    @SerializedName("BrandListSize")
    private int brandListSize;

    @SerializedName("CategoryBestSeller")
    private ArrayList<SytadorSearchAPIResult> categoryBestSeller;

    public AdPlusList getAdPlusList() { return adPlusList; }
    public ArrayList<SytadorSearchAPIResult> getTodaysDeal() { return todaysDeal; }
    public ArrayList<BrandAvenueInfo> getBrandAvenueList() { return brandAvenueList; }
    public int getBrandAvenueTotalPageCount() { return brandAvenueTotalPageCount; }
    public int getBrandAvenuePageSize() { return brandAvenuePageSize; }
    public int getBrandListSize() { return brandListSize; }
    public ArrayList<SytadorSearchAPIResult> getCategoryBestSeller() { return categoryBestSeller; }

    /**
     * True only when the list is present and holds at least one entry, so a null list and an empty
     * list both give false.
     */
    public boolean hasBestSeller() {
        return categoryBestSeller != null && !categoryBestSeller.isEmpty();
    }

    /**
     * Holds the deal plus list that arrives nested one level down, under DealPlus inside AdPlus.
     * getDealPlusList returns null when that key is absent.
     */
    public static class AdPlusList {
        @SerializedName("DealPlus")
        private ArrayList<SytadorSearchAPIResult> dealPlusList;

        public ArrayList<SytadorSearchAPIResult> getDealPlusList() { return dealPlusList; }
    }
}
