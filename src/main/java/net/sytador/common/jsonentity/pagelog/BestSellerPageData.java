package net.sytador.common.jsonentity.pagelog;

import com.google.gson.annotations.SerializedName;

/**
 * What the best seller page writes to the page log so that it can be restored: the group and gender shown.
 */
public class BestSellerPageData {
    @SerializedName("groupNo")
    public String groupNo;

    @SerializedName("gender")
    public String gender;
}
