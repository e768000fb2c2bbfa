package net.sytador.common.utils;

/**
 * A web page tells its pager whether paging by swipe is allowed.
 */
public interface WebViewPagingCallback {
    void callback(boolean enabled);
}
