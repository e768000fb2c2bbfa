/*
 * Shows the search filter bar as a list row. The view is built in code rather than inflated, and
 * bindData passes the filter state and the brand, category and location flags straight to
 * refreshViewState.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.view.View
import android.view.ViewGroup

import net.sytador.common.shopping.search.FilterViewStateData
import net.sytador.common.shopping.search.view.SearchFilterView

/**
 * 검색결과 필터 화면 ViewHolder
 *
 */
class FilterViewHolder private constructor(view: View) : ViewHolder(view) {

    private val mSearchFilterView: SearchFilterView

    init {
        // The cast cannot fail because the constructor is private and newInstance, its only
        // caller, always passes a SearchFilterView.
        mSearchFilterView = view as SearchFilterView
    }

    fun bindData(binder: FilterViewStateData, hasBrandData: Boolean, isCategoryShow: Boolean, hasLocation: Boolean) {
        mSearchFilterView.refreshViewState(binder, hasBrandData, isCategoryShow, hasLocation)
    }

    companion object {

        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int): FilterViewHolder {
            val context = parent.context
            val view = SearchFilterView(context)
            view.tag = viewType

            return FilterViewHolder(view)
        }
    }
}
