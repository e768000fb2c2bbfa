package net.sytador.common.utils;

import net.sytador.qlibrary.Log.QLog;

/**
 * Developer-mode log lines.
 */
public class DevLog {

    private static final String TAG = "DevLog";

    private DevLog() {
    }

    public static void devLog(String title, String message) {
        QLog.d(TAG, "[" + title + "] " + message);
    }
}
