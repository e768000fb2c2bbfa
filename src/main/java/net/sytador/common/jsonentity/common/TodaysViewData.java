/*
 * Plain Gson holder for a count and a list of entries, each entry carrying gd_no, gd_image and
 * sell_price as strings. The fields are public, so the getters add nothing beyond access.
 */
package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The goods the user viewed today, as the page stores them.
 */
public class TodaysViewData {
    /**
     * A string sent separately from the list; nothing here checks it against the size of
     * item_list.
     */
    @SerializedName("item_count")
    public String item_count;
    public String getItem_count() { return item_count; }

    @SerializedName("item_list")
    public ArrayList<TodaysViewItem> item_list;
    public ArrayList<TodaysViewItem> getItem_list() { return item_list; }

    public static class TodaysViewItem {
        @SerializedName("gd_no")
        public String gd_no;
        public String getGd_no() { return gd_no; }

        @SerializedName("gd_image")
        public String gd_image;
        public String getGd_image() { return gd_image; }

        @SerializedName("sell_price")
        public String sell_price;
        public String getSell_price() { return sell_price; }
    }
}
