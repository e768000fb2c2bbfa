/*
 * Drives the messaging service with built RemoteMessages and follows each result through the
 * intents the app starts. A plain message posts one notification. Its tap intent is replayed
 * through the relay and intro activities until a web URL built from the message numbers appears. A
 * message of type BS with a pushMessage JSON starts the pop-up activity instead, and its buttons
 * are then checked. A new token must end up stored in the default data preferences. Started
 * intents are read off the application's shadow queue, which the tests reach through the app
 * field.
 */
package net.sytador.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.firebase.messaging.RemoteMessage;

import net.sytador.common.R;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.activitys.PushAlarmDialogActivity;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.shopping.sg.tools.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message delivered to the app's messaging service, and what its notification and pop-up open. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubApi.use();
    }

    /**
     * Builds a message with the fixed base data (seq 12, msg 34, nation SG, title, content) plus
     * extra key/value pairs read two at a time, so message("type", "BS") adds type=BS. An odd
     * count throws on the missing value.
     */
    private static RemoteMessage message(String... extra) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("1234@fcm.googleapis.com")
                .addData("seqNo", "12").addData("msgNo", "34").addData("nationCode", "SG")
                .addData("title", "Weekend sale").addData("ct", "Up to 50% off");
        for (int i = 0; i < extra.length; i += 2) b.addData(extra[i], extra[i + 1]);
        return b.build();
    }

    /** Returns the first started Activity of that class, looking through what was started since. */
    private Intent started(Class<?> cls) {
        // Each call consumes intents from the application's queue, so the ones passed over are
        // gone for later calls. Intents without a component are skipped, and null means the queue
        // ran out with no match.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    @Test
    public void notificationTapOpensThePushedPage() throws Exception {
        // setupService creates the service and runs its onCreate before the message is handed in.
        Robolectric.setupService(SytadorMessagingService.class).onMessageReceived(message());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The saved intent inside the notification's PendingIntent is what a tap would launch.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushRelayActivity.class.getName(), tap.getComponent().getClassName());

        // The relay is only set up; it is expected to start the intro screen with the push extras,
        // which started() then finds.
        Robolectric.buildActivity(PushRelayActivity.class, tap).setup();
        Intent home = started(IntroBannerActivity.class);
        assertNotNull(home);
        assertEquals("12", home.getStringExtra("seqNo"));
        assertEquals("SG", home.getStringExtra("nationCode"));

        Robolectric.buildActivity(IntroBannerActivity.class, home).create(); // the scheme and push actions run in onCreate
        // Idled so that work the intro posts during onCreate runs before the web screen's start is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = started(ShoppingWebActivity.class);
        assertNotNull(web);
        String url = web.getStringExtra("url");
        // The URL itself is the failure message; it must carry both numbers from the message data,
        // msg_no=34 and seq_no=12.
        assertEquals(url, true, url.contains("msg_no=34") && url.contains("seq_no=12"));
    }

    @Test
    public void popupConfirmOpensTheMessageTarget() {
        String popup = "{\"title\":\"Weekend sale\",\"content\":\"Up to 50% off\",\"confirm_button_text\":\"Open\",\"cancel_button_text\":\"Close\"}";
        Robolectric.setupService(SytadorMessagingService.class).onMessageReceived(
                message("type", "BS", "pushMessage", popup, "url", "https://www.example.sg/sale"));
        // The BS type with a pushMessage JSON leads the service to start the pop-up activity
        // rather than only post a notification, as this lookup requires.
        Intent dialog = started(PushAlarmDialogActivity.class);
        assertNotNull(dialog);
        PushAlarmDialogActivity activity = Robolectric.buildActivity(PushAlarmDialogActivity.class, dialog).setup().get();
        // The left button carries the confirm text; its click must start the relay with the
        // message's url, nation code and msg number.
        activity.findViewById(R.id.push_dialog_left_btn).performClick();
        Intent relay = started(PushRelayActivity.class);
        assertEquals("https://www.example.sg/sale", relay.getStringExtra("url"));
        assertEquals("SG", relay.getStringExtra("nationCode"));
        assertEquals("34", relay.getStringExtra("msgNo"));
    }

    @Test
    public void newTokenIsRegisteredWithTheServer() throws Exception {
        // Registration completes off the main thread, so the stored key is polled in the same way
        // as elsewhere: up to 100 rounds of 100 ms looper time plus a 50 ms sleep.
        Robolectric.setupService(SytadorMessagingService.class).onNewToken("fcm-token-1");
        DefaultDataManager prefs = DefaultDataManager.getInstance(app);
        for (int i = 0; i < 100 && !"fcm-token-1".equals(prefs.getGCMRegKey()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("fcm-token-1", prefs.getGCMRegKey());
    }

    /** A pop-up whose message names no button texts shows the words of its two buttons, confirm and cancel. */
    @Test
    public void popupWithoutButtonTextsShowsOkAndCancel() {
        Robolectric.setupService(SytadorMessagingService.class).onMessageReceived(
                message("type", "BS", "pushMessage", "{\"title\":\"Weekend sale\",\"content\":\"Up to 50% off\"}"));
        PushAlarmDialogActivity activity = Robolectric.buildActivity(PushAlarmDialogActivity.class, started(PushAlarmDialogActivity.class)).setup().get();
        // Left shows the confirm word and right the cancel word, both read from the app's string
        // resources so the check holds in any locale.
        assertEquals(app.getString(R.string.ok_text), ((Button) activity.findViewById(R.id.push_dialog_left_btn)).getText().toString());
        assertEquals(app.getString(R.string.cancel_text), ((Button) activity.findViewById(R.id.push_dialog_right_btn)).getText().toString());
    }
}
