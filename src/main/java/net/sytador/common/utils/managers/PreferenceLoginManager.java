package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import net.sytador.common.jsonentity.LoginInfoData;

/**
 * The signed-in member: the login key the web page hands over, the login info (member JSON,
 * stored Base64-encoded as the web bridge passes it), and the last gender and adult values, which
 * stay after logout. Kept in its own preferences file.
 */
public class PreferenceLoginManager {

    private static final String PREFERENCE_NAME = "_login";

    private static final String LOGIN_KEY_VALUE = "loginKeyValue";
    private static final String KEEP_LOGIN = "keepLogin";
    private static final String LOGIN_INFO_VALUE = "loginInfoValue";
    private static final String LAST_LOGIN_GENDER = "lastLoginGender";
    private static final String LAST_LOGIN_ADULT = "lastLoginAdult";
    private static final String JOINED_NATION_LIST = "joinedNationList";
    private static final String COMPLETE_MIGRATION_TO_NET = "isCompleteMigrationToNet";
    private static final String QCOIN_MEMBER = "qcoinMember";
    private static final String MAIN_AFFILIATE_SHARE_INFO = "mainAffiliateShareInfo";
    // 이전 버전의 로그인 정보 (기본 설정 파일)
    private static final String[] OLD_LOGIN_KEYS = {"loginKey", "loginId", "loginPass", "loginInfo", "saveLoginInfo", "autoLogin"};

    private static volatile PreferenceLoginManager sInstance;
    private final Context mContext;
    private final SharedPreferences mPref;

    private PreferenceLoginManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPref = mContext.getSharedPreferences(mContext.getPackageName() + PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceLoginManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceLoginManager.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceLoginManager(context);
                }
            }
        }
        return sInstance;
    }

    public static PreferenceLoginManager newInstance(Context context) {
        synchronized (PreferenceLoginManager.class) {
            sInstance = new PreferenceLoginManager(context);
        }
        return sInstance;
    }

    private void putString(String key, String value) {
        mPref.edit().putString(key, value).commit();
    }

    // 로그인 키
    public String getLoginKeyValue() {
        return mPref.getString(LOGIN_KEY_VALUE, "");
    }

    public void setLoginKeyValue(String loginKeyValue) {
        setLoginKeyValue(loginKeyValue, true);
    }

    /**
     * @param keepLogin false when the member did not ask to stay signed in: the next start then
     *                  clears the session (IntroBannerActivity.checkKeepLoginState).
     */
    public void setLoginKeyValue(String loginKeyValue, boolean keepLogin) {
        mPref.edit()
                .putString(LOGIN_KEY_VALUE, loginKeyValue == null ? "" : loginKeyValue)
                .putBoolean(KEEP_LOGIN, keepLogin)
                .commit();
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getLoginKeyValue());
    }

    public boolean isKeepLogin() {
        return mPref.getBoolean(KEEP_LOGIN, false);
    }

    // 로그인 정보
    /**
     * @param encodedValue     the member JSON, Base64-encoded; "" clears it
     * @param updateLastValues whether the member's gender becomes the last login gender
     */
    public void setLoginInfoValue(String encodedValue, boolean updateLastValues) {
        putString(LOGIN_INFO_VALUE, encodedValue == null ? "" : encodedValue);
        if (updateLastValues) {
            LoginInfoData info = getLoginInfoValue();
            if (info != null && !TextUtils.isEmpty(info.gender)) {
                putString(LAST_LOGIN_GENDER, info.gender);
            }
        }
    }

    /**
     * The member JSON, decoded; "" when nobody is signed in.
     */
    public String getLoginInfoJson() {
        String encoded = mPref.getString(LOGIN_INFO_VALUE, "");
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public LoginInfoData getLoginInfoValue() {
        String json = getLoginInfoJson();
        if (TextUtils.isEmpty(json) || "{}".equals(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LoginInfoData.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void setLoginInfo(LoginInfoData info) {
        String json = new Gson().toJson(info);
        putString(LOGIN_INFO_VALUE, new String(Base64.encode(json.getBytes(), Base64.DEFAULT)));
    }

    public boolean isSellerUser() {
        LoginInfoData info = getLoginInfoValue();
        return info != null && info.isSeller();
    }

    /**
     * Records the member's affiliate code in the stored login info.
     */
    public void setOpenAffiliateCode(String openAffiliateCode) {
        LoginInfoData info = getLoginInfoValue();
        if (info != null) {
            info.openAffiliateCode = openAffiliateCode;
            setLoginInfo(info);
        }
    }

    // 마지막 로그인 성별, 성인 여부 (로그아웃 후에도 유지)
    public String getLastLoginGenderValue() {
        return mPref.getString(LAST_LOGIN_GENDER, "");
    }

    /**
     * "Y" or "N".
     */
    public String getLastLoginAdultValue() {
        return mPref.getString(LAST_LOGIN_ADULT, "N");
    }

    public void setLastLoginValues(String gender, boolean isAdult) {
        mPref.edit()
                .putString(LAST_LOGIN_GENDER, gender == null ? "" : gender)
                .putString(LAST_LOGIN_ADULT, isAdult ? "Y" : "N")
                .commit();
    }

    public void setGenderValue(String gender) {
        putString(LAST_LOGIN_GENDER, gender);
    }

    public void setAdultValue(String isAdult) {
        putString(LAST_LOGIN_ADULT, "Y".equalsIgnoreCase(isAdult) || "true".equalsIgnoreCase(isAdult) ? "Y" : "N");
    }

    // 가입한 국가 목록 ("SG|JP|" 형식)
    public String getJoinedNationList() {
        return mPref.getString(JOINED_NATION_LIST, "");
    }

    public void setJoinedNationList(String joinedNationList) {
        putString(JOINED_NATION_LIST, joinedNationList);
    }

    public void setIsCompleteMigrationToNet(boolean complete) {
        mPref.edit().putBoolean(COMPLETE_MIGRATION_TO_NET, complete).commit();
    }

    public boolean isQCoinMember() {
        return mPref.getBoolean(QCOIN_MEMBER, false);
    }

    public String getMainAffiliateShareInfo() {
        return mPref.getString(MAIN_AFFILIATE_SHARE_INFO, "");
    }

    public void setMainAffiliateShareInfo(String info) {
        putString(MAIN_AFFILIATE_SHARE_INFO, info);
    }

    /**
     * Removes the login values that older versions kept in the default preferences file.
     */
    public void clearLoginInfoForOld() {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).edit();
        for (String key : OLD_LOGIN_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }
}
