/*
 * Gson fills this list directly from a JSON array of icon entries. Each GroupCategoryData keeps
 * its values in public fields named by SerializedName, with plain getters beside them. Every value
 * is a String, including the sequence number.
 */
package net.sytador.common.jsonentity.shopping;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The group category icons of the older home screen.
 */
public class GroupCategoryDataList extends ArrayList<GroupCategoryDataList.GroupCategoryData> {
    public static class GroupCategoryData {
        @SerializedName("SeqNo")
        public String seqNo;
        public String getSeqNo() { return seqNo; }

        @SerializedName("Title")
        public String title;
        public String getTitle() { return title; }

        @SerializedName("IconImage2")
        public String iconImage2;
        public String getIconImage2() { return iconImage2; }

        @SerializedName("IconImage3")
        public String iconImage3;
        public String getIconImage3() { return iconImage3; }
    }
}
