/*
 * Sends non-fatal reports and context keys to Firebase Crashlytics. Every public method gets the
 * instance through crashlytics() and returns early when that gives null. initCrashlytics tags
 * later reports with the package name and the name() of the current service nation type. The other
 * methods log a breadcrumb and record an exception for an API failure, a contents copy failure or
 * a full disk.
 */
package net.sytador.common.utils;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.qlibrary.contents.ContentsInitInfoList;

/**
 * Non-fatal reports to Crashlytics, tagged with the service nation. Without a Firebase app the
 * reports are dropped.
 */
public class CrashlyticsUtil {

    private CrashlyticsUtil() {
    }

    /**
     * FirebaseCrashlytics.getInstance throws IllegalStateException when no Firebase app is
     * initialized; turning that into null lets callers skip reporting instead of crashing.
     */
    private static FirebaseCrashlytics crashlytics() {
        try {
            return FirebaseCrashlytics.getInstance();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public static void initCrashlytics(Context context) {
        FirebaseCrashlytics c = crashlytics();
        if (c == null) return;
        c.setCustomKey("packageName", context.getPackageName());
        c.setCustomKey("serviceNation", DefaultDataManager.getInstance(context).getServiceNationType(context).name());
    }

    /** An API answered with no usable result. */
    public static void leftApiExceptionLog(String apiName) {
        FirebaseCrashlytics c = crashlytics();
        if (c == null) return;
        // The log line travels as a breadcrumb with the report, while recordException creates the
        // non-fatal entry; both carry the API name.
        c.log("API exception: " + apiName);
        c.recordException(new RuntimeException("API exception: " + apiName));
    }

    public static void contentsDownCopyError(Exception e, ContentsInitInfoList.ContentsInitInfo info) {
        FirebaseCrashlytics c = crashlytics();
        if (c == null) return;
        // The copy failure is described through info's toString and is skipped when info is null;
        // the exception is recorded either way.
        if (info != null) c.log("contents copy failed: " + info);
        c.recordException(e);
    }

    public static void onNoSpaceLeftOnDevice(String message) {
        FirebaseCrashlytics c = crashlytics();
        if (c == null) return;
        c.recordException(new RuntimeException("No space left on device: " + message));
    }
}
