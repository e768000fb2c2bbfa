/*
 * A callback base for search UI events. Every method has an empty default body, so a subclass
 * overrides only the events it needs, and callers can invoke any of them freely.
 */
package net.sytador.common.shopping.search

import android.view.View

import net.sytador.common.jsonentity.SytadorSearchAPIResult

abstract class SearchListener {

    open fun onMoreClick(){}
    open fun onMoreClick(v: View?, contentsViewType: Int){}

    open fun onMoreImageClick(){}
    open fun onImageClick(imageUrl: String?){}
    open fun onMoreCategoryShopClick() {}
    open fun onSearchKeyword(keyword: String){}

    open fun onAddedWishItem(position: Int, isAddWish: Boolean, item: SytadorSearchAPIResult?) {}

    open fun onMoreBrandAvenueClick() {}

    open fun onChangeGlobalShippingNation(nationName: String?) {}

    open fun onChangeTabClick(globalYN: String?) {}

}
