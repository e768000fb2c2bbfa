package net.sytador.common.shopping.main.section.search

/**
 * One row of the section search list: its view type, the keyword, and for an auto-complete
 * keyword the position where the typed text matches.
 */
class ViewData(val viewType: Int, val location: Int, val keyword: String) {
    constructor(viewType: Int, keyword: String) : this(viewType, 0, keyword)
}
