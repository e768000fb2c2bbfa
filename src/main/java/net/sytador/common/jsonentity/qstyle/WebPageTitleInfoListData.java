package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The titles to show for web pages, by URL pattern.
 */
public class WebPageTitleInfoListData {
    @SerializedName("Data")
    public List<WebPageTitleInfoData> data;
}
