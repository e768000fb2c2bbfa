package net.sytador.common.views.search

/**
 * The search screen's handling of the keyword buttons: a tap searches the keyword, the delete
 * button removes it from the current search.
 */
interface KeywordButtonClickListener {
    fun searchKeyword(keyword: String)

    fun removeKeyword(keyword: String)
}
