package net.sytador.common.newweb;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import net.sytador.common.utils.AppUtils;

/**
 * Signs in on a login page ("url") and, once the page has saved the login key, opens the page the
 * sign-in was for ("nextUrl"). Started with "nextUrl" alone, it shows that page.
 */
public class RelatedLoginActivity extends ShoppingWebActivity {

    private String mNextUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mNextUrl = getIntent().getStringExtra("nextUrl");
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            getIntent().putExtra("url", mNextUrl);
            mNextUrl = null;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLoginKeySaved() {
        // The hidden bridge page signs in with the new key too.
        CommWebViewHolder.initWebController(getApplicationContext(), true);
        if (!TextUtils.isEmpty(mNextUrl)) {
            String nextUrl = mNextUrl;
            mNextUrl = null;
            if (URLUtil.isValidUrl(nextUrl)) {
                webviewLoadUrl(nextUrl);
            } else {
                // An app link (a scheme action such as qLogin) is opened as the system opens it.
                AppUtils.sendIntentActionView(this, nextUrl);
            }
        }
    }
}
