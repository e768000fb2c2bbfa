package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The page's answer to adding a today's-view item to the cart.
 */
public class TodayAddToCartResult {
    @SerializedName("url")
    public String url;

    @SerializedName("has_option")
    public String hasOptionYn;

    public boolean hasOption() { return "Y".equalsIgnoreCase(hasOptionYn); }
}
