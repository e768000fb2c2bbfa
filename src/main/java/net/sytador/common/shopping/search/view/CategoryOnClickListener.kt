package net.sytador.common.shopping.search.view

import android.view.View

/**
 * Opens or closes the category filter of the screen that hosts the filter bar.
 */
class CategoryOnClickListener(private val filterView: SearchFilterView) : View.OnClickListener {
    override fun onClick(v: View?) {
        filterView.mSearchFilter?.showCategoryDialog()
    }
}
