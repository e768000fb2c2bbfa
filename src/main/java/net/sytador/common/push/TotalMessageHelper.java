/*
 * Turns one push payload into a notification and, for pop-up types, a dialog activity. newInstance
 * parses the JSON once, and run decides whether images must be downloaded first. show then builds
 * the notification data and the PushRelayActivity intent, posts through QstyleUtils and finally
 * calls showPopup. The chosen image is left in the static bitmapHolder before the pop-up starts,
 * and the next message overwrites it.
 */
package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sytador.common.R;
import net.sytador.common.activitys.PushAlarmDialogActivity;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QstyleUtils;

/**
 * Shows one push message: a notification whose tap opens PushRelayActivity (seqNo, msgNo,
 * nationCode), with a small or a full-width image when the message names one, and, for a
 * message that carries a pop-up ("pushMessage" of type BS, SI or LI), PushAlarmDialogActivity.
 * The message is a flat JSON object; "ct" is its text.
 */
public class TotalMessageHelper {

    /**
     * Package-visible, and used both as JSON keys here and as extra keys on the intents this class
     * starts.
     */
    static final String KEY_TITLE = "title";
    static final String KEY_CONTENT = "ct";
    static final String KEY_SEQ_NO = "seqNo";
    static final String KEY_MSG_NO = "msgNo";
    static final String KEY_NATION_CODE = "nationCode";
    static final String KEY_URL = "url";
    static final String KEY_TYPE = "type";
    static final String KEY_SMALL_IMAGE_URL = "sImageUrl";
    static final String KEY_FULL_IMAGE_URL = "fImageUrl";
    static final String KEY_TITLE_COLOR = "titleColor";
    static final String KEY_CONTENTS_COLOR = "contentsColor";
    static final String KEY_BACK_COLOR = "backColor";
    static final String KEY_PUSH_MESSAGE = "pushMessage";

    /**
     * The image of the last message, for the pop-up (types SI and LI).
     */
    public static Bitmap bitmapHolder;

    public static class MessageData {
        public int iconResourceId;
        public String title;
        public String content;
        public int messageSeqNo;
        public String titleColor;
        public String contentsColor;
        public String backColor;
    }

    private final Context mContext;
    private final JSONObject mMessage;

    private TotalMessageHelper(Context context, JSONObject message) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mMessage = message;
    }

    /**
     * A null or malformed string yields an empty object, so the message is still posted, with the
     * app name as title and empty text.
     */
    public static TotalMessageHelper newInstance(Context context, String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            message = new JSONObject();
        }
        return new TotalMessageHelper(context, message);
    }

    /**
     * An absent key reads as an empty string, so no caller needs a null check.
     */
    private String get(String key) {
        return mMessage.optString(key, "");
    }

    MessageData getMessageData() {
        MessageData data = new MessageData();
        data.iconResourceId = mContext.getApplicationInfo().icon;
        // The title falls back to the app name when the message has none; the colours are passed
        // on as raw strings, empty when absent.
        data.title = TextUtils.isEmpty(get(KEY_TITLE)) ? mContext.getString(R.string.app_name) : get(KEY_TITLE);
        data.content = get(KEY_CONTENT);
        data.messageSeqNo = AppUtils.getNotificationIdBySeqNm(get(KEY_SEQ_NO), get(KEY_MSG_NO));
        data.titleColor = get(KEY_TITLE_COLOR);
        data.contentsColor = get(KEY_CONTENTS_COLOR);
        data.backColor = get(KEY_BACK_COLOR);
        return data;
    }

    Intent getRelayIntent() {
        Intent intent = new Intent(mContext, PushRelayActivity.class);
        // NEW_TASK is needed because mContext is normally the application context, not an
        // activity; CLEAR_TOP closes anything above an existing relay screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_SEQ_NO, get(KEY_SEQ_NO));
        intent.putExtra(KEY_MSG_NO, get(KEY_MSG_NO));
        intent.putExtra(KEY_NATION_CODE, get(KEY_NATION_CODE));
        intent.putExtra(KEY_URL, get(KEY_URL));
        return intent;
    }

    /**
     * Shows the message. An image is fetched first, on a worker thread; a message without one is
     * shown at once.
     */
    public void run() {
        // With no image URL at all, nothing is downloaded and the notification is posted on the
        // calling thread.
        if (TextUtils.isEmpty(get(KEY_SMALL_IMAGE_URL)) && TextUtils.isEmpty(get(KEY_FULL_IMAGE_URL))) {
            show(null, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each download can fail on its own: with a broken full image URL and a working
                // small one, show gets (small, null) and posts the normal notification with the
                // small image.
                show(loadBitmap(get(KEY_SMALL_IMAGE_URL)), loadBitmap(get(KEY_FULL_IMAGE_URL)));
            }
        }).start();
    }

    private void show(Bitmap smallImage, Bitmap fullImage) {
        // The full image takes precedence for the pop-up. It is stored before showPopup starts the
        // dialog activity, and it becomes null for a message without images.
        bitmapHolder = fullImage != null ? fullImage : smallImage;
        MessageData data = getMessageData();
        Intent intent = getRelayIntent();
        if (fullImage != null) {
            QstyleUtils.setNotificationInfoFullImage(mContext, data, intent, fullImage);
        } else {
            QstyleUtils.setNotificationInfoNormal(mContext, data, intent, smallImage);
        }
        showPopup();
    }

    private void showPopup() {
        String type = get(KEY_TYPE);
        // The pop-up needs both a pushMessage text and one of the three types; for example, type
        // BS with an empty pushMessage gets only the notification.
        if (TextUtils.isEmpty(get(KEY_PUSH_MESSAGE))
                || !("BS".equals(type) || "SI".equals(type) || "LI".equals(type))) {
            return;
        }
        Intent intent = new Intent(mContext, PushAlarmDialogActivity.class);
        // SINGLE_TOP lets a dialog already on top receive the new message instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_PUSH_MESSAGE, get(KEY_PUSH_MESSAGE));
        intent.putExtra(KEY_URL, get(KEY_URL));
        intent.putExtra(KEY_SEQ_NO, get(KEY_SEQ_NO));
        intent.putExtra(KEY_MSG_NO, get(KEY_MSG_NO));
        intent.putExtra(KEY_NATION_CODE, get(KEY_NATION_CODE));
        intent.putExtra(KEY_TYPE, type);
        mContext.startActivity(intent);
    }

    /**
     * Returns null for an empty URL, for any exception, and whenever BitmapFactory cannot decode
     * the stream; connecting and reading each time out after 10 seconds.
     */
    private static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
