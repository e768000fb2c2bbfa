package net.sytador.common.utils.network.api;

import android.content.Context;

import com.google.gson.JsonObject;

import net.sytador.common.jsonentity.MainItemBottomDataList;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.network.QooRetrofitClient;

/**
 * Loads MainItemBottomDataList for the home screen. Exactly one of onComplete and onFail is called, on the
 * main thread.
 */
public abstract class GetShoppingAppMainBottomSection extends API {

    public GetShoppingAppMainBottomSection(Context context) {
        super(context);
    }

    public void call() {
        JsonObject params = new JsonObject();
        // Personalised by the bestseller category group the user picked, as the QB screens send it.
        params.addProperty("interest_cd", PreferenceManager.getInstance(context).getUserBestsellerCategoryGroupCode());
        startRequest(QooRetrofitClient.getInstance().getCommonApiService().getMainItemBottomSection(params), this::onComplete, this::onFail);
    }

    public abstract void onComplete(MainItemBottomDataList result);

    public abstract void onFail(String message);
}
