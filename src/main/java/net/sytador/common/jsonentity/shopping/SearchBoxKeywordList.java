package net.sytador.common.jsonentity.shopping;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The keywords the older search box offers: plain keywords (KW), category links (LC) and ads (AD).
 */
public class SearchBoxKeywordList extends ArrayList<SearchBoxKeywordList.Keyword> {
    public static class Keyword {
        @SerializedName("Type")
        public String type;
        public String getType() { return type; }

        @SerializedName("Title")
        public String title;
        public String getTitle() { return title; }

        @SerializedName("Link")
        public String link;
        public String getLink() { return link; }
    }
}
