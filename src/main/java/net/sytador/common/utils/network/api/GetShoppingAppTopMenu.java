package net.sytador.common.utils.network.api;

import android.content.Context;

import com.google.gson.JsonObject;

import net.sytador.common.shopping.main.data.MainKeyCornersList;
import net.sytador.common.utils.network.QooRetrofitClient;

/**
 * Loads MainKeyCornersList for the home screen. Exactly one of onComplete and onFail is called, on the
 * main thread.
 */
public abstract class GetShoppingAppTopMenu extends API {

    public GetShoppingAppTopMenu(Context context) {
        super(context);
    }

    public void call() {
        JsonObject params = new JsonObject();
        startRequest(QooRetrofitClient.getInstance().getCommonApiService().getMainTopMenuData(params), this::onComplete, this::onFail);
    }

    public abstract void onComplete(MainKeyCornersList result);

    public abstract void onFail(String message);
}
