/*
 * Mirrors the page's JSON for recently viewed goods: a count kept as text and a list of items
 * whose "Y"/"N" flags are read as booleans, each with a selection mark that only the app sets.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The goods of today's view, as the page stores them.
 */
public class TodayGoodsData {
    @SerializedName("item_count")
    public String itemCount;

    public String getItemCountString() { return itemCount; }

    @SerializedName("item_list")
    public ArrayList<TodayViewItem> itemList;

    /** The most recently viewed item, or null when there is none. */
    public TodayViewItem getFirstItem() {
        // Guards both a missing list and an empty one, so callers need only check the result for
        // null.
        return itemList != null && !itemList.isEmpty() ? itemList.get(0) : null;
    }

    public static class TodayViewItem {
        @SerializedName("gd_no")
        public String gd_no;
        public String getGd_no() { return gd_no; }

        @SerializedName("gd_image")
        public String gd_image;
        public String getGd_image() { return gd_image; }

        @SerializedName("sell_price")
        public String sell_price;

        @SerializedName("adult_yn")
        public String adultYn;

        @SerializedName("auction_yn")
        public String auctionYn;

        /**
         * Transient, so Gson neither reads nor writes it, and it starts as false after every
         * parse.
         */
        private transient boolean selected;

        public boolean isAdult() { return "Y".equalsIgnoreCase(adultYn); }

        public boolean isAuction() { return "Y".equalsIgnoreCase(auctionYn); }

        public boolean isSelected() { return selected; }

        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
