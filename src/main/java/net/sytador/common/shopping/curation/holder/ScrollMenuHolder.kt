/*
 * List row that wraps a SubMenuView and passes it the category string for each bound item.
 */
package net.sytador.common.shopping.curation.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.shopping.curation.view.SubMenuView
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class ScrollMenuHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView), DataBindable<Any> {

    companion object {
        const val VIEW_TYPE = 3

    }

    init {
        // Width matches the RecyclerView and height follows the menu's content.
        itemView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The item view must itself be a SubMenuView, or construction throws.
     */
    private val mMenuView: SubMenuView = itemView as SubMenuView

    override fun bindData(data: Any?) {
        // Data must be a non-null String; other values throw.
        val category = data as String
        mMenuView.setCategory(category)
    }
}
