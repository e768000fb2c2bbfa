package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

/**
 * The title to show for web pages whose URL matches url.
 */
public class WebPageTitleInfoData {
    @SerializedName("Url")
    public String url;

    @SerializedName("Title")
    public String title;
}
