/*
 * Request parameters for the Qoobo recommendation call, serialized by Gson under the annotated
 * keys. The two setApiParams overloads fill them in place.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * What the Qoobo popup asks its recommendations for.
 */
public class QooboApiParams {
    @SerializedName("type")
    public String type;

    @SerializedName("keyword")
    public String keyword;

    @SerializedName("gdNo")
    public String gdNo;

    @SerializedName("refererPageNo")
    public String refererPageNo;

    @SerializedName("refererValue")
    public String refererValue;

    /**
     * Overwrites all five fields; the referer pair is set by delegating to the two-argument
     * overload, so both paths store them the same way.
     */
    public void setApiParams(String type, String keyword, String gdNo, String refererPageNo, String refererValue) {
        this.type = type;
        this.keyword = keyword;
        this.gdNo = gdNo;
        setApiParams(refererPageNo, refererValue);
    }

    /**
     * Touches only the two referer fields; type, keyword and gdNo keep whatever an earlier call
     * stored.
     */
    public void setApiParams(String refererPageNo, String refererValue) {
        this.refererPageNo = refererPageNo;
        this.refererValue = refererValue;
    }
}
