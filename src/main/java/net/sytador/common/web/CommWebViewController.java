/*
 * Wraps a WebView built in code. The WebView fills the layout below an optional title view that
 * setTopTitleView puts at index zero. initWebView must run before pages load: it turns on
 * JavaScript and DOM storage, sets the app's user agent and installs a QWebViewClient that reports
 * each page step to the listener. The two script helpers run JavaScript on the page through
 * evaluateJavascript, so any result comes back later in a callback. After destroyWebview the view
 * is no longer used.
 */
package net.sytador.common.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Locale;

import com.facebook.login.LoginManager;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.TodayViewDataManager;
import net.sytador.common.views.CommWebTitleView;
import net.sytador.qlibrary.web.QWebViewClient;

/**
 * A web view with an optional title bar on top, used as a view in layouts or on its own as a
 * hidden page (WebCookieHolder). The page steps go to the WebPageLoadListener given to
 * initWebView.
 */
public class CommWebViewController extends LinearLayout {

    /**
     * Created in the constructor and never replaced, so getWebView always returns the same
     * instance.
     */
    private final WebView mWebView;
    private CommWebTitleView mTopTitleView;
    /** The Facebook session of a page that signed in with Facebook; null when none did. */
    public LoginManager fbLogin;

    public interface WebPageLoadListener {
        void shouldOverrrideUrlLoading();

        void onPageStarted();

        void onPageFinished();

        void onRecieveError(WebView view, int errorCode, String description, String failingUrl);
    }

    public CommWebViewController(Context context) {
        this(context, null);
    }

    public CommWebViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTopTitleView(CommWebTitleView titleView) {
        // Removing the old title first means replacing it never leaves two title views stacked.
        if (mTopTitleView != null) {
            removeView(mTopTitleView);
        }
        mTopTitleView = titleView;
        if (titleView != null) {
            // Index 0 places the title above the web view that the constructor added.
            addView(titleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setTopMenuVisivility(int visibility) {
        if (mTopTitleView != null) {
            mTopTitleView.setVisibility(visibility);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(final WebPageLoadListener listener) {
        // JavaScript must be on for the two script helpers below to produce anything.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUserAgentString(AppUtils.getCustomUserAgent(getContext()));
        mWebView.setWebViewClient(new QWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (listener != null) listener.shouldOverrrideUrlLoading();
                // The listener is only told of the request; whether the url is overridden is still
                // decided by QWebViewClient.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) listener.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) listener.onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) listener.onRecieveError(view, errorCode, description, failingUrl);
            }
        });
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        // A null or empty url is ignored instead of being loaded.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    public void destroyWebview() {
        // Loading stops and the view is hidden before destroy; after this the controller's web
        // view must not be used again.
        mWebView.stopLoading();
        mWebView.setVisibility(View.GONE);
        mWebView.destroy();
    }

    /**
     * Reads the page's today-viewed goods (getTodaysViewGoodsList), keeps them and hands them on.
     */
    public void syncTodaysViewDataList(final WebCookieHolder.DataReceivedListener listener) {
        mWebView.evaluateJavascript("if(window.getTodaysViewGoodsList) getTodaysViewGoodsList();", value -> {
            // evaluateJavascript hands back the script's value as JSON text. When the page lacks
            // the function the value is null, and that becomes an empty string here.
            String data = value == null || "null".equals(value) ? "" : value;
            // A returned string arrives JSON-quoted with escapes. Wrapping it in brackets lets
            // JSONArray parse it, and getString(0) gives the unquoted text, so "abc" in quotes
            // becomes abc. If parsing fails, the quoted text is kept.
            if (data.startsWith("\"")) {
                try {
                    data = new org.json.JSONArray("[" + data + "]").getString(0);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only non-empty data is stored, but the listener is called even when the data is an
            // empty string.
            if (!TextUtils.isEmpty(data)) {
                TodayViewDataManager.getInstance(getContext()).putData(data);
            }
            if (listener != null) {
                listener.onReceived(data);
            }
        });
    }

    /**
     * Runs script and hands its value, with the request code, to the page's
     * window.objectName.functionName (a bridge object of the page or of the app).
     */
    public void excuteJavascriptForReturnValue(int requestCode, String script, String objectName, String functionName) {
        // objectName and functionName go into the script as they are, and script goes in unquoted
        // as a JavaScript expression. For example, request code 3, script x, object app and
        // function cb give: if(window.app && window.app.cb) window.app.cb(3, x);. The guard makes
        // the call do nothing when the object or the function is absent.
        String call = String.format(Locale.ENGLISH, "if(window.%s && window.%s.%s) window.%s.%s(%d, %s);",
                objectName, objectName, functionName, objectName, functionName, requestCode, script);
        // There is no result callback, so the value of the call itself is discarded.
        mWebView.evaluateJavascript(call, null);
    }
}
