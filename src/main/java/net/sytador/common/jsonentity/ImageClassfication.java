package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A tab of the category's image classification, with its sample images.
 */
public class ImageClassfication {

    @SerializedName("CLASS_NAME")
    private String className;

    @SerializedName("IMAGE_LIST")
    private ArrayList<ImageCalssficationInfo> imageList;

    public String getClassName() {
        return className;
    }

    public ArrayList<ImageCalssficationInfo> getImageList() {
        return imageList;
    }
}
