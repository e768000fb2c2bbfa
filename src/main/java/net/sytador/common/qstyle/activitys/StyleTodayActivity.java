package net.sytador.common.qstyle.activitys;

import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * The QStyle today's-view page ("url" extra), shown in the in-app web screen.
 */
public class StyleTodayActivity extends ShoppingWebActivity {
}
