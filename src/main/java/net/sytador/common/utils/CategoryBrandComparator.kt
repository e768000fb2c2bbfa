/*
 * Sorts brand ranks alphabetically by brand name, ignoring case. A null item or a null name counts
 * as an empty string, so it sorts ahead of any named brand.
 */
package net.sytador.common.utils

import net.sytador.common.jsonentity.FashionCategoryContents

/**
 * 카테고리 브랜드를 정렬 하기 위한 클래스
 *
 */
class CategoryBrandComparator : Comparator<FashionCategoryContents.BrandRank> {
    override fun compare(o1: FashionCategoryContents.BrandRank?, o2: FashionCategoryContents.BrandRank?): Int {
        val brandName1: String = o1?.brandName ?: ""
        var brandName2 = ""
        if (o2 != null) {
            brandName2 = o2.brandName ?: ""
        }

        // Because case is ignored, "adidas" against "Nike" returns -1, and "NIKE" against "nike"
        // returns 0.
        if (brandName1.compareTo(brandName2, true) > 0) {
            return 1
        } else if (brandName1.compareTo(brandName2, true) < 0) {
            return -1
        }

        return 0
    }
}
