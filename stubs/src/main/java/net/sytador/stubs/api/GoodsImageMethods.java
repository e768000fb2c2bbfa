package net.sytador.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.BiFunction;

/**
 * Stand-in API server (stubs/): the additional images of a goods (GetAdditionalImgURL, and
 * GetAdditionalImgURL2 for the QB nations) for gd_no: the goods' picture, then one detail
 * picture per keyword of the goods, each as {IMG_L, IMG_S} pointing at this server's pictures.
 * An unknown goods has no images.
 */
final class GoodsImageMethods {

    private final StubData data;

    GoodsImageMethods(StubData data) {
        this.data = data;
    }

    void register(Map<String, BiFunction<Params, String, Object>> methods) {
        methods.put("GetAdditionalImgURL", this::additionalImages);
        methods.put("GetAdditionalImgURL2", this::additionalImages);
    }

    private Object additionalImages(Params p, String base) {
        JsonArray images = new JsonArray();
        JsonObject goods = data.find("goods", "no", p.str("gd_no"));
        if (goods != null) {
            String no = StubData.text(goods, "no");
            images.add(image(base, "goods" + no));
            for (String keyword : HomeMethods.keywords(goods)) {
                images.add(image(base, "goods" + no + "_" + keyword));
            }
        }
        return images;
    }

    private static JsonObject image(String base, String name) {
        JsonObject image = new JsonObject();
        image.addProperty("IMG_L", StubData.imageUrl(base, name));
        image.addProperty("IMG_S", StubData.imageUrl(base, name));
        return image;
    }
}
