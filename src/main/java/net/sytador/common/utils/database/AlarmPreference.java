package net.sytador.common.utils.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.sytador.common.jsonentity.AlarmNotificationData;

/**
 * The local notifications that QooAlarmManager has scheduled, kept as a JSON list so that they can
 * be scheduled again after a reboot. They live in device-protected storage, which can be read
 * before the user unlocks the device (BootBroadcastReceiver runs on the locked boot).
 */
public class AlarmPreference {

    private static final String PREFERENCE_NAME = "alarm_notification";
    private static final String NOTIFICATIONS = "notifications";

    private static AlarmPreference sInstance;
    private final SharedPreferences mPref;

    private AlarmPreference(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = context.createDeviceProtectedStorageContext();
        }
        mPref = context.getSharedPreferences(context.getPackageName() + "_" + PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AlarmPreference getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlarmPreference(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public synchronized ArrayList<AlarmNotificationData> getNotifications() {
        String json = mPref.getString(NOTIFICATIONS, null);
        ArrayList<AlarmNotificationData> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<ArrayList<AlarmNotificationData>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<AlarmNotificationData>();
    }

    public synchronized void addNotification(AlarmNotificationData data) {
        ArrayList<AlarmNotificationData> list = getNotifications();
        list.add(data);
        mPref.edit().putString(NOTIFICATIONS, new Gson().toJson(list)).commit();
    }

    public synchronized void clear() {
        mPref.edit().remove(NOTIFICATIONS).commit();
    }
}
