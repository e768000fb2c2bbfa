package net.sytador.common.utils.network;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Receives a JSON answer on the main thread. An answer that carries a maintenance notice
 * ("PMNoticeInfo", the key every open API result uses for it) goes to onPm() instead of
 * onResult().
 */
public abstract class QooResponseListener implements Response.Listener<JSONObject> {

    protected Context mContext;

    public QooResponseListener(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null && !response.isNull("PMNoticeInfo")) {
            onPm();
        } else {
            onResult(response);
        }
    }

    public abstract void onResult(JSONObject json);

    public abstract void onPm();
}
