/*
 * A filter row that holds a "ship from" and a "ship to" FilterShippingView with a divider between
 * them. The constructor gives each view its title and its own listener, then uses the ShippingType
 * to decide what is visible. FROM or TO shows one view and hides the divider, while BOTH shows all
 * three. setShippingData later binds both views on every call, even one that the type has hidden.
 */
package net.sytador.common.shopping.search.filterholders

import android.view.View
import net.sytador.common.R
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.shopping.search.view.FilterShippingView

class ShippingViewHolder(itemView: View, type: ShippingType, shipFromListener: FilterShippingView.FilterShippingListener, shipToListener: FilterShippingView.FilterShippingListener)
    : FilterViewHolder(itemView) {

    private var mShippingFromView: FilterShippingView = itemView.findViewById(R.id.filter_shipping_from)
    private var mShippingToView: FilterShippingView = itemView.findViewById(R.id.filter_shipping_to)
    private var mDivider: View = itemView.findViewById(R.id.filter_shipping_divider)

    enum class ShippingType {
        FROM,
        TO,
        BOTH
    }

    /**
     * Titles and listeners are set on both views before visibility is chosen, so a hidden view is
     * still fully set up.
     */
    init {
        mShippingFromView.setTitle(itemView.context.resources.getString(R.string.filter_shipping_from))
        mShippingToView.setTitle(itemView.context.resources.getString(R.string.filter_shippping_to))
        mShippingFromView.setListener(shipFromListener)
        mShippingToView.setListener(shipToListener)
        // The divider only makes sense between two visible views, so it is shown only for BOTH.
        when (type) {
            ShippingViewHolder.ShippingType.FROM -> {
                mShippingFromView.setVisibility(View.VISIBLE)
                mShippingToView.setVisibility(View.GONE)
                mDivider.setVisibility(View.GONE)
            }
            ShippingViewHolder.ShippingType.TO -> {
                mShippingFromView.setVisibility(View.GONE)
                mShippingToView.setVisibility(View.VISIBLE)
                mDivider.setVisibility(View.GONE)
            }
            ShippingViewHolder.ShippingType.BOTH -> {
                mShippingFromView.setVisibility(View.VISIBLE)
                mShippingToView.setVisibility(View.VISIBLE)
                mDivider.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Either argument may be null and is passed to bindData unchanged; each view gets only its own
     * result.
     */
    fun setShippingData(shipFrom: CategorySearchResult?, shipTo: CategorySearchResult?) {
        mShippingFromView.bindData(shipFrom)
        mShippingToView.bindData(shipTo)
    }
}
