package net.sytador.common.shopping.bestseller.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.views.BestSellerCategoryView

/**
 * The category group tabs as a row of the best seller list. The row is a BestSellerCategoryView;
 * the screen's header shows a copy of it once this row scrolls under the header, and the two
 * follow each other's horizontal scroll.
 */
class CategoryTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val categoryView = itemView as BestSellerCategoryView

    fun setCategoryListener(listener: BestSellerCategoryView.CategoryChangedListener?) {
        categoryView.setCategoryChangedListener(listener)
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener?) {
        categoryView.addOnScrollListener(listener)
    }

    fun setGroupCode(groupCode: String?) {
        categoryView.setGdGroup(groupCode)
    }

    fun scrollBy(recyclerView: RecyclerView, dx: Int, dy: Int) {
        categoryView.scrollBy(recyclerView, dx, dy)
    }
}
