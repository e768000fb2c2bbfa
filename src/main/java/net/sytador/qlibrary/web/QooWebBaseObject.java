package net.sytador.qlibrary.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * Drives a web view for the app: it sets the view up, loads pages with the app's headers, hands
 * the page steps to the hooks below and the page's JavaScript calls ({@link QooJsBridge}) to the
 * methods of the same name. Without a web view one is made for the context (a page that runs in
 * the background).
 */
public abstract class QooWebBaseObject {
    protected final Context mContext;
    protected final QooWebLoadInfoData mLoadInfo;
    protected final ContentsAppResource mAppResource;
    private WebView mWebView;
    private boolean mOverrideUrlLoadingAllow = true;

    public QooWebBaseObject(Context context, QooWebLoadInfoData loadInfo, ContentsAppResource appResource) {
        this(context, new WebView(context), loadInfo, appResource);
    }

    public QooWebBaseObject(Context context, WebView webView, QooWebLoadInfoData loadInfo, ContentsAppResource appResource) {
        mContext = context;
        mLoadInfo = loadInfo;
        mAppResource = appResource;
        mWebView = webView;
        if (mWebView != null) {
            WebSupport.configure(mWebView, new QooJsBridge(this, QooWebBaseObject.class));
            mWebView.setWebViewClient(new QWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    QooWebBaseObject.this.shouldOverrideUrlLoading(view, url);
                    // A link the web view can't load itself (an app link) was handed to the app.
                    return !mOverrideUrlLoadingAllow || !URLUtil.isValidUrl(url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    QooWebBaseObject.this.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    QooWebBaseObject.this.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    QooWebBaseObject.this.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
        }
    }

    // Page steps.
    public abstract void shouldOverrideUrlLoading(WebView view, String url);

    public abstract void onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void onPageFinished(WebView view, String url);

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    // Calls of the page; those a subclass does not take do nothing.
    public abstract void startNativeActivity(String url);

    public abstract void searchKeyword(String keyword);

    public abstract void showAppAlert(String message, String leftButtonInfo, String rightButtonInfo);

    public void pushPage(String url) {
    }

    public void openPopupWebView(String url, String name, String opt) {
    }

    public void returnResult(int resultCode, String resultData) {
    }

    public void isAppLogin(String funcName) {
    }

    public void setIsLogin(boolean isLogin) {
    }

    public void syncTodaysView(String todaysViewItemListData) {
    }

    public void syncFollowTweet() {
    }

    public void saveLoginKeyValue(String loginKeyValue) {
    }

    public void saveLoginKeyValue(String loginKeyValue, boolean isKeep) {
    }

    public void saveLoginKeyValue(String loginKeyValue, boolean isKeep, String loginInfoJson) {
    }

    public void addWishItemList(String itemCode, String siteType, String returnStatus, String isLogin) {
    }

    public void removeWishItemList(String itemCode, String siteType) {
    }

    public void addFavoriteSpecialList(String specialCode) {
    }

    public void removeFavoriteSpecialList(String specialCode) {
    }

    public void startDeepLinkUrl(String url, String params) {
    }

    public void goodsDetailWebUrl(String url, boolean isTargetSelf) {
    }

    public void openSellerShopPage(String url) {
    }

    public void openBrandClub(String brandInfo) {
    }

    // Use of the web view.
    public WebView getWebView() {
        return mWebView;
    }

    public void setWebChromeClient(WebChromeClient client) {
        if (mWebView != null) {
            mWebView.setWebChromeClient(client);
        }
    }

    public void setCustomUserAgent(String userAgent) {
        if (mWebView != null && userAgent != null) {
            mWebView.getSettings().setUserAgentString(userAgent);
        }
    }

    public void addJavascriptInterface(Object object, String name) {
        if (mWebView != null) {
            mWebView.addJavascriptInterface(object, name);
        }
    }

    /** With false, a URL the page navigates to is only handed to shouldOverrideUrlLoading, never loaded. */
    public void setOverrideUrlLoadingAllow(boolean allow) {
        mOverrideUrlLoadingAllow = allow;
    }

    public void webViewLoadUrl(String url) {
        WebSupport.loadUrl(mWebView, mLoadInfo, url);
    }

    public void reloadWebView() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public void destroyWebView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeJavascriptInterface(QooJsBridge.NAME);
            mWebView.destroy();
            mWebView = null;
        }
    }

    public void evaluateJavascript(String script) {
        WebSupport.evaluate(mWebView, script, null);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        WebSupport.evaluate(mWebView, script, callback);
    }

    /** Runs script and hands over its result as JSON text, "" when there is none. */
    public void evaluateJavascriptForJsonSerialize(String script, final ValueCallback<String> callback) {
        WebSupport.evaluate(mWebView, script, value -> {
            if (callback != null) callback.onReceiveValue(WebSupport.unwrapJson(value, ""));
        });
    }

    /** Like evaluateJavascriptForJsonSerialize, with "null" when there is no result. */
    public void evaluateJavascriptForJsonSerializeReturnNullable(String script, final ValueCallback<String> callback) {
        WebSupport.evaluate(mWebView, script, value -> {
            if (callback != null) callback.onReceiveValue(WebSupport.unwrapJson(value, "null"));
        });
    }

    /** Runs a script the page handed over (for example a dialog button's action). */
    public void execJavaStript(String script, ValueCallback<String> callback) {
        WebSupport.evaluate(mWebView, script, callback);
    }
}
