package net.sytador.common.jsonentity.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * What the goods page hands the older option view: the quantity rules, the options added so far
 * and the inventory, option and text option levels.
 */
public class OptionViewData {

    @SerializedName("qtyData")
    private QtyData qtyData;

    @SerializedName("multiOptionData")
    private MultiOptionData multiOptionData;

    @SerializedName("inventoryDataList")
    private ArrayList<OptionInitData> inventoryDataList = new ArrayList<>();

    @SerializedName("optionDataList")
    private ArrayList<OptionInitData> optionDataList = new ArrayList<>();

    @SerializedName("textOptionDataList")
    private ArrayList<OptionInitData> textOptionDataList = new ArrayList<>();

    public QtyData getQtyData() { return qtyData; }
    public MultiOptionData getMultiOptionData() { return multiOptionData; }
    public ArrayList<OptionInitData> getInventoryDataList() { return inventoryDataList; }
    public ArrayList<OptionInitData> getOptionDataList() { return optionDataList; }
    public ArrayList<OptionInitData> getTextOptionDataList() { return textOptionDataList; }

    /** A choice of a level: the same choice the option drawer shows. */
    public static class OptionDetailData extends net.sytador.common.jsonentity.option.OptionDetailData {
    }

    /** One level of options or inventory: its name and its choices. */
    public static class OptionInitData {
        @SerializedName("level")
        private int level;

        @SerializedName("selName")
        private String selName;

        @SerializedName("selClientName")
        private String selClientName;

        @SerializedName("optionDatailList")
        private ArrayList<OptionDetailData> optionDatailList;

        public int getLevel() { return level; }
        public String getSelName() { return selName; }
        public String getSelClientName() { return selClientName; }
        public ArrayList<OptionDetailData> getOptionDatailList() { return optionDatailList; }
    }

    /** How many options were added, and the text that says so. */
    public static class MultiOptionData {
        @SerializedName("selectedOptionCnt")
        private int selectedOptionCnt;

        @SerializedName("selectedOptionText")
        private String selectedOptionText;

        public int getSelectedOptionCnt() { return selectedOptionCnt; }
        public String getSelectedOptionText() { return selectedOptionText; }
    }

    /** The quantity shown, the step it changes by and the purchase limit note. */
    public static class QtyData {
        @SerializedName("currentQty")
        private String currentQty;

        @SerializedName("purchaseUnit")
        private String purchaseUnit;

        @SerializedName("purchaseLimitText")
        private String purchaseLimitText;

        public String getCurrentQty() { return currentQty; }
        public String getPurchaseUnit() { return purchaseUnit; }
        public String getPurchaseLimitText() { return purchaseLimitText; }
    }
}
