package net.sytador.common.newweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.webkit.WebView;

import com.google.gson.JsonObject;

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
        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(mContext);
        loginManager.setLoginKeyValue(memberKey);
        // The member's login info, as the other sign-ins store it: the name the related app hands
        // over, the rest unknown ("") until the site's own replaces it (CommWebViewHolder.getLoginInfo).
        JsonObject loginInfo = new JsonObject();
        loginInfo.addProperty("UserName", memberNameCode);
        loginInfo.addProperty("ProfileDspName", memberNameCode);
        loginInfo.addProperty("Gender", "");
        loginInfo.addProperty("UserGrade", "");
        loginInfo.addProperty("CustType", "");
        loginManager.setLoginInfoValue(Base64.encodeToString(loginInfo.toString().getBytes(), Base64.DEFAULT), true);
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
