/*
 * Gson holder for the featured shop block, keyed by uppercase JSON names. Its two helpers turn the
 * raw flag and the raw list into booleans, so callers need not check for null themselves.
 */
package net.sytador.common.jsonentity.pagelog;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import net.sytador.common.jsonentity.FeaturedShopGoodsInfo;

/**
 * The shop featured on top of a keyword search: its info, goods and banner, or a block of HTML.
 */
public class FeaturedShopInfo {
    @SerializedName("TITLE")
    public String title;

    @SerializedName("SHOP_URL")
    public String shopUrl;

    @SerializedName("SHOP_IMAGE_URL")
    public String shopImageUrl;

    @SerializedName("SELLER_GRADE")
    public String sellerGrade;

    @SerializedName("SELLER_POINT")
    public String sellerPoint;

    @SerializedName("COUPON_YN")
    public String couponYn;

    @SerializedName("BANNER_IMAGE_URL")
    public String bannerImageUrl;

    @SerializedName("BANNER_CONN_URL")
    public String bannerConnUrl;

    @SerializedName("GOODS_LIST")
    public ArrayList<FeaturedShopGoodsInfo> goodsList;

    @SerializedName("MOBILE_HTML")
    public String mobileHtml;

    /**
     * Case-insensitive match on "Y"; null, empty or any other value gives false.
     */
    public boolean isCoupon() {
        return "Y".equalsIgnoreCase(couponYn);
    }
    
    /**
     * False both when GOODS_LIST is absent (null) and when it is an empty array.
     */
    public boolean hasGoodsList() {
        return goodsList != null && !goodsList.isEmpty();
    }
}
