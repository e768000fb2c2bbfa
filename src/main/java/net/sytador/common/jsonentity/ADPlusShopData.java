package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An ad plus shop shown in search results: the shop, its banner (the first goods image when it has
 * none) and goods. isCropView is the banner's display state, kept per shop.
 */
public class ADPlusShopData {

    @SerializedName("SHOP_TITLE")
    private String shopTitle;

    @SerializedName("SHOP_IMAGE")
    private String shopImage;

    @SerializedName("SHOP_URL")
    private String shopURL;

    @SerializedName("DESCRIPTION")
    private String description;

    @SerializedName("BANNER_IMAGE")
    private String banner_image;

    @SerializedName("GOODS_LIST")
    private ArrayList<FeaturedShopGoodsInfo> goodsList;

    private transient boolean isCropView;

    public String getShopTitle() { return shopTitle; }
    public String getShopImage() { return shopImage; }
    public String getShopURL() { return shopURL; }
    public String getDescription() { return description; }
    public String getBanner_image() { return banner_image; }
    public void setBanner_image(String banner_image) { this.banner_image = banner_image; }
    public ArrayList<FeaturedShopGoodsInfo> getGoodsList() { return goodsList; }
    public boolean isCropView() { return isCropView; }
    public void setCropView(boolean cropView) { isCropView = cropView; }
}
