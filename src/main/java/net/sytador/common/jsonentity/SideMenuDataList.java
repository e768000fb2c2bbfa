package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

import java.util.ArrayList;

/**
 * The side menu contents: groups (menu, event, navigation, ship-to nations, ...) of entries, and
 * entries with their own sub menus.
 */
public class SideMenuDataList extends ArrayList<SideMenuDataList.SideMenuData> {

    /** One group of the side menu, named by its title. */
    public static class SideMenuData {
        @SerializedName("Title")
        public String title;

        @SerializedName("SubItemList")
        public ArrayList<SecondDepthData> subItemList;

        public String getTitle() {
            return title;
        }

        public ArrayList<SecondDepthData> getSubItemList() {
            return subItemList;
        }

        /**
         * The entries for one language: those marked with that language code, or, when none is,
         * those marked with no language.
         */
        public ArrayList<SecondDepthData> getMultiLangSubItemList(String languageType) {
            ArrayList<SecondDepthData> forLanguage = new ArrayList<>();
            ArrayList<SecondDepthData> common = new ArrayList<>();
            if (subItemList == null) return forLanguage;
            for (SecondDepthData item : subItemList) {
                if (TextUtils.isEmpty(item.langCode)) common.add(item);
                else if (item.langCode.equalsIgnoreCase(languageType)) forLanguage.add(item);
            }
            return forLanguage.isEmpty() ? common : forLanguage;
        }
    }

    /** An entry of a group: a menu link, or, in the ship-to group, a nation. */
    public static class SecondDepthData implements Comparable<SecondDepthData> {
        @SerializedName("SeqNo")
        public String seqNo;

        @SerializedName("NationCode")
        public String nationCode;

        @SerializedName("Title")
        public String title;

        @SerializedName("UseYn")
        public String useYn;

        @SerializedName("DisplayOrder")
        public String displayOrder;

        @SerializedName("Action")
        public String action;

        @SerializedName("IconImage")
        public String iconImage;

        @SerializedName("Priority")
        public Integer priority;

        @SerializedName("LangCd")
        public String langCode;

        @SerializedName("SubItemList")
        public ArrayList<ThirdDepthData> subItemList;

        /** Set by the app from the user's counts, not sent. */
        public transient int badgeCount;

        public SecondDepthData(String seqNo, String iconImage, String title, String useYn, String nationCode) {
            this.seqNo = seqNo;
            this.iconImage = iconImage;
            this.title = title;
            this.useYn = useYn;
            this.nationCode = nationCode;
        }

        public String getTitle() {
            return title;
        }

        public String getNationCode() {
            return nationCode;
        }

        public String getDisplayOrder() {
            return displayOrder;
        }

        /** The display order as a number; an entry without one sorts last. */
        public int getDisplayOrderInt() {
            return QMathUtils.parseInt(displayOrder, Integer.MAX_VALUE);
        }

        /** Ordered by title, ignoring case. */
        @Override
        public int compareTo(SecondDepthData other) {
            String a = title == null ? "" : title;
            String b = other.title == null ? "" : other.title;
            return a.compareToIgnoreCase(b);
        }
    }

    /** A sub menu entry; one with sub items of its own expands. */
    public static class ThirdDepthData {
        @SerializedName("SeqNo")
        public String seqNo;

        @SerializedName("Title")
        public String title;

        @SerializedName("Action")
        public String action;

        /** Who sees the entry: S sellers, C curators, N everyone. */
        @SerializedName("ShowCustomerType")
        public String showCustomerType;

        @SerializedName("SubItemList")
        public ArrayList<ThirdDepthData> subItemList;

        public boolean isExpandable() {
            return subItemList != null && !subItemList.isEmpty();
        }
    }
}
