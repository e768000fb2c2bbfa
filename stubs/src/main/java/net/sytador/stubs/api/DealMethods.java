package net.sytador.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in API server (stubs/): the deal pages. Time sales are the goods whose sale hours include
 * the current hour (later rounds are "upcoming"), daily deals the goods marked dailyDeal, group
 * buys those with a groupBuy quantity range. Each page is filtered by category ("ctg": a large or
 * medium category code or a category group; "0" or empty for all; "11" the group buys of the
 * shops in the share-plus corner), by gender ("M"/"W" drop the
 * other gender's fashion category) and by ship-to ("ship_to": goods shipped from that nation; when
 * none is left the page falls back to all nations and says so with ResearchedAllYn). Deals are
 * ranked by sales; PRIORITY is the rank. A page is page_no of page_size deals (0: the default
 * size), or, for "more", the deals ranked after last_priority.
 */
final class DealMethods {

    static final int DEAL_PAGE_SIZE = 4;
    static final int BULK_PAGE_SIZE = 50;
    /** The most share-plus goods the group-buy page carries. */
    static final int SHARE_PLUS_SIZE = 10;
    /** The group-buy page's share-plus category. */
    static final String SHARE_PLUS_CTG = "11";
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StubData data;
    private final HomeMethods home;

    DealMethods(StubData data) {
        this.data = data;
        this.home = new HomeMethods(data);
    }

    void register(Map<String, BiFunction<Params, String, Object>> methods) {
        methods.put("GetShoppingAppTimeSaleAPI", this::timeSale);
        methods.put("GetShoppingAppDailyDealAPI", this::dailyDeal);
        methods.put("GetShoppingAppGroupBuy", (p, base) -> groupBuy(p, base, true, true));
        methods.put("GetShoppingAppGroupBuyMore", (p, base) -> groupBuy(p, base, true, false));
        methods.put("GetShoppingAppGroupBuyPlusMore", (p, base) -> groupBuy(p, base, false, true));
        methods.put("GetShoppingAppTodaysSaleItemListAPI_600", this::todaysSale);
        methods.put("GetShoppingAppBulkDealAPI_600", this::bulkDeal);
        methods.put("GetQooboRecommendLayer_500", this::qooboLayer);
        methods.put("GetSectionSearchItems", this::sectionSearch);
    }

    // ---- time sale ----

    private Object timeSale(Params p, String base) {
        int hour = StubData.now().getHour();
        Selection ongoing = select(p, g -> hours(g) != null && hours(g)[0] <= hour && hour < hours(g)[1]);
        // The later rounds of today: the next two start hours after now.
        TreeSet<Integer> starts = new TreeSet<>();
        for (JsonObject g : data.list("goods")) {
            if (hours(g) != null && hours(g)[0] > hour) {
                starts.add(hours(g)[0]);
            }
        }
        Integer first = starts.isEmpty() ? null : starts.first();
        Integer second = first == null ? null : starts.higher(first);

        JsonObject answer = new JsonObject();
        answer.add("PMNoticeInfo", JsonNull.INSTANCE);
        int end = ongoing.all.stream().mapToInt(g -> hours(g)[1]).min().orElse(hour + 1);
        answer.addProperty("OnGoingTime", String.format(Locale.US, "%02d:00 ~ %02d:00", hour, end));
        answer.add("OnGoing", dealArray(page(p, ongoing.all), ongoing.all, base, "timesale"));
        answer.addProperty("UpComing1Time", first == null ? "" : String.format(Locale.US, "%02d:00", first));
        answer.add("UpComing1", first == null ? new JsonArray() : upcoming(p, first, base));
        answer.addProperty("UpComing2Time", second == null ? "" : String.format(Locale.US, "%02d:00", second));
        answer.add("UpComing2", second == null ? new JsonArray() : upcoming(p, second, base));
        answer.addProperty("GlobalTime", false);
        answer.addProperty("GlobalTimeSaleTime", "");
        answer.add("RecommendItems", recommend(p, ongoing.all, base));
        JsonObject top = firstBanner("main");
        answer.addProperty("BannerImage", top == null ? "" : StubData.imageUrl(base, "banner-" + StubData.text(top, "title").hashCode()));
        answer.addProperty("BannerImageLinkUrl", top == null ? "" : base + StubData.text(top, "action"));
        answer.add("BottomBannerList", banners("middle", base, "BannerImageLinkUrl", false));
        answer.addProperty("PageSize", pageSize(p));
        answer.addProperty("ResearchedAllYn", ongoing.researchedAll ? "Y" : "N");
        return answer;
    }

    private JsonArray upcoming(Params p, int start, String base) {
        Selection round = select(p, g -> hours(g) != null && hours(g)[0] == start);
        return dealArray(round.all, round.all, base, "timesale");
    }

    private static int[] hours(JsonObject goods) {
        JsonArray hours = goods.getAsJsonArray("timeSaleHours");
        return hours == null ? null : new int[]{hours.get(0).getAsInt(), hours.get(1).getAsInt()};
    }

    // ---- daily deal ----

    private Object dailyDeal(Params p, String base) {
        Selection deals = select(p, g -> g.has("dailyDeal"));
        JsonObject answer = new JsonObject();
        answer.add("PMNoticeInfo", JsonNull.INSTANCE);
        answer.add("DealItems", dealArray(page(p, deals.all), deals.all, base, "dailydeal"));
        answer.addProperty("PageSize", pageSize(p));
        answer.add("TopBannerList", banners("main", base, "BannerImageLinkUrl", false));
        answer.add("BottomBannerList", banners("middle", base, "BannerImageLinkUrl", false));
        answer.addProperty("ResearchedAllYn", deals.researchedAll ? "Y" : "N");
        return answer;
    }

    // ---- group buy ----

    /**
     * Group buys of the category and keyword; the premier ones (PREMIER_YN) are the "plus" list.
     * The first call answers both lists and the page's extras, "more" one page of one list.
     */
    private Object groupBuy(Params p, String base, boolean items, boolean plus) {
        String keyword = p.str("keyword").trim();
        Selection all = select(p, g -> g.has("groupBuy") && matches(g, keyword));
        List<JsonObject> premier = all.all.stream().filter(DealMethods::premier).collect(Collectors.toList());
        List<JsonObject> normal = all.all.stream().filter(g -> !premier(g)).collect(Collectors.toList());
        boolean first = items && plus;
        JsonObject answer = new JsonObject();
        answer.add("PMNoticeInfo", JsonNull.INSTANCE);
        if (items) {
            answer.add("ItemList", dealArray(page(p, normal), normal, base, "groupbuy"));
        }
        if (plus) {
            answer.add("PlusItemList", dealArray(page(p, premier), premier, base, "groupbuy"));
        }
        if (first) {
            // Share plus: the other best sellers of the shops that run a group buy here.
            Set<String> shops = all.all.stream().map(g -> StubData.text(g, "shop")).collect(Collectors.toSet());
            List<JsonObject> share = data.list("goods").stream()
                    .filter(g -> !g.has("groupBuy") && shops.contains(StubData.text(g, "shop")))
                    .sorted(bySales()).limit(SHARE_PLUS_SIZE).collect(Collectors.toList());
            answer.addProperty("SharePlusItemYN", share.isEmpty() ? "N" : "Y");
            answer.add("SharePlusItems", goodsArray(share, base));
            answer.add("RecommendItems", recommend(p, all.all, base));
            // The promoted keyword (the search box's hint): the one searched, else the top group buy's first.
            String promoted = !keyword.isEmpty() || all.all.isEmpty() ? keyword : HomeMethods.keywords(all.all.get(0)).stream().findFirst().orElse("");
            answer.addProperty("KeywordBanner", promoted);
            answer.addProperty("KeywordBannerUrl", promoted.isEmpty() ? "" : base + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + promoted);
            answer.add("TopBannerList", banners("main", base, "BannerImageUrl", true));
            answer.add("BottomBannerList", banners("middle", base, "BannerImageUrl", true));
        }
        return answer;
    }

    private static boolean premier(JsonObject goods) {
        return StubData.num(goods, "point") >= 4.7;
    }

    // ---- today's sale and bulk deals ----

    /**
     * Every deal running now, as goods: time sales, daily deals, group buys, premier deals, the
     * best-rated goods as roulette chances, the first bulk-deal page (goods sold by the
     * thousand), and the goods the fit_items list names.
     */
    private Object todaysSale(Params p, String base) {
        int hour = StubData.now().getHour();
        List<JsonObject> goods = data.list("goods");
        List<JsonObject> timeSale = goods.stream().filter(g -> hours(g) != null && hours(g)[0] <= hour && hour < hours(g)[1])
                .sorted(bySales()).collect(Collectors.toList());
        List<JsonObject> daily = goods.stream().filter(g -> g.has("dailyDeal")).sorted(bySales()).collect(Collectors.toList());
        List<JsonObject> group = goods.stream().filter(g -> g.has("groupBuy")).sorted(bySales()).collect(Collectors.toList());
        List<JsonObject> deals = new ArrayList<>(timeSale);
        deals.addAll(daily);
        deals.addAll(group);
        List<JsonObject> bulk = bulkDeals("ALL");
        Set<String> fit = new HashSet<>(Arrays.asList(p.str("fit_items").split(",")));

        JsonObject answer = new JsonObject();
        answer.add("PMNoticeInfo", JsonNull.INSTANCE);
        answer.add("TimeSale", dealArray(timeSale, timeSale, base, "timesale"));
        answer.add("DailyDeal", dealArray(daily, daily, base, "dailydeal"));
        answer.add("GroupBuy", dealArray(group, group, base, "groupbuy"));
        answer.add("DealPlus", goodsArray(deals.stream().filter(DealMethods::premier).distinct().collect(Collectors.toList()), base));
        answer.add("RouletteChance", goodsArray(goods.stream()
                .sorted(Comparator.comparingDouble((JsonObject g) -> -StubData.num(g, "point")).thenComparing(bySales()))
                .limit(3).collect(Collectors.toList()), base));
        answer.add("BulkDeal", goodsArray(bulk.subList(0, Math.min(bulk.size(), BULK_PAGE_SIZE)), base));
        answer.addProperty("BulkDealTotalPageCount", (bulk.size() + BULK_PAGE_SIZE - 1) / BULK_PAGE_SIZE);
        answer.addProperty("BulkDealPageSize", BULK_PAGE_SIZE);
        answer.addProperty("BulkDealShipTo", "ALL");
        JsonArray special = new JsonArray();
        for (JsonObject banner : data.list("banners")) {
            if (StubData.activeToday(banner, "from", "to")) {
                JsonObject item = new JsonObject();
                item.addProperty("TITLE", StubData.text(banner, "title"));
                item.addProperty("BANNER_IMAGE", StubData.imageUrl(base, "banner-" + StubData.text(banner, "title").hashCode()));
                item.addProperty("CONNECT_URL", base + StubData.text(banner, "action"));
                special.add(item);
            }
        }
        answer.add("QSpecialBanner", special);
        answer.add("FitItems", goodsArray(goods.stream().filter(g -> fit.contains(StubData.text(g, "no"))).collect(Collectors.toList()), base));
        return answer;
    }

    /**
     * Page page_no (from 1) of page_size bulk deals shipped from ship_to (ALL: any nation).
     */
    private Object bulkDeal(Params p, String base) {
        int size = Math.max(1, p.integer("page_size", BULK_PAGE_SIZE));
        return goodsArray(HomeMethods.page(bulkDeals(p.str("ship_to")), p.integer("page_no", 1), size), base);
    }

    private List<JsonObject> bulkDeals(String shipTo) {
        return data.list("goods").stream()
                .filter(g -> StubData.num(g, "sold") >= 2000)
                .filter(g -> shipTo.isEmpty() || "ALL".equalsIgnoreCase(shipTo) || shipTo.equalsIgnoreCase(data.shipFrom(g)))
                .sorted(bySales()).collect(Collectors.toList());
    }

    // ---- Qoobo layer and section search ----

    /**
     * For type BESTSELLERS: the ten best sellers shipped to ship_to, and as recommendations the
     * best-rated other goods. Other types recommend the goods sharing a keyword with gd_no or
     * keyword.
     */
    private Object qooboLayer(Params p, String base) {
        String shipTo = p.str("ship_to");
        List<JsonObject> pool = data.list("goods").stream()
                .filter(g -> shipTo.isEmpty() || "ALL".equalsIgnoreCase(shipTo) || shipTo.equalsIgnoreCase(data.shipFrom(g)))
                .collect(Collectors.toList());
        List<JsonObject> expand;
        if ("BESTSELLERS".equalsIgnoreCase(p.str("type"))) {
            expand = pool.stream().sorted(bySales()).limit(10).collect(Collectors.toList());
        } else {
            JsonObject target = data.find("goods", "no", p.str("gd_no"));
            Set<String> words = new HashSet<>(target == null ? new ArrayList<>() : HomeMethods.keywords(target));
            if (!p.str("keyword").isEmpty()) {
                words.add(p.str("keyword").toLowerCase(Locale.ROOT));
            }
            expand = pool.stream().filter(g -> g != target && HomeMethods.keywords(g).stream().anyMatch(words::contains))
                    .sorted(bySales()).collect(Collectors.toList());
        }
        List<JsonObject> recommend = pool.stream().filter(g -> !expand.contains(g))
                .sorted(Comparator.comparingDouble(g -> -StubData.num(g, "point"))).limit(10).collect(Collectors.toList());
        JsonObject answer = new JsonObject();
        answer.add("ExpandItemList", goodsArray(expand, base));
        answer.add("RecommendItemList", goodsArray(recommend, base));
        return answer;
    }

    /**
     * The deals of one page type (TimeSale or T, DailyDeal or D, GroupBuy or G) whose name or keywords hold every
     * word of the keyword, page page_no of page_size; adult goods only with adult_yn Y. With ten or
     * fewer deals found, the other matching goods come along as the total search result.
     */
    private Object sectionSearch(Params p, String base) {
        String keyword = p.str("keyword").trim();
        String type = p.str("page_type");
        boolean adult = "Y".equalsIgnoreCase(p.str("adult_yn"));
        int hour = StubData.now().getHour();
        // A deal page's header sends its code (T, D, G), a web deal page its name.
        Predicate<JsonObject> inSection = type.matches("(?i)T|TimeSale") ? g -> hours(g) != null && hours(g)[0] <= hour && hour < hours(g)[1]
                : type.matches("(?i)D|DailyDeal") ? g -> g.has("dailyDeal")
                : type.matches("(?i)G|GroupBuy") ? g -> g.has("groupBuy")
                : g -> false;
        List<JsonObject> found = data.list("goods").stream()
                .filter(g -> matches(g, keyword) && (adult || !"Y".equals(StubData.text(g, "adult"))))
                .sorted(bySales()).collect(Collectors.toList());
        List<JsonObject> section = found.stream().filter(inSection).collect(Collectors.toList());
        int size = Math.max(1, p.integer("page_size", 50));
        JsonObject answer = new JsonObject();
        answer.add("PMNoticeInfo", JsonNull.INSTANCE);
        answer.add("SectionSearchResult", goodsArray(HomeMethods.page(section, p.integer("page_no", 1), size), base));
        answer.add("TotalSearchResult", section.size() <= 10
                ? goodsArray(found.stream().filter(inSection.negate()).limit(10).collect(Collectors.toList()), base) : new JsonArray());
        answer.addProperty("SectionTotalSearchCount", section.size());
        return answer;
    }

    // ---- shared rules ----

    /** The deals of a page, ranked, and whether the ship-to fell back to all nations. */
    private static final class Selection {
        final List<JsonObject> all;
        final boolean researchedAll;

        Selection(List<JsonObject> all, boolean researchedAll) {
            this.all = all;
            this.researchedAll = researchedAll;
        }
    }

    private Selection select(Params p, Predicate<JsonObject> deal) {
        String ctg = p.str("ctg");
        String gender = p.str("gender").toUpperCase(Locale.ROOT);
        String shipTo = p.str("ship_to");
        List<JsonObject> found = data.list("goods").stream()
                .filter(deal)
                .filter(g -> inCategory(g, ctg) && forGender(g, gender))
                .sorted(bySales())
                .collect(Collectors.toList());
        if (shipTo.isEmpty() || "ALL".equalsIgnoreCase(shipTo)) {
            return new Selection(found, false);
        }
        List<JsonObject> local = found.stream().filter(g -> shipTo.equalsIgnoreCase(data.shipFrom(g))).collect(Collectors.toList());
        return local.isEmpty() && !found.isEmpty() ? new Selection(found, true) : new Selection(local, false);
    }

    private boolean inCategory(JsonObject goods, String ctg) {
        if (ctg.isEmpty() || "0".equals(ctg)) {
            return true;
        }
        if (SHARE_PLUS_CTG.equals(ctg)) {
            // The group buy's share-plus corner: goods of shops that also sell goods outside it.
            return data.list("goods").stream().anyMatch(g -> !g.has("groupBuy")
                    && StubData.text(g, "shop").equals(StubData.text(goods, "shop")));
        }
        String large = StubData.text(goods, "gdlc");
        return ctg.equals(large) || ctg.equals(StubData.text(goods, "gdmc"))
                || ctg.equals(StubData.text(data.find("categories", "code", large), "group"));
    }

    /** "M" leaves out the categories meant for women, "W" (or "F") those meant for men. */
    private boolean forGender(JsonObject goods, String gender) {
        String meantFor = StubData.text(data.find("categories", "code", StubData.text(goods, "gdlc")), "gender");
        if (meantFor.isEmpty() || gender.isEmpty()) {
            return true;
        }
        return "M".equals(gender) ? "M".equals(meantFor) : !"M".equals(meantFor);
    }

    private static boolean matches(JsonObject goods, String keyword) {
        if (keyword.isEmpty()) {
            return true;
        }
        String text = (StubData.text(goods, "name") + " " + String.join(" ", HomeMethods.keywords(goods))).toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static Comparator<JsonObject> bySales() {
        return Comparator.comparingDouble((JsonObject g) -> -StubData.num(g, "sold")).thenComparing(g -> StubData.text(g, "no"));
    }

    private static int pageSize(Params p) {
        int size = p.integer("page_size", 0);
        return size > 0 ? size : DEAL_PAGE_SIZE;
    }

    /**
     * The requested page of the ranked deals: those ranked after last_priority when it is given,
     * else page page_no.
     */
    private static List<JsonObject> page(Params p, List<JsonObject> ranked) {
        int size = pageSize(p);
        int lastPriority = p.integer("last_priority", -1);
        if (lastPriority > 0) {
            int from = Math.min(ranked.size(), lastPriority);
            return ranked.subList(from, Math.min(ranked.size(), from + size));
        }
        return HomeMethods.page(ranked, p.integer("page_no", 1), size);
    }

    /**
     * Deals in the app's form (MobileAppDealItem keys): PRIORITY is the rank in the whole list,
     * the deal price is the goods price off its retail price, and each kind carries its end time
     * or group quantities.
     */
    private JsonArray dealArray(List<JsonObject> goods, List<JsonObject> ranked, String base, String kind) {
        JsonArray array = new JsonArray();
        LocalDateTime today = StubData.now().toLocalDate().atStartOfDay();
        for (JsonObject g : goods) {
            JsonObject json = dealJson(g, base);
            json.addProperty("PRIORITY", ranked.indexOf(g) + 1);
            if ("timesale".equals(kind)) {
                json.addProperty("TIME_SALE_END_DATE", today.plusHours(hours(g)[1]).format(DATE_TIME));
                json.addProperty("TIME_SALE_END_DT", today.plusHours(hours(g)[1]).format(DATE_TIME));
                json.addProperty("TIME_SALE_LIMIT_REMAIN_CNT", 100 - (int) StubData.num(g, "sold") % 100);
            } else if ("dailydeal".equals(kind)) {
                json.addProperty("DAILY_DEAL_END_DATE", today.plusDays(1).format(DATE_TIME));
            } else {
                JsonObject range = g.getAsJsonObject("groupBuy");
                long min = range.get("min").getAsLong();
                long max = range.get("max").getAsLong();
                json.addProperty("GROUP_PRICE_MIN_QTY", min);
                json.addProperty("GROUP_PRICE_MAX_QTY", max);
                json.addProperty("GROUP_PRICE_NOW_QTY", Math.min(max, (long) StubData.num(g, "sold") % (min * 3)));
            }
            array.add(json);
        }
        return array;
    }

    private JsonObject dealJson(JsonObject goods, String base) {
        JsonObject json = data.goodsJson(goods, base);
        double retail = StubData.num(goods, "retail");
        double off = retail - StubData.num(goods, "price");
        json.addProperty("MS_IMAGE_URL", StubData.imageUrl(base, "goods" + StubData.text(goods, "no")));
        json.addProperty("SELL_PRICE", retail);
        json.addProperty("DISCOUNT_PRICE", off);
        json.addProperty("TIME_SALE_DISCOUNT_PRICE", off);
        if (hours(goods) != null) {
            // today's sale round of a time sale, in this machine's time zone
            LocalDateTime today = StubData.now().toLocalDate().atStartOfDay();
            json.addProperty("TIME_SALE_START_DT", today.plusHours(hours(goods)[0]).format(DATE_TIME));
            json.addProperty("TIME_SALE_END_DT", today.plusHours(hours(goods)[1]).format(DATE_TIME));
            json.addProperty("TIME_SALE_ZONE", String.valueOf(java.util.TimeZone.getDefault().getRawOffset() / 3600000));
        }
        return json;
    }

    private JsonArray goodsArray(List<JsonObject> goods, String base) {
        JsonArray array = new JsonArray();
        for (JsonObject g : goods) {
            array.add(dealJson(g, base));
        }
        return array;
    }

    /** Best sellers of the requested category that are not among the page's deals. */
    private JsonArray recommend(Params p, List<JsonObject> deals, String base) {
        String ctg = p.str("ctg");
        return goodsArray(data.list("goods").stream()
                .filter(g -> inCategory(g, ctg) && !deals.contains(g))
                .sorted(bySales()).limit(3).collect(Collectors.toList()), base);
    }

    private JsonObject firstBanner(String section) {
        return data.list("banners").stream()
                .filter(b -> section.equals(StubData.text(b, "section")) && StubData.activeToday(b, "from", "to"))
                .min(Comparator.comparingDouble(b -> StubData.num(b, "priority"))).orElse(null);
    }

    private JsonArray banners(String section, String base, String linkKey, boolean withGender) {
        JsonArray array = new JsonArray();
        data.list("banners").stream()
                .filter(b -> section.equals(StubData.text(b, "section")) && StubData.activeToday(b, "from", "to"))
                .sorted(Comparator.comparingDouble(b -> StubData.num(b, "priority")))
                .forEach(b -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("BannerImage", StubData.imageUrl(base, "banner-" + StubData.text(b, "title").hashCode()));
                    item.addProperty(linkKey, base + StubData.text(b, "action"));
                    if (withGender) {
                        item.addProperty("TargetGender", "ALL");
                    }
                    array.add(item);
                });
        return array;
    }
}
