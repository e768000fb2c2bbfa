/*
 * Calls the subclass's onMore on every tap of search_more_button, with no loading state or
 * disabling between taps.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R

abstract class SearchMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val moreButton: TextView = itemView.findViewById(R.id.search_more_button)

    init {
        moreButton.setOnClickListener { onMore() }
    }

    abstract fun onMore()
}
