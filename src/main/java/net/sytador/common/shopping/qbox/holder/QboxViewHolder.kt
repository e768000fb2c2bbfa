package net.sytador.common.shopping.qbox.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Qbox rows that bind nothing: dividers, spacers and the safe mark.
 */
open class QboxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
