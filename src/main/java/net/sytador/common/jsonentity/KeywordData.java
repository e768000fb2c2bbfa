package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A keyword as shown (keyword) and as searched (originalKeyword). isMamego marks a keyword with a
 * running event.
 */
public class KeywordData {

    @SerializedName("Keyword")
    private String keyword;

    @SerializedName("OriginalKeyword")
    private String originalKeyword;

    private transient boolean isMamego;

    public KeywordData(String keyword, String originalKeyword) {
        this.keyword = keyword;
        this.originalKeyword = originalKeyword;
    }

    public String getKeyword() { return keyword; }
    public String getOriginalKeyword() { return originalKeyword; }
    public boolean isMamego() { return isMamego; }
    public void setMamego(boolean mamego) { isMamego = mamego; }
}
