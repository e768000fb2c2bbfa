/*
 * Gson holder for one seller shop. Private fields are read from their upper-case keys and exposed
 * through getters; the string "Y"/"N" flags are turned into booleans by the is-methods. Strings
 * stay null and numbers 0 when a key is missing.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A seller shop as the search and shop-live APIs return it.
 */
public class SellerShopInfo {
    @SerializedName("SELLER_CUST_NO")
    private String sellerCustNo;

    @SerializedName("NICKNAME")
    private String nickname;

    @SerializedName("LOGIN_ID")
    private String loginId;

    @SerializedName("SELLER_CUST_NM")
    private String sellerCustNm;

    @SerializedName("SIMPLE_ADDR")
    private String simpleAddr;

    @SerializedName("SIMPLE_ADDR_TYPE")
    private String simpleAddrType;

    @SerializedName("PROMOTION_TYPE")
    private String promotionType;

    @SerializedName("SHORT_DOMAIN")
    private String shortDomain;

    @SerializedName("BRAND_QSTORE_DOMAIN")
    private String brandQstoreDomain;

    @SerializedName("DEALER_SHOP_IMAGE_URL")
    private String dealerShopImageUrl;

    @SerializedName("STORE_IMAGE_URL")
    private String storeImageUrl;

    /**
     * The credit point stays a string as received, while item count, cost price and point-back
     * amount are numeric.
     */
    @SerializedName("CREDIT_POINT")
    private String creditPoint;

    /**
     * A primitive, so an answer without this key reads as 0 items.
     */
    @SerializedName("SELLING_ITEM_COUNT")
    private int sellingItemCount;

    @SerializedName("SHOP_COST_UNIT")
    private String shopCostUnit;

    @SerializedName("SHOP_COST_RATE")
    private String shopCostRate;

    /**
     * Held as a double, while the cost unit and rate next to it stay strings.
     */
    @SerializedName("SHOP_COST_PRICE")
    private double shopCostPrice;

    @SerializedName("POINT_BACK_AMOUNT")
    private int pointBackAmount;

    /**
     * The several goods number fields are kept as separate strings; the class does not relate
     * them.
     */
    @SerializedName("AFFILIATE_GD_NO")
    private String affiliateGdNo;

    @SerializedName("AFFILIATE_FINAL_PRICE")
    private String affiliateFinalPrice;

    @SerializedName("QUICK_DELIVERY_GD_NO")
    private String quickDeliveryGdNo;

    @SerializedName("STORE_PICKUP_GD_NO")
    private String storePickupGdNo;

    @SerializedName("QPRIME_GD_NO")
    private String qprimeGdNo;

    /**
     * The four "Y"/"N" strings below are exposed only through boolean is-methods, not raw getters.
     */
    @SerializedName("COUPON_YN")
    private String couponYn;

    @SerializedName("SHOP_COUPON_EVENT_YN")
    private String shopCouponEventYn;

    @SerializedName("POINT_BACK_YN")
    private String pointBackYn;

    @SerializedName("MAMEMON_EVENT_YN")
    private String mamemonEventYn;

    public String getSellerCustNo() {
        return sellerCustNo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getSellerCustNm() {
        return sellerCustNm;
    }

    public String getSimpleAddr() {
        return simpleAddr;
    }

    public String getSimpleAddrType() {
        return simpleAddrType;
    }

    /** "P" for a premium (promoted) shop. */
    public String getPromotionType() {
        // The value is returned as received; nothing here checks for "P".
        return promotionType;
    }

    public String getShortDomain() {
        return shortDomain;
    }

    public String getBrandQstoreDomain() {
        return brandQstoreDomain;
    }

    public String getDealerShopImageUrl() {
        return dealerShopImageUrl;
    }

    public String getStoreImageUrl() {
        return storeImageUrl;
    }

    public String getCreditPoint() {
        return creditPoint;
    }

    public int getSellingItemCount() {
        return sellingItemCount;
    }

    public String getShopCostUnit() {
        return shopCostUnit;
    }

    public String getShopCostRate() {
        return shopCostRate;
    }

    public double getShopCostPrice() {
        return shopCostPrice;
    }

    public int getPointBackAmount() {
        return pointBackAmount;
    }

    public String getAffiliateGdNo() {
        return affiliateGdNo;
    }

    public String getAffiliateFinalPrice() {
        return affiliateFinalPrice;
    }

    public String getQuickDeliveryGdNo() {
        return quickDeliveryGdNo;
    }

    public String getStorePickupGdNo() {
        return storePickupGdNo;
    }

    public String getQprimeGdNo() {
        return qprimeGdNo;
    }

    /**
     * True only for "Y" in either case; null or any other value reads as false.
     */
    public boolean isCouponYN() {
        return "Y".equalsIgnoreCase(couponYn);
    }

    /**
     * Same rule as isCouponYN: case-insensitive "Y", with null giving false.
     */
    public boolean isShopCouponEventYn() {
        return "Y".equalsIgnoreCase(shopCouponEventYn);
    }

    /**
     * Only reports the flag; the amount comes separately from getPointBackAmount and may be 0
     * either way.
     */
    public boolean isPointBack() {
        return "Y".equalsIgnoreCase(pointBackYn);
    }

    /**
     * Case-insensitive "Y" check like the other flags; a missing key gives false.
     */
    public boolean isMamemonEvent() {
        return "Y".equalsIgnoreCase(mamemonEventYn);
    }
}
