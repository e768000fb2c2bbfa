/*
 * Pairs one large category with its medium categories, which default to an empty list.
 */
package net.sytador.common.jsonentity

data class QStyleLargeCategoryData(val largeCategory: FashionCategoryContents.Category? = null,
                                   val mediumCategoryList: ArrayList<FashionCategoryContents.Category> = arrayListOf())
