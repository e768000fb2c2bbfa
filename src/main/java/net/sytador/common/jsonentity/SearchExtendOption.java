/*
 * Gson holder for the options a search starts with; prices stay strings as received, and partial
 * match is a "Y"/"N" string read through isPartialMatch.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The defaults a search applies on its first page (price range, categories, partial match).
 */
public class SearchExtendOption {
    /**
     * Kept as strings; no numeric parsing or range check happens here.
     */
    @SerializedName("PriceMin")
    public String priceMin;

    @SerializedName("PriceMax")
    public String priceMax;

    @SerializedName("CategoryValues")
    public List<CategoryValue> categoryValues;

    @SerializedName("PartialMatchYn")
    public String partialMatchYn;

    /**
     * True only for "Y" in either case; null, "N" or any other value gives false.
     */
    public boolean isPartialMatch() {
        return "Y".equalsIgnoreCase(partialMatchYn);
    }

    /**
     * One preselected category, a code and display name pair.
     */
    public static class CategoryValue {
        @SerializedName("Code")
        public String code;

        @SerializedName("Name")
        public String name;
    }
}
