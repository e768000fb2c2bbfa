package net.sytador.qlibrary.web;

import android.annotation.SuppressLint;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONArray;

/**
 * What the web base classes share: web view settings, page loads with the app's headers and
 * JavaScript calls.
 */
final class WebSupport {
    static final String WHITE_PAGE = "about:blank";

    private WebSupport() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    static void configure(WebView webView, QooJsBridge bridge) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.addJavascriptInterface(bridge, QooJsBridge.NAME);
    }

    static void loadUrl(WebView webView, QooWebLoadInfoData loadInfo, String url) {
        if (webView == null || url == null) {
            return;
        }
        if (loadInfo != null) {
            webView.loadUrl(url, loadInfo.getRequestHeaders());
        } else {
            webView.loadUrl(url);
        }
    }

    /** Runs script in the page; "javascript:" in front of it is dropped. */
    static void evaluate(WebView webView, String script, ValueCallback<String> callback) {
        if (webView == null || script == null) {
            return;
        }
        String code = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
        webView.evaluateJavascript(code, callback);
    }

    /**
     * A JavaScript result as JSON text: a returned string (which the web view hands over quoted)
     * is unquoted; no result gives nullText.
     */
    static String unwrapJson(String value, String nullText) {
        if (value == null || "null".equals(value) || "undefined".equals(value)) {
            return nullText;
        }
        if (value.startsWith("\"")) {
            try {
                return new JSONArray("[" + value + "]").getString(0);
            } catch (Exception e) {
                return value;
            }
        }
        return value;
    }
}
