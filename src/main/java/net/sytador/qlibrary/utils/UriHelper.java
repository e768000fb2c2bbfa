package net.sytador.qlibrary.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and changes the query of a URL. Parameters keep their order; a parameter added again
 * replaces the old value in place. Values are kept as written in the URL (encoded) and decoded
 * when read.
 */
public class UriHelper {
    private final String mBase;
    private final String mFragment;
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    public UriHelper(String url) {
        String rest = url == null ? "" : url;
        int hash = rest.indexOf('#');
        mFragment = hash >= 0 ? rest.substring(hash) : "";
        rest = hash >= 0 ? rest.substring(0, hash) : rest;
        int question = rest.indexOf('?');
        mBase = question >= 0 ? rest.substring(0, question) : rest;
        if (question >= 0) {
            for (String pair : rest.substring(question + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                mParams.put(eq >= 0 ? pair.substring(0, eq) : pair, eq >= 0 ? pair.substring(eq + 1) : "");
            }
        }
    }

    /** Adds or replaces key. A null value adds nothing. With encode, the value is URL-encoded. */
    public void addParameter(String key, String value, boolean encode) {
        if (key == null || value == null) {
            return;
        }
        mParams.put(key, encode ? encode(value) : value);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /** The decoded value of key, or defaultValue when the URL has no such parameter. */
    public String getParamterValue(String key, String defaultValue) {
        String value = mParams.get(key);
        return value == null ? defaultValue : decode(value);
    }

    public String getParameterWithDefaultValue(String key, String defaultValue) {
        return getParamterValue(key, defaultValue);
    }

    /** Every parameter, decoded, in URL order. */
    public Map<String, String> getParametersMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            map.put(e.getKey(), decode(e.getValue()));
        }
        return map;
    }

    /** The query without "?", or "" when there is none. */
    public String getParametersString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public Uri getUri() {
        return Uri.parse(toString());
    }

    /** The scheme, or "" when the URL has none. */
    public String getProtocol() {
        String scheme = Uri.parse(mBase).getScheme();
        return scheme == null ? "" : scheme;
    }

    public String getHost() {
        String host = Uri.parse(mBase).getHost();
        return host == null ? "" : host;
    }

    public String getPath() {
        String path = Uri.parse(mBase).getPath();
        return path == null ? "" : path;
    }

    @Override
    public String toString() {
        String query = getParametersString();
        return mBase + (query.isEmpty() ? "" : "?" + query) + mFragment;
    }
}
