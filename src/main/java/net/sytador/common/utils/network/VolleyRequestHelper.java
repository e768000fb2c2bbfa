package net.sytador.common.utils.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

import org.json.JSONObject;

import java.util.function.BiConsumer;

/**
 * Builds open API requests (a POST with a JSON body to "<open API url>/<method>") and holds the
 * one Volley queue of the process, made on the application context.
 */
public class VolleyRequestHelper {

    private static VolleyRequestHelper sInstance;
    private static RequestQueue sRequestQueue;

    public static synchronized VolleyRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new VolleyRequestHelper();
        }
        return sInstance;
    }

    public static RequestQueue getVolleyRequestQueue() {
        return getVolleyRequestQueue(CommApplication.sAppContext);
    }

    public static synchronized RequestQueue getVolleyRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * The test API that the developer screens store ("currentTestApi") replaces the nation's open
     * API url while it is set. getOpenAPIFullUrl("") is the base url with its trailing slash.
     */
    public static String getOpenAPIFullUrl(String methodName) {
        return getOpenAPIUrl() + "/" + methodName;
    }

    /** The open API's base url, without a trailing slash: the test API while it is set. */
    public static String getOpenAPIUrl() {
        String testApi = DefaultDataManager.getInstance(CommApplication.sAppContext).getCurrentTestApi();
        return TextUtils.isEmpty(testApi) ? AppInitializer.sApplicationInfo.getOpenApiUrl() : testApi;
    }

    /**
     * The listener must take the given class; it is typed loosely because some callers hold it
     * as GsonResponseListener<*>.
     */
    @SuppressWarnings("unchecked")
    public <T> GsonRequest<T> createGsonRequest(Class<T> clazz, String url, JSONObject params,
                                                Response.Listener<?> listener, Response.ErrorListener errorListener) {
        GsonRequest<T> request = new GsonRequest<>(clazz, url, params, (Response.Listener<T>) listener, errorListener);
        addHeaders(request::addHeader);
        return request;
    }

    /**
     * The listener takes the answer as a JSONObject; RequestFuture fits, for a blocking call.
     */
    public CommJsonObjectRequest createJsonRequest(String url, JSONObject params,
                                                   Response.Listener<? super JSONObject> listener, Response.ErrorListener errorListener) {
        CommJsonObjectRequest request = new CommJsonObjectRequest(url, params == null ? new JSONObject() : params,
                listener::onResponse, errorListener);
        addHeaders(request::addHeader);
        return request;
    }

    /**
     * The headers every open API request carries, read from the preferences when it is built.
     */
    private static void addHeaders(BiConsumer<String, String> request) {
        Context context = CommApplication.sAppContext;
        request.accept("User-Agent", AppUtils.getCustomUserAgent(context));
        request.accept("Sytador-Gender", PreferenceLoginManager.getInstance(context).getLastLoginGenderValue());
        request.accept("Sytador-Auth", PreferenceLoginManager.getInstance(context).getLoginKeyValue());
        request.accept("SytadorCertificationKey", AppInitializer.sApplicationInfo.getApiKey());
    }
}
