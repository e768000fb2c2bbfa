package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;
import net.sytador.common.shopping.search.SearchTotalDataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * What a keyword search shows besides its goods: ads, a featured shop, tweets, related keywords,
 * nearby shops and seller events. An empty instance stands in for a request that failed.
 */
public class SearchOtherInfoResult extends JsonBaseObject implements SearchTotalDataHelper.MainDatable {

    @SerializedName("SearchKeywordPlusItems")
    public ArrayList<SytadorSearchAPIResult> searchKeywordPlusItems;

    @SerializedName("SearchShopKeywordItems")
    public List<ADPlusShopData> searchShopKeywordItems;

    @SerializedName("FeaturedShopInfo")
    public FeaturedShopInfo featuredShopInfo;

    @SerializedName("TweetPlusItems")
    public ArrayList<TweetPlusInfo> tweetPlusItems;

    @SerializedName("QuubeItems")
    public List<SytadorSearchAPIResultQB> quubeItems;

    @SerializedName("QuubeItemCount")
    public Integer quubeItemCount;

    @SerializedName("RelatedKeywordList")
    public ArrayList<String> relatedKeywordList;

    @SerializedName("ImageForKeywordList")
    public List<MobileAppContents> imageForKeywordList;

    @SerializedName("NearbyShopList")
    public List<SytadorSearchAPIResult> nearbyShopList;

    @SerializedName("OssMallInfo")
    public OssMallInfo ossMallInfo;

    @SerializedName("TimeSaleItems")
    public List<MobileAppDealItem> timeSaleItems;

    @SerializedName("MamegoEventList")
    public List<MamegoEventInfo> mamegoEventList;

    public boolean hasMameBannerEvent() {
        return mamegoEventList != null && !mamegoEventList.isEmpty();
    }

    public MamegoEventInfo getFirstEventInfo() {
        return hasMameBannerEvent() ? mamegoEventList.get(0) : null;
    }

    /** One of the events, picked at random on each call; null when there is none. */
    public MamegoEventInfo getRandomizedEventInfo() {
        return hasMameBannerEvent() ? mamegoEventList.get(new Random().nextInt(mamegoEventList.size())) : null;
    }
}
