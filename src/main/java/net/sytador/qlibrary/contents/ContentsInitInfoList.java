/*
 * Gson reads the version list file, a JSON array of objects with contents_name, contents_version
 * and contents_url, into this list. ContentsManager walks it when it installs the default archive,
 * and builds single entries for server downloads and for error reports.
 */
package net.sytador.qlibrary.contents;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The contents version file: one entry a contents folder, with its version and, when it comes
 * from the server, the archive to fetch it from.
 */
public class ContentsInitInfoList extends ArrayList<ContentsInitInfoList.ContentsInitInfo> {

    public static class ContentsInitInfo {
        @SerializedName("contents_name")
        private String contentsName;
        @SerializedName("contents_version")
        private String contentsVersion;
        @SerializedName("contents_url")
        private String contentsUrl;

        /**
         * Gson can build an entry through this constructor and then set its fields from the JSON.
         */
        public ContentsInitInfo() {
        }

        public ContentsInitInfo(String contentsName, String contentsVersion, String contentsUrl) {
            this.contentsName = contentsName;
            this.contentsVersion = contentsVersion;
            this.contentsUrl = contentsUrl;
        }

        public String getContentsName() {
            return contentsName;
        }

        public String getContentsVersion() {
            return contentsVersion;
        }

        public String getContentsUrl() {
            return contentsUrl;
        }

        @Override
        public String toString() {
            // A bundled entry has no URL, so it prints as, for example, "News (3) ".
            return contentsName + " (" + contentsVersion + ") " + (contentsUrl == null ? "" : contentsUrl);
        }
    }
}
