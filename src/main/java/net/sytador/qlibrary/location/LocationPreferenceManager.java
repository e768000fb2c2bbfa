/*
 * Keeps the location manager's last results in one private preference file, shared through one
 * process-wide instance.
 */
package net.sytador.qlibrary.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the location manager found last, for example "current_address".
 */
public class LocationPreferenceManager {
    public static final String KEY_CURRENT_ADDRESS = "current_address";

    private static LocationPreferenceManager sInstance;
    private final SharedPreferences mPrefs;

    private LocationPreferenceManager(Context context) {
        // The application context lets the single instance outlive the activity that first asked
        // for it.
        mPrefs = context.getApplicationContext().getSharedPreferences("qlibrary_location", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls return the same instance.
     */
    public static synchronized LocationPreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationPreferenceManager(context);
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes in the background, and a read right after already sees the new value in
        // memory.
        mPrefs.edit().putString(key, value).apply();
    }
}
