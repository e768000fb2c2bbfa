/*
 * The log switch is read on each callback, so turning QooJsBridge.sIsShowLogCat on or off takes
 * effect at the next page step; load errors bypass the switch and are logged every time.
 */
package net.sytador.qlibrary.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.Log.QLog;

/**
 * The base web view client: it lets the web view load every URL itself and logs the page steps
 * while {@link QooJsBridge#sIsShowLogCat} is set.
 */
public class QWebViewClient extends WebViewClient {
    private static final String TAG = "QWebViewClient";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        log("shouldOverrideUrlLoading " + url);
        // Returning false makes the web view load the URL itself instead of the app taking it
        // over; a subclass that overrides this method takes over that choice.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        log("onPageStarted " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        log("onPageFinished " + url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        QLog.e(TAG, "onReceivedError " + errorCode + " " + description + " " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    private static void log(String msg) {
        if (QooJsBridge.sIsShowLogCat) {
            QLog.d(TAG, msg);
        }
    }
}
