package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The promotion shown above a category's search result: brand keywords and image classes.
 */
public class CategoryTopContents {

    @SerializedName("BrandKeywordList")
    private ArrayList<String> brandKeywordList;

    @SerializedName("ImageClassList")
    private ArrayList<ImageClassfication> imageClassList;

    public ArrayList<String> getBrandKeywordList() {
        return brandKeywordList;
    }

    public ArrayList<ImageClassfication> getImageClassList() {
        return imageClassList;
    }
}
