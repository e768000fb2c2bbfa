package net.sytador.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Stand-in API server (stubs/): what the QStyle screens ask for. Goods search by keyword and
 * category with sort and paging (SearchItems6), the promoted goods of a search (GetPlusItemList),
 * the member's cart count with the latest app version (GetPushNotificationInfo4) and the member's
 * item counts (GetMyItemCount), the shopping talk goods (GetShoppingTalkItemList), themes
 * (GetQStyleCategoryList2) and posts (GetSearchShoppingTalkPostList), and a member's recommendation
 * of a post (SetShoppingBoardListRecommendCnt, kept in memory while the server runs).
 */
final class QStyleMethods {

    private final StubData data;

    QStyleMethods(StubData data) {
        this.data = data;
    }

    void register(Map<String, BiFunction<Params, String, Object>> methods) {
        methods.put("SearchItems6", this::searchItems);
        methods.put("GetPlusItemList", this::plusItems);
        methods.put("GetPushNotificationInfo4", (p, base) -> pushNotificationInfo(p));
        methods.put("GetMyItemCount", (p, base) -> myItemCount(p));
        methods.put("GetShoppingTalkItemList", this::talkItems);
        methods.put("GetQStyleCategoryList2", this::themes);
        methods.put("GetSearchShoppingTalkPostList", this::posts);
        methods.put("SetShoppingBoardListRecommendCnt", (p, base) -> recommend(p));
    }

    /**
     * Goods whose name or keywords hold every word of search_str, in gdlc_cd/gdmc_cd when given,
     * adult goods only with adult_yn Y, priced within min_price/max_price. sort_type: 1 sales,
     * 2 newest, 3 price low to high, 4 high to low. Paging: page_no from 1, page_size. The
     * categories come as two levels (large, medium) with the count of goods found in each.
     */
    private Object searchItems(Params p, String base) {
        List<JsonObject> found = new ArrayList<>();
        double max = p.number("max_price", 0);
        for (JsonObject goods : data.list("goods")) {
            double price = StubData.num(goods, "price");
            if (matches(goods, p.str("search_str")) && inCategory(goods, p.str("gdlc_cd"), p.str("gdmc_cd"))
                    && ("Y".equalsIgnoreCase(p.str("adult_yn")) || !"Y".equals(StubData.text(goods, "adult")))
                    && price >= p.number("min_price", 0) && (max <= 0 || price <= max)) {
                found.add(goods);
            }
        }
        found.sort(comparator(p.str("sort_type")));
        int pageSize = Math.max(1, p.integer("page_size", 30));
        int pageNo = Math.max(1, p.integer("page_no", 1));

        JsonArray levels = new JsonArray();
        levels.add(categoryCounts(found, g -> StubData.text(g, "gdlc")));
        levels.add(categoryCounts(found, g -> StubData.text(g, "gdmc")));
        JsonObject result = new JsonObject();
        result.addProperty("TotalSize", found.size());
        result.add("GoodsList", goodsList(HomeMethods.page(found, pageNo, pageSize), base));
        result.add("ArrayOfCategorySearchResult", levels);
        JsonObject answer = new JsonObject();
        answer.add("SearchResultData", result);
        return answer;
    }

    /**
     * Up to eight best-rated goods of the search: plus_type KW by keyword, LC/MC by the large or
     * medium category_cd, SC (small categories are not kept) by the large or medium code.
     */
    private Object plusItems(Params p, String base) {
        String type = p.str("plus_type");
        String code = p.str("category_cd");
        List<JsonObject> plus = data.list("goods").stream()
                .filter(g -> "KW".equals(type) ? matches(g, p.str("keyword"))
                        : "LC".equals(type) ? inCategory(g, code, "")
                        : "MC".equals(type) ? inCategory(g, "", code)
                        : inCategory(g, code, "") || inCategory(g, "", code))
                .filter(g -> "Y".equalsIgnoreCase(p.str("adult_yn")) || !"Y".equals(StubData.text(g, "adult")))
                .sorted(Comparator.comparingDouble((JsonObject g) -> -StubData.num(g, "point")))
                .limit(8)
                .collect(Collectors.toList());
        JsonObject answer = new JsonObject();
        answer.add("GoodsList", goodsList(plus, base));
        return answer;
    }

    /**
     * CartCount: the goods in the cart of the member of key_value ("0" without one); AppVersion:
     * the latest app version of the data file.
     */
    private Object pushNotificationInfo(Params p) {
        JsonObject member = data.member(p.authKey());
        JsonObject datas = new JsonObject();
        datas.addProperty("CartCount", String.valueOf(size(member, "cart")));
        datas.addProperty("AppVersion", StubData.text(data.root, "latestAppVersion"));
        JsonObject answer = new JsonObject();
        answer.add("Datas", datas);
        return answer;
    }

    /**
     * The counts of the member of auth_key (all 0 without one): messages, orders, cart goods,
     * delivered orders (reviews to write) and goods viewed today.
     */
    private Object myItemCount(Params p) {
        JsonObject member = data.member(p.authKey());
        JsonObject count = new JsonObject();
        count.addProperty("MessageCount", size(member, "messages"));
        count.addProperty("ShoppingCount", size(member, "orders"));
        count.addProperty("CartCount", size(member, "cart"));
        int delivered = 0;
        if (member != null) {
            for (com.google.gson.JsonElement order : member.getAsJsonArray("orders")) {
                delivered += "DELIVERED".equals(StubData.text(order.getAsJsonObject(), "status")) ? 1 : 0;
            }
        }
        count.addProperty("ReviewCount", delivered);
        count.addProperty("TodaysViewCount", size(member, "viewedToday"));
        JsonObject answer = new JsonObject();
        answer.add("ItemCount", count);
        return answer;
    }

    /**
     * Shopping talk goods: ctg 0 all, else the goods whose large category has that talk category
     * ("talk" in the data); every word of keyword in the name or keywords; sort_by N newest, else
     * best selling first; page_no from 1, page_size.
     */
    private Object talkItems(Params p, String base) {
        String ctg = p.str("ctg");
        List<JsonObject> found = data.list("goods").stream()
                .filter(g -> ctg.isEmpty() || "0".equals(ctg) || ctg.equals(talk(g)))
                .filter(g -> matches(g, p.str("keyword")))
                .sorted(comparator("N".equals(p.str("sort_by")) ? "2" : "1"))
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (JsonObject goods : HomeMethods.page(found, p.integer("page_no", 1), Math.max(1, p.integer("page_size", 20)))) {
            JsonObject json = data.goodsJson(goods, base);
            json.addProperty("MONTH_CONTR_CNT", (int) StubData.num(goods, "sold"));
            list.add(json);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("TotalCount", found.size());
        answer.add("DataList", list);
        return answer;
    }

    /**
     * Shopping talk themes of the talk category category_cd ("1" without one) whose title holds
     * every word of keyword; order_type R newest, V most viewed, else most liked; page_no from 1,
     * page_size. Also: the category's themes marked as banner, its hot topics (the keywords of its
     * best-selling goods), its seller affiliate items (its goods from shops that pay curators a
     * rate) and its popular curators (who made its themes, most followed first).
     */
    private Object themes(Params p, String base) {
        String ctg = p.str("category_cd").isEmpty() ? "1" : p.str("category_cd");
        String order = p.str("order_type");
        List<JsonObject> inCategory = data.list("themes").stream()
                .filter(t -> ctg.equals(StubData.text(t, "talk")))
                .collect(Collectors.toList());
        List<JsonObject> found = inCategory.stream()
                .filter(t -> hasWords(StubData.text(t, "title"), p.str("keyword")))
                .sorted("R".equals(order) ? Comparator.comparing((JsonObject t) -> StubData.text(t, "registered")).reversed()
                        : Comparator.comparingDouble(t -> -StubData.num(t, "V".equals(order) ? "views" : "likes")))
                .collect(Collectors.toList());
        List<JsonObject> goods = data.list("goods").stream()
                .filter(g -> ctg.equals(talk(g)))
                .sorted(comparator("1"))
                .collect(Collectors.toList());

        JsonArray themes = new JsonArray();
        HomeMethods.page(found, p.integer("page_no", 1), Math.max(1, p.integer("page_size", 30))).forEach(t -> themes.add(theme(t, base)));
        JsonArray banners = new JsonArray();
        inCategory.stream().filter(t -> t.has("banner") && t.get("banner").getAsBoolean()).forEach(t -> banners.add(theme(t, base)));
        JsonArray hotTopics = new JsonArray();
        Map<String, JsonObject> keywords = new LinkedHashMap<>();
        goods.forEach(g -> HomeMethods.keywords(g).forEach(k -> keywords.putIfAbsent(k, g)));
        keywords.entrySet().stream().limit(4).forEach(e -> {
            JsonObject topic = new JsonObject();
            topic.addProperty("Keyword", e.getKey());
            topic.addProperty("GoodsImage", StubData.imageUrl(base, "goods" + StubData.text(e.getValue(), "no")));
            topic.addProperty("SearchURL", "");
            hotTopics.add(topic);
        });
        JsonArray affiliate = new JsonArray();
        for (JsonObject g : goods) {
            double rate = StubData.num(data.find("shops", "custNo", StubData.text(g, "shop")), "affiliateRate");
            if (rate > 0) {
                double price = StubData.num(g, "price");
                JsonObject item = new JsonObject();
                item.addProperty("AffiliateRate", String.valueOf((int) rate));
                item.addProperty("AffiliateFinalPrice", Math.round(price * rate) / 100.0);
                item.addProperty("GoodsName", StubData.text(g, "name"));
                item.addProperty("SoldCount", (int) StubData.num(g, "sold"));
                item.addProperty("GoodsFinalPrice", String.format(Locale.US, "%.2f", price));
                item.addProperty("CalSellPrice", String.format(Locale.US, "%.2f", price));
                item.addProperty("DiscountRate", (int) Math.round(100 - price * 100 / StubData.num(g, "retail")));
                item.addProperty("GoodsImage", StubData.imageUrl(base, "goods" + StubData.text(g, "no")));
                item.addProperty("ConnectUrl", "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + StubData.text(g, "no"));
                affiliate.add(item);
            }
        }
        JsonArray curators = new JsonArray();
        inCategory.stream().map(t -> data.find("curators", "penName", StubData.text(t, "curator"))).distinct()
                .filter(c -> c != null)
                .sorted(Comparator.comparingDouble(c -> -StubData.num(c, "fellows")))
                .forEach(c -> {
                    String name = StubData.text(c, "penName");
                    JsonObject curator = new JsonObject();
                    curator.addProperty("PenName", name);
                    curator.addProperty("Description", StubData.text(c, "about"));
                    curator.addProperty("ThemeCount", data.list("themes").stream().filter(t -> name.equals(StubData.text(t, "curator"))).count());
                    curator.addProperty("PostCount", data.list("posts").stream().filter(t -> name.equals(StubData.text(t, "curator"))).count());
                    curator.addProperty("FellowCount", (int) StubData.num(c, "fellows"));
                    curator.addProperty("ReviewerType", StubData.text(c, "type"));
                    curator.addProperty("ProfileImg", StubData.imageUrl(base, "curator" + name));
                    curator.addProperty("ConnectURL", "gmkt.inc/Mobile/ShoppingTalk/Curator.aspx?pen_name=" + name);
                    curators.add(curator);
                });
        JsonObject answer = new JsonObject();
        answer.add("ThemeList", themes);
        answer.add("BannerList", banners);
        answer.addProperty("ThemeTotalCount", found.size());
        answer.add("HotTopicsList", hotTopics);
        answer.add("SellerAffiliateItemList", affiliate);
        answer.add("PopularCuratorList", curators);
        return answer;
    }

    /** One theme in the app's form: counts as text, the curator's profile, up to three goods. */
    private JsonObject theme(JsonObject theme, String base) {
        String no = StubData.text(theme, "no");
        String curator = StubData.text(theme, "curator");
        JsonArray goods = theme.has("goods") ? theme.getAsJsonArray("goods") : new JsonArray();
        JsonObject json = new JsonObject();
        json.addProperty("SlotNo", no);
        json.addProperty("Title", StubData.text(theme, "title"));
        json.addProperty("ImageBanner1", StubData.imageUrl(base, "theme" + no));
        json.addProperty("DirectURL", base + "/gmkt.inc/Mobile/ShoppingTalk/Theme.aspx?slot_no=" + no);
        json.addProperty("TotalPageView", String.valueOf((long) StubData.num(theme, "views")));
        json.addProperty("SpecialLikeCount", String.valueOf((long) StubData.num(theme, "likes")));
        json.addProperty("ShareCount", String.valueOf((long) StubData.num(theme, "shares")));
        json.addProperty("SpecialRegDate", StubData.text(theme, "registered"));
        json.addProperty("CategoryGroup", StubData.text(theme, "talk"));
        json.addProperty("BannerOrient", StubData.text(theme, "orient"));
        json.addProperty("PenName", curator);
        json.addProperty("ProfileImage", StubData.imageUrl(base, "curator" + curator));
        json.addProperty("ProfileURL", base + "/gmkt.inc/Mobile/ShoppingTalk/Curator.aspx?pen_name=" + curator);
        json.addProperty("LiveBazaarYN", goods.size() > 0 ? "Y" : "N");
        json.addProperty("LiveBazaarItemCount", String.valueOf(goods.size()));
        json.addProperty("DisplayYN", StubData.num(theme, "forum") > 0 ? "Y" : "N");
        json.addProperty("LiveForumParticipantCount", String.valueOf((long) StubData.num(theme, "forum")));
        for (int i = 0; i < Math.min(3, goods.size()); i++) {
            json.add("GoodsItem" + (i + 1), data.goodsJson(data.find("goods", "no", goods.get(i).getAsString()), base));
        }
        return json;
    }

    /**
     * Shopping talk posts: ctg 0 all, else of that talk category; every word of keyword in the
     * title or comment; sort_by N newest, else most recommended; page_no from 1, page_size. Each
     * says whether the member enc_cust_no has recommended it.
     */
    private synchronized Object posts(Params p, String base) {
        String ctg = p.str("ctg");
        String member = p.str("enc_cust_no");
        List<JsonObject> found = data.list("posts").stream()
                .filter(post -> ctg.isEmpty() || "0".equals(ctg) || ctg.equals(StubData.text(post, "talk")))
                .filter(post -> hasWords(StubData.text(post, "title") + " " + StubData.text(post, "comment"), p.str("keyword")))
                .sorted("N".equals(p.str("sort_by")) ? Comparator.comparing((JsonObject post) -> StubData.text(post, "registered")).reversed()
                        : Comparator.comparingInt(post -> -recommendCount(post)))
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (JsonObject post : HomeMethods.page(found, p.integer("page_no", 1), Math.max(1, p.integer("page_size", 20)))) {
            String no = StubData.text(post, "no");
            String curator = StubData.text(post, "curator");
            JsonObject json = new JsonObject();
            json.addProperty("Post_no", no);
            json.addProperty("Title", StubData.text(post, "title"));
            json.addProperty("Non_tag_comment", StubData.text(post, "comment"));
            json.addProperty("Img_url", StubData.imageUrl(base, "post" + no));
            json.addProperty("Post_landing_url", base + "/gmkt.inc/Mobile/ShoppingTalk/Post.aspx?post_no=" + no);
            json.addProperty("Pen_name", curator);
            json.addProperty("Reg_id", curator);
            json.addProperty("Profile_img", StubData.imageUrl(base, "curator" + curator));
            json.addProperty("Profile_url", base + "/gmkt.inc/Mobile/ShoppingTalk/Curator.aspx?pen_name=" + curator);
            json.addProperty("Reg_dt", StubData.text(post, "registered"));
            json.addProperty("Reply_cnt", String.valueOf((long) StubData.num(post, "replies")));
            json.addProperty("Recommend_cnt", String.valueOf(recommendCount(post)));
            json.addProperty("Recommended_yn", !member.isEmpty() && post.getAsJsonArray("recommendedBy").contains(new JsonPrimitive(member)) ? "Y" : "N");
            json.addProperty("Adult_yn", "N");
            json.addProperty("Total_cnt", String.valueOf(found.size()));
            list.add(json);
        }
        JsonObject answer = new JsonObject();
        answer.add("POST_LIST", list);
        answer.addProperty("TOTAL_CNT", String.valueOf(found.size()));
        return answer;
    }

    /**
     * The member enc_cust_no recommends the post post_no (flag Y) or takes the recommendation
     * back (N). ResultCode: the post's recommend count after it; an unknown member or post is
     * refused.
     */
    private synchronized Object recommend(Params p) {
        JsonObject post = data.find("posts", "no", p.str("post_no"));
        String member = p.str("enc_cust_no");
        if (post == null || data.member(member) == null) {
            return StubApiServer.error(-1, "Unknown post or member");
        }
        JsonArray by = post.getAsJsonArray("recommendedBy");
        JsonPrimitive key = new JsonPrimitive(member);
        if (!"Y".equals(p.str("flag"))) {
            by.remove(key);
        } else if (!by.contains(key)) {
            by.add(key);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ResultCode", recommendCount(post));
        return answer;
    }

    /** The talk category of the goods' large category ("talk" in the data). */
    private String talk(JsonObject goods) {
        return StubData.text(data.find("categories", "code", StubData.text(goods, "gdlc")), "talk");
    }

    private static int recommendCount(JsonObject post) {
        return (int) StubData.num(post, "recommends") + post.getAsJsonArray("recommendedBy").size();
    }

    private static int size(JsonObject member, String list) {
        return member != null && member.has(list) ? member.getAsJsonArray(list).size() : 0;
    }

    private static boolean matches(JsonObject goods, String keyword) {
        return hasWords(StubData.text(goods, "name") + " " + String.join(" ", HomeMethods.keywords(goods)), keyword);
    }

    /** True when the text holds every word of keyword, in any case. */
    private static boolean hasWords(String text, String keyword) {
        text = text.toLowerCase(Locale.ROOT);
        for (String word : keyword.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && !text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean inCategory(JsonObject goods, String gdlc, String gdmc) {
        return (gdlc.isEmpty() || gdlc.equals(StubData.text(goods, "gdlc")))
                && (gdmc.isEmpty() || gdmc.equals(StubData.text(goods, "gdmc")));
    }

    private static Comparator<JsonObject> comparator(String sortType) {
        switch (sortType) {
            case "2":
                return Comparator.comparing((JsonObject g) -> StubData.text(g, "registered")).reversed();
            case "3":
                return Comparator.comparingDouble(g -> StubData.num(g, "price"));
            case "4":
                return Comparator.comparingDouble(g -> -StubData.num(g, "price"));
            default:
                return Comparator.comparingDouble(g -> -StubData.num(g, "sold"));
        }
    }

    /** The categories (large or medium, by the code function) of the goods, with their counts. */
    private JsonArray categoryCounts(List<JsonObject> goods, Function<JsonObject, String> code) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        goods.forEach(g -> counts.merge(code.apply(g), 1, Integer::sum));
        JsonArray array = new JsonArray();
        counts.forEach((c, n) -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("CATEGORY_CODE", c);
            entry.addProperty("CATEGORY_NAME", categoryName(c));
            entry.addProperty("RESULT_COUNT", n);
            array.add(entry);
        });
        return array;
    }

    private String categoryName(String code) {
        for (JsonObject large : data.list("categories")) {
            if (code.equals(StubData.text(large, "code"))) {
                return StubData.text(large, "name");
            }
            if (large.has("children")) {
                for (com.google.gson.JsonElement child : large.getAsJsonArray("children")) {
                    if (code.equals(StubData.text(child.getAsJsonObject(), "code"))) {
                        return StubData.text(child.getAsJsonObject(), "name");
                    }
                }
            }
        }
        return "";
    }

    /** The goods in the QStyle search form: prices as numbers, rating out of 100. */
    private JsonArray goodsList(List<JsonObject> goods, String base) {
        JsonArray array = new JsonArray();
        for (JsonObject item : goods) {
            String no = StubData.text(item, "no");
            String image = StubData.imageUrl(base, "goods" + no);
            JsonObject json = new JsonObject();
            json.addProperty("GD_NO", no);
            json.addProperty("GD_NM", StubData.text(item, "name"));
            json.addProperty("AUCTION_KIND", "");
            json.addProperty("BASIS_TYPE", item.has("dailyDeal") ? "DD" : item.has("groupBuy") ? "GB" : "");
            json.addProperty("RETAIL_PRICE", StubData.num(item, "retail"));
            json.addProperty("SELL_PRICE", StubData.num(item, "price"));
            json.addProperty("DISCOUNT_PRICE", 0);
            json.addProperty("DELIVERY_FEE", 0);
            json.addProperty("GOODS_AVG_POINT", (int) Math.round(StubData.num(item, "point") * 20));
            json.addProperty("REVIEW_CNT", (int) StubData.num(item, "reviews"));
            json.addProperty("MONTH_CONTR_CNT", (int) StubData.num(item, "sold"));
            json.addProperty("SOLD_CNT", (int) StubData.num(item, "sold"));
            json.addProperty("M_S_IMAGE_URL", image);
            json.addProperty("M2_S_IMAGE_URL", image);
            json.addProperty("M3_S_IMAGE_URL", image);
            json.addProperty("L_S_IMAGE_URL", image);
            array.add(json);
        }
        return array;
    }
}
