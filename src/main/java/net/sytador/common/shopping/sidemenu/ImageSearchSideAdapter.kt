/*
 * Feeds a RecyclerView for a side drawer: three fixed header rows come first, then one row for
 * each category search result. getItemViewType maps positions 0, 1 and 2 to the delivery,
 * all-category and title rows, and maps every later position to a search item. getItemCount adds 3
 * for those headers, and onBindViewHolder subtracts 3 to index the category list. The title row's
 * text and flag are kept in the adapter, while setCategoryData replaces the list. Holders that
 * close the drawer forward to closeDrawer, so setDrawer must be called before any of them is
 * tapped.
 */
package net.sytador.common.shopping.sidemenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.sidemenu.holder.AllCategoryTextHolder
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolderEvent
import net.sytador.common.shopping.sidemenu.holder.SearchItemViewHolder
import net.sytador.common.shopping.sidemenu.holder.SearchTitleHeaderHolder
import net.sytador.common.views.SideDrawerLayout

class ImageSearchSideAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keeps the latest delivery holder so requestUserOrderData can reach it; it stays null until
     * position 0 is first created, and until then requestUserOrderData does nothing.
     */
    private var mDeliveryHolder: MainProfileHolderEvent? = null

    private var title = ""
    private var addSearchResult: Boolean = false
    private lateinit var mDrawerLayout: SideDrawerLayout
    private var categoryItemList: List<CategorySearchResult> = ArrayList()

    /**
     * Only position 2 is refreshed, because getItemViewType places the title row there.
     */
    fun setTitle(title: String, addSearchResult: Boolean) {
        this.title = title
        this.addSearchResult = addSearchResult
        notifyItemChanged(2)
    }

    /**
     * Redraws every row, since the number of rows changes with the list size.
     */
    fun setCategoryData(resultData: List<CategorySearchResult>) {
        categoryItemList = resultData
        notifyDataSetChanged()
    }

    /**
     * Each inflated view is tagged with its view type. The three drawer-aware holders are
     * anonymous subclasses whose drawerClose calls this adapter's closeDrawer.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ALL_CATEGORY_PAGE -> {
                val allCategoryView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_side_category_all, parent, false).apply { tag = viewType }
                object : AllCategoryTextHolder(allCategoryView) {
                    override fun drawerClose() {
                        closeDrawer()
                    }
                }
            }
            TYPE_SEARCH_TITLE -> {
                val searchTitleView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_side_title, parent, false).apply { tag = viewType }
                SearchTitleHeaderHolder(searchTitleView)
            }

            TYPE_SEARCH_ITEM -> {
                val itemView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_search_side_category, parent, false).apply { tag = viewType }
                object : SearchItemViewHolder(itemView) {
                    override fun drawerClose() {
                        closeDrawer()
                    }
                }
            }

            TYPE_MAIN_PROFILE_DELIVERY -> {
                val deliveryView = LayoutInflater.from(mContext)
                        .inflate(R.layout.side_mymenu_view_event, parent, false)
                        .apply { tag = viewType }
                // Reassigned each time RecyclerView creates a holder of this type, so only the
                // newest one receives requestUserOrderData.
                mDeliveryHolder = object : MainProfileHolderEvent(deliveryView, "") {
                    override fun drawerClose() {
                        closeDrawer()
                    }
                }
                mDeliveryHolder!!.setClickListener()
                mDeliveryHolder!!
            }
            else -> return EmptyViewHolder(View(mContext))
        }
    }

    /**
     * Only the title and search rows are bound here; the other rows set themselves up when
     * created. Example: position 5 binds categoryItemList[2].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_SEARCH_TITLE -> (holder as SearchTitleHeaderHolder).bindData(title, addSearchResult)
            // 0 ~ n개 (category 정보) 들어옴
            TYPE_SEARCH_ITEM -> (holder as SearchItemViewHolder).bindData(categoryItemList[position - 3], true)
        }
    }

    /**
     * With an empty category list there are still 3 header rows.
     */
    override fun getItemCount(): Int = categoryItemList.size + 3

    override fun getItemViewType(position: Int): Int {
        return when (position) {

            0 -> TYPE_MAIN_PROFILE_DELIVERY
            1 -> TYPE_ALL_CATEGORY_PAGE
            2 -> TYPE_SEARCH_TITLE
            else -> TYPE_SEARCH_ITEM
        }
    }

    /**
     * mDrawerLayout is lateinit, so calling this before setDrawer throws
     * UninitializedPropertyAccessException.
     */
    fun closeDrawer() {
        mDrawerLayout.closeDrawers()
    }

    fun setDrawer(drawer: SideDrawerLayout) {
        mDrawerLayout = drawer
    }

    fun requestUserOrderData() {
        mDeliveryHolder?.requestApiForOrderCount()
    }

    /**
     * These values are view types, not positions; getItemViewType is what ties each one to a
     * position.
     */
    private val TYPE_ALL_CATEGORY_PAGE = 0
    private val TYPE_SEARCH_TITLE = 1
    private val TYPE_SEARCH_ITEM = 3

    private val TYPE_MAIN_PROFILE_DELIVERY = 6

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
