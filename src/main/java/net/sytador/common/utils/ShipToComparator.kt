/*
 * Orders side-menu SecondDepthData entries with any entry titled "all" (ignoring case) first, then
 * by the value NationHashMap maps each nationCode to.
 */
package net.sytador.common.utils

import java.util.Comparator

import net.sytador.common.jsonentity.SideMenuDataList

class ShipToComparator(private val selectedShipTo: String) : Comparator<SideMenuDataList.SecondDepthData> {

    override fun compare(o1: SideMenuDataList.SecondDepthData?, o2: SideMenuDataList.SecondDepthData?): Int {
        if ("all".equals(o1?.title, ignoreCase = true)) return if ("all".equals(o2?.title, ignoreCase = true)) 0 else -1
        if ("all".equals(o2?.title, ignoreCase = true)) return 1

        val hashMapNation = NationHashMap.getInstance()
        val nation1 = hashMapNation[o1?.nationCode]
        val nation2 = hashMapNation[o2?.nationCode]

        // When both are mapped, the sign of their compareTo decides, collapsed to -1, 0 or 1. Only
        // o2 mapped gives -1 and only o1 mapped gives 1, so unmapped entries come before mapped
        // ones. Neither mapped counts as equal.
        if (nation1 != null && nation2 != null) {
            return when {
                nation1.compareTo(nation2) <= 0 -> if (nation1.compareTo(nation2) < 0) -1 else 0
                else -> 1
            }
        } else if (nation2 != null) {
            return -1
        }
        return if (nation1 != null) 1 else 0
    }
}
