package net.sytador.qlibrary.utils;

import android.webkit.CookieManager;

/**
 * Web view cookies.
 */
public class CookieUtils {

    /** Writes the web view's cookies to storage now. */
    public static void syncCookie() {
        try {
            CookieManager.getInstance().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
