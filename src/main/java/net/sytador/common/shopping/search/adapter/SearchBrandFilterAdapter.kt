/*
 * Builds a brand filter list and tracks which brands the user has checked. The list is a sort
 * header, then every brand with a divider row after it. bindData copies the incoming brands and
 * the preselected brands, and sort rebuilds the flat row list in rank or name order. The sort
 * header's callbacks call sort again, and item holders write checkbox changes back into
 * mSelectedList. onBindViewHolder reads mSelectedList to decide each row's checked state, matching
 * by brand name when ACTIVITY_TYPE is 1 and by equality otherwise.
 */
package net.sytador.common.shopping.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.SearchResultData.SearchBrand
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.shopping.search.filterholders.BrandFilterItemViewHolder
import net.sytador.common.shopping.search.filterholders.BrandFilterSortViewHolder
import net.sytador.common.shopping.search.searchholders.DefaultViewHolder

/**
 * ACTIVITY_TYPE 1 : a brand counts as selected when a selected brand has the same brand name
 * other ACTIVITY_TYPE : a brand counts as selected when it is contained in the selected list
 */
class SearchBrandFilterAdapter(private val ACTIVITY_TYPE: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_SORT = 0
        const val VIEW_TYPE_BRAND_ITEM = 1
        const val VIEW_TYPE_DIVIDER = 2
    }

    /**
     * Flat row model rebuilt by setupViewType; an adapter position indexes straight into it for
     * the view type and the brand.
     */
    private var mViewTypeList = ArrayList<RecyclerItems<SearchBrand>>()
    /**
     * Brands in the order received, which is the order the rank sort shows; the name sort orders a
     * copy and leaves this list untouched.
     */
    private var mBrandDataList = ArrayList<SearchBrand?>()
    /**
     * Held apart from row order, so the selection survives re-sorting; the rows and the caller's
     * getSelectedBrandList both read it.
     */
    private var mSelectedList: MutableList<SearchBrand?> = mutableListOf()

    fun getSelectedBrandList(): List<SearchBrand?> {
        // Returns a copy, so later toggles do not change a list already handed out, and the caller
        // cannot edit the adapter's selection.
        return ArrayList(mSelectedList)
    }

    fun bindData(list: List<SearchBrand?>?, selectedList: List<SearchBrand?>?) {
        // A null brand list leaves the previous rows and selection as they were, while a null
        // selectedList only empties the selection.
        if (list == null) {
            return
        }

        mBrandDataList = ArrayList(list)
        mSelectedList = selectedList?.toMutableList() ?: mutableListOf()
        // Rebinding always resets to rank order, whichever sort the user picked last.
        sort(0)
    }

    fun clearSelectedBrand() {
        // Only the selection is cleared; the rows and the current sort order stay, and the full
        // refresh unchecks every visible row.
        mSelectedList.clear()
        notifyDataSetChanged()
    }

    private fun sort(type: Int) {
        // Type 1 comes from the header's sortName and type 0 from sortRank or bindData; any other
        // value also falls through to rank order.
        val brandList: ArrayList<SearchBrand?> = if (type == 1) { // 1 is name order by
            ArrayList(mBrandDataList.sortedWith(Comparator { oldItem, newItem ->
                val itemOldName = oldItem?.brandName ?: ""
                val itemNewName = newItem?.brandName ?: ""

                val compareResult = itemOldName.compareTo(itemNewName, true) // true is ignore-case
                // Clamps the result to -1, 0 or 1 without changing the order. sortedWith is
                // stable, so brands with equal names keep their rank order.
                if (compareResult > 0) 1 else if (compareResult < 0) -1 else 0
            }))
        } else { // rank is ranking order by
            ArrayList(mBrandDataList)
        }
        setupViewType(brandList)
        notifyDataSetChanged()
    }

    private fun setupViewType(brandList: ArrayList<SearchBrand?>) {
        mViewTypeList.clear()
        // With 3 brands there are 2 + 3 * 2 = 8 rows, and the brands sit at positions 2, 4 and 6.
        mViewTypeList.add(RecyclerItems.create(VIEW_TYPE_SORT, null))
        mViewTypeList.add(RecyclerItems.create(VIEW_TYPE_DIVIDER, null))

        brandList.forEach { brandItem ->
            mViewTypeList.add(RecyclerItems.create(VIEW_TYPE_BRAND_ITEM, brandItem))
            mViewTypeList.add(RecyclerItems.create(VIEW_TYPE_DIVIDER, null))
        }
    }

    private fun getInflatedView(@LayoutRes layout: Int, parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(parent.context).inflate(layout, parent, false).apply {
            tag = viewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SORT -> {
                object : BrandFilterSortViewHolder(getInflatedView(R.layout.view_brand_filter_sort, parent, viewType)) {
                    override fun sortRank() {
                        sort(0)
                    }

                    override fun sortName() {
                        sort(1)
                    }
                }
            }
            VIEW_TYPE_BRAND_ITEM -> {
                object : BrandFilterItemViewHolder(getInflatedView(R.layout.view_brand_filter_item, parent, viewType)) {
                    /**
                     * Only mSelectedList changes here; no notify call is made, so no other row is
                     * redrawn by a toggle.
                     */
                    override fun changedSelectState(selected: Boolean, brand: SearchBrand) {
                        if (selected) {
                            // The contains check stops the same brand, by equality, from being
                            // added twice.
                            if (!mSelectedList.contains(brand)) {
                                mSelectedList.add(brand)
                            }
                        } else {
                            // For type 1, unchecking removes every selected entry with the same
                            // name, matching how isSelected tests names; otherwise one equal entry
                            // is removed.
                            if (ACTIVITY_TYPE == 1) {
                                mSelectedList.removeAll { it?.brandName == brand.brandName }
                            } else if (mSelectedList.contains(brand)) {
                                mSelectedList.remove(brand)
                            }
                        }
                    }
                }
            }
            VIEW_TYPE_DIVIDER -> {
                DefaultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_brand_filter_divider, parent, false))
            }
            else -> EmptyViewHolder(View(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_BRAND_ITEM -> {
                val brandItemHolder = holder as BrandFilterItemViewHolder
                // Uses the same matching rule as changedSelectState, so a row's checked state
                // agrees with what unchecking removes.
                val isSelected: Boolean =
                        if (ACTIVITY_TYPE == 1)
                            isSelected(mViewTypeList[position].item)
                        else
                            mSelectedList.contains(mViewTypeList[position].item)
                brandItemHolder.bind(mViewTypeList[position].item, isSelected)
            }
            else -> {

            }
        }

    }

    override fun getItemCount(): Int = mViewTypeList.size

    override fun getItemViewType(position: Int): Int = mViewTypeList[position].itemViewType

    /**
     * Matches by brandName only, so a different SearchBrand object with the same name counts as
     * selected; entries in mSelectedList must be non-null here.
     */
    private fun isSelected(item: SearchBrand?): Boolean {
        // Null rows never show as selected.
        if (item == null) return false

        mSelectedList.forEach {
            if (item.brandName == it!!.brandName) {
                return true
            }
        }
        return false
    }
}
