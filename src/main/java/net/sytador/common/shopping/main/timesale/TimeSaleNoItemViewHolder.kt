package net.sytador.common.shopping.main.timesale

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R

/**
 * The row that says a time-sale list has no item, or when the global time sale runs.
 */
class TimeSaleNoItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mText: TextView = itemView.findViewById(R.id.no_item_text)

    fun bindData(message: String?) {
        mText.text = message
    }
}
