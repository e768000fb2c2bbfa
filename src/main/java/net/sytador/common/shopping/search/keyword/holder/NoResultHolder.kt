/*
 * Shows the "no search results" message row. The text is fixed when the holder is built, and there
 * are two variants: one constructor formats the searched keyword into the `total_no_result`
 * string, and the other shows the `no_result_category_image_classification` string. Both
 * constructors are private, so callers choose a variant through the matching `newInstance`
 * overload, and each overload tags the inflated root with its view type.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import net.sytador.common.R

class NoResultHolder : ViewHolder {

    private val textView: TextView

    private constructor(itemView: View, keyword: String?) : super(itemView) {
        textView = itemView.findViewById(R.id.search_no_result_text)

        val text = itemView.context.resources.getString(R.string.total_no_result)
        // The keyword fills the placeholder in the `total_no_result` format string.
        val listText = String.format(text, keyword)
        textView.text = listText
    }

    private constructor(itemView: View) : super(itemView) {
        textView = itemView.findViewById(R.id.search_no_result_text)
        val text = itemView.context.resources.getString(R.string.no_result_category_image_classification)
        textView.text = text
    }

    companion object {
        /**
         * Use this overload when a keyword is available, and the one below for the
         * image-classification case.
         */
        fun newInstance(parent: ViewGroup, viewType: Int, keyword: String): NoResultHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_no_result, parent, false)
            view.tag = viewType
            return NoResultHolder(view, keyword)
        }

        fun newInstance(parent: ViewGroup, viewType: Int): NoResultHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_no_result, parent, false)
            view.tag = viewType
            return NoResultHolder(view)
        }
    }
}
