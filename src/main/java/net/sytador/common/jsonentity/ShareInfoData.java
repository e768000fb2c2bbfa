/*
 * Carries the share details a web page passes to the share screen; Gson fills each public field
 * from the JSON key in its annotation, and callers read the fields directly.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * What the web page hands the share screen.
 */
public class ShareInfoData {
    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    @SerializedName("image")
    public String image;

    @SerializedName("openPageType")
    public String openPageType;

    /**
     * Starts as an empty string rather than null, so a JSON without this key leaves it empty.
     */
    @SerializedName("finalPrice")
    public String finalPrice = "";

    @SerializedName("isPriceShow")
    public boolean isPriceShow;

    @SerializedName("isExceptionType")
    public boolean isExceptionType;

    @SerializedName("shoppingtalkAffiliate")
    public String shoppingtalkAffiliate;

    @SerializedName("curatorAffiliateReward")
    public String curatorAffiliateReward;

    @SerializedName("shareAffiliate")
    public String shareAffiliate;

    @SerializedName("rewardsInfoText")
    public String rewardsInfoText;
}
