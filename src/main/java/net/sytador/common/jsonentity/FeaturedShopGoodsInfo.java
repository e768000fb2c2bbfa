package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A goods card of a featured (or ad plus) shop.
 */
public class FeaturedShopGoodsInfo {

    @SerializedName("IMG_URL")
    private String imgUrl;

    @SerializedName("CONN_URL")
    private String connUrl;

    @SerializedName("ADULT_YN")
    private String adultYn;

    public String getImgUrl() { return imgUrl; }
    public String getConnUrl() { return connUrl; }

    public boolean isAdult() {
        return "Y".equalsIgnoreCase(adultYn);
    }
}
