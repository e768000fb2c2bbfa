/*
 * Renders the header TextView of the search side list. bindData shows a plain title, a bold quoted
 * keyword followed by the result-total string, or the image-search label when the title is empty.
 * bindKeywordHistory builds a breadcrumb from at most the last two category names, followed by
 * every non-empty keyword in bold, with appendHistory placing a bullet image between items.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R

class SearchTitleHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The item view itself must be a TextView; any other view fails the cast when the holder is
     * built.
     */
    private val titleView = itemView as TextView

    fun bindData(title: String, addSearchResult: Boolean) {
        if (!TextUtils.isEmpty(title)) {
            if (addSearchResult) {
                // For the title shoes, the bold span covers "\"shoes\" " including the quotes and
                // the trailing space. The result-total string is then appended unstyled.
                val keywordTitle = String.format("\"%s\" ", title)
                val sb = SpannableStringBuilder(keywordTitle)
                sb.setSpan(StyleSpan(Typeface.BOLD), 0, keywordTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sb.append(itemView.resources.getString(R.string.search_result_total))
                titleView.text = sb
            } else {
                titleView.text = title
            }
        } else {
            titleView.setText(R.string.image_search)
        }
    }


    /**
     * Both arrays are read at index 1, so each needs at least two elements. A null keywords array
     * leaves the text unchanged.
     */
    fun bindKeywordHistory(keywords: Array<String?>?, categoryNameHistory: Array<String?>) {
        if (keywords == null) {
            return
        }

        val isEmptyCategoryNameHistory1 = TextUtils.isEmpty(categoryNameHistory[1])
        // With no second category and no second keyword, only the first keyword is shown. The bold
        // span runs from 1 to length + 1, covering the keyword without its quotes; "bag" is bolded
        // at 1 to 4. An empty first keyword leaves the text as it was.
        if (isEmptyCategoryNameHistory1 && TextUtils.isEmpty(keywords[1])) {
            if (!TextUtils.isEmpty(keywords[0])) {
                val keywordTitle = String.format("\"%s\" %s", keywords[0], itemView.context.resources.getString(R.string.search_result_total))
                val sb = SpannableString(keywordTitle)
                sb.setSpan(StyleSpan(Typeface.BOLD), 1, keywords[0]!!.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                titleView.text = sb
            }
        } else {
            var historyBuilder = SpannableStringBuilder()
            var addableCategoryCount = 0
            var categoryHistoryCount = 0

            for (idx in categoryNameHistory.indices) {
                // categoryHistoryCount ends as the index of the last non-empty name plus one, so
                // gaps are counted. For example, ["A", "", "C", ""] gives 3.
                if (!TextUtils.isEmpty(categoryNameHistory[idx])) {
                    categoryHistoryCount = idx + 1
                }
            }
            // only the last two category names are shown
            addableCategoryCount = categoryHistoryCount - 2
            if (addableCategoryCount < 0) {
                addableCategoryCount = 0
            }
            // In the example above, the loop starts at 1; the empty name there is skipped by
            // appendHistory, so only C is shown.
            for (i in addableCategoryCount until categoryHistoryCount) {
                historyBuilder = appendHistory(historyBuilder, categoryNameHistory[i], false)
            }

            for (i in keywords.indices) {
                historyBuilder = appendHistory(historyBuilder, keywords[i], true)
            }

            titleView.text = historyBuilder
        }
    }

    /**
     * Empty words add nothing. Every word after the first is preceded by a bullet image, drawn
     * over a ">" placeholder, and two spaces; each word is followed by two spaces. The same
     * builder that was passed in is returned.
     */
    private fun appendHistory(historyBuilder: SpannableStringBuilder, historyWord: String?, isBold: Boolean): SpannableStringBuilder {
        if (!TextUtils.isEmpty(historyWord)) {
            if (!TextUtils.isEmpty(historyBuilder.toString())) {
                val imgBuilder = SpannableString(">")
                imgBuilder.setSpan(ImageSpan(itemView.context, R.drawable.qstyle_keyword_history_bullet_ssgray, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                historyBuilder.append(imgBuilder)
                historyBuilder.append("  ")
            }
            if (isBold) {
                val sb = SpannableString(historyWord)
                sb.setSpan(StyleSpan(Typeface.BOLD), 0, historyWord!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                historyBuilder.append(sb)
            } else {
                historyBuilder.append(historyWord)
            }
            historyBuilder.append("  ")
        }
        return historyBuilder
    }
}
