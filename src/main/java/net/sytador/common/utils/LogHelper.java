package net.sytador.common.utils;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import net.sytador.qlibrary.Log.Logger;

/**
 * Developer logs to logcat and to the log files of Logger.
 */
public class LogHelper {

    private static LogHelper sInstance;

    private final Context mContext;

    private LogHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LogHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new LogHelper(context);
        return sInstance;
    }

    /** Writes a formatted line to the log file and/or logcat. */
    public void writeLog(boolean toFile, boolean toLogcat, String tag, int level, String format, Object... args) {
        String message = args == null || args.length == 0 ? format : String.format(Locale.ENGLISH, format, args);
        if (toLogcat) Log.println(level, tag, message);
        if (toFile) Logger.getInstance().report(false, tag, level, tag, message, false);
    }
}
