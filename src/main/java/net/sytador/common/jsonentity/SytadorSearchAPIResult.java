/*
 * Maps one goods record from the search API: Gson fills the fields from the upper-case keys in the
 * annotations, and the getters hand them back. Most getters return the field as stored; the flag
 * getters turn "Y" in any case into true and anything else, null included, into false, and the two
 * bid-price getters parse their stored text with QMathUtils. One transient rank is kept out of the
 * JSON and set by the app. Fourteen fields are protected, so subclasses can read them without the
 * getters.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

/**
 * A goods item as the search API returns it. Flags come as "Y"/"N" and are read as booleans;
 * prices come as text and are also read as numbers.
 */
public class SytadorSearchAPIResult {
    @SerializedName("GD_NO")
    protected String gdNo;

    @SerializedName("GD_NM")
    protected String gdNm;

    @SerializedName("NAME")
    private String name;

    @SerializedName("GD_TYPE")
    private String gdType;

    @SerializedName("AUCTION_KIND")
    private String auctionKind;

    @SerializedName("AUCTION_BENEFIT")
    private String auctionBenefit;

    @SerializedName("AUCTION_END_DATE")
    private String auctionEndDate;

    @SerializedName("BASIS_TYPE")
    protected String basisType;

    @SerializedName("CTG")
    private String ctg;

    @SerializedName("GROUP_CODE")
    private String groupCode;

    @SerializedName("TEXT")
    private String text;

    @SerializedName("LINK_URL")
    private String linkUrl;

    @SerializedName("REDIRECT_URL")
    private String redirectUrl;

    @SerializedName("S_IMAGE_URL")
    private String sImageUrl;

    @SerializedName("M4_S_IMAGE_URL")
    private String m4SImageUrl;

    @SerializedName("DELIVERY_FLAG")
    protected String deliveryFlag;

    @SerializedName("FILTER_SHIP_TO")
    private String filterShipTo;

    @SerializedName("SHIP_FROM_NATION_CD")
    private String shipFromNationCode;

    @SerializedName("WHOLESALE_DISP_TYPE")
    private String wholesaleDispType;

    @SerializedName("BULK_SALE_DISCOUNT_TYPE")
    private String bulkSaleDiscountType;

    /**
     * Bulk-sale discount amount and rate stay as text; no getter here turns them into numbers,
     * unlike the bid prices.
     */
    @SerializedName("BULK_SALE_DISCOUNT_AMOUNT")
    private String bulkSaleDiscountAmount;

    @SerializedName("BULK_SALE_DISCOUNT_RATE")
    private String bulkSaleDiscountRate;

    /**
     * Sell price as text; getCalSellPrice returns it unparsed, separate from the double sellPrice
     * below, and nothing here keeps the two in step.
     */
    @SerializedName("CAL_SELL_PRICE")
    private String calSellPrice;

    /**
     * Kept as text; getSuccBidPossPrice parses it on each call, and the raw text stays available
     * through getSuccBidPossPriceString.
     */
    @SerializedName("SUCC_BID_POSS_PRICE")
    private String succBidPossPriceString;

    @SerializedName("MAX_SUCC_BID_POSS_PRICE")
    private String maxSuccBidPossPriceString;

    /**
     * Reward amounts stay as text too; callers parse them if they need numbers.
     */
    @SerializedName("SHARE_REWARD_PRICE")
    private String shareRewardPrice;

    @SerializedName("TOTAL_REWARD_AMOUNT")
    private String totalRewardAmount;

    /**
     * Time-sale start and end stay as the API's text; this class neither parses them nor checks
     * the zone against them.
     */
    @SerializedName("TIME_SALE_START_DT")
    protected String timeSaleStartDt;

    @SerializedName("TIME_SALE_END_DT")
    protected String timeSaleEndDt;

    @SerializedName("TIME_SALE_ZONE")
    private String timeSaleZone;

    /**
     * Limit counts arrive as text, unlike the int count fields below, and are returned unparsed.
     */
    @SerializedName("TIME_SALE_LIMIT_CNT")
    private String timeSaleLimitCnt;

    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private String timeSaleLimitRemainCnt;

    @SerializedName("NICKNAME")
    private String nickName;

    @SerializedName("SELLERSHOP_NICKNAME")
    private String sellerpShopNickName;

    @SerializedName("SELLER_CUST_NO")
    private String sellerCustNo;

    @SerializedName("MINISHOP_URL")
    private String minishopUrl;

    @SerializedName("SELLERSHOP_URL")
    private String sellerShopURL;

    @SerializedName("SIMPLE_ADDR")
    private String simpleAddr;

    @SerializedName("BUILDING_INFO")
    private String buildingInfo;

    /**
     * Read as long, while the other counts below are int.
     */
    @SerializedName("AUCTION_NO")
    private long auctionNo;

    /**
     * Counts are primitives: a missing or null key leaves 0, so an absent count and a sent zero
     * look the same.
     */
    @SerializedName("BIDDING_CNT")
    private int biddingCnt;

    @SerializedName("FOLLOW_CNT")
    private int followCnt;

    @SerializedName("GOODS_AVG_POINT")
    protected int goodsAvgPoint;

    @SerializedName("MONTH_CONTR_CNT")
    protected int monthContrCnt;

    @SerializedName("SHOPPING_TALK_CNT")
    private int shoppingTalkCnt;

    @SerializedName("REVIEW_CNT")
    protected int reviewCnt;

    @SerializedName("PRE_REVIEW_CNT")
    protected int preReviewCnt;

    @SerializedName("RECOMMEND_CNT")
    private int recommendCnt;

    @SerializedName("SOLD_CNT")
    protected int soldCnt;

    /**
     * Doubles, so a missing key reads as 0.0, the same as a price of zero.
     */
    @SerializedName("RETAIL_PRICE")
    protected double retailPrice;

    /**
     * sellPrice, retailPrice and discountPrice are independent values; no getter derives one from
     * another.
     */
    @SerializedName("SELL_PRICE")
    protected double sellPrice;

    @SerializedName("DISCOUNT_PRICE")
    protected double discountPrice;

    @SerializedName("TIME_SALE_DISCOUNT_PRICE")
    private double timeSaleDiscountPrice;

    /**
     * Flag text as sent; getSeller_coupon turns it into a boolean the same way the is getters do.
     */
    @SerializedName("SELLER_COUPON_YN")
    private String sellerCouponYn;

    /**
     * Flags stay as raw text; only the getters below read them, and only "Y" in any case counts as
     * set.
     */
    @SerializedName("ADULT_GOODS_YN")
    private String adultGoodsYn;

    @SerializedName("SOLD_OUT_YN")
    private String soldOutYn;

    @SerializedName("GLOBAL_YN")
    private String globalYn;

    @SerializedName("PREMIUM_YN")
    private String premiumYn;

    @SerializedName("PREMIER_YN")
    private String premierYn;

    @SerializedName("PRIME_TODAY_YN")
    private String primeTodayYn;

    @SerializedName("QPRIME_YN")
    private String qprimeYn;

    @SerializedName("QUICK_DELIVERY_YN")
    private String quickDeliveryYn;

    @SerializedName("REWARD_ITEM_YN")
    private String rewardItemYn;

    @SerializedName("ALCOHOL_AGE_CHECK_YN")
    private String alcoholAgeCheckYn;

    @SerializedName("LIVE_FORUM_YN")
    private String liveForumOnOffYn;

    /** The rank a best seller list gives the item; set by the app, not sent. */
    private transient int bestSellerNumbering;

    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    public String getName() {
        return name;
    }

    public String getGdType() {
        return gdType;
    }

    public String getAuctionKind() {
        return auctionKind;
    }

    public String getAuctionBenefit() {
        return auctionBenefit;
    }

    public String getAuctionEndDate() {
        return auctionEndDate;
    }

    public String getBasisType() {
        return basisType;
    }

    public String getText() {
        return text;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * The only setter for a JSON-mapped field: callers may replace the link after parsing, and
     * getLinkUrl then returns the new value.
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getCtg() {
        return ctg;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getSImageUrl() {
        return sImageUrl;
    }

    public String getM4SImageUrl() {
        return m4SImageUrl;
    }

    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    /**
     * Returned as sent; no ship-to filtering happens in this class.
     */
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

    public String getCalSellPrice() {
        return calSellPrice;
    }

    public String getSuccBidPossPriceString() {
        return succBidPossPriceString;
    }

    public String getMaxSuccBidPossPriceString() {
        return maxSuccBidPossPriceString;
    }

    public String getShareRewardPrice() {
        return shareRewardPrice;
    }

    public String getTotalRewardAmount() {
        return totalRewardAmount;
    }

    public String getTimeSaleStartDt() {
        return timeSaleStartDt;
    }

    public String getTimeSaleEndDt() {
        return timeSaleEndDt;
    }

    public String getTimeSaleZone() {
        return timeSaleZone;
    }

    /**
     * Returned as text; compare it only after parsing, since text order differs from number order,
     * for example "10" sorts before "9".
     */
    public String getTimeSaleLimitCnt() {
        return timeSaleLimitCnt;
    }

    public String getTimeSaleLimitRemainCnt() {
        return timeSaleLimitRemainCnt;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSellerpShopNickName() {
        return sellerpShopNickName;
    }

    public String getSellerCustNo() {
        return sellerCustNo;
    }

    public String getMinishopUrl() {
        return minishopUrl;
    }

    public String getSellerShopURL() {
        return sellerShopURL;
    }

    public String getSimpleAddr() {
        return simpleAddr;
    }

    public String getBuildingInfo() {
        return buildingInfo;
    }

    /**
     * Returns 0 when the JSON had no auction number.
     */
    public long getAuctionNo() {
        return auctionNo;
    }

    public int getBiddingCnt() {
        return biddingCnt;
    }

    public int getFollowCnt() {
        return followCnt;
    }

    public int getGoodsAvgPoint() {
        return goodsAvgPoint;
    }

    public int getMonthContrCnt() {
        return monthContrCnt;
    }

    public int getShoppingTalkCnt() {
        return shoppingTalkCnt;
    }

    /**
     * Reviews and pre-reviews are separate fields; no getter here sums them.
     */
    public int getReviewCnt() {
        return reviewCnt;
    }

    public int getPreReviewCnt() {
        return preReviewCnt;
    }

    public int getRecommendCnt() {
        return recommendCnt;
    }

    public int getSoldCnt() {
        return soldCnt;
    }

    /**
     * Calling equalsIgnoreCase on the constant means a null flag gives false instead of throwing;
     * "y" counts as set, and "N", "" or any other text as unset.
     */
    public boolean isAdultGoods() {
        return "Y".equalsIgnoreCase(adultGoodsYn);
    }

    public boolean isSoldOut() {
        return "Y".equalsIgnoreCase(soldOutYn);
    }

    public boolean isGlobal() {
        return "Y".equalsIgnoreCase(globalYn);
    }

    public boolean isPremium() {
        return "Y".equalsIgnoreCase(premiumYn);
    }

    public boolean isPremier() {
        return "Y".equalsIgnoreCase(premierYn);
    }

    public boolean isPrimeToday() {
        return "Y".equalsIgnoreCase(primeTodayYn);
    }

    public boolean isQprime() {
        return "Y".equalsIgnoreCase(qprimeYn);
    }

    public boolean isQuickDelivery() {
        return "Y".equalsIgnoreCase(quickDeliveryYn);
    }

    public boolean isRewardItem() {
        return "Y".equalsIgnoreCase(rewardItemYn);
    }

    public boolean isAlcoholAgeCheck() {
        return "Y".equalsIgnoreCase(alcoholAgeCheckYn);
    }

    public boolean isLiveForumOnOff() {
        return "Y".equalsIgnoreCase(liveForumOnOffYn);
    }

    /**
     * 0.0 when the key was missing.
     */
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

    /**
     * Returns the coupon flag as a boolean, read the same way as the is flags, despite its
     * getter-style name.
     */
    public boolean getSeller_coupon() {
        return "Y".equalsIgnoreCase(sellerCouponYn);
    }

    /**
     * Parses the stored text on every call, so repeated calls repeat the work; empty or bad text
     * gets whatever fallback QMathUtils.parseDouble uses.
     */
    public double getSuccBidPossPrice() {
        return QMathUtils.parseDouble(succBidPossPriceString);
    }

    /**
     * Same parse as getSuccBidPossPrice, on the maximum price text.
     */
    public double getMaxSuccBidPossPrice() {
        return QMathUtils.parseDouble(maxSuccBidPossPriceString);
    }

    /**
     * Zero until setBestSellerNumbering is called, since the field is transient and Gson never
     * fills it.
     */
    public int getBestSellerNumbering() {
        return bestSellerNumbering;
    }

    /**
     * Accepts any int without checks; the value lives only in this object and Gson does not write
     * it to JSON.
     */
    public void setBestSellerNumbering(int bestSellerNumbering) {
        this.bestSellerNumbering = bestSellerNumbering;
    }
}
