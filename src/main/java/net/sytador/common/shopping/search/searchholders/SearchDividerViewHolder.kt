package net.sytador.common.shopping.search.searchholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider row between sections of the keyword results.
 */
class SearchDividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
