/*
 * Creates the one notification channel, CHANNEL_ID, that notifications need on Android O and
 * later, titled with the app's label at default importance; calls on earlier versions, without a
 * notification service, or once the channel exists return without change.
 */
package net.sytador.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The notification channel that pushes and local alarms are posted to (Android O and later).
 */
public class NotificationChannelUtil {

    public static final String CHANNEL_ID = "default_channel";

    private NotificationChannelUtil() {
    }

    public static void registerNotificationChannel(Context context) {
        // Notification channels exist only from Android O (API 26) on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || manager.getNotificationChannel(CHANNEL_ID) != null) return;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()),
                NotificationManager.IMPORTANCE_DEFAULT);
        manager.createNotificationChannel(channel);
    }
}
