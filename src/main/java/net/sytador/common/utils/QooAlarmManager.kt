/*
 * Schedules one-off exact alarms that deliver an AlarmNotificationData, serialized as JSON, to
 * AlarmBroadcastReceiver at the notification's time. Both entry points end in the object overload.
 * It skips past times and notifications already stored in AlarmPreference, then sets the alarm and
 * records the data there. That stored list is what later duplicate checks compare against.
 */
package net.sytador.common.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import net.sytador.common.jsonentity.AlarmNotificationData
import net.sytador.common.utils.database.AlarmPreference

class QooAlarmManager(private val context: Context) {

    /**
     * Malformed JSON is printed and dropped, and a null parse result is skipped, so neither case
     * schedules anything.
     */
    fun setNotification(json: String) {
        try {
            val alarmNotificationData: AlarmNotificationData? = Gson().fromJson(json, AlarmNotificationData::class.java)
            if (alarmNotificationData != null) {
                setNotification(alarmNotificationData)
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
    }

    fun setNotification(alarmData: AlarmNotificationData) {
        // The time is converted to epoch milliseconds in the device's default time zone. A moment
        // that has already passed returns before anything is scheduled or stored.
        val millis = QDateUtil.getDateByDeviceDefaultTimeZone(alarmData.time)
        if (millis < System.currentTimeMillis()) {
            return
        }

        val list = AlarmPreference.getInstance(context).notifications
        // A stored entry counts as a duplicate only if all five fields match. Differing in any
        // one, even just the time, schedules a new alarm.
        for (listData in list) {
            if (listData.imageUrl == alarmData.imageUrl
                    && listData.actionUrl == alarmData.actionUrl
                    && listData.title == alarmData.title
                    && listData.content == alarmData.content
                    && listData.time == alarmData.time) {
                return
            }
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The low 32 bits of the current time become the request code, so PendingIntents made at
        // different milliseconds stay distinct rather than matching one another.
        val requestCode = System.currentTimeMillis().toInt()
        val json = Gson().toJson(alarmData)
        val alarmIntent = Intent(context, AlarmBroadcastReceiver::class.java)
        alarmIntent.putExtra(ALARM_DATA, json)

        val pendingIntent: PendingIntent?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // On API 23 and later the alarm may fire while the device is idle in Doze. Both paths wake
        // the device at the exact RTC time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, pendingIntent)
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, millis, pendingIntent)
        }

        // Recorded only after the alarm is set, so the early returns above leave the stored list
        // unchanged.
        AlarmPreference.getInstance(context).addNotification(alarmData)
    }

    companion object {
        /**
         * Intent extra key under which the receiver finds the JSON.
         */
        const val ALARM_DATA = "alarm_data"
    }

}
