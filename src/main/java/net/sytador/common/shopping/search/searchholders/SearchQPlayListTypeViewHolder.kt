/*
 * Shows one QplaySearchView cell. bindData passes the position, the item, the listener and shipTo
 * to initCell, and makes a tap open the item's linkUrl. A null item hides the cell. The
 * one-argument DataBindable bindData does nothing, so only the three-argument form fills the cell.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.views.QplaySearchView

class SearchQPlayListTypeViewHolder(itemView: View, viewType: Int, private val mListener: SearchListener
)
    : BaseRecyclerViewHolder(itemView), DataBindable<SytadorSearchAPIResult> {

    private val cellView = itemView as QplaySearchView

    init {
        itemView.tag = viewType
    }

    fun bindData(position: Int, qPlayItem: SytadorSearchAPIResult?, shipTo: String?) {
        if (qPlayItem != null) {
            cellView.visibility = View.VISIBLE
            // shipTo is passed to the cell unchanged and may be null.
            cellView.initCell(position, qPlayItem, "", "", mListener, shipTo)
            cellView.setOnClickListener { startWebActivity(qPlayItem.linkUrl) }
        } else {
            cellView.visibility = View.GONE
        }
    }

    override fun bindData(sytadorSearchAPIResult: SytadorSearchAPIResult?) {}
}
