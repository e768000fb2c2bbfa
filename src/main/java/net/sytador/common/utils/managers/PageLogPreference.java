package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;

/**
 * The pages the user visited (HistoryActivity): title, page uri, screenshot file and time,
 * newest first, at most MAX_SIZE, per service nation. ScreenShotManager adds the entries.
 */
public class PageLogPreference {

    private static final String KEY = "page_log";
    static final int MAX_SIZE = 20;

    private static PageLogPreference sInstance;
    private final SharedPreferences mPref;

    private PageLogPreference(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String name = PreferenceManager.getPreferenceName(appContext.getPackageName(),
                DefaultDataManager.getInstance(appContext).getServiceNationType(appContext));
        mPref = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized PageLogPreference getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PageLogPreference(context);
        }
        return sInstance;
    }

    /**
     * Opens the store of the current service nation again (after a nation change).
     */
    public static synchronized PageLogPreference newInstance(Context context) {
        sInstance = new PageLogPreference(context);
        return sInstance;
    }

    public synchronized ArrayList<PageLogData> getPageLogList() {
        String json = mPref.getString(KEY, null);
        ArrayList<PageLogData> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<ArrayList<PageLogData>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<PageLogData>();
    }

    private void save(List<PageLogData> list) {
        mPref.edit().putString(KEY, new Gson().toJson(list)).commit();
    }

    private static void deleteImage(PageLogData data) {
        if (data != null && !TextUtils.isEmpty(data.getImagePath())) {
            new File(data.getImagePath()).delete();
        }
    }

    /**
     * Adds a visit; an earlier visit of the same page is replaced, and the oldest beyond MAX_SIZE
     * is dropped, each with its screenshot.
     */
    public synchronized void addData(PageLogData data) {
        ArrayList<PageLogData> list = getPageLogList();
        for (int i = list.size() - 1; i >= 0; i--) {
            PageLogData item = list.get(i);
            if (item.getUri() != null && item.getUri().equals(data.getUri())) {
                if (!TextUtils.equals(item.getImagePath(), data.getImagePath())) {
                    deleteImage(item);
                }
                list.remove(i);
            }
        }
        list.add(0, data);
        while (list.size() > MAX_SIZE) {
            deleteImage(list.remove(list.size() - 1));
        }
        save(list);
    }

    /**
     * Keeps the entries that are not checked; the checked ones are deleted with their screenshots.
     */
    public synchronized void replaceData(List<PageLogData> dataList) {
        ArrayList<PageLogData> kept = new ArrayList<>();
        if (dataList != null) {
            for (PageLogData data : dataList) {
                if (data.isChecked()) {
                    deleteImage(data);
                } else {
                    kept.add(data);
                }
            }
        }
        save(kept);
    }

    public synchronized void clearData() {
        for (PageLogData data : getPageLogList()) {
            deleteImage(data);
        }
        mPref.edit().remove(KEY).commit();
    }
}
