/*
 * Signs the member out in two stages. logout asks for confirmation and hands over to
 * logoutWithoutAlert, which shows the optional loading dialog and loads the site's logout page in
 * a QooWebBaseObject built for that one load. The page callbacks end the flow: a finished load
 * clears the app login, tears down through done and only then calls logOutFinished, while an error
 * only tears down. mWebController is the state shared between the load and done, which destroys
 * the web view and clears the field.
 */
package net.sytador.common.newweb;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.qlibrary.web.QooWebBaseObject;

/**
 * Signs out on the web site (its logout page, loaded in a hidden web view, ends the web session),
 * then drops the app's login state and calls logOutFinished. A failed page load leaves the login
 * as it was.
 */
public abstract class WebLogoutHelper {

    private final Context mContext;
    private final CommLoadingDialog mLoadingDialog;
    /**
     * Holds the web view of the logout in progress; null before the first logout and after done.
     */
    private QooWebBaseObject mWebController;

    public WebLogoutHelper(Context context, CommLoadingDialog loadingDialog) {
        mContext = context;
        mLoadingDialog = loadingDialog;
    }

    public abstract void logOutFinished();

    /**
     * Asks the member first.
     */
    public void logout() {
        new AlertDialog.Builder(mContext)
                .setMessage(String.format(mContext.getString(R.string.sign_out_msg), mContext.getString(R.string.app_name)))
                .setPositiveButton(R.string.ok_text, (dialog, which) -> logoutWithoutAlert())
                .setNegativeButton(R.string.close_text, null)
                .show();
    }

    public void logoutWithoutAlert() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        mWebController = new QooWebBaseObject(mContext, null, AppInitializer.sApplicationInfo) {
            // Set by onReceivedError so that a finish event arriving after an error does not log
            // out.
            private boolean isFailed;

            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isFailed) {
                    AppUtils.appLogOut(mContext);
                    done();
                    // Called last, after the loading dialog is gone and the web view is destroyed.
                    logOutFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isFailed = true;
                done();
            }

            @Override
            public void startNativeActivity(String url) {
            }

            @Override
            public void searchKeyword(String keyword) {
            }

            @Override
            public void showAppAlert(String message, String leftButtonInfo, String rightButtonInfo) {
            }
        };
        mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(mContext));
        mWebController.webViewLoadUrl(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Login/Logout.aspx");
    }

    /**
     * Both steps check first, so a call with no dialog showing or no controller left does nothing.
     */
    private void done() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mWebController != null) {
            mWebController.destroyWebView();
            mWebController = null;
        }
    }
}
