/*
 * Holds one banner as Gson reads it from the API answer, keyed by the upper-case names; the
 * getters only return the fields.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A Q special or brand avenue banner as the API sends it.
 */
public class BannerInfo {
    @SerializedName("TITLE")
    private String title;

    @SerializedName("BANNER_IMAGE")
    private String bannerImage;

    @SerializedName("CONNECT_URL")
    private String connectUrl;

    /**
     * Stays 0 when the answer omits the key, just as the text fields stay null.
     */
    @SerializedName("TOTAL_PAGE_VIEW")
    private int totalPageView;

    @SerializedName("SHOP_TITLE")
    private String shopTitle;

    @SerializedName("SHOP_IMAGE")
    private String shopImage;

    public String getTitle() { return title; }
    public String getBannerImage() { return bannerImage; }
    public String getConnectUrl() { return connectUrl; }
    public int getTotalPageView() { return totalPageView; }
    public String getShopTitle() { return shopTitle; }
    public String getShopImage() { return shopImage; }
}
