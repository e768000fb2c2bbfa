package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The daily deal page: one page of deals and the banners above and below them.
 */
public class DailyDealInfo extends JsonBaseObject {
    @SerializedName("DealItems")
    public MobileAppDealItems dealItemsList;

    @SerializedName("PageSize")
    public int pageSize;

    @SerializedName("TopBannerList")
    public List<Banner> topBannerList;

    @SerializedName("BottomBannerList")
    public List<Banner> bottomBannerList;

    @SerializedName("ResearchedAllYn")
    public String researchedAllYn;

    /** When the answer was received, in ms; set by the app to age its cache, not sent. */
    public transient long createdTimeMs;

    /** The server searched every ship-to nation because the requested one had no deals. */
    public boolean isResearchedAll() {
        return "Y".equalsIgnoreCase(researchedAllYn);
    }

    public void writeCreateTime() {
        createdTimeMs = System.currentTimeMillis();
    }

    /** A banner of a deal page (daily deal or time sale). */
    public static class Banner {
        @SerializedName("BannerImage")
        public String bannerImage;

        @SerializedName("BannerImageLinkUrl")
        public String bannerImageLinkUrl;
    }
}
