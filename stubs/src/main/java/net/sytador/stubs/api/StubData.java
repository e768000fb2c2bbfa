/*
 * Reads the class-path resource stub-data.json into a JSON object and answers lookups on it: a
 * named array as a list of objects, the first object whose field text equals a value, and the
 * member for a login key. Missing or null fields read as empty text or zero. Date and hour windows
 * are checked against the local clock. goodsJson joins a goods record with its shop to build the
 * UPPER_SNAKE fields, with links and image URLs built on the given base URL.
 */
package net.sytador.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in API server (stubs/): the data file stub-data.json, and the goods in the JSON form the
 * app's entities read (UPPER_SNAKE keys of SytadorSearchAPIResult and MobileAppDealItem).
 */
final class StubData {

    final JsonObject root;

    private StubData(JsonObject root) {
        this.root = root;
    }

    static StubData load() throws IOException {
        try (InputStream in = StubData.class.getResourceAsStream("/stub-data.json")) {
            if (in == null) {
                throw new IOException("stub-data.json is not on the class path");
            }
            return new StubData(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    List<JsonObject> list(String name) {
        List<JsonObject> result = new ArrayList<>();
        JsonArray array = root.getAsJsonArray(name);
        if (array != null) {
            for (JsonElement element : array) {
                result.add(element.getAsJsonObject());
            }
        }
        return result;
    }

    JsonObject find(String listName, String key, String value) {
        for (JsonObject item : list(listName)) {
            if (value.equals(text(item, key))) {
                return item;
            }
        }
        return null;
    }

    JsonObject member(String authKey) {
        return authKey == null || authKey.isEmpty() ? null : find("members", "authKey", authKey);
    }

    static String text(JsonObject item, String key) {
        JsonElement value = item == null ? null : item.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static double num(JsonObject item, String key) {
        JsonElement value = item.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    static LocalDateTime now() {
        return LocalDateTime.now();
    }

    /**
     * True when today lies within the item's from..to dates (either may be missing).
     */
    static boolean activeToday(JsonObject item, String fromKey, String toKey) {
        LocalDate today = now().toLocalDate();
        String from = text(item, fromKey);
        String to = text(item, toKey);
        return (from.isEmpty() || !today.isBefore(LocalDate.parse(from)))
                && (to.isEmpty() || !today.isAfter(LocalDate.parse(to)));
    }

    /**
     * True when the current hour lies within [hours[0], hours[1]).
     */
    static boolean withinHours(JsonArray hours) {
        int hour = now().getHour();
        return hours != null && hour >= hours.get(0).getAsInt() && hour < hours.get(1).getAsInt();
    }

    String shipFrom(JsonObject goods) {
        return text(find("shops", "custNo", text(goods, "shop")), "nation");
    }

    static String imageUrl(String base, String name) {
        return base + "/image/" + name + ".png";
    }

    /**
     * One goods in the app's JSON form; links and images point back at this server.
     */
    JsonObject goodsJson(JsonObject goods, String base) {
        JsonObject shop = find("shops", "custNo", text(goods, "shop"));
        String no = text(goods, "no");
        JsonObject json = new JsonObject();
        json.addProperty("GD_NO", no);
        json.addProperty("GD_NM", text(goods, "name"));
        json.addProperty("NAME", text(goods, "name"));
        json.addProperty("GD_TYPE", "N");
        json.addProperty("AUCTION_KIND", ""); // a fixed-price goods: no auction flag, no deal basis
        json.addProperty("BASIS_TYPE", "");
        json.addProperty("LINK_URL", base + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + no);
        json.addProperty("REDIRECT_URL", "");
        json.addProperty("S_IMAGE_URL", imageUrl(base, "goods" + no));
        json.addProperty("M4_S_IMAGE_URL", imageUrl(base, "goods" + no));
        json.addProperty("M4_IMAGE_URL", imageUrl(base, "goods" + no));
        json.addProperty("CAL_SELL_PRICE", String.format(Locale.US, "%.2f", num(goods, "price")));
        json.addProperty("SELL_PRICE", String.format(Locale.US, "%.2f", num(goods, "price")));
        json.addProperty("RETAIL_PRICE", String.format(Locale.US, "%.2f", num(goods, "retail")));
        json.addProperty("SOLD_CNT", String.valueOf((long) num(goods, "sold")));
        json.addProperty("REVIEW_CNT", String.valueOf((long) num(goods, "reviews")));
        // the app reads the rating out of 100 as an int
        json.addProperty("GOODS_AVG_POINT", Math.round(num(goods, "point") * 20));
        json.addProperty("RECOMMEND_CNT", String.valueOf((long) num(goods, "reviews") / 3));
        json.addProperty("NICKNAME", text(shop, "nickname"));
        json.addProperty("SELLERSHOP_NICKNAME", text(shop, "title"));
        json.addProperty("SELLER_CUST_NO", text(shop, "custNo"));
        json.addProperty("SELLERSHOP_URL", base + "/shop/" + text(shop, "nickname"));
        json.addProperty("MINISHOP_URL", base + "/shop/" + text(shop, "nickname"));
        json.addProperty("SIMPLE_ADDR", text(shop, "addr"));
        json.addProperty("SHIP_FROM_NATION_CD", text(shop, "nation"));
        json.addProperty("FILTER_SHIP_TO", "ALL");
        json.addProperty("DELIVERY_FLAG", "N");
        json.addProperty("ADULT_GOODS_YN", text(goods, "adult"));
        json.addProperty("SOLD_OUT_YN", "N");
        json.addProperty("PREMIER_YN", num(goods, "point") >= 4.7 ? "Y" : "N");
        json.addProperty("PRIME_TODAY_YN", "N");
        json.addProperty("QUICK_DELIVERY_YN", "SG".equals(text(shop, "nation")) ? "Y" : "N");
        json.addProperty("GLOBAL_YN", "SG".equals(text(shop, "nation")) ? "N" : "Y");
        return json;
    }
}
