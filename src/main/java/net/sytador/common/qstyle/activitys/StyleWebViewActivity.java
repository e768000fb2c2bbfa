package net.sytador.common.qstyle.activitys;

import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * The QStyle screens' in-app web page ("url" extra); the same screen as ShoppingWebActivity.
 */
public class StyleWebViewActivity extends ShoppingWebActivity {
}
