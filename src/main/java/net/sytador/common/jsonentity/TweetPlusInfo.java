/*
 * Holds a post Gson fills from upper-case keys: its title, comment, link and image, the shop that
 * posted it, two more image or share links and a remaining amount. The fields are private with no
 * setters, so the getters return exactly what the answer carried.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A tweet-plus post shown among search results.
 */
public class TweetPlusInfo {
    @SerializedName("TITLE")
    private String title;

    @SerializedName("COMMENT")
    private String comment;

    @SerializedName("URL")
    private String url;

    @SerializedName("IMAGE_URL")
    private String imageUrl;

    @SerializedName("SHOP_TITLE")
    private String shopTitle;

    @SerializedName("SHOP_IMAGE")
    private String shopImage;

    @SerializedName("MAME_IMG_URL")
    private String mameImgUrl;

    @SerializedName("BRANDMON_SHARE_URL")
    private String brandMonShareUrl;

    /**
     * A primitive int, so a missing or null key leaves 0 rather than null.
     */
    @SerializedName("REMAIN_BRANDMON_AMOUNT")
    private int remainBrandMonAmount;

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public String getShopImage() {
        return shopImage;
    }

    public String getMameImgUrl() {
        return mameImgUrl;
    }

    public String getBrandMonShareUrl() {
        return brandMonShareUrl;
    }

    public int getRemainBrandMonAmount() {
        return remainBrandMonAmount;
    }
}
