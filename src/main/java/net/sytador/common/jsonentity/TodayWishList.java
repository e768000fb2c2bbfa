/*
 * Holds the wish list as a plain list of items the app can build through the constructor and turn
 * back into JSON for the page, under the same snake-case keys, leaving out the transient selection
 * mark.
 */
package net.sytador.common.jsonentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The wish list of today's view.
 */
public class TodayWishList extends ArrayList<TodayWishList.TodaysWishItem> {
    /** The list as JSON, made safe to sit inside a single-quoted script string. */
    public String toStringForWebInit() {
        // Backslashes are doubled first; escaping quotes first would double the backslash just put
        // in front of each quote.
        return new Gson().toJson(this).replace("\\", "\\\\").replace("'", "\\'");
    }

    public static class TodaysWishItem {
        @SerializedName("gd_no")
        public String gd_no;

        @SerializedName("sell_price")
        public String sell_price;

        @SerializedName("gd_image")
        public String gd_image;

        @SerializedName("auction_no")
        public String auctionNo;

        @SerializedName("auction_yn")
        public String auctionYn;

        @SerializedName("adult_yn")
        public String adultYn;

        private transient boolean selected;

        /**
         * Stores the arguments as given, with no checks, so null values stay null, and Gson's
         * default leaves them out of the JSON as absent keys.
         */
        public TodaysWishItem(String gdNo, String sellPrice, String gdImage, String auctionNo, String auctionYn, String adultYn) {
            this.gd_no = gdNo;
            this.sell_price = sellPrice;
            this.gd_image = gdImage;
            this.auctionNo = auctionNo;
            this.auctionYn = auctionYn;
            this.adultYn = adultYn;
        }

        public String getGd_no() { return gd_no; }

        public String getAuctionNo() { return auctionNo; }

        public boolean isAdult() { return "Y".equalsIgnoreCase(adultYn); }

        public boolean isAuction() { return "Y".equalsIgnoreCase(auctionYn); }

        public boolean isSelected() { return selected; }

        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
