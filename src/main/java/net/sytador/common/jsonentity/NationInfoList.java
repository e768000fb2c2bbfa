package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The nations a user can pick as the site.
 */
public class NationInfoList extends ArrayList<NationInfoList.NationInfo> {

    public static class NationInfo {
        @SerializedName("NATION_CD")
        public String nationCode;

        @SerializedName("NATION_NM")
        public String nationName;

        /** Whether the site is open to the user ("Y"). */
        @SerializedName("OPEN_YN")
        public String openYn;

        /** Set by the screen while the list is collapsed, not sent. */
        private transient boolean nationInvisible;

        public NationInfo(String nationCode, String nationName, String openYn) {
            this.nationCode = nationCode;
            this.nationName = nationName;
            this.openYn = openYn;
        }

        public boolean getNationInvisible() {
            return nationInvisible;
        }

        public boolean isNationInvisible() {
            return nationInvisible;
        }

        public void setNationInvisible(boolean nationInvisible) {
            this.nationInvisible = nationInvisible;
        }
    }
}
