package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the API results. When the service is under maintenance the API answers with a notice
 * (PMNoticeInfo) in place of the data.
 */
public class JsonBaseObject {

    @SerializedName("PMNoticeInfo")
    private SytadorShoppingAppInformation appInformation;

    public boolean isExistNotice() {
        return appInformation != null;
    }
}
