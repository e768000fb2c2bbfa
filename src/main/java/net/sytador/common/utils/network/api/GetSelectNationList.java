/*
 * Posts an empty JSON object to the nation switch method and sends no login key. The answer's
 * COUNTRY_CD and NATION_LIST fields are mapped through SelectNationResult. One instance, built on
 * the application context, serves every caller. An error and an empty body both reach the listener
 * as (null, null).
 */
package net.sytador.common.utils.network.api;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.APIConstants;
import net.sytador.common.jsonentity.NationInfoList;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonResponseListener;

import java.util.ArrayList;

/**
 * The nations offered on the site selection screen, with the country the server sees the device
 * in. The listener gets (null, null) when the call fails.
 */
public class GetSelectNationList extends API {

    public interface onResultListener {
        void onResult(ArrayList<NationInfoList.NationInfo> nationList, String countryCode);
    }

    /**
     * The answer: the selectable nations and the requesting device's country code.
     */
    public static class SelectNationResult {
        /**
         * Gson fills these fields by these keys; a key missing from the answer leaves its field
         * null.
         */
        @SerializedName("COUNTRY_CD")
        public String countryCode;

        @SerializedName("NATION_LIST")
        public NationInfoList nationList;
    }

    private static GetSelectNationList sInstance;

    public static synchronized GetSelectNationList getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GetSelectNationList(context.getApplicationContext());
        }
        return sInstance;
    }

    private GetSelectNationList(Context context) {
        super(context);
    }

    public void getNationList(final onResultListener listener) {
        startRequest(SelectNationResult.class, getAPIUrl(APIConstants.Qoo10.SWITCH_NATION_LIST), new CommJsonObject(),
                new GsonResponseListener<SelectNationResult>(context) {
                    @Override
                    public void onResult(SelectNationResult result) {
                        // An empty body parses to null and is reported the same way as a failed
                        // call.
                        if (result == null) {
                            listener.onResult(null, null);
                        } else {
                            // Either value may still be null when its key was absent from the
                            // answer.
                            listener.onResult(result.nationList, result.countryCode);
                        }
                    }
                }, error -> listener.onResult(null, null));
    }
}
