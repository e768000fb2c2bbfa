package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of contents items: deal categories (action is the category code) or brand zone buttons
 * (action is the link).
 */
public class DataList extends ArrayList<DataList.DataItem> {

    public static class DataItem {
        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("Title")
        private String title;

        @SerializedName("Action")
        private String action;

        @SerializedName("IconImage")
        private String iconImage;

        @SerializedName("IconImage2")
        private String iconImage2;

        /** The deal types ("T" time sale, "G" group buy, ...) the item is meant for; empty for all. */
        @SerializedName("Type")
        private String type;

        public DataItem(String seqNo, String title, String action) {
            this.seqNo = seqNo;
            this.title = title;
            this.action = action;
        }

        public String getSeqNo() { return seqNo; }
        public String getTitle() { return title; }
        public String getAction() { return action; }
        public String getIconImage() { return iconImage; }
        public String getIconImage2() { return iconImage2; }
        public String getType() { return type; }
    }
}
