package net.sytador.stubs.api;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

/**
 * Stand-in API server (stubs/): short share URLs, the scheme info the app leaves for the web, and
 * the seller's own sites. A short URL is computed from the page URL and the channel (sns_cd), so
 * one page gets one short URL per channel; the server keeps each code's page while it runs.
 */
final class ShareMethods {

    private final StubData data;
    private final Map<String, String> shortUrls = new ConcurrentHashMap<>();
    private final Map<String, String> schemeInfos = new ConcurrentHashMap<>();

    ShareMethods(StubData data) {
        this.data = data;
    }

    void register(Map<String, BiFunction<Params, String, Object>> methods) {
        methods.put("GetShareShortUrl2", this::shortUrl);
        methods.put("SetMobileSchemeInfo", (p, base) -> setSchemeInfo(p));
        methods.put("GetSellerSiteList", this::sellerSites);
    }

    /**
     * Data is the JSON text of {ShortURL, AffiliateContractCd, IsAvailableCuratorRegister}: the
     * code is the base-36 start of SHA-256(url|sns_cd); the contract code is the one sent; a member
     * without one may register as curator. An empty url is refused.
     */
    private Object shortUrl(Params p, String base) {
        String url = p.str("url");
        if (url.isEmpty()) {
            return StubApiServer.error(-1, "url is empty");
        }
        String code = new BigInteger(1, sha256(url + "|" + p.str("sns_cd"))).toString(36).substring(0, 8);
        shortUrls.put(code, url);
        String contract = p.str("affiliate_contract_cd");
        JsonObject shortData = new JsonObject();
        shortData.addProperty("ShortURL", base + "/s/" + code);
        shortData.addProperty("AffiliateContractCd", contract);
        shortData.addProperty("IsAvailableCuratorRegister", data.member(p.authKey()) != null && contract.isEmpty());
        JsonObject answer = new JsonObject();
        answer.addProperty("Data", StubApiServer.GSON.toJson(shortData));
        return answer;
    }

    /**
     * Keeps scheme_info per login key (the last one wins); an empty one is refused.
     */
    private Object setSchemeInfo(Params p) {
        String info = p.str("scheme_info");
        if (info.isEmpty()) {
            return StubApiServer.error(-1, "scheme_info is empty");
        }
        schemeInfos.put(p.authKey(), info);
        return StubApiServer.error(0, "SUCCESS");
    }

    /**
     * A member with a seller shop gets its shop, seller-manager and store pages; anyone else gets
     * empty URLs.
     */
    private Object sellerSites(Params p, String base) {
        String shop = StubData.text(data.member(p.authKey()), "sellerShop");
        JsonObject answer = new JsonObject();
        answer.addProperty("ShopUrl", shop.isEmpty() ? "" : base + "/shop/" + shop);
        answer.addProperty("QsmUrl", shop.isEmpty() ? "" : base + "/qsm/" + shop);
        answer.addProperty("QstoreUrl", shop.isEmpty() ? "" : base + "/qstore/" + shop);
        return answer;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
