package net.sytador.common.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of an open API request. insert() is put() without the checked exception, so call
 * sites can chain parameters without a try block. A null value removes the key, as put() does.
 */
public class CommJsonObject extends JSONObject {

    public CommJsonObject insert(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }
}
