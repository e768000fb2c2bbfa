/*
 * Lays out an image-search result screen as a three-column grid: a header spacer, a title row with
 * the searched keyword and image, a sub-category row, one cell per result item, an optional "more"
 * row and a footer spacer. Results arrive through the Observer callback from
 * ImageSearchDataHelper, which replaces or extends the item list depending on the page number. The
 * callback then rebuilds the row-type map and refreshes the whole list. Binding finds each row's
 * type through that map, so the map must be rebuilt after every change to the item list.
 */
package net.sytador.common.shopping.search.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import java.util.Observable
import java.util.Observer
import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.CategoryImageResult
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.ImageSearchItems
import net.sytador.common.shopping.search.ImageSearchDataHelper
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.keyword.holder.MoreButtonHolder
import net.sytador.common.shopping.search.keyword.holder.SubHolder
import net.sytador.common.shopping.search.keyword.holder.ViewHolder
import net.sytador.common.shopping.search.searchholders.ImageHistoryViewHolder
import net.sytador.common.shopping.search.searchholders.ImageItemViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.VariousViewRecyclerViewAdapter

/**
 * The layout manager is used only in init to install the span lookup, and the listener is handed
 * to the sub-category and "more" holders.
 */
class ImageSearchResultAdapter(private val keyword: String, private val imageUrl: String, layoutManager: GridLayoutManager, private val mListener: SearchListener) : VariousViewRecyclerViewAdapter(), Observer {
    object ViewType {
        const val TITLE = 0
        const val SUB_CATEGORY = 1
        const val ITEM = 2
        const val ITEM_MORE = 3
        const val HEADER = 4
        const val FOOTER = 5
    }

    /**
     * Latest payload received; its pageInfo decides whether the "more" row appears and its
     * category results fill the sub-category row.
     */
    private var mData: CategoryImageResult? = null
    /**
     * Items gathered across all pages received so far; resultSize reads its size.
     */
    private var mImageList: MutableList<SytadorSearchAPIResult> = ArrayList()

    init {
        mImageList = ArrayList()

        //상품 아이템은 한 칸, 그 외 뷰는 한 줄 전체(3칸)를 차지하도록 GridLayoutManager 크기 설정
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With no items, every row, including the header and title, takes the full width
                // of 3 spans.
                if (resultSize == 0) {
                    return 3
                }
                return if (getItemViewType(position) == ViewType.ITEM) {
                    1
                } else 3
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.TITLE -> {
                ImageHistoryViewHolder.newInstance(parent, viewType)
            }
            ViewType.SUB_CATEGORY -> {
                SubHolder.newInstance(parent, viewType, mListener)
            }
            ViewType.ITEM -> {
                ImageItemViewHolder.newInstance(parent, viewType)
            }
            ViewType.ITEM_MORE -> {
                MoreButtonHolder.newInstance(parent, viewType, mListener)
            }
            // Blank spacer sized to the normal header height; the footer below uses a fixed 44dp
            // height instead.
            ViewType.HEADER -> {
                val view = View(parent.context)
                view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getNormalHeaderHeight(CommApplication.sAppContext, true))
                ViewHolder(view)
            }
            ViewType.FOOTER -> {
                val view = View(parent.context)
                view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(parent.context, 44f))
                ViewHolder(view)
            }
            else -> {
                // Fallback for a type outside ViewType; it binds nothing.
                EmptyViewHolder(View(parent.context))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == ViewType.TITLE) {
            val historyViewHolder = holder as ImageHistoryViewHolder
            historyViewHolder.bindData(keyword, imageUrl)
        } else if (holder.itemViewType == ViewType.SUB_CATEGORY) {
            if (mData != null) {
                // Only the first category list is shown; a null mData, a missing list or an empty
                // list leaves the holder unbound.
                val categoryList = mData!!.arrayOfCategorySearchResult.getOrNull(0)
                if (categoryList != null && categoryList.size > 0) {
                    val subHolder = holder as SubHolder
                    subHolder.sortCategoryResult(categoryList, "")
                }
            }
        } else if (holder.getItemViewType() == ViewType.ITEM) {
            val imageItemHolder = holder as ImageItemViewHolder
            // Subtracts the position where ITEM rows begin, so with header, title and sub-category
            // in front, position 5 maps to item index 2.
            val infoPosition = position - getIndexOfType(ViewType.ITEM)

            // A position past the end of the list leaves that cell unbound instead of throwing.
            if (mImageList.size > infoPosition) {
                imageItemHolder.bindData(mImageList[infoPosition])
            }
        } else if (holder.itemViewType == ViewType.ITEM_MORE) {
            val moreHolder = holder as MoreButtonHolder
            moreHolder.bindData(isMoreItem)
        }
    }

    /**
     * The order of these calls defines adapter positions, and the item offset in onBindViewHolder
     * depends on items coming after exactly these three rows.
     */
    private fun refreshIndexMap() {
        clearViewTypeList()
        addViewType(ViewType.HEADER)
        addViewType(ViewType.TITLE)
        addViewType(ViewType.SUB_CATEGORY)
        // With no items, neither item cells nor the "more" row are added, which leaves only the
        // header, title, sub-category and footer rows.
        if (!mImageList.isEmpty()) {
            addViewType(ViewType.ITEM, resultSize)
            if (isMoreItem) {
                addViewType(ViewType.ITEM_MORE)
            }
        }
        addViewType(ViewType.FOOTER)

        notifyDataSetChanged()
    }

    /**
     * Both payload kinds follow the same page rule: a curPage above 1 appends the new imageResult,
     * while page 1 or a missing pageInfo replaces the list. For example, page 1 with 20 items
     * gives 20, and then page 2 with 20 more gives 40. A null imageResult keeps the current list
     * but still refreshes.
     */
    override fun update(observable: Observable?, data: Any?) {
        if (observable is ImageSearchDataHelper) {
            if (data is ImageSearchItems) {
                mData = data.searchItems
                // A null searchItems clears mData and skips the refresh, so the row map is not
                // rebuilt.
                if (mData != null) {
                    var pageIndex = 1
                    if (mData!!.pageInfo != null) {
                        pageIndex = mData!!.pageInfo.curPage
                    }
                    if (mData!!.imageResult != null) {
                        if (pageIndex > 1) {
                            mImageList.addAll(mData!!.imageResult)
                        } else {
                            mImageList = mData!!.imageResult ?: ArrayList()
                        }
                    }
                    refreshIndexMap()
                }
            } else if (data is CategoryImageResult) {
                mData = data
                var pageIndex = 1
                if (mData!!.pageInfo != null) {
                    pageIndex = mData!!.pageInfo.curPage
                }
                if (mData!!.imageResult != null) {
                    if (pageIndex > 1) {
                        mImageList.addAll(mData!!.imageResult)
                    } else {
                        mImageList = mData!!.imageResult ?: ArrayList()
                    }
                }
                refreshIndexMap()
            } else if (data is VolleyError) {

            }
        }
    }

    private val resultSize: Int
        get() = mImageList.size

    /**
     * True only when the server's totalSize is larger than the loaded count, for example 45 total
     * with 30 loaded. A null mData or pageInfo is caught as a NullPointerException and gives
     * false.
     */
    private val isMoreItem: Boolean
        get() {
            var isMoreItem = false
            try {
                val curSize = mData!!.pageInfo.totalSize
                isMoreItem = curSize.toInt() > resultSize
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            return isMoreItem
        }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
