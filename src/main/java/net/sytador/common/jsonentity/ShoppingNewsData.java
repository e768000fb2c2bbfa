/*
 * Holds one news item or tweet for the home screen as read-only values: Gson fills the private
 * fields from the JSON keys named in the annotations, and each getter returns its field unchanged,
 * with no parsing, checks or defaults.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A shopping news item or tweet of the home screen.
 */
public class ShoppingNewsData {
    @SerializedName("type")
    private String type;

    @SerializedName("tweet_type")
    private String tweet_type;

    /**
     * Held as text, so whatever the JSON sends, number or string, comes back as a string.
     */
    @SerializedName("tweet_no")
    private String tweetNo;

    @SerializedName("title")
    private String title;

    @SerializedName("comment")
    private String comment;

    @SerializedName("url")
    private String url;

    @SerializedName("image_url")
    private String image_url;

    @SerializedName("shop_title")
    private String shop_title;

    @SerializedName("shop_image")
    private String shop_image;

    @SerializedName("shop_url")
    private String shop_url;

    /**
     * Dates stay as the text the JSON sent; nothing in this class parses or compares them.
     */
    @SerializedName("send_dt")
    private String send_dt;

    @SerializedName("display_start_dt")
    private String displayStartDt;

    @SerializedName("display_end_dt")
    private String displayEndDt;

    @SerializedName("mame_img_url")
    private String mameImgUrl;

    @SerializedName("brandmon_share_url")
    private String brandMonShareUrl;

    /**
     * Prices are kept as strings, unlike the int amounts below, so formatting and parsing fall to
     * the caller.
     */
    @SerializedName("goods_final_price")
    private String goodsFinalPrice;

    @SerializedName("discount_price")
    private String discountPrice;

    /**
     * Primitive ints: a missing key leaves 0, the same as a sent zero.
     */
    @SerializedName("remain_admon_amount")
    private int remainAdmonAmount;

    @SerializedName("deducted_admon_amount")
    private int deductedAdmonAmount;

    public String getType() {
        return type;
    }

    /**
     * Getter names keep the underscores of their fields, so callers use getTweet_type and the like
     * as written.
     */
    public String getTweet_type() {
        return tweet_type;
    }

    public String getTweetNo() {
        return tweetNo;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getShop_image() {
        return shop_image;
    }

    public String getShop_url() {
        return shop_url;
    }

    public String getSend_dt() {
        return send_dt;
    }

    public String getDisplayStartDt() {
        return displayStartDt;
    }

    public String getDisplayEndDt() {
        return displayEndDt;
    }

    public String getMameImgUrl() {
        return mameImgUrl;
    }

    public String getBrandMonShareUrl() {
        return brandMonShareUrl;
    }

    public String getGoodsFinalPrice() {
        return goodsFinalPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    /**
     * Returns 0 when the key was absent or null in the JSON, since Gson does not set a primitive
     * from null.
     */
    public int getRemainAdmonAmount() {
        return remainAdmonAmount;
    }

    public int getDeductedAdmonAmount() {
        return deductedAdmonAmount;
    }
}
