/*
 * Turns a SearchLayerData into a flat list of rows for a RecyclerView. The list is an optional
 * history row first, then, when hot keywords exist, a title row followed by one row per keyword.
 * viewTypeList is the state every callback shares: setData rebuilds it, getItemCount,
 * getItemViewType and onBindViewHolder read it, and the history delete callback edits it in place.
 * Keyword taps and history deletions are passed on to the listener set through setListener.
 */
package net.sytador.common.shopping.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.ACKeywordResult
import net.sytador.common.jsonentity.SearchLayerData
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.shopping.search.searchholders.SearchLayerHistoryViewHolder
import net.sytador.common.shopping.search.searchholders.SearchLayerKeywordViewHolder
import net.sytador.common.shopping.search.view.CategorySearchDialog
import net.sytador.common.views.SearchLayerHistoryLayout

class SearchLayerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_HISTORY = 0
        const val TYPE_POPULAR_KEYWORD_TITLE = 1
        const val TYPE_POPULAR_KEYWORD_ITEM = 2
    }

    /**
     * Replaced whole by setData; onBindViewHolder reads the history and keyword lists from it.
     */
    private var searchLayerData = SearchLayerData()
    /**
     * One entry per visible row, holding its view type and, for keyword rows, the keyword's index
     * into hotKeywordData.
     */
    private val viewTypeList = ArrayList<RecyclerItems<Any>>()
    private var categorySearchListener: CategorySearchDialog.CategorySearchListener? = null

    fun setData(data: SearchLayerData) {
        this.searchLayerData = data

        // The row list must be rebuilt before notifying, since getItemCount and getItemViewType
        // read it during the refresh.
        updateViewTypeList()

        notifyDataSetChanged()
    }

    fun setListener(listener: CategorySearchDialog.CategorySearchListener?) {
        this.categorySearchListener = listener
    }

    private fun updateViewTypeList() {
        viewTypeList.clear()

        if (searchLayerData.hasHistoryData()) {
            if (searchLayerData.historyData != null
                    && searchLayerData.historyData!!.size == 1
                    && searchLayerData.historyData!![0].isEmpty()) {
                // A single empty history entry shows no history row
            } else {
                // Added first, so the history row is at position 0 whenever it is present; the
                // delete callback depends on this.
                viewTypeList.add(RecyclerItems.create(TYPE_HISTORY))
            }
        }
        if (searchLayerData.hasHotKeywordData()) {
            val size = searchLayerData.getHotKeywordSize()
            viewTypeList.add(RecyclerItems.create(TYPE_POPULAR_KEYWORD_TITLE))
            for (i in 0 until size) {
                // Stores the index i so binding can fetch the matching keyword; with history shown
                // and three keywords the list is history, title, then items 0, 1 and 2 at
                // positions 2 to 4.
                viewTypeList.add(RecyclerItems.create(TYPE_POPULAR_KEYWORD_ITEM, i))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HISTORY -> {
                SearchLayerHistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_category_search_layer_history, parent, false), object : SearchLayerHistoryLayout.HistoryItemListener {
                    override fun onItemDeleted(tag: String, remainItems: Int) {
                        if (remainItems == 0) {
                            // TYPE_HISTORY is 0, which doubles here as the history row's position;
                            // once the last history entry is deleted the row is removed from the
                            // list and from the view.
                            viewTypeList.removeAt(TYPE_HISTORY)
                            notifyItemRemoved(TYPE_HISTORY)
                        }
                        if (categorySearchListener != null) categorySearchListener!!.onHistoryDeleted(tag)
                    }
                })
            }
            TYPE_POPULAR_KEYWORD_TITLE -> {
                EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_category_search_layer_keyword_title, parent, false))
            }
            TYPE_POPULAR_KEYWORD_ITEM -> {
                object : SearchLayerKeywordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_category_search_layer_keyword, parent, false)) {
                    override fun onItemSelected(keyword: String) {
                        categorySearchListener?.onKeywordSearch(keyword)
                    }
                }
            }
            else -> {
                // Unknown view types get a blank placeholder view.
                EmptyViewHolder(View(parent.context))
            }
        }
    }

    override fun getItemCount() = viewTypeList.size

    override fun getItemViewType(position: Int): Int {
        return viewTypeList[position].itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // Title rows fall through with nothing bound, since their layout is static.
        when (viewType) {
            TYPE_HISTORY -> (holder as SearchLayerHistoryViewHolder).bindData(searchLayerData.historyData)
            TYPE_POPULAR_KEYWORD_ITEM -> {
                // Keyword index stored by updateViewTypeList; a null hotKeywordData passes null to
                // bind, and the rank given to bind is the index plus one, so index 0 shows as 1.
                val number: Int = viewTypeList[position].item as Int
                val result: ACKeywordResult? = searchLayerData.hotKeywordData?.get(number)

                (holder as SearchLayerKeywordViewHolder).bind(number + 1, result)
            }
        }
    }
}
