/*
 * Sends a POST whose JSON body is fixed when the request is built, with the headers that addHeader
 * collected, and turns the answer into an instance of the given class. Volley calls
 * parseNetworkResponse off the main thread, where CommJsonObjectRequest.readBody inflates and
 * decodes the body and Gson parses it. deliverResponse then passes the result to the listener on
 * the main thread.
 */
package net.sytador.common.utils.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a JSON body to an open API method and parses the answer with Gson into the given class.
 * An answer that does not parse goes to the error listener as a ParseError.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=utf-8";
    private static final Gson sGson = new Gson();

    private final Class<T> mClass;
    private final String mRequestBody;
    private final Response.Listener<T> mListener;
    private final Map<String, String> mHeaders = new HashMap<>();

    public GsonRequest(Class<T> clazz, String url, JSONObject params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mClass = clazz;
        // The body is serialised once here, so later changes to params are not sent; a null params
        // sends an empty object, "{}".
        mRequestBody = params == null ? "{}" : params.toString();
        mListener = listener;
    }

    public void addHeader(String name, String value) {
        if (value != null) {
            mHeaders.put(name, value);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // The live map is returned, so a header counts only if it was added before the request is
        // queued.
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            return mRequestBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = CommJsonObjectRequest.readBody(response);
            // Gson gives null for an empty body instead of failing.
            T result = sGson.fromJson(json, mClass);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException | JsonParseException e) {
            // A corrupt gzip stream, or JSON that does not fit the class, ends here.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
