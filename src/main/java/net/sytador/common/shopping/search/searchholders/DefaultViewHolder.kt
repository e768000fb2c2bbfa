package net.sytador.common.shopping.search.searchholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row that only shows its layout (titles, dividers) and binds nothing.
 */
class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
