package net.sytador.qlibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Asks the image server for a banner in the screen's density: the density bucket is added to the
 * banner URL as parameter "resolution".
 */
public class BannerResolutionHelper {
    private final Context mContext;
    private final String mUrl;

    public BannerResolutionHelper(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    static String bucket(int densityDpi) {
        if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (densityDpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }

    /** The URL with the density bucket, or the URL as given when it is empty. */
    public String getUrlWithResolution() {
        if (mUrl == null || mUrl.isEmpty()) {
            return mUrl;
        }
        UriHelper helper = new UriHelper(mUrl);
        helper.addParameter("resolution", bucket(mContext.getResources().getDisplayMetrics().densityDpi), false);
        return helper.toString();
    }
}
