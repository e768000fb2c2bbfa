/*
 * Builds a plain-text ACTION_SEND intent that joins the message and the link, then opens it
 * through the system chooser. The China variant makes one package-targeted copy of that intent for
 * each package in CN_PACKAGES that is installed. The first copy becomes the chooser's base intent
 * and the rest are passed as EXTRA_INITIAL_INTENTS. When none of the packages is installed, it
 * falls back to the plain chooser. Both entry points do nothing when the activity is null.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The system share sheet for a message and its link. For China the sheet offers the Chinese apps
 * (Weibo, QQ, WeChat) that are installed.
 */
public class CommShareDialogHelper {

    static final String[] CN_PACKAGES = {"com.sina.weibo", "com.tencent.mobileqq", "com.tencent.mm"};

    private CommShareDialogHelper() {
    }

    static Intent getShareIntent(String message, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String text = message == null ? "" : message;
        // The link goes on a new line unless it is empty or already in the text; for example,
        // message "Sale" with link "u" gives "Sale\nu", and a null message gives just "u".
        if (!TextUtils.isEmpty(link) && !text.contains(link)) text = TextUtils.isEmpty(text) ? link : text + "\n" + link;
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    public static void showShoppingShareDialog(Activity activity, String message, String link) {
        if (activity == null) return;
        activity.startActivity(Intent.createChooser(getShareIntent(message, link), null));
    }

    public static void showShoppingShareDialogForCN(Activity activity, String message, String link) {
        if (activity == null) return;
        List<Intent> targets = new ArrayList<>();
        for (String packageName : CN_PACKAGES) {
            if (AppUtils.isInstalledApplication(activity, packageName)) {
                // A fresh intent is built for each package because setPackage changes the intent
                // it is called on.
                targets.add(getShareIntent(message, link).setPackage(packageName));
            }
        }
        if (targets.isEmpty()) {
            showShoppingShareDialog(activity, message, link);
            return;
        }
        // remove(0) makes the first target the base intent so it is not listed twice; with a
        // single installed app, the initial-intents array is empty.
        Intent chooser = Intent.createChooser(targets.remove(0), null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
        activity.startActivity(chooser);
    }
}
