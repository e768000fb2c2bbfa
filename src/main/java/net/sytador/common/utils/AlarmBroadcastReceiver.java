/*
 * Turns an alarm broadcast into a notification. It reads a JSON extra, parses it with Gson into
 * AlarmNotificationData, and posts a notification whose tap starts SchemeWebActivity with the
 * data's action url. A missing extra, malformed JSON or a null parse result ends the broadcast
 * without a notification. The channel is registered before posting so that the builder's channel
 * id refers to an existing channel.
 */
package net.sytador.common.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.activitys.SchemeInterfaceActivity;
import net.sytador.common.activitys.SchemeWebActivity;
import net.sytador.common.jsonentity.AlarmNotificationData;

/**
 * Shows the local notification QooAlarmManager scheduled; a tap opens its action url.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(QooAlarmManager.ALARM_DATA);
        // Without the extra there is nothing to show.
        if (json == null) return;
        AlarmNotificationData data;
        try {
            data = new Gson().fromJson(json, AlarmNotificationData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        if (data == null) return;

        NotificationChannelUtil.registerNotificationChannel(context);
        // The current time, cast to int, serves as both the notification id and the pending
        // intent's request code, so successive alarms get separate notifications and separate
        // pending intents.
        int id = (int) System.currentTimeMillis();
        Intent open = new Intent(context, SchemeWebActivity.class);
        open.putExtra(SchemeInterfaceActivity.INTENT_MESSAGE_SCHEME_INFO_PARAM_WEB, data.getActionUrl());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is available from API 23 (M); older versions get FLAG_UPDATE_CURRENT
        // instead.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelUtil.CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(data.getTitle())
                .setContentText(data.getContent())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the notification service is unavailable, the notification is skipped.
        if (manager != null) manager.notify(id, builder.build());
    }
}
