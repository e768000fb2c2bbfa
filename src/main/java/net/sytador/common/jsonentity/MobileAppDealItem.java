/*
 * Read-only Gson model of one deal: strings for codes, links, images, addresses and end dates,
 * doubles for prices, ints for counts, and Y/N flags that the getters turn into booleans. No
 * setters exist, so values change only by parsing again.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A deal (time sale, daily deal, group buy) as the mobile deal APIs return it.
 */
public class MobileAppDealItem {
    /**
     * Goods number and name are strings; the number is not checked or parsed here.
     */
    @SerializedName("GD_NO")
    private String gdNo;

    @SerializedName("GD_NM")
    private String gdNm;

    @SerializedName("BASIS_TYPE")
    private String basisType;

    @SerializedName("LINK_URL")
    private String linkUrl;

    @SerializedName("REDIRECT_URL")
    private String redirectUrl;

    @SerializedName("M4_IMAGE_URL")
    private String m4ImageUrl;

    @SerializedName("MS_IMAGE_URL")
    private String msImageUrl;

    /**
     * Delivery and ship-to values stay as raw codes with no mapping in this class.
     */
    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag;

    @SerializedName("FILTER_SHIP_TO")
    private String filterShipTo;

    @SerializedName("SHIP_FROM_NATION_CD")
    private String shipFromNationCode;

    @SerializedName("WHOLESALE_DISP_TYPE")
    private String wholesaleDispType;

    /**
     * The three bulk sale values are kept as strings, not numbers, so amount and rate must be
     * parsed before any arithmetic.
     */
    @SerializedName("BULK_SALE_DISCOUNT_TYPE")
    private String bulkSaleDiscountType;

    @SerializedName("BULK_SALE_DISCOUNT_AMOUNT")
    private String bulkSaleDiscountAmount;

    @SerializedName("BULK_SALE_DISCOUNT_RATE")
    private String bulkSaleDiscountRate;

    @SerializedName("UNIT_SYMBOL")
    private String unitSymbol;

    @SerializedName("NICKNAME")
    private String nickName;

    @SerializedName("SIMPLE_ADDR")
    private String simpleAddr;

    @SerializedName("BUILDING_INFO")
    private String buildingInfo;

    /**
     * End dates stay as raw strings; no parsing or time zone handling happens here, so any of that
     * falls to the caller.
     */
    @SerializedName("DAILY_DEAL_END_DATE")
    private String dailyDealEndDate;

    @SerializedName("TIME_SALE_END_DATE")
    private String timeSaleEndDate;

    /**
     * Primitive fields default to 0 when their key is missing, so a zero price or count cannot be
     * told apart from an absent one.
     */
    @SerializedName("PRIORITY")
    private int priority;

    /**
     * Prices are doubles; no rounding or currency is applied here, and unitSymbol is carried
     * separately.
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
     * The three group quantities are returned as read; no check here keeps the current quantity
     * between min and max.
     */
    @SerializedName("GROUP_PRICE_MIN_QTY")
    private int groupPriceMinQty;

    @SerializedName("GROUP_PRICE_MAX_QTY")
    private int groupPriceMaxQty;

    @SerializedName("GROUP_PRICE_NOW_QTY")
    private int groupPriceNowQty;

    @SerializedName("RECOMMEND_CNT")
    private int recommendCnt;

    @SerializedName("SOLD_CNT")
    private int soldCount;

    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private int timeSaleLimitRemainCount;

    @SerializedName("ADULT_GOODS_YN")
    private String adultGoodsYn;

    @SerializedName("PREMIER_YN")
    private String premierYn;

    @SerializedName("SOLD_OUT_YN")
    private String soldOutYn;

    @SerializedName("PRIME_TODAY_YN")
    private String primeTodayYn;

    @SerializedName("QUICK_DELIVERY_YN")
    private String quickDeliveryYn;

    /**
     * The getters return the parsed values unchanged; only the five flag methods at the end
     * convert anything.
     */
    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    public String getBasisType() {
        return basisType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getM4ImageUrl() {
        return m4ImageUrl;
    }

    public String getMsImageUrl() {
        return msImageUrl;
    }

    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    public String getFilterShipTo() {
        return filterShipTo;
    }

    public String getShipFromNationCode() {
        return shipFromNationCode;
    }

    public String getWholesaleDispType() {
        return wholesaleDispType;
    }

    public String getBulkSaleDiscountType() {
        return bulkSaleDiscountType;
    }

    public String getBulkSaleDiscountAmount() {
        return bulkSaleDiscountAmount;
    }

    public String getBulkSaleDiscountRate() {
        return bulkSaleDiscountRate;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSimpleAddr() {
        return simpleAddr;
    }

    public String getBuildingInfo() {
        return buildingInfo;
    }

    public String getDailyDealEndDate() {
        return dailyDealEndDate;
    }

    public String getTimeSaleEndDate() {
        return timeSaleEndDate;
    }

    public int getPriority() {
        return priority;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public double getTimeSaleDiscountPrice() {
        return timeSaleDiscountPrice;
    }

    public int getGroupPriceMinQty() {
        return groupPriceMinQty;
    }

    public int getGroupPriceMaxQty() {
        return groupPriceMaxQty;
    }

    public int getGroupPriceNowQty() {
        return groupPriceNowQty;
    }

    public int getRecommendCnt() {
        return recommendCnt;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public int getTimeSaleLimitRemainCount() {
        return timeSaleLimitRemainCount;
    }

    /**
     * Despite the get prefix and the YN name, returns a boolean: true only for "Y" in any case, so
     * null and "N" both give false.
     */
    public boolean getAdultGoodsYN() {
        return "Y".equalsIgnoreCase(adultGoodsYn);
    }

    /**
     * Same rule as getAdultGoodsYN: "y" gives true, a missing PREMIER_YN gives false.
     */
    public boolean getPremierYn() {
        return "Y".equalsIgnoreCase(premierYn);
    }

    /**
     * A missing SOLD_OUT_YN reads as not sold out; the next two flags likewise default to false.
     */
    public boolean isSoldOut() {
        return "Y".equalsIgnoreCase(soldOutYn);
    }

    public boolean isPrimeToday() {
        return "Y".equalsIgnoreCase(primeTodayYn);
    }

    public boolean isQuickDelivery() {
        return "Y".equalsIgnoreCase(quickDeliveryYn);
    }
}
