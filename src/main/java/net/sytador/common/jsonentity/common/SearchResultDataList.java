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

    /** A goods item as the older screens show it. */
    public static class SytadorSearchAPIResult {
        @SerializedName("GD_NO")
        private String gdNo;

        @SerializedName("GD_NM")
        private String gdNm;

        @SerializedName("AUCTION_KIND")
        private String auctionKind;

        @SerializedName("AUCTION_BENEFIT")
        private String auctionBenefit;

        @SerializedName("BASIS_TYPE")
        private String basisType;

        /** Seconds until the price is shown; negative while it is hidden. */
        @SerializedName("BLIND_TIME")
        private int blindTime;

        @SerializedName("RETAIL_PRICE")
        private double retailPrice;

        @SerializedName("SELL_PRICE")
        private double sellPrice;

        @SerializedName("DISCOUNT_PRICE")
        private double discountPrice;

        @SerializedName("GROUP_PRICE")
        private double groupPrice;

        @SerializedName("SUCC_BID_POSS_PRICE")
        private double succBidPossPrice;

        @SerializedName("DELIVERY_FEE")
        private double deleveryFee;

        @SerializedName("DELIVERY_FLAG")
        private String deliveryFlag;

        @SerializedName("GOODS_AVG_POINT")
        private int goodsAvgPoint;

        @SerializedName("REVIEW_CNT")
        private int reviewCnt;

        @SerializedName("PRE_REVIEW_CNT")
        private int preReviewCnt;

        @SerializedName("MONTH_CONTR_CNT")
        private int monthContrCnt;

        @SerializedName("SOLD_CNT")
        private int soldCnt;

        @SerializedName("M_S_IMAGE_URL")
        private String mSImageUrl;

        @SerializedName("M2_S_IMAGE_URL")
        private String m2SImageUrl;

        @SerializedName("M3_S_IMAGE_URL")
        private String m3SImageUrl;

        @SerializedName("L_S_IMAGE_URL")
        private String largeSImageUrl;

        @SerializedName("TIME_SALE_START_DT")
        private String timeSaleStartDt;

        @SerializedName("TIME_SALE_END_DT")
        private String timeSaleEndDt;

        public String getGdNo() { return gdNo; }
        public void setGdNo(String gdNo) { this.gdNo = gdNo; }
        public String getGdNm() { return gdNm; }
        public void setGdNm(String gdNm) { this.gdNm = gdNm; }
        public String getAuctionKind() { return auctionKind; }
        public String getAuctionBenefit() { return auctionBenefit; }
        public void setBasisType(String basisType) { this.basisType = basisType; }
        public int getBlindTime() { return blindTime; }
        public double getRetailPrice() { return retailPrice; }
        public void setRetailPrice(double retailPrice) { this.retailPrice = retailPrice; }
        public double getSellPrice() { return sellPrice; }
        public void setSellPrice(double sellPrice) { this.sellPrice = sellPrice; }
        public double getDiscountPrice() { return discountPrice; }
        public void setDiscountPrice(double discountPrice) { this.discountPrice = discountPrice; }
        public Double getGroupPrice() { return groupPrice; }
        public double getSuccBidPossPrice() { return succBidPossPrice; }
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
        public void setLargeSImageUrl(String largeSImageUrl) { this.largeSImageUrl = largeSImageUrl; }
        public void setTimeSaleStartDt(String timeSaleStartDt) { this.timeSaleStartDt = timeSaleStartDt; }
        public void setTimeSaleEndDt(String timeSaleEndDt) { this.timeSaleEndDt = timeSaleEndDt; }
    }
}
