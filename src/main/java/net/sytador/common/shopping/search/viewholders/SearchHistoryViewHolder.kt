/*
 * Shows recent text searches in a `SearchHistoryLayout` with a "delete all" button. Taps and
 * single deletions reported by the layout go to abstract callbacks, and "delete all" asks for
 * confirmation first. The button is shown only while more than one keyword is listed, so `bind`
 * and the deletion callback both apply that rule.
 */
package net.sytador.common.shopping.search.viewholders

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.sytador.common.R
import net.sytador.common.views.SearchHistoryLayout

abstract class SearchHistoryViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
    private val historyView: SearchHistoryLayout = itemView.findViewById(R.id.search_history_view)
    private val deleteButton: TextView = itemView.findViewById(R.id.search_history_delete)

    /**
     * Forwards the layout's events to the subclass, and also keeps the delete-all button in step
     * with the remaining count.
     */
    private val listener = object : SearchHistoryLayout.HistoryItemListener {
        override fun onItemClicked(keyword: String) {
            itemClicked(keyword)
        }

        override fun onItemDeleted(keyword: String, remainItems: Int) {
            itemDeleted(keyword, remainItems)
            // Hides the button once the count reaches one, which matches `bind` hiding it for one
            // or fewer keywords.
            if (remainItems == 1)
                deleteButton.visibility = View.GONE
        }
    }

    init {
        historyView.setListener(listener)

        deleteButton.setOnClickListener {
            // `clearHistory` runs only on OK; Cancel just closes the dialog.
            AlertDialog.Builder(itemView.context)
                    .setMessage(R.string.delete_all_keyword_history_message)
                    .setPositiveButton(R.string.ok_text) { _, _ ->
                        clearHistory()
                    }.setNegativeButton(R.string.cancel_text) { _, _ ->
                    }.show()
        }
    }

    fun bind(keywordList: ArrayList<String>) {
        // Clearing first means `setData` starts from an empty layout when a recycled holder is
        // rebound.
        historyView.clearView()
        historyView.setData(keywordList)

        if (keywordList.size > 1)
            deleteButton.visibility = View.VISIBLE
        else
            deleteButton.visibility = View.GONE
    }

    abstract fun itemClicked(keyword: String)
    abstract fun itemDeleted(keyword: String, remainItems: Int)
    abstract fun clearHistory()
}
