/*
 * Gson model holding one keyword read from the KEYWORD key.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * An event keyword.
 */
public class MamegoKeyword {
    @SerializedName("KEYWORD")
    public String keyword;
}
