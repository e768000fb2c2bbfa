/*
 * Holds a top-level JSON array of goods entries: because the class extends ArrayList of its own
 * nested entry type, Gson can deserialize the array straight into it, one entry per element. Gson
 * fills each entry only through its @SerializedName keys. Entries expose getters without setters,
 * so nothing here computes, checks or converts a value after parsing.
 */
package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The deal goods of a home deal contents file (time sale, daily deal, group buy, auction), as the
 * older home screen reads them.
 */
public class SearchResultOfSytadorSearchAPIResult extends ArrayList<SearchResultOfSytadorSearchAPIResult.GoodsSytadorSearchAPIResult> {

    /**
     * One array element. A key missing from the JSON leaves its field at the Java default: null
     * for strings, and 0 or 0.0 for numbers.
     */
    public static class GoodsSytadorSearchAPIResult {
        @SerializedName("GD_NO")
        private String gdNo;

        @SerializedName("GD_NM")
        private String gdNm;

        @SerializedName("GD_TYPE")
        private String gdType;

        @SerializedName("M_IMAGE_URL")
        private String mImageUrl;

        @SerializedName("M2_IMAGE_URL")
        private String m2ImageUrl;

        /**
         * Prices are primitive doubles, so an absent price reads as 0.0 and cannot be told apart
         * from a real zero.
         */
        @SerializedName("RETAIL_PRICE")
        private double retailPrice;

        @SerializedName("SELL_PRICE")
        private double sellPrice;

        @SerializedName("DISCOUNT_PRICE")
        private double discountPrice;

        @SerializedName("TIME_SALE_DISCOUNT_PRICE")
        private double timeSaleDiscountPrice;

        /**
         * The time sale limit and remaining counts arrive as strings, unlike the int counts below.
         * A caller doing arithmetic on them has to parse them first and handle null or non-numeric
         * text.
         */
        @SerializedName("TIME_SALE_LIMIT_CNT")
        private String timeSaleLimitCnt;

        @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
        private String timeSaleLimitRemainCnt;

        @SerializedName("TIME_SALE_START_DT")
        private String timeSaleStartDt;

        @SerializedName("TIME_SALE_END_DT")
        private String timeSaleEndDt;

        @SerializedName("AUCTION_KIND")
        private String auctionKind;

        @SerializedName("AUCTION_BENEFIT")
        private String auctionBenefit;

        /** Seconds until the price is shown; negative while it is hidden. */
        @SerializedName("BLIND_TIME")
        private int blindTime;

        @SerializedName("SUCC_BID_POSS_PRICE")
        private double succBidPossPrice;

        @SerializedName("DELIVERY_FLAG")
        private String deliveryFlag;

        /**
         * A boxed Double, unlike the prices: a missing key stays null, which lets a reader tell an
         * absent fee from a fee of 0.0.
         */
        @SerializedName("DELIVERY_FEE")
        private Double deliveryFee;

        @SerializedName("REVIEW_CNT")
        private int reviewCnt;

        @SerializedName("PRE_REVIEW_CNT")
        private int preReviewCnt;

        @SerializedName("SOLD_CNT")
        private int soldCnt;

        /** A string resource id when the entry stands for a section title row, else 0; not sent. */
        private transient int title;

        public String getGdNo() { return gdNo; }
        public String getGdNm() { return gdNm; }
        public String getGdType() { return gdType; }
        public String getmImageUrl() { return mImageUrl; }
        public String getM2ImageUrl() { return m2ImageUrl; }
        public double getRetailPrice() { return retailPrice; }
        public double getSellPrice() { return sellPrice; }
        public double getDiscountPrice() { return discountPrice; }
        public double getTimeSaleDiscountPrice() { return timeSaleDiscountPrice; }
        public String getTimeSaleLimitCnt() { return timeSaleLimitCnt; }
        public String getTimeSaleLimitRemainCnt() { return timeSaleLimitRemainCnt; }
        public String getTimeSaleStartDt() { return timeSaleStartDt; }
        public String getTimeSaleEndDt() { return timeSaleEndDt; }
        public String getAuctionKind() { return auctionKind; }
        public String getAuctionBenefit() { return auctionBenefit; }
        public int getBlindTime() { return blindTime; }
        public double getSuccBidPossPrice() { return succBidPossPrice; }
        public String getDeliveryFlag() { return deliveryFlag; }
        public Double getDeliveryFee() { return deliveryFee; }
        public int getReviewCnt() { return reviewCnt; }
        public int getPreReviewCnt() { return preReviewCnt; }
        public int getSoldCnt() { return soldCnt; }
        /**
         * Gson neither reads nor writes transient fields, and this class has no setter for title,
         * so every parsed entry returns 0 here.
         */
        public int getTitle() { return title; }
    }
}
