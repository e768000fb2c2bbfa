/*
 * Stores app settings and counters in one private SharedPreferences file named after the package,
 * through a lazily created singleton. Each setter opens an editor, puts one value and calls
 * commit(), which writes synchronously. A few methods add logic on top of this. The search history
 * and the viewed-goods list are kept as comma-terminated strings and skip duplicates. The
 * viewed-goods list is dropped when its stored day no longer matches today. Page titles are looked
 * up in a JSON list stored under "titleJson". The do-not-show time is stored as an absolute
 * epoch-milliseconds deadline.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.sytador.common.jsonentity.qstyle.WebPageTitleInfoData;
import net.sytador.common.jsonentity.qstyle.WebPageTitleInfoListData;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.qlibrary.contents.ContentsManager;

public class PreferenceManager {

    /**
     * All preference key names in one place. Two keys must not share a value, or they would
     * overwrite each other in the same file.
     */
    public class Constants {
        // SHARED PREFERENCE KEY
        public static final String SHPF_QBOX_COUNT = "qboxCount";

        public static final String SHPF_TODAYS_VIEW_CODE = "goodsCode";
        public static final String SHPF_TODAYS_VIEW_DATE = "currentDate";

        public static final String SHOW_ERROR_LOG = "showErrorLog";
        public static final String DEVELOPER_MODE = "developerMode";

        public static final String SHOW_PUSH_DATE = "showPushDate";


        public static final String SHPF_EVENT_TYPE = "eventType";
        public static final String SHPF_EVENT_URL = "evetnUrl";
        public static final String SHPF_EVENT_BANNER_IMG_URL = "eventBannerImageUrl";
        public static final String SHPF_EVENT_APP_DOWNLOAD_WEEK_CHECK = "eventAppDownloadWeekCheck";
        public static final String SHPF_EVENT_CLOSE_BUTTON_STYLE = "eventCloseButtonStyle";
        public static final String SHPF_EVENT_DO_NOT_SHOW_AGAIN_DEFAULT_HOUR = "eventDoNotShowAgainDefaultHour";
        public static final String SHPF_EVENT_START_DATE = "eventStartDate";
        public static final String SHPF_EVENT_END_DATE = "eventEndDate";

        public static final String SHPF_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR = "doNotShowAgainHour";

        public static final String SHPF_SEARCH_KEYWORD = "searchWords";

        public static final String FILE_LOG_ON_OFF = "fileLogOnOff";

        // DP URL
        public static final String RUN_PUSH_DP_URL = "runPushDPUrl";

        public static final String SHPF_CURRENT_TEST_URL = "currentTestUrl";
        public static final String SHPF_CURRENT_TEST_API = "currentTestApi";


        public static final String SHPF_AUTO_COMPLETE_SEARCH_KEYWORD_ON_OFF = "shpf_autoCompleteSearchKeywordOnOff";

        public static final String PUSH_SETTING_RESULT = "pushSettingResult";
        public static final String CART_COUNT = "currentCartCount";

        public static final String LATESTVERSION = "latestVersion";

        public static final String HOME_SELECTED_GENDER = "homeSelectedGender";
        public static final String HOME_SELECTED_INDEX = "homeSelectedIndex";

        public static final String BEST_SELLER_SELECTED_GENDER = "bestSellerSelectedGender";
        public static final String BEST_SELLER_SELECTED_GDNO = "bestSellerSelectedGDNO";

        public static final String GCM_REGISTRATION_ID_KEY = "gcm_registration_id";
        public static final String GDM_REGISTRATION_ID_KEY = "gdm_registration_id";
        public static final String C2DM_REGSTRATION_ID_KEY = "registration_id";

        public static final String EXCUTE_COUNT = "ExcuteCount";
        public static final String FACEBOOK_ACCESS = "facebookAccessToken";
        public static final String APP_VERSION = "appVersion";

        //Qpost 메시지 갯수 저장
        public static final String QPOST_MESSAGE_COUNT = "qpostMessageCount";

        public static final String PUSH_TYPE = "current_push_type";

        public static final String JAEHUID_SONY = "jaehuIdForSony";

        public static final String MAIN_CONTENT_VERSION = "main_content_version";
    }

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile PreferenceManager sInstance;
    protected SharedPreferences mPref;

    /**
     * Protected so a subclass can reuse the same file through mPref. The file name is the package
     * name and the mode is MODE_PRIVATE.
     */
    protected PreferenceManager(Context context) {
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Only the context from the first call is used to open the file; contexts passed later are
     * ignored.
     */
    public static PreferenceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceManager.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceManager(context);
                }
            }
        }
        return sInstance;
    }

    // Qbox 갯수 값
    public String getQboxCount() {
        // The count is stored as a String, and the default when unset is the string "0", not an
        // int.
        return mPref.getString(Constants.SHPF_QBOX_COUNT, "0");
    }

    public void setQboxCount(String qboxCount) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.SHPF_QBOX_COUNT, qboxCount);
        editor.commit();
    }

    // 에러 모달 출력 유무 값
    public boolean getShowErrorLog() {
        return mPref.getBoolean(Constants.SHOW_ERROR_LOG, false);
    }

    public void setShowErrorLog(boolean showErrorLog) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(Constants.SHOW_ERROR_LOG, showErrorLog);
        editor.commit();
        // Also copies the flag into the static ContentsManager field, so code reading that field
        // sees the change without going back to preferences.
        ContentsManager.sShowErrorLog = showErrorLog;
    }

    public boolean isDeveloperMode() {
        return mPref.getBoolean(Constants.DEVELOPER_MODE, false);
    }

    public void setDeveloperMode(boolean showMode) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(Constants.DEVELOPER_MODE, showMode);
        editor.commit();
    }

    public boolean getFileLogOnOff() {
        return mPref.getBoolean(Constants.FILE_LOG_ON_OFF, false);
    }

    public void setFileLogOnOff(boolean onOff) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(Constants.FILE_LOG_ON_OFF, onOff);
        editor.commit();
    }

    //푸시 날짜 노출 유무 확인
    public boolean isPushDateShow() {
        return mPref.getBoolean(Constants.SHOW_PUSH_DATE, false);
    }

    public void setPushDateShow(boolean onOff) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(Constants.SHOW_PUSH_DATE, onOff);
        editor.commit();
    }

    public String getCurrentTestUrl() {
        return mPref.getString(Constants.SHPF_CURRENT_TEST_URL, "");
    }

    public void setCurrentTestUrl(String testUrl) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.SHPF_CURRENT_TEST_URL, testUrl);
        edit.commit();
    }

    public String getCurrentTestApi() {
        return mPref.getString(Constants.SHPF_CURRENT_TEST_API, "");
    }

    public void setCurrentTestApi(String testApi) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.SHPF_CURRENT_TEST_API, testApi);
        edit.commit();
    }

    public String getRunPushDPUrl() {
        return mPref.getString(Constants.RUN_PUSH_DP_URL, "");
    }

    public void setRunPushDPUrl(String keyValue) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.RUN_PUSH_DP_URL, keyValue);
        edit.commit();
    }

    public long getEventPopupDoNotShowAgainMills() {
        return mPref.getLong(Constants.SHPF_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR, 0);
    }

    public void setEventPopupDoNotShowAgainMills(int hour) {
        // Stores an absolute deadline, not a number of hours. Example: hour=24 adds 24*60*60*1000
        // = 86,400,000 ms to the current time. The 60L makes the product a long, so large hour
        // values do not overflow int.
        long doNotShowMills = System.currentTimeMillis() + (hour * 60L * 60 * 1000);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putLong(Constants.SHPF_EVENT_POPUP_DO_NOT_SHOW_AGAIN_HOUR, doNotShowMills);
        editor.commit();
    }

    /**
     * The caller supplies the key, normally one of the SHPF_EVENT_* constants. An unset key reads
     * as "".
     */
    public String getEventPopupInfo(String key) {
        return mPref.getString(key, "");
    }

    public void setEventPopupInfo(String key, String keyValue) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, keyValue);
        editor.commit();
    }

    //검색 기록 삭제
    public void clearSearchKeyword() {
        SharedPreferences.Editor edit = mPref.edit();
        // Writes "" instead of removing the key, so getSearchKeyword still returns "" afterwards.
        edit.putString(Constants.SHPF_SEARCH_KEYWORD, "");
        edit.commit();
    }

    // 검색 키워드 가져오기
    public String getSearchKeyword() {
        return mPref.getString(Constants.SHPF_SEARCH_KEYWORD, "");
    }

    // 검색 키워드 저장하기
    public void setSearchKeyword(String keyValue) {
        if (isSameWord(keyValue) || TextUtils.isEmpty(keyValue))
            return;

        String keywords = getSearchKeyword();
        keywords += keyValue;
        keywords += ",";

        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.SHPF_SEARCH_KEYWORD, keywords);
        editor.commit();
    }

    private boolean isSameWord(String input) {
        boolean result = false;
        // split drops the trailing empty entry that the final comma leaves, so "shoes,bag," gives
        // ["shoes","bag"] and matching is exact and case-sensitive.
        String[] list = getSearchKeyword().split(",");
        for (String searchWord : list) {
            if (input.equals(searchWord)) {
                result = true;
                break;
            }
        }
        return result;
    }

    // 최신버전 가져오기
    public String getLatestVersion() {
        return mPref.getString(Constants.LATESTVERSION, "0");
    }

    // 최신버전 저장하기
    public void setLatestVersion(String latestVersion) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.LATESTVERSION, latestVersion);
        edit.commit();
    }

    public String getPushSettingResult() {
        // Returns "YY" when no result has been saved yet.
        return mPref.getString(Constants.PUSH_SETTING_RESULT, "YY");
    }

    public void setPushSettingResult(String pushResult) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.PUSH_SETTING_RESULT, pushResult);
        edit.commit();
    }

    public int getCurrentCartCount() {
        return mPref.getInt(Constants.CART_COUNT, 0);
    }

    public void setCurrentCartCount(int count) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putInt(Constants.CART_COUNT, count);
        edit.commit();
    }

    /**
     * Reads, adds and writes back without locking. A negative addCount lowers the stored count.
     */
    public void addCartCount(int addCount) {
        int totalCount = getCurrentCartCount() + addCount;
        setCurrentCartCount(totalCount);
    }

    public void setAutoCompleteSearchKeyword(boolean bOn) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean(Constants.SHPF_AUTO_COMPLETE_SEARCH_KEYWORD_ON_OFF, bOn);
        edit.commit();
    }

    /**
     * getTodaysViewCode is called first so an older day's list is cleared before appending. The
     * date key is then set to today on every call, even when the code was a duplicate.
     */
    public void addTodaysViewCode(String goodCodeUrl) {
        String todaysViewUrl = getTodaysViewCode();
        String[] todaysViewURLs = todaysViewUrl.split(",");

        if (!isSameView(todaysViewURLs, goodCodeUrl)) {
            todaysViewUrl += goodCodeUrl + ",";
        }

        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.SHPF_TODAYS_VIEW_CODE, todaysViewUrl);
        editor.putString(Constants.SHPF_TODAYS_VIEW_DATE, getCurrentDate());
        editor.commit();
    }


    public String getTodaysViewCode() {
        // Compares the stored day with today in the same yyyyMMdd form. Any difference, including
        // a missing date, removes the stored codes before they are read.
        if (!mPref.getString(Constants.SHPF_TODAYS_VIEW_DATE, "").equals(getCurrentDate())) {
            removeTodaysViewCode();
        }

        return mPref.getString(Constants.SHPF_TODAYS_VIEW_CODE, "");
    }

    public void removeTodaysViewCode() {
        SharedPreferences.Editor editor = mPref.edit();
        editor.remove(Constants.SHPF_TODAYS_VIEW_CODE);
        editor.commit();
    }

    /**
     * 중복코드라면 true 리턴
     */
    private static boolean isSameView(String[] todaysViewURLs, String goodCodeUrl) {
        boolean result = false;

        for (String url : todaysViewURLs) {
            if (goodCodeUrl.equals(url)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private String getCurrentDate() {
        // Uses the device's default locale and time zone, so "today" follows the device clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date currentTime = new Date();
        return dateFormat.format(currentTime);
    }

    /**
     * Lowercases both sides and returns the title of the first stored entry whose url occurs
     * inside the given url. For example, an entry with "/goods/" matches ".../Goods/Detail". The
     * result is "" when nothing is stored, when parsing gives null, when no entry matches, or when
     * the matched title is null.
     */
    public String getServerTitle(String url) {
        String title = "";
        String json = mPref.getString("titleJson", "");
        if (json.equals(""))
            title = "";
        else {
            Gson gson = new Gson();
            WebPageTitleInfoListData response = gson.fromJson(json, WebPageTitleInfoListData.class);
            if (response != null) {
                url = url.toLowerCase();
                for (WebPageTitleInfoData info : response.data) {
                    String compUrl = info.url.toLowerCase();
                    // compUrl is matched as a plain substring, so characters such as '.' or '?' in
                    // a stored URL are taken literally.
                    if (url.contains(compUrl)) {
                        title = info.title;
                        break;
                    }
                }
            } else
                title = "";
        }

        if (title == null)
            title = "";

        // The one title rewritten on the way out: "Today's Deals" becomes "Today's Deal".
        if (title != null && title.equals("Today's Deals"))
            title = "Today's Deal";

        return title;
    }

    public void setFacebookAppPreferences(String value) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.FACEBOOK_ACCESS, value);
        edit.commit();
    }

    /**
     * "+" adds one and "-" subtracts one. Any other operator leaves the value unchanged, but it is
     * still written back.
     */
    public void setExcuteCount(Context con, String operatorType) {
        int excuteCount = getExcuteCount(con);

        if (operatorType.equals("+")) excuteCount += 1;
        else if (operatorType.equals("-")) excuteCount -= 1;

        SharedPreferences.Editor edit = mPref.edit();
        edit.putInt(Constants.EXCUTE_COUNT, excuteCount);
        edit.commit();
    }

    public int getExcuteCount(Context con) {
        return mPref.getInt(Constants.EXCUTE_COUNT, 0);
    }

    public void setExcuteCount(Context con, int count) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putInt(Constants.EXCUTE_COUNT, count);
        edit.commit();
    }

    public void setQpostMessageCount(int messageCount) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putInt(Constants.QPOST_MESSAGE_COUNT, messageCount);
        edit.commit();
    }

    public int getQpostMessageCount() {
        return mPref.getInt(Constants.QPOST_MESSAGE_COUNT, 0);
    }

    public void setSelectedGenderValue(String gender) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.BEST_SELLER_SELECTED_GENDER, gender);
        edit.commit();
    }

    public String getSelectedGenderValue() {
        // Unlike most getters here, this returns null when the value was never set.
        return mPref.getString(Constants.BEST_SELLER_SELECTED_GENDER, null);
    }

    public void setSelectedGdNoValue(String gdNo) {
        SharedPreferences.Editor edit = mPref.edit();
        edit.putString(Constants.BEST_SELLER_SELECTED_GDNO, gdNo);
        edit.commit();
    }

    public String getSelectedGdnoValue() {
        return mPref.getString(Constants.BEST_SELLER_SELECTED_GDNO, "");
    }

    //GCM Registration Id
    public String getGCMRegKey() {
        return mPref.getString(Constants.GCM_REGISTRATION_ID_KEY, "");
    }

    public String getGDMRegKey() {
        return mPref.getString(Constants.GDM_REGISTRATION_ID_KEY, "");
    }

    public String getC2DMRegKey() {
        return mPref.getString(Constants.C2DM_REGSTRATION_ID_KEY, "");
    }

    public String getPushMessageRegKey() {
        // The GCM key (also the FCM token's key) is returned for the GCM and FCM service types.
        // Every other type gets the GDM key, and the C2DM key is never returned here.
        SytadorPushServiceRegister.PushServiceType type = SytadorPushServiceRegister.getInstance().getPushServiceType();
        return type == SytadorPushServiceRegister.PushServiceType.GCM || type == SytadorPushServiceRegister.PushServiceType.FCM ? getGCMRegKey() : getGDMRegKey();
    }

    public void setGCMRegKey(String key) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.GCM_REGISTRATION_ID_KEY, key);
        editor.commit();
    }

    public void setGDMRegKey(String key) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.GDM_REGISTRATION_ID_KEY, key);
        editor.commit();
    }

    public void setC2DMRegKey(String key) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.C2DM_REGSTRATION_ID_KEY, key);
        editor.commit();
    }

    public void setAppVersion(int version) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(Constants.APP_VERSION, version);
        editor.commit();
    }

    public int getAppVersion() {
        return mPref.getInt(Constants.APP_VERSION, 0);
    }

    //현재 푸시 유형 저장
    public void setCurrentPushType(String pushType) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.PUSH_TYPE, pushType);
        editor.commit();
    }

    //현재 푸시 유형, 없으면 ""
    public String getCurrentPushType() {
        return mPref.getString(Constants.PUSH_TYPE, "");
    }

    public void setJaehuIdforSony(String id) {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(Constants.JAEHUID_SONY, id);
        editor.commit();
    }

    public String getJaehuIdForSnoy() {
        // Returns null when no id was stored.
        return mPref.getString(Constants.JAEHUID_SONY, null);
    }
}
