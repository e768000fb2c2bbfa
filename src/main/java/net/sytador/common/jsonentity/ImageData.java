/*
 * Gson model of one goods image, holding the URLs read from IMG_L and IMG_S; the setters let code
 * replace either after parsing.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One goods image: the large image and its thumbnail.
 */
public class ImageData {

    @SerializedName("IMG_L")
    private String mImgL;

    @SerializedName("IMG_S")
    private String mImgS;

    public String getmImgL() { return mImgL; }
    public void setmImgL(String mImgL) { this.mImgL = mImgL; }

    public String getmImgS() { return mImgS; }
    public void setmImgS(String mImgS) { this.mImgS = mImgS; }
}
