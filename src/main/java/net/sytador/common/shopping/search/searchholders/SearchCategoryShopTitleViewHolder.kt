/*
 * Builds a header row whose text names the deepest chosen category and paints that name in the
 * theme color. All of the work happens once in init and there is no bind method, so the text stays
 * fixed for the lifetime of the holder.
 */
package net.sytador.common.shopping.search.searchholders

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.utils.LanguageDataHelper

class SearchCategoryShopTitleViewHolder(itemView: View, code: Array<String>, categoryName: Array<String>)
    : RecyclerView.ViewHolder(itemView) {

    init {
        // Name of the deepest non-empty category level
        val category: String = code.indices.findLast {
            !TextUtils.isEmpty(code[it])
        }?.let {
                    // categoryName needs an entry at each index that code has. For example, code
                    // ["100", "200", ""] picks index 1. If every code is empty, the name is "".
                    LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang",
                            code[it], categoryName[it])
                } ?: ""

        var categoryShopText = itemView.context.resources.getString(R.string.search_category_category_shop)
        categoryShopText = String.format(categoryShopText, category)
        val spannable = SpannableString(categoryShopText)
        // indexOf finds the first occurrence, so if the template text contains the name earlier,
        // that earlier spot is the one colored. An empty name gives index 0 and a zero-length
        // span.
        val categoryIndex = categoryShopText.indexOf(category)
        val changeColor = itemView.context.resources.getColor(R.color.theme_color_q10_qb)
        spannable.setSpan(ForegroundColorSpan(changeColor), categoryIndex, categoryIndex + category.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        itemView.findViewById<TextView>(R.id.category_search_title_tv).text = spannable
    }
}
