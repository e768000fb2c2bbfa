/*
 * Binds the brand sort toggle through data binding: the ascending flag becomes the binding's
 * checked state.
 */
package net.sytador.common.shopping.search.searchholders

import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.databinding.ViewSearchCategoryBrandSortBinding

/**
 * The brand list's A-Z sort toggle.
 */
class SearchCategoryBrandSortViewHolder(private val mBinding: ViewSearchCategoryBrandSortBinding) : RecyclerView.ViewHolder(mBinding.root) {

    fun bind(isSortByAsc: Boolean) {
        // The new state is applied at once rather than on the next frame, so a rebound row does
        // not briefly show its old state.
        mBinding.isChecked = isSortByAsc
        mBinding.executePendingBindings()
    }
}
