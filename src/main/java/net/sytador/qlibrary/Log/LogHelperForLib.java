package net.sytador.qlibrary.Log;

import android.content.Context;

/**
 * Holds the application context for the library's parts that have none of their own.
 */
public class LogHelperForLib {
    private static Context sApplicationContext;

    public static void setApplicationContext(Context context) {
        sApplicationContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }
}
