package net.sytador.stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in API server (stubs/): the parameters of one request, read as text or numbers whatever
 * JSON type the app sent them as.
 */
final class Params {

    private final JsonObject values;
    private final String authHeader;

    Params(JsonObject values, String authHeader) {
        this.values = values;
        this.authHeader = authHeader;
    }

    String str(String key) {
        JsonElement value = values.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    int integer(String key, int fallback) {
        try {
            return Integer.parseInt(str(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    double number(String key, double fallback) {
        try {
            return Double.parseDouble(str(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The login key: the body's auth_key or key_value, else the Sytador-Auth header.
     */
    String authKey() {
        String key = str("auth_key");
        if (key.isEmpty()) {
            key = str("key_value");
        }
        return key.isEmpty() && authHeader != null ? authHeader : key;
    }
}
