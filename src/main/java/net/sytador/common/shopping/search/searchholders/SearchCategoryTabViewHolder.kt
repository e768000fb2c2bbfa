/*
 * Draws a two-tab switch between brands and items and keeps the tab colors in step with the
 * selected tab. The current tab is remembered in selectedTab. A tap first calls the subclass's
 * changeTab and then restyles the tabs. bind, called from outside, restyles only when its tab
 * differs from the remembered one. Subclasses supply changeTab, which is where a tap has any
 * effect beyond styling.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Color
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder

abstract class SearchCategoryTabViewHolder(itemView: View, currentTab: SearchCategoryAdapter.CategoryTab) : BaseRecyclerViewHolder(itemView) {
    private val mBrandsTab: TextView = itemView.findViewById(R.id.search_category_tab_brands)
    private val mItemsTab: TextView = itemView.findViewById(R.id.search_category_tab_items)

    /**
     * Starts as the constructor's tab and is changed only by selectTab, which lets bind skip
     * restyling when nothing changed.
     */
    private var selectedTab: SearchCategoryAdapter.CategoryTab = currentTab

    init {
        selectTab(currentTab)
        // changeTab runs before the restyle, and it runs even when this tab is already selected.
        mBrandsTab.setOnClickListener {
            changeTab(SearchCategoryAdapter.CategoryTab.BRANDS)
            selectTab(SearchCategoryAdapter.CategoryTab.BRANDS)
        }
        mItemsTab.setOnClickListener {
            changeTab(SearchCategoryAdapter.CategoryTab.ITEMS)
            selectTab(SearchCategoryAdapter.CategoryTab.ITEMS)
        }
    }

    /**
     * Only the brands tab label changes: it shows the brands text when a brand avenue exists and
     * the shops text otherwise.
     */
    fun updateTabTitle(hasBrandAvenue: Boolean) {
        if (hasBrandAvenue) {
            mBrandsTab.text = itemView.context.getString(R.string.search_category_tab_brands)
        } else {
            mBrandsTab.text = itemView.context.getString(R.string.search_category_tab_shops)
        }
    }

    fun bind(tab: SearchCategoryAdapter.CategoryTab) {
        if (selectedTab != tab) {
            selectTab(tab)
        }
    }

    private fun selectTab(tab: SearchCategoryAdapter.CategoryTab) {
        selectedTab = tab

        // Each branch sets the background and text color of both tabs, so the result does not
        // depend on the earlier state. Any other tab value updates selectedTab but leaves the
        // colors as they were.
        when (tab) {
            SearchCategoryAdapter.CategoryTab.BRANDS -> {
                mBrandsTab.setBackgroundColor(Color.parseColor("#ffffff"))
                mBrandsTab.setTextColor(itemView.context.resources.getColor(R.color.search_category_tab))
                mItemsTab.setBackgroundColor(Color.parseColor("#f8f8f8"))
                mItemsTab.setTextColor(Color.parseColor("#444444"))
            }
            SearchCategoryAdapter.CategoryTab.ITEMS -> {
                mItemsTab.setBackgroundColor(Color.parseColor("#ffffff"))
                mItemsTab.setTextColor(itemView.context.resources.getColor(R.color.search_category_tab))
                mBrandsTab.setBackgroundColor(Color.parseColor("#f8f8f8"))
                mBrandsTab.setTextColor(Color.parseColor("#444444"))
            }
            else -> {
            }
        }
    }

    /**
     * Implemented by the subclass to act on a tab tap. It is called before selectTab, so
     * selectedTab still holds the old tab during the call.
     */
    abstract fun changeTab(tab: SearchCategoryAdapter.CategoryTab)
}
