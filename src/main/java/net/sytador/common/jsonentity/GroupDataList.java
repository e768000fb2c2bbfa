/*
 * Holds a site's currency list, read from a JSON array straight into this ArrayList subclass, plus
 * a built-in fallback chosen by nation code. Each item pairs a currency code with its sign.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The currencies a site offers: title is the currency code, unitCode its sign.
 */
public class GroupDataList extends ArrayList<GroupDataList.GroupDataItem> {

    /**
     * The currencies used until the nation's contents arrive.
     */
    public static GroupDataList getDefaultList(String nationCode) {
        // A new list is built on every call, so a caller may change it freely.
        GroupDataList list = new GroupDataList();
        // Codes compare ignoring case and a null code matches none. So "sg" gives SGD, MYR, USD in
        // that order, while null or "JP" falls through to USD alone.
        if ("SG".equalsIgnoreCase(nationCode)) {
            list.add(new GroupDataItem("SGD", "S$"));
            list.add(new GroupDataItem("MYR", "RM"));
            list.add(new GroupDataItem("USD", "$"));
        } else if ("MY".equalsIgnoreCase(nationCode)) {
            list.add(new GroupDataItem("MYR", "RM"));
        } else if ("ID".equalsIgnoreCase(nationCode)) {
            list.add(new GroupDataItem("IDR", "Rp"));
        } else {
            list.add(new GroupDataItem("USD", "$"));
        }
        return list;
    }

    public static class GroupDataItem {
        @SerializedName("Title")
        private String title;

        @SerializedName("UnitCode")
        private String unitCode;

        public GroupDataItem(String title, String unitCode) {
            this.title = title;
            this.unitCode = unitCode;
        }

        public String getTitle() { return title; }
        public String getUnitCode() { return unitCode; }
    }
}
