package net.sytador.common.jsonentity.option;

import com.google.gson.annotations.SerializedName;

/**
 * The inventory chosen so far: the deepest level chosen and the value chosen at each level (1 to
 * 4).
 */
public class SelectInventoryData {

    @SerializedName("level")
    public int level;

    @SerializedName("selValue1")
    public String selValue1;

    @SerializedName("selValue2")
    public String selValue2;

    @SerializedName("selValue3")
    public String selValue3;

    @SerializedName("selValue4")
    public String selValue4;

    /** The value chosen at level (1 to 4); empty for any other level or none chosen. */
    public String getSelValue(int level) {
        String value;
        switch (level) {
            case 1: value = selValue1; break;
            case 2: value = selValue2; break;
            case 3: value = selValue3; break;
            case 4: value = selValue4; break;
            default: value = null;
        }
        return value == null ? "" : value;
    }

    void setSelValue(int level, String value) {
        switch (level) {
            case 1: selValue1 = value; break;
            case 2: selValue2 = value; break;
            case 3: selValue3 = value; break;
            case 4: selValue4 = value; break;
            default: break;
        }
    }
}
