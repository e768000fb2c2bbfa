/*
 * Shows autocomplete keyword suggestions as tappable rows. The matched part of each keyword is
 * drawn in the theme color, and a tap sends the plain keyword to the listener. setData appends
 * rows without removing existing ones.
 */
package net.sytador.common.views

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.ACKeywordData

class SearchLayerACKeywordLayout : LineFeedLayout {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private var listener: ACKeywordListener? = null

    interface ACKeywordListener {
        fun onClicked(keyword: String)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    /**
     * length is the size of the matched text, and each item's index is where the match starts,
     * with -1 meaning no match. For example, keyword "red shoes" with index 4 and length 5 colors
     * "shoes". index + length must stay within the keyword, or setSpan throws.
     */
    fun setData(length: Int, associatedKeywordList: ArrayList<ACKeywordData>) {
        for (associatedKeyword in associatedKeywordList) {
            val view = layoutInflater.inflate(R.layout.view_search_layer_ackeyword_item, this, false)

            // Title
            val titleView = view.findViewById<TextView>(R.id.ackeyword_title)
            val keyword = associatedKeyword.keyword
            val index = associatedKeyword.index
            val builder = SpannableStringBuilder(keyword)
            if (index != -1) {
                val highlightColor = context.resources.getColor(R.color.theme_color)
                builder.setSpan(ForegroundColorSpan(highlightColor), index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            titleView.text = builder

            // Click
            view.setOnClickListener { listener?.onClicked(keyword) }

            addView(view)
        }
    }

    fun setListener(listener: ACKeywordListener?) {
        this.listener = listener
    }
}
