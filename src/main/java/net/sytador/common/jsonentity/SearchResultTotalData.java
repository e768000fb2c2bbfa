/*
 * Result-screen state that merges a first page of goods, later pages appended through
 * addMoreGoodsList, and separately set other-info, best-seller and Qoobo data. Filter lists come
 * from two places: brands, locations and categories from the kept group result, and
 * classification, price ranges and nation lists from the current page's settings. Nearly every
 * getter null-checks its source and returns null, false or 0 when the data is not set. The goods
 * list splits at 30 items around the time sale block.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A keyword search as the result screen shows it: the goods loaded so far (page after page), the
 * search's other info and the recommendations fetched afterwards. The filter options (brands,
 * locations, categories) are those of the first search for the keyword, so that applying a filter
 * does not narrow the choices.
 */
public class SearchResultTotalData {

    /** Goods rows shown before the time sale block. */
    private static final int FIRST_GOODS_BLOCK = 30;

    /** Related keywords shown per page. */
    private static final int RELATED_KEYWORD_PAGE = 10;

    /**
     * The latest first page; its settings feed the classification, price range and nation getters.
     */
    private SearchItemsResult searchResultData;
    /**
     * May stay null until set; the other-info getters treat null as no data.
     */
    private SearchOtherInfoResult searchOtherInfoData;
    /**
     * Outlives new first pages: replaced only on an initial search or while still null, and a null
     * page leaves it as it was.
     */
    private SearchItemsResult.SearchItemsGroupResult groupResult;
    /**
     * Final and changed only in place, so callers holding a reference see clears and appends.
     */
    private final ArrayList<SytadorSearchAPIResult> goodsList = new ArrayList<>();
    /**
     * Drives isGoodsItemsFull; null reads as fully loaded.
     */
    private SearchResultData.PageInfo pageInfo;
    private SearchBestSellerItems bestSellerList;
    private QooBoRecommendsItems qooboItems;
    /**
     * Count of related-keyword pages open, starting at 1 and reset with each new first page.
     */
    private int relatedSearchPageNo = 1;

    /**
     * Takes a new first page: the goods replace those loaded before. The group result is kept from
     * the initial search, and taken from a later one only while none is kept.
     */
    public void setSearchResultData(SearchItemsResult data, boolean isInitialSearch) {
        // The goods are cleared before the null return, so a null page leaves an empty list and a
        // null pageInfo, and isGoodsItemsFull then reports true.
        searchResultData = data;
        goodsList.clear();
        pageInfo = null;
        relatedSearchPageNo = 1;
        if (data == null) return;
        if (data.getSearchItems() != null) goodsList.addAll(data.getSearchItems());
        pageInfo = data.getPageInfo();
        // With isInitialSearch false and a group result already kept, a filtered search leaves the
        // filter choices of the first search in place.
        if (isInitialSearch || groupResult == null) groupResult = data.getSearchItemsGroupResult();
    }

    public SearchItemsResult getSearchResultData() {
        return searchResultData;
    }

    public void setSearchOtherInfoData(SearchOtherInfoResult data) {
        searchOtherInfoData = data;
    }

    public SearchOtherInfoResult getSearchOtherInfoData() {
        return searchOtherInfoData;
    }

    /* goods */

    public void addMoreGoodsList(List<SytadorSearchAPIResult> list) {
        // Appends after the goods already loaded; a null page is ignored, and nothing here checks
        // for duplicates.
        if (list != null) goodsList.addAll(list);
    }

    public boolean hasGoodsList() {
        return !goodsList.isEmpty();
    }

    /** The goods item at index, or null past the end. */
    public SytadorSearchAPIResult getGoodsItem(int index) {
        // Negative indexes also give null, so callers can probe past the end without a range
        // check.
        return index >= 0 && index < goodsList.size() ? goodsList.get(index) : null;
    }

    public int getTotalGoodsListSize() {
        return goodsList.size();
    }

    public int getLess30GoodsListSize() {
        // E.g. 45 goods gives 30 and 12 goods gives 12, the count before the time sale block.
        return Math.min(goodsList.size(), FIRST_GOODS_BLOCK);
    }

    public boolean hasMore30GoodsListSize() {
        return goodsList.size() > FIRST_GOODS_BLOCK;
    }

    public int getMore30GoodsListSize() {
        // Clamped at 0: 45 goods gives 15 and 12 goods gives 0, never a negative size.
        return Math.max(goodsList.size() - FIRST_GOODS_BLOCK, 0);
    }

    /** True once every goods item the search found is loaded. */
    public boolean isGoodsItemsFull() {
        // E.g. totalSize 95 with 90 loaded is false; after 5 more are appended, 95 >= 95 is true.
        return pageInfo == null || goodsList.size() >= pageInfo.totalSize;
    }

    public SearchResultData.PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(SearchResultData.PageInfo pageInfo) {
        // Replaces the paging that setSearchResultData took from the first page.
        this.pageInfo = pageInfo;
    }

    /** The ship-from nation of the first goods item, which the gallery rows group by. */
    public String getLastDeliveryNationCode() {
        // Empty string, not null, when no goods are loaded.
        return hasGoodsList() ? goodsList.get(0).getShipFromNationCode() : "";
    }

    /* filter options */

    private SearchItemsResult.SearchItemsSetting setting() {
        // Null when no page is set or the page has no settings; the filter getters below call this
        // to guard.
        return searchResultData != null ? searchResultData.getSearchItemsSetting() : null;
    }

    public List<SearchResultData.SearchBrand> getBrandList() {
        return groupResult != null ? groupResult.brandList : null;
    }

    public List<String> getLocationList() {
        return groupResult != null ? groupResult.locationList : null;
    }

    public List<CategorySearchResult> getCategorySearchResult() {
        return groupResult != null ? groupResult.categoryList : null;
    }

    public boolean hasCategorySearchResult() {
        List<CategorySearchResult> list = getCategorySearchResult();
        return list != null && !list.isEmpty();
    }

    /** The large, medium and small categories, in that order. */
    public List<List<CategorySearchResult>> getTotalCategorySearchResult() {
        // Null only without a group result; otherwise there are always three entries, and any of
        // them may be null.
        if (groupResult == null) return null;
        List<List<CategorySearchResult>> list = new ArrayList<>();
        list.add(groupResult.largeCategoryList);
        list.add(groupResult.mediumCategoryList);
        list.add(groupResult.smallCategoryList);
        return list;
    }

    public ArrayList<CategoryClassification> getClassification() {
        return setting() != null ? setting().classificationList : null;
    }

    public List<SearchResultData.SearchDetailPriceRangeInfo> getPriceRangeInfoList() {
        return setting() != null ? setting().priceDetailRangeList : null;
    }

    public boolean hasPriceRangeInfo() {
        List<SearchResultData.SearchDetailPriceRangeInfo> list = getPriceRangeInfoList();
        return list != null && !list.isEmpty();
    }

    public List<CategorySearchResult> getShipFromNationList() {
        return setting() != null ? setting().shippingFromNationList : null;
    }

    private List<CategorySearchResult> getShipToNationList() {
        return setting() != null ? setting().shippingToNationList : null;
    }

    /** The ship-from entry with this code; ALL is the entry with an empty code. */
    public CategorySearchResult getShipFromItem(String code) {
        return find(getShipFromNationList(), code);
    }

    public CategorySearchResult getShipToItem(String code) {
        return find(getShipToNationList(), code);
    }

    private static CategorySearchResult find(List<CategorySearchResult> list, String code) {
        if (list == null) return null;
        // A null code or "ALL" in any case looks for the all entry; entries with a null code count
        // as empty, and the match is case-insensitive.
        String target = code == null || "ALL".equalsIgnoreCase(code) ? "" : code;
        for (CategorySearchResult result : list) {
            String resultCode = result.getCategoryCode() == null ? "" : result.getCategoryCode();
            // The first matching entry wins; with no match the result is null.
            if (target.equalsIgnoreCase(resultCode)) return result;
        }
        return null;
    }

    public List<CategorySearchResult> getSortedShipFromNationList(Context context) {
        return sortedByName(context, getShipFromNationList());
    }

    public List<CategorySearchResult> getSortedShipToNationList(Context context) {
        return sortedByName(context, getShipToNationList());
    }

    public List<CategorySearchResult> getSortedCountryOfOriginList(Context context) {
        return sortedByName(context, setting() != null ? setting().countryOfOriginList : null);
    }

    /** A copy ordered by name in the user's language; the entry for all (empty code) stays first. */
    private static List<CategorySearchResult> sortedByName(Context context, List<CategorySearchResult> list) {
        if (list == null) return null;
        // Uses the collator of the context's current locale, so the order follows the user's
        // language rules.
        final Collator collator = Collator.getInstance(context.getResources().getConfiguration().locale);
        // Sorts a copy; the list held in the settings keeps the server's order.
        List<CategorySearchResult> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> {
            boolean allA = TextUtils.isEmpty(a.getCategoryCode());
            boolean allB = TextUtils.isEmpty(b.getCategoryCode());
            // Entries with a null or empty code sort before all named ones; two such entries fall
            // through to compare by name.
            if (allA != allB) return allA ? -1 : 1;
            // Null names compare as empty strings, so they sort before any non-empty name.
            return collator.compare(a.getCategoryName() == null ? "" : a.getCategoryName(),
                    b.getCategoryName() == null ? "" : b.getCategoryName());
        });
        return sorted;
    }

    /* other info */

    public boolean hasPlusItemsList() {
        return searchOtherInfoData != null && searchOtherInfoData.searchKeywordPlusItems != null
                && !searchOtherInfoData.searchKeywordPlusItems.isEmpty();
    }

    public SytadorSearchAPIResult getPlusItem(int index) {
        // Expects hasPlusItemsList() to be true and index to be within the list.
        return searchOtherInfoData.searchKeywordPlusItems.get(index);
    }

    public boolean hasPlusShopsList() {
        return searchOtherInfoData != null && searchOtherInfoData.searchShopKeywordItems != null
                && !searchOtherInfoData.searchShopKeywordItems.isEmpty();
    }

    public FeaturedShopInfo getFeaturedShopInfo() {
        return searchOtherInfoData != null ? searchOtherInfoData.featuredShopInfo : null;
    }

    public boolean hasFeaturedShopInfo() {
        return getFeaturedShopInfo() != null;
    }

    /** The featured shop comes as a block of HTML rather than as info, goods and banner. */
    public boolean isHTML() {
        // A non-empty mobileHtml makes the featured shop render as HTML, whatever goods or banner
        // it also has.
        return hasFeaturedShopInfo() && !TextUtils.isEmpty(getFeaturedShopInfo().mobileHtml);
    }

    public boolean hasFeaturedShopGoods() {
        return hasFeaturedShopInfo() && getFeaturedShopInfo().hasGoodsList();
    }

    public boolean hasFeaturedBanner() {
        return hasFeaturedShopInfo() && !TextUtils.isEmpty(getFeaturedShopInfo().bannerImageUrl);
    }

    public ArrayList<TweetPlusInfo> getTweetPlusItems() {
        return searchOtherInfoData != null ? searchOtherInfoData.tweetPlusItems : null;
    }

    public boolean hasTweetPlusItems() {
        return getTweetPlusItems() != null && !getTweetPlusItems().isEmpty();
    }

    public List<SytadorSearchAPIResultQB> getQuubeItems() {
        return searchOtherInfoData != null ? searchOtherInfoData.quubeItems : null;
    }

    public Integer getQuubeItemCount() {
        return searchOtherInfoData != null ? searchOtherInfoData.quubeItemCount : null;
    }

    public boolean hasQuubeItems() {
        return getQuubeItems() != null && !getQuubeItems().isEmpty();
    }

    public ArrayList<String> getRelatedKeywordList() {
        // Never null: with no other info or no keywords, this is a new empty list each call, so
        // changes to it are not kept.
        return searchOtherInfoData != null && searchOtherInfoData.relatedKeywordList != null
                ? searchOtherInfoData.relatedKeywordList : new ArrayList<String>();
    }

    public boolean hasRelativeKeyword() {
        return !getRelatedKeywordList().isEmpty();
    }

    /** How many pages of related keywords are open; each page adds ten. */
    public int getRelatedSearchPageNo() {
        return relatedSearchPageNo;
    }

    public void nextRelatedSearchPageNo() {
        // Opens one more page only while keywords remain past the pages shown. With 25 keywords it
        // goes 1 to 2 (25 > 10), 2 to 3 (25 > 20), then stays at 3 (25 > 30 is false).
        if (getRelatedKeywordList().size() > relatedSearchPageNo * RELATED_KEYWORD_PAGE) relatedSearchPageNo++;
    }

    public List<MobileAppContents> getImageForKeywordList() {
        return searchOtherInfoData != null ? searchOtherInfoData.imageForKeywordList : null;
    }

    public boolean hasImageForKeywordList() {
        return getImageForKeywordList() != null && !getImageForKeywordList().isEmpty();
    }

    public List<SytadorSearchAPIResult> getNearbyShopList() {
        return searchOtherInfoData != null ? searchOtherInfoData.nearbyShopList : null;
    }

    public boolean hasNearbyShopList() {
        return getNearbyShopList() != null && !getNearbyShopList().isEmpty();
    }

    public OssMallInfo getOssMallInfo() {
        return searchOtherInfoData != null ? searchOtherInfoData.ossMallInfo : null;
    }

    public List<MobileAppDealItem> getTimeSaleItems() {
        return searchOtherInfoData != null ? searchOtherInfoData.timeSaleItems : null;
    }

    public boolean hasTimeSaleItems() {
        return getTimeSaleItems() != null && !getTimeSaleItems().isEmpty();
    }

    public boolean hasMameBannerEvent() {
        return searchOtherInfoData != null && searchOtherInfoData.hasMameBannerEvent();
    }

    public MamegoEventInfo getFirstEventInfo() {
        return searchOtherInfoData != null ? searchOtherInfoData.getFirstEventInfo() : null;
    }

    public MamegoEventInfo getRandomizedEventInfo() {
        // Delegates, so each call may pick a different event.
        return searchOtherInfoData != null ? searchOtherInfoData.getRandomizedEventInfo() : null;
    }

    /* fetched afterwards */

    public void setBestSellerList(SearchBestSellerItems items) {
        // Set separately from the search pages; setSearchResultData leaves it untouched.
        bestSellerList = items;
    }

    public boolean hasBestSeller() {
        return bestSellerList != null && !bestSellerList.isEmpty();
    }

    public int getBestSellerSize() {
        return bestSellerList != null ? bestSellerList.size() : 0;
    }

    public SytadorSearchAPIResult getBestSellerItem(int index) {
        // Expects hasBestSeller() to be true and index below getBestSellerSize().
        return bestSellerList.get(index);
    }

    public void setQooboRecommendsItems(QooBoRecommendsItems items) {
        // Kept across new first pages, like the best sellers.
        qooboItems = items;
    }

    public QooBoRecommendsItems getQooboItems() {
        return qooboItems;
    }

    public boolean hasQooboItems() {
        return qooboItems != null && !qooboItems.isEmpty();
    }
}
