/*
 * Parses a top-level JSON array of goods entries directly, since the class extends ArrayList of
 * its nested entry type. Entries mix public fields with private ones that can be reached only
 * through getters. The getters cover only part of the fields, so some values are read as fields
 * and others through methods.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A group's best sellers from the contents file, as the older screens read them.
 */
public class ContentsBestSellerGoodsList extends ArrayList<ContentsBestSellerGoodsList.ContentsBestSellerGoodsListData> {

    public static class ContentsBestSellerGoodsListData {
        @SerializedName("GD_NO")
        public String gdNo;

        @SerializedName("GD_NM")
        public String gdNm;

        @SerializedName("RETAIL_PRICE")
        public double retailPrice;

        @SerializedName("SELL_PRICE")
        public double sellPrice;

        @SerializedName("DISCOUNT_PRICE")
        public double discountPrice;

        /**
         * A primitive double, so a missing DELIVERY_FEE reads as 0.0, the same as a fee of zero.
         */
        @SerializedName("DELIVERY_FEE")
        public double deliveryFee;

        @SerializedName("DELIVERY_FLAG")
        private String deliveryFlag;

        @SerializedName("BASIS_TYPE")
        private String basisType;

        /**
         * An int: Gson fails on a non-integral number such as 4.5 here rather than rounding it.
         */
        @SerializedName("GOODS_AVG_POINT")
        public int goodsAvgPoint;

        @SerializedName("REVIEW_CNT")
        public int reviewCnt;

        @SerializedName("PRE_REVIEW_CNT")
        public int preReviewCnt;

        @SerializedName("MONTH_CONTR_CNT")
        public int monthContrCnt;

        @SerializedName("SOLD_CNT")
        public int soldCnt;

        @SerializedName("M_IMAGE_URL")
        public String mImageUrl;

        @SerializedName("M2_IMAGE_URL")
        public String m2ImageUrl;

        @SerializedName("M3_IMAGE_URL")
        public String m3ImageUrl;

        @SerializedName("L_IMAGE_URL")
        public String lImageUrl;

        /**
         * Time sale dates are kept as raw strings and never parsed here.
         */
        @SerializedName("TIME_SALE_START_DT")
        private String timeSaleStartDt;

        @SerializedName("TIME_SALE_END_DT")
        private String timeSaleEndDt;

        /**
         * Getters exist only for some fields. goodsAvgPoint, reviewCnt, preReviewCnt, soldCnt and
         * the M2, M3 and L image URLs have none and are read as public fields.
         */
        public String getGdNo() { return gdNo; }
        public String getGdNm() { return gdNm; }
        public double getRetailPrice() { return retailPrice; }
        public double getSellPrice() { return sellPrice; }
        public double getDiscountPrice() { return discountPrice; }
        public double getDeliveryFee() { return deliveryFee; }
        public String getDeliveryFlag() { return deliveryFlag; }
        public String getBasisType() { return basisType; }
        public int getMonthContrCnt() { return monthContrCnt; }
        public String getmImageUrl() { return mImageUrl; }
        public String getTimeSaleStartDt() { return timeSaleStartDt; }
        public String getTimeSaleEndDt() { return timeSaleEndDt; }
    }
}
