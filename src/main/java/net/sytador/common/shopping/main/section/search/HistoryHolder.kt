/*
 * Shows one recent search keyword: newInstance inflates the history row and stores the view type
 * in the row's tag, the given click listener is attached to the keyword text, and bindData writes
 * the keyword into it.
 */
package net.sytador.common.shopping.main.section.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R

class HistoryHolder(itemView: View, listener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {

    private val keywordText: TextView

    init {
        keywordText = itemView.findViewById(R.id.keyword)
        keywordText.setOnClickListener(listener)
    }

    fun bindData(viewData: ViewData) {
        keywordText.text = viewData.keyword
    }

    companion object {

        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int, listener: View.OnClickListener): HistoryHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_session_history, parent, false)
            view.tag = viewType
            return HistoryHolder(view, listener)
        }
    }
}
