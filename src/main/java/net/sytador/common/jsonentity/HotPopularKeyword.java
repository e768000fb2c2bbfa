package net.sytador.common.jsonentity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.database.DefaultDataManager;

import java.util.ArrayList;
import java.util.Map;

/**
 * The home's hot keywords, one list per language code, and its popular shops.
 */
public class HotPopularKeyword {

    private static final String DEFAULT_LANGUAGE = "en";

    @SerializedName("HotKeywordList")
    private Map<String, ArrayList<KeywordData>> hotKeywordList;

    @SerializedName("ShopList")
    private ArrayList<KeywordShopData> shopList;

    /**
     * The hot keywords in the app's language, else in English; null when neither is given.
     */
    public ArrayList<KeywordData> getHotKeywordList(Context context) {
        if (hotKeywordList == null) return null;
        ArrayList<KeywordData> list = hotKeywordList.get(DefaultDataManager.getInstance(context).getLanguageType());
        return list != null ? list : hotKeywordList.get(DEFAULT_LANGUAGE);
    }

    public ArrayList<KeywordShopData> getShopList() {
        return shopList;
    }
}
