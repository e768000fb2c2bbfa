/*
 * Footer holder whose more button reports a tap as a header click with BESTSELLER_TITLE, so it
 * acts the same as tapping that best-seller title.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View
import android.widget.TextView
import net.sytador.common.R

class GroupItemMoreHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    private val mMoreButton: TextView
    private var mListener: GroupBestTitleViewHolder.BestHeaderClickListener? = null

    init {
        mMoreButton = findViewById(R.id.more_btn) as TextView
        mMoreButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Taps are ignored until a listener is set; the listener can be replaced at any
                // time.
                if (mListener != null) {
                    mListener!!.onHeaderClick(GroupBestTitleViewHolder.BESTSELLER_TITLE)
                }
            }
        })
    }

    fun setOnClickListener(listener: GroupBestTitleViewHolder.BestHeaderClickListener?) {
        mListener = listener
    }
}
