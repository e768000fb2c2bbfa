package net.sytador.common.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import net.sytador.qlibrary.utils.PushUtils;

import java.util.Map;

/**
 * Receives FCM messages and tokens: a message's data goes to TotalMessageHelper, which posts the
 * notification (and the pop-up); a new token is reported to the server.
 */
public class SytadorMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SytadorPushServiceRegister.getInstance().sendRegistrationId(getApplicationContext(), token,
                SytadorPushServiceRegister.PushServiceType.FCM);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        String message = new JSONObject(data).toString();
        PushUtils.addData(getApplicationContext(), message);
        TotalMessageHelper.newInstance(getApplicationContext(), message).run();
    }
}
