package net.sytador.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import net.sytador.common.utils.database.DefaultDataManager;

/**
 * Texts of the web error reports that are sent through Logger.
 */
public class WebErrorReport {

    private WebErrorReport() {
    }

    /** Script errors of pages are watched only in the developer's JavaScript error mode. */
    public static boolean checkScriptError(Context context) {
        return context != null && DefaultDataManager.getInstance(context).isJsErrorMode();
    }

    /** True for a console line that reports an uncaught script error. */
    public static boolean checkConsoleMessage(String message) {
        return !TextUtils.isEmpty(message) && message.trim().startsWith("Uncaught");
    }

    /** Report body: app version, device, OS, the error and the page. */
    public static String getDetailMsg(Context context, int errorCode, String description, String url) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        StringBuilder sb = new StringBuilder();
        sb.append("[App] ").append(context.getPackageName()).append(' ').append(info.versionName).append('\n');
        sb.append("[Device] ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("[OS] Android ").append(Build.VERSION.RELEASE).append('\n');
        sb.append("[Nation] ").append(DefaultDataManager.getInstance(context).getServiceNationType(context).name()).append('\n');
        sb.append("[Error] ").append(errorCode).append(" : ").append(description).append('\n');
        sb.append("[Url] ").append(url == null ? "" : url);
        return sb.toString();
    }
}
