package net.sytador.qlibrary.web;

import android.content.Context;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import net.sytador.qlibrary.Log.QLog;

/**
 * The chrome client of the app's web views; the page's console is written to the log while
 * {@link QooJsBridge#sIsShowLogCat} is set.
 */
public class QooWebChromeClient extends WebChromeClient {
    protected final Context mContext;

    public QooWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (QooJsBridge.sIsShowLogCat && consoleMessage != null) {
            QLog.d("QooWebChromeClient", consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
