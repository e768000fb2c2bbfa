package net.sytador.common.shopping.search.activity

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import java.util.Observer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.CategoryByBrandResult
import net.sytador.common.jsonentity.CategoryTopContents
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.search.SearchCategoryDataPresenter
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchInfoByBrands
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.view.SearchFilterByBrandsView
import net.sytador.common.shopping.search.view.SearchFilterView
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.views.CommLoadingDialog
import net.sytador.common.views.MainSearchHeaderView
import net.sytador.common.views.ShipToToolTipView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Category search screen with an items tab and a brands tab; each tab has a pinned filter bar that
 * shows once the filter row scrolls under the header.
 */
class SearchCategoryActivity : EventBusActivity(), PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {

    internal var mCurrentSearchByItems: SearchInfo? = null
    internal var mCurrentSearchByBrands = SearchInfoByBrands()
    private var isCategorySearch: Boolean = false
    private var needToUpdateLocationData: Boolean = false

    private var mLoadingDialog: CommLoadingDialog? = null

    internal var mDataPresenter: SearchCategoryDataPresenter? = null
    internal var mAdapter: SearchCategoryAdapter? = null
    private var mGridLayoutManager: GridLayoutManager? = null

    private var mIsFilterChange = false
    private var apiPageNumber = 0

    private fun setFilterViewVisible(translateY: Float) {
        // Scroll callbacks can arrive before the adapter exists; nothing is shown or hidden then.
        if (mAdapter == null) return

        // Each branch hides the other tab's filter bar, so at most one bar is visible after a
        // call.
        if (mAdapter!!.currentTab === SearchCategoryAdapter.CategoryTab.ITEMS) {
            (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.GONE

            val filterPosition = mAdapter!!.getIndexOfType(16)
            // Converts the adapter position into an index among the attached children. Example:
            // filter row at 12, first visible 9, child index 3. A negative value means the row is
            // above the first visible position.
            val rowLastPosition = filterPosition - mGridLayoutManager!!.findFirstVisibleItemPosition()
            if (filterPosition == -1) {
                (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.GONE
            } else if (rowLastPosition >= 0) {
                if (mGridLayoutManager!!.getChildAt(rowLastPosition) != null) {
                    val rowView = mGridLayoutManager!!.getChildAt(rowLastPosition)
                    // The bar shows once the row's top reaches the header's bottom shifted by
                    // translateY, and hides while the row is still below it.
                    if (rowView!!.top <= translateY + findViewById<MainSearchHeaderView>(R.id.header_layout).bottom) {
                        (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.VISIBLE
                    } else {
                        (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.GONE
                    }
                } else {
                    (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.GONE
                }
            } else {
                // The filter row has scrolled above the first visible position
                (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.VISIBLE
            }
        } else {
            (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.GONE

            val filterPosition = mAdapter!!.getIndexOfType(49)
            val rowLastPosition = filterPosition - mGridLayoutManager!!.findFirstVisibleItemPosition()
            if (filterPosition == -1) {
                (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.GONE
            } else if (rowLastPosition >= 0) {
                if (mGridLayoutManager!!.getChildAt(rowLastPosition) != null) {
                    val rowView = mGridLayoutManager!!.getChildAt(rowLastPosition)
                    if (rowView!!.top <= translateY + findViewById<MainSearchHeaderView>(R.id.header_layout).bottom) {
                        (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.VISIBLE
                    } else {
                        (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.GONE
                    }
                } else {
                    (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.GONE
                }
            } else {
                (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.VISIBLE
            }
        }
    }

    private fun setCurrentTrackingData(categoryCodeList: Array<String>) {
        // Needs at least four entries. The deepest non-empty level wins, and index 0 is used even
        // when empty.
        if (!TextUtils.isEmpty(categoryCodeList[3])) {
            mCurrentSearchByItems!!.currentCategoryStep = "584"
            mCurrentSearchByItems!!.currentCategoryValue = categoryCodeList[3]
        } else if (!TextUtils.isEmpty(categoryCodeList[2])) {
            mCurrentSearchByItems!!.currentCategoryStep = "583"
            mCurrentSearchByItems!!.currentCategoryValue = categoryCodeList[2]
        } else if (!TextUtils.isEmpty(categoryCodeList[1])) {
            mCurrentSearchByItems!!.currentCategoryStep = "582"
            mCurrentSearchByItems!!.currentCategoryValue = categoryCodeList[1]
        } else {
            mCurrentSearchByItems!!.currentCategoryStep = "581"
            mCurrentSearchByItems!!.currentCategoryValue = categoryCodeList[0]
        }
    }

    private fun bindCategoryTopContents(data: CategoryTopContents) {
        mAdapter?.setTopCategoryContents(data)
    }

    internal fun requestSearchItems9Contents(isFilterChange: Boolean) {
        mLoadingDialog?.show()

        // A filter change resets the shop page only when location data must be refreshed. A fresh
        // search always restarts both brand avenue and shop paging at 1.
        if (isFilterChange) {
            if (needToUpdateLocationData) {
                mCurrentSearchByBrands.categoryShopPageNo = 1
            }
        } else {
            mAdapter?.setBrandAvenuePageNumber(1)
            mCurrentSearchByBrands.categoryShopPageNo = 1
        }

        mIsFilterChange = isFilterChange
        if (isFilterChange) {
            // A filter change restarts item paging, so the increment below sends page 1. Without a
            // filter change the count continues from its previous value.
            apiPageNumber = 0
            setBeforeTrackingData()
        }

        (findViewById<View>(R.id.ship_to_tooltip_view) as ShipToToolTipView).setVisibility(false)

        apiPageNumber += 1

        // Outside the small-category display the loading view follows the brand avenue page
        var apiPageNumberForLoadingView = apiPageNumber
        // Example: with brand avenue on page 3 outside the small-category display, the loading
        // view gets 3 whatever apiPageNumber is. It falls back to 1 when there is no adapter.
        if (!AppUtils.isDisplaySmallCategory(mCurrentSearchByItems!!.gdscCode)) {
            apiPageNumberForLoadingView = mAdapter?.getBrandAvenuePageNumber() ?: 1
        }
        setLoadingViewVisibility(apiPageNumberForLoadingView, true)

        if (isFilterChange) {
            // Location or category changes go through the combined area request. Other filter
            // changes reload only the item list.
            if (needToUpdateLocationData || isCategorySearch) {
                mDataPresenter!!.requestSearchItemsChangedFilterArea(apiPageNumber, mCurrentSearchByItems!!, mCurrentSearchByBrands, mAdapter?.categoryShopPageSize ?: 10)
            } else {
                // Errors are dropped and a null result binds nothing.
                mDataPresenter!!.requestCategorySearchItems(apiPageNumber, mCurrentSearchByItems!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ if (it != null) bindByItems(it, false) }, { })
            }
        } else {
            mDataPresenter!!.requestCategorySearchTotalItems(apiPageNumber, mCurrentSearchByItems!!, mCurrentSearchByBrands, mAdapter?.categoryShopPageSize ?: 10)
        }
    }

    private fun requestCategoryShop() {
        mCurrentSearchByBrands.categoryShopPageNo = 1
        mLoadingDialog?.show()
        // The filter bar, list and loading views are updated only when shopResult is present. On
        // error or a null result the loading views are left as they are.
        mDataPresenter!!.requestCategoryShop(mCurrentSearchByItems!!, mCurrentSearchByBrands, mAdapter?.categoryShopPageSize ?: 10).observeOn(AndroidSchedulers.mainThread()).subscribe({ data ->
            data?.let {
                it.shopResult?.let {
                    (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).refreshViewState(mCurrentSearchByBrands.getFilerViewStateData(mCurrentSearchByItems!!), !mCurrentSearchByBrands.originLocationList.isEmpty())
                    mAdapter?.setCategoryShopItems(it)
                    hideLoadingViews()
                    scrollToItem(49)
                }
            }
        }, { })
    }

    internal fun requestSearchItems9ContentsMore() {
        // Pre-increment, so the loading view and the request both get the new page number.
        setLoadingViewVisibility(++apiPageNumber, true)
        mDataPresenter!!.requestCategorySearchItems(apiPageNumber, mCurrentSearchByItems!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ if (it != null) bindByItems(it, false) }, { })
    }

    internal fun requestBrandAvenueMore() {
        if (mAdapter != null) {
            // The page is advanced before the request so the call fetches the next page rather
            // than the current one.
            mAdapter!!.setBrandAvenuePageNumber(mAdapter!!.getBrandAvenuePageNumber() + 1)
            mDataPresenter!!.requestCategorySearchBrandAvenueMoreAPI(mCurrentSearchByItems!!, mAdapter!!.getBrandAvenuePageNumber(), mAdapter!!.getBrandAvenuePageSize())
        }
    }

    private fun bindByBrandItems(categoryByBrandResult: CategoryByBrandResult) {
        mAdapter?.setBrandsTab(categoryByBrandResult)
    }
}
