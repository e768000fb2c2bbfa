/*
 * Re-arms the saved local notification alarms after the device boots. On a matching boot broadcast
 * it reads every stored AlarmNotificationData from AlarmPreference and clears that store. It then
 * passes each entry whose time is still in the future to QooAlarmManager.setNotification.
 */
package net.sytador.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import net.sytador.common.jsonentity.AlarmNotificationData
import net.sytador.common.utils.database.AlarmPreference

/**
 * Intnet를 전달 받는 컴포넌트로 단말기 부팅시 Local Notification을 위한 Alarm 재설정을 수행한다.
 *
 */
class BootBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        // From API 24 (N) onward only the locked-boot broadcast is accepted. Older devices use the
        // ordinary boot-completed action.
        val isBootReceiverAction =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Intent.ACTION_LOCKED_BOOT_COMPLETED == action else Intent.ACTION_BOOT_COMPLETED == action
        if (isBootReceiverAction) {
            context?.let {
                // The list is read before clear() runs, so the saved entries survive in memory
                // while the store is emptied.
                val list: ArrayList<AlarmNotificationData> = AlarmPreference.getInstance(it).notifications
                AlarmPreference.getInstance(it).clear()
                val currentTime = System.currentTimeMillis()
                val alarmManager = QooAlarmManager(it)
                for (info in list) {
                    // The stored time, converted by the device's default time zone, minus the
                    // current time in milliseconds. Only entries with a result above zero are
                    // rescheduled, so past or exactly-now alarms are dropped.
                    val updatedNotificationTime = QDateUtil.getDateByDeviceDefaultTimeZone(info.time) - currentTime
                    if (updatedNotificationTime > 0) {
                        alarmManager.setNotification(info)
                    }
                }
            }
        }
    }
}
