/*
 * Bundles search history strings with hot keyword results. The has-checks are true only for a
 * non-null, non-empty list, and getHotKeywordSize returns 0 for null.
 */
package net.sytador.common.jsonentity

data class SearchLayerData(val historyData: ArrayList<String>? = null,
                           val hotKeywordData: ArrayList<ACKeywordResult>? = null) {

    fun hasHistoryData(): Boolean {
        return historyData != null && historyData.size > 0
    }

    fun hasHotKeywordData(): Boolean {
        return hotKeywordData != null && hotKeywordData.size > 0
    }

    fun getHotKeywordSize(): Int {
        return hotKeywordData?.size ?: 0
    }
}
