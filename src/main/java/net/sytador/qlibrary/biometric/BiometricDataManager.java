/*
 * Stores one record per customer number in a private preferences file, as Gson JSON encrypted with
 * CryptDES. getInstance keeps the application context of the first caller. An update reads the
 * stored record, merges the given maps into it and writes it back. A delete removes one key from
 * one of the two maps.
 */
package net.sytador.qlibrary.biometric;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.sytador.qlibrary.crypto.CryptDES;

/**
 * Keeps each customer's {@link AppBiometricsData}, encrypted, in the library's preferences. An
 * update merges the given values into the stored ones.
 */
public class BiometricDataManager {
    public static class Constants {
        public static final String KEY_BIO_SIGN_IN = "bio_sign_in";
    }

    private static BiometricDataManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final Gson mGson = new Gson();

    private BiometricDataManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("qlibrary_biometrics", Context.MODE_PRIVATE);
    }

    public static synchronized BiometricDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BiometricDataManager(context);
        }
        return sInstance;
    }

    /** The stored data of custNo, or null when there is none or it cannot be read. */
    public AppBiometricsData getDecryptData(String custNo) {
        // An empty or null number, or a missing entry, gives null, and so does a value that cannot
        // be decrypted or parsed.
        String stored = TextUtils.isEmpty(custNo) ? null : mPrefs.getString(custNo, null);
        if (stored == null) {
            return null;
        }
        try {
            return mGson.fromJson(CryptDES.decrypt(mContext, stored), AppBiometricsData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void save(String custNo, AppBiometricsData data) {
        try {
            // apply writes asynchronously; an encryption failure is printed and the old value
            // stays.
            mPrefs.edit().putString(custNo, CryptDES.encrypt(mContext, mGson.toJson(data))).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateBiometricsData(AppBiometricsData data) {
        if (data == null || TextUtils.isEmpty(data.getCustNo())) {
            return;
        }
        AppBiometricsData stored = getDecryptData(data.getCustNo());
        // When nothing readable is stored, the given record is saved as it is and replaces any
        // unreadable value.
        if (stored == null) {
            stored = data;
        } else {
            // putAll replaces values under the same key and keeps the others: stored {a=1, b=2}
            // merged with {b=3} gives {a=1, b=3}.
            stored.getBiometrics().putAll(data.getBiometrics());
            stored.getNonBiometrics().putAll(data.getNonBiometrics());
        }
        save(data.getCustNo(), stored);
    }

    public void deleteBiometricsData(String custNo, String key) {
        AppBiometricsData stored = getDecryptData(custNo);
        if (stored != null) {
            stored.getBiometrics().remove(key);
            save(custNo, stored);
        }
    }

    public void deleteNonBiometricsData(String custNo, String key) {
        AppBiometricsData stored = getDecryptData(custNo);
        if (stored != null) {
            stored.getNonBiometrics().remove(key);
            save(custNo, stored);
        }
    }
}
