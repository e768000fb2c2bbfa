/*
 * One screen wraps a single WebView driven by a private WebController. onCreate reads the "url"
 * extra, builds the request headers from it and loads it; after that, the controller's page
 * callbacks keep mCurrentUri, the bottom bar and the header title in step with the page. Bridge
 * calls from the page open other screens through AppUtils, show dialogs, run script back into the
 * page or save login state. Saving a key ends in the onLoginKeySaved hook, which subclasses
 * override. Language, currency, ship-to and logout changes each reload the page.
 */
package net.sytador.common.newweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

/**
 * The in-app web screen: loads the "url" extra with the app's headers and user agent, hands the
 * page's JavaScript calls (the "sytador" bridge) to the app, and opens other pages, app links and
 * page uris through AppUtils. Subclasses (cart, Live Story, related login, pop-up) change the
 * navigation through shouldOverrideUrlLoadingForUi.
 */
public class ShoppingWebActivity extends EventBusActivity implements SearchSideMenuListener {

    /**
     * The url the screen was started with; it is kept after navigation, so reLoadRootUrl returns
     * to it and getWebHeaderInfoData can test it for the Referrer rule.
     */
    protected String mLoadUrl;
    protected BottomNavigationView mBottomView;
    protected HeaderNavigationView mHeaderView;
    protected WebView mWebView;
    protected QooWebBaseObject mWebController;
    /**
     * Starts as "" so share and scrollToTop have a value before any page callback; it is set on
     * both page start and page finish.
     */
    private String mCurrentUri = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_web);
        // Paired with removeStack in onDestroy.
        CommApplication.addStack(this);

        // Must be read before the controller is built, since getWebHeaderInfoData decides on the
        // Referrer header from it.
        mLoadUrl = getIntent().getStringExtra("url");

        mHeaderView = findViewById(net.sytador.shopping.sg.R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Back, HeaderNavigationView.RightButtonTypes.None);
        mHeaderView.setListenerLBackButton(v -> onBackPressed());

        mBottomView = findViewById(R.id.bottom_view);
        initBottomView();

        mWebView = findViewById(R.id.webView);
        mWebController = new WebController(this, mWebView, getWebHeaderInfoData());
        mWebController.setWebChromeClient(new QooWebChromeClient(this));
        mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(this));
        // setWebContentsDebuggingEnabled is static, so this setting applies to every WebView in
        // the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(DefaultDataManager.getInstance(this).isWebViewDebugEnabled());

        webviewLoadUrl(mLoadUrl);
    }

    private QooWebLoadInfoData getWebHeaderInfoData() {
        QooWebLoadInfoData loadInfoData = new QooWebLoadInfoData();
        loadInfoData.setLangCode(DefaultDataManager.getInstance(this).getLanguageType());
        loadInfoData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode());

        Map<String, String> headerInfo = new HashMap<>();
        // The location header is left out for the one package named here; every other package
        // sends it.
        if (!getPackageName().equals("net.sytador.shopping.hk")) {
            headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(this));
        }
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(this));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(this).getLastLoginGenderValue());
        headerInfo.put("Sytador-Check", AppUtils.getCheckCode());
        // Referrer is added only for a non-empty start url that UriChecker does not treat as a
        // login page, so login pages load without it.
        if (!TextUtils.isEmpty(mLoadUrl) && !new UriChecker(mLoadUrl).isLoginWebView()) {
            headerInfo.put("Referrer", RefererDataManager.getInstance(this).getRefererData());
        }
        loadInfoData.setHeaderInfo(headerInfo);
        return loadInfoData;
    }

    private void initBottomView() {
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void closeSideMenu() {
            }

            @Override
            public void startHistory() {
                AppUtils.goHistory(ShoppingWebActivity.this);
            }

            @Override
            public void startLive10Story() {
            }

            @Override
            public void goBack() {
                onBackPressed();
            }

            @Override
            public void openTodayList() {
            }

            @Override
            public void prepareToOpenQoobo() {
                mBottomView.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(getApplicationContext()));
            }

            @Override
            public void share() {
                // Shares the page shown now (mCurrentUri), not the start url, with the title the
                // WebView reports at tap time.
                JsonObject shareData = new JsonObject();
                shareData.addProperty("url", mCurrentUri);
                shareData.addProperty("title", mWebView.getTitle());
                Intent intent = new Intent(ShoppingWebActivity.this, ShareActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("data", shareData.toString());
                startActivity(intent);
            }
        });
    }

    /**
     * A page of the web site loads here; any other uri (app scheme, page uri, market, intent, tel)
     * is stopped and opened by the app.
     */
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        String lower = url == null ? "" : url.toLowerCase(Locale.ROOT);
        if (!lower.startsWith("http://") && !lower.startsWith("https://") && !lower.startsWith("about:")) {
            view.stopLoading();
            AppUtils.startActivityWithUrl(this, url);
        }
    }

    public void webviewLoadUrl(String url) {
        mWebController.webViewLoadUrl(url);
    }

    public void webviewPostUrl(String url, byte[] postData) {
        // Does nothing when the view or the url is null.
        if (mWebView != null && url != null) {
            mWebView.postUrl(url, postData);
        }
    }

    public void reLoadRootUrl() {
        // Goes back to the start url, not to the page now shown.
        webviewLoadUrl(mLoadUrl);
    }

    public String getCurrentUri() {
        return mCurrentUri;
    }

    /**
     * Scrolls to the top when the page on screen is the given path.
     */
    public void scrollToTop(String path) {
        // Scrolls only when UriChecker finds the path in the current uri; any other page on screen
        // is left where it is.
        if (new UriChecker(mCurrentUri).hasTargetPath(path)) {
            mWebView.scrollTo(0, 0);
        }
    }

    /**
     * Asks the page for its share information and hands it to the share screen above this one.
     */
    public void getPageShareInfo(String snsCode) {
        // snsCode is placed inside single quotes in the script, and the page function runs only if
        // the page defines it. The JSON result goes to the activity CommApplication reports as the
        // child, and only when that is a ShareActivity and the value is non-empty.
        mWebController.evaluateJavascriptForJsonSerialize("if(window.getPageShareInfo) getPageShareInfo('" + snsCode + "');", value -> {
            Activity child = CommApplication.getChildActivity();
            if (!TextUtils.isEmpty(value) && child instanceof ShareActivity) {
                ((ShareActivity) child).setChangeShareData(value);
            }
        });
    }

    /**
     * Called after the page saved a login key.
     */
    protected void onLoginKeySaved() {
    }

    /**
     * The key, and the login info when given, are stored first; the wallet check, the
     * joined-nation request and the today's-view sync follow, and the subclass hook runs last. A
     * null loginInfoJson keeps whatever login info was stored before.
     */
    private void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) {
        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getApplicationContext());
        loginManager.setLoginKeyValue(keyValue, isKeep);
        if (loginInfoJson != null) {
            loginManager.setLoginInfoValue(loginInfoJson, true);
        }
        AppUtils.checkQCoinWalletAddress(getApplicationContext());
        CommWebViewHolder.requestAPIJoinedNationList(getApplicationContext());
        CommWebViewHolder.requestSyncTodaysViewItemLocalStorage();
        onLoginKeySaved();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls see the new extras; the page already
        // loaded is not reloaded here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        // Refreshes the bottom bar's today's-view state each time the screen comes back to the
        // front.
        if (mBottomView != null) {
            mBottomView.refreshTodayView();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back walks the web view's history first and closes the screen only when there is no
        // history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        CommApplication.removeStack(this);
        // Releases the bottom bar and the web view along with the screen; removeStack runs first,
        // so the stack no longer lists it.
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
        if (mWebController != null) {
            mWebController.destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The pages record their own referer.
    }

    @Override
    public void onChangedLanguage() {
        mWebController.reloadWebView();
    }

    @Override
    public void onChangedCurrency() {
        mWebController.reloadWebView();
    }

    @Override
    public void onChangedShipTo() {
        mWebController.reloadWebView();
    }

    @Override
    public void onLogout() {
        mWebController.reloadWebView();
    }

    /**
     * The page steps and the bridge calls of this screen's web view.
     */
    private class WebController extends QooWebBaseObject {

        WebController(Activity activity, WebView webView, QooWebLoadInfoData loadInfo) {
            super(activity, webView, loadInfo, AppInitializer.sApplicationInfo);
        }

        @Override
        public void shouldOverrideUrlLoading(WebView view, String url) {
            shouldOverrideUrlLoadingForUi(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Also set at page start, so a share tapped while a page is still loading sends the
            // page being loaded.
            mCurrentUri = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mCurrentUri = url;
            mBottomView.setPageUri(url);
            // An empty title leaves the previous header text in place.
            if (!TextUtils.isEmpty(view.getTitle())) {
                mHeaderView.setTitleText(view.getTitle());
            }
        }

        @Override
        public void startNativeActivity(String url) {
            AppUtils.startActivityWithUrl(ShoppingWebActivity.this, url);
        }

        @Override
        public void searchKeyword(String keyword) {
            startSearchTotalActivity(keyword, true);
        }

        @Override
        public void showAppAlert(String message, String leftButtonInfo, String rightButtonInfo) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShoppingWebActivity.this);
            alertDialog.setMessage(message);
            // Not cancelable, so the dialog closes only through one of its buttons.
            alertDialog.setCancelable(false);
            // Button info is "label|script"; the script runs when the button is tapped.
            if (!TextUtils.isEmpty(rightButtonInfo)) {
                // For example "Yes|doIt()" gives the label "Yes" and runs doIt(), while "Yes"
                // alone shows the button with no script; without right button info, a plain OK
                // button is shown instead.
                String[] info = rightButtonInfo.split("\\|");
                alertDialog.setPositiveButton(info[0], (dialog, which) -> {
                    if (info.length > 1) execJavaStript(info[1], null);
                });
            } else {
                alertDialog.setPositiveButton(android.R.string.ok, null);
            }
            // The negative button appears only when left button info is given.
            if (!TextUtils.isEmpty(leftButtonInfo)) {
                String[] info = leftButtonInfo.split("\\|");
                alertDialog.setNegativeButton(info[0], (dialog, which) -> {
                    if (info.length > 1) execJavaStript(info[1], null);
                });
            }
            alertDialog.show();
        }

        @Override
        public void pushPage(String url) {
            AppUtils.startActivityWithUrl(ShoppingWebActivity.this, url);
        }

        @Override
        public void openPopupWebView(String url, String name, String opt) {
            // Only the url is passed on; name and opt are not used.
            Intent intent = new Intent(ShoppingWebActivity.this, PopupWebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @Override
        public void isAppLogin(String funcName) {
            // With funcName "cb" and a logged-in user this runs "javascript:if(window.cb)
            // window.cb('Y');", and 'N' when logged out; nothing is called if the page lacks the
            // function.
            evaluateJavascript(String.format("javascript:if(window.%s) window.%s('%s');", funcName, funcName,
                    PreferenceLoginManager.getInstance(getApplicationContext()).isLogin() ? "Y" : "N"));
        }

        @Override
        public void setIsLogin(boolean isLogin) {
            // Only a page that reports logged out while the app is logged in causes a logout; a
            // page reporting logged in changes nothing.
            if (!isLogin && PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                AppUtils.appLogOut(getApplicationContext());
            }
        }

        @Override
        public void syncTodaysView(String todaysViewItemListData) {
            TodayViewDataManager.getInstance(getApplicationContext()).putDataForWeb(todaysViewItemListData);
        }

        @Override
        public void saveLoginKeyValue(String loginKeyValue) {
            // Without a keep flag, the user's current keep-login choice is kept; neither of the
            // two shorter overloads passes login info.
            ShoppingWebActivity.this.saveLoginKeyValue(loginKeyValue, PreferenceLoginManager.getInstance(getApplicationContext()).isKeepLogin(), null);
        }

        @Override
        public void saveLoginKeyValue(String loginKeyValue, boolean isKeep) {
            ShoppingWebActivity.this.saveLoginKeyValue(loginKeyValue, isKeep, null);
        }

        @Override
        public void saveLoginKeyValue(String loginKeyValue, boolean isKeep, String loginInfoJson) {
            ShoppingWebActivity.this.saveLoginKeyValue(loginKeyValue, isKeep, loginInfoJson);
        }

        @Override
        public void startDeepLinkUrl(String url, String packageName) {
            AppUtils.sendExecuteScheme(ShoppingWebActivity.this, packageName, url);
        }

        @Override
        public void goodsDetailWebUrl(String url, boolean isTargetSelf) {
            // Loads in this same web view when asked to target itself; otherwise it opens the url
            // as a new screen through AppUtils.
            if (isTargetSelf) {
                webViewLoadUrl(url);
            } else {
                AppUtils.startActivityWithUrl(ShoppingWebActivity.this, url);
            }
        }

        @Override
        public void openSellerShopPage(String url) {
            AppUtils.startActivityWithUrl(ShoppingWebActivity.this, url);
        }
    }
}
