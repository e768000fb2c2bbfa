package net.sytador.common.shopping.search.searchholders

import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.views.search.SearchHistoryView

/**
 * The category search's title row: the deepest chosen category (large, medium, small) by its
 * localised name, with a way up.
 */
class SearchHistoryViewHolder(private val mHistoryView: SearchHistoryView) : RecyclerView.ViewHolder(mHistoryView) {

    /**
     * Codes and names are the search's category path: group, large, medium, small.
     */
    fun setNames(codes: Array<String>?, names: Array<String>?) {
        if (codes == null || names == null || names.size < 4) {
            return
        }
        val path = arrayOfNulls<String>(3)
        for (i in 1..3) {
            val code = codes.getOrNull(i) ?: ""
            path[i - 1] = if (code.isEmpty()) names[i] else LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", code, names[i])
        }
        mHistoryView.setHistoryTwoDepth(path)
    }

    fun setSelectedGdsc(gdsc: String?) {
        mHistoryView.setSelectedGdsc(gdsc)
    }

    fun getTitleString(): String? {
        return mHistoryView.titleString
    }
}
