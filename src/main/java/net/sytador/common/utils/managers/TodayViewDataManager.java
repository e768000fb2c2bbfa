package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.sytador.common.jsonentity.SpecialWishList;
import net.sytador.common.jsonentity.TodayBrandList;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.jsonentity.TodayThemeData;
import net.sytador.common.jsonentity.TodayWishList;

/**
 * The "today" lists the site keeps for the user (viewed goods, special shops, brands, wished
 * goods and wished specials), as the web page last handed them to the app, so that native
 * screens can show them and a new web view can be initialised with them.
 * The viewed-goods JSON is the one TodaysViewDataManager keeps (same file, same key); this class
 * reads it as TodayGoodsData where the older screens read it as TodaysViewData.
 */
public class TodayViewDataManager {

    private static final String TODAYS_ITEM_LIST = "todaysItemListJson";
    private static final String TODAYS_VIEW_DATA_FOR_WEB = "todaysViewDataForWeb";
    private static final String TODAYS_SPECIAL_ITEM_LIST = "todaysSpecialItemListJson";
    private static final String TODAYS_BRAND_LIST = "todaysBrandListJson";
    private static final String TODAYS_WISH_ITEM_LIST = "todaysWishItemListJson";
    private static final String TODAYS_WISH_SPECIAL_LIST = "todaysWishSpecialListJson";

    private static TodayViewDataManager sInstance;
    private final SharedPreferences mPref;
    private final Gson mGson = new Gson();

    private TodayViewDataManager(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPref = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
    }

    public static synchronized TodayViewDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TodayViewDataManager(context);
        }
        return sInstance;
    }

    public static synchronized TodayViewDataManager newInstance(Context context) {
        sInstance = new TodayViewDataManager(context);
        return sInstance;
    }

    private void putJson(String key, String json) {
        // Empty data keeps what is stored.
        if (!TextUtils.isEmpty(json)) {
            mPref.edit().putString(key, json).commit();
        }
    }

    private <T> T parse(String key, Class<T> type) {
        String json = mPref.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 최근 본 상품
    public void putData(String json) {
        putJson(TODAYS_ITEM_LIST, json);
    }

    /**
     * Null when nothing is stored.
     */
    public TodayGoodsData getItemList() {
        return parse(TODAYS_ITEM_LIST, TodayGoodsData.class);
    }

    // 웹에서 동기화한 최근 본 상품 (웹 초기화용 원문)
    public void putDataForWeb(String goods) {
        mPref.edit().putString(TODAYS_VIEW_DATA_FOR_WEB, goods == null ? "" : goods).commit();
    }

    public String getDataForWeb() {
        return mPref.getString(TODAYS_VIEW_DATA_FOR_WEB, "");
    }

    // 최근 본 스페셜(테마)
    public void putTodaysSpecialItemData(String json) {
        putJson(TODAYS_SPECIAL_ITEM_LIST, json);
    }

    public TodayThemeData getTodaysSpecailItemList() {
        TodayThemeData data = parse(TODAYS_SPECIAL_ITEM_LIST, TodayThemeData.class);
        return data != null ? data : new TodayThemeData();
    }

    public String getSpecailListDataForWeb() {
        return mPref.getString(TODAYS_SPECIAL_ITEM_LIST, "");
    }

    // 최근 본 브랜드
    public void putBrandData(String json) {
        putJson(TODAYS_BRAND_LIST, json);
    }

    public TodayBrandList getBrandList() {
        TodayBrandList data = parse(TODAYS_BRAND_LIST, TodayBrandList.class);
        return data != null ? data : new TodayBrandList();
    }

    // 찜한 상품
    public void putTodaysWishItemData(String json) {
        putJson(TODAYS_WISH_ITEM_LIST, json);
    }

    public TodayWishList getTodaysWishItemList() {
        TodayWishList data = parse(TODAYS_WISH_ITEM_LIST, TodayWishList.class);
        return data != null ? data : new TodayWishList();
    }

    // 찜한 스페셜
    public void putTodaysWishSpecialData(String json) {
        putJson(TODAYS_WISH_SPECIAL_LIST, json);
    }

    /** The page hands the ids as "a,b,c" (SpecialWishList.toString gives the same form back). */
    public SpecialWishList getTodaysWishSpecialList() {
        SpecialWishList data = new SpecialWishList();
        String ids = mPref.getString(TODAYS_WISH_SPECIAL_LIST, "");
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id)) data.add(id);
        }
        return data;
    }
}
