/*
 * Web view activity that reloads its root page whenever a new intent reaches the running instance.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;

public class ShoppingCartActivity extends ShoppingWebViewActivity {
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reLoadRootUrl();
    }
}
