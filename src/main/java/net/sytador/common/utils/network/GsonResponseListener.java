package net.sytador.common.utils.network;

import android.content.Context;

import com.android.volley.Response;

/**
 * Receives a GsonRequest's parsed answer on the main thread. The answer may be null when the
 * server sent an empty body.
 */
public abstract class GsonResponseListener<T> implements Response.Listener<T> {

    protected Context mContext;

    public GsonResponseListener(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(T response) {
        onResult(response);
    }

    public abstract void onResult(T result);
}
