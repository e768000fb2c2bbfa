package net.sytador.qlibrary.utils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Tells what kind of page a URL is. Paths and hosts compare without case.
 */
public class UriChecker {
    private static final String LOGIN_PATH = "/gmkt.inc/Mobile/Login/Login.aspx";
    private static final String CART_PATH = "/gmkt.inc/Mobile/Order/Cart.aspx";
    private static final String SHOPPING_TALK = "shoppingtalk";

    private final UriHelper mHelper;

    public UriChecker(String url) {
        mHelper = new UriHelper(url);
    }

    public UriHelper getUriHelper() {
        return mHelper;
    }

    /** True when the URL's path is targetPath or lies under it. */
    public boolean hasTargetPath(String targetPath) {
        if (targetPath == null || targetPath.isEmpty()) {
            return false;
        }
        return mHelper.getPath().toLowerCase().startsWith(targetPath.toLowerCase());
    }

    /** True when the URL's host is domain or one of its sub-domains. */
    public boolean hasTargetHost(String domain) {
        if (domain == null || domain.isEmpty()) {
            return false;
        }
        String d = (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase();
        String host = mHelper.getHost().toLowerCase();
        return host.equals(d) || host.endsWith("." + d);
    }

    /** True when the pattern (a regular expression, without case) is found in the URL's path. */
    public boolean hasTargetPatternPath(String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return false;
        }
        return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(mHelper.getPath()).find();
    }

    public boolean hasTargetPatternPath(List<String> patterns) {
        if (patterns != null) {
            for (String pattern : patterns) {
                if (hasTargetPatternPath(pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLoginWebView() {
        return mHelper.getPath().toLowerCase().contains(LOGIN_PATH.toLowerCase());
    }

    public boolean isCartPage() {
        return mHelper.getPath().equalsIgnoreCase(CART_PATH);
    }

    /** An app link to the shopping talk (host "shoppingtalk") or a web page under a shoppingtalk folder. */
    public boolean isShoppingTalkPage() {
        return SHOPPING_TALK.equalsIgnoreCase(mHelper.getHost())
                || mHelper.getPath().toLowerCase().contains("/" + SHOPPING_TALK + "/");
    }
}
