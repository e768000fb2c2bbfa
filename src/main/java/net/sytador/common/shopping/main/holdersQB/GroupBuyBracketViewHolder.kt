package net.sytador.common.shopping.main.holdersQB

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The top or bottom bracket that frames the group-buy rows; it shows only its layout.
 */
class GroupBuyBracketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
