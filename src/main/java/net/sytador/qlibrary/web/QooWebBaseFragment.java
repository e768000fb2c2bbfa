/*
 * Hosts a page in a WebView handed in through setWebView and splits the work between the base
 * class and the subclass. setWebView configures the view through WebSupport, registers a
 * QooJsBridge bound to this fragment, and installs a client that forwards each page step to the
 * matching *ForUi or onReceivedError hook. The load and script helpers all go through the stored
 * mWebView and do nothing while it is null, so setWebView must run before they have any effect.
 * mClearHistoryOnFinish is shared: webviewLoadUrlWithClearHistory sets it, and the client's
 * onPageFinished consumes it.
 */
package net.sytador.qlibrary.web;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * A fragment that shows a web page of the app: setWebView sets the view up, the page steps go to
 * the *ForUi hooks, and the page's JavaScript calls ({@link QooJsBridge}) go to the abstract
 * methods of the same name.
 */
public abstract class QooWebBaseFragment extends Fragment {
    /**
     * Null until setWebView runs with a view, and null again after setWebView(null); each helper
     * below checks it, directly or through WebSupport, and does nothing while it is null.
     */
    private WebView mWebView;
    /**
     * Supplies the request headers for webviewLoadUrl and webviewLoadUrlWithClearHistory; when it
     * is null, WebSupport.loadUrl loads the URL without extra headers.
     */
    private QooWebLoadInfoData mLoadInfo;
    private ContentsAppResource mAppResource;
    /**
     * A one-shot request: the first onPageFinished after it is set resets it, whichever page that
     * turns out to be.
     */
    private boolean mClearHistoryOnFinish = false;

    public void setWebView(WebView webView, QooWebLoadInfoData loadInfo, ContentsAppResource appResource) {
        // The fields are stored before the null check, so passing null drops the previous view,
        // load info and resource, and the helpers then do nothing.
        mWebView = webView;
        mLoadInfo = loadInfo;
        mAppResource = appResource;
        if (webView == null) {
            return;
        }
        // Turns on JavaScript, DOM storage, multiple windows and the wide viewport, and exposes
        // the bridge under QooJsBridge.NAME; without this the page's calls would not reach this
        // fragment.
        WebSupport.configure(webView, new QooJsBridge(this, QooWebBaseFragment.class));
        webView.setWebViewClient(new QWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hook only sees the URL; whether the view loads it depends on the result of
                // QWebViewClient, which is returned unchanged.
                shouldOverrideUrlLoadingForUi(view, url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The base client handles the step first, so the hook runs after it.
                super.onPageStarted(view, url, favicon);
                onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The flag is reset before clearHistory, so one request clears the history once.
                // Because clearing happens before the hook, onPageFinishedForUi already sees the
                // trimmed history, and view.canGoBack() is false there.
                if (mClearHistoryOnFinish) {
                    mClearHistoryOnFinish = false;
                    view.clearHistory();
                }
                onPageFinishedForUi(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The call is qualified with the outer class because the anonymous client declares
                // an onReceivedError with the same signature; an unqualified call would recurse
                // into the client's own method.
                QooWebBaseFragment.this.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    public ContentsAppResource getAppResource() {
        return mAppResource;
    }

    /**
     * WebView.setWebContentsDebuggingEnabled is static, so this applies to every WebView in the
     * app process and works even before setWebView.
     */
    public void setWebViewDebugingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void setWebChromeClient(WebChromeClient client) {
        if (mWebView != null) {
            mWebView.setWebChromeClient(client);
        }
    }

    public void setCustomUserAgent(String userAgent) {
        // A null userAgent leaves the current user agent in place instead of resetting it.
        if (mWebView != null && userAgent != null) {
            mWebView.getSettings().setUserAgentString(userAgent);
        }
    }

    public void webviewLoadUrl(String url) {
        // Does nothing when mWebView or url is null; otherwise the headers from
        // mLoadInfo.getRequestHeaders() go with the request, e.g. a load info with langCode "ja"
        // adds Accept-Language: ja.
        WebSupport.loadUrl(mWebView, mLoadInfo, url);
    }

    /** Loads url; once it has finished, the pages before it are dropped from the history. */
    public void webviewLoadUrlWithClearHistory(String url) {
        // The flag is set before loading so it is already in place when this load's onPageFinished
        // arrives; if no view is set, nothing loads and the flag waits for the next page that
        // finishes.
        mClearHistoryOnFinish = true;
        WebSupport.loadUrl(mWebView, mLoadInfo, url);
    }

    public void webviewLoadWhitePage() {
        if (mWebView != null) {
            // Loads about:blank directly, without the headers from mLoadInfo.
            mWebView.loadUrl(WebSupport.WHITE_PAGE);
        }
    }

    public void webviewReload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public void webviewStopLoading() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    public void executeJavascriptFunction(String script) {
        // The script's result is dropped, and WebSupport.evaluate strips a leading "javascript:"
        // before the script runs.
        WebSupport.evaluate(mWebView, script, null);
    }

    public void executeWebFunction(String script, ValueCallback<String> callback) {
        // callback receives the result as the web view reports it, as JSON text, so a returned
        // string arrives quoted; it is never called when the view or the script is null.
        WebSupport.evaluate(mWebView, script, callback);
    }

    // Page steps, then the calls of the page.
    public abstract void shouldOverrideUrlLoadingForUi(WebView view, String url);
    /**
     * Called after the base client's onPageStarted.
     */
    public abstract void onPageStartedForUi(WebView view, String url, Bitmap favicon);
    public abstract void hideKeyboard();
    public abstract void scrollTop();
    /**
     * Called after the base client's onPageFinished and, for a load made by
     * webviewLoadUrlWithClearHistory, after the history has been cleared.
     */
    public abstract void onPageFinishedForUi(WebView view, String url);
    public abstract void clearContents();
    public abstract void goPlayStoreDetail(String appPackageName);
    public abstract void goPlayStoreSearch(String searchKeyword);
    public abstract void clearSearchKeyword();
    public abstract void setIsLogin(boolean isLogin);
    public abstract void pushPage(String url);
    public abstract boolean checkInstallQtalk();
    public abstract void addCartCnt(int count);
    public abstract void resetCartCnt(int count);
    public abstract void shareLink(String msg, String link);
    public abstract void syncTodaysView(String goods);
    public abstract void shareSns(String url, String text, String type);
    public abstract void showShareDialog(String url, String text, String imgPath);
    public abstract void execApp(String execScheme);
    public abstract void copyClipboard(String text);
    public abstract void sendPurchaseInfoToTune(String data);
    public abstract void getLocation();
    public abstract void returnResult(int functionID, String result);
    public abstract void startWebBrowserWithLogin(String path);
    public abstract void startWebBrowser(String path);
    public abstract void startMarketBrowser(String id);
    public abstract void openPopupWebView(String url, String name, String opt);
    public abstract void closePopupWebView();
    public abstract void goodsDetailWebUrl(String url, boolean isTargerSelf);
    public abstract void isLoginWebView(boolean isLoginWebView);
    /**
     * Fed by the client's four-argument onReceivedError after its super call; errorCode is one of
     * WebViewClient's ERROR_* constants and failingUrl is the URL that failed.
     */
    public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    public abstract void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode);
    public abstract void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode, String flowPathPageNo);
    public abstract void changeCurrency(String currencyCode);
    public abstract void onJavascriptError(String msg);
    public abstract void getHtml(String html);
    public abstract void changeGender(String gender);
    public abstract void showScrollTopButton(boolean isShow);
    public abstract void updateUserAdultInfo(String isAdult);
    public abstract void updateGenderInfoForMember(String gender);
    public abstract void openEticketList();
    public abstract void moveQStyleThemeSlot(String slotNo);
    public abstract void showSelectNationDialog();
    public abstract void onRegisterComplete(String cust_json_info);
    public abstract void onSignInComplete(String cust_json_info);
    public abstract void autoCompleteSearchKeyword(boolean on);
    public abstract void searchKeyword(String keyword);
    public abstract void getInventoryInfo(String info);
    public abstract void isGoodsUrl(boolean isGoodsDetailsUrl);
    public abstract void isGoodsDetailsWebView(boolean isGoodsDetailsWebView);
    public abstract void setEnablePageScroll(String enable);
    public abstract void sendproductionInfoToLinePay(String scheme);
    public abstract void appPayResult(int resultCode, String transactionNo, String sign);
    public abstract void startNativeActivity(String url);
    public abstract void closeAndAction(String loadURL);
    public abstract void openEticketDetail(String contrNo);
    public abstract void setListViewChangeButton(String listType, String executeFunction);
    public abstract void showListViewChangeButton(boolean show);
    public abstract void setReviewListChangeButton(String listType, String executeFunction);
    public abstract void showReviewListChangeButton(boolean show);
    public abstract void pageFinishedLogOut(String url);
    public abstract void initFellowingYN(String isFellowingYN);
    public abstract void setCurrentAffiliatecode(String affilite_code);
    public abstract void setDoNotShowAgainEventPopupHour(int hour);
    public abstract void closeEventPopupHour(int hour);
    public abstract void initLiveTalkType(String type);
    public abstract void isStyleHomeDetailsWebView(boolean b);
    public abstract void keepWebViewTimer();
    public abstract void notifyLoginDataChanged();
    public abstract void signOut();
    public abstract void setOpenAffiliateCode(String code);
    public abstract void setOpenAffiliateCode(String code, String reviewerInfo);
    public abstract void showTodaysButton(boolean visible);
    public abstract void showPremiumReviewImages(String thumbnailImages, String images);
    public abstract void requestSetShoppingBoardListRecommendCnt(int itemPos, boolean isChecked, String id, String no);
    public abstract void changeCategory(int i);
    public abstract void excuteRedeemNFC();
    public abstract void executeScan();
    public abstract void sendRedeemResultByNFC(String ticket, String returnCode, String msg);
    public abstract void sendEQS(String id);
    public abstract void addFoodBasketCnt(int count);
    public abstract void resetFoodBasketCnt(int count);
    public abstract void facebookLogin();
    public abstract void googleLogin();
    public abstract void showOptionView();
    public abstract void syncMultiOption();
    public abstract void hideOptionView();
    public abstract void returnResultForBool(int functionID, boolean result);
    public abstract void showTitle(boolean show);
    public abstract void decorationViewUpdate();
    public abstract void applySetting(String branchNo, String goodsNo, String tableNo, String themeCode);
    public abstract void changeUserAgent(String goodsNo, String floorNo, String tableNo);
    public abstract void loginWithQoo10App();
    public abstract void showAppSetting();
    public abstract void showAppAlert(String message, String leftButtonInfo, String rightButtonInfo);
    public abstract void procOpenerFunc(String functionName, String closeYN, String param1, String param2, String param3);
    public abstract void openerControl(String functionScript, String openerFunctionScript);
    public abstract void syncFollowTweet();
    public abstract void moveTab(int index, String loadURL);
    public abstract void initCharityBadgeYN(String visibleYN);
    public abstract void readyDocument();
    public abstract void saveLoginKeyValue(String keyValue);
    public abstract void saveLoginKeyValue(String keyValue, boolean isKeep);
    public abstract void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson);
    public abstract void startDeepLinkUrl(String url, String packageName);
    public abstract void setIsAbleRefresh(boolean isAble);
    public abstract void setAbleSwipeRefresh(boolean isAble);
    public abstract void initTitle(String title, boolean isCenterAlign);
    public abstract void initTitle(String title);
    public abstract void initTitle(String title, float textSize, boolean isCenterAlign);
    public abstract void initLeftButton(String text, String executeFunction);
    public abstract void initRightButton(String text, String executeFunction);
    public abstract void openAllImageViews(String code);
    public abstract void showRightButton(boolean show);
    public abstract void showLeftButton(boolean show);
    public abstract void reloadByCondition(String c);
    public abstract void goHome();
    public abstract void hideTodaysViewList();
    public abstract void showTodaysViewList();
    public abstract void showTimeSaleButton(boolean show);
    public abstract void showTodayDealsButton(boolean show);
    public abstract void showSelectAllButton(boolean selected, String executeFunction);
    public abstract void setSelectedOption(int level, String selKeyword, boolean isInventory);
    public abstract void setSelectedInventoryOption(String json);
    public abstract void showTopButton(boolean isShow);
    public abstract void print(String jsonData);
    public abstract void uploadCropImage();
    public abstract void uploadCropImage(String params, String callback, String id);
    public abstract void uploadCropImage(String params, String callback, String id, int type, String pickerType);
    public abstract void uploadCropImage(String params, String callback, String id, String pickerType);
    public abstract void uploadReviewImage();
    public abstract void uploadReviewImage(String params, String callback, String id);
    public abstract void uploadReviewImage(String params, String callback, String id, int type, String pickerType);
    public abstract void uploadReviewImage(String params, String callback, String id, String pickerType);
    public abstract void syncTodaysViewGoodsList(String json);
    public abstract void addTodaysViewSpecial(String item);
}
