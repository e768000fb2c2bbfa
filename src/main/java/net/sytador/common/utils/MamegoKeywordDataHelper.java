package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.sytador.common.jsonentity.KeywordData;
import net.sytador.common.jsonentity.KeywordShopData;
import net.sytador.common.jsonentity.MamegoKeyword;
import net.sytador.common.jsonentity.MamegoKeywordList;

/**
 * The event (Mamego) keywords that GetMamegoEventKeywordList loads; keywords and shops that
 * match one (case ignored) are marked as events.
 */
public class MamegoKeywordDataHelper {

    private static MamegoKeywordDataHelper sInstance;

    private final Set<String> mEventKeywords = new HashSet<>();

    private MamegoKeywordDataHelper() {
    }

    public static synchronized MamegoKeywordDataHelper getInstance() {
        if (sInstance == null) sInstance = new MamegoKeywordDataHelper();
        return sInstance;
    }

    public static MamegoKeywordDataHelper getInstance(Context context) {
        return getInstance();
    }

    private static String normalize(String keyword) {
        return keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
    }

    public synchronized void setEventKeywordList(MamegoKeywordList list) {
        mEventKeywords.clear();
        if (list == null) return;
        for (MamegoKeyword keyword : list) {
            if (keyword != null && !TextUtils.isEmpty(keyword.keyword)) mEventKeywords.add(normalize(keyword.keyword));
        }
    }

    public synchronized boolean isEventKeyword(String keyword) {
        return !TextUtils.isEmpty(keyword) && mEventKeywords.contains(normalize(keyword));
    }

    /** The keywords of the list that are event keywords, in list order. */
    public ArrayList<KeywordData> getCatchEventList(List<KeywordData> keywords) {
        ArrayList<KeywordData> events = new ArrayList<>();
        if (keywords == null) return events;
        for (KeywordData data : keywords) {
            if (data != null && isEventKeyword(data.getOriginalKeyword())) events.add(data);
        }
        return events;
    }

    /** Marks each keyword whose original keyword is an event keyword. */
    public void setIsMamego(List<KeywordData> keywords) {
        if (keywords == null) return;
        for (KeywordData data : keywords) {
            if (data != null) data.setMamego(isEventKeyword(data.getOriginalKeyword()));
        }
    }

    /** Marks each shop whose title is an event keyword. */
    public void setIsEventShop(List<KeywordShopData> shops) {
        if (shops == null) return;
        for (KeywordShopData shop : shops) {
            if (shop != null) shop.setHasEvent(isEventKeyword(shop.getShopTitle()));
        }
    }
}
