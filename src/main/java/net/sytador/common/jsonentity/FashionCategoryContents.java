/*
 * Gson reads one group of the style map into its code, its name and four lists. The getters return
 * these as read, so each list may be null when its key is absent. The nested entry types keep only
 * the single field they declare, and Gson skips the other keys of each entry.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One group of the Q style category map: its large and medium categories, brand ranking and
 * premium shops.
 */
public class FashionCategoryContents {

    @SerializedName("GroupCategoryCode")
    private String groupCategoryCode;

    @SerializedName("GroupCategoryName")
    private String groupCategoryName;

    @SerializedName("LargeCategoryList")
    private ArrayList<Category> largeCategoryList;

    @SerializedName("MediumCategoryList")
    private ArrayList<Category> mediumCategoryList;

    @SerializedName("BrandRankList")
    private ArrayList<BrandRank> brandRankList;

    @SerializedName("PremiumShopList")
    private ArrayList<PremiumShop> premiumShopList;

    public String getGroupCategoryCode() { return groupCategoryCode; }
    public String getGroupCategoryName() { return groupCategoryName; }
    public ArrayList<Category> getLargeCategoryList() { return largeCategoryList; }
    public ArrayList<Category> getMediumCategoryList() { return mediumCategoryList; }
    public ArrayList<BrandRank> getBrandRankList() { return brandRankList; }
    public ArrayList<PremiumShop> getPremiumShopList() { return premiumShopList; }

    /**
     * Only the code of each category entry is kept. Large and medium categories share this type,
     * so an entry's level shows only in the list that holds it.
     */
    public static class Category {
        @SerializedName("CategoryCode")
        private String categoryCode;

        public String getCategoryCode() { return categoryCode; }
    }

    /**
     * Only the name of each ranked brand is kept.
     */
    public static class BrandRank {
        @SerializedName("BrandName")
        private String brandName;

        public String getBrandName() { return brandName; }
    }

    public static class PremiumShop {
    }
}
