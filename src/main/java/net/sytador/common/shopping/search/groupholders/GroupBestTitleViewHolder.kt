/*
 * A header row for a best-items group, where the view type picks the title text and its leading
 * icon. A click on the title reports that same view type to the listener. The listener is read
 * when the click happens, so it can be set after construction.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View
import android.widget.TextView
import net.sytador.common.R

/**
 * The non-null assertion throws if the adapter passes a null view.
 */
class GroupBestTitleViewHolder(itemView: View?, viewType: Int) : BaseRecyclerViewHolder(itemView!!) {

    var mListener: BestHeaderClickListener? = null

    init {
        init(viewType)
    }

    private fun init(viewType: Int) {
        val titleText = itemView.findViewById<TextView>(R.id.group_category_best_title)

        // Any type other than BESTSELLER_TITLE, including BESTVALUE_TITLE (2), gets the best-value
        // text and icon.
        if (viewType == BESTSELLER_TITLE) {
            titleText.text = context.resources.getString(R.string.tab_best_sellers)
            titleText.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.drawable.ic_title_bs), null, null, null)
        } else {
            titleText.text = context.resources.getString(R.string.group_category_best_value)
            titleText.setCompoundDrawablesWithIntrinsicBounds(context.resources.getDrawable(R.drawable.category_group_bestvalueicon), null, null, null)
        }

        titleText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no listener set, the click is ignored.
                if (mListener != null) mListener!!.onHeaderClick(viewType)
            }
        })
    }

    fun setBestHeaderClickListener(listener: BestHeaderClickListener?) {
        mListener = listener
    }

    interface BestHeaderClickListener {
        fun onHeaderClick(type: Int)
    }

    companion object {
        const val BESTVALUE_TITLE = 2
        const val BESTSELLER_TITLE = 1
    }
}
