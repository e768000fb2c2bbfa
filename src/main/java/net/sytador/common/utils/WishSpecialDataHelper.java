/*
 * Keeps the set of favourite special ids read from the stored list. The single instance fills the
 * set when it is created and again on each setWishSpecialDataMap call, with reads and refills
 * synchronized.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import net.sytador.common.jsonentity.SpecialWishList;
import net.sytador.common.utils.managers.TodayViewDataManager;

/**
 * Which specials (by special id) are favourites, from the list that the hidden web page hands to
 * TodayViewDataManager.
 */
public class WishSpecialDataHelper {

    private static WishSpecialDataHelper sInstance;

    private final Context mContext;
    private final Set<String> mSids = new HashSet<>();

    private WishSpecialDataHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        setWishSpecialDataMap();
    }

    public static synchronized WishSpecialDataHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new WishSpecialDataHelper(context);
        return sInstance;
    }

    /** Reads the favourites again. */
    public synchronized void setWishSpecialDataMap() {
        mSids.clear();
        SpecialWishList list = TodayViewDataManager.getInstance(mContext).getTodaysWishSpecialList();
        if (list == null) return;
        for (String sid : list) {
            // Ids are trimmed here and again on lookup, so a stored " 12 " matches a request for
            // "12"; empty ids are skipped.
            if (!TextUtils.isEmpty(sid)) mSids.add(sid.trim());
        }
    }

    public synchronized boolean isWishItem(String sid) {
        // A null id is never a favourite; the answer is only as fresh as the last refill.
        return sid != null && mSids.contains(sid.trim());
    }
}
