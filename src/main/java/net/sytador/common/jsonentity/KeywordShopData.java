package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A popular shop of the home's keyword section. hasEvent marks a shop with a running event.
 */
public class KeywordShopData {

    @SerializedName("ShopTitle")
    private String shopTitle;

    @SerializedName("ImgUrl")
    private String imgUrl;

    @SerializedName("Url")
    private String url;

    private transient boolean hasEvent;

    public String getShopTitle() { return shopTitle; }
    public String getImgUrl() { return imgUrl; }
    public String getUrl() { return url; }
    public boolean hasEvent() { return hasEvent; }
    public void setHasEvent(boolean hasEvent) { this.hasEvent = hasEvent; }
}
