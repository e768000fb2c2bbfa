/*
 * Holds a single SearchLayerHistoryLayout that shows the search history list. The optional
 * listener is attached once when the holder is built, and each bind hands the list to the layout.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.sytador.common.R
import net.sytador.common.views.SearchLayerHistoryLayout

class SearchLayerHistoryViewHolder(itemView: View, listener: SearchLayerHistoryLayout.HistoryItemListener? = null) : RecyclerView.ViewHolder(itemView) {
    private val lineFeedLayout = itemView.findViewById<SearchLayerHistoryLayout>(R.id.history_line_feed_view)

    init {
        // With no listener given, none is set on the layout.
        listener?.let {
            lineFeedLayout.setListener(listener)
        }
    }

    /**
     * A null list leaves the layout showing whatever data it was given last.
     */
    fun bindData(historyList: ArrayList<String>?) {
        historyList?.let {
            lineFeedLayout.setData(it)
        }
    }
}
