/*
 * Gson maps one category search answer into the goods, their page, the category promotion, the
 * best sellers and two further blocks: the groups the goods fall into and the settings of the
 * search. Every getter returns its field as read, so any part may be null when its key is absent.
 * The group block holds its own lists for three category levels, brands and locations.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The goods of a category search, with the groups (categories, brands, locations) and filter
 * settings found for them, the category promotion and, for an empty result, best sellers.
 */
public class CategoryTotalResult {

    @SerializedName("SearchItems")
    private ArrayList<SytadorSearchAPIResult> searchItems;

    /**
     * The page type is the one nested in SearchResultData, so this answer pages like that one.
     */
    @SerializedName("PageInfo")
    private SearchResultData.PageInfo pageInfo;

    @SerializedName("CategoryPromotion")
    private CategoryTopContents categoryPromotion;

    @SerializedName("BestSellerItems")
    private SearchBestSellerItems bestSellerItems;

    @SerializedName("CategorySearchItemsGroupResult")
    private CategorySearchItemsGroupResult categorySearchItemsGroupResult;

    /**
     * The settings type is the one nested in SearchItemsResult, so both answers carry settings of
     * the same shape.
     */
    @SerializedName("CategorySearchItemsSetting")
    private SearchItemsResult.SearchItemsSetting categorySearchItemsSetting;

    public ArrayList<SytadorSearchAPIResult> getSearchItems() { return searchItems; }
    public SearchResultData.PageInfo getPageInfo() { return pageInfo; }
    public CategoryTopContents getCategoryPromotion() { return categoryPromotion; }
    public SearchBestSellerItems getBestSellerItems() { return bestSellerItems; }
    public CategorySearchItemsGroupResult getCategorySearchItemsGroupResult() { return categorySearchItemsGroupResult; }
    public SearchItemsResult.SearchItemsSetting getCategorySearchItemsSetting() { return categorySearchItemsSetting; }

    /**
     * Each list is filled from its own key. The large, medium and small levels all use the
     * CategorySearchResult entry, so a category's level is known only from the list that holds it.
     */
    public static class CategorySearchItemsGroupResult {

        @SerializedName("LargeCategoryList")
        private ArrayList<CategorySearchResult> largeCategoryList;

        @SerializedName("MediumCategoryList")
        private ArrayList<CategorySearchResult> mediumCategoryList;

        @SerializedName("SmallCategoryList")
        private ArrayList<CategorySearchResult> smallCategoryList;

        @SerializedName("BrandList")
        private ArrayList<SearchResultData.SearchBrand> brandList;

        /**
         * Locations arrive as plain strings, without a count of goods.
         */
        @SerializedName("LocationList")
        private ArrayList<String> locationList;

        public ArrayList<CategorySearchResult> getLargeCategoryList() { return largeCategoryList; }
        public ArrayList<CategorySearchResult> getMediumCategoryList() { return mediumCategoryList; }
        public ArrayList<CategorySearchResult> getSmallCategoryList() { return smallCategoryList; }
        public ArrayList<SearchResultData.SearchBrand> getBrandList() { return brandList; }
        public ArrayList<String> getLocationList() { return locationList; }
    }
}
