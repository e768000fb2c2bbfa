/*
 * Reads the page's list of theme pages, each with its id, title, banner, link and adult flag, and
 * lets the app mark each entry as selected without that mark reaching the JSON.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The special (theme) pages of today's view.
 */
public class TodayThemeData {
    @SerializedName("item_list")
    public ArrayList<TodaySpecialData> itemList;

    public static class TodaySpecialData {
        @SerializedName("sid")
        public String sid;

        @SerializedName("title")
        public String title;

        @SerializedName("banner_img")
        public String bannerImg;

        @SerializedName("connect_url")
        public String connectUrl;

        @SerializedName("adult_yn")
        public String adultYn;

        private transient boolean selected;

        /**
         * Only "Y" in any case marks adult content; null counts as not adult.
         */
        public boolean isAdult() { return "Y".equalsIgnoreCase(adultYn); }

        public boolean isSelected() { return selected; }

        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
