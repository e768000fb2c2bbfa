/*
 * Splits a scheme string into an action name and a map of query parameters, and passes both to the
 * subclass's actionPerporm. init is the entry point; it does nothing for empty input and calls
 * actionPerporm directly otherwise. A nested holder keeps the category codes, names and keyword
 * that a category scheme names.
 */
package net.sytador.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Reads an app scheme ("<app scheme>://moveTab?index=1&url=...") into its action (the host) and
 * its parameters, and hands them to actionPerporm.
 */
public abstract class SchemeActionController {

    /**
     * The method may be null or empty when the scheme has none, but datas is never null.
     */
    public abstract void actionPerporm(String method, HashMap<String, String> datas);

    public void init(String schemeData) {
        if (TextUtils.isEmpty(schemeData)) return;
        Uri uri = Uri.parse(schemeData.trim());
        actionPerporm(getMethod(uri), getParams(uri));
    }

    /**
     * The host is used first. A scheme without "//", such as "app:moveTab?index=1", has no host,
     * so the action is taken from the scheme-specific part: leading slashes are removed and the
     * query is cut off, giving "moveTab".
     */
    static String getMethod(Uri uri) {
        String method = uri.getHost();
        if (TextUtils.isEmpty(method)) {
            String ssp = uri.getSchemeSpecificPart();
            if (ssp != null) {
                method = ssp.replaceFirst("^/+", "");
                int end = method.indexOf('?');
                if (end >= 0) method = method.substring(0, end);
            }
        }
        return method;
    }

    static HashMap<String, String> getParams(Uri uri) {
        HashMap<String, String> params = new HashMap<>();
        // Opaque URIs throw on getQueryParameterNames, so they yield an empty map instead. When a
        // key repeats, getQueryParameter keeps its first decoded value.
        if (!uri.isHierarchical()) return params;
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        return params;
    }

    /** The category a search-category scheme names: codes and names by level (group, large, middle, small). */
    public static class CategoryInfoEntity {
        /**
         * The arrays are kept as given, so later changes made by the caller show through the
         * getters.
         */
        private final String[] categoryCodes;
        private final String[] categoryNames;
        private final String keyword;

        public CategoryInfoEntity(String[] categoryCodes, String[] categoryNames, String keyword) {
            this.categoryCodes = categoryCodes;
            this.categoryNames = categoryNames;
            this.keyword = keyword;
        }

        public String[] getCategoryCodes() {
            return categoryCodes;
        }

        public String[] getCategoryNames() {
            return categoryNames;
        }

        public String getKeyword() {
            return keyword;
        }
    }
}
