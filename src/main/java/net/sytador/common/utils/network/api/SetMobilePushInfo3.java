package net.sytador.common.utils.network.api;

import android.content.Context;
import android.text.TextUtils;

import net.sytador.common.APIConstants;
import net.sytador.common.push.SytadorPushServiceRegister.PushServiceType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * Reports this device's push registration id to the server. The outcome is kept per push service
 * ("setMobileInfoResult", "...JPush", "...Huawei", which the developer screen shows) and the id is
 * stored once the server took it. complete() gets the server's message; fail() is called on a
 * network error or a maintenance notice.
 */
public abstract class SetMobilePushInfo3 extends API {

    public SetMobilePushInfo3(Context context) {
        super(context);
    }

    /**
     * Unless forced, an id that the server already took is not sent again.
     */
    public void request(final String regId, String oldRegId, final PushServiceType type, boolean isForce) {
        final PreferenceManager preferenceManager = PreferenceManager.getInstance(context);
        final String resultKey = type == PushServiceType.JPUSH ? "setMobileInfoResultJPush"
                : type == PushServiceType.HUAWEI ? "setMobileInfoResultHuawei" : "setMobileInfoResult";
        if (!isForce && TextUtils.equals(regId, oldRegId) && preferenceManager.getBoolean(resultKey)) {
            return;
        }

        CommJsonObject params = new CommJsonObject();
        params.insert("auth_key", PreferenceLoginManager.getInstance(context).getLoginKeyValue());
        params.insert("reg_id", regId);
        params.insert("old_reg_id", oldRegId);
        params.insert("push_type", type.name());

        VolleyRequestHelper.getVolleyRequestQueue().add(VolleyRequestHelper.getInstance().createJsonRequest(
                getAPIUrl(APIConstants.Common.SET_MOBILE_PUSH), params, new QooResponseListener(context) {
                    @Override
                    public void onResult(JSONObject json) {
                        boolean registered = json.optInt("ResultCode", -1) == 0;
                        preferenceManager.putBoolean(resultKey, registered);
                        if (registered) {
                            if (type == PushServiceType.JPUSH) {
                                DefaultDataManager.getInstance(context).setJPushRegKey(regId);
                            } else if (type == PushServiceType.HUAWEI) {
                                DefaultDataManager.getInstance(context).setHuaweiRegKey(regId);
                            } else {
                                DefaultDataManager.getInstance(context).setGCMRegKey(regId);
                            }
                        }
                        complete(json.optString("ResultMsg"));
                    }

                    @Override
                    public void onPm() {
                        fail();
                    }
                }, error -> {
                    preferenceManager.putBoolean(resultKey, false);
                    fail();
                }));
    }

    public abstract void complete(String message);

    public abstract void fail();
}
