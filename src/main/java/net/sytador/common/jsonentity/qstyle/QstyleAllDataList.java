/*
 * Gson maps the QStyle list JSON onto these plain holders: the root holds one QstyleList with four
 * category holders, each a list of QstyleData slots, and each slot carries its goods as
 * QstyleHomeDataList goods and its focus goods as QstyleFocusItems. The types only hold what Gson
 * fills and hand it out through getters. Two members go beyond that: the category index is set
 * afterwards by the code that lists the slot, and the HTML size is split when it is read.
 */
package net.sytador.common.jsonentity.qstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The QStyle list contents (slots in four categories), as the older QStyle screens read it.
 */
public class QstyleAllDataList {

    /**
     * With no SerializedName, Gson reads this from the JSON key "qStyleList" by the field's own
     * name, and it stays null when that key is missing.
     */
    private QstyleList qStyleList;

    public QstyleList getqStyleList() {
        return qStyleList;
    }

    public static class QstyleList {
        /**
         * The four categories are separate fields rather than a list, read by name from
         * "qStyleCateoryData1" to "qStyleCateoryData4"; any of them is null when absent.
         */
        private QstyleCateoryData qStyleCateoryData1;
        private QstyleCateoryData qStyleCateoryData2;
        private QstyleCateoryData qStyleCateoryData3;
        private QstyleCateoryData qStyleCateoryData4;

        public QstyleCateoryData getqStyleCateoryData1() { return qStyleCateoryData1; }
        public QstyleCateoryData getqStyleCateoryData2() { return qStyleCateoryData2; }
        public QstyleCateoryData getqStyleCateoryData3() { return qStyleCateoryData3; }
        public QstyleCateoryData getqStyleCateoryData4() { return qStyleCateoryData4; }
    }

    public static class QstyleCateoryData {
        /**
         * Read from the key "qStyleData"; null, not empty, when the category sends no slots.
         */
        private ArrayList<QstyleData> qStyleData;

        public ArrayList<QstyleData> getqStyleData() { return qStyleData; }
    }

    /** One slot: a styled banner with up to three goods. */
    public static class QstyleData {
        @SerializedName("SlotNo")
        private int slotNo;

        @SerializedName("SlotPriority")
        private int slotPriority;

        @SerializedName("Title")
        private String title;

        @SerializedName("Text")
        private String text;

        @SerializedName("ImageBanner1")
        private String imageBanner1;

        @SerializedName("ImageBanner2")
        private String imageBanner2;

        @SerializedName("StyleType")
        private String styleType;

        @SerializedName("ShoppingTalkURL")
        private String shoppingtalkUrl;

        /** "width x height", e.g. "640x480". */
        @SerializedName("HtmlSize")
        private String htmlSize;

        /**
         * Typed with the home screen's goods entity, so a slot's goods share its fields and
         * getters.
         */
        @SerializedName("qStyleItems")
        private ArrayList<QstyleHomeDataList.QstyleHomeGoodsResult> qStyleItems;

        @SerializedName("FocusItems")
        private ArrayList<QstyleFocusItems> focusItems;

        /** The category ("1" to "4") the slot was listed under; set by the list, not sent. */
        private transient String categoryIndex;

        public int getSlotNo() { return slotNo; }
        public int getSlotPriority() { return slotPriority; }
        public String getTitle() { return title; }
        public String getText() { return text; }
        public String getImageBanner1() { return imageBanner1; }
        public String getImageBanner2() { return imageBanner2; }
        public String getStyleType() { return styleType; }
        public String getShoppingtalkUrl() { return shoppingtalkUrl; }
        public ArrayList<QstyleHomeDataList.QstyleHomeGoodsResult> getqStyleItems() { return qStyleItems; }
        public ArrayList<QstyleFocusItems> getFocusItems() { return focusItems; }
        public String getCategoryIndex() { return categoryIndex; }
        public void setCategoryIndex(String categoryIndex) { this.categoryIndex = categoryIndex; }

        /** The width and height; null without a size. */
        public String[] getHtmlSize() {
            // TextUtils.isEmpty covers both null and "", so either gives null; otherwise the split
            // is on a lower-case x, so "640x480" gives ["640", "480"] while "640" gives a
            // one-element array with no height.
            return TextUtils.isEmpty(htmlSize) ? null : htmlSize.split("x");
        }
    }

    /** A goods item the QStyle home puts in focus. */
    public static class QstyleFocusItems {
        @SerializedName("GD_NO")
        private String gdNo;

        @SerializedName("M2_IMAGE_URL")
        private String m2ImageUrl;

        /**
         * Prices are doubles and stay 0 when the JSON omits them, as Gson leaves absent primitive
         * fields at their default.
         */
        @SerializedName("RETAIL_PRICE")
        private double retailPrice;

        @SerializedName("SELL_PRICE")
        private double sellPrice;

        @SerializedName("DISCOUNT_PRICE")
        private double discountPrice;

        public String getGdNo() { return gdNo; }
        public String getM2ImageUrl() { return m2ImageUrl; }
        public double getRetailPrice() { return retailPrice; }
        public double getSellPrice() { return sellPrice; }
        public double getDiscountPrice() { return discountPrice; }
    }
}
