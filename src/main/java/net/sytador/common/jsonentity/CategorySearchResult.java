package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One category (or nation, for the shipping filters) of a search result, with the number of goods
 * found in it. selectedState is set by the views that order or mark the entries.
 */
public class CategorySearchResult implements Comparable<CategorySearchResult> {

    @SerializedName("CATEGORY_CODE")
    private String categoryCode;

    @SerializedName("CATEGORY_NAME")
    private String categoryName;

    @SerializedName("ORIGINAL_CATEGORY_NAME")
    private String originalCategoryName;

    @SerializedName("CONNECT_URL")
    private String connectUrl;

    @SerializedName("RESULT_COUNT")
    private int resultCount;

    private int selectedState;

    public CategorySearchResult() {
    }

    public CategorySearchResult(String categoryCode, String categoryName) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
    }

    public String getCategoryCode() { return categoryCode; }
    public void setCategoryCode(String categoryCode) { this.categoryCode = categoryCode; }

    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public String getOriginalCategoryName() { return originalCategoryName; }
    public void setOriginalCategoryName(String originalCategoryName) { this.originalCategoryName = originalCategoryName; }

    public String getConnectUrl() { return connectUrl; }
    public void setConnectUrl(String connectUrl) { this.connectUrl = connectUrl; }

    public int getResultCount() { return resultCount; }
    public void setResultCount(int resultCount) { this.resultCount = resultCount; }

    public int getSelectedState() { return selectedState; }
    public void setSelectedState(int selectedState) { this.selectedState = selectedState; }

    /** By name, A to Z (the category filter lists them so). */
    @Override
    public int compareTo(CategorySearchResult other) {
        String name = categoryName == null ? "" : categoryName;
        return name.compareToIgnoreCase(other.categoryName == null ? "" : other.categoryName);
    }
}
