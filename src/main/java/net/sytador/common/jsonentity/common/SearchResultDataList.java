package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A search answer as the older search screens read it: the goods found, how many there are, and
 * the categories they fall into.
 */
public class SearchResultDataList {

    @SerializedName("SearchResultData")
    private SearchResultData searchResultData;

    public SearchResultData getSearchResultData() {
        return searchResultData;
    }

    public static class SearchResultData {
        @SerializedName("TotalSize")
        private int totalSize;

        @SerializedName("GoodsList")
        private ArrayList<SytadorSearchAPIResult> goodsList;

        /** The categories of each level, large first. */
        @SerializedName("ArrayOfCategorySearchResult")
        private List<List<CategorySearchResult>> arrayOfCategorySearchResult;

        public int getTotalSize() {
            return totalSize;
        }

        public ArrayList<SytadorSearchAPIResult> getGoodsList() {
            return goodsList;
        }

        public List<List<CategorySearchResult>> getArrayOfCategorySearchResult() {
            return arrayOfCategorySearchResult;
        }
    }

    /** The same category entry as the newer screens use. */
    public static class CategorySearchResult extends net.sytador.common.jsonentity.CategorySearchResult {
    }

    /** A goods item as the older screens show it: the search API's item, with the older images. */
    public static class SytadorSearchAPIResult extends net.sytador.common.jsonentity.SytadorSearchAPIResult {
        /** Seconds until the price is shown; negative while it is hidden. */
        @SerializedName("BLIND_TIME")
        private int blindTime;

        @SerializedName("GROUP_PRICE")
        private double groupPrice;

        @SerializedName("DELIVERY_FEE")
        private double deleveryFee;

        @SerializedName("M_S_IMAGE_URL")
        private String mSImageUrl;

        @SerializedName("M2_S_IMAGE_URL")
        private String m2SImageUrl;

        @SerializedName("M3_S_IMAGE_URL")
        private String m3SImageUrl;

        @SerializedName("L_S_IMAGE_URL")
        private String largeSImageUrl;

        public void setGdNo(String gdNo) { this.gdNo = gdNo; }
        public void setGdNm(String gdNm) { this.gdNm = gdNm; }
        public void setBasisType(String basisType) { this.basisType = basisType; }
        public int getBlindTime() { return blindTime; }
        public void setRetailPrice(double retailPrice) { this.retailPrice = retailPrice; }
        public void setSellPrice(double sellPrice) { this.sellPrice = sellPrice; }
        public void setDiscountPrice(double discountPrice) { this.discountPrice = discountPrice; }
        public Double getGroupPrice() { return groupPrice; }
        public void setDeleveryFee(double deleveryFee) { this.deleveryFee = deleveryFee; }
        public void setDeliveryFlag(String deliveryFlag) { this.deliveryFlag = deliveryFlag; }
        public void setGoodsAvgPoint(int goodsAvgPoint) { this.goodsAvgPoint = goodsAvgPoint; }
        public void setReviewCnt(int reviewCnt) { this.reviewCnt = reviewCnt; }
        public void setPreReviewCnt(int preReviewCnt) { this.preReviewCnt = preReviewCnt; }
        public void setMonthContrCnt(int monthContrCnt) { this.monthContrCnt = monthContrCnt; }
        public void setSoldCnt(int soldCnt) { this.soldCnt = soldCnt; }
        public String getmSImageUrl() { return mSImageUrl; }
        public void setmSImageUrl(String mSImageUrl) { this.mSImageUrl = mSImageUrl; }
        public String getM2SImageUrl() { return m2SImageUrl; }
        public void setM2SImageUrl(String m2SImageUrl) { this.m2SImageUrl = m2SImageUrl; }
        public void setM3SImageUrl(String m3SImageUrl) { this.m3SImageUrl = m3SImageUrl; }
        /** The older answers and best seller copies carry no M4 image: the M3 image stands for it. */
        @Override
        public String getM4SImageUrl() { return super.getM4SImageUrl() != null ? super.getM4SImageUrl() : m3SImageUrl; }
        public void setLargeSImageUrl(String largeSImageUrl) { this.largeSImageUrl = largeSImageUrl; }
        public void setTimeSaleStartDt(String timeSaleStartDt) { this.timeSaleStartDt = timeSaleStartDt; }
        public void setTimeSaleEndDt(String timeSaleEndDt) { this.timeSaleEndDt = timeSaleEndDt; }
    }
}
