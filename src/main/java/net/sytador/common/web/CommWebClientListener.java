package net.sytador.common.web;

/**
 * What CommWebViewClient hands to the screen that owns the web view: links it does not load
 * itself, and what kind of page was loaded.
 */
public interface CommWebClientListener {
    void startWebBrowserWithLogin(String url);

    void startWebBrowser(String url);

    void startMarketBrowser(String appId);

    void openPopupWebView(String url);

    void closePopupWebView();

    void openerControl(String functionScript, String openerFunctionScript);

    void openAllImageViews(String goodsCode);

    void goodsDetailWebUrl(String url, boolean isTargetSelf);

    void pageFinishedLogOut(String url);

    void isGoodsDetailsWebView(boolean isGoodsDetailsWebView);

    void isLoginWebView(boolean isLoginWebView);

    void isGoodsDetailsUrl(boolean isGoodsDetailsUrl);

    void isStyleHomeDetailsWebView(boolean isStyleHomeDetailsWebView);

    void onReceivedError(boolean isGoodsDetailsWebView, int errorCode);
}
