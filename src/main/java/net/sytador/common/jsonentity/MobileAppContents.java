/*
 * Gson model with public fields only. Each JSON key maps to the field beside it and stays null
 * when absent, and no field is interpreted here.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A contents item of the mobile app (menu, card image).
 */
public class MobileAppContents {
    @SerializedName("Title")
    public String title;

    @SerializedName("IconImage")
    public String iconImage;

    @SerializedName("Action")
    public String action;

    @SerializedName("Etc2")
    public String etc2;

    @SerializedName("Etc5")
    public String etc5;

    @SerializedName("Etc6")
    public String etc6;

    @SerializedName("Etc10")
    public String etc10;
}
