package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A language the site offers: its name as shown, and its code.
 */
public class ContentsLanguage {

    @SerializedName("Title")
    private String title;

    @SerializedName("Code")
    private String code;

    public ContentsLanguage(String title, String code) {
        this.title = title;
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }
}
