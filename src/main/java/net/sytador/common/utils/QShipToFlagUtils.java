package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.ShippingPriceTag;

/**
 * Fills a goods' shipping tag from its delivery flag (IF/DF free, IC/DC paid, ID/DD conditional,
 * ET e-ticket, DV store pick-up). With checkShipTo, goods whose ship-to list (filterShipTo) does
 * not hold the ship-to nation show the abroad paid label. The list data carries no shipping fee,
 * so paid shipping shows its label without a price.
 */
public class QShipToFlagUtils {

    private QShipToFlagUtils() {
    }

    public static void setShipToFlag(Context context, ShippingPriceTag tag, SytadorSearchAPIResult item, boolean checkShipTo) {
        setShipToFlag(context, tag, item, AppUtils.getFirstShipToNation(context), checkShipTo);
    }

    public static void setShipToFlag(Context context, ShippingPriceTag tag, SytadorSearchAPIResult item, String shipTo, boolean checkShipTo) {
        if (tag == null || item == null) return;
        apply(tag, item.getDeliveryFlag(), item.getFilterShipTo(), item.getGdType(), item.isQprime(), shipTo, checkShipTo);
    }

    public static void setShipToFlag(Context context, ShippingPriceTag tag, MobileAppDealItem item, boolean checkShipTo) {
        setShipToFlag(context, tag, item, AppUtils.getFirstShipToNation(context), checkShipTo);
    }

    public static void setShipToFlag(Context context, ShippingPriceTag tag, MobileAppDealItem item, String shipTo, boolean checkShipTo) {
        if (tag == null || item == null) return;
        apply(tag, item.getDeliveryFlag(), item.getFilterShipTo(), "", false, shipTo, checkShipTo);
    }

    /** A group of goods takes the tag of its first goods. */
    public static void setShipToFlag(Context context, ShippingPriceTag tag, List<SytadorSearchAPIResult> items, boolean checkShipTo) {
        if (items == null || items.isEmpty()) {
            if (tag != null) tag.initTagWithType("", 0.0, "");
            return;
        }
        setShipToFlag(context, tag, items.get(0), checkShipTo);
    }

    static boolean shipsTo(String filterShipTo, String shipTo) {
        if (TextUtils.isEmpty(filterShipTo) || TextUtils.isEmpty(shipTo) || "ALL".equalsIgnoreCase(shipTo)) return true;
        for (String nation : filterShipTo.split("[,|/ ]")) {
            if (nation.trim().equalsIgnoreCase(shipTo)) return true;
        }
        return false;
    }

    private static void apply(ShippingPriceTag tag, String deliveryFlag, String filterShipTo, String gdType, boolean isQprime,
                              String shipTo, boolean checkShipTo) {
        String type = deliveryFlag == null ? "" : deliveryFlag.trim().toUpperCase(Locale.ROOT);
        String goodsType = gdType == null ? "" : gdType;
        if (checkShipTo && !TextUtils.isEmpty(type) && !shipsTo(filterShipTo, shipTo)) {
            tag.initTagWithTypeNoneShip();
        } else if (isQprime) {
            tag.initTagWithTypeQprime(type, goodsType);
        } else if ("IC".equals(type) || "DC".equals(type)) {
            tag.initTagWithTypeNoneShip();
        } else {
            tag.initTagWithType(type, 0.0, goodsType);
        }
    }
}
