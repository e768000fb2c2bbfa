/*
 * Typed getters and setters over the preferences store that the parent class opens as mPref,
 * reached through one shared instance. A getter returns a fixed default when its key is absent,
 * mostly "" for text, 0 for counts and 1.0 for the exchange rate. Each write goes through
 * SharedPreferences.Editor.commit, so it reaches disk before the setter returns and blocks the
 * calling thread meanwhile. Two values, the exchange rate and the QStyle category data, are
 * encoded before storage (raw double bits and Gson JSON) and decoded on read.
 */
package net.sytador.common.utils.database;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.sytador.common.jsonentity.FashionCategoryContentsList;
import net.sytador.common.utils.ServiceNationType;

/**
 * The shopping app's preferences. It is the same store as utils.managers.PreferenceManager (the
 * QStyle-era name): one file named after the package and the same keys, so counts, search words,
 * versions and push settings written through either name are read back through the other.
 */
public class PreferenceManager extends net.sytador.common.utils.managers.PreferenceManager {

    /**
     * These key strings are the stored format: renaming one leaves values already written under
     * the old key unread.
     */
    private static final String BADGE_URL = "badgeUrl";
    private static final String VERSION_FOR_CONTENTS_INITIALIZE = "versionForContentsInitialize";
    private static final String CURRENT_VERSION = "currentVersion";
    private static final String TRACKING_DATA = "trackingData";
    private static final String CASH_BACK_EVENT_COUNT = "cashBackEventCount";
    private static final String CURRENCY_EXCHANGE_RATE = "currencyExchangeRate";
    private static final String DELIVERY_NATION_CD = "deliveryNationCd";
    private static final String ORDER_COUNT = "orderCount";
    private static final String LAST_LOGIN_APP = "lastLoginApp";
    private static final String LIVE_CAST_CLOSED_DATA = "liveCastClosedData";
    private static final String PUSH_SETTING_RESULT_FOR_SELLER_SHOP = "pushSettingResultForSellerShop";
    private static final String QSTYLE_CATEGORY_DATA = "qStyleCategoryData";
    private static final String SELECTED_TIME_SALE_GDNO = "selectedTimeSaleGdNo";
    private static final String CACHED_KEY_CORNER = "cachedKeyCorner";
    private static final String KEY_CORNER_CACHE_TIME = "keyCornerCacheTime";
    private static final String USER_AGREEMENT = "userAgreement";
    private static final String USER_BEST_SELLER_CATEGORY_GROUP_CODE = "userBestSellerCategoryGroupCode";

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance written by
     * another thread.
     */
    private static volatile PreferenceManager sInstance;

    private PreferenceManager(Context context) {
        super(context);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer one from each building an instance.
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

    /**
     * Always replaces the shared instance, even when one exists; callers that kept the earlier
     * object still hold it.
     */
    public static PreferenceManager newInstance(Context context) {
        synchronized (PreferenceManager.class) {
            sInstance = new PreferenceManager(context);
        }
        return sInstance;
    }

    /**
     * The name of a nation's own preferences file.
     */
    public static String getPreferenceName(String packageName, ServiceNationType nationType) {
        // Uses the enum constant's name(), so a constant named ABC under package p gives "p_ABC";
        // renaming a constant changes which file is opened.
        return packageName + "_" + nationType.name();
    }

    // 범용
    public String getString(String key) {
        // An absent key reads as "", so callers can test with isEmpty but cannot tell a missing
        // value from a stored empty one.
        return mPref.getString(key, "");
    }

    public void setString(String key, String value) {
        // SharedPreferences treats putString with null as remove, so setString(key, null) deletes
        // the key and later reads return the getter's default.
        mPref.edit().putString(key, value).commit();
    }

    /** The category of the QStyle home page shown last. */
    public void setMainCategoryCode(String code) {
        setString("mainCategoryCode", code);
    }

    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).commit();
    }

    // 뱃지 URL
    public boolean hasBadgeUrl() {
        // False both when nothing was stored and when "" or null was set.
        return !TextUtils.isEmpty(getBadgeUrl());
    }

    public String getBadgeUrl() {
        return mPref.getString(BADGE_URL, "");
    }

    public void setBadgeUrl(String badgeUrl) {
        setString(BADGE_URL, badgeUrl);
    }

    public String getVersionForContentsInitialize() {
        return mPref.getString(VERSION_FOR_CONTENTS_INITIALIZE, "");
    }

    public void setVersionForContentsInitialize(String versionName) {
        setString(VERSION_FOR_CONTENTS_INITIALIZE, versionName);
    }

    public String getCurrentVersion() {
        return mPref.getString(CURRENT_VERSION, "");
    }

    public void setCurrentVersion(String version) {
        setString(CURRENT_VERSION, version);
    }

    /**
     * "pageNo,pageValue" of the page that was left last.
     */
    public String getTrackingData() {
        return mPref.getString(TRACKING_DATA, "");
    }

    public void setTrackingData(String pageNo, String pageValue) {
        // Nulls become empty parts, so (null, "5") stores ",5"; the comma is always written, so a
        // reader splitting on it gets both parts.
        setString(TRACKING_DATA, (pageNo == null ? "" : pageNo) + "," + (pageValue == null ? "" : pageValue));
    }

    public int getCashBackEventCount() {
        return mPref.getInt(CASH_BACK_EVENT_COUNT, 0);
    }

    public void setCashBackEventCount(int count) {
        mPref.edit().putInt(CASH_BACK_EVENT_COUNT, count).commit();
    }

    /**
     * The rate from the site currency to the chosen currency; 1.0 when none is stored.
     */
    public double getCurrencyExchangeRate() {
        // SharedPreferences has no double type, so the rate lives as the long holding its IEEE-754
        // bits; the default is the bit pattern of 1.0, and this key must be read back only with
        // this decoding.
        return Double.longBitsToDouble(mPref.getLong(CURRENCY_EXCHANGE_RATE, Double.doubleToLongBits(1.0)));
    }

    public void setCurrencyExchangeRate(double rate) {
        // Keeping the raw bits preserves full double precision, which putFloat would lose.
        mPref.edit().putLong(CURRENCY_EXCHANGE_RATE, Double.doubleToLongBits(rate)).commit();
    }

    public String getDeliveryNationCd() {
        return mPref.getString(DELIVERY_NATION_CD, "");
    }

    public void setDeliveryNationCd(Context context, String nationCd) {
        setString(DELIVERY_NATION_CD, nationCd);
    }

    public int getOrderCount() {
        return mPref.getInt(ORDER_COUNT, 0);
    }

    public void setOrderCount(int count) {
        mPref.edit().putInt(ORDER_COUNT, count).commit();
    }

    /**
     * Whether a language was chosen: DefaultDataManager keeps it in this same file.
     */
    public boolean isLanguageSelected() {
        // Reads DefaultDataManager's key straight from this file; any non-empty stored value
        // counts as a selection.
        return !TextUtils.isEmpty(mPref.getString(DefaultDataManager.LANGUAGE_TYPE, ""));
    }

    public String getLastLoginApp() {
        return mPref.getString(LAST_LOGIN_APP, "");
    }

    public void setLastLoginApp(String app) {
        setString(LAST_LOGIN_APP, app);
    }

    // 닫은 라이브 방송 id, 각각 "|" 로 끝남
    public String getLiveCastClosedData() {
        return mPref.getString(LIVE_CAST_CLOSED_DATA, "");
    }

    public void setLiveCastClosedData(String closedIds) {
        setString(LIVE_CAST_CLOSED_DATA, closedIds);
    }

    public String getPushSettingResultForSellerShop() {
        // Defaults to "Y", so the seller-shop push setting reads as on until a result is stored.
        return mPref.getString(PUSH_SETTING_RESULT_FOR_SELLER_SHOP, "Y");
    }

    public void setPushSettingResultForSellerShop(String result) {
        setString(PUSH_SETTING_RESULT_FOR_SELLER_SHOP, result);
    }

    public FashionCategoryContentsList getQStyleCategoryData() {
        // A null default lets an absent key and a stored empty string both return null below.
        String json = mPref.getString(QSTYLE_CATEGORY_DATA, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, FashionCategoryContentsList.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void setQStyleCategoryData(FashionCategoryContentsList data) {
        // Passing null removes the key (see setString), after which getQStyleCategoryData returns
        // null.
        setString(QSTYLE_CATEGORY_DATA, data == null ? null : new Gson().toJson(data));
    }

    // 검색어 하나 삭제 ("a,b," 형식의 목록)
    public void removeSearchKeyword(String keyword) {
        // Rebuilds the list without the word: e.g. stored "a,b,a," minus "a" splits to a, b, a,
        // keeps only b and writes "b,"; every exact match is dropped, as are empty pieces from
        // doubled commas.
        StringBuilder builder = new StringBuilder();
        for (String word : getSearchKeyword().split(",")) {
            if (!TextUtils.isEmpty(word) && !word.equals(keyword)) {
                builder.append(word).append(",");
            }
        }
        // A list emptied this way is stored as "".
        setString(Constants.SHPF_SEARCH_KEYWORD, builder.toString());
    }

    public String getSelectedTimeSaleGdNo() {
        return mPref.getString(SELECTED_TIME_SALE_GDNO, "");
    }

    public String getSelectedGdNoValue() {
        // Same value under the other capitalisation; delegates to the inherited
        // getSelectedGdnoValue.
        return getSelectedGdnoValue();
    }

    public String getCachedKeyCorner() {
        // Unlike the other getters the default is null, so a missing cache can be told apart from
        // a stored empty one.
        return mPref.getString(CACHED_KEY_CORNER, null);
    }

    public void setCachedKeyCorner(String json) {
        setString(CACHED_KEY_CORNER, json);
    }

    public long getKeyCornerCacheTime() {
        // 0 means no cache time has been stored.
        return mPref.getLong(KEY_CORNER_CACHE_TIME, 0L);
    }

    public void setKeyCornerCacheTime(long time) {
        mPref.edit().putLong(KEY_CORNER_CACHE_TIME, time).commit();
    }

    // 이용약관 동의
    public boolean isAcceptanceOfUserTerms() {
        // False until setUserAgreement(true) stores agreement.
        return mPref.getBoolean(USER_AGREEMENT, false);
    }

    public void setUserAgreement(boolean agreed) {
        putBoolean(USER_AGREEMENT, agreed);
    }

    // 관심 카테고리 (웹에서 저장)
    public String getUserBestsellerCategoryGroupCode() {
        // "0" when nothing has been stored.
        return mPref.getString(USER_BEST_SELLER_CATEGORY_GROUP_CODE, "0");
    }

    public String getUserBestSellerCategoryGroupCode() {
        // Both spellings read the same key.
        return getUserBestsellerCategoryGroupCode();
    }

    public void setUserBestSellerCategoryGroupCode(String groupCode) {
        setString(USER_BEST_SELLER_CATEGORY_GROUP_CODE, groupCode);
    }
}
