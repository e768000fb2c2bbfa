/*
 * Keeps a set of wish-list keys built from the stored wish list and answers whether a given goods
 * is in it. The set is filled when the single instance is made and refilled only when
 * setWishItemDataMap is called. Lookups and refills are synchronized on the instance, so a lookup
 * never sees a half-filled set.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TodayWishList;
import net.sytador.common.utils.managers.TodayViewDataManager;

/**
 * Which goods are on the wish list, from the wish list that the hidden web page hands to
 * TodayViewDataManager. A goods is its goods number, with the auction number for an auction.
 */
public class WishDataHelper {

    private static WishDataHelper sInstance;

    private final Context mContext;
    private final Set<String> mWishKeys = new HashSet<>();

    private WishDataHelper(Context context) {
        // Uses the application context where available, so the single instance does not keep an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        setWishItemDataMap();
    }

    public static synchronized WishDataHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new WishDataHelper(context);
        return sInstance;
    }

    static String key(String gdNo, String auctionNo) {
        // An auction number that is empty, "0" or "null" counts as none: key("123", "0") gives
        // "123", while key("123", "45") gives "123_45".
        if (TextUtils.isEmpty(auctionNo) || "0".equals(auctionNo) || "null".equalsIgnoreCase(auctionNo)) return gdNo;
        return gdNo + "_" + auctionNo;
    }

    /** Reads the wish list again. */
    public synchronized void setWishItemDataMap() {
        mWishKeys.clear();
        TodayWishList list = TodayViewDataManager.getInstance(mContext).getTodaysWishItemList();
        if (list == null) return;
        for (TodayWishList.TodaysWishItem item : list) {
            // Rows without a goods number are skipped; a goods listed twice ends up as one key.
            if (item != null && !TextUtils.isEmpty(item.gd_no)) mWishKeys.add(key(item.gd_no, item.auctionNo));
        }
    }

    public synchronized boolean isWishItem(String gdNo, String auctionNo) {
        return !TextUtils.isEmpty(gdNo) && mWishKeys.contains(key(gdNo, auctionNo));
    }

    public boolean isWishItem(SytadorSearchAPIResult item) {
        // The auction number is turned into text, so an auction number of 0 becomes "0", which key
        // treats as no auction.
        return item != null && isWishItem(item.getGdNo(), String.valueOf(item.getAuctionNo()));
    }

    public boolean isWishItem(TodayWishList.TodaysWishItem item) {
        return item != null && isWishItem(item.gd_no, item.auctionNo);
    }
}
