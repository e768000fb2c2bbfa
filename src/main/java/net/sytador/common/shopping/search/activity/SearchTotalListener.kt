/*
 * Routes clicks and callbacks from the search result screen back into the owning
 * SearchTotalActivity, reading and changing its fields (mDataHelper, mCurrentSearch, mAdapter,
 * isLoadItem) directly. A "more" tap starts paging, a shipping-nation change rebuilds the delivery
 * filter and searches again, and an image tap opens ImageSearchResultActivity with a copy of the
 * current search. Wish add and remove go through an anonymous WishItemApiUtils, whose callbacks
 * show feedback and refresh the affected row.
 */
package net.sytador.common.shopping.search.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter
import net.sytador.common.utils.FilterDeliveryUtil
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.views.AnimationPopup

class SearchTotalListener : SearchListener {

    private var activity: SearchTotalActivity? = null

    constructor(activity: SearchTotalActivity) : super() {
        this.activity = activity
    }

    override fun onMoreClick(v: View?, contentsViewType: Int) {
        if (activity!!.mDataHelper != null && contentsViewType == SearchKeywordAdapter.ITEMS_MORE) {
            // isLoadItem is set before the request starts, so repeated taps do nothing until
            // something clears the flag.
            if (!activity!!.isLoadItem) {
                activity!!.isLoadItem = true
                activity!!.requestAPIForMoreSearchItems(false)
            }
        }
    }

    override fun onChangeGlobalShippingNation(nationCode: String?) {
        // The current filterDelivery is passed in along with the nation code, so the new value is
        // built from the old one rather than replacing it; the search is then requested again.
        activity!!.mCurrentSearch!!.filterDelivery = FilterDeliveryUtil.getFilterDeliveryAddNation(nationCode, activity!!.mCurrentSearch!!.filterDelivery)
        activity!!.requestAPIForSearchItems(true, false)
    }

    override fun onImageClick(imageUrl: String?) {
        // A new SearchInfo is built from the current search, and only that object receives the
        // image URL; it travels as the "searchHistory" extra.
        val imgSearch = SearchInfo(activity!!.mCurrentSearch!!)
        imgSearch.imageUrl = imageUrl

        val intent = Intent(activity, ImageSearchResultActivity::class.java)
        intent.putExtra("searchHistory", imgSearch)
        intent.putExtra("imagePV", "2366")
        activity!!.startActivity(intent)
    }

    override fun onAddedWishItem(position: Int, isAddWish: Boolean, item: SytadorSearchAPIResult?) {
        object : WishItemApiUtils() {
            override fun onAddWishItem() {
                // The banner is shown and then hidden 2000 ms later by a runnable posted on the
                // same view.
                activity!!.findViewById<FrameLayout>(R.id.view_added_wish).visibility = View.VISIBLE
                activity!!.findViewById<FrameLayout>(R.id.view_added_wish).postDelayed({ activity!!.findViewById<FrameLayout>(R.id.view_added_wish).visibility = View.GONE }, 2000)

                // A negative position, such as -1, means there is no list row to refresh, so only
                // the banner appears.
                if (activity!!.mAdapter != null && position >= 0) {
                    activity!!.mAdapter!!.notifyItemChanged(position)
                }
            }

            override fun onRemoveWishItem() {
                if (activity!!.mAdapter != null && position >= 0) {
                    // Unlike the add banner, the removal popup (1500 ms) appears only when there
                    // is an adapter and a valid row.
                    AnimationPopup.makePopup(activity!!, 1500)
                            .setPopupImage(R.drawable.wishicon_removebg)
                            .setPopupText(activity!!.getString(R.string.removed))
                            .setAnimType(0)
                            .show(activity!!.findViewById<FrameLayout>(R.id.view_added_wish).getRootView())

                    activity!!.mAdapter!!.notifyItemChanged(position)
                }
            }
        }.requestAddOrRemoveWishItem(activity!!, isAddWish, item)
    }
}
