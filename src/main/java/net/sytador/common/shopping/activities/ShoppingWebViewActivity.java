package net.sytador.common.shopping.activities;

import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * The older name of the in-app web screen ("url" extra), still started by the scheme receiver,
 * the today's list, the Qbox and voucher screens; it is the same screen as ShoppingWebActivity.
 */
public class ShoppingWebViewActivity extends ShoppingWebActivity {
}
