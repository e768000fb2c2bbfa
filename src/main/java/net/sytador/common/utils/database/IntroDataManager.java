package net.sytador.common.utils.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.sytador.common.shopping.ContentsIntroDataMap;

/**
 * Intro banner data: the intro contents (ship-to nation -> intro image item) as last loaded, and
 * the time the intro was last passed. Both are kept in the default preferences file.
 */
public class IntroDataManager {

    static final String INTRO_CONTENTS = "introContents";
    static final String INTRO_PASS_TIME = "introPassTime";

    private static IntroDataManager sInstance;
    private final SharedPreferences mPref;
    private ContentsIntroDataMap mContentsMap;

    private IntroDataManager(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPref = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized IntroDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IntroDataManager(context);
        }
        return sInstance;
    }

    /**
     * Drops the loaded data; the next getInstance reads it again.
     */
    public static synchronized void removeInstance() {
        sInstance = null;
    }

    public synchronized ContentsIntroDataMap getContentsMap() {
        if (mContentsMap == null) {
            String json = mPref.getString(INTRO_CONTENTS, null);
            if (!TextUtils.isEmpty(json)) {
                mContentsMap = new Gson().fromJson(json, ContentsIntroDataMap.class);
            }
            if (mContentsMap == null) {
                mContentsMap = new ContentsIntroDataMap();
            }
        }
        return mContentsMap;
    }

    /**
     * Stores the intro contents JSON (an object keyed by ship-to nation code).
     */
    public synchronized void setContents(String json) {
        mPref.edit().putString(INTRO_CONTENTS, json).commit();
        mContentsMap = null;
    }

    /**
     * When the intro was last passed (skipped), in ms; 0 if never.
     */
    public long getIntroPassTime() {
        return mPref.getLong(INTRO_PASS_TIME, 0L);
    }
}
