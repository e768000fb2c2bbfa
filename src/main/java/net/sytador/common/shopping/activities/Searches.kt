/*
 * The contract for screens that move down into or up out of a category tree, plus their list
 * layout types.
 */
package net.sytador.common.shopping.activities

interface Searches {
    enum class ListType {
        oneList,
        twoList,
        qPlayList
    }

    fun moveDownCategory(categoryCode: String, categoryName: String, originCategoryName: String?)
    fun moveUpCategory(step: Int)
}
