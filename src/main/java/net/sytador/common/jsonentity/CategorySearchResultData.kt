package net.sytador.common.jsonentity

/**
 * The three parts of a category search, joined once all have arrived. The brands part is absent
 * when only the filter area was searched again.
 */
class CategorySearchResultData(val byBrandResultItems: CategoryByBrandResult?,
                               val byItemsResultItems: CategoryTotalResult?,
                               val categoryShop: CategoryShopData?)
