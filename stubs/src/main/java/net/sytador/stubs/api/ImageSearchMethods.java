package net.sytador.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

/**
 * Stand-in API server (stubs/): image search (GetShoppingAppImageSearchList_510). The picture is
 * the one uploaded to FileUploads under image_url's path, or one this server draws (a goods
 * picture, .../image/NAME). Its average colour is compared with
 * each goods' picture (the Placeholder colour this server draws for it): goods whose hue lies
 * within MAX_HUE_DISTANCE are found, nearest first, among those in the group (group_code), the
 * categories (gdlc_cd, gdmc_cd) and holding every keyword word. Paging: page_no from 1,
 * page_size. With nothing found (or no such picture) the best sellers come along.
 */
final class ImageSearchMethods {

    /** Hue distance (0..0.5 around the colour circle) up to which a goods counts as similar. */
    static final double MAX_HUE_DISTANCE = 0.15;

    private final StubData data;
    private final HomeMethods home;
    private final FileUploads uploads;

    ImageSearchMethods(StubData data, FileUploads uploads) {
        this.data = data;
        this.home = new HomeMethods(data);
        this.uploads = uploads;
    }

    void register(Map<String, BiFunction<Params, String, Object>> methods) {
        methods.put("GetShoppingAppImageSearchList_510", this::imageSearch);
    }

    /** Average hue (0..1) of a picture, or -1 when the bytes are no picture. */
    static double averageHue(byte[] bytes) {
        try {
            BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                return -1;
            }
            long r = 0;
            long g = 0;
            long b = 0;
            int step = Math.max(1, Math.max(image.getWidth(), image.getHeight()) / 64);
            int count = 0;
            for (int y = 0; y < image.getHeight(); y += step) {
                for (int x = 0; x < image.getWidth(); x += step) {
                    int rgb = image.getRGB(x, y);
                    r += (rgb >> 16) & 0xff;
                    g += (rgb >> 8) & 0xff;
                    b += rgb & 0xff;
                    count++;
                }
            }
            return Color.RGBtoHSB((int) (r / count), (int) (g / count), (int) (b / count), null)[0];
        } catch (IOException e) {
            return -1;
        }
    }

    static double hueDistance(double a, double b) {
        double d = Math.abs(a - b) % 1.0;
        return Math.min(d, 1.0 - d);
    }

    private Object imageSearch(Params p, String base) {
        double hue = averageHue(picture(p.str("image_url")));
        String group = "0".equals(p.str("group_code")) ? "" : p.str("group_code");
        String[] words = p.str("keyword").trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        if (hue >= 0) {
            for (JsonObject goods : data.list("goods")) {
                JsonObject category = data.find("categories", "code", StubData.text(goods, "gdlc"));
                if ((group.isEmpty() || group.equals(StubData.text(category, "group")))
                        && SearchMethods.inCategory(goods, p.str("gdlc_cd") + "|" + p.str("gdmc_cd"))
                        && hasWords(goods, words)
                        && hueDistance(hue, goodsHue(goods)) <= MAX_HUE_DISTANCE) {
                    found.add(goods);
                }
            }
            found.sort(Comparator.comparingDouble(g -> hueDistance(hue, goodsHue(g))));
        }
        int pageSize = Math.max(1, p.integer("page_size", 99));
        int pageNo = Math.max(1, p.integer("page_no", 1));

        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("CurPage", pageNo);
        pageInfo.addProperty("TotalSize", String.valueOf(found.size()));
        JsonObject items = new JsonObject();
        items.add("ImageResult", home.goodsArray(HomeMethods.page(found, pageNo, pageSize), base));
        items.add("PageInfo", pageInfo);
        items.add("ArrayOfCategorySearchResult", categories(found, base));
        JsonObject answer = new JsonObject();
        answer.add("SearchItems", items);
        answer.add("BestSellerItems", found.isEmpty() ? home.goodsArray(home.bestSellers(group, 10), base) : new JsonArray());
        return answer;
    }

    /** The picture at the url: the upload under its path, else the picture this server draws under its name. */
    private byte[] picture(String url) {
        byte[] uploaded = uploads.find(url);
        return uploaded != null || !url.contains("/image/") ? uploaded : Placeholder.png(url.substring(url.lastIndexOf('/') + 1));
    }

    /** The hue this server draws the goods' picture in (see Placeholder). */
    static double goodsHue(JsonObject goods) {
        return Placeholder.hue("goods" + StubData.text(goods, "no") + ".png");
    }

    private static boolean hasWords(JsonObject goods, String[] words) {
        String text = (StubData.text(goods, "name") + " " + String.join(" ", HomeMethods.keywords(goods))).toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!word.isEmpty() && !text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** Two lists: the large categories of the goods found, then their medium ones, with counts. */
    private JsonArray categories(List<JsonObject> found, String base) {
        Map<String, Integer> large = new LinkedHashMap<>();
        Map<String, Integer> medium = new LinkedHashMap<>();
        for (JsonObject goods : found) {
            large.merge(StubData.text(goods, "gdlc"), 1, Integer::sum);
            medium.merge(StubData.text(goods, "gdlc") + "|" + StubData.text(goods, "gdmc"), 1, Integer::sum);
        }
        JsonArray largeList = new JsonArray();
        large.forEach((code, count) -> largeList.add(category(code, StubData.text(data.find("categories", "code", code), "name"), count, base)));
        JsonArray mediumList = new JsonArray();
        medium.forEach((codes, count) -> {
            String[] parts = codes.split("\\|");
            JsonObject parent = data.find("categories", "code", parts[0]);
            String name = "";
            if (parent != null && parent.has("children")) {
                for (var child : parent.getAsJsonArray("children")) {
                    if (parts.length > 1 && parts[1].equals(StubData.text(child.getAsJsonObject(), "code"))) {
                        name = StubData.text(child.getAsJsonObject(), "name");
                    }
                }
            }
            mediumList.add(category(parts.length > 1 ? parts[1] : "", name, count, base));
        });
        JsonArray lists = new JsonArray();
        lists.add(largeList);
        lists.add(mediumList);
        return lists;
    }

    private static JsonObject category(String code, String name, int count, String base) {
        JsonObject json = new JsonObject();
        json.addProperty("CATEGORY_CODE", code);
        json.addProperty("CATEGORY_NAME", name);
        json.addProperty("ORIGINAL_CATEGORY_NAME", name);
        json.addProperty("CONNECT_URL", base + "/category/" + code);
        json.addProperty("RESULT_COUNT", count);
        return json;
    }
}
