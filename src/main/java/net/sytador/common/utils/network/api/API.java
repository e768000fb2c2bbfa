package net.sytador.common.utils.network.api;

import android.content.Context;

import com.android.volley.Response;

import net.sytador.common.jsonentity.Noticeable;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Base of the open API calls that screens start by name. A call runs through Volley (tagged with
 * this object) or through the Retrofit services, and its answer comes back on the main thread.
 * cancelRequest() drops whatever is still pending.
 */
public abstract class API {

    public interface OnCompleteListener {
        void onComplete();
    }

    protected Context context;
    private Subscription mSubscription;

    public API(Context context) {
        this.context = context;
    }

    protected String getAPIUrl(String methodName) {
        return VolleyRequestHelper.getOpenAPIFullUrl(methodName);
    }

    protected <T> void startRequest(Class<T> clazz, String url, JSONObject params,
                                    GsonResponseListener<T> listener, Response.ErrorListener errorListener) {
        GsonRequest<T> request = VolleyRequestHelper.getInstance().createGsonRequest(clazz, url, params, listener, errorListener);
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Runs a Retrofit call on the io scheduler. A missing answer or one that carries a maintenance
     * notice fails like an error does, with the reason as message.
     */
    protected <T> void startRequest(Single<T> call, final Action1<T> complete, final Action1<String> fail) {
        mSubscription = call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result == null) {
                        fail.call("empty response");
                    } else if (result instanceof Noticeable && ((Noticeable) result).isExistNotice()) {
                        fail.call("notice");
                    } else {
                        complete.call(result);
                    }
                }, error -> fail.call(error.getMessage()));
    }

    public void cancelRequest() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Called by subclasses whose calls fail without a message.
     */
    protected void onFail() {
    }
}
