package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The keywords suggested for what the user has typed.
 */
public class KeywordSearchDataList extends JsonBaseObject {

    @SerializedName("KeywordList")
    private ArrayList<String> keywordList;

    public ArrayList<String> getKeywordList() {
        return keywordList;
    }
}
