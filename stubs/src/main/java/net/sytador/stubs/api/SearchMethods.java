package net.sytador.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * Stand-in API server (stubs/): search by keyword and category with the app's filters, sort and
 * paging; best sellers by sales; auto-complete and hot keywords from the goods names and keywords.
 */
final class SearchMethods {

    private final StubData data;
    private final HomeMethods home;

    SearchMethods(StubData data) {
        this.data = data;
        this.home = new HomeMethods(data);
    }

    void register(Map<String, BiFunction<Params, String, Object>> methods) {
        methods.put("ACKeywordSearch", (p, base) -> autoComplete(p));
        methods.put("GetShoppingAppTotalSearchItems_610", (p, base) -> search(p, base, false));
        methods.put("GetShoppingAppCategorySearchItems_610", (p, base) -> search(p, base, true));
        methods.put("GetShoppingAppTotalSearchOtherInfo_580", this::otherInfo);
        methods.put("GetShoppingAppQooboRecommendsItems_490", this::qooboRecommends);
        methods.put("GetShoppingAppBestSellerItemAPI", this::bestSellers);
        methods.put("GetShoppingAppCategoryHotKeyword_590", (p, base) -> hotKeywords(p));
        methods.put("GetShoppingAppACKeywordBrandResult_600", this::brandAutoComplete);
    }

    /**
     * Up to ten names and keywords of goods that contain the typed text, those starting with it
     * first.
     */
    private Object autoComplete(Params p) {
        String typed = p.str("keyword").trim().toLowerCase(Locale.ROOT);
        Set<String> starts = new LinkedHashSet<>();
        Set<String> contains = new LinkedHashSet<>();
        if (!typed.isEmpty()) {
            for (JsonObject goods : data.list("goods")) {
                List<String> candidates = new ArrayList<>(HomeMethods.keywords(goods));
                candidates.add(StubData.text(goods, "name"));
                for (String candidate : candidates) {
                    String lower = candidate.toLowerCase(Locale.ROOT);
                    if (lower.startsWith(typed)) {
                        starts.add(candidate);
                    } else if (lower.contains(typed)) {
                        contains.add(candidate);
                    }
                }
            }
        }
        starts.addAll(contains);
        JsonArray keywords = new JsonArray();
        starts.stream().limit(10).forEach(keywords::add);
        JsonObject answer = new JsonObject();
        answer.add("KeywordList", keywords);
        return answer;
    }

    /**
     * Filters: search_keyword (every word must occur in the name or keywords; partial words
     * match), addition_search_keyword, category_cds "large|medium|small", ship_from, min_price,
     * max_price, adult_yn, brand_nos (seller shops, " " list), simple_addr (shop areas, "|" list),
     * search_filters (QTD: quick delivery; REC_n: buyer rating of n out of 100 or more),
     * category_specific_nos (classification properties, "+" list: goods with every keyword). Sort:
     * sort_type. Paging: page_no from 1, page_size. With no match the best sellers come along.
     * The keyword search answers SearchItemsSetting/SearchItemsGroupResult, the category search
     * CategorySearchItemsSetting (with the classifications of the goods)/CategorySearchItemsGroupResult
     * and CategoryPromotion.
     */
    private Object search(Params p, String base, boolean byCategory) {
        String keyword = (p.str("search_keyword") + " " + p.str("addition_search_keyword")).trim();
        // Partial match (search_filters PMO): when no goods hold every word, those holding any
        boolean partial = p.str("search_filters").contains("PMO") && data.list("goods").stream().noneMatch(g -> matchScore(g, keyword) > 0);
        List<JsonObject> inCategory = new ArrayList<>();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject goods : data.list("goods")) {
            if ((partial ? partialScore(goods, keyword) : matchScore(goods, keyword)) > 0 && inCategory(goods, p.str("category_cds"))
                    && ("Y".equalsIgnoreCase(p.str("adult_yn")) || !"Y".equals(StubData.text(goods, "adult")))) {
                inCategory.add(goods);
                if (matchesFilters(goods, p)) {
                    found.add(goods);
                }
            }
        }
        found.sort(comparator(p.str("sort_type"), keyword));
        int pageSize = Math.max(1, p.integer("page_size", 60));
        int pageNo = Math.max(1, p.integer("page_no", 1));

        JsonObject answer = new JsonObject();
        answer.add("SearchItems", home.goodsArray(HomeMethods.page(found, pageNo, pageSize), base));
        answer.add("PageInfo", pageInfo(found.size(), pageNo, pageSize));
        answer.add("BestSellerItems", found.isEmpty() ? home.goodsArray(home.bestSellers("", 10), base) : new JsonArray());
        answer.add(byCategory ? "CategorySearchItemsSetting" : "SearchItemsSetting", setting(inCategory, p, partial));
        answer.add(byCategory ? "CategorySearchItemsGroupResult" : "SearchItemsGroupResult", groupResult(inCategory, byCategory ? p.str("category_cds") : ""));
        if (byCategory) {
            answer.getAsJsonObject("CategorySearchItemsSetting").add("ClassificationList", classifications(inCategory));
            JsonObject promotion = new JsonObject();
            JsonArray brandKeywords = new JsonArray();
            inCategory.stream().map(g -> StubData.text(data.find("shops", "custNo", StubData.text(g, "shop")), "title"))
                    .distinct().forEach(brandKeywords::add);
            promotion.add("BrandKeywordList", brandKeywords);
            promotion.add("ImageClassList", imageClasses(inCategory, base));
            answer.add("CategoryPromotion", promotion);
        }
        return answer;
    }

    /**
     * One image class per medium category of the goods, with an image for each first keyword of
     * its goods (the class's choice sent to CategoryImageSearchAll).
     */
    private JsonArray imageClasses(List<JsonObject> goods, String base) {
        JsonArray classes = new JsonArray();
        for (String code : goods.stream().map(g -> StubData.text(g, "gdmc")).distinct().collect(Collectors.toList())) {
            JsonArray images = new JsonArray();
            Set<String> keywords = new LinkedHashSet<>();
            for (JsonObject g : goods) {
                List<String> goodsKeywords = HomeMethods.keywords(g);
                if (code.equals(StubData.text(g, "gdmc")) && !goodsKeywords.isEmpty() && keywords.add(goodsKeywords.get(0))) {
                    JsonObject image = new JsonObject();
                    image.addProperty("IMAGE_URL", StubData.imageUrl(base, "goods" + StubData.text(g, "no")));
                    image.addProperty("RELATED_KEYWORD", goodsKeywords.get(0));
                    images.add(image);
                }
            }
            JsonObject imageClass = new JsonObject();
            imageClass.addProperty("CLASS_NAME", categoryName(code));
            imageClass.add("IMAGE_LIST", images);
            classes.add(imageClass);
        }
        return classes;
    }

    /**
     * One classification per medium category of the goods, its properties the keywords of its
     * goods (each property's number is the keyword, which category_specific_nos sends back).
     */
    private JsonArray classifications(List<JsonObject> goods) {
        JsonArray classifications = new JsonArray();
        for (String code : goods.stream().map(g -> StubData.text(g, "gdmc")).distinct().collect(Collectors.toList())) {
            JsonArray properties = new JsonArray();
            goods.stream().filter(g -> code.equals(StubData.text(g, "gdmc"))).flatMap(g -> HomeMethods.keywords(g).stream()).distinct().forEach(k -> {
                JsonObject property = new JsonObject();
                property.addProperty("CATEGORY_SPECIFIC_NO", k);
                property.addProperty("PROPERTY_NAME", k);
                properties.add(property);
            });
            JsonObject classification = new JsonObject();
            classification.addProperty("CLASSIFICATION_NAME", categoryName(code));
            classification.add("CLASSIFICATION_LIST", properties);
            classifications.add(classification);
        }
        return classifications;
    }

    /**
     * True when the goods lie in the "large|medium|small" codes given (empty parts match all).
     */
    static boolean inCategory(JsonObject goods, String categoryCds) {
        String[] categories = (categoryCds + "||").split("\\|", -1);
        return (categories[0].isEmpty() || categories[0].equals(StubData.text(goods, "gdlc")))
                && (categories[1].isEmpty() || categories[1].equals(StubData.text(goods, "gdmc")));
    }

    private boolean matchesFilters(JsonObject goods, Params p) {
        JsonObject shop = data.find("shops", "custNo", StubData.text(goods, "shop"));
        double price = StubData.num(goods, "price");
        double max = p.number("max_price", 0);
        String shipFrom = p.str("ship_from");
        if (price < p.number("min_price", 0) || (max > 0 && price > max)
                || (!shipFrom.isEmpty() && !"ALL".equalsIgnoreCase(shipFrom) && !shipFrom.equalsIgnoreCase(StubData.text(shop, "nation")))
                || !inList(p.str("brand_nos"), "[| ]+", StubData.text(shop, "custNo"))
                || !inList(p.str("simple_addr"), "\\|", StubData.text(shop, "addr"))) {
            return false;
        }
        String properties = p.str("category_specific_nos").trim();
        if (!properties.isEmpty() && !HomeMethods.keywords(goods).containsAll(List.of(properties.split("\\+")))) {
            return false;
        }
        for (String filter : p.str("search_filters").split("\\|")) {
            if (filter.equals("QTD") && !"SG".equals(StubData.text(shop, "nation"))) {
                return false;
            }
            if (filter.startsWith("REC_") && StubData.num(goods, "point") * 20 < Double.parseDouble("0" + filter.substring(4).trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the list (items split by the separator pattern) is empty or holds the value.
     */
    private static boolean inList(String list, String separator, String value) {
        return list.trim().isEmpty() || List.of(list.trim().split(separator)).contains(value);
    }

    static JsonObject pageInfo(int total, int pageNo, int pageSize) {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("CURRENT_PAGE", pageNo);
        pageInfo.addProperty("PAGE_SIZE", pageSize);
        pageInfo.addProperty("TOTAL_PAGE", (total + pageSize - 1) / pageSize);
        pageInfo.addProperty("TOTAL_SIZE", total);
        pageInfo.addProperty("ALL_ITEM_COUNT", total);
        return pageInfo;
    }

    /**
     * The price condition searched with, whether the goods match the keyword only in part, the
     * price steps of the price bar (up to 15 whole amounts from the lowest price to the highest,
     * in the default nation's currency) and the nations of the goods found before the filters.
     */
    private JsonObject setting(List<JsonObject> goods, Params p, boolean partial) {
        JsonObject option = new JsonObject();
        // The app takes these as the price condition (SearchInfo.setDefaultInfo); "0" is its "no bound"
        option.addProperty("PriceMin", p.str("min_price").isEmpty() ? "0" : p.str("min_price"));
        option.addProperty("PriceMax", p.str("max_price").isEmpty() ? "0" : p.str("max_price"));
        // CategoryValues is a default category path the app applies as a filter (SearchInfo.setDefaultInfo): none here.
        option.add("CategoryValues", new JsonArray());
        option.addProperty("PartialMatchYn", partial ? "Y" : "N");
        JsonObject setting = new JsonObject();
        setting.add("MobileExtendOption", option);
        JsonArray ranges = new JsonArray();
        if (!goods.isEmpty()) {
            int low = (int) Math.floor(goods.stream().mapToDouble(g -> StubData.num(g, "price")).min().getAsDouble());
            int high = (int) Math.ceil(goods.stream().mapToDouble(g -> StubData.num(g, "price")).max().getAsDouble());
            JsonArray prices = new JsonArray();
            java.util.stream.IntStream.rangeClosed(0, 14).map(i -> low + (high - low) * i / 14).distinct().forEach(prices::add);
            JsonObject range = new JsonObject();
            range.addProperty("CURRENCY", StubData.text(data.find("nations", "code", StubData.text(data.root, "defaultCountry")), "currency"));
            range.add("PRICE_LIST", prices);
            ranges.add(range);
        }
        setting.add("PriceDetailRangeList", ranges);
        setting.add("ClassificationList", new JsonArray());
        JsonArray shipFrom = new JsonArray();
        shipFrom.add(category("", "ALL", goods.size())); // the entry for all nations, first (empty code)
        goods.stream().map(data::shipFrom).distinct().sorted()
                .forEach(n -> shipFrom.add(category(n, nationName(n), goods.stream().filter(g -> n.equals(data.shipFrom(g))).count())));
        setting.add("ShippingFromNationList", shipFrom);
        JsonArray shipTo = new JsonArray();
        data.list("nations").forEach(n -> shipTo.add(category(StubData.text(n, "code"), StubData.text(n, "name"), goods.size())));
        setting.add("ShippingToNationList", shipTo);
        setting.add("CountryOfOriginList", new JsonArray());
        return setting;
    }

    /**
     * The seller shops (as brands), shop areas and large/medium categories of the goods found; of
     * the category searched ("large|medium|small", empty for all), only the levels below it.
     */
    private JsonObject groupResult(List<JsonObject> goods, String searched) {
        String[] levels = (searched + "||").split("\\|", -1);
        JsonArray brands = new JsonArray();
        JsonArray locations = new JsonArray();
        for (String custNo : goods.stream().map(g -> StubData.text(g, "shop")).distinct().collect(Collectors.toList())) {
            JsonObject shop = data.find("shops", "custNo", custNo);
            JsonObject brand = new JsonObject();
            brand.addProperty("BRAND_NO", custNo);
            brand.addProperty("BRAND_NM", StubData.text(shop, "title"));
            brand.addProperty("LOGO_IMAGE", "");
            brand.addProperty("OFFICIAL_BRAND_STORE_YN", "N");
            brands.add(brand);
            if (!StubData.text(shop, "addr").isEmpty()) {
                locations.add(StubData.text(shop, "addr"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("BrandList", brands);
        result.add("LocationList", locations);
        result.add("LargeCategoryList", levels[0].isEmpty() ? categoryCounts(goods, "gdlc") : new JsonArray());
        result.add("MediumCategoryList", levels[1].isEmpty() ? categoryCounts(goods, "gdmc") : new JsonArray());
        result.add("SmallCategoryList", new JsonArray());
        result.add("CategoryList", categoryCounts(goods, "gdlc"));
        return result;
    }

    private JsonArray categoryCounts(List<JsonObject> goods, String level) {
        JsonArray list = new JsonArray();
        for (String code : goods.stream().map(g -> StubData.text(g, level)).distinct().collect(Collectors.toList())) {
            list.add(category(code, categoryName(code), goods.stream().filter(g -> code.equals(StubData.text(g, level))).count()));
        }
        return list;
    }

    /**
     * The name of a large or medium category code.
     */
    String categoryName(String code) {
        for (JsonObject large : data.list("categories")) {
            if (code.equals(StubData.text(large, "code"))) {
                return StubData.text(large, "name");
            }
            for (com.google.gson.JsonElement medium : large.getAsJsonArray("children")) {
                if (code.equals(StubData.text(medium.getAsJsonObject(), "code"))) {
                    return StubData.text(medium.getAsJsonObject(), "name");
                }
            }
        }
        return "";
    }

    private String nationName(String code) {
        String name = StubData.text(data.find("nations", "code", code), "name");
        return name.isEmpty() ? code : name;
    }

    static JsonObject category(String code, String name, long count) {
        JsonObject category = new JsonObject();
        category.addProperty("CATEGORY_CODE", code);
        category.addProperty("CATEGORY_NAME", name);
        category.addProperty("ORIGINAL_CATEGORY_NAME", name);
        category.addProperty("RESULT_COUNT", count);
        return category;
    }

    /**
     * Related keywords (the other keywords of the goods that match), the pictures of those goods
     * (ImageForKeywordList: a tap searches by the picture, Action) and, when the keyword is an
     * event keyword today, the event's banner. The shops of the matching goods (most matches
     * first) give the featured shop (the first), the ad plus shops and the tweets (one a goods of
     * theirs, matching goods first); the matching goods are the ad plus items, and those of the
     * shops in the ship_to nation (else the default one) the nearby shops' goods.
     */
    private Object otherInfo(Params p, String base) {
        String keyword = p.str("keyword").trim();
        Set<String> related = new LinkedHashSet<>();
        JsonArray images = new JsonArray();
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject goods : data.list("goods")) {
            if (!keyword.isEmpty() && matchScore(goods, keyword) > 0) {
                matching.add(goods);
                HomeMethods.keywords(goods).stream().filter(k -> !k.equalsIgnoreCase(keyword)).forEach(related::add);
                String picture = StubData.imageUrl(base, "goods" + StubData.text(goods, "no"));
                JsonObject image = new JsonObject();
                image.addProperty("Title", StubData.text(goods, "name"));
                image.addProperty("IconImage", picture);
                image.addProperty("Action", picture);
                image.addProperty("Etc10", StubData.text(goods, "adult"));
                images.add(image);
            }
        }
        JsonArray relatedList = new JsonArray();
        related.stream().limit(10).forEach(relatedList::add);
        JsonArray events = new JsonArray();
        for (JsonObject event : data.list("eventKeywords")) {
            if (StubData.text(event, "keyword").equalsIgnoreCase(keyword) && StubData.activeToday(event, "from", "to")) {
                JsonObject info = new JsonObject();
                info.addProperty("BANNER_IMAGE_URL", StubData.imageUrl(base, "event-" + keyword));
                info.addProperty("BANNER_ACTION_URL", base + "/gmkt.inc/Mobile/Event/Mamego.aspx?keyword=" + keyword);
                info.addProperty("SELLERSHOP_TITLE", "");
                info.addProperty("SELLERSHOP_URL", "");
                info.addProperty("BANNER_LOCATION", 80);
                info.addProperty("FOLLOWER_ONLY_YN", "N");
                info.addProperty("FOLLOWER_YN", "N");
                events.add(info);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("RelatedKeywordList", relatedList);
        answer.add("ImageForKeywordList", images);
        answer.add("MamegoEventList", events);

        matching.sort(Comparator.comparingDouble(g -> -StubData.num(g, "sold")));
        List<String> shops = matching.stream().map(g -> StubData.text(g, "shop")).distinct()
                .sorted(Comparator.comparingLong(s -> -matching.stream().filter(g -> s.equals(StubData.text(g, "shop"))).count()))
                .collect(Collectors.toList());
        JsonArray adShops = new JsonArray();
        JsonArray tweets = new JsonArray();
        for (String custNo : shops) {
            JsonObject shop = data.find("shops", "custNo", custNo);
            String shopUrl = base + "/shop/" + StubData.text(shop, "nickname");
            String shopImage = StubData.imageUrl(base, "shop-" + StubData.text(shop, "nickname"));
            List<JsonObject> shopGoods = new ArrayList<>(matching);
            data.list("goods").stream().filter(g -> !matching.contains(g)).forEach(shopGoods::add);
            shopGoods.removeIf(g -> !custNo.equals(StubData.text(g, "shop")));
            if (custNo.equals(shops.get(0))) {
                double point = shopGoods.stream().mapToDouble(g -> StubData.num(g, "point")).average().orElse(0);
                JsonObject featured = new JsonObject();
                featured.addProperty("TITLE", StubData.text(shop, "title"));
                featured.addProperty("SHOP_URL", shopUrl);
                featured.addProperty("SHOP_IMAGE_URL", shopImage);
                featured.addProperty("SELLER_GRADE", point >= 4.5 ? "A1" : "B1");
                // out of 100, in the half stars (steps of 10) the app draws: 4.57 of 5 is "90"
                featured.addProperty("SELLER_POINT", String.valueOf(Math.round(point * 2) * 10));
                featured.addProperty("COUPON_YN", "N");
                featured.addProperty("BANNER_IMAGE_URL", StubData.imageUrl(base, "shop-banner-" + StubData.text(shop, "nickname")));
                featured.addProperty("BANNER_CONN_URL", shopUrl);
                featured.add("GOODS_LIST", goodsCards(shopGoods, base));
                featured.addProperty("MOBILE_HTML", "");
                answer.add("FeaturedShopInfo", featured);
            }
            JsonObject adShop = new JsonObject();
            adShop.addProperty("SHOP_TITLE", StubData.text(shop, "title"));
            adShop.addProperty("SHOP_IMAGE", shopImage);
            adShop.addProperty("SHOP_URL", shopUrl);
            adShop.addProperty("DESCRIPTION", StubData.text(shop, "addr") + ", " + nationName(StubData.text(shop, "nation")));
            adShop.addProperty("BANNER_IMAGE", "");
            adShop.add("GOODS_LIST", goodsCards(shopGoods.subList(0, Math.min(4, shopGoods.size())), base));
            adShops.add(adShop);
            for (JsonObject goods : shopGoods) {
                JsonObject tweet = new JsonObject();
                tweet.addProperty("TITLE", StubData.text(goods, "name"));
                tweet.addProperty("COMMENT", HomeMethods.keywords(goods).stream().map(k -> "#" + k).collect(Collectors.joining(" ")));
                tweet.addProperty("URL", base + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + StubData.text(goods, "no"));
                tweet.addProperty("IMAGE_URL", StubData.imageUrl(base, "goods" + StubData.text(goods, "no")));
                tweet.addProperty("SHOP_TITLE", StubData.text(shop, "title"));
                tweet.addProperty("SHOP_IMAGE", shopImage);
                tweet.addProperty("MAME_IMG_URL", "");
                tweet.addProperty("BRANDMON_SHARE_URL", "");
                tweet.addProperty("REMAIN_BRANDMON_AMOUNT", 0);
                tweets.add(tweet);
            }
        }
        answer.add("SearchShopKeywordItems", adShops);
        answer.add("TweetPlusItems", tweets);
        answer.add("SearchKeywordPlusItems", home.goodsArray(matching.subList(0, Math.min(4, matching.size())), base));
        String nation = p.str("ship_to").isEmpty() || "ALL".equalsIgnoreCase(p.str("ship_to")) ? StubData.text(data.root, "defaultCountry") : p.str("ship_to");
        JsonArray nearby = new JsonArray();
        for (JsonObject goods : matching) {
            if (nation.equalsIgnoreCase(data.shipFrom(goods))) {
                JsonObject item = data.goodsJson(goods, base);
                item.addProperty("BUILDING_INFO", StubData.text(data.find("shops", "custNo", StubData.text(goods, "shop")), "addr"));
                nearby.add(item);
            }
        }
        answer.add("NearbyShopList", nearby);
        return answer;
    }

    /**
     * The goods as the cards of a featured or ad plus shop (picture, link, adult flag).
     */
    private static JsonArray goodsCards(List<JsonObject> goods, String base) {
        JsonArray cards = new JsonArray();
        for (JsonObject g : goods) {
            JsonObject card = new JsonObject();
            card.addProperty("IMG_URL", StubData.imageUrl(base, "goods" + StubData.text(g, "no")));
            card.addProperty("CONN_URL", base + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + StubData.text(g, "no"));
            card.addProperty("ADULT_YN", StubData.text(g, "adult"));
            cards.add(card);
        }
        return cards;
    }

    /**
     * The best sellers of the large categories of the goods that match the keyword, up to
     * max_count, the matching goods themselves left out.
     */
    private Object qooboRecommends(Params p, String base) {
        String keyword = p.str("keyword").trim();
        List<JsonObject> matching = data.list("goods").stream().filter(g -> !keyword.isEmpty() && matchScore(g, keyword) > 0)
                .collect(Collectors.toList());
        Set<String> large = matching.stream().map(g -> StubData.text(g, "gdlc")).collect(Collectors.toSet());
        return home.goodsArray(data.list("goods").stream()
                .filter(g -> large.contains(StubData.text(g, "gdlc")) && !matching.contains(g))
                .sorted(Comparator.comparingDouble((JsonObject g) -> -StubData.num(g, "sold")))
                .limit(p.integer("max_count", 20))
                .collect(Collectors.toList()), base);
    }

    /**
     * Seller shops whose title or nickname contains the typed text, as brand suggestions.
     */
    private Object brandAutoComplete(Params p, String base) {
        String typed = p.str("keyword").trim().toLowerCase(Locale.ROOT);
        JsonArray answer = new JsonArray();
        for (JsonObject shop : data.list("shops")) {
            String title = StubData.text(shop, "title");
            if (!typed.isEmpty() && (title.toLowerCase(Locale.ROOT).contains(typed)
                    || StubData.text(shop, "nickname").toLowerCase(Locale.ROOT).contains(typed))) {
                JsonObject brand = new JsonObject();
                brand.addProperty("BRAND_NO", StubData.text(shop, "custNo"));
                brand.addProperty("BRAND_NM", title);
                brand.addProperty("IMAGE_URL", StubData.imageUrl(base, "shop-" + StubData.text(shop, "nickname")));
                brand.addProperty("CONNECT_URL", base + "/shop/" + StubData.text(shop, "nickname"));
                brand.addProperty("TITLE", title);
                brand.addProperty("OFFICIAL_BRAND_YN", "N");
                answer.add(brand);
            }
        }
        return answer;
    }

    /**
     * 0 when a word of the keyword is missing; else more for words found in the name than in the
     * keywords only. An empty keyword matches everything.
     */
    private static int matchScore(JsonObject goods, String keyword) {
        String name = StubData.text(goods, "name").toLowerCase(Locale.ROOT);
        String tags = String.join(" ", HomeMethods.keywords(goods)).toLowerCase(Locale.ROOT);
        int score = 1;
        for (String word : keyword.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (name.contains(word)) {
                score += 2;
            } else if (tags.contains(word)) {
                score += 1;
            } else {
                return 0;
            }
        }
        return score;
    }

    /**
     * How many words of the keyword the goods hold (more for words in the name).
     */
    private static int partialScore(JsonObject goods, String keyword) {
        int score = 0;
        for (String word : keyword.split("\\s+")) {
            score += Math.max(0, matchScore(goods, word) - 1);
        }
        return score;
    }

    /**
     * rank_point (default): sales weighted by rating; accuracy: keyword match, then sales; the
     * other sort types are recognised by their words (price low/high or asc/desc, new or gd_no,
     * review or recommend, sold/best).
     */
    private static Comparator<JsonObject> comparator(String sortType, String keyword) {
        String sort = sortType.toLowerCase(Locale.ROOT);
        Comparator<JsonObject> bySold = Comparator.comparingDouble(g -> -StubData.num(g, "sold"));
        if (sort.contains("accuracy")) {
            return Comparator.comparingInt((JsonObject g) -> -matchScore(g, keyword)).thenComparing(bySold);
        } else if (sort.contains("price") && (sort.contains("high") || sort.contains("desc"))) {
            return Comparator.comparingDouble(g -> -StubData.num(g, "price"));
        } else if (sort.contains("price") || sort.contains("low")) {
            return Comparator.comparingDouble(g -> StubData.num(g, "price"));
        } else if (sort.contains("new") || sort.equals("gd_no")) {
            return Comparator.comparing((JsonObject g) -> StubData.text(g, "registered")).reversed();
        } else if (sort.contains("review") || sort.contains("recommend")) {
            return Comparator.comparingDouble(g -> -StubData.num(g, "reviews"));
        } else if (sort.contains("sold") || sort.contains("best")) {
            return bySold;
        }
        return Comparator.comparingDouble(g -> -StubData.num(g, "sold") * StubData.num(g, "point"));
    }

    /**
     * The best sellers of a category group ("group_code"; all when empty) that ship from the
     * requested nation ("ship_to" other than ALL keeps goods shipped from there; when none is left,
     * all nations, as the deal pages do), by sales; group "0" is every group. The men's and
     * women's lists leave out the other gender's fashion category. FitItems are the goods
     * fit_item_nos lists.
     */
    private Object bestSellers(Params p, String base) {
        String shipTo = p.str("ship_to");
        int max = p.integer("best_seller_max_count", 50);
        String group = "0".equals(p.str("group_code")) ? "" : p.str("group_code");
        List<JsonObject> all = home.bestSellers(group, Integer.MAX_VALUE);
        List<JsonObject> local = all.stream()
                .filter(g -> shipTo.isEmpty() || "ALL".equalsIgnoreCase(shipTo) || shipTo.equalsIgnoreCase(data.shipFrom(g)))
                .collect(Collectors.toList());
        List<JsonObject> best = (local.isEmpty() ? all : local).stream().limit(max).collect(Collectors.toList());
        JsonObject answer = new JsonObject();
        answer.add("BestSellerItems", home.goodsArray(best, base));
        answer.add("MaleBestSellerItems", home.goodsArray(notMeantFor(best, "W"), base));
        answer.add("FemaleBestSellerItems", home.goodsArray(notMeantFor(best, "M"), base));
        Set<String> fit = new LinkedHashSet<>(List.of(p.str("fit_item_nos").split(",")));
        answer.add("FitItems", home.goodsArray(data.list("goods").stream()
                .filter(g -> fit.contains(StubData.text(g, "no"))).collect(Collectors.toList()), base));
        answer.add("BestValueItems", home.goodsArray(best.stream()
                .sorted(Comparator.comparingDouble(g -> StubData.num(g, "price") / Math.max(1, StubData.num(g, "retail"))))
                .collect(Collectors.toList()), base));
        return answer;
    }

    private List<JsonObject> notMeantFor(List<JsonObject> goods, String gender) {
        return goods.stream()
                .filter(g -> !gender.equals(StubData.text(data.find("categories", "code", StubData.text(g, "gdlc")), "gender")))
                .collect(Collectors.toList());
    }

    /**
     * The keywords of the best-selling goods of the large category in category_cds.
     */
    private Object hotKeywords(Params p) {
        String large = (p.str("category_cds") + "|").split("\\|", -1)[0];
        JsonArray answer = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        data.list("goods").stream()
                .filter(g -> large.isEmpty() || large.equals(StubData.text(g, "gdlc")))
                .sorted(Comparator.comparingDouble(g -> -StubData.num(g, "sold")))
                .forEach(g -> {
                    for (String keyword : HomeMethods.keywords(g)) {
                        if (seen.add(keyword) && seen.size() <= 10) {
                            JsonObject item = new JsonObject();
                            item.addProperty("CTG", StubData.text(g, "gdlc"));
                            item.addProperty("KEYWORD", keyword);
                            item.addProperty("RELATED_CATEGORY", StubData.text(g, "gdmc"));
                            answer.add(item);
                        }
                    }
                });
        return answer;
    }
}
