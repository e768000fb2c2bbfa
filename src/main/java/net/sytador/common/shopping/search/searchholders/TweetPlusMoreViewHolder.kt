/*
 * Base holder for a row with a more button: the click listener set in init calls onMore, which
 * each subclass implements.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

abstract class TweetPlusMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val moreButton: LinearLayout = itemView.findViewById(R.id.search_more_button)

    init {

        moreButton.setOnClickListener {
            onMore()
        }
    }

    abstract fun onMore()

}
