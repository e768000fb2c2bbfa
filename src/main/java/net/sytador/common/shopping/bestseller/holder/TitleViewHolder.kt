package net.sytador.common.shopping.bestseller.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The title row above the Qoobo recommendations; it shows its layout only.
 */
class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
