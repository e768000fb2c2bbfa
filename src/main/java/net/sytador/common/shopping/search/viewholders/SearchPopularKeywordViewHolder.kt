package net.sytador.common.shopping.search.viewholders

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.sytador.common.R
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.shopping.search.adapter.SearchPopularKeywordAdapter

/**
 * Shows popular keywords either as a fixed grid or as a vertical list, using one adapter for both
 * layouts. Taps reach the subclass through `onKeywordSearch`. `setupLayoutManager` swaps between
 * two prebuilt layout managers and then sets the adapter again. The holder starts in grid mode,
 * and `layoutType` tracks which manager is attached.
 */
abstract class SearchPopularKeywordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.search_popular_keyword_view)
    /**
     * Sends the adapter's keyword taps on to the subclass's `onKeywordSearch`.
     */
    private val adapter = object : SearchPopularKeywordAdapter() {
        override fun searchKeyword(keyword: String) {
            onKeywordSearch(keyword)
        }
    }

    /**
     * A horizontal grid with 5 spans fills five rows per column, and each item is given half the
     * width. So 10 keywords make two columns of five that fill the view; horizontal scrolling is
     * turned off, so the grid stays fixed.
     */
    private val gridLayoutManager: GridLayoutManager = object : GridLayoutManager(itemView.context, 5, GridLayoutManager.HORIZONTAL, false) {
        override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
            if (lp != null) lp.width = width / 2
            return true
        }

        override fun canScrollHorizontally(): Boolean {
            return false
        }
    }

    /**
     * The vertical list used for `LayoutType.LINEAR`.
     */
    private val linearLayoutManager = LinearLayoutManager(itemView.context)

    /**
     * Starts as GRID to match the manager attached in `init`; `setupLayoutManager` relies on this
     * to skip redundant swaps.
     */
    private var layoutType: LayoutType = LayoutType.GRID

    init {
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter

        // The divider decoration is added once and stays on the RecyclerView whichever manager is
        // attached.
        val decoration = DividerItemDecoration(itemView.context, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(itemView.context, R.drawable.recycler_view_divider)?.let { decoration.setDrawable(it) }

        recyclerView.addItemDecoration(decoration)
    }

    fun bind(keywords: ArrayList<KeywordData>) {
        adapter.setData(keywords)
    }

    abstract fun onKeywordSearch(keyword: String)

    fun setupLayoutManager(type: LayoutType) {
        // Returns early when the type is unchanged, so repeated calls don't reset the layout.
        if (layoutType == type) return
        layoutType = type
        when (type) {
            LayoutType.GRID -> {
                recyclerView.layoutManager = gridLayoutManager
            }
            LayoutType.LINEAR -> {
                recyclerView.layoutManager = linearLayoutManager
            }
        }
        // The adapter is set again after the swap, so the list rebuilds its item views under the
        // new manager.
        recyclerView.adapter = adapter
    }

    enum class LayoutType {
        GRID,
        LINEAR,
    }
}
