/*
 * Wraps a GroupDealPlusView as a list row. The search listener and the list of view listeners are
 * handed to the view once, in init. Each bindData call passes the deals, which may be null,
 * straight to setDealPlusView.
 */
package net.sytador.common.shopping.search.groupholders

import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.contentsview.GroupDealPlusView
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.ViewListener

/**
 * The group page's today's deals; the view tells the list listeners when a deal changes.
 */
class GroupDealPlusViewHolder(private val mDealPlusView: GroupDealPlusView, listener: SearchListener?, viewListener: ArrayList<ViewListener>?)
    : BaseRecyclerViewHolder(mDealPlusView), DataBindable<List<SytadorSearchAPIResult>> {

    init {
        // Either listener may be null; both are passed on exactly as given.
        mDealPlusView.setSearchListener(listener)
        mDealPlusView.setViewListener(viewListener)
    }

    override fun bindData(dataList: List<SytadorSearchAPIResult>?) {
        mDealPlusView.setDealPlusView(dataList)
    }
}
