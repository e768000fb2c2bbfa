/*
 * Wraps a CategoryFilterView built in newInstance. bindData passes the search info, the category
 * results and gdscCode to that view. setViewPosition selects its category page. The holder keeps
 * no state besides the view reference.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.view.View
import android.view.ViewGroup

import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.view.CategoryFilterView

class CategoryHolder private constructor(itemView: View) : ViewHolder(itemView) {

    private val mCategoryFilterView: CategoryFilterView

    init {
        // The constructor is private and newInstance always passes a CategoryFilterView, so this
        // cast holds for every instance.
        mCategoryFilterView = itemView as CategoryFilterView
    }

    fun bindData(searchInfo: SearchInfo?, categorySearchResult: List<CategorySearchResult>?, gdscCode: String?) {
        // Null search info, null results or a null code are passed through without checks.
        mCategoryFilterView.sortCategoryResult(searchInfo, categorySearchResult, gdscCode)
    }

    fun setViewPosition(position: Int) {
        mCategoryFilterView.setCategoryPage(position)
    }

    companion object {

        fun newInstance(parent: ViewGroup, viewType: Int): CategoryHolder {
            val itemView = CategoryFilterView(parent.context)
            itemView.tag = viewType

            return CategoryHolder(itemView)
        }
    }

}
