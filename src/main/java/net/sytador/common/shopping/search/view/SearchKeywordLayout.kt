/*
 * Shows search keywords as removable chips in a wrapping layout and reports each removal to a
 * callback. The activityType decides how the first keyword is treated: not shown for 1, shown
 * without a delete button for 0, and shown like the rest for any other value.
 */
package net.sytador.common.shopping.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.views.LineFeedLayout

class SearchKeywordLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LineFeedLayout(context, attrs, defStyle) {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Holds the same list object passed to setData, so deletions here also remove entries from the
     * caller's list.
     */
    private var itemList: ArrayList<String> = arrayListOf()

    fun clearView() = removeAllViews()

    /**
     * Appends to any existing child views; call clearView first to replace them.
     */
    fun setData(keywordList: ArrayList<String>, activityType: Int, removeListener: (String) -> Unit) {
        itemList = keywordList

        keywordList.forEachIndexed { index, item ->
            if (index == 0 && activityType == 1) return@forEachIndexed

            val view = layoutInflater.inflate(R.layout.view_filter_line_feed_text_item, this, false)
            val itemTextView = view.findViewById<TextView>(R.id.line_feed_item_text_view)
            val deleteButton = view.findViewById<ImageView>(R.id.line_feed_item_delete_button)

            itemTextView.text = itemList[index]

            if (index == 0 && activityType == 0) {
                deleteButton.visibility = View.GONE
            } else {
                deleteButton.visibility = View.VISIBLE
                deleteButton.setOnClickListener {
                    // Position is looked up at click time because earlier deletions shift it;
                    // indexOf returns the first equal keyword.
                    val position = itemList.indexOf(item)
                    itemList.remove(item)

                    // When only the kept first keyword remains, e.g. type 1 with [a, b] after
                    // removing b, all chips are cleared; otherwise type 1 shifts the view index
                    // down by one because keyword 0 has no view, e.g. removing c from [a, b, c]
                    // removes view 1.
                    val keepWordCount = if (activityType == 0 || activityType == 1) 1 else 0
                    if (itemList.size == keepWordCount) removeAllViews()
                    else removeViewAt(if (activityType == 1) position - 1 else position)

                    removeListener(item)
                }
            }
            addView(view)
        }
    }

}
