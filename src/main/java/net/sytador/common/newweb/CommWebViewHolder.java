/*
 * Keeps one process-wide hidden WebView controller that loads a per-user start page and passes
 * data between native state and that page's JavaScript functions. initWebController builds the
 * controller once, with request headers, a chrome client and a user agent, then loads a URL
 * carrying language, currency, ship-to and login state. All state is static: a page-loaded flag
 * and a load-error flag gate most calls, a wish listener and an affiliate-code listener wait for
 * page callbacks, and settings-change scripts wait in string fields until onPageFinished replays
 * them. Most public methods act only once a page has finished loading; the data getters instead
 * start a new load when it has not, and results come back later through DataReceivedListener.
 */
package net.sytador.common.newweb;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.BrowserCookieInfo;
import net.sytador.common.jsonentity.UserCustomJoinedNationData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.WishSpecialDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.utils.network.api.GetCustomJoinedNationList;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

public class CommWebViewHolder {
    /**
     * Single-slot, one-shot listener for wish and favourite updates. The execute* wish methods
     * store it, and the first add or remove callback from the page calls it with an empty string
     * and clears it, so a newer request replaces an older pending one.
     */
    private static DataReceivedListener wishUpdateListener;
    /**
     * Listener kept by getAffiliateCode so onPageFinished can retry the request after a load that
     * getAffiliateCode started; it is cleared only once a non-empty code reaches a non-null
     * listener.
     */
    private static DataReceivedListener sAffiliateCodeListener;

    /**
     * Shared controller: null until initWebController runs and again after destroyWebController,
     * which is why every bridge method checks it before evaluating a script.
     */
    private static QooWebBaseObject mWebController;
    /**
     * True only after a page finished with no error reported first; the getters and the execute*
     * methods use it to choose between running a script now, keeping it pending or starting a new
     * load.
     */
    private static boolean isPageLoadFinish;
    /**
     * Set by onReceivedError and cleared only on the getters' reload path; while it stays true,
     * onPageFinished keeps isPageLoadFinish false, so even a later successful load counts as
     * unfinished.
     */
    private static boolean isPageLoadError;

    /**
     * Set when getAffiliateCode had to start a load, so the next successful onPageFinished calls
     * it again with sAffiliateCodeListener.
     */
    private static boolean willGetAffiliateCode;
    /**
     * Holds the isChangeNation argument of the most recent initWebController call; it removes
     * isAppLogin from the start URL and lets onPageFinished pull login info.
     */
    private static boolean fromNationChange;

    /**
     * Time in milliseconds of the last getLoginInfo response that got past the null check;
     * starting at 0 means the first refresh is not throttled.
     */
    private static long ms_LoginInfo_called = 0;
    /**
     * Pending scripts, one per kind of settings change. An empty string means nothing is pending,
     * and a newer call of the same kind overwrites an older unsent one, so only the latest value
     * reaches the page.
     */
    private static String exeChangeCurrencyFunc = "";
    private static String exeChangeCurrencyQube = "";
    private static String exeChangeLangFunc = "";
    private static String exeChangeShipToFunc = "";
    private static String exeSetMemberEnvironmentByAppFunc = "";
    private static String exeSetMemberLanguageFunc = "";
    /**
     * Default WebView user agent, read once from a throwaway WebView, so the custom suffix is
     * always appended to the default agent and not to an agent that already carries it.
     */
    private static String mOriginWebviewUserAgent = "";

    /**
     * Builds the load info handed to the controller when it is created: language, a currency, and
     * extra request headers. It runs only at creation, so the headers keep the values of that
     * moment; language, currency and ship-to still go out fresh in each URL built by
     * getAppViewTodayUrl.
     */
    private static QooWebLoadInfoData getWebHeaderInfoData(Context context) {
        QooWebLoadInfoData qooWebLoadInfoData = new QooWebLoadInfoData();
        qooWebLoadInfoData.setLangCode(DefaultDataManager.getInstance(context).getLanguageType());

        // The QB nation type sends the QCO currency code; every other nation type sends the plain
        // currency code.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            qooWebLoadInfoData.setCurrency(AppInitializer.sApplicationInfo.getQCOCurrencyCode());
        } else {
            qooWebLoadInfoData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());
        }

        Map<String, String> headerAddInfoMap = new HashMap<>();
        // The location header is left out for one specific application package; every other
        // package sends it.
        if (!context.getPackageName().equals("net.sytador.shopping.hk")) {
            headerAddInfoMap.put("Sytador-Location-Info", AppUtils.getLocationInfo(context));
        }
        headerAddInfoMap.put("Sytador-Network-State", AppUtils.getNetworkState(context));
        headerAddInfoMap.put("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        headerAddInfoMap.put("Sytador-Check", AppUtils.getCheckCode());

        headerAddInfoMap.put("Referrer", RefererDataManager.getInstance(context).getRefererData());

        qooWebLoadInfoData.setHeaderInfo(headerAddInfoMap);

        return qooWebLoadInfoData;
    }

    /**
     * Stores the login key. Outside the QB nation type it then checks the wallet address, and in
     * every case it refreshes the joined nation list, which calls the server only if the stored
     * state now counts as logged in.
     */
    private static void setLoginKeyValue(Context context, String loginKeyValue) {
        PreferenceLoginManager.getInstance(context).setLoginKeyValue(loginKeyValue);

        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            AppUtils.checkQCoinWalletAddress(context);
        }
        
        requestAPIJoinedNationList(context);
    }

    /**
     * Same sequence, but the isFinish flag goes to storage and the wallet check runs only inside
     * the QB nation type.
     */
    private static void setLoginKeyValue(Context context, String loginKeyValue, boolean isFinish) {
        PreferenceLoginManager.getInstance(context).setLoginKeyValue(loginKeyValue, isFinish);

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            AppUtils.checkQCoinWalletAddress(context);
        }

        requestAPIJoinedNationList(context);
    }

    /**
     * Variant that also stores the login envelope value and runs the wallet check for every nation
     * type before refreshing the joined nation list.
     */
    private static void setLoginKeyValue(Context context, String loginKeyValue, boolean isFinish, String loginEnvelopeValue) {
        PreferenceLoginManager.getInstance(context).setLoginKeyValue(loginKeyValue, isFinish);
        PreferenceLoginManager.getInstance(context).setLoginInfoValue(loginEnvelopeValue, true);
        AppUtils.checkQCoinWalletAddress(context);
        requestAPIJoinedNationList(context);
    }

    /**
     * Shortcut for a normal initialisation that does not come from a nation change.
     */
    public static void initWebController(Context context, boolean isLoad) {
        initWebController(context, isLoad, false);
    }

    /**
     * Creates the controller only when none exists, so the header data, the chrome client and the
     * user agent are fixed at that first call. Every call still rebuilds the start URL and, with
     * isLoad true, loads it.
     */
    public static void initWebController(Context context, boolean isLoad, boolean isChangeNation) {
        // Set before anything else so the onPageFinished of this load can tell whether it came
        // from a nation change.
        fromNationChange = isChangeNation;
        if (mWebController == null) {
            QooWebLoadInfoData qooWebLoadInfoData = getWebHeaderInfoData(context);
            // The callbacks below use the context from this first call for as long as the
            // controller exists; contexts passed to later calls do not reach them.
            mWebController = new QooWebBaseObject(context, qooWebLoadInfoData, AppInitializer.sApplicationInfo) {

                @Override
                public void returnResult(int resultCode, String resultData) {
                }

                // Answers a page query by calling back the page function it was named with,
                // passing 'Y' or 'N' for the stored login state; for funcName cb and a logged-in
                // user it runs if(window.cb) window.cb('Y'). The window guard makes a missing
                // function a no-op.
                @Override
                public void isAppLogin(String funcName) {
                    evaluateJavascript(String.format("javascript:if(window.%s) window.%s('%s');", funcName, funcName, PreferenceLoginManager.getInstance(context).isLogin() ? "Y" : "N"));
                }

                // Logs the app out only when the page reports logged out while the app still
                // counts as logged in; a page reporting logged in never logs the app in.
                @Override
                public void setIsLogin(boolean isLogin) {
                    if (!isLogin && PreferenceLoginManager.getInstance(context).isLogin()) {
                        AppUtils.appLogOut(context);
                    }
                }

                // Today's-view data sent by the page is stored only outside the QB nation type;
                // under QB it is ignored.
                @Override
                public void syncTodaysView(String todaysViewItemListData) {
                    if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        TodayViewDataManager.getInstance(context).putDataForWeb(todaysViewItemListData);
                    }
                }

                // Only sets the tweets_sync preference flag; the sync itself happens wherever that
                // flag is read.
                @Override
                public void syncFollowTweet() {
                    PreferenceManager.getInstance(CommApplication.sAppContext).putBoolean("tweets_sync", true);
                }

                @Override
                public void showAppAlert(String commaFindItemQueryString, String itemCode, String storeCode) {
                }

                // Each saveLoginKeyValue overload stores the login data through the matching
                // setLoginKeyValue, then asks the page to sync its today's-view local storage.
                @Override
                public void saveLoginKeyValue(String loginKeyValue) {
                    setLoginKeyValue(context, loginKeyValue);
                    requestSyncTodaysViewItemLocalStorage();
                }

                @Override
                public void saveLoginKeyValue(String loginKeyValue, boolean isFinish) {
                    setLoginKeyValue(context, loginKeyValue, isFinish);
                    requestSyncTodaysViewItemLocalStorage();
                }

                @Override
                public void saveLoginKeyValue(String loginKeyValue, boolean isFinish, String loginEnvelopeValue) {
                    setLoginKeyValue(context, loginKeyValue, isFinish, loginEnvelopeValue);
                    requestSyncTodaysViewItemLocalStorage();
                }

                // Each of the four wish and favourite callbacks ignores its arguments and only
                // fires and clears the pending wishUpdateListener, so a listener is answered by
                // whichever of them arrives first.
                @Override
                public void addWishItemList(String itemCode, String siteType, String returnStatus, String isLogin) {
                    if (wishUpdateListener != null) {
                        wishUpdateListener.onReceived("");
                        wishUpdateListener = null;
                    }
                }

                @Override
                public void removeWishItemList(String itemCode, String siteType) {
                    if (wishUpdateListener != null) {
                        wishUpdateListener.onReceived("");
                        wishUpdateListener = null;
                    }
                }

                @Override
                public void addFavoriteSpecialList(String specialCode) {
                    if (wishUpdateListener != null) {
                        wishUpdateListener.onReceived("");
                        wishUpdateListener = null;
                    }
                }

                @Override
                public void removeFavoriteSpecialList(String specialCode) {
                    if (wishUpdateListener != null) {
                        wishUpdateListener.onReceived("");
                        wishUpdateListener = null;
                    }
                }

                @Override
                public void searchKeyword(String keyword) {
                }

                @Override
                public void startNativeActivity(String viewCode) {
                }

                @Override
                public void startDeepLinkUrl(String strTarget, String strParams) {
                }

                @Override
                public void shouldOverrideUrlLoading(WebView view, String url) {
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                // Runs after every page load and drives most shared state: it records the login
                // migration, sets the loaded flag, syncs wish data, retries a pending
                // affiliate-code request, replays pending scripts and finally checks the browser
                // cookies against app settings.
                @Override
                public void onPageFinished(WebView view, String url) {
                    UriHelper uriHelper = new UriHelper(url);
                    // Reaching the login pass page under the QB nation type is recorded as a
                    // finished migration, whether or not this load reported an error.
                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)
                            && uriHelper.getPath().equalsIgnoreCase("/gmkt.inc/Mobile/MobilePass.aspx")) {
                        PreferenceLoginManager.getInstance(context).setIsCompleteMigrationToNet(true);
                    }

                    // An error reported earlier keeps this load marked unfinished, so later calls
                    // keep scripts pending or start a new load instead of talking to the page.
                    if (!isPageLoadError) {
                        isPageLoadFinish = true;

                        // 상품정보
                        if (AppInitializer.getInstance(context).isAppRunning(context)) {
                            // Logged-in users pull their wish lists from the page into local
                            // storage; logged-out users push the locally stored lists into the
                            // page and rebuild the wish lookup maps from local data.
                            if (PreferenceLoginManager.getInstance(CommApplication.sAppContext).isLogin()) {
                                getTodaysWishGoodsList(context, null);
                                getTodaysWishSpecialList(context, null);
                            } else {
                                initializeWishItemData(context);
                                initializeWishSpecialItemData(context);
                                initializeBrandShopData(context);

                                WishDataHelper.getInstance(context).setWishItemDataMap();
                                WishSpecialDataHelper.getInstance(context).setWishSpecialDataMap();
                            }

                            // Login info is pulled only after a nation change, and only when the
                            // finished URL carries an isAppLogin parameter.
                            if (fromNationChange && uriHelper.getParametersMap().containsKey("isAppLogin")) {
                                getLoginInfo(context);
                            }
                        }

                        // Retries an affiliate-code request that started this load;
                        // isPageLoadFinish is now true, so getAffiliateCode runs the script
                        // instead of loading again.
                        if (willGetAffiliateCode) {
                            // Note: 제휴사 코드 가져오기
                            CommWebViewHolder.getAffiliateCode(context, sAffiliateCodeListener);
                        }

                        // Pending scripts are replayed in a fixed order: language, currency, QB
                        // currency, ship-to, member language, member settings. The cookie check
                        // runs last.
                        if (!TextUtils.isEmpty(exeChangeLangFunc)) {
                            evaluateJavascript(exeChangeLangFunc);
                            exeChangeLangFunc = "";
                        }

                        if (!TextUtils.isEmpty(exeChangeCurrencyFunc)) {
                            evaluateJavascript(exeChangeCurrencyFunc);
                            exeChangeCurrencyFunc = "";
                        }

                        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                            if (!TextUtils.isEmpty(exeChangeCurrencyQube)) {
                                evaluateJavascript(exeChangeCurrencyQube);
                                exeChangeCurrencyQube = "";
                            }
                        }

                        if (!TextUtils.isEmpty(exeChangeShipToFunc)) {
                            evaluateJavascript(exeChangeShipToFunc);
                            exeChangeShipToFunc = "";
                        }

                        if (!TextUtils.isEmpty(exeSetMemberLanguageFunc)) {
                            evaluateJavascript(exeSetMemberLanguageFunc);
                            exeSetMemberLanguageFunc = "";
                        }

                        if (!TextUtils.isEmpty(exeSetMemberEnvironmentByAppFunc)) {
                            evaluateJavascript(exeSetMemberEnvironmentByAppFunc);
                            exeSetMemberEnvironmentByAppFunc = "";
                        }

                        // Runs after the pending scripts. If the cookies still differ from app
                        // settings, executeChangeMemberSettings runs straight away, since the page
                        // counts as loaded.
                        getBrowserCookieValue();
                    } else {
                        isPageLoadFinish = false;
                    }
                }

                // Marks the load as failed, then either traces or reports the error. Tracing needs
                // a non-null context, an error code the application info accepts and developer
                // mode on; in that case, if the phone-state permission is missing and an activity
                // is showing, it requests the permission and skips tracing for this error,
                // otherwise it starts a TracePath.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    isPageLoadError = true;

                    boolean isDeveloperMode = DefaultDataManager.getInstance(CommApplication.sAppContext).isDeveloperMode();
                    if (context != null
                            && AppInitializer.sApplicationInfo.hasType(errorCode)
                            && isDeveloperMode) {
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                                && CommApplication.getCurrentActivity() != null) {
                            ActivityCompat.requestPermissions(CommApplication.getCurrentActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 8989898);
                        } else {
                            try {
                                new TracePath(context, errorCode, description, failingUrl).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Every other error goes to the remote logger with a detail message; any
                        // exception while reporting is printed and swallowed so the WebView
                        // callback itself does not throw.
                        try {
                            Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReport.getDetailMsg(view.getContext(), errorCode, description, failingUrl), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // Page alerts are also shown as a long toast when the error-log setting is on;
            // returning false leaves the alert to the WebView's default handling.
            QooWebChromeClient qooWebChromeClient = new QooWebChromeClient(context) {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    if (DefaultDataManager.getInstance(context).getShowErrorLog()) {
                        Toast.makeText(context, "alert : " + message, Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            };

            mWebController.setWebChromeClient(qooWebChromeClient);
            mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(context));
        }

        // The URL is rebuilt on every call from current settings, even when the controller already
        // exists.
        String appViewTodayUrl = getAppViewTodayUrl(context, fromNationChange);
        String keyValue = PreferenceLoginManager.getInstance(context).getLoginKeyValue();

        // With a stored login key, the start page is wrapped in the login pass page: the pass URL
        // gets next_url set to the start URL and key_value set to the key. Without a key the start
        // page is loaded directly.
        if (!TextUtils.isEmpty(keyValue)) {
            final String loginServiceUrl = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/MobilePass.aspx";
            UriHelper uriHelper = new UriHelper(loginServiceUrl);
            uriHelper.addParameter("next_url", appViewTodayUrl, true);
            uriHelper.addParameter("key_value", keyValue, true);
            appViewTodayUrl = uriHelper.getUri().toString();
        }

        // With isLoad false only the controller is prepared; nothing is loaded and the URL built
        // above is discarded.
        if (isLoad) {
            if (mWebController.getWebView() != null) {
                // Resumes the WebView timers, which are shared by all WebViews, so the loaded page
                // can run its scripts even if they were paused elsewhere.
                mWebController.getWebView().resumeTimers();
            }

            mWebController.webViewLoadUrl(appViewTodayUrl);
        }
    }

    /**
     * Reloads the start page without the login pass wrapper and as if not from a nation change,
     * after resetting the user agent to the default agent plus the app's custom string. It does
     * nothing when no controller exists and never creates one.
     */
    public static void loadAppViewTodayUrl(Context context) {
        // Read only once; reading the live WebView's agent instead would return the suffixed agent
        // set below and repeat the suffix on each call.
        if(mOriginWebviewUserAgent.isEmpty()){
            WebView tempWebView = new WebView(context);
            mOriginWebviewUserAgent = tempWebView.getSettings().getUserAgentString();
        }
        if (mWebController != null) {
            if (mWebController.getWebView() != null) {
                mWebController.getWebView().resumeTimers();
                //웹에서 앱 상태를 체크 할 수 있도록 userAgent에 문자열을 추가한다.
                String customUserAgent = AppUtils.getCustomUserAgent(context);
                WebSettings settings = mWebController.getWebView().getSettings();
                if (settings != null) {
                    settings.setUserAgentString(mOriginWebviewUserAgent + " " + customUserAgent);
                }
            }
            mWebController.webViewLoadUrl(getAppViewTodayUrl(context, false));
        }
    }

    /**
     * Fetches the user's joined nations only when logged in and stores their codes joined by '|'
     * with a trailing separator: codes SG and MY give 'SG|MY|'. An empty list stores an empty
     * string, and a null list or null response leaves the stored value unchanged.
     */
    public static void requestAPIJoinedNationList(Context context) {
        if (PreferenceLoginManager.getInstance(context).isLogin()) {
            GetCustomJoinedNationList.getInstance(context).request(data -> {
                if (data != null) {
                    StringBuilder mCodeBuilder = new StringBuilder();

                    List<UserCustomJoinedNationData.NationData> nationList = data.getNationList();
                    if (nationList != null) {
                        for (UserCustomJoinedNationData.NationData nationData : nationList) {
                            mCodeBuilder.append(nationData.getNationCode())
                                    .append("|");
                        }

                        PreferenceLoginManager.getInstance(context).setJoinedNationList(mCodeBuilder.toString());
                    }
                }
            });
        }
    }

    /**
     * Builds the start page URL from the site URL and current settings. Both branches add
     * language, currency, ship-to and __developer; the QB nation type uses the exchange currency
     * and adds a fixed __currency_qb value, the others use the plain currency code.
     */
    private static String getAppViewTodayUrl(Context context, boolean isChangeNation) {
        String url;
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            String langCode = DefaultDataManager.getInstance(context).getLanguageType();
            String currency = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
            String shipToNation = AppUtils.getFirstShipToNation(context);

            url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";
            // __developer reflects the direct-PV setting, not developer mode.
            String developerMode = DefaultDataManager.getInstance(context).isDirectPVEnabled() ? "Y" : "N";

            UriHelper uriHelper = new UriHelper(url);
            uriHelper.addParameter("__langcd", langCode, true);
            uriHelper.addParameter("__currency", currency, true);
            uriHelper.addParameter("__currency_qb", "QCO", true);
            uriHelper.addParameter("__shipto", shipToNation, true);
            // Left out on a nation change; onPageFinished decides whether to pull login info by
            // checking for this parameter in the finished URL.
            if (!isChangeNation) {
                String isLoginState = PreferenceLoginManager.getInstance(context).isLogin() ? "Y" : "N";
                uriHelper.addParameter("isAppLogin", isLoginState, true);
            }
            uriHelper.addParameter("__developer", developerMode, true);

            return uriHelper.getUri().toString();

        } else {
            String langCode = DefaultDataManager.getInstance(context).getLanguageType();
            String currency = AppInitializer.sApplicationInfo.getCurrencyCode();
            String shipToNation = AppUtils.getFirstShipToNation(context);

            url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";
            String developerMode = DefaultDataManager.getInstance(context).isDirectPVEnabled() ? "Y" : "N";

            UriHelper uriHelper = new UriHelper(url);
            uriHelper.addParameter("__langcd", langCode, true);
            uriHelper.addParameter("__currency", currency, true);
            uriHelper.addParameter("__shipto", shipToNation, true);
            if (!isChangeNation) {
                String isLoginState = PreferenceLoginManager.getInstance(context).isLogin() ? "Y" : "N";
                uriHelper.addParameter("isAppLogin", isLoginState, true);
            }
            uriHelper.addParameter("__developer", developerMode, true);

            return uriHelper.getUri().toString();
        }
    }

    /**
     * Destroys the WebView and clears the controller and the loaded flag. Pending scripts, the
     * error flag and both listeners keep their values and carry over to the next controller.
     */
    public static void destroyWebController() {
        if (mWebController != null) {
            mWebController.destroyWebView();
            mWebController = null;
            isPageLoadFinish = false;
        }
    }

    /**
     * Pushes locally stored data into the page by putting it, in single quotes, as the argument of
     * a guarded window function call; with no controller the script is dropped.
     */
    private static void initializeWishItemData(Context context) {
        String funcName = "initializeWishItemFromApptoWeb";
        String script = String.format(Locale.ENGLISH, "if(window.%s) %s('%s');", funcName, funcName,
                TodayViewDataManager.getInstance(context).getTodaysWishItemList().toStringForWebInit());

        if (mWebController != null) {
            mWebController.evaluateJavascript(script);
        }
    }

    /**
     * Same as initializeWishItemData, using the locally stored wish special list.
     */
    private static void initializeWishSpecialItemData(Context context) {
        String funcName = "initializeSpecialFromApptoWeb";
        String script = String.format(Locale.ENGLISH, "if(window.%s) %s('%s');", funcName, funcName,
                TodayViewDataManager.getInstance(context).getTodaysWishSpecialList());

        if (mWebController != null) {
            mWebController.evaluateJavascript(script);
        }
    }

    private static void initializeBrandShopData(Context context) {
        String todaysViewBrandItems = null;

        String funcName = "initializeViewedBrandFromApptoWeb";
        String script = String.format(Locale.ENGLISH, "if(window.%s) %s('%s');", funcName, funcName, todaysViewBrandItems);

        if (mWebController != null) {
            mWebController.evaluateJavascript(script);
        }
    }

    private static void initializeTodayData(Context context) {
        String todaysViewData = TodayViewDataManager.getInstance(context).getDataForWeb();
        String todaysViewSpecialData = TodayViewDataManager.getInstance(context).getSpecailListDataForWeb();

        final String goodsListScript = String.format("try { initTodaysViewGoodsList('%s'); } catch(ex) {};", todaysViewData);
        final String specialListScript = String.format("try { initTodaysViewSpecialList('%s'); } catch(ex) {};", todaysViewSpecialData);

        if (mWebController != null) {
            if (!TextUtils.isEmpty(todaysViewData)) {
                mWebController.evaluateJavascript(goodsListScript);
            }

            if (!TextUtils.isEmpty(todaysViewSpecialData)) {
                mWebController.evaluateJavascript(specialListScript);
            }
        }
    }

    /**
     * Asks the page for its login info and reconciles it with the stored login key. A 'null'
     * result returns early without updating the timestamp; otherwise, with a key stored, an empty
     * or '{}' result logs the app out and anything else is Base64-encoded and saved before the
     * wallet check. The timestamp is then recorded even when no key is stored, which throttles
     * refreshAppLoginInfo.
     */
    private static void getLoginInfo(Context context) {
        final String script = "if (window.getLoginInfo) getLoginInfo();";

        if (mWebController != null) {
            mWebController.evaluateJavascriptForJsonSerializeReturnNullable(script, s -> {
                if ("null".equalsIgnoreCase(s)) {
                    if (DefaultDataManager.getInstance(CommApplication.sAppContext).isDeveloperMode()) {
                        LogHelper.getInstance(CommApplication.sAppContext)
                                .writeLog(true, true, "getLoginInfo", Log.INFO, "getLoginInfo() / Response --> %s", s);
                    }
                    return;
                }

                String keyValue = PreferenceLoginManager.getInstance(context).getLoginKeyValue();
                if (!TextUtils.isEmpty(keyValue)) {
                    if ("{}".equals(s) || TextUtils.isEmpty(s)) {
                        AppUtils.appLogOut(context);
                    } else {
                        byte[] encodeByte = Base64.encode(s.getBytes(), Base64.DEFAULT);
                        String encodeString = new String(encodeByte);
                        PreferenceLoginManager.getInstance(context).setLoginInfoValue(encodeString, true);
                        AppUtils.checkQCoinWalletAddress(context);
                    }
                }

                ms_LoginInfo_called = System.currentTimeMillis();

            });
        }
    }

    /**
     * Pulls login info at most once a minute and only after a page finished loading, as decided by
     * isReadyToCallLoginInfo.
     */
    public static void refreshAppLoginInfo() {
        if (isReadyToCallLoginInfo()) {
            getLoginInfo(CommApplication.sAppContext);
        }
    }

    /**
     * 설정값이 변경 되었을 때 변경된 값을 웹에 적용하기 위한 함수.
     *
     * @param langCode 언어
     */
    public static void executeChangeLang(String langCode) {
        // Each execute* settings method works this way: the script is first stored as pending,
        // then run and cleared at once if a page is loaded, so a call made before or during a load
        // is replayed by onPageFinished. For example, langCode en gives if(window.changeMultiLang)
        // changeMultiLang('en');.
        String funcName = "changeMultiLang";
        String script = String.format("if(window.%s) %s('%s');", funcName, funcName, langCode);

        exeChangeLangFunc = script;
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(script);
            exeChangeLangFunc = "";
        }
    }

    /**
     * Sets currency.
     *
     * @param currency the currency code
     */
    public static void executeChangeCurrency(String currency) {
        // Kept pending the same way; onPageFinished replays it right after the language script.
        String funcName = "changeCurrency";
        String script = String.format("if(window.%s) %s('%s');", funcName, funcName, currency);

        exeChangeCurrencyFunc = script;
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(script);
            exeChangeCurrencyFunc = "";
        }
    }

    /**
     * Sets shipTo.
     *
     * @param shipTo the country code
     */
    public static void executeChangeShipTo(String shipTo) {
        // Kept pending the same way; onPageFinished replays it after both currency scripts.
        String funcName = "setMemberShipToByApp";
        String script = String.format("if(window.%s) %s('%s');", funcName, funcName, shipTo);

        exeChangeShipToFunc = script;
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(script);
            exeChangeShipToFunc = "";
        }
    }

    /**
     * Sets member language.
     *
     * @param language the target language
     */
    public static void executeSetMemberLanguage(String language) {
        // Kept pending the same way; onPageFinished replays it after the ship-to script.
        String funcName = "setMemberLanguageByApp";
        String script = String.format("if(window.%s) %s('%s');", funcName, funcName, language);

        exeSetMemberLanguageFunc = script;
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(script);
            exeSetMemberLanguageFunc = "";
        }
    }

    /**
     * Sets currency QCoin.
     *
     * @param currency the currency code
     */
    public static void executeChangeCurrencyQube(String currency) {
        // Kept pending the same way, but onPageFinished replays it only under the QB nation type;
        // elsewhere it stays pending until a later call runs it directly.
        String funcName = "changeCurrencyQube";
        String script = String.format("if(window.%s) %s('%s');", funcName, funcName, currency);

        exeChangeCurrencyQube = script;
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(script);
            exeChangeCurrencyQube = "";
        }
    }

    /**
     * Sets shipTo, Lang, Currency.
     *
     * @param lang the Lang
     * @param currency the Currency
     * @param shipTo the country code
     */
    public static void executeChangeMemberSettings(String lang, String currency, String shipTo) {
        // Sends language, currency and ship-to in one call, for example
        // setMemberEnvironmentByApp('en','USD','SG'). getBrowserCookieValue also calls it when the
        // cookies disagree with app settings; when pending, it is replayed after the member
        // language script.
        String funcName = "setMemberEnvironmentByApp";
        String script = String.format("if(window.%s) %s('%s','%s','%s');", funcName, funcName, lang, currency, shipTo);

        exeSetMemberEnvironmentByAppFunc = script;
        if (isPageLoadFinish && mWebController != null) {
            mWebController.evaluateJavascript(script);
            exeSetMemberEnvironmentByAppFunc = "";
        }
    }

    /**
     * Wish actions are never kept pending: with no loaded page the call and its listener are
     * dropped. Otherwise the listener takes the shared slot, replacing any earlier one, and the
     * page's next add or remove callback answers it.
     */
    public static void executeWishItem(String itemCode, String siteType, String isOptionYn, DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            wishUpdateListener = listener;

            String funcName = "executeWishItemByApp";
            String script = String.format("if(window.%s) %s('%s','%s','%s');", funcName, funcName, itemCode, siteType, isOptionYn);
            mWebController.evaluateJavascript(script);
        }
    }

    /**
     * Same contract as executeWishItem, for favourite specials.
     */
    public static void executeFavoriteSpecial(String specialNo, String returnStatus, DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            wishUpdateListener = listener;

            String funcName = "executeFavoriteSpecialByApp";
            String script = String.format("if(window.%s) %s('%s','%s');", funcName, funcName, specialNo, returnStatus);
            mWebController.evaluateJavascript(script);
        }
    }

    /**
     * The listener receives the script's return value directly; it is also placed in the shared
     * wish slot used by the wish callbacks.
     */
    public static void executeBranShopItem(String shopCode, String isWished, DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            wishUpdateListener = listener;

            String funcName = "executeViewedBrandByApp";
            String script = String.format("if(window.%s) %s('%s','%s');", funcName, funcName, shopCode, isWished);
            mWebController.evaluateJavascript(script, s -> {
                if (listener != null)
                    listener.onReceived(s);
            });
        }
    }

    /**
     * Getter pattern shared by the get* methods below: with a loaded page, a non-empty result is
     * stored locally and passed on. Otherwise the error flag is cleared and a new load starts, but
     * this request is not repeated afterwards, so the caller gets no answer.
     */
    public static void getTodaysViewGoodsList(Context context, DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            final String funcName = "getTodaysViewGoodsList";
            final String script = String.format("if(window.%s) %s();", funcName, funcName);

            mWebController.evaluateJavascriptForJsonSerialize(script, (String s) -> {
                if (!TextUtils.isEmpty(s)) {
                    TodayViewDataManager.getInstance(context).putData(s);

                    if (listener != null)
                        listener.onReceived(s);
                }
            });
        } else {
            isPageLoadError = false;
            initWebController(context, true);
        }
    }

    /**
     * An empty result for a logged-in user calls the page's setter, then reads again and stores
     * the second result as it is; the listener still receives the first, empty value. A logged-out
     * user with an empty result gets no callback.
     */
    public static void getUserBestSellerCategoryCode(Context context, DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            final String funcName = "getUserInterestCategoryCookie";
            final String script = String.format("if(window.%s) %s();", funcName, funcName);

            mWebController.evaluateJavascript(script, s -> {
                if (!TextUtils.isEmpty(s)) {
                    PreferenceManager.getInstance(context).setUserBestSellerCategoryGroupCode(s);
                    if (listener != null)
                        listener.onReceived(s);

                } else {
                    if (PreferenceLoginManager.getInstance(context).isLogin()) {
                        String setFuncName = "setUserInterestCategoryCookie";
                        String setScript = String.format("if(window.%s) %s();", setFuncName, setFuncName);
                        mWebController.evaluateJavascript(setScript);

                        mWebController.evaluateJavascript(script, groupCode -> {
                            PreferenceManager.getInstance(context).setUserBestSellerCategoryGroupCode(groupCode);
                        });

                        if (listener != null)
                            listener.onReceived(s);
                    }
                }
            });
        } else {
            isPageLoadError = false;
            initWebController(context, true);
        }
    }

    /**
     * Besides empty results, it also ignores a result equal to the text 'null', so nothing is
     * stored and no callback fires then.
     */
    public static void getTodaysSpecialGoodsList(Context context, DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            final String funcName = "getTodaysViewSpecialList";
            final String script = String.format("if(window.%s) %s();", funcName, funcName);
            mWebController.evaluateJavascriptForJsonSerialize(script, s -> {
                if (!TextUtils.isEmpty(s) && !"null".equalsIgnoreCase(s)) {
                    TodayViewDataManager.getInstance(context).putTodaysSpecialItemData(s);

                    if (listener != null)
                        listener.onReceived(s);
                }
            });
        } else {
            isPageLoadError = false;
            initWebController(context, true);
        }
    }

    /**
     * Stores the viewed brand list from the page; same getter pattern as the methods above.
     */
    public static void getTodaysBrandShopList(Context context, DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            final String funcName = "getViewedBrandList";
            final String script = String.format("if(window.%s) %s();", funcName, funcName);

            mWebController.evaluateJavascriptForJsonSerialize(script, s -> {
                if (!TextUtils.isEmpty(s)) {
                    TodayViewDataManager.getInstance(context).putBrandData(s);

                    if (listener != null)
                        listener.onReceived(s);
                }
            });

        } else {
            isPageLoadError = false;
            initWebController(context, true);
        }
    }

    /**
     * Besides storing the list it rebuilds the wish lookup map, so wish lookups follow the page
     * after each successful fetch.
     */
    public static void getTodaysWishGoodsList(Context context, DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            final String funcName = "getWishItemList";
            final String script = String.format("if(window.%s) %s();", funcName, funcName);
            mWebController.evaluateJavascriptForJsonSerialize(script, (String s) -> {
                if (!TextUtils.isEmpty(s)) {
                    TodayViewDataManager.getInstance(context).putTodaysWishItemData(s);
                    WishDataHelper.getInstance(context).setWishItemDataMap();

                    if (listener != null)
                        listener.onReceived(s);
                }
            });

        } else {
            isPageLoadError = false;
            initWebController(context, true);
        }
    }

    /**
     * Uses plain evaluation instead of the JSON-serialising one and strips every double quote from
     * the result before storing it: a result of a,b wrapped in quotes is stored as a,b.
     */
    public static void getTodaysWishSpecialList(Context context, DataReceivedListener listener) {
        if (mWebController != null && isPageLoadFinish) {
            final String funcName = "getFavoriteSpecialList";
            final String script = String.format("if(window.%s) %s();", funcName, funcName);
            mWebController.evaluateJavascript(script, (String s) -> {
                if (!TextUtils.isEmpty(s)) {
                    s = s.replaceAll("\"", "");

                    TodayViewDataManager.getInstance(context).putTodaysWishSpecialData(s);
                    WishSpecialDataHelper.getInstance(context).setWishSpecialDataMap();

                    if (listener != null)
                        listener.onReceived(s);
                }
            });

        } else {
            isPageLoadError = false;
            initWebController(context, true);
        }
    }

    /**
     * Runs whether or not the page is marked loaded, as long as a controller exists; nothing is
     * returned.
     */
    public static void requestSyncTodaysViewItemLocalStorage() {
        final String funcName = "syncTodaysViewItemLocalStorage";
        final String script = String.format(Locale.ENGLISH, "if(window.%s) %s();", funcName, funcName);
        if (mWebController != null) {
            mWebController.evaluateJavascript(script);
        }
    }

    /**
     * Stores the listener first so onPageFinished can retry with it. With a loaded page the
     * result, quotes removed, goes to the listener and clears the retry state; an empty result or
     * a null listener leaves that state set. Without a loaded page it sets willGetAffiliateCode
     * and starts a load.
     */
    public static void getAffiliateCode(Context context, DataReceivedListener listener) {
        sAffiliateCodeListener = listener;

        if (mWebController != null && isPageLoadFinish) {
            final String funcName = "getAffiliateCode";
            final String script = String.format("if(window.%s)%s();", funcName, funcName);

            mWebController.evaluateJavascript(script, s -> {
                if (!TextUtils.isEmpty(s)) {
                    s = s.replaceAll("\"", "");
                    if (listener != null) {
                        listener.onReceived(s);
                        willGetAffiliateCode = false;
                        sAffiliateCodeListener = null;
                    }
                }
            });
        } else {
            isPageLoadError = false;
            willGetAffiliateCode = true;
            initWebController(context, true);
        }
    }

    /**
     * Receives results from page scripts; several methods call it only for non-empty results, so a
     * caller may never be called back.
     */
    public interface DataReceivedListener {
        void onReceived(String data);
    }

    /**
     * Parses the page's cookie values with Gson and, if language, currency or ship-to differs from
     * app settings, sends all three back. The comparison ignores case, so settings en, USD, SG
     * against cookies en, usd, SG match and nothing is sent.
     */
    public static void getBrowserCookieValue() {
        if (mWebController != null && isPageLoadFinish) {
            final String funcName = "getBrowserCookieValue";
            final String script = String.format("if(window.%s)%s();", funcName, funcName);

            mWebController.evaluateJavascriptForJsonSerialize(script, response -> {
                if (!TextUtils.isEmpty(response)) {
                    Context context = CommApplication.sAppContext;

                    Gson gson = new Gson();
                    BrowserCookieInfo bco = gson.fromJson(response, BrowserCookieInfo.class);
                    if (bco != null) {
                        String countryCode = AppUtils.getFirstShipToNation(context);
                        String langCode = DefaultDataManager.getInstance(context).getLanguageType();

                        String currencyCode;
                        // Uses the same currency choice as the start URL, so the two stay
                        // consistent for each nation type.
                        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
                            currencyCode = AppInitializer.sApplicationInfo.getExchangeCurrencyCode();
                        else
                            currencyCode = AppInitializer.sApplicationInfo.getCurrencyCode();

                        if (!langCode.equalsIgnoreCase(bco.getCookieLang())
                                || !currencyCode.equalsIgnoreCase(bco.getCookieCurrency())
                                || !countryCode.equalsIgnoreCase(bco.getCookieShipTo())) {
                            executeChangeMemberSettings(langCode, currencyCode, countryCode);
                        }
                    }
                }
            });

        }
    }

    /**
     * True only after a finished load and more than 60,000 ms since the last recorded login-info
     * response. Starting from 0 it passes at once; with a response at time T, a check at T+30,000
     * fails, T+60,000 still fails and T+60,001 passes.
     */
    public static boolean isReadyToCallLoginInfo() {
        return (isPageLoadFinish && (System.currentTimeMillis() - ms_LoginInfo_called > 60 * 1000));
    }

    /**
     * Needs only a controller, not a finished load; the listener sees only non-empty serialised
     * results.
     */
    public static void deleteTodayViewContents(String siteType, String itemCode, DataReceivedListener listener) {
        if (mWebController != null) {
            String jsFunc = String.format("if(window.deleteTodayViewContents)deleteTodayViewContents('%s', '%s')", siteType, itemCode);

            mWebController.evaluateJavascriptForJsonSerialize(jsFunc, response -> {
                if (listener != null && !TextUtils.isEmpty(response)) {
                    listener.onReceived(response);
                }
            });
        }
    }

    /**
     * Like deleteTodayViewContents, it needs only a controller, not a finished load, and passes on
     * only non-empty serialised results.
     */
    public static void addToCart(String urlData, DataReceivedListener dataListener) {
        if (mWebController != null) {
            final String script = String.format("if(window.addToCartByApp)addToCartByApp('%s')", urlData);
            mWebController.evaluateJavascriptForJsonSerialize(script, response -> {
                if (dataListener != null && !TextUtils.isEmpty(response)) {
                    dataListener.onReceived(response);
                }
            });
        }
    }

    /**
     * Gets user recently used ShipTo nation.
     *
     * @param dataListener the data callback that include item
     * @param currentNationCode  this nation code input search item that will display the first
     *                           example, current nation code is kr, "kr, my, sg"
     */
    public static void getUserRecentShipToCookie (DataReceivedListener dataListener, String currentNationCode) {
        // Removes the quotes around the page's result, then puts the current code first when it is
        // missing: current kr and result my,sg give kr,my,sg. The check is a substring match, ALL
        // is never added, and an empty result gives no callback.
        if (mWebController != null) {
            final String script = String.format("if(window.getUserRecentShipToCookie)getUserRecentShipToCookie('%s')", currentNationCode);
            mWebController.evaluateJavascript(script, response -> {
                if (!TextUtils.isEmpty(response)) {
                    if (!TextUtils.isEmpty(response)) {
                        response = response.replaceAll("\"", "");
                        if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(currentNationCode)) {
                            if (!response.contains(currentNationCode) && !"ALL".equalsIgnoreCase(currentNationCode)) {
                                response = currentNationCode + ',' + response;
                            }
                        }

                        if (dataListener != null) {
                            dataListener.onReceived(response);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets user recently used ShipTo nation.
     *
     * @param currentCode input current ShipTo nation
     */
    public static void setUserRecentShipToCookie (String currentCode) {
        // Empty codes and ALL are never sent to the page as a recent ship-to nation.
        if (mWebController != null) {
            if (!TextUtils.isEmpty(currentCode) && !"ALL".equalsIgnoreCase(currentCode)) {
                String script = String.format("if(window.setUserRecentShipToCookie)setUserRecentShipToCookie('%s')", currentCode);
                mWebController.evaluateJavascript(script);
            }
        }
    }

    /**
     * Gets user recently used ShipFrom nation.
     *
     * @param dataListener the data callback that use in search from
     * @param currentNationCode  current nation
     */
    public static void getUserRecentShipFromCookie (DataReceivedListener dataListener, String currentNationCode) {
        // Same handling as the ship-to getter, for ship-from: quotes removed and the current code
        // put first unless already present or ALL.
        if (mWebController != null) {
            final String script = String.format("if(window.getUserRecentShipFromCookie)getUserRecentShipFromCookie('%s')", currentNationCode);
            mWebController.evaluateJavascript(script, response -> {
                if (!TextUtils.isEmpty(response)) {
                    response = response.replaceAll("\"", "");
                    if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(currentNationCode)) {
                        if (!response.contains(currentNationCode) && !"ALL".equalsIgnoreCase(currentNationCode)) {
                            response = currentNationCode + ',' + response;
                        }
                    }

                    if (dataListener != null) {
                        dataListener.onReceived(response);
                    }
                }
            });
        }
    }

    /**
     * Sets user recently used ShipFrom nation.
     *
     * @param currentCode current nation
     */
    public static void setUserRecentShipFromCookie (String currentCode) {
        // Same filtering as setUserRecentShipToCookie: empty codes and ALL are never sent.
        if (mWebController != null) {
            if (!TextUtils.isEmpty(currentCode) && !"ALL".equalsIgnoreCase(currentCode)) {
                String script = String.format("if(window.setUserRecentShipFromCookie)setUserRecentShipFromCookie('%s')", currentCode);
                mWebController.evaluateJavascript(script);
            }
        }
    }
    /**
     * Reloads the current page; onPageFinished then runs again and replays any pending scripts.
     */
    public static void reloadWebView() {
        if (mWebController != null) {
            mWebController.reloadWebView();
        }
    }

}
