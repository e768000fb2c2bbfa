package net.sytador.common.shopping.main.dailydeal

import android.view.View
import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

/**
 * The "more" row under a deal list: its button starts loading the next page (subclasses set the
 * click), a spinner shows while it loads, and finishLoading brings the button back.
 */
open class ItemMoreViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView) {

    protected val mMoreBtn: View = itemView.findViewById(R.id.more_btn)
    private val mLoadingView: View? = itemView.findViewById(R.id.more_loading)

    /** The row's view type, as the adapter gave it. */
    val viewType: Int
        get() = itemViewType

    /** Shows the row while more items can be loaded, hides it otherwise. */
    fun moreBtnVisible(visible: Boolean) {
        itemView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showLoadingIconView() {
        mMoreBtn.visibility = View.INVISIBLE
        mLoadingView?.visibility = View.VISIBLE
    }

    fun finishLoading() {
        mLoadingView?.visibility = View.GONE
        mMoreBtn.visibility = View.VISIBLE
        mMoreBtn.isClickable = true
    }
}
