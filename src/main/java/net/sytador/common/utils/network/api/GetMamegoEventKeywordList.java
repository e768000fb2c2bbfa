package net.sytador.common.utils.network.api;

import android.content.Context;

import com.google.gson.JsonObject;

import net.sytador.common.utils.MamegoKeywordDataHelper;
import net.sytador.common.utils.network.QooRetrofitClient;

/**
 * Loads the event keywords that the search and home lists mark, into MamegoKeywordDataHelper.
 * onComplete is called once they are stored, onFail when the call fails; both on the main thread.
 */
public abstract class GetMamegoEventKeywordList extends API {

    public GetMamegoEventKeywordList(Context context) {
        super(context);
    }

    public void call() {
        startRequest(QooRetrofitClient.getInstance().getCommonApiService().getEventKeywordList(new JsonObject()), result -> {
            MamegoKeywordDataHelper.getInstance(context).setEventKeywordList(result);
            onComplete();
        }, this::onFail);
    }

    public abstract void onComplete();

    public abstract void onFail(String message);
}
