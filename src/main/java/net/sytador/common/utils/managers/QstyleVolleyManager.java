/*
 * Gives the app one Volley RequestQueue, created on first use from the application context and
 * reused afterwards. It also builds JSON requests that carry the app's standard headers.
 */
package net.sytador.common.utils.managers;

import android.os.Build;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.QstyleUtils;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class QstyleVolleyManager {
    private static RequestQueue sRequestQueue;

    public static RequestQueue getVolleyRequestQueue() {
        if (sRequestQueue == null)
            sRequestQueue = Volley.newRequestQueue(CommApplication.sAppContext);

        return sRequestQueue;
    }

    /**
     * Each request gets the headers in this order: gzip Accept-Encoding on API level 9 and above,
     * the custom User-Agent, and Sytador-Gender set to the last stored login gender. The request
     * is returned without being queued, so the caller must add it to the queue.
     */
    public static CommJsonObjectRequest createJsonRequest(String url, JSONObject jsonRequest,
                                                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        CommJsonObjectRequest request = new CommJsonObjectRequest(url, jsonRequest, listener, errorListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            request.addHeader("Accept-Encoding", "gzip");
        }

        request.addHeader("User-Agent", QstyleUtils.getCustomUserAgent(CommApplication.sAppContext));
        request.addHeader("Sytador-Gender", PreferenceLoginManager.getInstance(CommApplication.sAppContext).getLastLoginGenderValue());

        return request;
    }


}
