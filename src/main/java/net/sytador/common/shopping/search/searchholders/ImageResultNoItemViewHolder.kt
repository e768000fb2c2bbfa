package net.sytador.common.shopping.search.searchholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The row shown when an image class of the category has no goods.
 */
class ImageResultNoItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
