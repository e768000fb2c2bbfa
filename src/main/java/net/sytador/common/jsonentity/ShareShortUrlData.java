package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The short-URL API answer; data holds a ShortData as JSON text.
 */
public class ShareShortUrlData {
    @SerializedName("Data")
    public String data;

    public static class ShortData {
        @SerializedName("ShortURL")
        public String shortURL;

        @SerializedName("AffiliateContractCd")
        public String affiliateContrackCd;

        @SerializedName("IsAvailableCuratorRegister")
        public boolean isAvailableCuratorRegister;
    }
}
