package net.sytador.qlibrary.Log;

import android.util.Log;

/**
 * The library's log calls. Debug and info lines are written only while logging is on (on by
 * default); errors always are.
 */
public class QLog {
    public static boolean sEnabled = true;

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
