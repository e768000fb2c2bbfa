package net.sytador.common.shopping.search.brandlist

import net.sytador.common.jsonentity.SytadorSearchBrandShopInfo

/** Orders brands by name, ignoring case; a missing name counts as empty. */
object BrandNameComparator : Comparator<SytadorSearchBrandShopInfo> {
    override fun compare(item: SytadorSearchBrandShopInfo?, nextItem: SytadorSearchBrandShopInfo?): Int {
        val brandName = item?.brandNm ?: ""
        val nextBrandName = nextItem?.brandNm ?: ""

        // Always returns -1, 0 or 1; names that differ only in case, such as "Nike" and "nike",
        // compare as equal.
        return if (brandName.compareTo(nextBrandName, true) <= 0) {
            if (brandName.compareTo(nextBrandName, true) < 0) -1 else 0
        } else 1
    }
}
