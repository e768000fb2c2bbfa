/*
 * The QStyle home goods arrive as a top-level JSON array, and Gson fills this ArrayList subclass
 * with one QstyleHomeGoodsResult per element. QstyleAllDataList reuses the same goods type for
 * each slot's items. The entity only holds the values and hands them out through getters.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The goods lists of the QStyle home, as the older QStyle screens read them.
 */
public class QstyleHomeDataList extends ArrayList<QstyleHomeDataList.QstyleHomeGoodsResult> {

    /**
     * Every field is private and filled by Gson through its SerializedName key; number fields stay
     * 0 and strings null when a key is missing, so a 0 price cannot be told apart from an absent
     * one.
     */
    public static class QstyleHomeGoodsResult {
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

        @SerializedName("SUCC_BID_POSS_PRICE")
        private double succBidPossPrice;

        @SerializedName("DELIVERY_FEE")
        private double deleveryFee;

        /**
         * Counts and the average point are ints, so Gson rejects a fractional value such as 4.5
         * for them instead of rounding it.
         */
        @SerializedName("GOODS_AVG_POINT")
        private int goodsAvgPoint;

        @SerializedName("REVIEW_CNT")
        private int reviewCnt;

        @SerializedName("PRE_REVIEW_CNT")
        private int preReviewCnt;

        @SerializedName("MONTH_CONTR_CNT")
        private int monthContrCnt;

        /**
         * Three image URLs in separate fields, read from the M_S, M2_S and M3_S keys; each may be
         * null on its own.
         */
        @SerializedName("M_S_IMAGE_URL")
        private String mSImageUrl;

        @SerializedName("M2_S_IMAGE_URL")
        private String m2SImageUrl;

        @SerializedName("M3_S_IMAGE_URL")
        private String m3SImageUrl;

        public String getGdNo() { return gdNo; }
        public String getGdNm() { return gdNm; }
        public String getAuctionKind() { return auctionKind; }
        public String getAuctionBenefit() { return auctionBenefit; }
        public String getBasisType() { return basisType; }
        public int getBlindTime() { return blindTime; }
        public double getRetailPrice() { return retailPrice; }
        public double getSellPrice() { return sellPrice; }
        public double getDiscountPrice() { return discountPrice; }
        public double getSuccBidPossPrice() { return succBidPossPrice; }
        public double getDeleveryFee() { return deleveryFee; }
        public int getGoodsAvgPoint() { return goodsAvgPoint; }
        public int getReviewCnt() { return reviewCnt; }
        public int getPreReviewCnt() { return preReviewCnt; }
        public int getMonthContrCnt() { return monthContrCnt; }
        public String getmSImageUrl() { return mSImageUrl; }
        public String getM2SImageUrl() { return m2SImageUrl; }
        public String getM3SImageUrl() { return m3SImageUrl; }
    }
}
