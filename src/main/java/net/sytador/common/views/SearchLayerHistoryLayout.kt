/*
 * Shows search history entries as chips after a leading history icon. Tapping a chip deletes it
 * and reports the deleted text and the remaining entry count to the listener. Empty strings stay
 * in the shared list but get no chip, so child positions are worked out by counting the non-empty
 * entries.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import net.sytador.common.R

class SearchLayerHistoryLayout : LineFeedLayout {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var itemList: ArrayList<String> = ArrayList()

    private var listener: HistoryItemListener? = null

    interface HistoryItemListener {
        fun onItemDeleted(tag: String, remainItems: Int)
    }


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)


    fun setData(dataList: ArrayList<String>) {

        itemList = dataList
        // The icon is child 0, so the i-th non-empty item maps to child i + 1 in removeItem.
        addHistoryIcon()
        for (item in itemList) {
            if (item.isNotEmpty()) {
                val view = layoutInflater.inflate(R.layout.view_line_feed_text_item, this, false)
                val textView = view.findViewById<TextView>(R.id.line_feed_item_text_view)
                textView.text = item

                view.setOnClickListener { removeItem(item) }

                addView(view)
            }
        }
    }

    /**
     * For example, ["a","","b"] gives children [icon,a,b]. Deleting "b" counts one non-empty entry
     * before it, plus one for the icon, giving child 2. When the list becomes empty,
     * removeAllViews also drops the icon.
     */
    private fun removeItem(item: String) {
        // The history icon occupies the first child position
        val keywordIndex = itemList.subList(0, itemList.indexOf(item)).count { it.isNotEmpty() } + 1

        itemList.remove(item)

        if (itemList.size == 0) {
            removeAllViews()
        } else removeViewAt(keywordIndex)

        listener?.onItemDeleted(item, itemList.size)
    }

    fun setListener(listener: HistoryItemListener?) {
        this.listener = listener
    }

    private fun addHistoryIcon() {
        addView(ImageView(context).apply { setImageResource(R.drawable.ic_search_history) })
    }
}
