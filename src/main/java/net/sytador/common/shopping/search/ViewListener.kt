package net.sytador.common.shopping.search

/**
 * Told when a view inside a list changed and the list should update.
 */
interface ViewListener {
    fun onUpdate()
}
