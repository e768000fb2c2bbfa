/*
 * Gson holder for one brand's entry: name, link, logo, official-store flag, the brand's goods and
 * extra image URLs, each read from its upper-case key.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * A brand with its styled goods for a category.
 */
public class QstyleCategoryBrandInfo {
    @SerializedName("BRAND_NM")
    public String brandNm;

    @SerializedName("BRAND_URL")
    public String brandUrl;

    @SerializedName("LOGO_IMAGE")
    public String logoImage;

    /**
     * Unlike the "Y"/"N" strings elsewhere, this is declared boolean, so Gson reads it as a JSON
     * boolean and it is false when absent.
     */
    @SerializedName("OFFICIAL_BRAND_STORE_YN")
    public boolean officialBrandStoreYn;

    @SerializedName("GOODS_INFO")
    public ArrayList<SytadorSearchAPIResult> goodsInfo;

    @SerializedName("ADD_IMAGE_LIST")
    public ArrayList<String> addImageList;
}
