package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The goods found by an image search, its page, and the categories they fall in (one list per
 * category level).
 */
public class CategoryImageResult extends JsonBaseObject {

    @SerializedName("ImageResult")
    private ArrayList<SytadorSearchAPIResult> imageResult;

    @SerializedName("PageInfo")
    private CategoryImageResultInfo pageInfo;

    @SerializedName("ArrayOfCategorySearchResult")
    private ArrayList<ArrayList<CategorySearchResult>> arrayOfCategorySearchResult;

    public ArrayList<SytadorSearchAPIResult> getImageResult() {
        return imageResult;
    }

    public CategoryImageResultInfo getPageInfo() {
        return pageInfo;
    }

    public ArrayList<ArrayList<CategorySearchResult>> getArrayOfCategorySearchResult() {
        return arrayOfCategorySearchResult;
    }
}
