package net.sytador.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in API server (stubs/): the contents archives that the contents version call
 * (GetContentsVersion2) offers when the data file's version of a contents is newer than the app's.
 * Each archive is one contents folder's files, computed from stub-data.json: the banners
 * (ContentsBanner3) and the home's keywords, popular shops and group categories
 * (MainIntegrationContents3). Pictures and relative actions point back at this server.
 */
final class ContentsArchives {

    private final StubData data;

    ContentsArchives(StubData data) {
        this.data = data;
    }

    /** The url of the named contents' archive, or "" when this server builds none of that name. */
    static String url(String base, String name) {
        return "ContentsBanner3".equals(name) || "MainIntegrationContents3".equals(name) ? base + "/contents/" + name + ".zip" : "";
    }

    /** The zip of the named contents' files, or null when there is no such contents. */
    byte[] archive(String name, String base) {
        Map<String, Object> files = new TreeMap<>();
        if ("ContentsBanner3".equals(name)) {
            files.put("ContentsMainBanner4.json", bannerFile("MAIN_BANNER", "main", base));
            files.put("ContentsMiddleBanner.json", bannerFile("MIDDLE_BANNER", "middle", base));
            JsonObject qbox = new JsonObject();
            for (String language : new String[]{"en", "zh"}) {
                qbox.add(language, banners("qbox", base));
            }
            files.put("ContentsQboxBanner.json", qbox);
        } else if ("MainIntegrationContents3".equals(name)) {
            files.put("Contents.json", integrationContents(base));
        } else {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, Object> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(StubApiServer.GSON.toJson(file.getValue()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private JsonObject bannerFile(String section, String dataSection, String base) {
        JsonObject file = new JsonObject();
        file.addProperty("Section", section);
        file.add("DataList", banners(dataSection, base));
        return file;
    }

    /** The banners of the section that run today, by priority; a relative action gets this server's host. */
    private JsonArray banners(String section, String base) {
        JsonArray array = new JsonArray();
        data.list("banners").stream()
                .filter(b -> section.equals(StubData.text(b, "section")) && StubData.activeToday(b, "from", "to"))
                .sorted(Comparator.comparingDouble(b -> StubData.num(b, "priority")))
                .forEach(b -> {
                    String action = StubData.text(b, "action");
                    JsonObject item = new JsonObject();
                    item.addProperty("Title", StubData.text(b, "title"));
                    item.addProperty("IconImage", StubData.imageUrl(base, "banner-" + StubData.text(b, "title").hashCode()));
                    item.addProperty("Action", action.startsWith("/") ? base + action : action);
                    item.addProperty("Priority", (int) StubData.num(b, "priority"));
                    array.add(item);
                });
        return array;
    }

    /**
     * The hot keywords (the keywords of the best sellers, up to ten), the popular shops (by their
     * goods' sales) and one category button per category group.
     */
    private JsonObject integrationContents(String base) {
        Set<String> keywords = new LinkedHashSet<>();
        data.list("goods").stream()
                .sorted(HomeMethods.bySales())
                .forEach(g -> keywords.addAll(HomeMethods.keywords(g)));
        JsonObject hotLists = new JsonObject();
        hotLists.add("en", CategoryMethods.hotKeywords(keywords.stream()));
        JsonArray shops = new JsonArray();
        data.list("shops").stream()
                .sorted(Comparator.comparingDouble((JsonObject s) -> -data.list("goods").stream()
                        .filter(g -> StubData.text(g, "shop").equals(StubData.text(s, "custNo")))
                        .mapToDouble(g -> StubData.num(g, "sold")).sum()))
                .forEach(s -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("ShopTitle", StubData.text(s, "title"));
                    item.addProperty("ImgUrl", StubData.imageUrl(base, "shop" + StubData.text(s, "custNo")));
                    item.addProperty("Url", base + "/shop/" + StubData.text(s, "nickname"));
                    shops.add(item);
                });
        JsonObject keyword = new JsonObject();
        keyword.add("HotKeywordList", hotLists);
        keyword.add("ShopList", shops);
        JsonArray categories = new JsonArray();
        for (JsonObject group : data.list("groups")) {
            JsonObject item = new JsonObject();
            item.addProperty("Type", "G");
            item.addProperty("GroupCode", StubData.text(group, "group"));
            item.addProperty("CustomUrl", "");
            item.addProperty("ImgPath", StubData.imageUrl(base, "group" + StubData.text(group, "group")));
            item.addProperty("Name", StubData.text(group, "name"));
            item.addProperty("Priority", Integer.parseInt(StubData.text(group, "group")));
            categories.add(item);
        }
        JsonObject contents = new JsonObject();
        contents.add("HotPopularKeyword", keyword);
        contents.add("Categories", categories);
        return contents;
    }
}
