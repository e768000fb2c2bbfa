/*
 * Shows the goods of one best-seller page, one CategoryBestSellerPageItemViewHolder per good, all
 * of a single view type.
 */
package net.sytador.common.shopping.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.searchholders.CategoryBestSellerPageItemViewHolder

/**
 * The goods of one best-seller page.
 */
class CategoryBestSellerPageAdapter : RecyclerView.Adapter<CategoryBestSellerPageItemViewHolder>() {

    private val items = ArrayList<SytadorSearchAPIResult>()

    fun bind(data: ArrayList<SytadorSearchAPIResult>) {
        // The goods are copied into the adapter's own list. Adding to or removing from the passed
        // list later does not change the rows until bind is called again.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryBestSellerPageItemViewHolder {
        return CategoryBestSellerPageItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_best_seller_page, parent, false))
    }

    override fun onBindViewHolder(holder: CategoryBestSellerPageItemViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
