/*
 * Pairs a list view type with an optional item and is built only through the static create
 * factories. The one-argument form makes an entry with a null item.
 */
package net.sytador.common.shopping.search

class RecyclerItems<ITEM> private constructor(private val viewType: Int, @get:JvmName("item") val item: ITEM?) {
    /**
     * JvmName renames the property getters to item() and itemViewType(), so they do not clash on
     * the JVM with the explicit getItem and getItemViewType methods.
     */
    @get:JvmName("itemViewType") val itemViewType: Int get() = viewType

    fun getItem(): ITEM? {
        return item
    }

    fun getItemViewType(): Int {
        return viewType
    }

    companion object {
        @JvmStatic
        fun <T> create(viewType: Int, item: T?): RecyclerItems<T> {
            return RecyclerItems(viewType, item)
        }

        @JvmStatic
        fun <T> create(viewType: Int): RecyclerItems<T> {
            return RecyclerItems(viewType, null)
        }
    }
}
