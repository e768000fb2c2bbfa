package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * The time sale page: the ongoing deals, the two upcoming rounds and the banners.
 */
public class TimeSaleInfo extends JsonBaseObject {
    @SerializedName("OnGoingTime")
    public String onGoingTime;

    @SerializedName("OnGoing")
    public MobileAppDealItems onGoing;

    @SerializedName("UpComing1Time")
    public String upComing1Time;

    @SerializedName("UpComing1")
    public MobileAppDealItems upComing1;

    @SerializedName("UpComing2Time")
    public String upComing2Time;

    @SerializedName("UpComing2")
    public MobileAppDealItems upComing2;

    @SerializedName("GlobalTime")
    public boolean globalTime;

    @SerializedName("GlobalTimeSaleTime")
    public String globalTimeSaleTime;

    @SerializedName("RecommendItems")
    public ArrayList<SytadorSearchAPIResult> recommendItems;

    @SerializedName("BannerImage")
    public String bannerImage;

    @SerializedName("BannerImageLinkUrl")
    public String bannerImageLinkUrl;

    @SerializedName("BottomBannerList")
    public List<DailyDealInfo.Banner> bottomBannerList;

    @SerializedName("PageSize")
    public int pageSize;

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

    public void setOnGoingItem(MobileAppDealItems list) {
        onGoing = list;
    }
}
