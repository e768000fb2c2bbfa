package net.sytador.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * Stand-in API server (stubs/): what the app start and the home screen ask for. Sections depend
 * on the clock (time sale hours, live casts on air, event and banner dates) and on the request
 * (interest category group, contents version, country).
 */
final class HomeMethods {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StubData data;

    HomeMethods(StubData data) {
        this.data = data;
    }

    void register(Map<String, BiFunction<Params, String, Object>> methods) {
        methods.put("GetContentsVersion2", this::contentsVersion);
        methods.put("GetShoppingAppMainTopSection_610", this::mainTop);
        methods.put("GetShoppingAppMainBottomSection_610", this::mainBottom);
        methods.put("GetShoppingAppShoppingNewsAPI_610", this::shoppingNews);
        methods.put("GetShoppingAppMainKeyCornersAPI_550", this::keyCorners);
        methods.put("GetShoppingAppMamegoEventKeywordList_590", (p, base) -> eventKeywords());
        methods.put("GetShoppingAppLiveCastOnAirResult_600", (p, base) -> liveCasts(base));
        methods.put("GetShoppingAppInformation", (p, base) -> appInformation());
    }

    /**
     * The server's version of the named contents; a client that is at or past it gets its own
     * version back and no archive url, an older one the url of the newer archive (ContentsArchives)
     * where this server builds it.
     */
    private Object contentsVersion(Params p, String base) {
        String name = p.str("contents_name");
        String local = p.str("contents_version");
        JsonObject known = data.root.getAsJsonObject("contents");
        String server = known != null && known.has(name) ? known.get(name).getAsString() : "";
        JsonObject result = new JsonObject();
        result.addProperty("contents_name", name);
        boolean newer = compareVersion(server, local) > 0;
        result.addProperty("contents_version", newer ? server : local);
        result.addProperty("contents_url", newer ? ContentsArchives.url(base, name) : "");
        JsonObject answer = new JsonObject();
        answer.add("ResultObject", result);
        return answer;
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Time sale (goods whose sale hours include now, with their end time), daily deals, the
     * best sellers of the interest category group ("interest_cd"; all groups when empty or "0") and the
     * group buys with their quantities (the premier ones, point 4.7 and up, as the plus list), and
     * the roulette chance.
     */
    private Object mainTop(Params p, String base) {
        String group = p.str("interest_cd");
        JsonObject answer = new JsonObject();
        answer.add("PMNoticeInfo", null);
        JsonArray timeSale = new JsonArray();
        for (JsonObject goods : data.list("goods")) {
            JsonArray hours = goods.getAsJsonArray("timeSaleHours");
            if (StubData.withinHours(hours)) {
                JsonObject json = data.goodsJson(goods, base);
                String end = StubData.now().toLocalDate().atStartOfDay().plusHours(hours.get(1).getAsInt()).format(DATE_TIME);
                json.addProperty("TIME_SALE_END_DT", end);
                json.addProperty("TIME_SALE_END_DATE", end);
                json.addProperty("TIME_SALE_START_DT", StubData.now().toLocalDate().atStartOfDay().plusHours(hours.get(0).getAsInt()).format(DATE_TIME));
                json.addProperty("TIME_SALE_ZONE", String.valueOf(java.util.TimeZone.getDefault().getRawOffset() / 3600000));
                timeSale.add(json);
            }
        }
        answer.add("TimeSale", timeSale);
        JsonArray dailyDeal = new JsonArray();
        String dealEnd = StubData.now().toLocalDate().plusDays(1).atStartOfDay().format(DATE_TIME);
        for (JsonObject goods : data.list("goods")) {
            if (goods.has("dailyDeal")) {
                JsonObject json = data.goodsJson(goods, base);
                json.addProperty("DAILY_DEAL_END_DATE", dealEnd);
                dailyDeal.add(json);
            }
        }
        answer.add("DailyDeal", dailyDeal);
        answer.add("BestSeller", goodsArray(bestSellers(group, 10), base));
        JsonArray plus = new JsonArray();
        JsonArray groupBuy = new JsonArray();
        for (JsonObject goods : data.list("goods")) {
            JsonObject range = goods.getAsJsonObject("groupBuy");
            if (range != null) {
                JsonObject json = data.goodsJson(goods, base);
                long min = range.get("min").getAsLong();
                json.addProperty("GROUP_PRICE_MIN_QTY", String.valueOf(min));
                json.addProperty("GROUP_PRICE_MAX_QTY", range.get("max").getAsString());
                json.addProperty("GROUP_PRICE_NOW_QTY", String.valueOf(Math.min(range.get("max").getAsLong(), (long) StubData.num(goods, "sold") % (min * 3))));
                (StubData.num(goods, "point") >= 4.7 ? plus : groupBuy).add(json);
            }
        }
        JsonObject groupBuys = new JsonObject();
        groupBuys.add("PlusItemList", plus);
        groupBuys.add("MainGroupBuyBottomList", groupBuy);
        answer.add("GroupBuy", groupBuys);
        answer.add("RouletteChance", goodsArray(rouletteChance(), base));
        return answer;
    }

    /**
     * Special shops (one per seller shop, its goods by sales), one goods list per category group
     * and the shop blocks (addBottomSections).
     */
    private Object mainBottom(Params p, String base) {
        JsonObject answer = new JsonObject();
        answer.add("PMNoticeInfo", null);
        JsonArray specialShops = new JsonArray();
        for (JsonObject shop : data.list("shops")) {
            JsonObject special = new JsonObject();
            special.addProperty("SPECIAL_SHOP_NO", StubData.text(shop, "custNo"));
            special.addProperty("SPECIAL_SHOP_TITLE", StubData.text(shop, "title"));
            special.addProperty("SPECIAL_SHOP_URL", base + "/shop/" + StubData.text(shop, "nickname"));
            special.add("item_list", goodsArray(data.list("goods").stream()
                    .filter(g -> StubData.text(g, "shop").equals(StubData.text(shop, "custNo")))
                    .sorted(bySales())
                    .collect(Collectors.toList()), base));
            specialShops.add(special);
        }
        answer.add("SpecialShop", specialShops);
        JsonArray groups = new JsonArray();
        for (JsonObject category : data.list("categories")) {
            JsonObject group = new JsonObject();
            group.addProperty("GROUP_NO", StubData.text(category, "group"));
            group.addProperty("GROUP_TITLE", StubData.text(category, "name"));
            group.addProperty("GROUP_URL", base + "/category/" + StubData.text(category, "code"));
            group.add("item_list", goodsArray(data.list("goods").stream()
                    .filter(g -> StubData.text(g, "gdlc").equals(StubData.text(category, "code")))
                    .collect(Collectors.toList()), base));
            groups.add(group);
        }
        answer.add("CategoryGroupItems", groups);
        addBottomSections(answer, p, base);
        return answer;
    }

    /**
     * The newest goods of each seller shop as news, newest first; page_no/page_size page it. The
     * shops' tweets come with it.
     */
    private Object shoppingNews(Params p, String base) {
        int pageSize = p.integer("page_size", 10);
        int pageNo = Math.max(1, p.integer("page_no", 1));
        List<JsonObject> newest = data.list("goods").stream()
                .sorted(Comparator.comparing((JsonObject g) -> StubData.text(g, "registered")).reversed())
                .collect(Collectors.toList());
        JsonArray news = new JsonArray();
        for (JsonObject goods : page(newest, pageNo, pageSize)) {
            JsonObject shop = data.find("shops", "custNo", StubData.text(goods, "shop"));
            JsonObject item = new JsonObject();
            item.addProperty("shop_title", StubData.text(shop, "title"));
            item.addProperty("shop_image", StubData.imageUrl(base, "shop" + StubData.text(shop, "custNo")));
            item.addProperty("title", "New: " + StubData.text(goods, "name"));
            item.addProperty("url", base + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + StubData.text(goods, "no"));
            item.addProperty("image_url", StubData.imageUrl(base, "goods" + StubData.text(goods, "no")));
            item.addProperty("send_dt", StubData.text(goods, "registered") + " 09:00:00");
            item.addProperty("type", "GOODS");
            item.addProperty("tweet_type", "N");
            item.addProperty("comment", String.join(", ", keywords(goods)));
            item.addProperty("goods_final_price", StubData.num(goods, "price"));
            item.addProperty("discount_price", StubData.num(goods, "retail") - StubData.num(goods, "price"));
            news.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("PMNoticeInfo", null);
        answer.add("ShoppingNews", news);
        answer.add("Tweets", tweets(base));
        answer.addProperty("IsMoreData", pageNo * pageSize < newest.size());
        return answer;
    }

    /** The roulette chance: the goods with the deepest discount. */
    private List<JsonObject> rouletteChance() {
        return data.list("goods").stream()
                .sorted(Comparator.comparingDouble((JsonObject g) -> StubData.num(g, "price") / StubData.num(g, "retail")))
                .limit(1)
                .collect(Collectors.toList());
    }

    /**
     * The bottom section's shop blocks: style today (the fashion goods, newest first), express
     * mall (goods shipped from Singapore, by sales), omni shopping (each shop's best seller),
     * gift shop (goods rated 4.7 and up), brand avenue (one brand a shop, its goods by sales) with
     * a banner for each brand with an affiliate rate, Qoobo's three best sellers (and, for a
     * member, the goods on the wish list) and box sale (the food goods, sold by the box).
     */
    private void addBottomSections(JsonObject answer, Params p, String base) {
        List<JsonObject> goods = data.list("goods");
        answer.add("StyleToday", goodsArray(goods.stream()
                .filter(g -> data.find("categories", "code", StubData.text(g, "gdlc")).has("gender"))
                .sorted(Comparator.comparing((JsonObject g) -> StubData.text(g, "registered")).reversed())
                .collect(Collectors.toList()), base));
        answer.add("ExpressMall", goodsArray(goods.stream().filter(g -> "SG".equals(data.shipFrom(g)))
                .sorted(bySales()).limit(4).collect(Collectors.toList()), base));
        answer.add("OmniShopping", goodsArray(data.list("shops").stream()
                .map(shop -> shopGoods(shop).get(0)).sorted(bySales()).limit(4).collect(Collectors.toList()), base));
        answer.add("GiftShop", goodsArray(goods.stream().filter(g -> StubData.num(g, "point") >= 4.7)
                .sorted(Comparator.comparingDouble((JsonObject g) -> StubData.num(g, "point")).reversed())
                .limit(4).collect(Collectors.toList()), base));
        JsonArray brands = new JsonArray();
        JsonArray brandBanners = new JsonArray();
        for (JsonObject shop : data.list("shops")) {
            List<JsonObject> shopGoods = shopGoods(shop);
            String nickname = StubData.text(shop, "nickname");
            JsonObject brand = new JsonObject();
            brand.addProperty("BRAND_NO", StubData.text(shop, "custNo"));
            brand.addProperty("BRAND_NM", StubData.text(shop, "title"));
            brand.addProperty("BRAND_URL", base + "/brand/" + nickname);
            brand.addProperty("BRAND_LINK_URL", base + "/shop/" + nickname);
            brand.addProperty("BRAND_LOGO_IMG", StubData.imageUrl(base, "brand-" + nickname));
            brand.addProperty("BRAND_ITEM_COUNT", shopGoods.size());
            brand.addProperty("OFFICIAL_BRAND_YN", shop.has("affiliateRate") ? "Y" : "N");
            brand.addProperty("COUPON_YN", "N");
            brand.addProperty("MAMEGO_YN", "N");
            brand.add("ITEM_LIST", data.goodsJson(shopGoods.get(0), base));
            brand.add("GOODS_LIST", goodsArray(shopGoods, base));
            brands.add(brand);
            if (shop.has("affiliateRate")) {
                JsonObject banner = new JsonObject();
                banner.addProperty("TITLE", StubData.text(shop, "title"));
                banner.addProperty("BANNER_IMAGE", StubData.imageUrl(base, "brand-banner-" + nickname));
                banner.addProperty("CONNECT_URL", base + "/brand/" + nickname);
                banner.addProperty("TOTAL_PAGE_VIEW", (long) shopGoods.stream().mapToDouble(g -> StubData.num(g, "sold")).sum());
                banner.addProperty("SHOP_TITLE", StubData.text(shop, "title"));
                banner.addProperty("SHOP_IMAGE", StubData.imageUrl(base, "shop" + StubData.text(shop, "custNo")));
                brandBanners.add(banner);
            }
        }
        answer.add("BrandAvenue", brands);
        answer.add("BrandAvenueBanner", brandBanners);
        JsonObject qoobo = new JsonObject();
        qoobo.add("BestList", goodsArray(bestSellers("", 3), base));
        JsonObject member = data.member(p.authKey());
        JsonArray personal = new JsonArray();
        if (member != null) {
            member.getAsJsonArray("wish").forEach(no -> personal.add(data.goodsJson(data.find("goods", "no", no.getAsString()), base)));
        }
        qoobo.add("PersonalRecommend", personal);
        answer.add("QooboRecommend", qoobo);
        JsonArray boxSale = new JsonArray();
        for (JsonObject g : goods) {
            JsonObject category = data.find("categories", "code", StubData.text(g, "gdlc"));
            if ("Food".equals(StubData.text(category, "name"))) {
                JsonObject json = data.goodsJson(g, base);
                json.addProperty("IMAGE_BANNER1", "");
                json.addProperty("SOURCE_CURRENCY_CD", ""); // priced in the site's currency, as every goods here
                json.addProperty("UNIT_SYMBOL", "");
                json.addProperty("BOX_SALE_TYPE_TO_YN", "N");
                boxSale.add(json);
            }
        }
        answer.add("BoxSale", boxSale);
    }

    /** The shop's goods, best sellers first. */
    private List<JsonObject> shopGoods(JsonObject shop) {
        return data.list("goods").stream()
                .filter(g -> StubData.text(g, "shop").equals(StubData.text(shop, "custNo")))
                .sorted(bySales())
                .collect(Collectors.toList());
    }

    static Comparator<JsonObject> bySales() {
        return Comparator.comparingDouble((JsonObject g) -> StubData.num(g, "sold")).reversed();
    }

    /**
     * The shops' tweets: each goods as its shop's post, newest first (the app shows them five at
     * a time).
     */
    private JsonArray tweets(String base) {
        JsonArray tweets = new JsonArray();
        data.list("goods").stream()
                .sorted(Comparator.comparing((JsonObject g) -> StubData.text(g, "registered")).reversed())
                .forEach(goods -> {
                    JsonObject shop = data.find("shops", "custNo", StubData.text(goods, "shop"));
                    JsonObject tweet = new JsonObject();
                    tweet.addProperty("tweet_no", StubData.text(goods, "no"));
                    tweet.addProperty("type", "GOODS");
                    tweet.addProperty("tweet_type", "N");
                    tweet.addProperty("title", StubData.text(goods, "name"));
                    tweet.addProperty("comment", "#" + String.join(" #", keywords(goods)));
                    tweet.addProperty("url", base + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + StubData.text(goods, "no"));
                    tweet.addProperty("image_url", StubData.imageUrl(base, "goods" + StubData.text(goods, "no")));
                    tweet.addProperty("shop_title", StubData.text(shop, "title"));
                    tweet.addProperty("shop_image", StubData.imageUrl(base, "shop" + StubData.text(shop, "custNo")));
                    tweet.addProperty("shop_url", base + "/shop/" + StubData.text(shop, "nickname"));
                    tweet.addProperty("send_dt", StubData.text(goods, "registered") + " 12:00:00");
                    tweet.addProperty("goods_final_price", StubData.num(goods, "retail"));
                    tweet.addProperty("discount_price", StubData.num(goods, "retail") - StubData.num(goods, "price"));
                    tweets.add(tweet);
                });
        return tweets;
    }

    /**
     * The top menu for the requested country ("country"; every entry when empty), by priority;
     * an entry shows its "new" badge between its dates, and its Action is the app-scheme page link
     * (scheme://action) that opens its screen; the Live entry ("livecast") links the web page of the
     * cast on air, else of the next one to come.
     */
    private Object keyCorners(Params p, String base) {
        String country = p.str("country");
        int hour = StubData.now().getHour();
        List<JsonObject> casts = data.list("liveCasts");
        JsonObject cast = casts.stream().filter(c -> hour < StubData.num(c, "toHour")).findFirst().orElse(casts.get(0));
        JsonArray answer = new JsonArray();
        data.list("keyCorners").stream()
                .filter(k -> country.isEmpty() || "ALL".equals(StubData.text(k, "country")) || country.equalsIgnoreCase(StubData.text(k, "country")))
                .sorted(Comparator.comparingDouble(k -> StubData.num(k, "priority")))
                .forEach(k -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("Priority", StubData.text(k, "priority"));
                    item.addProperty("Country", StubData.text(k, "country"));
                    item.addProperty("Display_YN", "Y");
                    item.addProperty("Title", StubData.text(k, "title"));
                    item.addProperty("Action", !"livecast".equals(StubData.text(k, "action")) ? "qoo10://" + StubData.text(k, "action")
                            : castUrl(base, cast));
                    item.addProperty("IconImage", StubData.imageUrl(base, "corner-" + StubData.text(k, "action")));
                    item.addProperty("StartDtNewBadge", StubData.text(k, "newFrom").replace("-", ""));
                    item.addProperty("EndDtNewBadge", StubData.text(k, "newTo").replace("-", ""));
                    answer.add(item);
                });
        return answer;
    }

    /**
     * The app information asked for at start and on return from the background: the latest app
     * version of the data file; no maintenance notice (PMNoticeInfo) is running.
     */
    private Object appInformation() {
        JsonObject answer = new JsonObject();
        answer.addProperty("AppVersion", StubData.text(data.root, "latestAppVersion"));
        return answer;
    }

    /**
     * The event keywords whose event runs today.
     */
    private Object eventKeywords() {
        JsonArray answer = new JsonArray();
        for (JsonObject event : data.list("eventKeywords")) {
            if (StubData.activeToday(event, "from", "to")) {
                JsonObject item = new JsonObject();
                item.addProperty("KEYWORD", StubData.text(event, "keyword"));
                answer.add(item);
            }
        }
        return answer;
    }

    /**
     * The live casts on air at this hour.
     */
    private Object liveCasts(String base) {
        JsonArray answer = new JsonArray();
        int hour = StubData.now().getHour();
        for (JsonObject cast : data.list("liveCasts")) {
            if (hour >= StubData.num(cast, "fromHour") && hour < StubData.num(cast, "toHour")) {
                JsonObject item = new JsonObject();
                item.addProperty("SEQ_NO", StubData.text(cast, "no"));
                item.addProperty("TITLE", StubData.text(cast, "title"));
                item.addProperty("IMAGE_URL", StubData.imageUrl(base, "live" + StubData.text(cast, "no")));
                item.addProperty("CONNECT_URL", castUrl(base, cast));
                answer.add(item);
            }
        }
        return answer;
    }

    /** The web page of a live cast. */
    private static String castUrl(String base, JsonObject cast) {
        return base + "/live/" + StubData.text(cast, "no");
    }

    List<JsonObject> bestSellers(String group, int max) {
        return data.list("goods").stream()
                .filter(g -> group.isEmpty() || "0".equals(group) || group.equals(StubData.text(data.find("categories", "code", StubData.text(g, "gdlc")), "group")))
                .sorted(bySales())
                .limit(max)
                .collect(Collectors.toList());
    }

    JsonArray goodsArray(List<JsonObject> goods, String base) {
        JsonArray array = new JsonArray();
        for (JsonObject item : goods) {
            array.add(data.goodsJson(item, base));
        }
        return array;
    }

    static List<String> keywords(JsonObject goods) {
        List<String> result = new java.util.ArrayList<>();
        if (goods.has("keywords")) {
            goods.getAsJsonArray("keywords").forEach(k -> result.add(k.getAsString()));
        }
        return result;
    }

    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), (Math.max(1, pageNo) - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }
}
