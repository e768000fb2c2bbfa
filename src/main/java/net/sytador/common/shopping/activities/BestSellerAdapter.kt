/*
 * Subclass of BestSellerRecyclerViewAdapter that sends the list's callbacks back to
 * BestSellerActivity. Gender tab changes update the activity's gender and page info. Ship-to tab
 * changes update the data helper and start a new request. Scroll requests are posted to the list,
 * and recommend item loading goes to the helper.
 */
package net.sytador.common.shopping.activities

import android.content.Context

import kotlinx.android.synthetic.main.shopping_activity_best_seller.*

import net.sytador.common.shopping.bestseller.BestSellerDataHelper
import net.sytador.common.shopping.bestseller.BestSellerRecyclerViewAdapter
import net.sytador.common.views.GenderSelectView

class BestSellerAdapter(
    activity: BestSellerActivity,
    context: Context,
    dataHelper: BestSellerDataHelper
) :
    BestSellerRecyclerViewAdapter(
        context,
        dataHelper
    ) {

    val activity = activity

    /**
     * Clears the goods code and updates page info before changeGender runs, so the adapter works
     * with the new gender and no selected item.
     */
    override fun onGenderTabChanged(type: GenderSelectView.Type) {
        activity.mSelectedGender = type ?: GenderSelectView.Type.ALL
        activity.mSelectedGoodsCode = ""

        activity.getAdapter().setPageInfo(activity.mSelectedGender, activity.mSelectedGroupCode, activity.mSelectedGoodsCode)

        activity.mAdapter!!.changeGender(activity.mSelectedGender)
    }

    /**
     * The new nation goes to the activity and the helper, the ship-to list is re-sorted, and the
     * data is requested again with the loading overlay.
     */
    override fun onShipToTabChanged(currentShipTo: String) {
        activity.mSelectedShipTo = currentShipTo

        activity.mDataHelper.currentShipTo = activity.mSelectedShipTo

        if (activity.mAdapter != null) {
            activity.mAdapter!!.sortShipToList()
        }

        activity.requestBestSellerAPI(true)
    }

    override fun moveScrollToPosition(moveTargetPos: Int) {
        // Posting lets the scroll run later on the list's message queue instead of inside the
        // adapter's current call.
        activity.recycler_view.post(BestSellerAdapterScrollRunnable(this, moveTargetPos))
    }

    override fun requestQooboItemsData() {
        activity.mDataHelper.requestQooboItems()
    }
}
