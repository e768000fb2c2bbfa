/*
 * Replaces the confirm action of the push alarm dialog: the pushed URL opens in
 * ShoppingWebViewActivity when the package's app type is Qshopping, and in StyleWebViewActivity
 * otherwise.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;

import net.sytador.common.CommConstants;
import net.sytador.common.shopping.activities.ShoppingWebViewActivity;
import net.sytador.common.utils.CommApplicationUtils;

public class PushAlarmDialogActivityThemeTransParents extends net.sytador.common.activitys.PushAlarmDialogActivity {

    @Override
    protected void btnConfirmDo() {
        if (CommApplicationUtils.getApplicationType(this.getPackageName()) == CommConstants.AppType.Qshopping) {
            Intent i = new Intent(this, ShoppingWebViewActivity.class);
            i.putExtra("url", getUrl());
            startActivity(i);
        } else {
            Intent i = new Intent(this, StyleWebViewActivity.class);
            i.putExtra("url", getUrl());
            startActivity(i);
        }
    }
}
