package net.sytador.common.shopping.search.activity

import android.text.TextUtils
import android.view.View
import java.util.Observer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.CategoryShopData
import net.sytador.common.jsonentity.CategoryTotalResult
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.search.SearchCategoryDataPresenter
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchInfoByBrands
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.view.SearchFilterByBrandsView
import net.sytador.common.shopping.search.view.SearchFilterView
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.CrashlyticsUtil
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.CommLoadingDialog
import net.sytador.common.views.ShipToToolTipView

class SearchCategoryActivity : EventBusActivity(), PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {

    private var bindOrderData: HashMap<String, Any?>? = null

    var isLoadItem = false

    private var mEndItemPos = 0
    private var mFirstItemPos = 0

    private var isConnect = true

    private var isClassification = false
    private var setImageContents = false
    private var set9Contents = false

    private var apiPageNumber = 0

    private var isRefresh = false

    private var mFilterData: SearchFilterData? = null

    private var isCategorySearch = false

    var mCurrentSearchByBrands = SearchInfoByBrands()

    @JvmField
    var mCurrentSearchByItems: SearchInfo? = null

    private var isChangedFilter = false // filter가 초기화되거나 적용되었을 때 해당 포지션으로 이동하기 위한 값.
    private var isAppliedFilter = false // update 전에 filter가 적용이 되어 있는가?
    private var isSortChanged = false
    private var isShipChanged = false // Ship To값이 바뀜.
    private var isPermissionChanged = false

    private var mIsFilterChange = false

    private var mLoadingDialog: CommLoadingDialog? = null

    private var hasBrandData = true
    private var hasClassData = false

    var mAdapter: SearchCategoryAdapter? = null
    var mDataPresenter: SearchCategoryDataPresenter? = null

    private var mPrevShipTo: String = ""

    private var mFocus: String = ""

    private fun bindCategoryShopItems(categoryShopData: CategoryShopData, updateLocationData: Boolean) {
        if (updateLocationData) {
            mCurrentSearchByBrands.setFilterList((categoryShopData.sellerCountryList ?: ArrayList<CategorySearchResult>()) as MutableList<CategorySearchResult>, categoryShopData.locationList
                    ?: ArrayList())
        }

        val shopFilterView = findViewById<SearchFilterByBrandsView>(R.id.search_filter_view_by_brands)
        // This dereferences mCurrentSearchByItems, so it must be set before any shop data is
        // bound.
        shopFilterView.refreshViewState(mCurrentSearchByBrands.getFilerViewStateData(mCurrentSearchByItems!!), mCurrentSearchByBrands.originLocationList.isNotEmpty())

        categoryShopData.shopResult?.let {
            mAdapter?.setCategoryShopItems(it)
        }

        mAdapter?.setCurrentSearchByBrands(mCurrentSearchByBrands)
    }

    private fun bindByItems(result: CategoryTotalResult?, updateLocationData: Boolean) {
        result?.let {
            if (isClassification) {
                set9Contents = true
                // With classification on, this result is parked until the image contents are also
                // set. Both parts are then bound together by bindDataByOrder.
                bindOrderData!!["9contents"] = it

                // Binding happens only once both flags are set. After that, all three flags are
                // cleared so the next pair starts fresh.
                if (setImageContents) {
                    bindDataByOrder(updateLocationData)
                    isClassification = false
                    set9Contents = false
                    setImageContents = false
                }
            } else {
                bindSearchItems9Contents(it, updateLocationData)

                val categoryTopContents = it.categoryPromotion
                bindCategoryTopContents(categoryTopContents)

                if (it.searchItems == null || it.searchItems.size == 0) {
                    // An empty result is still tracked, with an empty total.
                    requestTrackingAPI("")
                }
            }
            // Cleared after the first bind, so later page-1 results no longer pass the brand list
            // to the filter data.
            mCurrentSearchByItems!!.isInitialSearch = false
        }
    }

    private fun bindSearchItems9Contents(totalResult: CategoryTotalResult?, updateLocationData: Boolean) {
        // A null result is logged and nothing else is updated, including the loading dialog and
        // the scroll flags.
        if (totalResult == null) {
            CrashlyticsUtil.leftApiExceptionLog("GetShoppingAppCategorySearchItems_610")
            return
        }
        // Shipping To All 텍스트 변경에 대한 tooltip view.
        if ("all".equals(mCurrentSearchByItems!!.getShipTo(), ignoreCase = true) && !TextUtils.isEmpty(mPrevShipTo)) {
            if (mPrevShipTo != mCurrentSearchByItems!!.getShipTo()) {
                if (totalResult.searchItems == null || totalResult.searchItems.size <= 0) mCurrentSearchByItems!!.setShipTo(mPrevShipTo) else findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setVisibility(true)
                mPrevShipTo = ""
            }
        }
        mAdapter!!.updatedGpsInfo(mDataPresenter!!.isUpdatedGpsInfo)

        if (totalResult.categorySearchItemsGroupResult != null) {
            val searchItemsSetting = totalResult.categorySearchItemsSetting
            if (searchItemsSetting != null && searchItemsSetting.mobileExtendOption != null) {
                if (totalResult.categorySearchItemsSetting.mobileExtendOption.isPartialMatch) {
                    mCurrentSearchByItems!!.setPartialMatchOnOff("on")
                } else {
                    mCurrentSearchByItems!!.setPartialMatchOnOff("off")
                }
            }


            // The resort runs once per search, because resortYn becomes "Y". It needs partial
            // match on and a nation other than QB. SG sorts by accuracy; the others sort by
            // rank_point.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.QB) && "N" == mCurrentSearchByItems!!.resortYn && mCurrentSearchByItems!!.isPartialMatchOnOff) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) mCurrentSearchByItems!!.setSortType("accuracy") else mCurrentSearchByItems!!.setSortType("rank_point")
                mCurrentSearchByItems!!.resortYn = "Y"
            }

            if (mAdapter != null) {
                mAdapter!!.setCurrentSearchByItems(mCurrentSearchByItems!!)

                if (apiPageNumber == 1 && !isLoadItem) {
                    requestTrackingAPI(totalResult.pageInfo.totalSize.toString())
                    mAdapter!!.filterChangeReset()
                    if (mIsFilterChange) {
                        mAdapter!!.setSearchItemsFilterContents(mCurrentSearchByItems!!.gdscCode, totalResult)
                    } else {
                        mAdapter!!.setSearchItems7Contents(mCurrentSearchByItems!!.gdscCode, totalResult)
                    }
                    // On a fresh page 1 the visible range is rebuilt from the adapter's start. For
                    // example, itemStartPosition 4 and pageSize 20 give first 5 and end 24.
                    mFirstItemPos = mAdapter!!.itemStartPosition + 1
                    mEndItemPos = mFirstItemPos + totalResult.pageInfo.pageSize - 1
                    setCenterItemPos()
                } else if (apiPageNumber > 1 && isLoadItem) {
                    mAdapter!!.setSearchItems7MoreContents(totalResult)
                    // A further page continues from the previous end. For example, end 24 and
                    // pageSize 20 give first 25 and end 45. Clearing isLoadItem and setting
                    // isConnect lets the next page request start.
                    mFirstItemPos = mEndItemPos + 1
                    mEndItemPos = mFirstItemPos + totalResult.pageInfo.pageSize
                    setCenterItemPos()
                    isLoadItem = false
                    isConnect = true
                }
            }

            val searchExtendOption = totalResult.categorySearchItemsSetting
            if (searchExtendOption != null) {
                val brandList = totalResult.categorySearchItemsGroupResult.brandList
                val locationList = totalResult.categorySearchItemsGroupResult.locationList

                // The brand list is sent only on the initial search, and the location list only
                // when requested. Later pages pass null for both and keep the existing
                // classification list.
                if (totalResult.pageInfo.currentPage == 1) {
                    mFilterData!!.setFilterData(if (mCurrentSearchByItems!!.isInitialSearch) brandList else null,
                            if (updateLocationData) locationList else null,
                            searchExtendOption.shippingFromNationList,
                            searchExtendOption.shippingToNationList,
                            searchExtendOption.countryOfOriginList,
                            searchExtendOption.classificationList)
                    if (updateLocationData) {
                        mAdapter?.setLocationData(locationList)
                    }
                } else {
                    mFilterData!!.setFilterData(null, null, searchExtendOption.shippingFromNationList, searchExtendOption.shippingToNationList, searchExtendOption.countryOfOriginList, mFilterData!!.classificationList)
                }

                // This reflects only the current response's brand list, and it drives the brand
                // section of the filter view below.
                hasBrandData = brandList != null && brandList.size > 0
                hasClassData = mFilterData!!.classificationList != null && mFilterData!!.classificationList.size > 0
            }
        }

        // Best sellers are shown only when the search returned no items.
        if (totalResult.searchItems == null || totalResult.searchItems.size == 0) {
            if (mAdapter != null) {
                mAdapter!!.setBestSeller(totalResult.bestSellerItems)
            }
        }

        (if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            mCurrentSearchByItems!!.isFilterAppliedWithoutShipTo(1)
        } else mCurrentSearchByItems!!.isFilterApplied(1)).let {
            // isChangedFilter is true only for the response in which the applied state flips.
            // Later responses with the same state reset it.
            if (isAppliedFilter != it) {
                isChangedFilter = true
                isAppliedFilter = it
            } else {
                isChangedFilter = false
            }
        }
        if (mAdapter != null) {
            mLoadingDialog?.dismiss()
            mAdapter!!.setRefreshFlag(false)
        }

        // Only the first matching case scrolls. Each one-shot flag is cleared when used. The
        // applied-filter case is not cleared, so it scrolls on every response while a filter stays
        // applied.
        if (isRefresh) {
            findViewById<ObservableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
            isRefresh = false
        } else if (isSortChanged) {
            isSortChanged = false
            if (!mCurrentSearchByItems!!.isFilterAppliedWithoutShipTo(1)) scrollToItems()
        } else if (isShipChanged) {
            isShipChanged = false
            scrollToItem(100)
        } else if (isPermissionChanged) {
            isPermissionChanged = false
            scrollToItem(49)
        } else if (isCategorySearch) {
            scrollToItem(26)
            if (mLoadingDialog?.let { it.isShowing } == true) {
                mLoadingDialog?.dismiss()
            }
            isCategorySearch = false
        } else if (isAppliedFilter || isChangedFilter) {
            scrollToItem(100)
        } else if (apiPageNumber == 1) {
            findViewById<ObservableRecyclerView>(R.id.recycler_view).scrollToPosition(0)
        }

        if (findViewById<SearchFilterView>(R.id.search_filter_view_by_items) != null && findViewById<SearchFilterView>(R.id.search_filter_view_by_items).visibility == View.VISIBLE) {
            findViewById<SearchFilterView>(R.id.search_filter_view_by_items).refreshViewState(mCurrentSearchByItems!!.getFilerViewStateData(getApplicationContext()), hasBrandData, false, mFilterData?.let { it.locationList.isNotEmpty() == true }
                    ?: false)
        }

        // This runs after every other scroll, so a pending focus overrides them. It is cleared so
        // it applies only once.
        if (!TextUtils.isEmpty(mFocus)) {
            scrollToItem(parseViewType(mFocus))
            mFocus = ""
        }
    }
}
