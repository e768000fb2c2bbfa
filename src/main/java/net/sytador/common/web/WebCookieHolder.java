/*
 * Keeps one hidden CommWebViewController in static fields and loads the site's AppViewToday page
 * in it. Once that page finishes without an error, it asks the controller for today's-viewed goods
 * data, which goes to a DataReceivedListener. Two static flags record the load outcome.
 * getTodaysViewGoodsList reads from the loaded page or starts a reload, and destroyWebController
 * frees the controller and clears both flags.
 */
package net.sytador.common.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.views.CommWebTitleView;

public class WebCookieHolder {
    private static CommWebViewController mWebController;

    private static boolean isPageLoadFinish = false; 
    private static boolean isPageLoadError = false;
    /**
     * Replaced on every init; the page-finished callback reads this field, so the latest listener
     * gets the data.
     */
    private static DataReceivedListener sListener;
    
	public static void initWebController(final Context con, final DataReceivedListener listener) {
        sListener = listener;
        
        // The controller is built once; later calls only reload the page.
        if (mWebController == null) {
            mWebController = new CommWebViewController(con);
            mWebController.setTopTitleView(new CommWebTitleView(con));
            mWebController.setTopMenuVisivility(View.GONE);
            mWebController.initWebView(new CommWebViewController.WebPageLoadListener() {
                @Override
                public void shouldOverrrideUrlLoading() {
                }
    
                @Override
                public void onPageStarted() {
                }
    
                @Override
                public void onPageFinished() {
                    // isPageLoadError is set by onRecieveError during the same load.
                    if (!isPageLoadError) {
                        isPageLoadFinish = true;
                        // isPageLoadFinish is now true, so this call syncs data instead of
                        // reloading.
                        getTodaysViewGoodsList(con, sListener);
                    } else {
                        isPageLoadFinish = false;
                    }
                }
    
                @Override
                public void onRecieveError(WebView view, int errorCode, String description, String failingUrl) {
                    isPageLoadError = true;
                }
            });
        }
		
		String holdPath = "https://" + AppInitializer.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";
		mWebController.loadUrl(holdPath);
	}
	
	public static void destroyWebController() {
	    if(mWebController != null) {
	        mWebController.destroyWebview();
	        mWebController = null;
	    }
	    isPageLoadFinish = false;
	    isPageLoadError = false;
	}
	
	/**
	 * Does nothing while no controller exists.
	 */
	public static void getTodaysViewGoodsList(Context con, DataReceivedListener listener){
	    if(mWebController != null) {
    	    if (isPageLoadFinish) {
    	        mWebController.syncTodaysViewDataList(listener);
    	    } else {
    	        // Clears the error before reloading so that a later clean finish counts.
    	        isPageLoadError = false;
    	        initWebController(con, listener);
    	    }
	    }
    }

	public interface DataReceivedListener{
    	void onReceived(String code);
    }
}
