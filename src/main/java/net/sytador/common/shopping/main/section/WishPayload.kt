package net.sytador.common.shopping.main.section

/**
 * A row that redraws its wish icon when a goods' wish state changes.
 */
interface WishPayload {
    fun onWishChanged(wishItem: WishItemData?)
}
