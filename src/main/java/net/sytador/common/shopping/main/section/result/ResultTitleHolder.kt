/*
 * Holds a section title row whose root view is the title text itself; newInstance inflates it and
 * bindData sets the text.
 */
package net.sytador.common.shopping.main.section.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

class ResultTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The layout's root must be a TextView; any other root makes this cast fail when the holder is
     * built.
     */
    private val mTextView: TextView = itemView as TextView

    fun bindData(title: String) {
        mTextView.text = title
    }

    companion object {
        // for layout inflation
        @JvmStatic
        fun newInstance(parent: ViewGroup): ResultTitleHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_section_result_title, parent, false)
            return ResultTitleHolder(itemView)
        }
    }
}
