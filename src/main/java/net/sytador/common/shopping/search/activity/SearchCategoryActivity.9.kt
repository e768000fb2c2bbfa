package net.sytador.common.shopping.search.activity

import android.text.TextUtils
import android.view.WindowManager
import java.util.Locale
import java.util.Observer
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchFilterDialog
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchShippingDialog
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.view.SortDialog
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.PageWritable

class SearchCategoryActivity : EventBusActivity(), PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {

    private var isSortChanged = false
    private var isShipChanged = false

    private var mFilterData: SearchFilterData? = null
    var mCurrentSearchByItems: SearchInfo? = null


    private var mSortDialog: SortDialog? = null
    private var mFilterDialog: SearchFilterDialog? = null

    private var shipToDialog: SearchShippingDialog? = null
    private var shipFromDialog: SearchShippingDialog? = null

    var mAdapter: SearchCategoryAdapter? = null

    //Location config data 가 이 변경되었다면 refresh 해야 함
    private var needToUpdateLocationData = false


    override fun showSortDialog() {

        // Dialogs are built once and reused; their callbacks read the activity fields when
        // clicked.
        if (mSortDialog == null) {
            mSortDialog = object : SortDialog(this@SearchCategoryActivity) {
                override fun onClickItem(cd: String) {
                    changeGroup(cd)
                }
            }
        }
        // Requires the current search and its sort type to be set.
        mSortDialog!!.show(mCurrentSearchByItems!!.sortType!!)
    }

    fun changeGroup(sortTypes: String) {
        // Re-selecting the active sort does nothing and sends no request.
        if (mCurrentSearchByItems!!.sortType == sortTypes)
            return

        isSortChanged = true
        mCurrentSearchByItems!!.setSortType(sortTypes)
        requestSearchItems9Contents(true)
    }


    override fun showFilterDialog(btnType: Int) {

        if (mFilterDialog == null) {
            mFilterDialog = object : SearchFilterDialog(this@SearchCategoryActivity, 1) {
                override fun clickSearchBtn(searchInfo: SearchFilterData.SearchFilterInfo?) {
                    //filter dialog에서 적용 버튼 클릭했을 때의 처리

                    //(1)shipTo 값 변경이 있었다면 해당 값으로 필터 데이터를 다시 초기화한다.
                    // 필터 정보 적용 전의 shipTo 값을 먼저 구한다.
                    val shipTo = if ("ALL".equals(mCurrentSearchByItems!!.shipTo, ignoreCase = true)) "" else mCurrentSearchByItems!!.shipTo?.toUpperCase(Locale.ENGLISH) ?: ""
                    // This overwrites the current shipTo, so the previous value above must be read
                    // first or no change could be detected.
                    mCurrentSearchByItems!!.setFilterSearchInfo(searchInfo!!)
                    // Both sides are normalized the same way: "ALL" becomes "" and codes are
                    // uppercased, so "all" vs "" or "jp" vs "JP" count as no change and skip
                    // rebuilding the filter data.
                    val shipToCode = if ("ALL".equals(searchInfo.shipToCode, ignoreCase = true)) "" else searchInfo.selectedShipToInfo?.categoryCode?.toUpperCase(Locale.ENGLISH) ?: ""
                    needToUpdateLocationData = shipTo != shipToCode

                    if (needToUpdateLocationData) {
                        initFilterDataByShipTo(shipToCode)
                    }

                    //(2)최종적으로 현재 필터정보 셋팅 후 리스트 요청 한다.
                    requestSearchItems9Contents(true)

                    dismiss()
                }
            }
        }

        // Until the filter data has loaded, this does nothing.
        if (mFilterData != null) {
            mFilterDialog!!.showDialogLoading()

            // Attach the current search so the dialog shows the selections in effect.
            mFilterData!!.setSearchCategoryInfo(mCurrentSearchByItems)
            mFilterDialog!!.bindData(btnType, mFilterData!!)

            // Copy the existing attributes so only the size changes, to full screen.
            if (mFilterDialog!!.window != null && mFilterDialog!!.window!!.attributes != null) {
                val params = WindowManager.LayoutParams()
                params.copyFrom(mFilterDialog!!.window!!.attributes)
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                mFilterDialog!!.window!!.attributes = params
            }
            mFilterDialog!!.show()
        }
    }


    override fun showShipFromDialog() {

        if (shipFromDialog == null) {
            shipFromDialog = object : SearchShippingDialog(this@SearchCategoryActivity) {
                override fun onSelected(selectedItem: CategorySearchResult) {

                    var currentItem: CategorySearchResult? = selectedItem
                    // The cookie stores the code as selected, empty included, before any fallback
                    // to the default.
                    CommWebViewHolder.setUserRecentShipFromCookie(selectedItem.categoryCode)
                    if (TextUtils.isEmpty(selectedItem.categoryCode)) {
                        // An empty code means no specific origin, so the default ship data is
                        // used; there is no "ALL" fallback here as there is for ship-to.
                        currentItem = mFilterData!!.searchInfo!!.defaultShipData
                    }
                    mFilterData!!.setSearchInfo(mCurrentSearchByItems)
                    mFilterData!!.searchInfo!!.setSelectedShipFromInfo(currentItem)

                    mCurrentSearchByItems!!.setFilterSearchInfo(mFilterData!!.searchInfo!!)
                    requestSearchItems9Contents(true)
                    // The adapter may not exist yet; its list is then left unchanged.
                    if (mAdapter != null)
                        mAdapter!!.setShipFromList(mFilterData!!.shipFromList)
                    isShipChanged = true
                    dismiss()
                }
            }
        }

        if (mFilterData != null) {
            shipFromDialog!!.bind(SearchShippingDialog.ShippingType.SHIP_FROM, mFilterData!!.shipFromList, mCurrentSearchByItems!!.shipFromNationCode)
            if (shipFromDialog!!.window != null && shipFromDialog!!.window!!.attributes != null) {
                val params = WindowManager.LayoutParams()
                params.copyFrom(shipFromDialog!!.window!!.attributes)
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                shipFromDialog!!.window!!.attributes = params
            }

            // Bind above refreshes the list even when the dialog is already showing; show is only
            // called once.
            if (!shipFromDialog!!.isShowing)
                shipFromDialog!!.show()
        }

    }


    override fun showShipToDialog() {

        if (shipToDialog == null) {
            shipToDialog = object : SearchShippingDialog(this@SearchCategoryActivity) {
                override fun onSelected(selectedItem: CategorySearchResult) {

                    var currentItem = selectedItem
                    CommWebViewHolder.setUserRecentShipToCookie(currentItem.categoryCode)

                    if (TextUtils.isEmpty(currentItem.categoryCode)) {
                        // An empty code falls back to the default ship data, or to "ALL" when
                        // there is none.
                        currentItem = mFilterData?.searchInfo?.defaultShipData ?: CategorySearchResult("ALL", "")
                    }

                    // Load the current search state first so the selection below is applied on top
                    // of it.
                    mFilterData!!.setSearchInfo(mCurrentSearchByItems)
                    mFilterData!!.searchInfo!!.setSelectedShipToInfo(currentItem)

                    // Rebuild the filter data for the new ship-to before copying searchInfo back,
                    // so the request below uses the refreshed data.
                    initFilterDataByShipTo(currentItem.categoryCode)

                    mCurrentSearchByItems!!.setFilterSearchInfo(mFilterData!!.searchInfo!!)
                    // Always set here, unlike the filter dialog, which sets this only when the
                    // ship-to code really changed.
                    needToUpdateLocationData = true
                    //selection 값 변경 했으니 새로 리스트 서비스 요청
                    requestSearchItems9Contents(true)

                    isShipChanged = true
                    dismiss()
                }
            }
        }

        if (mFilterData != null) {
            shipToDialog!!.bind(SearchShippingDialog.ShippingType.SHIP_TO, mFilterData!!.shipToList, mCurrentSearchByItems!!.shipTo)

            if (shipToDialog!!.window != null && shipToDialog!!.window!!.attributes != null) {
                val params = WindowManager.LayoutParams()
                params.copyFrom(shipToDialog!!.window!!.attributes)
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                shipToDialog!!.window!!.attributes = params
            }
            if (!shipToDialog!!.isShowing)
                shipToDialog!!.show()
        }
    }
}
