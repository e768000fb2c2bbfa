/*
 * Lays out one page of the today's drawer, choosing the item list by the page's type. Position 0
 * is the header, positions 1 to itemSize are items (position p shows list[p-1]), and the last
 * position is the footer, or a blank row when the list is empty. The data setters replace a list
 * and redraw every row. The isSelectMode flag and each item's isSelected flag drive the rows, and
 * the adapter keeps the header holder so it can switch that holder's delete button. The header
 * holder exists only once its row has been created.
 */
package net.sytador.common.shopping.todaysmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.databinding.ViewTodaysBrandBinding
import net.sytador.common.jsonentity.TodayBrandData
import net.sytador.common.jsonentity.TodayBrandList
import net.sytador.common.jsonentity.TodayGoodsData
import net.sytador.common.jsonentity.TodayThemeData
import net.sytador.common.jsonentity.TodayWishList
import net.sytador.common.shopping.todaysmenu.adapter.TodayViewPagerAdapter

/**
 * One page of the today's drawer (goods, theme, wish or brand): a header with the edit and
 * see-all buttons, the items in the page's grid, and a footer that opens the full list on the web.
 * With no items the footer gives way to a blank row. In select mode a tap checks an item, and the
 * header's delete button acts on the checked ones.
 */
class TodaysRecyclerAdapter(private val context: Context, private val layoutManager: GridLayoutManager, val type: TodayListView.Type)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The listener is handed to each holder when the holder is created, so it must be set before
     * rows are created for them to receive it.
     */
    private var mListener: TodayViewPagerAdapter.TodayViewListener? = null
    private var isSelectMode = false

    /**
     * All four lists are held, but only the one matching type is counted and shown.
     */
    private var goodsList: List<TodayGoodsData.TodayViewItem> = ArrayList()
    private var themeList: List<TodayThemeData.TodaySpecialData> = ArrayList()
    private var wishList: List<TodayWishList.TodaysWishItem> = ArrayList()
    private var brandList: List<TodayBrandData> = ArrayList()

    /**
     * Set when the header row is created and then kept; it is null before that, so every call on
     * it goes through ?.
     */
    var headerViewHolder: HeaderViewHolder? = null
        private set

    init {
        // Header, footer and blank rows take the whole width of the grid.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Example with spanCount 2 and three items: header, then two items on one line, then
            // the third item alone, then the footer.
            override fun getSpanSize(position: Int): Int {
                return if (getItemViewType(position) == VIEW_TYPE_ITEM) 1 else layoutManager.spanCount
            }
        }
    }

    fun setListener(listener: TodayViewPagerAdapter.TodayViewListener?) {
        mListener = listener
    }

    /**
     * A null payload empties the list, so the page falls back to a header and a blank row.
     */
    fun setTodaysData(data: TodayGoodsData?) {
        goodsList = data?.itemList ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setThemeData(data: TodayThemeData?) {
        themeList = data?.itemList ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setWishData(data: TodayWishList?) {
        // The wish payload is itself the list and is held by reference, so setting isSelected
        // later changes the caller's items.
        wishList = data ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setBrandData(data: TodayBrandList?) {
        brandList = data ?: ArrayList()
        notifyDataSetChanged()
    }

    private val itemSize: Int
        get() = when (type) {
            TodayListView.Type.GOODS -> goodsList.size
            TodayListView.Type.THEME -> themeList.size
            TodayListView.Type.WISH -> wishList.size
            TodayListView.Type.BRAND -> brandList.size
        }

    /**
     * With three goods this gives five rows: header, three items and footer.
     */
    override fun getItemCount(): Int = itemSize + 2

    /**
     * With itemSize 3: 0 is the header, 1 to 3 are items and 4 is the footer. With itemSize 0,
     * position 1 fails the item test and becomes the blank row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> VIEW_TYPE_HEADER
            position <= itemSize -> VIEW_TYPE_ITEM
            itemSize == 0 -> VIEW_TYPE_BLANK
            else -> VIEW_TYPE_FOOTER
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            // The created header is remembered so that selection changes can reach its delete
            // button.
            VIEW_TYPE_HEADER -> HeaderViewHolder(inflater.inflate(R.layout.todays_view_header, parent, false), mListener).also { headerViewHolder = it }
            VIEW_TYPE_FOOTER -> FooterViewHolder(inflater.inflate(R.layout.todays_view_footer, parent, false), mListener, type)
            // A bare View serves as the blank row, and onBindViewHolder binds nothing to it.
            VIEW_TYPE_BLANK -> BlankViewHolder(View(context))
            else -> when (type) {
                TodayListView.Type.GOODS -> TodaysItemViewHolder(inflater.inflate(R.layout.todays_view_item, parent, false), mListener)
                TodayListView.Type.WISH -> WishItemViewHolder(inflater.inflate(R.layout.todays_view_item, parent, false), mListener)
                TodayListView.Type.THEME -> ThemeItemViewHolder(inflater.inflate(R.layout.todays_view_theme_item, parent, false), mListener)
                TodayListView.Type.BRAND -> BrandItemViewHolder(ViewTodaysBrandBinding.inflate(inflater, parent, false), mListener)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull gives null instead of throwing for a position past the list. Footer and blank
        // holders fall through unbound.
        when (holder) {
            is HeaderViewHolder -> holder.bindData(isSelectMode, type)
            is TodaysItemViewHolder -> holder.bindData(goodsList.getOrNull(position - 1), isSelectMode)
            is WishItemViewHolder -> holder.bindData(wishList.getOrNull(position - 1), isSelectMode)
            is ThemeItemViewHolder -> holder.bindData(themeList.getOrNull(position - 1), isSelectMode)
            is BrandItemViewHolder -> holder.bindData(brandList.getOrNull(position - 1), isSelectMode)
        }
    }

    fun scrollTop() {
        layoutManager.scrollToPosition(0)
    }

    /**
     * Leaves select mode and unchecks every item, and the header returns to its default layout.
     */
    fun resetSelectMode() {
        // Both steps call notifyDataSetChanged, so the list redraws twice.
        setAllSelectMode(false)
        setSelectMode(false)
    }

    /**
     * From the header's edit and cancel buttons. Leaving select mode unchecks every item.
     */
    fun changeSelectMode(visible: Boolean) {
        // Entering select mode keeps existing checks; only leaving it clears them.
        if (!visible) setAllSelectMode(false)
        setSelectMode(visible)
    }

    fun setSelectMode(selectMode: Boolean) {
        isSelectMode = selectMode
        notifyDataSetChanged()
    }

    /**
     * Checks or unchecks the items of all four lists, not just this page's. The delete button
     * turns on only when checking and this page has items; for example, checking on an empty wish
     * page leaves it off.
     */
    fun setAllSelectMode(check: Boolean) {
        goodsList.forEach { it.isSelected = check }
        themeList.forEach { it.isSelected = check }
        wishList.forEach { it.isSelected = check }
        brandList.forEach { it.isSelected = check }
        headerViewHolder?.setBtnDelete(check && itemSize > 0)
        notifyDataSetChanged()
    }

    /**
     * The delete button shows active while at least one item is checked.
     */
    fun checkSelectItem() {
        // Reads only this page's list; when nothing is checked, the delete button is turned off.
        val anySelected = when (type) {
            TodayListView.Type.GOODS -> goodsList.any { it.isSelected }
            TodayListView.Type.THEME -> themeList.any { it.isSelected }
            TodayListView.Type.WISH -> wishList.any { it.isSelected }
            TodayListView.Type.BRAND -> brandList.any { it.isSelected }
        }
        headerViewHolder?.setBtnDelete(anySelected)
    }

    /**
     * The checked items' codes, comma-separated: goods numbers, theme ids or brand numbers.
     */
    val selectedListString: String
        get() = when (type) {
            // Codes are joined in list order, and nothing checked gives an empty string. A checked
            // brand without a number adds an empty entry, for example "12,,34".
            TodayListView.Type.GOODS -> goodsList.filter { it.isSelected }.joinToString(",") { it.gd_no }
            TodayListView.Type.THEME -> themeList.filter { it.isSelected }.joinToString(",") { it.sid }
            TodayListView.Type.WISH -> wishList.filter { it.isSelected }.joinToString(",") { it.gd_no }
            TodayListView.Type.BRAND -> brandList.filter { it.isSelected }.joinToString(",") { it.brandNo ?: "" }
        }

    /**
     * The checked wish items themselves, in list order; empty when none are checked.
     */
    val selectedWishItemList: List<TodayWishList.TodaysWishItem>
        get() = wishList.filter { it.isSelected }

    companion object {
        /**
         * These are the values getItemViewType returns. In onCreateViewHolder, any value other
         * than header, footer or blank gets an item holder.
         */
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_FOOTER = 2
        const val VIEW_TYPE_BLANK = 3
    }
}
