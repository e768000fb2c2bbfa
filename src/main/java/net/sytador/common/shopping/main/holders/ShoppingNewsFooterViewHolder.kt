/*
 * Footer row for a collapsible news list, switching between a fold label and an empty spacer; the
 * collapse itself is left to a subclass through bannerFold.
 */
package net.sytador.common.shopping.main.holders

import android.view.View
import android.widget.TextView

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

abstract class ShoppingNewsFooterViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView) {
    private val emptyView: View
    private val mFoldView: TextView

    init {
        this.emptyView = itemView.findViewById(R.id.empty_view)
        this.mFoldView = itemView.findViewById(R.id.text_fold)
        // A fold tap first shows the collapsed look (spacer visible, label gone), then calls
        // bannerFold, so the footer looks folded before the subclass reacts.
        itemView.findViewById<View>(R.id.btn_fold).setOnClickListener {
            emptyView.visibility = View.VISIBLE
            mFoldView.visibility = View.GONE
            bannerFold()
        }

    }

    fun showFoldButton(isExpanded: Boolean) {
        if (isExpanded) {
            emptyView.visibility = View.GONE
            mFoldView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.VISIBLE
            mFoldView.visibility = View.GONE
        }
    }

    abstract fun bannerFold()
}
