/*
 * Gson model of a home section: the Section name, which the setter can overwrite, and the banner
 * list under DataList. Both are public fields mirrored by accessors.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import net.sytador.common.shopping.main.MainDatable;

/**
 * The main (and middle) banner contents file.
 */
public class MainBannerDataList implements MainDatable {
    @SerializedName("Section")
    public String section;
    public String getSection() { return section; }
    public void setSection(String section) { this.section = section; }

    @SerializedName("DataList")
    public BannerDataList dataList;
    public BannerDataList getDataList() { return dataList; }
}
