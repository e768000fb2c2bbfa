package net.sytador.common.utils.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorShoppingAppInformation;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QstyleUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Requests the shopping app information (GetShoppingAppInformation) when the app starts or comes
 * back from the background, at most once an hour unless forced, and offers the store update when
 * a newer version is known. isBackgroundState is set by the screens when the app goes to the
 * background and cleared by the next request.
 */
public class AppInformationManager {

    private static final long REQUEST_INTERVAL_MS = 60 * 60 * 1000;

    public static boolean isBackgroundState = false;
    private static long sLastRequestTime = 0;
    private static AppInformationManager sInstance;

    private boolean mNeedToRequest = true;
    private SytadorShoppingAppInformation mAppInformation;

    public static synchronized AppInformationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInformationManager();
        }
        return sInstance;
    }

    /**
     * The next request goes out whatever the time of the last one.
     */
    public static void resetTimer() {
        sLastRequestTime = 0;
    }

    /**
     * false (a start from a push) skips the requests until it is set again.
     */
    public void setNeedToRequest(boolean needToRequest) {
        mNeedToRequest = needToRequest;
    }

    public void requestAppInfoData(Context context, boolean force) {
        isBackgroundState = false;
        if (!mNeedToRequest) {
            return;
        }
        if (!force && System.currentTimeMillis() - sLastRequestTime < REQUEST_INTERVAL_MS) {
            return;
        }
        loadEventInfo();
    }

    /**
     * Requests the app information now; a notice the server sends is kept until the next answer.
     */
    public void loadEventInfo() {
        sLastRequestTime = System.currentTimeMillis();
        QooRetrofitClient.getInstance().getCommonApiService().getShoppingAppInfo(new JsonObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> mAppInformation = info, Throwable::printStackTrace);
    }

    /**
     * Offers the store page when latestVersion is newer than the installed version.
     */
    public void showUpdateDialog(final Activity activity, String latestVersion) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(latestVersion)
                || compareVersion(latestVersion, QstyleUtils.getApplicationVersion()) <= 0) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.home_version_release_new_version)
                .setPositiveButton(R.string.home_version_go_update,
                        (dialog, which) -> AppUtils.movePlayStoreForQShoppingAppDownload(activity, activity.getPackageName()))
                .setNegativeButton(R.string.home_version_no_update, null)
                .show();
    }

    /**
     * Compares dotted versions part by part as numbers ("6.10.0" is newer than "6.9.1"); a part
     * that is not a number counts as 0.
     */
    public static int compareVersion(String left, String right) {
        String[] l = left.split("\\.");
        String[] r = right == null ? new String[0] : right.split("\\.");
        for (int i = 0; i < Math.max(l.length, r.length); i++) {
            int diff = Integer.compare(versionPart(l, i), versionPart(r, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
