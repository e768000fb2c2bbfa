package net.sytador.common.shopping.search.searchholders

import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.views.search.SearchCategorySubView

/**
 * The sub-category pages of the category search; the selected small category is marked.
 */
class SearchSubViewHolder(private val mSubView: SearchCategorySubView) : RecyclerView.ViewHolder(mSubView) {

    private var mGdscCode: String? = null

    fun setGdscCode(gdscCode: String?) {
        mGdscCode = gdscCode
    }

    fun bindData(list: List<CategorySearchResult>?) {
        if (list != null) {
            mSubView.sortCategoryResult(list, mGdscCode)
        }
    }
}
