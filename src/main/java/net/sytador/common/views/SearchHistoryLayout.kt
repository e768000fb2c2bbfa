/*
 * Shows search history keywords as chips, each with a text label, an optional event icon and a
 * delete button with an enlarged touch area. setData keeps a reference to the caller's list and
 * adds one child per keyword in list order, so a keyword's index in the list is also its child
 * index. Deleting a chip removes the keyword from that shared list and removes the matching child,
 * then reports the remaining count to the listener. Tapping a chip reports the keyword itself.
 * setData only appends, so clearView should run first when reloading, or the index mapping no
 * longer holds.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.MamegoKeywordDataHelper

class SearchHistoryLayout : LineFeedLayout {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var itemList: ArrayList<String> = ArrayList()
    /**
     * Drawable resource drawn at the end of the text for keywords that MamegoKeywordDataHelper
     * flags as event keywords; the others get no compound drawable.
     */
    private val mamegoId: Int = AppUtils.getMameIconDrawableID()

    private var listener: HistoryItemListener? = null

    interface HistoryItemListener {
        fun onItemClicked(keyword: String)
        fun onItemDeleted(keyword: String, remainItems: Int)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    fun clearView() {
        removeAllViews()
    }

    fun setData(keywordList: ArrayList<String>) {
        itemList = keywordList

        for (keyword in keywordList) {
            val view = layoutInflater.inflate(R.layout.view_line_feed_text_item, this, false)

            // Text
            val textView = view.findViewById<TextView>(R.id.line_feed_item_text_view)
            val deleteButtonView = view.findViewById<ImageView>(R.id.line_feed_item_delete_button)
            val rootView = view.findViewById<LinearLayout>(R.id.line_feed_item_root_view)

            // Enlarge the touch area of the delete button
            rootView.post {
                // Posted so the code runs after layout, when the hit rect is filled in. The rect
                // is in parent pixels and grows by 20 on each side, so a 48x48 button at (100,10)
                // covers (80,-10)-(168,78).
                val rect = Rect()
                deleteButtonView.getHitRect(rect)
                rect.left -= 20
                rect.top -= 20
                rect.right += 20
                rect.bottom += 20
                (deleteButtonView.parent as? View)?.touchDelegate = TouchDelegate(rect, deleteButtonView)
            }

            textView.text = keyword

            // Drawable
            if (MamegoKeywordDataHelper.getInstance().isEventKeyword(keyword))
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, mamegoId, 0)
            else
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            // Click
            view.setOnClickListener { listener?.onItemClicked(keyword) }

            // Delete
            deleteButtonView.setOnClickListener { removeItem(keyword) }

            addView(view)
        }
    }

    /**
     * With duplicate keywords, indexOf and remove both act on the first match. For example, with
     * ["a","b","c"], deleting "b" removes child 1 and reports ("b", 2).
     */
    private fun removeItem(keyword: String) {
        val keywordIndex = itemList.indexOf(keyword)

        itemList.remove(keyword)

        if (itemList.size == 0) {
            removeAllViews()
        } else
            removeViewAt(keywordIndex)

        listener?.onItemDeleted(keyword, itemList.size)
    }

    fun setListener(listener: HistoryItemListener?) {
        this.listener = listener
    }
}
