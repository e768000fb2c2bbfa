/*
 * Fills a search-result header row with two texts: a sentence containing the keyword in bold, and
 * the result count in parentheses with digit grouping, shown in the theme colour and bold.
 * bindData does nothing here, so callers fill the row through setKeywordResult.
 */
package net.sytador.common.shopping.main.groupbuy

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

class SearchResultViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<String>(itemView) {
    private val mSearchResult: TextView = itemView.findViewById(R.id.group_buy_search_result)
    private val mSearchCount: TextView = itemView.findViewById(R.id.group_buy_search_count)

    fun setKeywordResult(keyword: String, count: Int) {
        val searchResult = String.format(context.getResources().getString(R.string.main_group_buy_search_result), keyword)
        val searchResultSpannableString = SpannableStringBuilder(searchResult)
        // Bold covers characters 1 to keyword.length, so it lands exactly on the keyword only when
        // the formatted string has a single character before it.
        searchResultSpannableString.setSpan(StyleSpan(Typeface.BOLD), 1, keyword.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mSearchResult.setText(searchResultSpannableString)

        // Grouping follows the default locale; e.g. 12345 becomes "12,345", so searchCount is
        // "(12,345)".
        val formattedCount = String.format("%,d", count)
        val searchCount = String.format("(%s)", formattedCount)
        val searchCountSpannableString = SpannableStringBuilder(searchCount)
        // With the "(%s)" format, the number always starts at index 1, so both spans cover index 1
        // up to 1 plus its length.
        val index = searchCount.indexOf(formattedCount)
        searchCountSpannableString.setSpan(ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)),
                index, index + formattedCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        searchCountSpannableString.setSpan(StyleSpan(Typeface.BOLD), index, index + formattedCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mSearchCount.setText(searchCountSpannableString)
    }

    override fun bindData(s: String?) {}
}
