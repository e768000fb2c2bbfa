/*
 * One group category (code and display name), filled by Gson from upper-case keys or built
 * directly through the constructor.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A group category of the QStyle category map.
 */
public class QStyleGroupCategoryData {
    @SerializedName("GROUP_CATEGORY_CODE")
    public String groupCategoryCode;

    @SerializedName("GROUP_CATEGORY_NAME")
    public String groupCategoryName;

    /**
     * Lets code create entries without JSON; both values are stored as given, null included.
     */
    public QStyleGroupCategoryData(String groupCategoryCode, String groupCategoryName) {
        this.groupCategoryCode = groupCategoryCode;
        this.groupCategoryName = groupCategoryName;
    }
}
