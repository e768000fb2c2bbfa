package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The group buy page: its deals, the share plus deals, recommendations, the keyword banner and the
 * top and bottom banners.
 */
public class GroupBuyInfo extends JsonBaseObject {
    @SerializedName("ItemList")
    public MobileAppDealItems itemList;

    @SerializedName("PlusItemList")
    public MobileAppDealItems plusItemList;

    @SerializedName("SharePlusItems")
    public List<SytadorSearchAPIResult> sharePlusItems;

    @SerializedName("SharePlusItemYN")
    private String sharePlusItemYN;

    @SerializedName("RecommendItems")
    public List<SytadorSearchAPIResult> recommendItems;

    @SerializedName("KeywordBanner")
    public String keywordBanner;

    @SerializedName("KeywordBannerUrl")
    public String keywordBannerUrl;

    @SerializedName("TopBannerList")
    public List<GroupBuyBanner> topBannerList;

    @SerializedName("BottomBannerList")
    public List<GroupBuyBanner> bottomBannerList;

    /** Whether share plus deals exist for the page. */
    public boolean getSharePlusItemYN() {
        return "Y".equalsIgnoreCase(sharePlusItemYN);
    }

    /** A group buy banner, shown to members of targetGender ("M", "F" or "ALL"). */
    public static class GroupBuyBanner {
        @SerializedName("BannerImage")
        public String bannerImage;

        @SerializedName("BannerImageUrl")
        public String bannerImageUrl;

        @SerializedName("TargetGender")
        public String targetGender;
    }
}
