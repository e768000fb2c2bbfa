package net.sytador.stubs.api;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Stand-in API server (stubs/): the partner apps that sign in with the shop account (SDK login),
 * from "thirdPartyApps" of stub-data.json, looked up by their key. The OAuth values given to the
 * partner are derived from the partner key and the member's login key, so they stay the same for
 * one member and differ between members and partners. The company's own apps that may share the
 * biometric sign-in data are "authApps", checked by their key hash.
 */
final class ThirdPartyMethods {

    private final StubData data;

    ThirdPartyMethods(StubData data) {
        this.data = data;
    }

    void register(Map<String, BiFunction<Params, String, Object>> methods) {
        methods.put("Get3rdPartyAppInfo2", this::appInfo);
        methods.put("GetAppAuthKeyCheckResult_510", this::authKeyCheck);
    }

    /**
     * third_party_key names the app; cust_key_value is the member's login key. An unknown app is
     * refused; no member gives empty OAuth values.
     */
    private Object appInfo(Params p, String base) {
        String appKey = p.str("third_party_key");
        JsonObject app = appKey.isEmpty() ? null : data.find("thirdPartyApps", "appKey", appKey);
        if (app == null) {
            return StubApiServer.error(-1, "Unknown third_party_key");
        }
        String memberKey = p.str("cust_key_value");
        JsonObject member = data.member(memberKey);
        JsonObject answer = new JsonObject();
        answer.addProperty("app_id", StubData.text(app, "appId"));
        answer.addProperty("app_name", StubData.text(app, "name"));
        answer.addProperty("app_siguniture", StubData.text(app, "signature"));
        answer.addProperty("app_debug_signature", StubData.text(app, "debugSignature"));
        answer.addProperty("app_platform", StubData.text(app, "platform"));
        answer.addProperty("app_icon", StubData.imageUrl(base, "app-" + StubData.text(app, "appId")));
        answer.addProperty("app_description", StubData.text(app, "description"));
        answer.addProperty("version", StubData.text(app, "version"));
        answer.addProperty("private_level", StubData.text(app, "privateLevel"));
        answer.addProperty("oauth_key", member == null ? "" : digest("key|" + appKey + "|" + memberKey));
        answer.addProperty("oauth_uid", member == null ? "" : digest("uid|" + appKey + "|" + memberKey).substring(0, 16));
        return answer;
    }

    /**
     * key_hash is the Base64 SHA-1 of an app's signing certificate; IsValidApp tells whether it is one of "authApps".
     */
    private Object authKeyCheck(Params p, String base) {
        String keyHash = p.str("key_hash");
        JsonObject answer = new JsonObject();
        answer.addProperty("IsValidApp", !keyHash.isEmpty() && data.find("authApps", "keyHash", keyHash) != null);
        return answer;
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
