package net.sytador.common.shopping.main.holders

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

/**
 * A row of no height, for a view type the home has no data for.
 */
class EmptyViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView) {
    init {
        itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
    }
}
