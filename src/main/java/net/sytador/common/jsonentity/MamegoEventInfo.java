package net.sytador.common.jsonentity;

import android.view.Gravity;

import com.google.gson.annotations.SerializedName;

/**
 * A seller's mamego event banner.
 */
public class MamegoEventInfo {
    @SerializedName("BANNER_IMAGE_URL")
    public String bannerImageUrl;

    @SerializedName("BANNER_ACTION_URL")
    public String bannerActionUrl;

    @SerializedName("SELLERSHOP_TITLE")
    public String sellerShopTitle;

    @SerializedName("SELLERSHOP_URL")
    public String sellerShopUrl;

    /** Where the banner sits: TOP, BOTTOM or CENTER. */
    @SerializedName("BANNER_LOCATION")
    public String bannerPosition;

    @SerializedName("FOLLOWER_ONLY_YN")
    public String followerOnlyYn;

    @SerializedName("FOLLOWER_YN")
    public String followerYn;

    public boolean isFollowerOnly() { return "Y".equalsIgnoreCase(followerOnlyYn); }
    public boolean isFollower() { return "Y".equalsIgnoreCase(followerYn); }

    /** The banner position as a Gravity value; an unknown position gives Gravity.NO_GRAVITY. */
    public int getBannerLocation() {
        if ("TOP".equalsIgnoreCase(bannerPosition)) return Gravity.TOP;
        if ("BOTTOM".equalsIgnoreCase(bannerPosition)) return Gravity.BOTTOM;
        if ("CENTER".equalsIgnoreCase(bannerPosition)) return Gravity.CENTER;
        return Gravity.NO_GRAVITY;
    }
}
