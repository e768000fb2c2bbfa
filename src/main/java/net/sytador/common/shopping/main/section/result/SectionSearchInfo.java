package net.sytador.common.shopping.main.section.result;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;

import java.util.List;

/**
 * One page of a section search: the deals of the section, goods of the total search for a short
 * result, and the section's whole count.
 */
public class SectionSearchInfo extends JsonBaseObject {

    @SerializedName("SectionSearchResult")
    private List<SytadorSearchAPIResult> sectionSearchResult;

    @SerializedName("TotalSearchResult")
    private List<SytadorSearchAPIResult> totalSearchResult;

    @SerializedName("SectionTotalSearchCount")
    private int sectionTotalSearchCount;

    public List<SytadorSearchAPIResult> getSectionSearchResult() {
        return sectionSearchResult;
    }

    public List<SytadorSearchAPIResult> getTotalSearchResult() {
        return totalSearchResult;
    }

    public int getSectionTotalSearchCount() {
        return sectionTotalSearchCount;
    }
}
