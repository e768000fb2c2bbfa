package net.sytador.common.shopping.search.activity

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.nineoldandroids.view.ViewHelper
import java.util.Observer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.activitys.IntroBannerActivity
import net.sytador.common.jsonentity.SearchLayerData
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.search.FilterViewStateData
import net.sytador.common.shopping.search.SearchCategoryDataPresenter
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchInfoByBrands
import net.sytador.common.shopping.search.SearchLocationDialog
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.view.BrandListView
import net.sytador.common.shopping.search.view.CategorySearchDialog
import net.sytador.common.shopping.search.view.SearchFilterByBrandsView
import net.sytador.common.shopping.search.view.SearchFilterView
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppLocationManager
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.views.CategoryBrandDrawerLayout
import net.sytador.common.views.MainSearchHeaderView

class SearchCategoryActivity : EventBusActivity(), PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {

    companion object

    var mDataPresenter: SearchCategoryDataPresenter? = null

    var mCurrentSearchByItems: SearchInfo? = null
    var mCurrentSearchByBrands: SearchInfoByBrands = SearchInfoByBrands()
    private var hasBrandData: Boolean = true
    private var isCategorySearch: Boolean = false

    private var mFilterData: SearchFilterData? = null

    private var mLocationDialog: SearchLocationDialog? = null
    var mAdapter: SearchCategoryAdapter? = null

    private var mGridLayoutManager: GridLayoutManager? = null

    override fun showSimpleLocationDialog() {
        // Return early when the current tab has no locations to offer, so no empty dialog is
        // built.
        if (mAdapter?.currentTab == SearchCategoryAdapter.CategoryTab.ITEMS) {
            val filterData = mFilterData ?: return
            if (filterData.locationList.isEmpty()) {
                return
            }
        } else {
            if (mCurrentSearchByBrands.originLocationList.isEmpty()) {
                return
            }
        }

        // The result is written to whichever tab is current when a selection arrives; the search
        // is re-run before the dialog closes.
        mLocationDialog = SearchLocationDialog(this) { selectedItem: List<String> ->
            if (mAdapter?.currentTab == SearchCategoryAdapter.CategoryTab.ITEMS) {
                mCurrentSearchByItems!!.selectedLocationList = selectedItem
                // All locations counts as selected only when the selection is non-empty and as
                // long as the full list: 3 of 3 gives true, 2 of 3 or 0 of 0 gives false.
                mCurrentSearchByItems!!.selectedAllLocation = mFilterData != null && selectedItem.isNotEmpty() && mFilterData!!.locationList.size == selectedItem.size
                requestSearchItems9Contents(true)
            } else {
                mCurrentSearchByBrands.selectedLocation = selectedItem
                // Same rule as the items tab, measured against the brands tab's origin location
                // list.
                mCurrentSearchByBrands.selectedAllLocation = selectedItem.isNotEmpty() && mCurrentSearchByBrands.originLocationList.size == selectedItem.size
                requestCategoryShop()
            }
            mLocationDialog!!.dismiss()
        }

        // The dialog is built on both tabs but shown only when filter data exists, even on the
        // brands tab.
        if (mFilterData != null) {
            if (mAdapter?.currentTab == SearchCategoryAdapter.CategoryTab.ITEMS) {
                mLocationDialog!!.bindData(mFilterData!!.locationList, mCurrentSearchByItems?.selectedLocationList ?: ArrayList())
            } else {
                mLocationDialog!!.bindData(mCurrentSearchByBrands.originLocationList, mCurrentSearchByBrands.selectedLocation)
            }

            if (mLocationDialog!!.window != null && mLocationDialog!!.window!!.attributes != null) {
                val lp = WindowManager.LayoutParams()
                // Starting from the dialog's own attributes keeps everything but the size, which
                // becomes full screen.
                lp.copyFrom(mLocationDialog!!.window!!.attributes)
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.MATCH_PARENT

                mLocationDialog!!.window!!.attributes = lp
            }

            mLocationDialog!!.show()
        }
    }

    override fun showSearchDialog() {
        val searchDialog = CategorySearchDialog(this)
        searchDialog.setCategorySearchListener(object : CategorySearchDialog.CategorySearchListener {
            override fun dismiss() {
                // Both the history and keyword callbacks set isDataChanged before dismissing, so a
                // plain close runs no new search.
                if (searchDialog.isDataChanged) {
                    isCategorySearch = true
                    requestSearchItems9Contents(true)
                }
            }

            override fun onHistoryDeleted(keyword: String) {
                if (!TextUtils.isEmpty(keyword)) {
                    mCurrentSearchByItems!!.removeKeyword(keyword, 1)
                    searchDialog.isDataChanged = true
                    searchDialog.dismiss()
                }
            }

            override fun onKeywordSearch(keyword: String) {
                if (!TextUtils.isEmpty(keyword)) {
                    // A typed keyword replaces every existing keyword rather than being added to
                    // them.
                    mCurrentSearchByItems!!.keywordsList.clear()
                    mCurrentSearchByItems!!.keywordsList.add(keyword)
                    searchDialog.isDataChanged = true
                    searchDialog.dismiss()
                }
            }
        })

        // The keywords are copied so the dialog gets its own list.
        val keywordsList = ArrayList(mCurrentSearchByItems!!.keywords)

        val layerData = SearchLayerData(keywordsList, mDataPresenter!!.hotKeywordList)
        searchDialog.bind(layerData)
        searchDialog.show()
    }

    override fun resetSearchBoxKeyword() {
        // Only the first keyword is blanked; the list must hold at least one entry or the index
        // throws.
        mCurrentSearchByItems!!.keywordsList[0] = ""
        isCategorySearch = true
        requestSearchItems9Contents(true)
    }

    override fun showBrandListPage() {
        val shipTo = mCurrentSearchByItems!!.shipTo
        val categoryCode = mCurrentSearchByItems!!.categoryCds

        findViewById<CategoryBrandDrawerLayout>(R.id.brand_list_menu).openDrawer(Gravity.START)
        findViewById<BrandListView>(R.id.brand_list_view).setPageInfo(shipTo, categoryCode)
    }

    override fun onApplyClassificationProperty(propertyName: String?, propertyNo: String?) {
        if (mCurrentSearchByItems != null) {
            mCurrentSearchByItems!!.addClassProperty(propertyNo, propertyName)
            requestSearchItems9Contents(true)
        }
    }

    override fun syncFilterView(data: FilterViewStateData?, isCategoryShow: Boolean) {
        // data must be non-null here; the location control depends on whether filter data has any
        // locations.
        findViewById<SearchFilterView>(R.id.search_filter_view_by_items)?.refreshViewState(data!!, hasBrandData, isCategoryShow, mFilterData != null && mFilterData!!.locationList.isNotEmpty())
    }

    private fun scrollTo(type: Int) {
        if (findViewById<ObservableRecyclerView>(R.id.recycler_view) == null || mAdapter == null) {
            return
        }
        mGridLayoutManager!!.scrollToPositionWithOffset(mAdapter!!.getIndexOfType(type), 0)
    }

    override fun syncFilterViewByBrands() {
        findViewById<SearchFilterByBrandsView>(R.id.search_filter_view_by_brands)?.refreshViewState(mCurrentSearchByBrands.getFilerViewStateData(mCurrentSearchByItems!!), mCurrentSearchByBrands.originLocationList.isNotEmpty())
    }

    override fun moveDownCategory(categoryCode: String?, categoryName: String?, originCategoryName: String?) {
        if (mCurrentSearchByItems != null) {
            val newSearch = SearchInfo(mCurrentSearchByItems!!.categoryCode, mCurrentSearchByItems!!.categoryName)
            newSearch.setCategoryCode(categoryCode!!, categoryName!!)
            newSearch.setOriginalCategoryName(originCategoryName)
            startNewSearch(newSearch)
        }
    }

    override fun moveUpCategory(step: Int) {
        if (mCurrentSearchByItems == null)
            return

        // A category value starting with "1" leaves this screen instead of trimming the path;
        // every other value removes category codes and starts a new search.
        if (mCurrentSearchByItems!!.currentCategoryValue!!.startsWith("1")) {
            if (!AppUtils.isQStylePackage(this)) {
                val groupTitle = mCurrentSearchByItems!!.categoryName[0]
                val groupPosition = mCurrentSearchByItems!!.categoryCode[0]

                // Without a first category name nothing is started and the screen stays as is.
                if (TextUtils.isEmpty(groupTitle)) {
                    return
                }

                val groupCategoryIntent = Intent(this, GroupCategoryActivity::class.java)
                groupCategoryIntent.putExtra("title", groupTitle)
                groupCategoryIntent.putExtra("groupPosition", groupPosition)
                startActivity(groupCategoryIntent)
            } else {
                // CLEAR_TOP with SINGLE_TOP returns to a running IntroBannerActivity and closes
                // the activities above it.
                val mIntent = Intent(this, IntroBannerActivity::class.java)
                mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                mIntent.putExtra("from_activity", SearchCategoryActivity::class.simpleName)
                startActivity(mIntent)
            }
        } else {
            val search = SearchInfo(mCurrentSearchByItems!!.categoryCode, mCurrentSearchByItems!!.categoryName)

            // One level is always removed; any step above 1 removes exactly one more, so step 3
            // still goes up only two levels.
            search.removeCategoryCode(1)

            if (step > 1) {
                search.removeCategoryCode(1)
            }
            startNewSearch(search)
        }
    }

    override fun scrollToItem(itemType: Int) {
        if (findViewById<ObservableRecyclerView>(R.id.recycler_view) == null || mAdapter == null) {
            return
        }
        val index = mAdapter!!.getIndexOfType(itemType)
        // A negative index means the type is not in the list, so nothing scrolls.
        if (index >= 0) {
            var scrollY = 0

            // keep the item below the header while the header is fully shown
            val headerLayout = findViewById<MainSearchHeaderView>(R.id.header_layout)
            if (ViewHelper.getTranslationY(headerLayout) == 0f) {
                scrollY += headerLayout.measuredHeight
            }

            mGridLayoutManager!!.scrollToPositionWithOffset(index, scrollY)
        }
    }

    override fun onChangeNearBy(on: Boolean) {
        mCurrentSearchByBrands.distanceSort = on

        val permissionState = AppLocationManager.getLocationPermissionState(this)
        // Turning nearby on without GRANTED_GPS_ON sends no request: the shop page count is
        // zeroed, the adapter refreshes and the list scrolls to item type 49. Turning it off, or
        // on with GPS granted and on, re-requests the shops.
        if (on && permissionState != AppLocationManager.PermissionState.GRANTED_GPS_ON) {
            mAdapter!!.categoryShopTotalPage = 0
            mAdapter!!.updateDistanceSort()
            scrollToItem(49)
        } else {
            requestCategoryShop()
        }
    }

    override fun onChangePrimeShop(on: Boolean) {
        mCurrentSearchByBrands.prime = on
        requestCategoryShop()
    }
}
