/*
 * Shows one autocomplete keyword row and colours the part that matches the typed text. newInstance
 * inflates the row and tags it with its view type, and the shared click listener is attached to
 * the text view.
 */
package net.sytador.common.shopping.main.section.search

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R

class AutoKeywordHolder(itemView: View, listener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {

    private val searchResultText: TextView

    init {
        searchResultText = itemView.findViewById(R.id.search_result_text)
        searchResultText.setOnClickListener(listener)
    }

    fun bindData(keywordLength: Int, viewData: ViewData) {
        val location = viewData.location
        val keyword = viewData.keyword
        // A location of -1 means no match, so the text shows without colour; lower values or an
        // empty typed keyword leave the row unchanged.
        if (keywordLength == 0 || location < -1) return

        val builder = SpannableStringBuilder(keyword)
        if (location != -1) {
            val color = itemView.context.resources.getColor(R.color.theme_color_q10_qb)
            // Example: a typed length of 2 at location 0 colours characters 0 and 1.
            builder.setSpan(ForegroundColorSpan(color), location, location + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Because the text has just been emptied, the builder is set only when the keyword is
        // non-empty.
        searchResultText.text = ""

        if (searchResultText.text.toString().length < keyword.length) {
            searchResultText.text = builder
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(parent: ViewGroup, viewType: Int, listener: View.OnClickListener): AutoKeywordHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.shopping_item_search, parent, false)
            view.tag = viewType
            return AutoKeywordHolder(view, listener)
        }
    }
}
