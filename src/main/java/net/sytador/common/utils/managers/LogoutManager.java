/*
 * Runs a sign-out by loading the server's logout page in a WebView that is created in code and
 * never added to a layout, then clears local login state once the page finishes. The logout
 * methods store the alert-and-dialog flag and start the load. The WebViewClient callbacks then
 * read that flag to decide whether to show the loading dialog and the final alert. An isFailed
 * flag, set only in onReceivedError, stops the finish handler from clearing state after a load
 * error. After the first error-free finish the WebView is destroyed and the field is set to null,
 * so each instance handles one completed logout.
 */
package net.sytador.common.utils.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.views.CommLoadingDailog;
import net.sytador.common.web.CommWebViewController;
import net.sytador.qlibrary.Log.QLog;

public class LogoutManager {

    private Context mContext;

    private WebView mLogoutWebView;

    private LogoutListener mListener;

    private CommLoadingDailog mDialog;

    private CommWebViewController mWebController;

    /**
     * Overwritten by each logout call before the page loads, because onPageStarted and
     * onPageFinished read it later, from callbacks.
     */
    private boolean logoutWithAlertAndDialog = true;

    /**
     * Builds the dialog and the web controller before init(), so both exist before any
     * WebViewClient callback can use them.
     */
    public LogoutManager(Context context) {
        this.mContext = context;

        mDialog = new CommLoadingDailog(mContext);
        mWebController = new CommWebViewController(mContext);

      
      QLog.d("LogoutManager", "facebook = " + (mWebController.fbLogin == null ? "null" : "not null"));
        
        init();
    }

    public interface LogoutListener {
        public void logout();
    }

    public void setOnLogoutListener(LogoutListener listener) {
        this.mListener = listener;
    }

    private void init() {
        mLogoutWebView = new WebView(mContext);
        mLogoutWebView.setWebViewClient(new WebViewClient() {

            // Set only by onReceivedError and never cleared here, so one load error makes every
            // later finish skip the logout steps.
            private boolean isFailed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading dialog appears only in alert mode; a silent logout shows nothing
                // while the page loads.
                if (mDialog != null && logoutWithAlertAndDialog) mDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismissed in both modes, since the dialog may already be showing from
                // onPageStarted.
                if (mDialog != null) mDialog.dismiss();

                if (!isFailed) {
                    // In silent mode actionLogOut has already run in logout(), so this is its
                    // second run.
                    actionLogOut();

                    mWebController.destroyWebview();


                    // Views are removed and history cleared before destroy(); the field is then
                    // nulled, so the WebView is not touched again after this point.
                    if (mLogoutWebView != null) {
                        mLogoutWebView.removeAllViews();
                        mLogoutWebView.clearHistory();

                        mLogoutWebView.destroy();
                        mLogoutWebView = null;
                    }

                    if (logoutWithAlertAndDialog) {
                        String message;
                        // The app type chosen from the package name picks which of two site names
                        // fills the placeholder in sign_out_msg.
                        if (CommApplicationUtils.getApplicationType(mContext.getPackageName()) == CommConstants.AppType.Qshopping)
                            message = String.format(mContext.getResources().getString(R.string.sign_out_msg), "Qoo10");
                        else
                            message = String.format(mContext.getResources().getString(R.string.sign_out_msg), "Qstyle");
                        // The alert cannot be cancelled, so the listener runs only when the user
                        // taps Ok and never in silent mode.
                        new android.app.AlertDialog.Builder(mContext)
                                .setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                if(mListener != null)
                                                    mListener.logout();

                                                // Resets the stored message count to 0 and posts the
                                                // cart badge event, so badge views refresh after the
                                                // sign-out.
                                                PreferenceManager.getInstance(mContext).setQpostMessageCount(0);
                                                EventBusPostHelper.postEvent("event_action_cart_badge_change");
                                            }
                                        }).create().show();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isFailed = true;
                if (mDialog != null) mDialog.dismiss();
            }
        });
    }

    /**
     * Clears the stored login info, cart count (set to 0), login key and old-format login info in
     * that order. If the controller's fbLogin object is set, it then calls that object's logOut.
     */
    private void actionLogOut() {
        PreferenceLoginManager.getInstance(mContext).setLoginInfoValue("", false);
        PreferenceManager.getInstance(mContext).setCurrentCartCount(0);

        PreferenceLoginManager.getInstance(mContext).setLoginKeyValue("");
        PreferenceLoginManager.getInstance(mContext).clearLoginInfoForOld();
        

        QLog.d("LogoutManager", "facebook = " + (mWebController.fbLogin == null ? "null" : "not null"));
        
        if (mWebController.fbLogin != null) {
        		mWebController.fbLogin.logOut();
        }
    }

    /**
     * Builds the URL from the configured site host over https, then starts the load. The
     * WebViewClient callbacks finish the rest of the work.
     */
    public void logout(boolean logoutWithAlertAndDialog) {
        this.logoutWithAlertAndDialog = logoutWithAlertAndDialog;

        String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";
        mLogoutWebView.loadUrl(openUrl);

        // Silent mode clears local state right away instead of waiting for the page to finish.
        if (!logoutWithAlertAndDialog) actionLogOut();
    }

    public void logoutWithParam(boolean logoutWithAlertAndDialog, String param) {
        this.logoutWithAlertAndDialog = logoutWithAlertAndDialog;

        String webServerUrl = "https://" + AppInitializer.sApplicationInfo.getSiteUrl();
        // The param is appended as-is after "?", so it must already be an encoded query string:
        // "a=1&b=2" gives ".../Logout.aspx?a=1&b=2".
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx" + "?" + param;
        mLogoutWebView.loadUrl(openUrl);

        if (!logoutWithAlertAndDialog) actionLogOut();
    }
}
