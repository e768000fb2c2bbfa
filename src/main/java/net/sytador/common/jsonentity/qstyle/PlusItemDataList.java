package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.common.SearchResultDataList;

import java.util.ArrayList;

/**
 * The plus (ad) goods shown above search results on the older search screens.
 */
public class PlusItemDataList {

    @SerializedName("GoodsList")
    private ArrayList<PlusItemSytadorSearchAPIResult> goodsList;

    public ArrayList<PlusItemSytadorSearchAPIResult> getGoodsList() {
        return goodsList;
    }

    /** A plus goods item: the same goods item the older search screens show. */
    public static class PlusItemSytadorSearchAPIResult extends SearchResultDataList.SytadorSearchAPIResult {
    }
}
