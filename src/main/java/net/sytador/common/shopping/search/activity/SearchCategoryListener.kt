/*
 * Passes search-screen events to SearchCategoryActivity, reading and changing its public fields
 * directly. Most "more" clicks call request methods on the activity. Category shop paging is
 * handled here: the page number is raised before the request and lowered again on error. Wish item
 * changes go through an anonymous WishItemApiUtils, whose callbacks show feedback and refresh the
 * affected row.
 */
package net.sytador.common.shopping.search.activity

import android.view.View
import android.widget.FrameLayout
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.views.AnimationPopup
import rx.android.schedulers.AndroidSchedulers

class SearchCategoryListener(private val activity: SearchCategoryActivity) : SearchListener() {
    override fun onMoreClick() {
        // The flag is set before the request, so taps made while it is still true start no second
        // load.
        if (!activity.isLoadItem) {
            activity.isLoadItem = true
            activity.requestSearchItems9ContentsMore()
        }
    }

    override fun onMoreImageClick() {
        activity.requestCategoryImageSearchAll(activity.imageItemInfo, 0, true)
    }

    override fun onMoreCategoryShopClick() {
        val mAdapter = activity.mAdapter

        // The presenter and current item search are unwrapped with !!, so both must be non-null
        // once the adapter exists.
        if (mAdapter != null) {
            // The page is raised first so the request asks for the next page. For example, page 1
            // becomes 2, and a failure sets it back to 1 so a retry asks for 2 again. The page
            // size falls back to 10 when the adapter gives none.
            activity.mCurrentSearchByBrands.categoryShopPageNo++
            activity.mDataPresenter!!.requestCategoryShop(activity.mCurrentSearchByItems!!, activity.mCurrentSearchByBrands, activity.mAdapter?.getCategoryShopPageSize() ?: 10)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A null response adds nothing, and the page number stays raised.
                        if (it == null) return@subscribe
                        val shopResult = it.shopResult
                        shopResult?.apply {
                            // New shops are appended through the adapter, not replacing the shown
                            // list.
                            activity.mAdapter?.setCategoryShopMoreItems(this)
                        }
                    }, {
                        activity.mCurrentSearchByBrands.categoryShopPageNo--
                        CategoryShopErrorAction.call(it)
                    })
        }
    }

    override fun onMoreBrandAvenueClick() {
        activity.requestBrandAvenueMore()
    }

    override fun onSearchKeyword(keyword: String) {
        activity.requestSearchItems9Contents(true)
    }

    override fun onAddedWishItem(position: Int, isAddWish: Boolean, item: SytadorSearchAPIResult?) {
        // Both callbacks end by refreshing only the row at position, so its wish state redraws.
        object : WishItemApiUtils() {
            override fun onAddWishItem() {
                activity.findViewById<FrameLayout>(R.id.view_added_wish).run {
                    visibility = View.VISIBLE
                    // The view is looked up again when the 2000 ms delay ends, then hidden.
                    postDelayed({ activity.findViewById<FrameLayout>(R.id.view_added_wish).visibility = View.GONE }, 2000)
                }
                activity.mAdapter?.notifyItemChanged(position)
            }

            override fun onRemoveWishItem() {
                // The removal popup lasts 1500 ms and is attached to the root view of the
                // added-wish frame.
                AnimationPopup.makePopup(activity, 1500)
                        .setPopupImage(R.drawable.wishicon_removebg)
                        .setPopupText(activity.getString(R.string.removed))
                        .setAnimType(0)
                        .show(activity.findViewById<FrameLayout>(R.id.view_added_wish).rootView)

                activity.mAdapter?.notifyItemChanged(position)
            }
        }.requestAddOrRemoveWishItem(activity, isAddWish, item)
    }
}
