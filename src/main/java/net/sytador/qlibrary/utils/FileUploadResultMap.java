package net.sytador.qlibrary.utils;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The answer of the file upload server as a map of text values. The answer is a JSON object,
 * "key:value" pairs joined by commas (result_flag=STRING), or "key=value" pairs joined by "&amp;"
 * (values URL-encoded).
 */
public class FileUploadResultMap extends HashMap<String, Object> {

    public FileUploadResultMap(String response) {
        String text = response == null ? "" : response.trim();
        try {
            if (text.startsWith("{")) {
                JSONObject obj = new JSONObject(text);
                for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    put(key, obj.isNull(key) ? null : String.valueOf(obj.get(key)));
                }
            } else {
                for (String pair : text.split("[&,]")) {
                    int eq = pair.indexOf('=');
                    int colon = pair.indexOf(':');
                    if (colon > 0 && (eq < 0 || colon < eq)) {
                        eq = colon;
                    }
                    if (eq > 0) {
                        String value = pair.substring(eq + 1);
                        try {
                            put(pair.substring(0, eq).trim(), pair.charAt(eq) == '=' ? URLDecoder.decode(value, "UTF-8") : value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
