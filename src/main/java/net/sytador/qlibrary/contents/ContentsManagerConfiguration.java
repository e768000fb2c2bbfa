/*
 * Holds what ContentsManager reads straight from these package-private fields: the context, the
 * request queue and open API URL that decide whether a version check is made, the values posted
 * with that check, and the archive names. Instances come only from Builder, which copies its
 * values once in build, so later Builder calls leave a built configuration unchanged. Every field
 * is final except openApiUrl, which updateOpenApiURL may change; each check reads it afresh, and
 * an empty URL stops the checks.
 */
package net.sytador.qlibrary.contents;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * What the contents manager needs to install and update contents: the open API it asks for
 * newer versions, the values sent with that request, and where the contents are kept.
 */
public class ContentsManagerConfiguration {
    final Context context;
    String openApiUrl;
    /**
     * Sent as the key query parameter of each version request URL.
     */
    final String apiKey;
    final String appCode;
    /**
     * Requests are tagged with their owner, so unRegisterCallbackObj can cancel them through this
     * queue.
     */
    final RequestQueue requestQueue;
    final String userAgent;
    final String idfa;
    final String gender;
    final String loginKeyValue;
    final String isAdult;
    /**
     * Read at the archive's top level; when the file is absent, the list is empty and no folder is
     * installed.
     */
    final String contentsVersionFileName;
    /**
     * Contents are kept under the files dir, this folder, the nation in lower case, then the
     * contents name; with nation KR, that is files/contents/kr/News.
     */
    final String defaultContentsDir;
    /**
     * May be null, and then copy failures are only logged; otherwise a message with ENOSPC or "no
     * space left" goes to onNoSpaceLeftOnDevice and any other message to onFail.
     */
    final OnContentsDownCopyErrorListener downCopyErrorListener;

    private ContentsManagerConfiguration(Builder b) {
        context = b.context;
        openApiUrl = b.openApiUrl;
        apiKey = b.apiKey;
        appCode = b.appCode;
        requestQueue = b.requestQueue;
        userAgent = b.userAgent;
        idfa = b.idfa;
        gender = b.gender;
        loginKeyValue = b.loginKeyValue;
        isAdult = b.isAdult;
        contentsVersionFileName = b.contentsVersionFileName;
        defaultContentsDir = b.defaultContentsDir;
        downCopyErrorListener = b.downCopyErrorListener;
    }

    /** Later version requests go to this URL. */
    public void updateOpenApiURL(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public String getOpenApiUrl() {
        return openApiUrl;
    }

    public static class Builder {
        private final Context context;
        private final String openApiUrl;
        private final String apiKey;
        private final String appCode;
        private final RequestQueue requestQueue;
        /**
         * Empty defaults keep each key in the posted body, because JSONObject.put drops a key
         * whose value is null.
         */
        private String userAgent = "";
        private String idfa = "";
        /**
         * Sent when a load gives no gender of its own.
         */
        private String gender = "";
        private String loginKeyValue = "";
        private String isAdult = "";
        private String contentsVersionFileName = "contents_version.json";
        private String defaultContentsDir = "contents";
        private OnContentsDownCopyErrorListener downCopyErrorListener;

        /** requestQueue may be null: the manager then never asks the server. */
        public Builder(Context context, String openApiUrl, String apiKey, String appCode, RequestQueue requestQueue) {
            // The application context is kept where there is one, so the long-lived manager holds
            // no Activity; the context passed in must not be null.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.openApiUrl = openApiUrl;
            this.apiKey = apiKey;
            this.appCode = appCode;
            this.requestQueue = requestQueue;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder idfa(String idfa) {
            this.idfa = idfa;
            return this;
        }

        public Builder sytadorGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder loginKeyValue(String loginKeyValue) {
            this.loginKeyValue = loginKeyValue;
            return this;
        }

        public Builder isAdult(String isAdult) {
            this.isAdult = isAdult;
            return this;
        }

        /** The name of the version list inside each contents archive. */
        public Builder contentsVersionFileName(String name) {
            this.contentsVersionFileName = name;
            return this;
        }

        /** The folder under the app's files that holds the installed contents. */
        public Builder setDefaultContentsDir(String dir) {
            this.defaultContentsDir = dir;
            return this;
        }

        public Builder setOnContentsDownCopyErrorListener(OnContentsDownCopyErrorListener listener) {
            this.downCopyErrorListener = listener;
            return this;
        }

        public ContentsManagerConfiguration build() {
            return new ContentsManagerConfiguration(this);
        }
    }
}
