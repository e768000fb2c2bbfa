/*
 * Sorts ship-to entries by their display order, read as an integer. Empty or unreadable orders
 * count as Integer.MAX_VALUE, so they sort last.
 */
package net.sytador.common.utils;

import java.util.Comparator;

import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData;

/**
 * Orders ship-to nations by their numeric display order.
 */
public class ShipToDispOrderComparator implements Comparator<SecondDepthData> {

    @Override
    public int compare(SecondDepthData o1, SecondDepthData o2) {
        // Integer.compare is used rather than subtraction, because subtraction could overflow
        // against the MAX_VALUE fallback.
        return Integer.compare(QMathUtils.parseInt(o1.getDisplayOrder(), Integer.MAX_VALUE),
                QMathUtils.parseInt(o2.getDisplayOrder(), Integer.MAX_VALUE));
    }
}
