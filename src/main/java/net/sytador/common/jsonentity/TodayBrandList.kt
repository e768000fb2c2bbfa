/*
 * A list of TodayBrandData in which each overridden member forwards straight to ArrayList. Because
 * TodayBrandData is a data class, remove, indexOf and contains match elements by equal fields,
 * including isSelected.
 */
package net.sytador.common.jsonentity

class TodayBrandList : ArrayList<TodayBrandData>() {

    override val size: Int
        get() = super.size

    override fun remove(element: TodayBrandData): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): TodayBrandData {
        return super.removeAt(index)
    }

    override fun indexOf(element: TodayBrandData): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: TodayBrandData): Int {
        return super.lastIndexOf(element)
    }

    operator override fun contains(element: TodayBrandData): Boolean {
        return super.contains(element)
    }
}
