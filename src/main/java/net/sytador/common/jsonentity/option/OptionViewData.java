package net.sytador.common.jsonentity.option;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * What the goods page hands the option drawer: the goods, the quantity rules, the inventory,
 * option and text option levels, and the options already added.
 */
public class OptionViewData {

    @SerializedName("goodsData")
    public GoodsData goodsData;

    @SerializedName("qtyData")
    public QtyData qtyData;

    @SerializedName("multiOptionData")
    public MultiOptionData multiOptionData;

    @SerializedName("inventoryDataList")
    public ArrayList<OptionInitData> inventoryDataList = new ArrayList<>();

    @SerializedName("optionDataList")
    public ArrayList<OptionInitData> optionDataList = new ArrayList<>();

    @SerializedName("textOptionDataList")
    public ArrayList<OptionInitData> textOptionDataList = new ArrayList<>();

    public static class GoodsData {
        @SerializedName("gdNo")
        public String gdNo;

        /** "GB" for a group buy. */
        @SerializedName("gdType")
        public String gdType;
    }

    public static class QtyData {
        @SerializedName("currentQty")
        public String currentQty;

        @SerializedName("minOrderQty")
        public int minOrderQty;
    }

    /** The options added to the order so far. */
    public static class MultiOptionData {
        @SerializedName("selectedOptionCnt")
        public int selectedOptionCnt;

        @SerializedName("selectedOptionList")
        public ArrayList<SelectedOptionData> selectedOptionList = new ArrayList<>();
    }

    /** An option added to the order, with its quantity. */
    public static class SelectedOptionData {
        @SerializedName("optionText")
        public String optionText;

        @SerializedName("qty")
        public String qty;

        /** The option text, which the selected list shows. */
        @Override
        public String toString() {
            return optionText == null ? "" : optionText;
        }
    }
}
