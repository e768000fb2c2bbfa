/*
 * Holds a single encrypted JSON text under one key of a private preferences file, so each save
 * replaces the previous one. Reads decrypt it and give "" when nothing is stored or decryption
 * fails, and isLoginDataEmpty reports both cases as empty. deleteLoginData removes the text only
 * when its cust_no matches the given number.
 */
package net.sytador.qlibrary.biometric;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.sytador.qlibrary.crypto.CryptDES;

import org.json.JSONObject;

/**
 * The login data one of the company's apps shares for biometric sign-in (a JSON text with the
 * customer's "cust_no"), kept encrypted.
 */
public class BiometricLoginDataManager {
    private static final String KEY = "login_data";
    private static BiometricLoginDataManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private BiometricLoginDataManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences("qlibrary_biometric_login", Context.MODE_PRIVATE);
    }

    public static synchronized BiometricLoginDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BiometricLoginDataManager(context);
        }
        return sInstance;
    }

    public void saveBiometricLoginData(String json) {
        try {
            // An encryption failure is printed and leaves the previous value in place.
            mPrefs.edit().putString(KEY, CryptDES.encrypt(mContext, json)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLoginDataEmpty() {
        return TextUtils.isEmpty(getBiometricLoginShareData());
    }

    /** The stored JSON, or "" when there is none. */
    public String getBiometricLoginShareData() {
        String stored = mPrefs.getString(KEY, null);
        if (stored == null) {
            return "";
        }
        try {
            return CryptDES.decrypt(mContext, stored);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Removes the stored data when it belongs to custNo. */
    public void deleteLoginData(String custNo) {
        String json = getBiometricLoginShareData();
        if (json.isEmpty()) {
            return;
        }
        try {
            // optString gives "" when cust_no is missing, so such data is kept; text that is not
            // valid JSON is caught here and falls through to the removal.
            if (!custNo.equals(new JSONObject(json).optString("cust_no"))) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPrefs.edit().remove(KEY).apply();
    }
}
