/*
 * Posts the login key to the joined nation list method and hands the parsed answer to the caller's
 * listener. The process has one shared instance, so every caller's request carries the same Volley
 * tag, and a cancelRequest() on it cancels them all.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;

import net.sytador.common.APIConstants;
import net.sytador.common.jsonentity.UserCustomJoinedNationData;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonResponseListener;

/**
 * The nations the logged-in user has joined. The listener gets the answer, or null when the call
 * fails.
 */
public class GetCustomJoinedNationList extends API {

    public interface OnResultListener {
        void onResult(UserCustomJoinedNationData data);
    }

    private static GetCustomJoinedNationList sInstance;

    public static synchronized GetCustomJoinedNationList getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the long-lived instance from holding an activity.
            sInstance = new GetCustomJoinedNationList(context.getApplicationContext());
        }
        return sInstance;
    }

    private GetCustomJoinedNationList(Context context) {
        super(context);
    }

    public void request(final OnResultListener listener) {
        CommJsonObject params = new CommJsonObject();
        // No login check is made here; a null key just drops auth_key from the body.
        params.insert("auth_key", PreferenceLoginManager.getInstance(context).getLoginKeyValue());

        startRequest(UserCustomJoinedNationData.class, getAPIUrl(APIConstants.Qoo10.JOINED_NATION_LIST), params,
                new GsonResponseListener<UserCustomJoinedNationData>(context) {
                    @Override
                    public void onResult(UserCustomJoinedNationData data) {
                        listener.onResult(data);
                    }
                }, error -> listener.onResult(null));
    }
}
