/*
 * Reads a list of nation entries, each holding just a nation code; the list is null when the key
 * is absent.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The nations the user has joined.
 */
public class UserCustomJoinedNationData {
    @SerializedName("NationList")
    public List<NationData> nationList;
    public List<NationData> getNationList() { return nationList; }

    public static class NationData {
        @SerializedName("NationCode")
        public String nationCode;
        public String getNationCode() { return nationCode; }
    }
}
