package net.sytador.common.shopping.main.section

import android.net.Uri

/**
 * A section search: the keyword, the title of the deal page it started from, and that page's type.
 * getUri turns it into the deep link that SectionResultActivity reads back.
 */
data class SearchParams(val keyword: String, val startPage: String, val pageType: String) {

    /**
     * prefix is the link up to its query, e.g. "qoo10://searchsection?".
     */
    fun getUri(prefix: String): String {
        return prefix + "keyword=" + Uri.encode(keyword) + "&start_page=" + Uri.encode(startPage) + "&page_type=" + Uri.encode(pageType)
    }
}
