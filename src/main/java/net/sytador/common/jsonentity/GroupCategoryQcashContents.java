/*
 * Read-only Gson model of one large category: its code and name, one lead result, a list of
 * further results and a list of special contents. A key absent from the JSON leaves its field
 * null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A large category of the group screen with its lead goods, further goods and special banners.
 */
public class GroupCategoryQcashContents {

    @SerializedName("GdlcCode")
    private String gdlcCode;

    @SerializedName("GdlcName")
    private String gdlcName;

    @SerializedName("FirstItem")
    private SytadorSearchAPIResult firstItem;

    /**
     * Read from a separate JSON key than FirstItem; nothing here copies between the two.
     */
    @SerializedName("CategoryItem")
    private ArrayList<SytadorSearchAPIResult> categoryItem;

    @SerializedName("CategorySpecial")
    private ArrayList<MobileAppContents> categorySpecial;

    public String getGdlcCode() { return gdlcCode; }
    public String getGdlcName() { return gdlcName; }
    public SytadorSearchAPIResult getFirstItem() { return firstItem; }
    public ArrayList<SytadorSearchAPIResult> getCategoryItem() { return categoryItem; }
    public ArrayList<MobileAppContents> getCategorySpecial() { return categorySpecial; }
}
