package net.sytador.common.shopping.main.section

/**
 * The goods whose wish state changed, as a row update payload.
 */
data class WishItemData(val gdNo: String?, val auctionNo: String?)
