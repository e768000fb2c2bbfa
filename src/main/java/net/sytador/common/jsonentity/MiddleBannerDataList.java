package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The middle banner, repackaged from the banner contents file.
 */
public class MiddleBannerDataList extends BannerDataList {
    @SerializedName("Section")
    public String section;
    public String getSection() { return section; }
    public void setSection(String section) { this.section = section; }
}
