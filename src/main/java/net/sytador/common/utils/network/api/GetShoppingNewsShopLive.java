package net.sytador.common.utils.network.api;

import android.content.Context;

import com.google.gson.JsonObject;

import net.sytador.common.jsonentity.ShoppingNewsShopLiveData;
import net.sytador.common.utils.network.QooRetrofitClient;

/**
 * Loads ShoppingNewsShopLiveData for the home screen. Exactly one of onComplete and onFail is called, on the
 * main thread.
 */
public abstract class GetShoppingNewsShopLive extends API {

    public GetShoppingNewsShopLive(Context context) {
        super(context);
    }

    public void call() {
        JsonObject params = new JsonObject();
        startRequest(QooRetrofitClient.getInstance().getCommonApiService().getShoppingNewsData(params), this::onComplete, this::onFail);
    }

    public abstract void onComplete(ShoppingNewsShopLiveData result);

    public abstract void onFail(String message);
}
