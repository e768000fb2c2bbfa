/*
 * Keeps two boolean settings in a private preference file through one lazily built instance; a
 * setter's apply changes the in-memory value at once and writes to disk in the background, so the
 * next getter already sees the new value.
 */
package net.sytador.qlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own settings: whether voice search is switched on, and whether its pop-up was
 * closed by the user.
 */
public class PreferenceUtils {
    private static final String KEY_SPEECH_ON_OFF = "speech_on_off";
    private static final String KEY_SPEECH_POPUP = "speech_popup";

    private static PreferenceUtils sInstance;

    private final SharedPreferences mPrefs;

    private PreferenceUtils(Context context) {
        // The application context is used so the shared instance never holds on to the caller's
        // activity.
        mPrefs = context.getApplicationContext().getSharedPreferences("qlibrary_preference", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first calls still build only one instance; the context passed on later
     * calls is not used.
     */
    public static synchronized PreferenceUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceUtils(context);
        }
        return sInstance;
    }

    public boolean getSpeechOnOff() {
        return mPrefs.getBoolean(KEY_SPEECH_ON_OFF, false);
    }

    public void setSpeechOnOff(boolean on) {
        mPrefs.edit().putBoolean(KEY_SPEECH_ON_OFF, on).apply();
    }

    public boolean getSpeechPopup() {
        return mPrefs.getBoolean(KEY_SPEECH_POPUP, false);
    }

    public void setSpeechPopup(boolean closed) {
        mPrefs.edit().putBoolean(KEY_SPEECH_POPUP, closed).apply();
    }
}
