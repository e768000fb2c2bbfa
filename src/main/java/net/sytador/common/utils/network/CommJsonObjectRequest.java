package net.sytador.common.utils.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * A JSON request that is POSTed with a JSON body (GET when the body is null) and that carries
 * the headers added with addHeader. A gzip-encoded answer is inflated before it is parsed, since
 * asking for gzip by hand turns off the connection's own decoding.
 */
public class CommJsonObjectRequest extends JsonObjectRequest {

    private final Map<String, String> mHeaders = new HashMap<>();

    public CommJsonObjectRequest(String url, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    /**
     * A null value is skipped, so a missing preference never reaches the connection.
     */
    public void addHeader(String name, String value) {
        if (value != null) {
            mHeaders.put(name, value);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = readBody(response);
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * The body as text, inflated first when the server sent it gzip-encoded.
     */
    static String readBody(NetworkResponse response) throws IOException {
        byte[] data = response.data;
        String encoding = response.headers == null ? null : response.headers.get("Content-Encoding");
        if (encoding != null && encoding.toLowerCase().contains("gzip")) {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            data = out.toByteArray();
        }
        try {
            return new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(data, "UTF-8");
        }
    }
}
