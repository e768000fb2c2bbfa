/*
 * Hosts a nested two-column grid of best seller items inside one row of an outer list. The grid,
 * its spacing decoration and its adapter are set up once per holder, and bind only passes the new
 * list to that adapter.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.adapter.CategoryBestSellerPageAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.itemdecoration.GridSpaceDecoration

class CategoryBestSellerPageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.category_best_seller_page)
    private val adapter: CategoryBestSellerPageAdapter

    init {
        recyclerView.layoutManager = GridLayoutManager(itemView.context, 2)
        // The spacing values are converted from dp to pixels with the application context, not the
        // item view's context.
        recyclerView.addItemDecoration(GridSpaceDecoration(AppUtils.dipToPx(CommApplication.sAppContext, 25.5F),
            AppUtils.dipToPx(CommApplication.sAppContext, 9F), AppUtils.dipToPx(CommApplication.sAppContext, 9F)))

        adapter = CategoryBestSellerPageAdapter()
        recyclerView.adapter = adapter
    }

    fun bind(data: ArrayList<SytadorSearchAPIResult>) {
        adapter.bind(data)
    }
}
