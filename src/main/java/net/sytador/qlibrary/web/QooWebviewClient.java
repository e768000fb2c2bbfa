/*
 * Lets a subclass observe four page steps of a web view through the underscore-prefixed hooks,
 * while the QWebViewClient base keeps its own handling. Each override calls the base first and the
 * hook after, except shouldOverrideUrlLoading, where the hook sees the URL before the base
 * decides.
 */
package net.sytador.qlibrary.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import net.sytador.qlibrary.ContentsAppResource;

/**
 * A web view client that hands each page step to the subclass: the web view loads every URL
 * itself after _shouldOverrideUrlLoading has seen it.
 */
public abstract class QooWebviewClient extends QWebViewClient {
    protected final Context mContext;
    protected final ContentsAppResource mAppResource;

    public QooWebviewClient(Context context, ContentsAppResource appResource) {
        mContext = context;
        mAppResource = appResource;
    }

    public abstract void _onPageFinished(WebView view, String url);

    public abstract void _onLoadResource(WebView view, String url);

    public abstract void _onPageStarted(WebView view, String url, Bitmap favicon);

    public abstract void _shouldOverrideUrlLoading(WebView view, String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        _shouldOverrideUrlLoading(view, url);
        // The hook cannot change the outcome; the base's result is returned unchanged.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        _onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        _onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // The web view calls this for each resource the page requests, not only the main page, so
        // this hook runs far more often than the others.
        super.onLoadResource(view, url);
        _onLoadResource(view, url);
    }
}
