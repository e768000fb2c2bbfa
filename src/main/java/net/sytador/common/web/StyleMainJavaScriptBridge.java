/*
 * Declares the calls a style-main web page can make into the app: search, best-seller and Qstyle
 * views, categories, popups, sign-out and user info. Each method carries @JavascriptInterface,
 * which WebView requires before script may call it, and subclasses supply the behavior. Only
 * getUserInfo returns a value, a String, to the page.
 */
package net.sytador.common.web;

import android.webkit.JavascriptInterface;

public abstract class StyleMainJavaScriptBridge
{
    @JavascriptInterface
    public abstract void search(String keyword);

    @JavascriptInterface
    public abstract void showMainBestSeller(String goodsNo, String categoryPath, String categoryName, String price);

    @JavascriptInterface
    public abstract void showMainQstyle(String qstyleIdx, String snsType, String itemClickUrl, String type, String bloggerUserId, String bannerTitle);

    @JavascriptInterface
    public abstract void showMainQstyleAll();

    @JavascriptInterface
    public abstract void showMainQstyleAll(String type);

    @JavascriptInterface
    public abstract void openPopupWebActivity(String url);

    @JavascriptInterface
    public abstract void category(String categoryNo, String categoryName, String categoryPath, String hCategory);

    @JavascriptInterface
    public abstract String getUserInfo();

    @JavascriptInterface
    public abstract void setQstyleMainCategory(String category);

    @JavascriptInterface
    public abstract void signOut();
}
