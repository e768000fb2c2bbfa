package net.sytador.qlibrary.contents;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * The contents state of one service nation: the installed version of each contents folder and
 * the default archive that was installed. Each nation has its own preference file.
 */
public class ContentsPreferenceManager {
    private static final String PREFIX_VERSION = "version_";
    private static final String KEY_DEFAULT_ZIP = "default_zip";

    private static ContentsPreferenceManager sInstance;

    private final SharedPreferences mPrefs;
    private final String mNation;

    private ContentsPreferenceManager(Context context, String nation) {
        mNation = nation == null ? "" : nation.toLowerCase();
        mPrefs = context.getSharedPreferences("qlibrary_contents_" + mNation, Context.MODE_PRIVATE);
    }

    public static synchronized ContentsPreferenceManager newInstance(Context context, String nation) {
        sInstance = new ContentsPreferenceManager(context, nation);
        return sInstance;
    }

    /** Null until newInstance has run. */
    public static synchronized ContentsPreferenceManager getInstance() {
        return sInstance;
    }

    public String getNation() {
        return mNation;
    }

    /** "0" when the contents is not installed. */
    public String getVersion(String contentsName) {
        return mPrefs.getString(PREFIX_VERSION + contentsName, "0");
    }

    public void setVersion(String contentsName, String version) {
        mPrefs.edit().putString(PREFIX_VERSION + contentsName, version).apply();
    }

    /** Every installed contents name with its version, sorted by name. */
    public Map<String, String> getVersions() {
        Map<String, String> versions = new TreeMap<>();
        for (Map.Entry<String, ?> e : mPrefs.getAll().entrySet()) {
            if (e.getKey().startsWith(PREFIX_VERSION)) {
                versions.put(e.getKey().substring(PREFIX_VERSION.length()), String.valueOf(e.getValue()));
            }
        }
        return versions;
    }

    public String getInstalledDefaultZip() {
        return mPrefs.getString(KEY_DEFAULT_ZIP, "");
    }

    public void setInstalledDefaultZip(String zipName) {
        mPrefs.edit().putString(KEY_DEFAULT_ZIP, zipName).apply();
    }

    public void clear() {
        mPrefs.edit().clear().apply();
    }
}
