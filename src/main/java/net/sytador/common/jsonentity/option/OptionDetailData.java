package net.sytador.common.jsonentity.option;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of an option or inventory level on the goods page (a colour, a size, ...).
 */
public class OptionDetailData {

    @SerializedName("level")
    public int level;

    @SerializedName("selNo")
    public String selNo;

    @SerializedName("selValue")
    public String selValue;

    /** What the page names the choice by when it selects it (setSelectedOption). */
    @SerializedName("selKeyword")
    public String selKeyword;

    /** The text shown for the choice. */
    @SerializedName("selClientValue")
    public String selClientValue;

    @SerializedName("selPrice")
    public String selPrice;

    /** "N" when the choice is out of stock; empty or "Y" when it can be bought. */
    @SerializedName("inventoryYn")
    public String inventoryYn;

    @SerializedName("colorCode")
    public String colorCode;

    @SerializedName("imgUrl")
    public String imgUrl;

    public String getSelValue() {
        return selValue;
    }

    public String getSelNo() {
        return selNo;
    }

    public String getInventoryYn() {
        return inventoryYn;
    }
}
