/*
 * Shows one QplaySearchView cell in the CN/HK layout. bindData fills the cell with initCellCnHk
 * and makes a tap open the item's linkUrl. A null item hides the cell. The one-argument bindData
 * from DataBindable does nothing, so callers must use the position form.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.DataBindable
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.views.QplaySearchView

class SearchQPlayListTypeCnHkViewHolder(itemView: View, viewType: Int, private val mListener: SearchListener
)
    : BaseRecyclerViewHolder(itemView), DataBindable<SytadorSearchAPIResult> {

    private val cellView = itemView as QplaySearchView

    init {
        // The view type is stored on the view tag so that other code can read the holder's kind
        // from the view.
        itemView.tag = viewType
    }

    fun bindData(position: Int, qPlayItem: SytadorSearchAPIResult?) {
        if (qPlayItem != null) {
            cellView.visibility = View.VISIBLE
            cellView.initCellCnHk(position, qPlayItem, "", mListener)
            cellView.setOnClickListener { startWebActivity(qPlayItem.linkUrl) }
        } else {
            cellView.visibility = View.GONE
        }
    }

    override fun bindData(sytadorSearchAPIResult: SytadorSearchAPIResult?) {}
}
