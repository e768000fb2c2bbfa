/*
 * Carries three site URLs that Gson fills from JSON, plus a caller-set key that Gson leaves out,
 * used to tell whether a cached copy still applies.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

/**
 * The seller's own sites, cached for the login key that fetched them.
 */
public class SellerSiteInfo {
    @SerializedName("ShopUrl")
    public String shopUrl;
    public String getShopUrl() { return shopUrl; }

    @SerializedName("QsmUrl")
    public String qsmUrl;

    @SerializedName("QstoreUrl")
    public String qstoreUrl;

    private transient String dataKey;

    public void setDataKey(String key) { dataKey = key; }

    /**
     * A null stored key matches nothing, so an instance never given a key is never valid.
     */
    public boolean isValidKey(String key) { return dataKey != null && dataKey.equals(key); }

    public boolean isEmpty() { return TextUtils.isEmpty(shopUrl) && TextUtils.isEmpty(qsmUrl) && TextUtils.isEmpty(qstoreUrl); }
}
