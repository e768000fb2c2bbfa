/*
 * Splits a best-seller list into pages of PAGE_SIZE goods and shows one
 * CategoryBestSellerPageViewHolder per page. bind keeps the given list as originalData and
 * rebuilds the pages from it.
 */
package net.sytador.common.shopping.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.searchholders.CategoryBestSellerPageViewHolder

/**
 * The pages of a category's best sellers, ten goods a page.
 */
class CategoryBestSellerAdapter : RecyclerView.Adapter<CategoryBestSellerPageViewHolder>() {

    /**
     * The list last passed to bind, kept whole rather than paged; it is null until the first bind.
     */
    var originalData: ArrayList<SytadorSearchAPIResult>? = null
        private set
    private val pages = ArrayList<ArrayList<SytadorSearchAPIResult>>()

    fun bind(data: ArrayList<SytadorSearchAPIResult>) {
        originalData = data
        pages.clear()
        // chunked leaves a shorter last page: 23 goods give pages of 10, 10 and 3. An empty list
        // gives no page, so getItemCount returns 0.
        data.chunked(PAGE_SIZE).forEach { pages.add(ArrayList(it)) }
        notifyDataSetChanged()
    }

    fun getFirstPagePosition(): Int {
        return 0
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryBestSellerPageViewHolder {
        return CategoryBestSellerPageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_category_best_seller_page, parent, false))
    }

    override fun onBindViewHolder(holder: CategoryBestSellerPageViewHolder, position: Int) {
        holder.bind(pages[position])
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
