/*
 * Relays a tapped push notification. It wakes the screen, reports the message to the push-info
 * API, clears the notification, then forwards the pushed URL. In the Qshopping app type, a running
 * ShoppingMainActivity with a non-empty URL receives it directly. In the other type, a running
 * StyleMainActivity sends it to StyleWebViewActivity instead. Otherwise CommIntroActivity gets the
 * URL as pushUrl. Every path, including missing extras, ends in finish().
 */
package net.sytador.common.qstyle.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.Log.QLog;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRelayActivity extends Activity {
    public final static String TAG = "PushRelayActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the relay appear over the lock screen and turn the display on when the notification
        // is opened on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("url");
            // Bundle.getInt yields 0 when seqNo is absent, and getString yields null for a missing
            // url or msgNo.
            int seqNo = bundle.getInt("seqNo");
            String msgNo = bundle.getString("msgNo");

            // seqNo is sent as text, so 7 becomes "7". The report is queued before routing, and
            // its outcome is only logged.
            requestPushNotificationInfo(msgNo, String.valueOf(seqNo));

            QstyleUtils.clearNofitication(getApplicationContext(), seqNo);

            if (CommApplicationUtils.getApplicationType(this.getPackageName()) == CommConstants.AppType.Qshopping) {
                // Forwarding directly needs both a running main activity and a URL. An empty or
                // null URL always goes through the intro screen.
                if (QstyleUtils.isActivityRunning(this, this.getPackageName(), ShoppingMainActivity.class.getName()) && !TextUtils.isEmpty(url)) {
                    Intent intentForPushActionActivity = new Intent(this, ShoppingMainActivity.class);
                    intentForPushActionActivity.putExtra("pushUrl", url);
                    intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NEW_TASK with CLEAR_TOP brings the running main activity forward and closes
                    // activities above it, rather than stacking another copy.
                    intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentForPushActionActivity);
                    finish();
                } else {
                    Intent introIntent = new Intent(this, CommIntroActivity.class);
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//This Flag will prevent the activity from being open again and again
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The URL is passed even when empty or null, so the intro screen gets pushUrl
                    // in every case.
                    introIntent.putExtra("pushUrl", url);
                    startActivity(introIntent);
                    finish();
                }
            } else {
                // StyleMainActivity is matched by its fully qualified name string. The URL goes to
                // StyleWebViewActivity under the key url, not pushUrl.
                if (QstyleUtils.isActivityRunning(this, this.getPackageName(), "net.sytador.common.qstyle.activitys.StyleMainActivity") && !TextUtils.isEmpty(url)) {
                    Intent intentForPushActionActivity = new Intent(this, StyleWebViewActivity.class);
                    intentForPushActionActivity.putExtra("url", url);
                    intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentForPushActionActivity);
                    finish();
                } else {
                    Intent introIntent = new Intent(this, CommIntroActivity.class);
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//This Flag will prevent the activity from being open again and again
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    introIntent.putExtra("pushUrl", url);
                    startActivity(introIntent);
                    finish();
                }
            }
        } else {
            // close
            finish();
        }
    }

    private void requestPushNotificationInfo(String messageSeqNo, String seqNo) {
        RequestQueue requestQueue = QstyleVolleyManager.getVolleyRequestQueue();
        String methodName = "GetPushNotificationInfo4";
        // Appends the application's API key as the key query parameter to the full
        // GetPushNotificationInfo4 URL.
        String apiUrl = String.format("%s?key=%s", VolleyRequestHelper.getOpenAPIFullUrl(methodName), AppInitializer.sApplicationInfo.getApiKey());
        String savedKeyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        String registrationID = PreferenceManager.getInstance(getApplicationContext()).getPushMessageRegKey();

        JSONObject paramObj = new JSONObject();
        try {
            // messageSeqNo carries the caller's msgNo, and seqNo carries the numeric seqNo as
            // text. device_token comes from the stored push registration key and key_value from
            // the saved login key. Eight fields are sent as empty strings.
            paramObj.put("MsgSeqNo", messageSeqNo);
            paramObj.put("SeqNo", seqNo);
            paramObj.put("device_token", registrationID);
            paramObj.put("device_token_change", "N");
            paramObj.put("os_type", "");
            paramObj.put("login_id", "");
            paramObj.put("enc_cust_no", "");
            paramObj.put("device_code", "");
            paramObj.put("already_chk", "Y");
            paramObj.put("adv_id", "");
            paramObj.put("platform", "");
            paramObj.put("timestamp", "");
            paramObj.put("app_id", "");
            paramObj.put("app_code", AppInitializer.sApplicationInfo.getSytadorAppCode());
            paramObj.put("key_value", savedKeyValue);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whichever fields
            // were added.
            e.printStackTrace();
        }

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(apiUrl, paramObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response body is only logged, and nothing else reads it.
                        String responseString = response.toString();
                        QLog.d(TAG, responseString);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            QLog.e(TAG, error.toString());
                        }
                    }
                });
        // The tag lets Volley's RequestQueue.cancelAll(tag) drop this request. onDestroy here only
        // calls super and cancels nothing.
        request.setTag(this);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
