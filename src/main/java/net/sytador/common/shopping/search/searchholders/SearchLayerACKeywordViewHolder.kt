/*
 * Holds one auto-complete keyword layout. The listener is attached once when the holder is built,
 * and each bind passes the typed keyword's length and the suggestion list to the layout.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.ACKeywordData
import net.sytador.common.views.SearchLayerACKeywordLayout

/**
 * The auto-complete keywords of the in-page category search, with the typed part marked.
 */
class SearchLayerACKeywordViewHolder(itemView: View, listener: SearchLayerACKeywordLayout.ACKeywordListener?) : RecyclerView.ViewHolder(itemView) {

    private val mKeywordLayout: SearchLayerACKeywordLayout = itemView.findViewById(R.id.search_layer_ackeyword_layout)

    /**
     * The listener is set here and not in bind, so a recycled holder keeps the listener it was
     * created with.
     */
    init {
        mKeywordLayout.setListener(listener)
    }

    fun bind(keywordLength: Int, acKeywordList: ArrayList<ACKeywordData>) {
        mKeywordLayout.setData(keywordLength, acKeywordList)
    }
}
