package net.sytador.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

/**
 * Stand-in API server (stubs/): the member's counts, cash back events and e-tickets (from the member of
 * stub-data.json whose authKey the request sends; no login gives zeros), nation lists, push
 * registration, which is kept in memory while the server runs, and the page view log.
 */
final class MemberMethods {

    private final StubData data;
    private final Map<String, String> pushRegistrations = new ConcurrentHashMap<>();
    private final Map<String, String[]> pushFlags = new ConcurrentHashMap<>();

    MemberMethods(StubData data) {
        this.data = data;
    }

    void register(Map<String, BiFunction<Params, String, Object>> methods) {
        methods.put("GetMyItemCount3", (p, base) -> myItemCount(p));
        methods.put("GetMyQCoinAmount", (p, base) -> qCoin(p));
        methods.put("GetSwitchNationList_460", (p, base) -> nationList(p));
        methods.put("GetCustomJoinedNationList", (p, base) -> joinedNations(p));
        methods.put("SetMobilePushInfo3", (p, base) -> setPushInfo(p));
        methods.put("GetETicketInfo", this::eTicketInfo);
        methods.put("GetPushRecvFlagJSON", (p, base) -> pushFlags(p));
        methods.put("SetPushRecvFlag", (p, base) -> setPushFlags(p));
        methods.put("GetCashbackEventCount", (p, base) -> cashbackEventCount(p));
        methods.put("WriteAccessLog4", (p, base) -> accessLog(p));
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
        answer.addProperty("TodaysViewCount", String.valueOf(size(member, "viewedToday")));
        return answer;
    }

    /** The member's cash back events open today. */
    private Object cashbackEventCount(Params p) {
        JsonObject member = data.member(p.authKey());
        int count = 0;
        if (member != null && member.has("cashbackEvents")) {
            for (JsonElement event : member.getAsJsonArray("cashbackEvents")) {
                count += StubData.activeToday(event.getAsJsonObject(), "from", "to") ? 1 : 0;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("CashbackEventCount", count);
        return answer;
    }

    /** A page view (page_no, page_value, ...) is taken; one without page_no is refused (ResultCode -1). */
    private Object accessLog(Params p) {
        return p.str("page_no").isEmpty() ? StubApiServer.error(-1, "page_no is empty") : StubApiServer.error(0, "SUCCESS");
    }

    /**
     * The member's e-ticket order contr_no with its goods, shop and one voucher per quantity: used
     * ("USE_STAT" Y) for the first "used" vouchers, else usable ("USABLE_YN" Y) until validTo.
     * ETicketDetailData is null for no login or an order the member doesn't have.
     */
    private Object eTicketInfo(Params p, String base) {
        JsonObject member = data.member(p.authKey());
        JsonObject ticket = null;
        if (member != null && member.has("etickets")) {
            for (JsonElement e : member.getAsJsonArray("etickets")) {
                if (p.str("contr_no").equals(StubData.text(e.getAsJsonObject(), "contrNo"))) {
                    ticket = e.getAsJsonObject();
                }
            }
        }
        JsonObject answer = new JsonObject();
        if (ticket == null) {
            answer.add("ETicketDetailData", null);
            return answer;
        }
        JsonObject goods = data.find("goods", "no", StubData.text(ticket, "gdNo"));
        JsonObject shop = data.find("shops", "custNo", StubData.text(goods, "shop"));
        int qty = (int) StubData.num(ticket, "qty");
        boolean valid = !StubData.now().toLocalDate().isAfter(java.time.LocalDate.parse(StubData.text(ticket, "validTo")));
        JsonObject detail = new JsonObject();
        detail.addProperty("CONTR_NO", StubData.text(ticket, "contrNo"));
        detail.addProperty("GD_NO", StubData.text(goods, "no"));
        detail.addProperty("GD_NM", StubData.text(goods, "name"));
        detail.addProperty("GD_IMAGE_URL", StubData.imageUrl(base, "goods" + StubData.text(goods, "no")));
        detail.addProperty("MINISHOP_NM", StubData.text(shop, "title"));
        detail.addProperty("BUYER_NM", StubData.text(ticket, "buyer"));
        detail.addProperty("CONTR_DT", StubData.text(ticket, "date"));
        detail.addProperty("PRICE", String.valueOf(StubData.num(goods, "price") * qty));
        detail.addProperty("QTY", String.valueOf(qty));
        detail.addProperty("EXPIRE_START_DATE", StubData.text(ticket, "validFrom") + " 00:00:00");
        detail.addProperty("EXPIRE_END_DATE", StubData.text(ticket, "validTo") + " 23:59:59");
        detail.addProperty("REQUEST_MSG", StubData.text(ticket, "message"));
        detail.addProperty("LOCATION_URL", base + "/shop/" + StubData.text(shop, "nickname"));
        JsonArray vouchers = new JsonArray();
        for (int i = 1; i <= qty; i++) {
            JsonObject voucher = new JsonObject();
            String couponNo = StubData.text(ticket, "contrNo") + "-" + i;
            boolean used = i <= StubData.num(ticket, "used");
            voucher.addProperty("COUPON_NO", couponNo);
            voucher.addProperty("BARCODE_URL", StubData.imageUrl(base, "barcode" + couponNo));
            voucher.addProperty("VOUCHER_URL", base + "/gmkt.inc/Mobile/ETicket/Voucher.aspx?coupon_no=" + couponNo);
            voucher.addProperty("USE_STAT", used ? "Y" : "N");
            voucher.addProperty("USABLE_YN", !used && valid ? "Y" : "N");
            vouchers.add(voucher);
        }
        detail.add("DETAIL_INFO", vouchers);
        answer.add("ETicketDetailData", detail);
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

    /**
     * The promotion push flags kept per login: main "YY" (opted in) or "NY", seller "Y" or "N";
     * "YY" and "N" until set.
     */
    private Object pushFlags(Params p) {
        String[] flags = pushFlags.getOrDefault(p.authKey(), new String[]{"YY", "N"});
        JsonObject result = new JsonObject();
        result.addProperty("recv_flag", flags[0]);
        result.addProperty("recv_flag_seller", flags[1]);
        JsonObject answer = new JsonObject();
        answer.add("GetPushResult", result);
        return answer;
    }

    /** Stores both flags; a main flag that is not two letters of Y/N is refused (ResultCode -1). */
    private Object setPushFlags(Params p) {
        String flag = p.str("recv_flag");
        String seller = p.str("recv_flag_seller");
        boolean valid = flag.matches("[YN]{2}") && seller.matches("[YN]?");
        if (valid) {
            pushFlags.put(p.authKey(), new String[]{flag, seller.isEmpty() ? "N" : seller});
        }
        JsonObject answer = new JsonObject();
        answer.add("SetPushResult", StubApiServer.error(valid ? 0 : -1, valid ? "SUCCESS" : "bad recv_flag"));
        return answer;
    }
}
