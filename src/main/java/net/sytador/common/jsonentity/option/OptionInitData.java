package net.sytador.common.jsonentity.option;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One level of options or inventory on the goods page: its name and its choices.
 */
public class OptionInitData {

    @SerializedName("level")
    public int level;

    /** The name sent back with the choice. */
    @SerializedName("selName")
    public String selName;

    /** The name shown as the level's title. */
    @SerializedName("selClientName")
    public String selClientName;

    @SerializedName("useImageYn")
    public String useImageYn;

    @SerializedName("optionDatailList")
    public ArrayList<OptionDetailData> optionDatailList;

    /** The choices are shown as images rather than text. */
    public boolean useImage() {
        return "Y".equalsIgnoreCase(useImageYn);
    }
}
