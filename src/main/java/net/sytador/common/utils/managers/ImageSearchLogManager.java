/*
 * Keeps the image-search history as a Gson JSON array of strings under one key in a preferences
 * file named per service nation. Each mutating call reads the whole list, edits it and writes it
 * back with commit; these methods synchronize on the instance so those read-edit-write steps do
 * not interleave. The file is picked when the instance is built, so after a nation change
 * newInstance must be called to reach the new nation's history.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

/**
 * Image search history of the current service nation: entries "<time ms>,<page uri>", newest
 * first, at most MAX_SIZE. The uri restores the search (AppUtils.getSearchRestoreData).
 */
public class ImageSearchLogManager {

    /**
     * One key per nation file, so each nation keeps its own list.
     */
    private static final String KEY = "image_search_log";
    /**
     * At most 10 entries are kept; putUri trims to this after adding.
     */
    static final int MAX_SIZE = 10;

    private static ImageSearchLogManager sInstance;
    private final SharedPreferences mPref;

    private ImageSearchLogManager(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // e.g. package p and nation constant ABC open the file "p_ABC", as built by
        // getPreferenceName.
        String name = PreferenceManager.getPreferenceName(appContext.getPackageName(),
                DefaultDataManager.getInstance(appContext).getServiceNationType(appContext));
        mPref = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the file of the nation current at first use until newInstance replaces it.
     */
    public static synchronized ImageSearchLogManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageSearchLogManager(context);
        }
        return sInstance;
    }

    /**
     * Opens the store of the current service nation again (after a nation change).
     */
    public static synchronized ImageSearchLogManager newInstance(Context context) {
        sInstance = new ImageSearchLogManager(context);
        return sInstance;
    }

    /**
     * Returns a new list on each call; changes to it are not stored unless a method here saves
     * them, and unreadable JSON yields an empty list.
     */
    public synchronized ArrayList<String> getImageLogList() {
        String json = mPref.getString(KEY, null);
        ArrayList<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<String>();
    }

    /**
     * Not synchronized itself; called only from synchronized methods.
     */
    private void save(ArrayList<String> list) {
        mPref.edit().putString(KEY, new Gson().toJson(list)).commit();
    }

    /**
     * Adds a search; an earlier entry with the same uri is replaced.
     */
    public synchronized void putUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        ArrayList<String> list = getImageLogList();
        // Walking from the end lets removals leave unvisited indexes unchanged; only the text
        // after the first comma is compared, so an old "100,u" is dropped when "u" is added again.
        for (int i = list.size() - 1; i >= 0; i--) {
            String log = list.get(i);
            int comma = log.indexOf(',');
            if (comma >= 0 && log.substring(comma + 1).equals(uri)) {
                list.remove(i);
            }
        }
        // The new entry goes first with the current time.
        list.add(0, System.currentTimeMillis() + "," + uri);
        // Trims the oldest from the end: 10 stored plus 1 new leaves 10.
        while (list.size() > MAX_SIZE) {
            list.remove(list.size() - 1);
        }
        save(list);
    }

    /**
     * Needs the whole entry, time included; removes only the first equal entry and writes only if
     * one was found.
     */
    public synchronized void removeData(String log) {
        ArrayList<String> list = getImageLogList();
        if (list.remove(log)) {
            save(list);
        }
    }

    public synchronized void clearHistory() {
        // Removing the key makes the next read return an empty list.
        mPref.edit().remove(KEY).commit();
    }
}
