package net.sytador.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in API server (stubs/): the category pages. A category's brands are the seller shops
 * that sell in it; its deals are its goods sold below their retail price; its group page is made
 * of the large categories of the group ("group_code").
 */
final class CategoryMethods {

    private static final int BRAND_AVENUE_PAGE_SIZE = 3;

    private final StubData data;
    private final HomeMethods home;
    private final SearchMethods search;

    CategoryMethods(StubData data) {
        this.data = data;
        this.home = new HomeMethods(data);
        this.search = new SearchMethods(data);
    }

    void register(Map<String, BiFunction<Params, String, Object>> methods) {
        methods.put("GetShoppingAppCategoryByBrand_600", this::byBrand);
        methods.put("GetShoppingAppCategoryShopFilterSearch_610", this::shops);
        methods.put("GetShoppingAppCategoryBrandAvenueMore_590", (p, base) ->
                brandAvenue(goodsIn(p), Math.max(1, p.integer("page_no", 1)), Math.max(1, p.integer("page_size", BRAND_AVENUE_PAGE_SIZE)), base));
        methods.put("GetShoppingAppCategoryBrandList_590", this::brandList);
        methods.put("CategoryImageSearchAll", this::imageSearch);
        methods.put("GetShoppingAppGroupCategory_590", this::groupCategory);
        methods.put("SearchItemGroup", (p, base) -> home.goodsArray(home.bestSellers(p.str("group_code"), 50), base));
    }

    /**
     * The goods of category_cds ("large|medium|small"), adult goods only with adult_yn Y.
     */
    private List<JsonObject> goodsIn(Params p) {
        return data.list("goods").stream()
                .filter(g -> SearchMethods.inCategory(g, p.str("category_cds"))
                        && ("Y".equalsIgnoreCase(p.str("adult_yn")) || !"Y".equals(StubData.text(g, "adult"))))
                .sorted(Comparator.comparingDouble((JsonObject g) -> -StubData.num(g, "sold")))
                .collect(Collectors.toList());
    }

    private List<JsonObject> shopsOf(List<JsonObject> goods) {
        return goods.stream().map(g -> StubData.text(g, "shop")).distinct()
                .map(custNo -> data.find("shops", "custNo", custNo)).collect(Collectors.toList());
    }

    /**
     * Deals (largest discount first), the best-rated goods as ad-plus, the first brand avenue page
     * and the best sellers of the category.
     */
    private Object byBrand(Params p, String base) {
        List<JsonObject> goods = goodsIn(p);
        int brands = shopsOf(goods).size();
        JsonObject adPlus = new JsonObject();
        adPlus.add("DealPlus", home.goodsArray(goods.stream()
                .sorted(Comparator.comparingDouble((JsonObject g) -> -StubData.num(g, "point"))).limit(4).collect(Collectors.toList()), base));
        JsonObject answer = new JsonObject();
        answer.add("AdPlus", adPlus);
        JsonArray deals = new JsonArray();
        goods.stream()
                .filter(g -> StubData.num(g, "retail") > StubData.num(g, "price"))
                .sorted(Comparator.comparingDouble(g -> StubData.num(g, "price") / StubData.num(g, "retail")))
                .limit(10).forEach(g -> {
                    // a daily deal: its sell price is the retail price, less the discount
                    JsonObject deal = data.goodsJson(g, base);
                    deal.addProperty("SELL_PRICE", StubData.num(g, "retail"));
                    deal.addProperty("DISCOUNT_PRICE", StubData.num(g, "retail") - StubData.num(g, "price"));
                    deals.add(deal);
                });
        answer.add("TodaysDeal", deals);
        answer.add("BrandAvenue", brandAvenue(goods, 1, BRAND_AVENUE_PAGE_SIZE, base));
        answer.addProperty("BrandAvenueTotalPageCount", (brands + BRAND_AVENUE_PAGE_SIZE - 1) / BRAND_AVENUE_PAGE_SIZE);
        answer.addProperty("BrandAvenuePageSize", BRAND_AVENUE_PAGE_SIZE);
        answer.addProperty("BrandListSize", brands);
        answer.add("CategoryBestSeller", home.goodsArray(goods.stream().limit(20).collect(Collectors.toList()), base));
        return answer;
    }

    /**
     * One page of the category's brands (its seller shops, by sales), each with its goods there.
     */
    private JsonArray brandAvenue(List<JsonObject> goods, int pageNo, int pageSize, String base) {
        JsonArray avenue = new JsonArray();
        for (JsonObject shop : HomeMethods.page(shopsOf(goods), pageNo, pageSize)) {
            String custNo = StubData.text(shop, "custNo");
            List<JsonObject> shopGoods = goods.stream().filter(g -> custNo.equals(StubData.text(g, "shop"))).collect(Collectors.toList());
            JsonObject brand = new JsonObject();
            brand.addProperty("BRAND_NO", custNo);
            brand.addProperty("BRAND_NM", StubData.text(shop, "title"));
            brand.addProperty("BRAND_URL", base + "/shop/" + StubData.text(shop, "nickname"));
            brand.addProperty("BRAND_LINK_URL", base + "/shop/" + StubData.text(shop, "nickname"));
            brand.addProperty("BRAND_LOGO_IMG", StubData.imageUrl(base, "shop-" + StubData.text(shop, "nickname")));
            brand.addProperty("BRAND_ITEM_COUNT", shopGoods.size());
            brand.addProperty("OFFICIAL_BRAND_YN", "N");
            brand.add("GOODS_LIST", home.goodsArray(shopGoods, base));
            brand.add("ADD_IMAGE_LIST", new JsonArray());
            avenue.add(brand);
        }
        return avenue;
    }

    /**
     * The category's seller shops, filtered by seller_addr_nation, simple_addr ("|" list) and
     * keyword (shops with goods that match), prime shops (a goods rated 4.7 or more; PROMOTION_TYPE
     * "P") with prime_seller_yn Y; paged by page_no/page_size; by sales, or by distance to map_x/map_y
     * (the shop's area order stands in for it) with distance_sort_yn Y.
     */
    private Object shops(Params p, String base) {
        List<JsonObject> goods = goodsIn(p);
        String keyword = p.str("keyword").trim().toLowerCase();
        String nation = p.str("seller_addr_nation");
        String areas = p.str("simple_addr");
        List<JsonObject> all = shopsOf(goods);
        List<JsonObject> shops = new ArrayList<>();
        for (JsonObject shop : all) {
            String custNo = StubData.text(shop, "custNo");
            List<JsonObject> shopGoods = goods.stream().filter(g -> custNo.equals(StubData.text(g, "shop"))).collect(Collectors.toList());
            boolean prime = shopGoods.stream().anyMatch(g -> StubData.num(g, "point") >= 4.7);
            if ((nation.isEmpty() || "ALL".equalsIgnoreCase(nation) || nation.equalsIgnoreCase(StubData.text(shop, "nation")))
                    && (areas.trim().isEmpty() || List.of(areas.split("\\|")).contains(StubData.text(shop, "addr")))
                    && (keyword.isEmpty() || shopGoods.stream().anyMatch(g -> (StubData.text(g, "name") + " " + HomeMethods.keywords(g)).toLowerCase().contains(keyword)))
                    && (!"Y".equalsIgnoreCase(p.str("prime_seller_yn")) || prime)) {
                shops.add(shop);
            }
        }
        if ("Y".equalsIgnoreCase(p.str("distance_sort_yn"))) {
            shops.sort(Comparator.comparing(s -> StubData.text(s, "addr")));
        }
        int pageSize = Math.max(1, p.integer("page_size", 10));
        int pageNo = Math.max(1, p.integer("page_no", 1));
        JsonArray resultList = new JsonArray();
        for (JsonObject shop : HomeMethods.page(shops, pageNo, pageSize)) {
            String custNo = StubData.text(shop, "custNo");
            JsonObject info = new JsonObject();
            info.addProperty("SELLER_CUST_NO", custNo);
            info.addProperty("NICKNAME", StubData.text(shop, "title"));
            info.addProperty("LOGIN_ID", StubData.text(shop, "nickname"));
            info.addProperty("SELLER_CUST_NM", StubData.text(shop, "title"));
            info.addProperty("SIMPLE_ADDR", StubData.text(shop, "addr"));
            info.addProperty("BRAND_QSTORE_DOMAIN", base + "/shop/" + StubData.text(shop, "nickname"));
            info.addProperty("DEALER_SHOP_IMAGE_URL", StubData.imageUrl(base, "shop-" + StubData.text(shop, "nickname")));
            info.addProperty("SELLING_ITEM_COUNT", String.valueOf(data.list("goods").stream().filter(g -> custNo.equals(StubData.text(g, "shop"))).count()));
            info.addProperty("PROMOTION_TYPE", goods.stream().anyMatch(g -> custNo.equals(StubData.text(g, "shop")) && StubData.num(g, "point") >= 4.7) ? "P" : "");
            resultList.add(info);
        }
        JsonObject shopResult = new JsonObject();
        shopResult.add("ResultList", resultList);
        shopResult.add("DumyDataList", home.goodsArray(goods.stream().limit(4).collect(Collectors.toList()), base));
        shopResult.add("PageInfo", SearchMethods.pageInfo(shops.size(), pageNo, pageSize));
        JsonArray nations = new JsonArray();
        all.stream().map(s -> StubData.text(s, "nation")).distinct().sorted().forEach(n ->
                nations.add(SearchMethods.category(n, StubData.text(data.find("nations", "code", n), "name"), all.stream().filter(s -> n.equals(StubData.text(s, "nation"))).count())));
        JsonArray locations = new JsonArray();
        all.stream().map(s -> StubData.text(s, "addr")).distinct().forEach(locations::add);
        JsonObject answer = new JsonObject();
        answer.add("ShopResult", shopResult);
        answer.add("SellerCountryList", nations);
        answer.add("LocationList", locations);
        return answer;
    }

    /**
     * Every brand (seller shop) of the category with the number of its goods there.
     */
    private Object brandList(Params p, String base) {
        List<JsonObject> goods = goodsIn(p);
        JsonArray answer = new JsonArray();
        for (JsonObject shop : shopsOf(goods)) {
            String custNo = StubData.text(shop, "custNo");
            JsonObject brand = new JsonObject();
            brand.addProperty("BRAND_NO", custNo);
            brand.addProperty("BRAND_NM", StubData.text(shop, "title"));
            brand.addProperty("LOGO_IMAGE", StubData.imageUrl(base, "shop-" + StubData.text(shop, "nickname")));
            brand.addProperty("BRAND_URL", base + "/shop/" + StubData.text(shop, "nickname"));
            brand.addProperty("TOTAL_COUNT", String.valueOf(goods.stream().filter(g -> custNo.equals(StubData.text(g, "shop"))).count()));
            brand.addProperty("OFFICIAL_BRAND_STORE_YN", "N");
            brand.addProperty("SELLERSHOP_TITLE", StubData.text(shop, "title"));
            brand.addProperty("SELLERSHOP_URL", base + "/shop/" + StubData.text(shop, "nickname"));
            answer.add(brand);
        }
        return answer;
    }

    /**
     * The goods of gdlc_cd/gdmc_cd that match keyword and the chosen class (choice_no), paged.
     */
    private Object imageSearch(Params p, String base) {
        String keyword = (p.str("keyword") + " " + p.str("choice_no")).trim().toLowerCase();
        List<JsonObject> goods = data.list("goods").stream()
                .filter(g -> SearchMethods.inCategory(g, p.str("gdlc_cd") + "|" + p.str("gdmc_cd")))
                .filter(g -> keyword.isEmpty() || List.of(keyword.split("\\s+")).stream()
                        .allMatch(w -> (StubData.text(g, "name") + " " + HomeMethods.keywords(g)).toLowerCase().contains(w)))
                .collect(Collectors.toList());
        int pageSize = Math.max(1, p.integer("page_size", 100));
        int pageNo = Math.max(1, p.integer("page_no", 1));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("CurPage", pageNo);
        pageInfo.addProperty("TotalSize", String.valueOf(goods.size()));
        JsonArray categories = new JsonArray();
        categories.add(new JsonArray());
        JsonObject answer = new JsonObject();
        answer.add("ImageResult", home.goodsArray(HomeMethods.page(goods, pageNo, pageSize), base));
        answer.add("PageInfo", pageInfo);
        answer.add("ArrayOfCategorySearchResult", categories);
        return answer;
    }

    /**
     * A category group's page: per large category its best seller and goods, deals, the hot
     * keywords of its goods, its shops' goods as group buys, its shops as brand zone, premium shops
     * and brand styles (each with its goods there), its newest goods as today's style and the
     * banners as its specials.
     */
    private Object groupCategory(Params p, String base) {
        String group = p.str("group_code");
        List<JsonObject> larges = data.list("categories").stream()
                .filter(c -> group.isEmpty() || group.equals(StubData.text(c, "group"))).collect(Collectors.toList());
        List<JsonObject> goods = home.bestSellers(group, Integer.MAX_VALUE);
        JsonArray majors = new JsonArray();
        for (JsonObject large : larges) {
            String code = StubData.text(large, "code");
            List<JsonObject> inLarge = goods.stream().filter(g -> code.equals(StubData.text(g, "gdlc"))).collect(Collectors.toList());
            if (inLarge.isEmpty()) {
                continue;
            }
            JsonObject major = new JsonObject();
            major.addProperty("GdlcCode", code);
            major.addProperty("GdlcName", StubData.text(large, "name"));
            major.add("FirstItem", data.goodsJson(inLarge.get(0), base));
            major.add("CategoryItem", home.goodsArray(inLarge.subList(1, inLarge.size()), base));
            major.add("CategorySpecial", new JsonArray());
            majors.add(major);
        }
        JsonArray hotKeywords = hotKeywords(goods.stream().flatMap(g -> HomeMethods.keywords(g).stream()).distinct());
        JsonObject answer = new JsonObject();
        answer.add("GroupCategoryQcashContents", majors);
        answer.add("GroupHotKeyword", hotKeywords);
        answer.add("GroupTodayDealItem", home.goodsArray(goods.stream()
                .filter(g -> StubData.num(g, "retail") > StubData.num(g, "price"))
                .sorted(Comparator.comparingDouble(g -> StubData.num(g, "price") / StubData.num(g, "retail")))
                .limit(6).collect(Collectors.toList()), base));
        answer.add("GroupGroupBuyItem", home.goodsArray(goods.stream().limit(4).collect(Collectors.toList()), base));
        answer.addProperty("GroupGroupBuyTitleLink", base + "/gmkt.inc/Mobile/GroupBuy/Default.aspx?g=" + group);
        answer.addProperty("GroupSpecialTitleLink", "");
        answer.add("GroupSpecial", specials(base));
        List<JsonObject> shops = shopsOf(goods);
        JsonArray brandZone = new JsonArray();
        JsonArray premiumShops = new JsonArray();
        JsonArray brandStyles = new JsonArray();
        for (JsonObject shop : shops) {
            String custNo = StubData.text(shop, "custNo");
            String shopUrl = base + "/shop/" + StubData.text(shop, "nickname");
            String logo = StubData.imageUrl(base, "shop-" + StubData.text(shop, "nickname"));
            List<JsonObject> shopGoods = goods.stream().filter(g -> custNo.equals(StubData.text(g, "shop"))).collect(Collectors.toList());
            JsonObject brand = new JsonObject();
            brand.addProperty("SeqNo", custNo);
            brand.addProperty("Title", StubData.text(shop, "title"));
            brand.addProperty("Action", shopUrl);
            brand.addProperty("IconImage", logo);
            brand.addProperty("IconImage2", logo);
            brand.addProperty("Type", "B");
            brandZone.add(brand);
            JsonObject info = new JsonObject();
            info.addProperty("TITLE", StubData.text(shop, "title"));
            info.addProperty("SHOP_URL", shopUrl);
            info.addProperty("SHOP_IMAGE_URL", logo);
            info.addProperty("BANNER_IMAGE_URL", "");
            info.addProperty("BANNER_CONN_URL", "");
            JsonObject premium = new JsonObject();
            premium.add("ShopInfo", info);
            premium.add("Items", home.goodsArray(shopGoods, base));
            premiumShops.add(premium);
            JsonObject style = new JsonObject();
            style.addProperty("BRAND_NM", StubData.text(shop, "title"));
            style.addProperty("BRAND_URL", shopUrl);
            style.addProperty("LOGO_IMAGE", logo);
            style.addProperty("OFFICIAL_BRAND_STORE_YN", false);
            style.add("GOODS_INFO", home.goodsArray(shopGoods, base));
            JsonArray images = new JsonArray();
            shopGoods.forEach(g -> images.add(StubData.imageUrl(base, "goods" + StubData.text(g, "no"))));
            style.add("ADD_IMAGE_LIST", images);
            brandStyles.add(style);
        }
        answer.add("GroupBrandZone", brandZone);
        answer.add("GroupPremiumShop", premiumShops);
        answer.add("GroupQstyleBrandStyle", brandStyles);
        answer.add("GroupQstyleToday", home.goodsArray(goods.stream()
                .sorted(Comparator.comparing((JsonObject g) -> StubData.text(g, "registered")).reversed())
                .limit(10).collect(Collectors.toList()), base));
        return answer;
    }

    /**
     * The banners of the data file, by priority, as the group's special banners.
     */
    private JsonArray specials(String base) {
        JsonArray specials = new JsonArray();
        data.list("banners").stream().sorted(Comparator.comparingDouble(b -> StubData.num(b, "priority"))).forEach(banner -> {
            JsonObject special = new JsonObject();
            special.addProperty("Title", StubData.text(banner, "title"));
            special.addProperty("IconImage", StubData.imageUrl(base, "banner-" + StubData.text(banner, "title").hashCode()));
            special.addProperty("Action", base + StubData.text(banner, "action"));
            special.addProperty("Etc10", "N");
            specials.add(special);
        });
        return specials;
    }

    /** The first ten keywords as hot keywords (the group page's and the home's contents). */
    static JsonArray hotKeywords(Stream<String> keywords) {
        JsonArray hot = new JsonArray();
        keywords.limit(10).forEach(k -> {
            JsonObject keyword = new JsonObject();
            keyword.addProperty("Keyword", k);
            keyword.addProperty("OriginalKeyword", k);
            hot.add(keyword);
        });
        return hot;
    }
}
