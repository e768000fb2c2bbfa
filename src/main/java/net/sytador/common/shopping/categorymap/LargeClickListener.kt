package net.sytador.common.shopping.categorymap

/**
 * Hears taps on a large-category row of the category map.
 */
interface LargeClickListener {
    fun onClick(position: Int, info: LargeInfo)
}
