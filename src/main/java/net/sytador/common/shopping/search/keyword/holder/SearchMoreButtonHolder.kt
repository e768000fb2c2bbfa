/*
 * A "more results" button row. A tap swaps the button to a loading label without its arrow and
 * passes the row's view type to the listener. resetText restores the arrow and label after
 * loading.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.shopping.search.SearchListener

class SearchMoreButtonHolder private constructor(
        itemView: View,
        val viewType: Int,
        val listener: SearchListener
) : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int, listener: SearchListener): SearchMoreButtonHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_result_more, parent, false)
            view.tag = viewType
            return SearchMoreButtonHolder(view, viewType, listener)
        }
    }

    private val mMoreButton: TextView = itemView.findViewById(R.id.more_btn)

    init {
        mMoreButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mMoreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                mMoreButton.text = itemView.context.getString(R.string.loading_text)
                // The view type tells the listener which result section asked for more items.
                listener.onMoreClick(view, viewType)
            }
        })
    }

    /**
     * Undoes the loading state set on click, putting the arrow drawable back at the end and
     * restoring the label.
     */
    fun resetText() {
        mMoreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_more, 0)
        mMoreButton.text = itemView.context.getString(R.string.search_more_results)
    }
}
