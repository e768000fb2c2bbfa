/*
 * Posts the login key, the caller tag "MAIN" and the stored Qpost read date to the item count
 * method. A usable answer writes three counts into PreferenceManager before complete() is called.
 * A network error goes to API.onFail(), which does nothing unless a subclass overrides it.
 */
package net.sytador.common.utils.network.api;

import android.content.Context;
import android.text.TextUtils;

import net.sytador.common.APIConstants;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonResponseListener;

/**
 * Refreshes the stored badge counts (Qpost messages, orders, cart) of the main bottom bar, then
 * calls complete(). Without a login nothing is sent; a failed call or a notice leaves the counts.
 */
public abstract class GetMyItemCount3 extends API {

    public GetMyItemCount3(Context context) {
        super(context);
    }

    public void request() {
        String loginKey = PreferenceLoginManager.getInstance(context).getLoginKeyValue();
        // Returns without complete() or onFail(), so callers get no callback at all when logged
        // out.
        if (TextUtils.isEmpty(loginKey)) {
            return;
        }
        final PreferenceManager preferenceManager = PreferenceManager.getInstance(context);

        CommJsonObject params = new CommJsonObject();
        params.insert("auth_key", loginKey);
        params.insert("call_from", "MAIN");
        params.insert("last_read_date", preferenceManager.getString("qpostLastReadDate"));

        startRequest(MyItemCountData.class, getAPIUrl(APIConstants.Common.MY_ITEM_COUNT), params,
                new GsonResponseListener<MyItemCountData>(context) {
                    @Override
                    public void onResult(MyItemCountData data) {
                        if (data == null || data.isExistNotice()) {
                            return;
                        }
                        // The counts are stored before complete() so that the callback reads the
                        // new values.
                        preferenceManager.setQpostMessageCount(data.getMessageCount());
                        preferenceManager.setOrderCount(data.getShoppingCount());
                        preferenceManager.setCurrentCartCount(data.getCartCount());
                        complete();
                    }
                }, error -> onFail());
    }

    public abstract void complete();
}
