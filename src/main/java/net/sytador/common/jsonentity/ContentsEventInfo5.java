package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.shopping.main.lounge.FloatingEventInfoData;

import java.util.ArrayList;

/**
 * The lounge's floating event banners from the contents file, stamped with the contents version
 * they were read from.
 */
public class ContentsEventInfo5 {

    @SerializedName("QloungeList")
    private ArrayList<FloatingEventInfoData> qloungeList;

    private transient String contentsVersion;

    public ArrayList<FloatingEventInfoData> getQloungeList() {
        return qloungeList;
    }

    public String getContentsVersion() {
        return contentsVersion;
    }

    public void setContentsVersion(String contentsVersion) {
        this.contentsVersion = contentsVersion;
    }
}
