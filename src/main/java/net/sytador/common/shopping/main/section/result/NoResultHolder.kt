/*
 * Wraps the item_section_noresult row, whose root view shows one line of text set through
 * bindData; newInstance inflates it unattached so the RecyclerView can add it itself.
 */
package net.sytador.common.shopping.main.section.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R

class NoResultHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The layout's root must be a TextView, or this cast throws.
     */
    private val mTextView: TextView = itemView as TextView

    fun bindData(s: String) {
        mTextView.text = s
    }

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup): NoResultHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section_noresult, parent, false)
            return NoResultHolder(itemView)
        }
    }

}
