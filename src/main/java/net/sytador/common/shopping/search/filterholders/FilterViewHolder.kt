/*
 * Base holder that relays filter edits from subclasses to a single ChangeFilterListener. Each
 * relay calls the listener null-safely. Calls made before setListeners, or after it is given null,
 * are dropped without error.
 */
package net.sytador.common.shopping.search.filterholders

import android.view.View

import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder

open class FilterViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {

    private var visible: Boolean = false
    private var mFilterListener: ChangeFilterListener? = null

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    fun setListeners(filterListener: ChangeFilterListener?) {
        mFilterListener = filterListener
    }

    fun setChangeDeliveryType(checkArray: BooleanArray?) {
        mFilterListener?.changeDeliveryType(checkArray)
    }

    fun setChangeDealsType(checkArray: BooleanArray?) {
        mFilterListener?.changeDealsType(checkArray)
    }

    fun setChangeBuyerFeedbackType(data: SearchFilterData.BuyerFeedback) {
        mFilterListener?.changeBuyerFeedbackType(data)
    }

    fun setChangePriceValue(min: String?, max: String?) {
        mFilterListener?.changePriceValue(min, max)
    }

    fun deletedBrandItem(brand: SearchResultData.SearchBrand) {
        mFilterListener?.deletedBrandItem(brand)
    }

    /**
     * Implemented by the screen that hosts the filters; scrollTop has no relay method in this
     * class.
     */
    interface ChangeFilterListener {
        fun changeDeliveryType(checkArray: BooleanArray?)
        fun changeDealsType(checkArray: BooleanArray?)
        fun changeBuyerFeedbackType(data: SearchFilterData.BuyerFeedback)

        fun changePriceValue(min: String?, max: String?)
        fun deletedBrandItem(brand: SearchResultData.SearchBrand)
        fun scrollTop(position: Int)
    }
}
