package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One sample image of an image classification; relatedKeyword is sent as the choice when it is
 * picked.
 */
public class ImageCalssficationInfo {

    @SerializedName("IMAGE_URL")
    private String imageUrl;

    @SerializedName("RELATED_KEYWORD")
    private String relatedKeyword;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRelatedKeyword() {
        return relatedKeyword;
    }
}
