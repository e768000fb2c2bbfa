package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to an image search: the goods found, and best sellers to show when nothing is.
 */
public class ImageSearchItems extends JsonBaseObject {

    @SerializedName("SearchItems")
    private CategoryImageResult searchItems;

    @SerializedName("BestSellerItems")
    private SearchBestSellerItems bestSellerItems;

    public CategoryImageResult getSearchItems() {
        return searchItems;
    }

    public SearchBestSellerItems getBestSellerItems() {
        return bestSellerItems;
    }
}
