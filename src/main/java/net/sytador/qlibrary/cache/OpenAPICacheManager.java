/*
 * Sends a POST open API call through a Volley queue and reports to a listener first the answer
 * saved on disk for the same method, user and values, then the server's answer. A successful
 * answer that parses overwrites the saved file. cacheName builds the file name from the user and
 * the request values, and deleteCacheDisk removes files by finding one value in those names.
 */
package net.sytador.qlibrary.cache;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Open API calls whose last answer is kept on disk, so that a screen can show it at once (also
 * offline) and then the server's fresh answer. An answer is kept per method, user and request
 * values, in the app's cache folder openapi/&lt;method&gt;/.
 */
public class OpenAPICacheManager {
    public static final OpenAPICacheManager INSTANCE = new OpenAPICacheManager();
    static final int CODE_CACHED = 200;
    static final int CODE_NOT_CACHED = 404;

    private OpenAPICacheManager() {
    }

    private static File methodDir(Context context, String method) {
        return new File(new File(context.getCacheDir(), "openapi"), method);
    }

    /** The cache file name: the user, then each request value except the login key. */
    static String cacheName(String userKey, JSONObject params) {
        // Example: user "u1" with values no="A 1" and auth_key="x" gives "u1&no=A+1&". Values
        // follow the order params.keys() returns, and auth_key is left out so a new login key
        // still finds the same answer.
        StringBuilder sb = new StringBuilder(encode(userKey));
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!"auth_key".equals(key)) {
                sb.append('&').append(encode(key)).append('=').append(encode(params.optString(key)));
            }
        }
        // The closing & lets deleteCacheDisk match "=value&" for the last value too.
        return sb.append('&').toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public void requestForXML(Context context, RequestQueue queue, String openApiUrl, String method, String apiKey,
                              JSONObject params, final Class<?> resultType, String userKey,
                              final OnOpenApiCacheEventListener listener) {
        final Gson gson = new Gson();
        final File cacheFile = new File(methodDir(context, method), cacheName(userKey, params));
        // onUpdateStart and onLoadedCache are called before this method returns; success or
        // failure comes later from the queue.
        listener.onUpdateStart();

        Object cached = null;
        // A missing file, or one Gson cannot read, leaves cached null and so gives code 404.
        if (cacheFile.isFile()) {
            try {
                cached = gson.fromJson(read(cacheFile), resultType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        listener.onLoadedCache(cached != null ? CODE_CACHED : CODE_NOT_CACHED, cached);

        String url = openApiUrl + "/" + method + "?key=" + apiKey;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, response -> {
            Object result;
            try {
                // Parsing comes first, so an answer that does not fit resultType is reported as a
                // failure and the saved answer is kept.
                result = gson.fromJson(response.toString(), resultType);
            } catch (Exception e) {
                listener.onUpdateFailed(new VolleyError(e));
                return;
            }
            write(cacheFile, response.toString());
            listener.onUpdateSuccess(result);
        }, listener::onUpdateFailed);
        queue.add(request);
    }

    /** Removes the kept answers of method whose request had the value key. */
    public void deleteCacheDisk(Context context, String method, String key) {
        File[] files = methodDir(context, method).listFiles();
        if (files == null) {
            return;
        }
        // Matches key as the value of any request field, but not the user part, which has no "="
        // before it: key "A 1" looks for "=A+1&".
        String value = "=" + encode(key) + "&";
        for (File f : files) {
            if (f.getName().contains(value)) {
                f.delete();
            }
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            // A read may return fewer bytes than asked for, so it loops until the file's length is
            // reached or the stream ends.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        }
    }

    private static void write(File file, String text) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
