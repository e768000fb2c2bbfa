/*
 * Binds a search result to a QplaySearchView that is built in code instead of inflated from a
 * layout. It picks the CN/HK cell setup or the general one by the stored service nation, and opens
 * the item's link when the row is tapped.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.view.View
import android.view.ViewGroup

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.QplaySearchView

class QplayHolder private constructor(itemView: View, private val mListener: SearchListener) : ViewHolder(itemView) {

    companion object {
        fun newInstance(parent: ViewGroup, viewType: Int, listener: SearchListener): QplayHolder {
            val view: View = QplaySearchView(parent.context, R.layout.search_item_qplay,
                    R.color.shopping_theme_color_red)
            view.tag = viewType
            return QplayHolder(view, listener)
        }
    }

    fun bindData(position: Int, item: SytadorSearchAPIResult?, lastNationCode: String?, globalYN: String?, shipTo: String?) {
        val view = itemView as QplaySearchView
        // A null item returns early, leaving the previous content and click listener in place.
        item ?: return

        val serviceNationType = DefaultDataManager.getInstance(itemView.context).getServiceNationType(itemView.context)
        if(serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.HK) {
            view.initCellCnHk(position, item, lastNationCode, mListener)
        } else {
            // For nations other than CN and HK, globalYN must not be null.
            view.initCell(position, item, lastNationCode, globalYN!!, mListener, shipTo)
        }

        // A new listener is set on each bind and captures this item, so a tap opens this row's own
        // linkUrl.
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val linkUrl = item.linkUrl
                startWebActivity(linkUrl)
            }
        })
    }
}
