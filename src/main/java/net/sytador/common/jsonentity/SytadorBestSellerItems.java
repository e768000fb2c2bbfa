package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.views.GenderSelectView;

/**
 * Best sellers of the category group the request names, for all members and by gender, with the
 * best value and fit items. The app stamps when and for which ship-to it was fetched, to age its
 * cache.
 */
public class SytadorBestSellerItems extends JsonBaseObject {

    @SerializedName("BestSellerItems")
    private SytadorSearchAPIResultList bestSellerItems;

    @SerializedName("MaleBestSellerItems")
    private SytadorSearchAPIResultList maleBestSellerItems;

    @SerializedName("FemaleBestSellerItems")
    private SytadorSearchAPIResultList femaleBestSellerItems;

    @SerializedName("BestValueItems")
    private SytadorSearchAPIResultList bestValueItems;

    @SerializedName("FitItems")
    private SytadorSearchAPIResultList fitItems;

    private transient long createdTimeMs;

    private transient String shipTo;

    /** True when no list holds any goods, as for the stand-in after a failed request. */
    public boolean isEmpty() {
        return empty(bestSellerItems) && empty(maleBestSellerItems) && empty(femaleBestSellerItems)
                && empty(bestValueItems) && empty(fitItems);
    }

    private static boolean empty(SytadorSearchAPIResultList list) {
        return list == null || list.isEmpty();
    }

    public SytadorSearchAPIResultList getBestSellerItems() {
        return bestSellerItems;
    }

    /**
     * The list for a gender tab; a gender without its own list, or ALL, gets the list for all
     * members. The items already belong to the requested group, which groupCode only names.
     */
    public SytadorSearchAPIResultList getBestSellerItems(String groupCode, GenderSelectView.Type gender) {
        SytadorSearchAPIResultList list = null;
        if (gender == GenderSelectView.Type.MALE) list = maleBestSellerItems;
        else if (gender == GenderSelectView.Type.FEMALE) list = femaleBestSellerItems;
        return list != null ? list : bestSellerItems;
    }

    public SytadorSearchAPIResultList getBestValueItems() {
        return bestValueItems;
    }

    public SytadorSearchAPIResultList getFitItems() {
        return fitItems;
    }

    public void writeCreateTime() {
        createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return createdTimeMs;
    }

    public void writeShipTo(String shipTo) {
        this.shipTo = shipTo;
    }

    public String getShipTo() {
        return shipTo;
    }
}
