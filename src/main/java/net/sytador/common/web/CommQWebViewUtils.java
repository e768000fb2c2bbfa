/*
 * Static checks on urls and installed packages for the web clients. The goods-page check
 * lower-cases the part of a url before its first '?' and tests it against three keyword constants
 * of CommWebViewClient.Constants.
 */
package net.sytador.common.web;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import net.sytador.common.utils.AppUtils;

/**
 * Url checks shared by the web clients.
 */
public class CommQWebViewUtils {

    /**
     * Private, so the class is used only through its static methods.
     */
    private CommQWebViewUtils() {
    }

    /**
     * A goods page: /G/, /Item/ or Goods/Goods.aspx in its path (any case).
     */
    public static boolean isGoodsDetailWebURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Dropping the query keeps a keyword that appears only in a parameter from counting: for
        // a?next=/G/1 the path is just a, so the result is false.
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        path = path.toLowerCase(Locale.ROOT);
        return path.contains(CommWebViewClient.Constants.GOOD_DETAIL_URL_KEYWORD_G.toLowerCase(Locale.ROOT))
                || path.contains(CommWebViewClient.Constants.GOOD_DETAIL_URL_KEYWORD_ITEM.toLowerCase(Locale.ROOT))
                || path.contains(CommWebViewClient.Constants.GOOD_DETAIL_URL_KEYWORD_GOODS.toLowerCase(Locale.ROOT));
    }

    public static boolean isQtalkInstalled(Context context) {
        return AppUtils.isInstalledApplication(context, CommWebViewClient.Constants.QTALK_PGK);
    }
}
