/*
 * Reads and writes app-wide settings in one SharedPreferences file through a lazily created single
 * instance. Getters read the file with a default given in code, and every setter writes with
 * commit through putString or putBoolean. Some values have fallbacks chosen in code: the nation
 * falls back to the build flavor, the language to the device language, and the push key is picked
 * by the stored push service type. First install and the cleared image cache are one-way flags
 * here: a setter moves them to their final value, and nothing here moves them back.
 */
package net.sytador.common.utils.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;

import net.sytador.common.BuildConfig;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.managers.PreferenceManager.Constants;
import net.sytador.qlibrary.contents.ContentsManager;

/**
 * App-wide settings that do not depend on the service nation: the nation itself, language,
 * push registration and developer toggles. They live in the default preferences file, named after
 * the package, which utils.managers.PreferenceManager also uses: the keys both classes share
 * (developer mode, error log, file log, test URLs, GCM key) are the same keys.
 */
public class DefaultDataManager {

    /**
     * Each constant is a stored key name, so renaming one leaves the values saved under the old
     * name unread.
     */
    private static final String SERVICE_NATION_TYPE = "serviceNationType";
    private static final String FIRST_INSTALL = "firstInstall";
    private static final String FIRST_SHOW_QOOBO_GUIDE = "firstShowQooboGuide";
    static final String LANGUAGE_TYPE = "languageType";
    private static final String GOOGLE_AD_ID = "googleAdId";
    private static final String CLEARED_UIL_DISK_CACHE = "clearedUilDiskCache";
    private static final String CURRENT_TEST_WEB_URL = "currentTestWebUrl";
    private static final String DEV_API_KEY = "devApiKey";
    private static final String JPUSH_REGISTRATION_ID_KEY = "jpush_registration_id";
    private static final String HUAWEI_REGISTRATION_ID_KEY = "huawei_registration_id";
    private static final String PUSH_SERVICE_TYPE = "pushServiceType";
    private static final String DIRECT_PV_ENABLED = "directPVEnabled";
    private static final String SHOW_WEBVIEW_URL = "showWebViewUrl";
    private static final String WEBVIEW_DEBUG_ENABLED = "webViewDebugEnabled";
    private static final String WEBVIEW_NO_CACHE_MODE = "webViewNoCacheMode";
    private static final String JS_ERROR_MODE = "jsErrorMode";
    private static final String TEST_MODE_ENABLED = "testModeEnabled";
    private static final String SHOW_LOGCAT = "showLogcat";
    private static final String LOGIN_KEY = "loginKey";
    private static final String LOGIN_ID = "loginId";
    private static final String LOGIN_PASS = "loginPass";
    private static final String SAVE_LOGIN_INFO = "saveLoginInfo";
    private static final String AUTO_LOGIN = "autoLogin";

    /**
     * volatile, so a thread that sees the instance outside the lock also sees it fully built.
     */
    private static volatile DefaultDataManager sInstance;
    private final SharedPreferences mPref;

    private DefaultDataManager(Context context) {
        // Uses the application context where available, so the instance does not keep an activity;
        // the file is named after the package.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPref = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
    }

    public static DefaultDataManager getInstance(Context context) {
        // Double-checked: the lock is taken only while no instance exists, and the second check
        // stops two threads that both saw null from building two instances.
        if (sInstance == null) {
            synchronized (DefaultDataManager.class) {
                if (sInstance == null) {
                    sInstance = new DefaultDataManager(context);
                }
            }
        }
        return sInstance;
    }

    private void putString(String key, String value) {
        // commit writes to disk before returning, so a value is stored by the time a setter
        // returns, at the cost of blocking the calling thread. A null value removes the key, so
        // the getter's default applies again.
        mPref.edit().putString(key, value).commit();
    }

    private void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).commit();
    }

    // 서비스 국가: 저장된 값이 없으면 빌드의 국가(flavor)
    public ServiceNationType getServiceNationType() {
        ServiceNationType type = ServiceNationType.get(mPref.getString(SERVICE_NATION_TYPE, null));
        // Upper-cases in the English locale, so the flavor name maps the same way on every device
        // locale; for example, a flavor "abc" is looked up as "ABC". This is also used when a name
        // is stored but get returns null for it.
        return type != null ? type : ServiceNationType.get(BuildConfig.FLAVOR.toUpperCase(Locale.ENGLISH));
    }

    public ServiceNationType getServiceNationType(Context context) {
        // The context is not used; the result is the same as from the overload without it.
        return getServiceNationType();
    }

    public void setServiceNationType(ServiceNationType type) {
        // A null type removes the stored nation, so the flavor fallback applies again.
        putString(SERVICE_NATION_TYPE, type == null ? null : type.name());
    }

    // 푸시 메시지의 nationCode 와 비교하는 국가: 푸시는 현재 서비스 국가로 등록된다
    public ServiceNationType getServiceNationPushType() {
        // Returns the same value as getServiceNationType, so the push nation and the service
        // nation cannot differ.
        return getServiceNationType();
    }

    public ServiceNationType getServiceNationPushType(Context context) {
        return getServiceNationType();
    }

    public boolean isFirstInstall() {
        // True until appFirstInstalled is called.
        return mPref.getBoolean(FIRST_INSTALL, true);
    }

    public void appFirstInstalled() {
        putBoolean(FIRST_INSTALL, false);
    }

    /**
     * True only the first time it is read: reading it records that the guide was shown.
     */
    public boolean isFirstShowQooboGuide() {
        boolean first = mPref.getBoolean(FIRST_SHOW_QOOBO_GUIDE, true);
        if (first) {
            putBoolean(FIRST_SHOW_QOOBO_GUIDE, false);
        }
        return first;
    }

    // 언어 코드: 저장된 값이 없으면 기기 언어
    public String getLanguageType() {
        String lang = mPref.getString(LANGUAGE_TYPE, "");
        // A stored "" also falls back, for example to "en" on an English device.
        return TextUtils.isEmpty(lang) ? Locale.getDefault().getLanguage() : lang;
    }

    public void setLanguageType(String languageType) {
        // A null value removes the key, so the device language is used again.
        putString(LANGUAGE_TYPE, languageType);
    }

    public String getGoogleAdId() {
        return mPref.getString(GOOGLE_AD_ID, "");
    }

    public void setGoogleAdId(String googleAdId) {
        putString(GOOGLE_AD_ID, googleAdId);
    }

    public boolean isClearedUilDiskCache() {
        // False until setClearedUilDiskCache is called.
        return mPref.getBoolean(CLEARED_UIL_DISK_CACHE, false);
    }

    public void setClearedUilDiskCache() {
        putBoolean(CLEARED_UIL_DISK_CACHE, true);
    }

    // 테스트 서버
    public String getCurrentTestUrl() {
        return mPref.getString(Constants.SHPF_CURRENT_TEST_URL, "");
    }

    public void setCurrentTestUrl(String testUrl) {
        putString(Constants.SHPF_CURRENT_TEST_URL, testUrl);
    }

    public String getCurrentTestApi() {
        return mPref.getString(Constants.SHPF_CURRENT_TEST_API, "");
    }

    public void setCurrentTestApi(String testApi) {
        putString(Constants.SHPF_CURRENT_TEST_API, testApi);
    }

    public String getCurrentTestWebUrl() {
        return mPref.getString(CURRENT_TEST_WEB_URL, "");
    }

    public void setCurrentTestWebUrl(String testWebUrl) {
        putString(CURRENT_TEST_WEB_URL, testWebUrl);
    }

    public String getDevApiKey() {
        return mPref.getString(DEV_API_KEY, "");
    }

    public void setDevApiKey(String devApiKey) {
        putString(DEV_API_KEY, devApiKey);
    }

    // 푸시 등록 키
    public String getGCMRegKey() {
        return mPref.getString(Constants.GCM_REGISTRATION_ID_KEY, "");
    }

    public void setGCMRegKey(String key) {
        putString(Constants.GCM_REGISTRATION_ID_KEY, key);
    }

    public String getJPushRegKey() {
        return mPref.getString(JPUSH_REGISTRATION_ID_KEY, "");
    }

    public void setJPushRegKey(String key) {
        putString(JPUSH_REGISTRATION_ID_KEY, key);
    }

    public String getHuaweiRegKey() {
        return mPref.getString(HUAWEI_REGISTRATION_ID_KEY, "");
    }

    public void setHuaweiRegKey(String key) {
        putString(HUAWEI_REGISTRATION_ID_KEY, key);
    }

    /**
     * The push service chosen at start, or null before any was chosen.
     */
    public SytadorPushServiceRegister.PushServiceType getPushServiceType() {
        // A missing or empty name means no service has been chosen yet.
        String name = mPref.getString(PUSH_SERVICE_TYPE, null);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return SytadorPushServiceRegister.PushServiceType.valueOf(name);
        } catch (IllegalArgumentException e) {
            // A stored name that matches no constant also reads as null instead of throwing.
            return null;
        }
    }

    public void setPushServiceType(SytadorPushServiceRegister.PushServiceType type) {
        // A null type removes the stored type, so getPushServiceType gives null and
        // getPushMessageRegKey falls back to the GCM key.
        putString(PUSH_SERVICE_TYPE, type == null ? null : type.name());
    }

    /**
     * The registration key of the current push service, "" if none.
     */
    public String getPushMessageRegKey() {
        SytadorPushServiceRegister.PushServiceType type = getPushServiceType();
        // JPUSH and HUAWEI have keys of their own. Any other type, and null before a choice, reads
        // the GCM key, which is "" when it was never set.
        if (type == SytadorPushServiceRegister.PushServiceType.JPUSH) {
            return getJPushRegKey();
        } else if (type == SytadorPushServiceRegister.PushServiceType.HUAWEI) {
            return getHuaweiRegKey();
        }
        return getGCMRegKey();
    }

    // 개발자 설정
    public boolean getShowErrorLog() {
        return mPref.getBoolean(Constants.SHOW_ERROR_LOG, false);
    }

    public void setShowErrorLog(boolean showErrorLog) {
        putBoolean(Constants.SHOW_ERROR_LOG, showErrorLog);
        // The static copy in ContentsManager is updated after the write, so code that reads that
        // field follows the toggle at once; getShowErrorLog still reads the file.
        ContentsManager.sShowErrorLog = showErrorLog;
    }

    public boolean isDeveloperMode() {
        // Like the other developer toggles here, this is false until set.
        return mPref.getBoolean(Constants.DEVELOPER_MODE, false);
    }

    public void setDeveloperMode(boolean developerMode) {
        putBoolean(Constants.DEVELOPER_MODE, developerMode);
    }

    public boolean isDirectPVEnabled() {
        return mPref.getBoolean(DIRECT_PV_ENABLED, false);
    }

    public void setDirectPVEnabled(boolean enabled) {
        putBoolean(DIRECT_PV_ENABLED, enabled);
    }

    public boolean isShowWebViewUrl() {
        return mPref.getBoolean(SHOW_WEBVIEW_URL, false);
    }

    public void setShowWebViewUrl(boolean show) {
        putBoolean(SHOW_WEBVIEW_URL, show);
    }

    public boolean isWebViewDebugEnabled() {
        return mPref.getBoolean(WEBVIEW_DEBUG_ENABLED, false);
    }

    public void setWebViewDebugEnabled(boolean enabled) {
        putBoolean(WEBVIEW_DEBUG_ENABLED, enabled);
    }

    public boolean isWebViewNoCacheMode() {
        return mPref.getBoolean(WEBVIEW_NO_CACHE_MODE, false);
    }

    public void setWebViewNoCacheMode(boolean noCache) {
        putBoolean(WEBVIEW_NO_CACHE_MODE, noCache);
    }

    public boolean isJsErrorMode() {
        return mPref.getBoolean(JS_ERROR_MODE, false);
    }

    public void setJsErrorMode(boolean jsErrorMode) {
        putBoolean(JS_ERROR_MODE, jsErrorMode);
    }

    public boolean isTestModeEnabled() {
        return mPref.getBoolean(TEST_MODE_ENABLED, false);
    }

    public void setTestModeEnabled(boolean enabled) {
        putBoolean(TEST_MODE_ENABLED, enabled);
    }

    public boolean getFileLogOnOff() {
        return mPref.getBoolean(Constants.FILE_LOG_ON_OFF, false);
    }

    public void setFileLogOnOff(boolean onOff) {
        putBoolean(Constants.FILE_LOG_ON_OFF, onOff);
    }

    public boolean isShowLogcat() {
        return mPref.getBoolean(SHOW_LOGCAT, false);
    }

    public void setLogcatShow(boolean show) {
        putBoolean(SHOW_LOGCAT, show);
    }

    // 저장된 로그인 정보
    public void setLoginKey(String loginKey) {
        putString(LOGIN_KEY, loginKey);
    }

    public void setLoginId(String loginId) {
        putString(LOGIN_ID, loginId);
    }

    public void setLoginPass(String loginPass) {
        putString(LOGIN_PASS, loginPass);
    }

    public boolean isSaveLoginInfo() {
        // Defaults to false, as does auto login.
        return mPref.getBoolean(SAVE_LOGIN_INFO, false);
    }

    public void setSaveLoginInfo(boolean save) {
        putBoolean(SAVE_LOGIN_INFO, save);
    }

    public boolean isAutoLogin() {
        return mPref.getBoolean(AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean autoLogin) {
        putBoolean(AUTO_LOGIN, autoLogin);
    }
}
