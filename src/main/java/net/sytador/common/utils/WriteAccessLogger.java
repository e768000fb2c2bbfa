/*
 * Builds the JSON body of a page-view log and queues it as a Volley JSON request to the open API
 * access-log URL. The shorter overloads fill the result count and the extra field with "" and end
 * in the full overload, which builds the body with getParams. A success response is ignored.
 * Separately, startAppTime and startingAppEndTime keep one static start mark and log the elapsed
 * milliseconds once.
 */
package net.sytador.common.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import net.sytador.common.APIConstants;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.Log.QLog;

/**
 * Page views for the access log API (WriteAccessLog4): the page and its value, the page the
 * user came from, the loading time and, for searches, the result count. A failed log is only
 * written to the log cat. Also measures the app start, from AppInitializer to the first main screen.
 */
public class WriteAccessLogger {

    private static final String TAG = "WriteAccessLogger";

    /**
     * Start mark in milliseconds; 0 means no measurement is pending.
     */
    private static long sAppStartTime;

    private WriteAccessLogger() {
    }

    public static void requestTrackingAPI(Context context, String pageNo, String pageValue, String beforePageNo, String beforePageValue, String loadingTime) {
        requestTrackingAPI(context, pageNo, pageValue, beforePageNo, beforePageValue, loadingTime, "", "");
    }

    public static void requestTrackingAPI(Context context, String pageNo, String pageValue, String beforePageNo, String beforePageValue, String loadingTime,
                                          String resultCount) {
        requestTrackingAPI(context, pageNo, pageValue, beforePageNo, beforePageValue, loadingTime, resultCount, "");
    }

    public static void requestTrackingAPI(Context context, String pageNo, String pageValue, String beforePageNo, String beforePageValue, String loadingTime,
                                          String resultCount, String etc) {
        // Without a context there is no request queue to use, so nothing is sent.
        if (context == null) return;
        JSONObject params = getParams(pageNo, pageValue, beforePageNo, beforePageValue, loadingTime, resultCount, etc);
        String url = VolleyRequestHelper.getOpenAPIFullUrl(APIConstants.Common.WRITE_ACCESS_LOG);
        VolleyRequestHelper.getVolleyRequestQueue(context).add(VolleyRequestHelper.getInstance().createJsonRequest(url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is only logged with its page number; the request is not
                        // retried here.
                        QLog.e(TAG, "access log failed: page " + pageNo + " : " + error);
                    }
                }));
    }

    static JSONObject getParams(String pageNo, String pageValue, String beforePageNo, String beforePageValue, String loadingTime,
                                String resultCount, String etc) {
        CommJsonObject params = new CommJsonObject();
        try {
            // Every value goes through nz, because JSONObject.put with null removes the key. This
            // way each of the seven keys is always sent, as "" when not given.
            params.put("page_no", nz(pageNo));
            params.put("page_value", nz(pageValue));
            params.put("before_page_no", nz(beforePageNo));
            params.put("before_page_value", nz(beforePageValue));
            params.put("loading_time", nz(loadingTime));
            params.put("result_count", nz(resultCount));
            params.put("etc", nz(etc));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    public static void startAppTime() {
        sAppStartTime = System.currentTimeMillis();
    }

    /** The first main screen is up: the app start time is measured once per start. */
    public static void startingAppEndTime(Context context) {
        // Returns without logging when startAppTime was never called or the time was already
        // taken.
        if (sAppStartTime <= 0) return;
        long duration = System.currentTimeMillis() - sAppStartTime;
        // Reset, so a later call logs nothing until startAppTime runs again; for example, marked
        // at 1000 and called at 3500, the value 2500 is logged once.
        sAppStartTime = 0;
        QLog.d(TAG, "app start time(ms) : " + duration);
    }
}
