/*
 * Every JavaScript call becomes a lookup by name among the public methods of the api class,
 * matched on argument count and argument types, followed by a reflective invoke on the target
 * object. Every entry point but checkInstallQtalk posts that call to the main looper and returns
 * at once, while checkInstallQtalk calls it directly on the calling thread so it can return a
 * value. The target and api class are fixed at construction, and the static log switch is shared
 * with QWebViewClient, so one flag turns on logging for both.
 */
package net.sytador.qlibrary.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import net.sytador.qlibrary.Log.QLog;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The app's JavaScript interface ("sytador" in the page): each call of the page is handed to the
 * method of the same name and arity of the web base class that owns the web view (a
 * {@link QooWebBaseFragment} or a {@link QooWebBaseObject}), on the main thread. Calls the owner
 * does not take are ignored.
 */
public class QooJsBridge {
    public static final String NAME = "sytador";
    /**
     * A static flag, so setting it affects every bridge and every QWebViewClient at once; when it
     * is on, each call's name and arguments are logged before the lookup.
     */
    public static boolean sIsShowLogCat = false;
    private static final String TAG = "QooJsBridge";

    /**
     * The object whose methods are invoked; it must be an instance of mApi, or invoke throws and
     * the call is logged and dropped.
     */
    private final Object mTarget;
    /**
     * Only public methods of this class, inherited ones included, can be reached, since the lookup
     * goes through getMethods.
     */
    private final Class<?> mApi;
    /**
     * Bound to the main looper, so posted calls run in the order they were posted, on the UI
     * thread, whatever thread the page called from.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Package-private, so only code in this package builds a bridge and chooses its target and api
     * class.
     */
    QooJsBridge(Object target, Class<?> api) {
        mTarget = target;
        mApi = api;
    }

    /**
     * Returns the first public method whose name, parameter count and parameter types fit the
     * arguments, or null. getMethods gives no set order, so if two overloads with the same name
     * and arity both accept the arguments, which one runs is not fixed. Example: post("initTitle",
     * "Top") passes one String, so only a one-parameter initTitle whose parameter type accepts a
     * String can match.
     */
    private Method find(String name, Object[] args) {
        for (Method m : mApi.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length && accepts(m.getParameterTypes(), args)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Checks each argument against its parameter: boolean, int and float parameters need the boxed
     * Boolean, Integer or Float, so a null never fits them; any other parameter type accepts null
     * or an instance of that type. Example: setIsLogin(true) boxes to Boolean and fits a boolean
     * or Boolean parameter but not a String one, so an owner method taking a String leaves the
     * call ignored.
     */
    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Object a = args[i];
            Class<?> t = types[i];
            boolean ok = t == boolean.class ? a instanceof Boolean
                    : t == int.class ? a instanceof Integer
                    : t == float.class ? a instanceof Float
                    : a == null || t.isInstance(a);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Calls the owner's method now and returns its result; null when there is none. */
    Object call(String name, Object... args) {
        // Logged before the lookup, so calls the owner has no method for still appear in the log.
        if (sIsShowLogCat) {
            QLog.d(TAG, name + Arrays.toString(args));
        }
        Method m = find(name, args);
        // No matching method: the call is dropped without an error and null is returned, which
        // checkInstallQtalk reads as false.
        if (m == null) {
            return null;
        }
        try {
            // Returns the method's own result, boxed for primitives, or null for a void method.
            return m.invoke(mTarget, args);
        } catch (Exception e) {
            // An exception thrown inside the owner's method reaches here wrapped by reflection, so
            // getCause gives the exception the method itself threw; the call ends with null
            // instead of passing the error back to JavaScript.
            QLog.e(TAG, name + " failed: " + e.getCause());
            return null;
        }
    }

    /** Calls the owner's method on the main thread. */
    void post(final String name, final Object... args) {
        // Returns before the owner's method runs, so the page gets no result and any failure is
        // only logged; the arguments are the varargs array built by the entry point, with
        // primitives already boxed.
        mMainHandler.post(() -> call(name, args));
    }

    /**
     * Each entry point below passes its own name and its arguments in declared order, so the
     * owner's method must carry the same name, count and compatible types; the web view calls
     * these on a background thread, and post moves the work onto the main thread.
     */
    @JavascriptInterface public void hideKeyboard() { post("hideKeyboard"); }
    @JavascriptInterface public void scrollTop() { post("scrollTop"); }
    @JavascriptInterface public void clearContents() { post("clearContents"); }
    @JavascriptInterface public void goPlayStoreDetail(String appPackageName) { post("goPlayStoreDetail", appPackageName); }
    @JavascriptInterface public void goPlayStoreSearch(String searchKeyword) { post("goPlayStoreSearch", searchKeyword); }
    @JavascriptInterface public void clearSearchKeyword() { post("clearSearchKeyword"); }
    /**
     * isLogin is boxed to Boolean by post, so the owner's setIsLogin needs a boolean or Boolean
     * parameter to be found.
     */
    @JavascriptInterface public void setIsLogin(boolean isLogin) { post("setIsLogin", isLogin); }
    @JavascriptInterface public void pushPage(String url) { post("pushPage", url); }
    /**
     * Runs on the calling thread, not the main thread, because post cannot hand back a value; the
     * answer is true only when the owner's method returns a Boolean true, and false when the
     * method is missing, fails or returns anything else.
     */
    @JavascriptInterface public boolean checkInstallQtalk() { Object r = call("checkInstallQtalk"); return r instanceof Boolean && (Boolean) r; }
    /**
     * The int is boxed to Integer, which the type check lets through for an int or Integer
     * parameter.
     */
    @JavascriptInterface public void addCartCnt(int count) { post("addCartCnt", count); }
    @JavascriptInterface public void resetCartCnt(int count) { post("resetCartCnt", count); }
    @JavascriptInterface public void shareLink(String msg, String link) { post("shareLink", msg, link); }
    @JavascriptInterface public void syncTodaysView(String goods) { post("syncTodaysView", goods); }
    @JavascriptInterface public void shareSns(String url, String text, String type) { post("shareSns", url, text, type); }
    @JavascriptInterface public void showShareDialog(String url, String text, String imgPath) { post("showShareDialog", url, text, imgPath); }
    @JavascriptInterface public void execApp(String execScheme) { post("execApp", execScheme); }
    @JavascriptInterface public void copyClipboard(String text) { post("copyClipboard", text); }
    @JavascriptInterface public void sendPurchaseInfoToTune(String data) { post("sendPurchaseInfoToTune", data); }
    @JavascriptInterface public void getLocation() { post("getLocation"); }
    /**
     * Posted like the rest, so the page's call returns before the owner receives functionID and
     * result; nothing flows back to JavaScript through this call.
     */
    @JavascriptInterface public void returnResult(int functionID, String result) { post("returnResult", functionID, result); }
    @JavascriptInterface public void startWebBrowserWithLogin(String path) { post("startWebBrowserWithLogin", path); }
    @JavascriptInterface public void startWebBrowser(String path) { post("startWebBrowser", path); }
    @JavascriptInterface public void startMarketBrowser(String id) { post("startMarketBrowser", id); }
    @JavascriptInterface public void openPopupWebView(String url, String name, String opt) { post("openPopupWebView", url, name, opt); }
    @JavascriptInterface public void closePopupWebView() { post("closePopupWebView"); }
    @JavascriptInterface public void goodsDetailWebUrl(String url, boolean isTargerSelf) { post("goodsDetailWebUrl", url, isTargerSelf); }
    @JavascriptInterface public void isLoginWebView(boolean isLoginWebView) { post("isLoginWebView", isLoginWebView); }
    /**
     * The five- and six-argument overloads differ in count, so each reaches only an owner method
     * of its own arity; an owner with only the five-parameter form drops the six-argument call.
     */
    @JavascriptInterface public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode) { post("startImageSearch", imageUrl, groupCode, gdlcCode, gdmcCode, gdscCode); }
    @JavascriptInterface public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode, String flowPathPageNo) { post("startImageSearch", imageUrl, groupCode, gdlcCode, gdmcCode, gdscCode, flowPathPageNo); }
    @JavascriptInterface public void changeCurrency(String currencyCode) { post("changeCurrency", currencyCode); }
    @JavascriptInterface public void onJavascriptError(String msg) { post("onJavascriptError", msg); }
    @JavascriptInterface public void getHtml(String html) { post("getHtml", html); }
    @JavascriptInterface public void changeGender(String gender) { post("changeGender", gender); }
    @JavascriptInterface public void showScrollTopButton(boolean isShow) { post("showScrollTopButton", isShow); }
    @JavascriptInterface public void updateUserAdultInfo(String isAdult) { post("updateUserAdultInfo", isAdult); }
    @JavascriptInterface public void updateGenderInfoForMember(String gender) { post("updateGenderInfoForMember", gender); }
    @JavascriptInterface public void openEticketList() { post("openEticketList"); }
    @JavascriptInterface public void moveQStyleThemeSlot(String slotNo) { post("moveQStyleThemeSlot", slotNo); }
    @JavascriptInterface public void showSelectNationDialog() { post("showSelectNationDialog"); }
    @JavascriptInterface public void onRegisterComplete(String cust_json_info) { post("onRegisterComplete", cust_json_info); }
    @JavascriptInterface public void onSignInComplete(String cust_json_info) { post("onSignInComplete", cust_json_info); }
    @JavascriptInterface public void autoCompleteSearchKeyword(boolean on) { post("autoCompleteSearchKeyword", on); }
    @JavascriptInterface public void searchKeyword(String keyword) { post("searchKeyword", keyword); }
    @JavascriptInterface public void getInventoryInfo(String info) { post("getInventoryInfo", info); }
    @JavascriptInterface public void isGoodsUrl(boolean isGoodsDetailsUrl) { post("isGoodsUrl", isGoodsDetailsUrl); }
    @JavascriptInterface public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) { post("isGoodsDetailsWebView", isGoodsDetailsWebView); }
    @JavascriptInterface public void setEnablePageScroll(String enable) { post("setEnablePageScroll", enable); }
    @JavascriptInterface public void sendproductionInfoToLinePay(String scheme) { post("sendproductionInfoToLinePay", scheme); }
    /**
     * Mixed types: the int must meet an int or Integer parameter and the two strings must fit
     * reference parameters, all in this order.
     */
    @JavascriptInterface public void appPayResult(int resultCode, String transactionNo, String sign) { post("appPayResult", resultCode, transactionNo, sign); }
    @JavascriptInterface public void startNativeActivity(String url) { post("startNativeActivity", url); }
    @JavascriptInterface public void closeAndAction(String loadURL) { post("closeAndAction", loadURL); }
    @JavascriptInterface public void openEticketDetail(String contrNo) { post("openEticketDetail", contrNo); }
    @JavascriptInterface public void setListViewChangeButton(String listType, String executeFunction) { post("setListViewChangeButton", listType, executeFunction); }
    @JavascriptInterface public void showListViewChangeButton(boolean show) { post("showListViewChangeButton", show); }
    @JavascriptInterface public void setReviewListChangeButton(String listType, String executeFunction) { post("setReviewListChangeButton", listType, executeFunction); }
    @JavascriptInterface public void showReviewListChangeButton(boolean show) { post("showReviewListChangeButton", show); }
    @JavascriptInterface public void pageFinishedLogOut(String url) { post("pageFinishedLogOut", url); }
    @JavascriptInterface public void initFellowingYN(String isFellowingYN) { post("initFellowingYN", isFellowingYN); }
    @JavascriptInterface public void setCurrentAffiliatecode(String affilite_code) { post("setCurrentAffiliatecode", affilite_code); }
    @JavascriptInterface public void setDoNotShowAgainEventPopupHour(int hour) { post("setDoNotShowAgainEventPopupHour", hour); }
    @JavascriptInterface public void closeEventPopupHour(int hour) { post("closeEventPopupHour", hour); }
    @JavascriptInterface public void initLiveTalkType(String type) { post("initLiveTalkType", type); }
    @JavascriptInterface public void isStyleHomeDetailsWebView(boolean b) { post("isStyleHomeDetailsWebView", b); }
    @JavascriptInterface public void keepWebViewTimer() { post("keepWebViewTimer"); }
    @JavascriptInterface public void notifyLoginDataChanged() { post("notifyLoginDataChanged"); }
    @JavascriptInterface public void signOut() { post("signOut"); }
    @JavascriptInterface public void setOpenAffiliateCode(String code) { post("setOpenAffiliateCode", code); }
    @JavascriptInterface public void setOpenAffiliateCode(String code, String reviewerInfo) { post("setOpenAffiliateCode", code, reviewerInfo); }
    @JavascriptInterface public void showTodaysButton(boolean visible) { post("showTodaysButton", visible); }
    @JavascriptInterface public void showPremiumReviewImages(String thumbnailImages, String images) { post("showPremiumReviewImages", thumbnailImages, images); }
    /**
     * Argument types are checked position by position, so an owner method with the same four types
     * in another order is not found.
     */
    @JavascriptInterface public void requestSetShoppingBoardListRecommendCnt(int itemPos, boolean isChecked, String id, String no) { post("requestSetShoppingBoardListRecommendCnt", itemPos, isChecked, id, no); }
    @JavascriptInterface public void changeCategory(int i) { post("changeCategory", i); }
    @JavascriptInterface public void excuteRedeemNFC() { post("excuteRedeemNFC"); }
    @JavascriptInterface public void executeScan() { post("executeScan"); }
    @JavascriptInterface public void sendRedeemResultByNFC(String ticket, String returnCode, String msg) { post("sendRedeemResultByNFC", ticket, returnCode, msg); }
    @JavascriptInterface public void sendEQS(String id) { post("sendEQS", id); }
    @JavascriptInterface public void addFoodBasketCnt(int count) { post("addFoodBasketCnt", count); }
    @JavascriptInterface public void resetFoodBasketCnt(int count) { post("resetFoodBasketCnt", count); }
    @JavascriptInterface public void facebookLogin() { post("facebookLogin"); }
    @JavascriptInterface public void googleLogin() { post("googleLogin"); }
    @JavascriptInterface public void showOptionView() { post("showOptionView"); }
    @JavascriptInterface public void syncMultiOption() { post("syncMultiOption"); }
    @JavascriptInterface public void hideOptionView() { post("hideOptionView"); }
    /**
     * Needs its own owner method, since a Boolean second argument does not fit the String
     * parameter of a two-parameter returnResult.
     */
    @JavascriptInterface public void returnResultForBool(int functionID, boolean result) { post("returnResultForBool", functionID, result); }
    @JavascriptInterface public void showTitle(boolean show) { post("showTitle", show); }
    @JavascriptInterface public void decorationViewUpdate() { post("decorationViewUpdate"); }
    @JavascriptInterface public void applySetting(String branchNo, String goodsNo, String tableNo, String themeCode) { post("applySetting", branchNo, goodsNo, tableNo, themeCode); }
    @JavascriptInterface public void changeUserAgent(String goodsNo, String floorNo, String tableNo) { post("changeUserAgent", goodsNo, floorNo, tableNo); }
    @JavascriptInterface public void loginWithQoo10App() { post("loginWithQoo10App"); }
    @JavascriptInterface public void showAppSetting() { post("showAppSetting"); }
    @JavascriptInterface public void showAppAlert(String message, String leftButtonInfo, String rightButtonInfo) { post("showAppAlert", message, leftButtonInfo, rightButtonInfo); }
    @JavascriptInterface public void procOpenerFunc(String functionName, String closeYN, String param1, String param2, String param3) { post("procOpenerFunc", functionName, closeYN, param1, param2, param3); }
    @JavascriptInterface public void openerControl(String functionScript, String openerFunctionScript) { post("openerControl", functionScript, openerFunctionScript); }
    @JavascriptInterface public void syncFollowTweet() { post("syncFollowTweet"); }
    @JavascriptInterface public void moveTab(int index, String loadURL) { post("moveTab", index, loadURL); }
    @JavascriptInterface public void initCharityBadgeYN(String visibleYN) { post("initCharityBadgeYN", visibleYN); }
    @JavascriptInterface public void readyDocument() { post("readyDocument"); }
    /**
     * The one-, two- and three-argument forms share a name and are kept apart by count alone; a
     * null keyValue still matches because String parameters accept null.
     */
    @JavascriptInterface public void saveLoginKeyValue(String keyValue) { post("saveLoginKeyValue", keyValue); }
    @JavascriptInterface public void saveLoginKeyValue(String keyValue, boolean isKeep) { post("saveLoginKeyValue", keyValue, isKeep); }
    @JavascriptInterface public void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) { post("saveLoginKeyValue", keyValue, isKeep, loginInfoJson); }
    @JavascriptInterface public void startDeepLinkUrl(String url, String packageName) { post("startDeepLinkUrl", url, packageName); }
    @JavascriptInterface public void setIsAbleRefresh(boolean isAble) { post("setIsAbleRefresh", isAble); }
    @JavascriptInterface public void setAbleSwipeRefresh(boolean isAble) { post("setAbleSwipeRefresh", isAble); }
    @JavascriptInterface public void initTitle(String title, boolean isCenterAlign) { post("initTitle", title, isCenterAlign); }
    @JavascriptInterface public void initTitle(String title) { post("initTitle", title); }
    /**
     * The float is boxed to Float, so the owner's three-parameter initTitle must take float or
     * Float here; a double or Double parameter would not match.
     */
    @JavascriptInterface public void initTitle(String title, float textSize, boolean isCenterAlign) { post("initTitle", title, textSize, isCenterAlign); }
    @JavascriptInterface public void initLeftButton(String text, String executeFunction) { post("initLeftButton", text, executeFunction); }
    @JavascriptInterface public void initRightButton(String text, String executeFunction) { post("initRightButton", text, executeFunction); }
    @JavascriptInterface public void openAllImageViews(String code) { post("openAllImageViews", code); }
    @JavascriptInterface public void showRightButton(boolean show) { post("showRightButton", show); }
    @JavascriptInterface public void showLeftButton(boolean show) { post("showLeftButton", show); }
    @JavascriptInterface public void reloadByCondition(String c) { post("reloadByCondition", c); }
    @JavascriptInterface public void goHome() { post("goHome"); }
    @JavascriptInterface public void hideTodaysViewList() { post("hideTodaysViewList"); }
    @JavascriptInterface public void showTodaysViewList() { post("showTodaysViewList"); }
    @JavascriptInterface public void showTimeSaleButton(boolean show) { post("showTimeSaleButton", show); }
    @JavascriptInterface public void showTodayDealsButton(boolean show) { post("showTodayDealsButton", show); }
    @JavascriptInterface public void showSelectAllButton(boolean selected, String executeFunction) { post("showSelectAllButton", selected, executeFunction); }
    @JavascriptInterface public void setSelectedOption(int level, String selKeyword, boolean isInventory) { post("setSelectedOption", level, selKeyword, isInventory); }
    @JavascriptInterface public void setSelectedInventoryOption(String json) { post("setSelectedInventoryOption", json); }
    @JavascriptInterface public void showTopButton(boolean isShow) { post("showTopButton", isShow); }
    @JavascriptInterface public void print(String jsonData) { post("print", jsonData); }
    @JavascriptInterface public void uploadCropImage() { post("uploadCropImage"); }
    @JavascriptInterface public void uploadCropImage(String params, String callback, String id) { post("uploadCropImage", params, callback, id); }
    /**
     * This five-argument form and the four-argument one below both end in pickerType but differ in
     * count, so each needs an owner overload of its own arity.
     */
    @JavascriptInterface public void uploadCropImage(String params, String callback, String id, int type, String pickerType) { post("uploadCropImage", params, callback, id, type, pickerType); }
    @JavascriptInterface public void uploadCropImage(String params, String callback, String id, String pickerType) { post("uploadCropImage", params, callback, id, pickerType); }
    @JavascriptInterface public void uploadReviewImage() { post("uploadReviewImage"); }
    @JavascriptInterface public void uploadReviewImage(String params, String callback, String id) { post("uploadReviewImage", params, callback, id); }
    @JavascriptInterface public void uploadReviewImage(String params, String callback, String id, int type, String pickerType) { post("uploadReviewImage", params, callback, id, type, pickerType); }
    @JavascriptInterface public void uploadReviewImage(String params, String callback, String id, String pickerType) { post("uploadReviewImage", params, callback, id, pickerType); }
    @JavascriptInterface public void syncTodaysViewGoodsList(String json) { post("syncTodaysViewGoodsList", json); }
    @JavascriptInterface public void addTodaysViewSpecial(String item) { post("addTodaysViewSpecial", item); }
    @JavascriptInterface public void isAppLogin(String funcName) { post("isAppLogin", funcName); }
    /**
     * isLogin arrives here as a String, not a boolean, so the owner's fourth parameter must accept
     * a String for the call to be found.
     */
    @JavascriptInterface public void addWishItemList(String itemCode, String siteType, String returnStatus, String isLogin) { post("addWishItemList", itemCode, siteType, returnStatus, isLogin); }
    @JavascriptInterface public void removeWishItemList(String itemCode, String siteType) { post("removeWishItemList", itemCode, siteType); }
    @JavascriptInterface public void addFavoriteSpecialList(String specialCode) { post("addFavoriteSpecialList", specialCode); }
    @JavascriptInterface public void removeFavoriteSpecialList(String specialCode) { post("removeFavoriteSpecialList", specialCode); }
    @JavascriptInterface public void openSellerShopPage(String url) { post("openSellerShopPage", url); }
    /**
     * Like every posted call, this returns normally to JavaScript even when no owner method
     * matches, so a missing handler shows only as the logged call name while the switch is on.
     */
    @JavascriptInterface public void openBrandClub(String brandInfo) { post("openBrandClub", brandInfo); }
}
