/*
 * Shows the partial-match option as an HTML-formatted string resource. Tapping it asks the hosting
 * screen, through SearchFilter, to turn partial-match search off.
 */
package net.sytador.common.shopping.search.searchholders

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.shopping.search.SearchFilter

/**
 * 部分匹配搜索选项；点击后关闭部分匹配搜索
 */
class PartialMatchOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.search_partial_match_text)

    init {
        // Android N and later use the fromHtml overload that takes flags; older versions use the
        // one-argument form.
        title.text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(itemView.context.getString(R.string.search_partial_match_option), Html.FROM_HTML_MODE_LEGACY)
            else
                Html.fromHtml(itemView.context.getString(R.string.search_partial_match_option))

        // Nothing happens if the context is not a SearchFilter.
        title.setOnClickListener {
            (itemView.context as? SearchFilter)?.onSearchPartialMatchOff()
        }
    }
}
