/*
 * Gson reads the contents file's category map into a list of groups. Each group nests its large
 * categories, and each of those nests its medium ones, so the map is walked group, then gdlc, then
 * gdmc. Fields marked transient are skipped by Gson and hold state that the app sets after
 * reading: the group's chosen banner, a large category's open flag and a medium category's
 * selection. getPremiumShopBanner returns null until initializeBannerItem has run on that group.
 */
package net.sytador.common.jsonentity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Random;

/**
 * The category map from the contents file: groups, each with its large categories (gdlc), each
 * with its medium categories (gdmc). A group may also list extra (dummy) entries and premium shop
 * banners.
 */
public class ContentsMainCategoryDataList extends ArrayList<ContentsMainCategoryDataList.GroupData> {

    /**
     * The group number is read as an int here, while GdlcData reads the same key as a String.
     */
    public static class GroupData {
        @SerializedName("GrNumber")
        private int grNumber;

        @SerializedName("GrName")
        private String grName;

        @SerializedName("OriginalGrName")
        private String originalGroupName;

        @SerializedName("GrGdInfo")
        private String grGdInfo;

        @SerializedName("GrImage")
        private String grImage;

        @SerializedName("GrImage2")
        private String grImage2;

        @SerializedName("GrImage3")
        private String grImage3;

        @SerializedName("GdlcList")
        private ArrayList<GdlcData> gdlcList;

        @SerializedName("DummyCategoryList")
        private ArrayList<DummyCategoryData> dummyCategoryList;

        /**
         * The full banner list from the file. Only the one banner picked into premiumShopBanner is
         * exposed.
         */
        @SerializedName("PremiumShopBanner")
        private ArrayList<PremiumShopBanner> premiumShopBannerList;

        /**
         * Transient, so it is never read from or written to JSON, and it stays null until
         * initializeBannerItem sets it.
         */
        private transient PremiumShopBanner premiumShopBanner;

        public int getGrNumber() { return grNumber; }
        public String getGrName() { return grName; }
        public String getOriginalGroupName() { return originalGroupName; }
        public String getGrGdInfo() { return grGdInfo; }
        public String getGrImage() { return grImage; }
        public String getGrImage2() { return grImage2; }
        public String getGrImage3() { return grImage3; }
        public ArrayList<GdlcData> getGdlcList() { return gdlcList; }
        public ArrayList<DummyCategoryData> getDummyCategoryList() { return dummyCategoryList; }
        public PremiumShopBanner getPremiumShopBanner() { return premiumShopBanner; }

        /** Picks the premium shop banner the group shows this time, at random; none without banners. */
        public void initializeBannerItem() {
            // A null or empty list leaves no banner, which also clears any banner picked on an
            // earlier call.
            if (premiumShopBannerList == null || premiumShopBannerList.isEmpty()) {
                premiumShopBanner = null;
            } else {
                // nextInt(size) returns an index from 0 to size minus 1, so with three banners
                // each of indexes 0, 1 and 2 can come out. A new Random is made on each call, so a
                // later call may pick a different banner.
                premiumShopBanner = premiumShopBannerList.get(new Random().nextInt(premiumShopBannerList.size()));
            }
        }
    }

    public static class GdlcData {
        /**
         * Each large category repeats its group's number and name, here read as a String.
         */
        @SerializedName("GrNumber")
        private String grNumber;

        @SerializedName("GrName")
        private String grName;

        @SerializedName("GdlcCode")
        private String gdlcCode;

        @SerializedName("GdlcName")
        private String gdlcName;

        @SerializedName("OriginalGdlcName")
        private String originalGdlcName;

        @SerializedName("GdlcImage")
        private String gdlcImage;

        @SerializedName("ConnectUrl")
        private String connectUrl;

        /**
         * The medium categories under this large category; null when the key is absent.
         */
        @SerializedName("GdmcList")
        private ArrayList<GdmcData> gdmcList;

        /** Set to open this category when the map is shown. */
        private transient boolean isGrOpen;

        public String getGrNumber() { return grNumber; }
        public String getGrName() { return grName; }
        public String getGdlcCode() { return gdlcCode; }
        public String getGdlcName() { return gdlcName; }
        public String getOriginalGdlcName() { return originalGdlcName; }
        public String getGdlcImage() { return gdlcImage; }
        public String getConnectUrl() { return connectUrl; }
        public ArrayList<GdmcData> getGdmcList() { return gdmcList; }
        public boolean isGrOpen() { return isGrOpen; }
        public void setGrOpen(boolean grOpen) { isGrOpen = grOpen; }
    }

    public static class GdmcData {
        @SerializedName("GdmcCode")
        private String gdmcCode;

        @SerializedName("GdmcName")
        private String gdmcName;

        /**
         * Transient like the group's banner, so every medium category of a freshly read map starts
         * unselected.
         */
        private transient boolean isSelected;

        public String getGdmcCode() { return gdmcCode; }
        public String getGdmcName() { return gdmcName; }
        public boolean isSelected() { return isSelected; }
        public void setSelected(boolean selected) { isSelected = selected; }
    }

    /**
     * An extra entry of a group that is not a category of the map, such as a link.
     */
    public static class DummyCategoryData {
        @SerializedName("GdlcCode")
        private String gdlcCode;

        @SerializedName("Name")
        private String name;

        @SerializedName("ConnectUrl")
        private String connectUrl;

        public String getGdlcCode() { return gdlcCode; }
        public String getConnectUrl() { return connectUrl; }

        /**
         * The name goes through DummyCategory's lookup: a name that matches a string resource of
         * the app shows that resource's text, and any other name is shown as it is.
         */
        public String getName(Context context) {
            return DummyCategory.getResourceName(context, name);
        }
    }

    /**
     * The image and link of one premium shop banner, both as read from the file.
     */
    public static class PremiumShopBanner {
        @SerializedName("ImgUrl")
        private String imgUrl;

        @SerializedName("LinkUrl")
        private String linkUrl;

        public String getImgUrl() { return imgUrl; }
        public String getLinkUrl() { return linkUrl; }
    }
}
