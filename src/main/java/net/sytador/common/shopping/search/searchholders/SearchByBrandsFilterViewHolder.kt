/*
 * Wraps the brands tab's filter view as a list row. Both methods pass straight through to the
 * bound byBrandsFilterView, so the filter and its view state live in that view and not in the
 * holder.
 */
package net.sytador.common.shopping.search.searchholders

import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.databinding.ViewFilterByBrandsHolderBinding
import net.sytador.common.shopping.search.FilterViewStateData
import net.sytador.common.shopping.search.SearchFilter

/**
 * The brands tab's filter bar as a list row.
 */
class SearchByBrandsFilterViewHolder(private val mBinding: ViewFilterByBrandsHolderBinding) : RecyclerView.ViewHolder(mBinding.root) {

    fun setSearchFilter(searchFilter: SearchFilter) {
        mBinding.byBrandsFilterView.setSearchFilter(searchFilter)
    }

    /**
     * The state data may be null. It goes to the filter view unchanged, together with the location
     * flag.
     */
    fun refreshViewState(data: FilterViewStateData?, hasLocationData: Boolean) {
        mBinding.byBrandsFilterView.refreshViewState(data, hasLocationData)
    }
}
