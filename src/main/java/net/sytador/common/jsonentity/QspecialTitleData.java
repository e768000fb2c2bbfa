package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The title bar of a Q special page, as the page script hands it over.
 */
public class QspecialTitleData {
    @SerializedName("title")
    public String title;
    public String getTitle() { return title; }

    @SerializedName("landingUrl")
    public String landingUrl;
    public String getLandingUrl() { return landingUrl; }

    @SerializedName("sellerYn")
    public String sellerYn;

    @SerializedName("favoriteYn")
    public String favoriteYn;

    public boolean isSeller() { return "Y".equalsIgnoreCase(sellerYn); }

    public boolean isFavorite() { return "Y".equalsIgnoreCase(favoriteYn); }
}
