package net.sytador.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

/**
 * Stand-in API server (stubs/): the member's counts (from the member of stub-data.json whose
 * authKey the request sends; no login gives zeros), nation lists and push registration, which is
 * kept in memory while the server runs.
 */
final class MemberMethods {

    private final StubData data;
    private final Map<String, String> pushRegistrations = new ConcurrentHashMap<>();

    MemberMethods(StubData data) {
        this.data = data;
    }

    void register(Map<String, BiFunction<Params, String, Object>> methods) {
        methods.put("GetMyItemCount3", (p, base) -> myItemCount(p));
        methods.put("GetMyQCoinAmount", (p, base) -> qCoin(p));
        methods.put("GetSwitchNationList_460", (p, base) -> nationList(p));
        methods.put("GetCustomJoinedNationList", (p, base) -> joinedNations(p));
        methods.put("SetMobilePushInfo3", (p, base) -> setPushInfo(p));
    }

    /**
     * Counts as text, as the app reads them. MessageCount counts the messages after
     * last_read_date ("yyyy-MM-dd HH:mm:ss"; all when empty).
     */
    private Object myItemCount(Params p) {
        JsonObject member = data.member(p.authKey());
        String lastRead = p.str("last_read_date");
        int messages = 0;
        int waiting = 0;
        int onDelivery = 0;
        int delivered = 0;
        if (member != null) {
            for (JsonElement date : member.getAsJsonArray("messages")) {
                if (lastRead.isEmpty() || date.getAsString().compareTo(lastRead) > 0) {
                    messages++;
                }
            }
            for (JsonElement order : member.getAsJsonArray("orders")) {
                String status = StubData.text(order.getAsJsonObject(), "status");
                waiting += "WAITING".equals(status) ? 1 : 0;
                onDelivery += "ON_DELIVERY".equals(status) ? 1 : 0;
                delivered += "DELIVERED".equals(status) ? 1 : 0;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("MessageCount", String.valueOf(messages));
        answer.addProperty("ShoppingCount", String.valueOf(size(member, "orders")));
        answer.addProperty("WaitingForCount", String.valueOf(waiting));
        answer.addProperty("OnDeliveryCount", String.valueOf(onDelivery));
        answer.addProperty("DeliveredCount", String.valueOf(delivered));
        answer.addProperty("CartCount", String.valueOf(size(member, "cart")));
        answer.addProperty("WishListCount", String.valueOf(size(member, "wish")));
        answer.addProperty("CouponCount", member == null ? "0" : StubData.text(member, "coupons"));
        answer.addProperty("QPointCount", member == null ? "0" : StubData.text(member, "qpoint"));
        answer.addProperty("TodaysViewCount", "0");
        return answer;
    }

    private static int size(JsonObject member, String list) {
        return member == null || !member.has(list) ? 0 : member.getAsJsonArray(list).size();
    }

    /**
     * Q-coins: one coin for every ten Q-points of the member.
     */
    private Object qCoin(Params p) {
        JsonObject member = data.member(p.authKey());
        JsonObject answer = new JsonObject();
        answer.addProperty("CoinAmount", member == null ? "0" : String.valueOf(StubData.num(member, "qpoint") / 10));
        return answer;
    }

    /**
     * Every nation, and the requester's country: "country_cd" when sent, else the data's default.
     */
    private Object nationList(Params p) {
        String country = p.str("country_cd");
        JsonArray nations = new JsonArray();
        for (JsonObject nation : data.list("nations")) {
            JsonObject item = new JsonObject();
            item.addProperty("NATION_CD", StubData.text(nation, "code"));
            item.addProperty("NATION_NM", StubData.text(nation, "name"));
            item.addProperty("NATION_INVISIBLE", StubData.text(nation, "invisible"));
            nations.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("COUNTRY_CD", country.isEmpty() ? StubData.text(data.root, "defaultCountry") : country.toUpperCase());
        answer.add("NATION_LIST", nations);
        return answer;
    }

    private Object joinedNations(Params p) {
        JsonObject member = data.member(p.authKey());
        JsonArray list = new JsonArray();
        if (member != null) {
            for (JsonElement code : member.getAsJsonArray("joinedNations")) {
                JsonObject item = new JsonObject();
                item.addProperty("NationCode", code.getAsString());
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("NationList", list);
        return answer;
    }

    /**
     * Stores reg_id per push_type and login. An empty reg_id is refused; the message tells a new
     * registration, a replaced old_reg_id, or an id that was already known.
     */
    private Object setPushInfo(Params p) {
        String regId = p.str("reg_id");
        if (regId.isEmpty()) {
            return StubApiServer.error(-1, "reg_id is empty");
        }
        String key = p.str("push_type") + "|" + p.authKey();
        String previous = pushRegistrations.put(key, regId);
        String message;
        if (regId.equals(previous)) {
            message = "ALREADY_REGISTERED";
        } else if (previous != null && previous.equals(p.str("old_reg_id"))) {
            message = "UPDATED";
        } else {
            message = "REGISTERED";
        }
        return StubApiServer.error(0, message);
    }
}
