/*
 * Builds a header that reads as a bold title followed by a result count, as in "title (12,345)",
 * with the digits in the theme red at 14dp. setCount rebuilds the text only when it receives a
 * different result object; null shows a count of zero.
 */
package net.sytador.common.shopping.search.searchholders

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.jsonentity.CategoryImageResultInfo
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder

class ImageResultClassHeaderViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    private val resultText: TextView
    /**
     * Compared by identity, so a new object with the same total still rebuilds the text, while the
     * same object skips the rebuild.
     */
    private var itemPage: CategoryImageResultInfo? = null
    private val resetText = ""

    init {
        resultText = findViewById(R.id.image_search_result_text) as TextView
    }

    fun setCount(pageInfo: CategoryImageResultInfo?) {
        if (pageInfo != null) {
            if (itemPage !== pageInfo) {
                itemPage = pageInfo
                setTitleText()

                val total = pageInfo.totalSize.toInt()
                // The locale's grouping separator is used. For 12345 the string is " (12,345)",
                // length 9, so the red span covers indices 2 to 8, which is the digits and comma
                // without the brackets.
                val totalCount = String.format(" (%,d)", total)
                val ssb = SpannableStringBuilder(totalCount)
                ssb.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.shopping_theme_color_red)), 2, totalCount.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Sets the whole count suffix, brackets included, to 14 density-independent
                // pixels.
                ssb.setSpan(AbsoluteSizeSpan(14, true), 0, totalCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                resultText.append(ssb)
            }
        } else {
            // Clearing the stored object makes the next non-null page rebuild even if it is the
            // same instance as before.
            itemPage = null
            setCountZero()
        }
    }

    private fun setCountZero() {
        setTitleText()
        val totalCount = String.format(" (%,d)", 0)
        val ssb = SpannableStringBuilder(totalCount)
        // In " (0)" the single digit sits at index 2, so only that character is red.
        ssb.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.shopping_theme_color_red)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(AbsoluteSizeSpan(14, true), 0, totalCount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        resultText.append(ssb)
    }

    private fun setTitleText() {
        // The title and count are added with append, so the text is reset first; without this,
        // each call would stack onto the old header.
        resultText.text = resetText
        val title = context.getString(R.string.search_result_total)
        val ssb = SpannableStringBuilder(title)
        ssb.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        resultText.append(ssb)
    }
}
