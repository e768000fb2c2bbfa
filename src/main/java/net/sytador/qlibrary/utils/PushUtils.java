package net.sytador.qlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * The pushes kept on the device (preference "qlibrary_push", key "push_list": a JSON array of
 * objects with "date" and "msg").
 */
public class PushUtils {
    static final String PREFS = "qlibrary_push";
    static final String KEY_LIST = "push_list";
    /** At most this many pushes are kept; the oldest go first. */
    static final int MAX_COUNT = 50;

    public interface PushCallBackListener {
        void callBack(PushDataList dataList);
    }

    /** Keeps a received push: its data (JSON text) with the time it arrived. */
    public static synchronized void addData(Context context, String msg) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_LIST, "[]"));
            JSONObject item = new JSONObject();
            item.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            item.put("msg", msg);
            array.put(item);
            JSONArray kept = new JSONArray();
            for (int i = Math.max(0, array.length() - MAX_COUNT); i < array.length(); i++) {
                kept.put(array.get(i));
            }
            prefs.edit().putString(KEY_LIST, kept.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads the stored pushes and hands them to listener on the main thread. */
    public static void getData(Context context, final PushCallBackListener listener) {
        final PushDataList list = new PushDataList();
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LIST, "[]");
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                PushData data = new PushData();
                for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, obj.opt(key));
                }
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.callBack(list));
    }
}
