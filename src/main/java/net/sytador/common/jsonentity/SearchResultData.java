package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.shopping.search.SearchTotalDataHelper;

import java.util.ArrayList;

/**
 * A page of seller shops with their goods (the category shop search). An empty instance stands in
 * for a search that failed or timed out.
 */
public class SearchResultData implements SearchTotalDataHelper.MainDatable {

    @SerializedName("ResultList")
    public ArrayList<SellerShopInfo> resultList;

    @SerializedName("DumyDataList")
    public ArrayList<SytadorSearchAPIResult> dumyDataList;

    @SerializedName("PageInfo")
    public PageInfo pageInfo;

    public static class PageInfo {
        @SerializedName("CURRENT_PAGE")
        public int currentPage;

        @SerializedName("PAGE_SIZE")
        public int pageSize;

        @SerializedName("TOTAL_PAGE")
        public int totalPage;

        @SerializedName("TOTAL_SIZE")
        public int totalSize;

        /** Goods found for every ship-from nation, not only the selected one. */
        @SerializedName("ALL_ITEM_COUNT")
        public int allItemCount;
    }

    /** A brand to filter a search by; the filter screens mark the ones picked. */
    public static class SearchBrand {
        @SerializedName("BRAND_NO")
        private String brandNo;

        @SerializedName("BRAND_NM")
        public String brandName;

        @SerializedName("LOGO_IMAGE")
        public String logoImage;

        @SerializedName("OFFICIAL_BRAND_STORE_YN")
        private String officialBrandStoreYn;

        private transient boolean selected;

        public String getBrandNo() {
            return brandNo;
        }

        public String getBrandName() {
            return brandName;
        }

        public boolean isOfficialBrand() {
            return "Y".equalsIgnoreCase(officialBrandStoreYn);
        }

        public boolean isSelected() {
            return selected;
        }

        public void setIsSelected(boolean selected) {
            this.selected = selected;
        }

        public void changeSelected() {
            selected = !selected;
        }
    }

    /** The price steps the price slider offers, in one currency. */
    public static class SearchDetailPriceRangeInfo {
        @SerializedName("CURRENCY")
        public String currency;

        @SerializedName("PRICE_LIST")
        public ArrayList<Integer> priceList;
    }
}
