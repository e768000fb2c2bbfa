/*
 * Gson fills one ShoppingHomeDataList from the home contents object: four top-level parts, each
 * read by its SerializedName key and left null when the key is missing. Best sellers and Q chance
 * goods share the GoodsInfo type. The three loyalty lists share LoyaltyData, which adds the
 * donation, mileage and Q stamp amounts. The types only hold values and expose them through
 * getters.
 */
package net.sytador.common.jsonentity.shopping;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.BannerDataItem;

import java.util.ArrayList;

/**
 * The home contents file as the older home screen reads it: best sellers by gender, the HTML
 * banner, Q chance goods and the loyalty (Q stamp, Q point, donation) goods.
 */
public class ShoppingHomeDataList {

    @SerializedName("BestSeller")
    private BestSeller bestSeller;

    /**
     * The banner uses the shared BannerDataItem entity rather than a type of its own.
     */
    @SerializedName("MainHtmlBanner")
    private BannerDataItem mainHtmlBanner;

    @SerializedName("QChanceInfoList")
    private ArrayList<GoodsInfo> qChanceInfoList;

    @SerializedName("LoyaltyInfo")
    private LoyaltyInfo loyaltyInfo;

    public BestSeller getBestSeller() { return bestSeller; }
    public BannerDataItem getMainHtmlBanner() { return mainHtmlBanner; }
    public ArrayList<GoodsInfo> getqChanceInfoList() { return qChanceInfoList; }
    public LoyaltyInfo getLoyaltyInfo() { return loyaltyInfo; }

    /**
     * Three lists, one per gender value; a missing list is null rather than empty, so each must be
     * checked on its own.
     */
    public static class BestSeller {
        @SerializedName("FemaleList")
        private ArrayList<GoodsInfo> femaleList;

        @SerializedName("MaleList")
        private ArrayList<GoodsInfo> maleList;

        @SerializedName("UnknownList")
        private ArrayList<GoodsInfo> unknownList;

        public ArrayList<GoodsInfo> getFemaleList() { return femaleList; }
        public ArrayList<GoodsInfo> getMaleList() { return maleList; }
        public ArrayList<GoodsInfo> getUnknownList() { return unknownList; }
    }

    public static class GoodsInfo {
        @SerializedName("GD_NO")
        private String gdNo;

        @SerializedName("GD_NM")
        private String gdNm;

        @SerializedName("M2_S_IMAGE_URL")
        private String m2SImageUrl;

        @SerializedName("RETAIL_PRICE")
        private double retailPrice;

        @SerializedName("SELL_PRICE")
        private double sellPrice;

        @SerializedName("DISCOUNT_PRICE")
        private double discountPrice;

        /**
         * QSTAMP is a String here but a double in LoyaltyData, so the same key parses differently
         * in the two types; a JSON number still fills this String, because Gson reads a number
         * token as a string.
         */
        @SerializedName("QSTAMP")
        private String qstamp;

        public String getGdNo() { return gdNo; }
        public String getGdNm() { return gdNm; }
        public String getM2SImageUrl() { return m2SImageUrl; }
        public double getRetailPrice() { return retailPrice; }
        public double getSellPrice() { return sellPrice; }
        public double getDiscountPrice() { return discountPrice; }
        public String getQstamp() { return qstamp; }
    }

    public static class LoyaltyInfo {
        @SerializedName("QStampGdList")
        private ArrayList<LoyaltyData> qStampGdList;

        @SerializedName("QPointGdList")
        private ArrayList<LoyaltyData> qPointGdList;

        @SerializedName("DonationGdList")
        private ArrayList<LoyaltyData> donationGdList;

        public ArrayList<LoyaltyData> getqStampGdList() { return qStampGdList; }
        public ArrayList<LoyaltyData> getqPointGdList() { return qPointGdList; }
        public ArrayList<LoyaltyData> getDonationGdList() { return donationGdList; }
    }

    /** A goods item with the loyalty benefits it gives. */
    public static class LoyaltyData {
        @SerializedName("GD_NO")
        private String gdNo;

        @SerializedName("GD_NM")
        private String gdNm;

        @SerializedName("GD_IMAGE_URL")
        private String gdImageUrl;

        @SerializedName("RETAIL_PRICE")
        private double retailPrice;

        @SerializedName("SELL_PRICE")
        private double sellPrice;

        @SerializedName("DISCOUNT_PRICE")
        private double discountPrice;

        /**
         * The three benefit amounts are doubles and default to 0 when the JSON leaves them out, so
         * a goods item without a benefit reads as 0.
         */
        @SerializedName("DONATION")
        private double donation;

        @SerializedName("MILEAGE")
        private double mileage;

        @SerializedName("QSTAMP")
        private double qstamp;

        public String getGdNo() { return gdNo; }
        public String getGdNm() { return gdNm; }
        public String getGdImageUrl() { return gdImageUrl; }
        public double getRetailPrice() { return retailPrice; }
        public double getSellPrice() { return sellPrice; }
        public double getDiscountPrice() { return discountPrice; }
        public double getDonation() { return donation; }
        public double getMileage() { return mileage; }
        public double getQstamp() { return qstamp; }
    }
}
