package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.shopping.search.SearchTotalDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a keyword search: the goods, the paging, the filter options the search offers and
 * the best sellers to show when nothing was found.
 */
public class SearchItemsResult extends JsonBaseObject implements SearchTotalDataHelper.MainDatable {

    @SerializedName("SearchItems")
    private ArrayList<SytadorSearchAPIResult> searchItems;

    @SerializedName("PageInfo")
    private SearchResultData.PageInfo pageInfo;

    @SerializedName("Property")
    private Property property;

    @SerializedName("BestSellerItems")
    private SearchBestSellerItems bestSellerItems;

    @SerializedName("SearchItemsSetting")
    private SearchItemsSetting searchItemsSetting;

    @SerializedName("SearchItemsGroupResult")
    private SearchItemsGroupResult searchItemsGroupResult;

    public ArrayList<SytadorSearchAPIResult> getSearchItems() {
        return searchItems;
    }

    public SearchResultData.PageInfo getPageInfo() {
        return pageInfo;
    }

    public Property getProperty() {
        return property;
    }

    public SearchBestSellerItems getBestSellerItems() {
        return bestSellerItems;
    }

    public SearchItemsSetting getSearchItemsSetting() {
        return searchItemsSetting;
    }

    public SearchItemsGroupResult getSearchItemsGroupResult() {
        return searchItemsGroupResult;
    }

    /** What the keyword stands for; type "URL" sends the user to urlMobile instead. */
    public static class Property {
        @SerializedName("TYPE")
        public String type;

        @SerializedName("URL_MOBILE")
        public String urlMobile;
    }

    /** The filter options of a search and the defaults it starts with. */
    public static class SearchItemsSetting {
        @SerializedName("MobileExtendOption")
        public SearchExtendOption mobileExtendOption;

        @SerializedName("PriceDetailRangeList")
        public List<SearchResultData.SearchDetailPriceRangeInfo> priceDetailRangeList;

        @SerializedName("ClassificationList")
        public ArrayList<CategoryClassification> classificationList;

        @SerializedName("ShippingFromNationList")
        public List<CategorySearchResult> shippingFromNationList;

        @SerializedName("ShippingToNationList")
        public List<CategorySearchResult> shippingToNationList;

        @SerializedName("CountryOfOriginList")
        public List<CategorySearchResult> countryOfOriginList;

        public List<CategorySearchResult> getShippingFromNationList() {
            return shippingFromNationList;
        }

        public List<CategorySearchResult> getShippingToNationList() {
            return shippingToNationList;
        }
    }

    /** The brands, seller locations and categories the goods found fall into. */
    public static class SearchItemsGroupResult {
        @SerializedName("BrandList")
        public List<SearchResultData.SearchBrand> brandList;

        @SerializedName("LocationList")
        public List<String> locationList;

        /** The categories one level below the searched one. */
        @SerializedName("CategoryList")
        public List<CategorySearchResult> categoryList;

        @SerializedName("LargeCategoryList")
        public List<CategorySearchResult> largeCategoryList;

        @SerializedName("MediumCategoryList")
        public List<CategorySearchResult> mediumCategoryList;

        @SerializedName("SmallCategoryList")
        public List<CategorySearchResult> smallCategoryList;
    }
}
