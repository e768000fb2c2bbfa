package net.sytador.common.newweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import net.sytador.common.AppInitializer;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseObject;

/**
 * Sign-in handed over by a related app (the relatedAppLogin scheme): the member key it sends
 * becomes the app's login key, and the site's login pass page, loaded in a hidden web view, opens
 * the web session for it. actionFinished follows once that page has loaded or failed.
 */
public abstract class LoginLogOutWebHolderQB {

    private final Context mContext;
    private QooWebBaseObject mWebController;

    public LoginLogOutWebHolderQB(Context context) {
        mContext = context;
    }

    public abstract void actionFinished();

    public void relatedLogin(String memberNameCode, String memberKey, String nation) {
        PreferenceLoginManager.getInstance(mContext).setLoginKeyValue(memberKey);
        AppUtils.checkQCoinWalletAddress(mContext);

        UriHelper uriHelper = new UriHelper(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/MobilePass.aspx");
        uriHelper.addParameter("key_value", memberKey, true);
        uriHelper.addParameter("cust_nm", memberNameCode, true);
        uriHelper.addParameter("request_nation_cd", nation, true);

        mWebController = new QooWebBaseObject(mContext, null, AppInitializer.sApplicationInfo) {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                finished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                finished();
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
        mWebController.webViewLoadUrl(uriHelper.getUri().toString());
    }

    private void finished() {
        if (mWebController != null) {
            mWebController.destroyWebView();
            mWebController = null;
            actionFinished();
        }
    }
}
