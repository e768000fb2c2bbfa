/*
 * Renders a sort header with two options, rank and name, highlighting the active option in the
 * theme colour and greying the other. A click on the inactive option highlights it and then calls
 * the matching abstract sortRank or sortName, while a click on the active option does nothing.
 * Rank is active when the holder is created.
 */
package net.sytador.common.shopping.search.filterholders

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

abstract class BrandFilterSortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    private val sortRankButton = itemView.findViewById<TextView>(R.id.brand_filter_sort_rank)
    private val sortNameButton = itemView.findViewById<TextView>(R.id.brand_filter_sort_name)

    /**
     * Tracks the highlighted option so that repeated clicks on it do not trigger another sort.
     */
    private var sortType = SORT_RANK

    abstract fun sortRank()


    abstract fun sortName()


    init {

        sortType = SORT_RANK

        changeSortType(SORT_RANK)

        sortRankButton.setOnClickListener {
            if (sortType != SORT_RANK) {
                changeSortType(SORT_RANK)
                sortRank()
            }
        }

        sortNameButton.setOnClickListener {
            if (sortType != SORT_NAME) {
                changeSortType(SORT_NAME)
                sortName()
            }
        }
    }

    private fun changeSortType(type: Int) {

        // Any value other than SORT_RANK or SORT_NAME leaves the colours and sortType unchanged.
        when (type) {
            SORT_RANK -> {
                sortRankButton.setTextColor(itemView.context.resources.getColor(R.color.theme_color))
                sortNameButton.setTextColor(Color.parseColor("#525252"))
                sortType = SORT_RANK
            }
            SORT_NAME -> {
                sortRankButton.setTextColor(Color.parseColor("#525252"))
                sortNameButton.setTextColor(itemView.context.resources.getColor(R.color.theme_color))
                sortType = SORT_NAME
            }
        }
    }

    companion object {
        const val SORT_RANK = 0
        const val SORT_NAME = 1
    }
}
