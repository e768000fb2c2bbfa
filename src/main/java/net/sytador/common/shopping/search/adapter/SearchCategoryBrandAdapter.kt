/*
 * Drives a two-column brand shop list: a title row, a sort row, then the brand items, with a
 * divider row before every pair after the first. setData stores the list and the sort flag,
 * rebuilds the row model and refreshes everything. Each data-bound row is given this adapter, so
 * its layout can reach the abstract actions that subclasses supply for sorting, opening URLs and
 * closing the drawer. onBindViewHolder pushes isSortByAsc into the sort row and each brand into
 * its item row; title and divider rows take no data.
 */
package net.sytador.common.shopping.search.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.databinding.ViewSearchCategoryBrandItemBinding
import net.sytador.common.databinding.ViewSearchCategoryBrandSortBinding
import net.sytador.common.databinding.ViewSearchCategoryBrandTitleBinding
import net.sytador.common.jsonentity.SytadorSearchBrandShopInfo
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.shopping.search.searchholders.BrandDefaultViewHolder
import net.sytador.common.shopping.search.searchholders.DefaultViewHolder
import net.sytador.common.shopping.search.searchholders.SearchCategoryBrandSortViewHolder
import net.sytador.common.shopping.search.searchholders.SearchCategoryBrandViewHolder

abstract class SearchCategoryBrandAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Number of items per divider group; setupViewType puts a divider before each group of
         * this size except the first.
         */
        const val SPAN_COUNT = 2
        const val TYPE_TITLE = 2
        const val TYPE_SORT = 3
        const val TYPE_ITEM = 4
        const val TYPE_DIVIDER = 5
    }

    /**
     * Flat row model; getItemViewType and onBindViewHolder index it by adapter position.
     */
    private var viewTypeList = ArrayList<RecyclerItems<Any>>()
    private var brandList = ArrayList<SytadorSearchBrandShopInfo>()

    /**
     * Public, so it can change outside setData, but the sort row only shows a new value after it
     * is bound again.
     */
    var isSortByAsc: Boolean = false

    fun setData(data: ArrayList<SytadorSearchBrandShopInfo>, sorted: Boolean) {
        // Keeps the caller's own ArrayList rather than a copy.
        brandList = data
        this.isSortByAsc = sorted
        setupViewType(data)

        notifyDataSetChanged()
    }


    /** ViewType 정의
     * 0, 1) 디폴트 뷰
     * 2) 유형별 상점 타이틀
     * 3) 정렬
     * 4) 브랜드 뷰
     * 5) 구분라인
     */
    private fun setupViewType(data: ArrayList<SytadorSearchBrandShopInfo>) {
        viewTypeList.clear()
        viewTypeList.add(RecyclerItems.create(TYPE_TITLE))
        viewTypeList.add(RecyclerItems.create(TYPE_SORT))
        for (i in data.indices) {
            // With 5 brands the rows are title, sort, b0, b1, divider, b2, b3, divider, b4, which
            // is 9 rows. Empty data leaves just title and sort.
            if (i != 0 && i % SPAN_COUNT == 0) {
                viewTypeList.add(RecyclerItems.create(TYPE_DIVIDER))
            }
            viewTypeList.add(RecyclerItems.create(TYPE_ITEM, data[i]))
        }
    }

    @SuppressLint("ResourceType")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_TITLE -> {
            val binding = ViewSearchCategoryBrandTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The title, sort and item bindings all receive this adapter, through which their
            // layouts can call the abstract methods below.
            binding.adapter = this
            BrandDefaultViewHolder(binding)
        }
        TYPE_SORT -> {
            val binding = ViewSearchCategoryBrandSortBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.adapter = this
            SearchCategoryBrandSortViewHolder(binding)
        }
        TYPE_ITEM -> {
            val binding = ViewSearchCategoryBrandItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            binding.adapter = this
            SearchCategoryBrandViewHolder(binding)
        }
        TYPE_DIVIDER -> {
            val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.view_search_category_brand_divider, parent, false)
            DefaultViewHolder(layoutView)
        }
        else -> {
            // Any unknown view type gets a blank view instead of throwing.
            EmptyViewHolder(View(parent.context))
        }
    }

    override fun getItemCount(): Int = viewTypeList.size

    override fun getItemViewType(position: Int): Int = viewTypeList[position].itemViewType


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        when (type) {
            // Title and divider rows fall through with nothing to bind.
            TYPE_SORT -> (holder as SearchCategoryBrandSortViewHolder).bind(isSortByAsc)
            TYPE_ITEM -> {
                val item = viewTypeList[position].item
                (holder as SearchCategoryBrandViewHolder).bind(item as SytadorSearchBrandShopInfo)
            }
        }
    }

    /**
     * Subclasses supply these actions; the adapter itself only builds and binds rows.
     */
    abstract fun sortData(enable: Boolean)
    abstract fun startUrl(url: String)
    abstract fun startUrlWithCloseDrawer(url: String)
    abstract fun closeDrawer()
}
