package net.sytador.common.shopping.search.activity

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.android.volley.VolleyError
import com.google.gson.JsonObject
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.crop.ImageCropActivity
import net.sytador.common.jsonentity.CategoryImageResult
import net.sytador.common.jsonentity.CategorySearchResultData
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.search.ContentsObserveData
import net.sytador.common.shopping.search.SearchCategoryDataPresenter
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.view.SearchFilterView
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingDialog
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.common.views.TodayDrawerLayout
import java.util.Observable
import java.util.Observer

class SearchCategoryActivity : EventBusActivity(), PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {

    var mCurrentSearchByItems: SearchInfo? = null

    var mAdapter: SearchCategoryAdapter? = null
    private var apiPageNumber = 0
    private var imageApiPageNumber = 1

    var isLoadItem = false
    private var isConnect = true

    private var isRefresh = false
    private var needToUpdateLocationData = false

    private var isClassification = false
    private var set9Contents = false
    private var setImageContents = false
    private var bindOrderData: HashMap<String, Any>? = null
    private var mLoadingDialog: CommLoadingDialog? = null

    private var mPrevShipTo: String? = ""

    private var saveItemInfoKeyword = ""

    /**
     * -1 in both fields means no image tab is selected.
     */
    private var imageSelectedPosition: Int = -1
    private var imageSelectedTab = -1   //선택 탭

    private var isFirstPageLoading = true   //첫페이지 로딩 여부 체크

    override fun onChangeItemViewType() {
        mAdapter?.changeViewType()

        val searchFilter = findViewById<SearchFilterView?>(R.id.search_filter_view_by_items) ?: return
        // With no adapter, the filter shows the two-column state.
        val state = mAdapter?.getCurrentItemViewType() ?: Searches.ListType.twoList
        searchFilter.setViewTypeState(state)
    }

    private fun resetImageTab() {
        imageSelectedTab = -1
        imageSelectedPosition = -1
    }

    override fun getPageUri(): String? {
        // This throws if no SearchInfo has been set.
        return mCurrentSearchByItems!!.getUri("qoo10://searchcategory?")
    }

    override fun getPageContainer(): View {
        return findViewById<SideDrawerLayout>(R.id.drawer_layout)
    }

    override fun getPageTitle(): String {
        return mAdapter?.titleString ?: ""
    }

    private fun refreshAPIReset() {
        // apiPageNumber goes back to 0 and the adapter is told that the next data replaces the
        // list.
        apiPageNumber = 0
        mAdapter?.setRefreshFlag(true)
    }

    private fun searchCategoryShare() {
        val title = mAdapter?.titleString ?: ""

        var url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Category/Group.aspx?"
        if (!TextUtils.isEmpty(mCurrentSearchByItems!!.gdlcCode)) url += "gdlc_cd=" + mCurrentSearchByItems!!.gdlcCode
        if (!TextUtils.isEmpty(mCurrentSearchByItems!!.gdmcCode)) url += "&gdmc_cd=" + mCurrentSearchByItems!!.gdmcCode
        if (!TextUtils.isEmpty(mCurrentSearchByItems!!.gdscCode)) url += "&gdcs_cd=" + mCurrentSearchByItems!!.gdscCode

        val loginInfoData = PreferenceLoginManager.getInstance(applicationContext).loginInfoValue
        // jaehuid is added for affiliate users only, and never twice. Because the base URL already
        // ends in "?", the separator here is "&", giving for example
        // "...Group.aspx?gdlc_cd=X&jaehuid=Y".
        if (loginInfoData != null && loginInfoData.isAffiliateUser && !url.contains("jaehuid")) {
            url += when {
                url.contains("?") -> "&"
                else -> "?"
            }
            url += "jaehuid=" + loginInfoData.openAffiliateCode
        }

        val imageUrl = mAdapter?.getFirstItemImageUrl() ?: ""
        // The first item's image is used when present; otherwise the app's share logo.
        val logoUrl = if (TextUtils.isEmpty(imageUrl)) AppUtils.getShareImageLogoUrl(applicationContext) else imageUrl

        val jsonObject = JsonObject()
        jsonObject.addProperty("url", url)
        // The lambda trims every char up to ' ' from both ends, including control characters.
        jsonObject.addProperty("title", resources.getString(R.string.qoo10_name) + " '" + title.trim { it <= ' ' } + "' " + resources.getString(R.string.menu_category))
        jsonObject.addProperty("image", logoUrl)

        val intent = Intent(applicationContext, ShareActivity::class.java)
        intent.putExtra("type", 1)
        intent.putExtra("data", jsonObject.toString())
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 9999 is checked before the null-data return, because that result may arrive without an
        // Intent.
        if (requestCode == 9999) {
            startOverlayWindow()
        }
        if (data == null) return

        if (resultCode == RESULT_OK) {
            // 99 carries a keyword and 12 goes to the cropper. 13 forwards the picked image URI,
            // plus the current search, to ImageCropActivity.
            if (requestCode == 99) {
                startSearchTotalActivity(data.extras!!.getString("keyword"), true)
            } else if (requestCode == 12) {
                startImageCropActivity(data, true)
            } else if (requestCode == 13) {
                val intent = Intent(applicationContext, ImageCropActivity::class.java)
                data.data?.let { intent.data = it }
                mCurrentSearchByItems?.let { intent.putExtra("searchHistory", it as Parcelable) }
                intent.putExtra("imagePV", "2365")
                startActivity(intent)
            }
        }
    }

    private fun startNewSearch(currentSearch: SearchInfo?) {
        val intent = Intent(applicationContext, SearchCategoryActivity::class.java)
        intent.putExtra("searchHistory", currentSearch as Parcelable?)
        startActivity(intent)
    }

    private fun setLoadingViewVisibility(apiPageNumber: Int, isVisible: Boolean) {
        // The dialog appears at most once per activity: only for page 1, and only while
        // isFirstPageLoading is still true.
        if (apiPageNumber == 1 && isVisible && isFirstPageLoading) {
            mLoadingDialog?.show()
            isFirstPageLoading = false
        }
    }

    override fun update(observable: Observable?, data: Any?) {
        if (observable is SearchCategoryDataPresenter) {
            if (data is CategorySearchResultData) {
                val initialSearch = mCurrentSearchByItems!!.isInitialSearch
                data.byBrandResultItems?.let { bindByBrandItems(it) }
                data.categoryShop?.let { bindCategoryShopItems(it, initialSearch || needToUpdateLocationData) }
                val byItemsResultItems = data.byItemsResultItems
                // For a specific ship-to that differs from mPrevShipTo, an empty item list is not
                // shown; the request is repeated with ship-to "ALL". Any other case binds the
                // items directly.
                if (!"all".equals(mCurrentSearchByItems!!.shipTo, ignoreCase = true)) {
                    if (!mPrevShipTo.equals(mCurrentSearchByItems!!.shipTo, ignoreCase = true)) {
                        // byItemsResultItems is force-unwrapped here, so a null item block throws
                        // on this path.
                        if (byItemsResultItems!!.searchItems != null && byItemsResultItems.searchItems.size > 0) {
                            bindByItems(byItemsResultItems, initialSearch || needToUpdateLocationData)
                            needToUpdateLocationData = false
                        } else {
                            // 선택한 배송지에 결과가 없으면 ALL로 다시 요청
                            mCurrentSearchByItems!!.isInitialSearch = false
                            requestTrackingAPI("")
                            mCurrentSearchByItems?.let {
                                // mPrevShipTo is set before switching to "ALL". A later update for
                                // this same ship-to then binds directly, even when empty, so the
                                // retry happens once per ship-to.
                                mPrevShipTo = it.shipTo
                                it.shipTo = "ALL"
                                requestSearchItems9Contents(true)
                            }
                        }
                    } else {
                        bindByItems(byItemsResultItems, initialSearch || needToUpdateLocationData)
                        needToUpdateLocationData = false
                    }
                } else {
                    bindByItems(byItemsResultItems, initialSearch || needToUpdateLocationData)
                    needToUpdateLocationData = false
                }
            } else if (data is CategoryImageResult) {
                val initialSearch = mCurrentSearchByItems!!.isInitialSearch
                // isInitialSearch is read first and then cleared, so only the first image result
                // after a new search binds as initial.
                mCurrentSearchByItems!!.isInitialSearch = false
                // While classifying, the image result is only stored in bindOrderData. Binding
                // waits until set9Contents is also true, then all three flags are cleared so the
                // next pair starts fresh.
                if (isClassification) {
                    setImageContents = true
                    bindOrderData!!["imagecontents"] = data
                    if (set9Contents) {
                        bindDataByOrder(initialSearch || needToUpdateLocationData)
                        isClassification = false
                        set9Contents = false
                        setImageContents = false
                    }
                } else {
                    bindImageSearchContents(data)
                }
            } else if (data is ContentsObserveData) {
                if (data.requestCode == 0) {
                    bindGroupCategory4Contnets(data)
                }
            }

            // Every failure hides the loading views. Only a VolleyError also shows the network
            // dialog and error view and empties the list.
            if (data is VolleyError || data is Exception) {
                hideLoadingViews()
                if (data is VolleyError) {
                    showNetworkErrorDialog()
                    findViewById<RelativeLayout>(R.id.error_view).visibility = View.VISIBLE
                    mAdapter?.let {
                        it.clearViewTypeList()
                        it.notifyDataSetChanged()
                    }
                    isLoadItem = false
                    // isConnect stays false after a network error.
                    isConnect = false
                    if (mAdapter != null) {
                        scrollTo(16)
                    }
                }
            }
            // This runs after every notification from the presenter, including errors.
            invisiblePriceInfo()
        }
    }

    private fun onRefresh() {
        mAdapter?.let {
            // Default list mode restarts the category request from page 0 with the image tab
            // cleared. Image mode keeps the tab selection and clears only the keyword and image
            // page.
            if (it.isListItemTypeDefault()) {
                refreshAPIReset()
                resetImageTab()
                it.setSelectedPosition(imageSelectedTab, imageSelectedPosition)
                requestContents()
            } else {
                imageApiPageNumber = 0
                saveItemInfoKeyword = ""
                it.setSelectedPosition(imageSelectedTab, imageSelectedPosition)
                refreshImageContents()
            }
        }
        // After 500 ms the refresh spinner stops and isRefresh is set, whatever state the request
        // is in.
        findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).postDelayed({
            isRefresh = true
            findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout).isRefreshing = false
        }, 500L)
    }

    private fun getBottomMenuListener(): BottomNavigationView.ButtonClickListener {
        return object : BottomNavigationView.ButtonClickListener {
            override fun goBack() {
                onBackPressed()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@SearchCategoryActivity)
            }

            override fun openTodayList() {
                // This toggles the today drawer and keeps the wish button state in step with it.
                if (!findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).isDrawerOpen(findViewById<TodayListView>(R.id.today_list_view))) {
                    findViewById<TodayListView>(R.id.today_list_view).initTodayList()
                    findViewById<TodayListView>(R.id.today_list_view).setCartPopupTarget(findViewById<BottomNavigationView>(R.id.bottom_view).cartPosition)
                    findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).openDrawer(findViewById<TodayListView>(R.id.today_list_view))
                    findViewById<BottomNavigationView>(R.id.bottom_view).wishBtnOn()
                } else {
                    findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
                    findViewById<BottomNavigationView>(R.id.bottom_view).wishBtnOff()
                }
            }

            override fun closeSideMenu() {
                findViewById<TodayDrawerLayout>(R.id.today_drawer_layout).closeDrawers()
                findViewById<BottomNavigationView>(R.id.bottom_view).wishBtnOff()
            }

            override fun prepareToOpenQoobo() {
                val shipToText = mCurrentSearchByItems!!.shipTo
                findViewById<BottomNavigationView>(R.id.bottom_view).showQooboPopupWithShipTo(shipToText)
            }

            override fun share() {
                searchCategoryShare()
            }

            override fun startLive10Story() {
            }


        }
    }
}
