/*
 * Turns a list of category search results into at most two tappable labels in a search list row.
 * sortCategoryResult filters and rebuilds each entry with a localized name, then setList fills the
 * two labels in order and hides any label that has no data. Tapping a label asks the hosting
 * Searches screen to move down into that category.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.utils.LanguageDataHelper

class SubHolder private constructor(itemView: View, private val mListener: SearchListener) : ViewHolder(itemView) {

    private val category1: TextView = itemView.findViewById(R.id.category1)
    private val category2: TextView = itemView.findViewById(R.id.category2)

    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int, listener: SearchListener): SubHolder {
            // The view's tag holds the view type this holder was created for.
            val view: View? = LayoutInflater.from(parent.context).inflate(R.layout.view_image_search_category, parent, false)
            view?.tag = viewType
            return SubHolder(view!!, listener)
        }
    }

    fun sortCategoryResult(categorySearchResult: List<CategorySearchResult>, gdscCode: String?) {
        val layers = ArrayList<CategorySearchResult>()
        for (child in categorySearchResult) {
            val categorySearchResult = CategorySearchResult()
            // Only the first comma-separated segment becomes the stored code, so "12,34" is kept
            // as "12", while the name lookup below still receives the full "12,34".
            val categoryCodes = child.categoryCode.split(",").toTypedArray()
            categorySearchResult.categoryCode = categoryCodes[0]

            // An entry with an empty code or name is skipped, so only the remaining entries
            // are shown.
            if (TextUtils.isEmpty(child.categoryCode) || TextUtils.isEmpty(child.categoryName))
                continue

            categorySearchResult.categoryName = LanguageDataHelper.getInstance().getContentsMultiLangRes(
                    "CategoryMultiLang",
                    child.categoryCode, child.categoryName)

            categorySearchResult.resultCount = child.resultCount
            // The untranslated name is kept beside the localized one and passed on when the label
            // is tapped.
            categorySearchResult.originalCategoryName = child.categoryName

            layers.add(categorySearchResult)
        }

        setList(layers)
    }

    private fun setList(layers: ArrayList<CategorySearchResult>) {
        // Entries past the second are dropped, and an empty list hides both labels.
        setOneCategoryText(category1, if (layers.size >= 1) layers[0] else null)
        setOneCategoryText(category2, if (layers.size >= 2) layers[1] else null)
    }

    private fun setOneCategoryText(text: TextView, data: CategorySearchResult?) {
        if (data == null) {
            text.visibility = View.GONE
            return
        }

        text.visibility = View.VISIBLE
        // Shows the category name in bold while it is pressed
        text.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        text.setTypeface(null, Typeface.BOLD)
                    }
                    else -> {
                        text.setTypeface(null, Typeface.NORMAL)
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires. Any action other than a press, including a move, restores the normal
                // weight.
                return false
            }
        })

        text.text = data.categoryName
        // The count uses the default locale's grouping separators, so 1234 becomes " (1,234)"
        // where commas are used.
        val postfix = String.format(" (%,d)", data.resultCount)
        text.append(postfix)
        text.setOnClickListener {
            (itemView.context as Searches).moveDownCategory(data.categoryCode, data.categoryName, data.originalCategoryName)
        }
    }
}
