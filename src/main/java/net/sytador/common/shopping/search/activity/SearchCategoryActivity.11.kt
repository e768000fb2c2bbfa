package net.sytador.common.shopping.search.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.location.Location
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nineoldandroids.view.ViewHelper
import java.util.HashMap
import java.util.Observer
import java.util.concurrent.TimeUnit
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.CategoryImageResult
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.CategoryTotalResult
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.search.SearchCategoryDataPresenter
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchInfoByBrands
import net.sytador.common.shopping.search.SearchItemDecoration
import net.sytador.common.shopping.search.SearchSellerCountryDialog
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.view.SearchFilterView
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppLocationManager
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.FilterDeliveryUtil
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.permission.PermissionUtils
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CategoryBrandDrawerLayout
import net.sytador.common.views.MainSearchHeaderView
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.TodayDrawerLayout
import net.sytador.qlibrary.speechtotext.SpeechPopup
import net.sytador.qlibrary.utils.PreferenceUtils
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class SearchCategoryActivity : EventBusActivity(), PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {
    internal var mCurrentSearchByItems: SearchInfo? = null
        private set
    internal var mCurrentSearchByBrands = SearchInfoByBrands()
        private set

    private var mFilterData: SearchFilterData? = null
    internal var mDataPresenter: SearchCategoryDataPresenter? = null
        private set
    private var mGridLayoutManager: GridLayoutManager? = null

    private var mSellerCountryDialog: SearchSellerCountryDialog? = null

    private var isBottom: Boolean = false

    internal var isGPSEnabled: Boolean = false
        private set
    private var isRequestPermission: Boolean = false
    private var isPermissionGranted: Boolean = false
    private var isPermissionChanged: Boolean = false

    private var speechPopup: SpeechPopup? = null

    private var needToUpdateLocationData = false

    internal var mAppLocationManager: AppLocationManager = AppLocationManager(this)

    internal var mAdapter: SearchCategoryAdapter? = null

    private var bindOrderData: HashMap<String, Any?>? = null

    companion object {
        private val REQUEST_PERMISSION_LOCATION = 101
    }

    override fun showSellerCountryDialog() {
        // With no seller nations there is nothing to pick, so no dialog is shown.
        if (mCurrentSearchByBrands.originSellerNationList.isEmpty()) {
            return
        }
        // The dialog is built once and reused. Each later call only rebinds the current list and
        // selection.
        if (mSellerCountryDialog == null) {
            mSellerCountryDialog = SearchSellerCountryDialog(this, { result ->
                mCurrentSearchByBrands.selectedSellerNation = result
                requestCategoryShop()
                mSellerCountryDialog!!.dismiss()
            })

        }
        mSellerCountryDialog?.let {
            it.bindData(mCurrentSearchByBrands.originSellerNationList, mCurrentSearchByBrands.selectedSellerNation)
            // Copies the window's own attributes first so that only the size changes, to 320 x 391
            // dp.
            if (it.window != null && it.window!!.attributes != null) {
                val params = WindowManager.LayoutParams()
                params.copyFrom(it.window!!.attributes)
                params.width = AppUtils.dipToPx(this@SearchCategoryActivity, 320f)
                params.height = AppUtils.dipToPx(this@SearchCategoryActivity, 391f)
                it.window!!.attributes = params
            }
            it.show()
        }
    }

    /**
     * Resets every location and seller-nation filter, because the old choices may not apply to the
     * new ship-to nation.
     */
    private fun initFilterDataByShipTo(shipTo: String) {
        //mFilterData 초기화
        mFilterData?.let {
            it.locationList?.clear()
            if (it.searchInfo != null) {
                it.searchInfo?.selectedLocationList?.clear()
                // The quick-today delivery filter is unchecked only when the new ship-to does not
                // offer it and it is the current delivery filter. Index 0 of the check array is
                // that option.
                if (it.searchInfo?.showQuickTodayFilter(shipTo) != true) {
                    val filterDelivery = it.searchInfo?.filterDelivery
                    if (FilterDeliveryUtil.isQuickToday(filterDelivery)) {
                        it.searchInfo!!.deliveryTypeCheckArray[0] = false
                    }
                }
            }
        }

        //mCurrentSearchByItems 초기화
        mCurrentSearchByItems?.let {
            it.selectedLocationList.clear()
            it.setSelectedAllLocation(false)
        }

        //mCurrentSearchByBrands 초기화
        mCurrentSearchByBrands.let {
            it.originLocationList.clear()
            it.selectedLocation.clear()
            it.setSelectedAllLocation(false)
            it.originSellerNationList.clear()
            // "ALL" with an empty second value puts the seller-nation selection back to its
            // unfiltered state.
            it.selectedSellerNation = CategorySearchResult("ALL", "")
        }
    }

    private fun scrollToItems() {
        if (findViewById<ObservableRecyclerView>(R.id.recycler_view) != null) {
            if (mAdapter != null) {
                val itemStartPosition = mAdapter!!.itemStartPosition
                val filterView = findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView
                // measure(0, 0) uses unspecified specs, so the filter bar reports a height even
                // before layout.
                filterView.measure(0, 0)
                // keep the items below the filter bar, and below the header while it is shown
                var measuredHeight = filterView.measuredHeight
                val headerView = findViewById<View>(R.id.header_layout) as MainSearchHeaderView
                // A translation of 0 means the header is fully shown. Its height is then added so
                // the first item is not hidden under it.
                if (ViewHelper.getTranslationY(headerView) == 0f) {
                    measuredHeight += headerView.measuredHeight
                }
                mGridLayoutManager!!.scrollToPositionWithOffset(itemStartPosition, measuredHeight)
            }
        }
    }

    private fun hideTopButton() {
        if (findViewById<View>(R.id.scroll_top_button) != null) {
            (findViewById<View>(R.id.scroll_top_button) as ImageButton).visibility = View.GONE
            // isBottom is set only when the top button exists in this layout.
            isBottom = true
        }
    }

    private fun bindDataByOrder(updateLocationData: Boolean) {
        // Needs "9contents" to be present and non-null. "imagecontents" is cast as nullable. The
        // map is cleared afterwards, so each stored result is bound once.
        val searchResultData = bindOrderData!!["9contents"] as CategoryTotalResult?
        bindSearchItems9Contents(searchResultData, updateLocationData)
        bindCategoryTopContents(searchResultData!!.categoryPromotion)
        bindImageSearchContents(bindOrderData!!["imagecontents"] as CategoryImageResult?)
        scrollTo(13)
        bindOrderData!!.clear()
    }

    private fun parseViewType(type: String): Int {
        // Only "tab", in any case, maps to 100. Every other value maps to NONE.
        return if ("tab".equals(type, ignoreCase = true)) 100 else SearchCategoryAdapter.NONE
    }

    override fun onChangedShipTo() {
        mCurrentSearchByItems?.let {
            it.shipTo = AppUtils.getFirstShipToNation(applicationContext)
            // A null ship-to is passed on as an empty string.
            initFilterDataByShipTo(it.shipTo ?: "")

            needToUpdateLocationData = true
            requestSearchItems9Contents(true)
        }
    }

    override fun onChangedLanguage() {
        val intent = intent
        val selectedTab: String
        // "I" reopens the activity on the items tab. An empty value leaves the tab choice to the
        // default.
        selectedTab = if (mAdapter?.currentTab === SearchCategoryAdapter.CategoryTab.ITEMS) "I" else ""
        intent.putExtra("tab", selectedTab)
        // Restarts this screen from its own intent with no transition animation, so that it is
        // redrawn in the new language.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        mCurrentSearchByItems?.setMinMaxPrice("", "")
        onRefresh()
    }

    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    override fun onLogout() {

    }

    fun closeBrandListDrawer() {
        if (findViewById<View>(R.id.brand_list_menu) != null && (findViewById<View>(R.id.brand_list_menu) as CategoryBrandDrawerLayout).isDrawerOpen(Gravity.START)) {
            (findViewById<View>(R.id.brand_list_menu) as CategoryBrandDrawerLayout).closeDrawers()
        }
    }

    //region Current Location Util
    private fun initLocationManager() {
        mAppLocationManager.init()
    }

    private val isChangedLocationPermission: Boolean
        get() {
            // Returns true only on a change: permission newly granted with GPS on, or GPS switched
            // from off to on. The flags are updated here, so the same change is not reported
            // twice.
            if (!isPermissionGranted) {
                val isGrantedLocation = PermissionUtils.permissionCheck(this@SearchCategoryActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                if (isGrantedLocation) {
                    isPermissionGranted = true

                    if (isGPSEnabled) {
                        return true
                    } else {
                        //4. 위치설정 중 Off가 on으로 변경되었는지 여부 체크
                        if (AppLocationManager.isEnabledGPSSetting(this@SearchCategoryActivity)) {
                            isGPSEnabled = true
                            return true
                        }
                        return false
                    }
                }
            } else {
                //5.퍼미션은 획득상태. 위치설정만 off에서 on으로 변경되었는지 여부 체크
                if (!isGPSEnabled) {
                    if (AppLocationManager.isEnabledGPSSetting(this@SearchCategoryActivity)) {
                        isGPSEnabled = true
                        return true
                    }
                    return false
                }
            }
            return false
        }


    private fun requestApiWithGpsInfo() {
        // If no fix arrives within 5 seconds, onError runs and the shop request goes out without
        // location.
        gpsObservable
                .timeout(5000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Location>() {
                    override fun onCompleted() {
                        requestCategoryShop()
                        unsubscribe()
                    }

                    override fun onError(e: Throwable) {
                        requestCategoryShop()
                        unsubscribe()
                    }

                    override fun onNext(location: Location?) {
                        mDataPresenter!!.setGpsLocationInfo(location)
                        // The first location ends the wait: it requests the shops and
                        // unsubscribes, so later fixes are ignored.
                        onCompleted()
                    }
                })
    }

    override fun requestLocationPermission() {
        PermissionUtils.requestPermission(this@SearchCategoryActivity, REQUEST_PERMISSION_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Marks that a permission request is in progress, so its result can be told apart from a
        // plain return to the screen.
        isRequestPermission = true
    }

    private val gpsObservable: rx.Observable<Location>
        get() {
            // Every access creates a new observable.
            val observable = rx.Observable.create(GpsObservable(this))
            return observable
        }

    //endregion
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            // An empty result, as when the request is cancelled, counts as a denial.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (AppLocationManager.isEnabledGPSSetting(this@SearchCategoryActivity)) {
                    setLoadingViewVisibility(1, true)

                    requestApiWithGpsInfo()
                    isPermissionChanged = true
                } else {
                    mAdapter!!.updateNearbyShopsPermissionDenied()
                    PermissionUtils.showGPSDialog(this@SearchCategoryActivity)
                    // Set again so that a later check can react once the user has turned GPS on
                    // from the dialog.
                    isRequestPermission = true
                }
            } else {
                mAdapter!!.updateNearbyShopsPermissionDenied()
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // Back closes one open drawer per press, in this order: side menu, brand list, today list.
        // The activity closes only when none is open.
        if (findViewById<View>(R.id.drawer_layout) != null && (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout).isDrawerOpen(Gravity.START)) {
            (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout).closeDrawers()
            return
        }

        if (findViewById<View>(R.id.brand_list_menu) != null && (findViewById<View>(R.id.brand_list_menu) as CategoryBrandDrawerLayout).isDrawerOpen(Gravity.START)) {
            (findViewById<View>(R.id.brand_list_menu) as CategoryBrandDrawerLayout).closeDrawers()
            return
        }

        if (findViewById<View>(R.id.today_drawer_layout) != null && (findViewById<View>(R.id.today_drawer_layout) as TodayDrawerLayout).isDrawerOpen(findViewById<View>(net.sytador.shopping.sg.R.id.today_list_view))) {
            (findViewById<View>(R.id.today_drawer_layout) as TodayDrawerLayout).closeDrawers()
            (findViewById<View>(R.id.bottom_view) as BottomNavigationView).wishBtnOff()
            return
        }

        super.onBackPressed()
    }

    private fun requestContentsGroupCategory4() {

    }

    override fun onEvent(obj: QshoppingEventObj?) {
        // The event must not be null.
        if (obj!!.getmEventMethodName().equals("speech_off", ignoreCase = true)) {
            PreferenceUtils.getInstance(this@SearchCategoryActivity).setSpeechOnOff(false)
            if (speechPopup != null) {
                // Moves the popup off-screen before stopping it, and the header speech button is
                // shown again.
                speechPopup!!.setDefaultXYPosition(-9999, -9999)
                speechPopup!!.onStop()
            }
            if (findViewById<View>(R.id.header_layout) != null) {
                (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).setSpeechBtnVisibility(View.VISIBLE)
            }
        }
    }

    override fun onSearchPartialMatchOff() {

    }

    override fun showCategoryDialog() {

    }

    override fun syncCategoryFilterView(position: Int) {

    }

    //region SearchItemDecoration
    private inner class SearchCategoryItemDecoration(mContext: Context?, list: Int, gallery: Int, card: Int) : SearchItemDecoration(mContext!!, list, gallery, card) {
        
        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)

            val childCount = parent.childCount
            for (index in 0 until childCount) {
                val child = parent.getChildAt(index)
                // Only children whose tag is an Int are checked for dividers.
                if (child == null || child.tag == null || child.tag !is Int) {
                    continue
                }

                val viewType : Any? = child.tag
                var dividerLineType = -1
                if (viewType is Int) {
                    dividerLineType = viewType
                }
                // Only view type 19 gets both the normal and the dark divider.
                if (dividerLineType == 19) {
                    drawDivider(c, parent, child)
                    drawDarkDivider(c, parent, child)
                }
            }
        }
    }
    //endregion
}
