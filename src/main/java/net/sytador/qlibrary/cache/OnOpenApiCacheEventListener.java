package net.sytador.qlibrary.cache;

import com.android.volley.VolleyError;

/**
 * The steps of a cached open API call: start, the cached answer (code 200 with the parsed object,
 * or 404 with null when nothing is cached), then the server's answer or its failure.
 */
public interface OnOpenApiCacheEventListener {
    void onUpdateStart();

    void onLoadedCache(int cacheResponseCode, Object resultDataObj);

    void onUpdateSuccess(Object resultDataObj);

    void onUpdateFailed(VolleyError error);
}
