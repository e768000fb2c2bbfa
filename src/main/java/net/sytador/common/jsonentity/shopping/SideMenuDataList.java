/*
 * Gson fills this list from a JSON array of menu groups. Each group is a title with a list of
 * SubItemData links. The action string is the only value with a getter; titles are read from the
 * public fields.
 */
package net.sytador.common.jsonentity.shopping;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The older side menu: groups of links.
 */
public class SideMenuDataList extends ArrayList<SideMenuDataList.SideMenuData> {
    public static class SideMenuData {
        @SerializedName("Title")
        public String title;

        @SerializedName("SubItemList")
        public ArrayList<SubItemData> subItemList;
    }

    public static class SubItemData {
        @SerializedName("Title")
        public String title;

        @SerializedName("Action")
        public String action;
        public String getAction() { return action; }
    }
}
