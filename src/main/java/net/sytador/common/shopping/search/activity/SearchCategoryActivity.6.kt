package net.sytador.common.shopping.search.activity

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.GridLayoutManager
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.BrandAvenueInfo
import net.sytador.common.jsonentity.CategoryImageResult
import net.sytador.common.jsonentity.GroupDataList
import net.sytador.common.jsonentity.ImageCalssficationInfo
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.search.ContentsObserveData
import net.sytador.common.shopping.search.SearchCategoryDataPresenter
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.search.view.SearchFilterByBrandsView
import net.sytador.common.shopping.search.view.SearchFilterView
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.utils.permission.PermissionUtils
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CategoryBrandDrawerLayout
import net.sytador.common.views.CommLoadingDialog
import net.sytador.common.views.MainSearchHeaderView
import net.sytador.common.views.QDrawerLayout
import net.sytador.common.views.ShipToToolTipView
import net.sytador.common.views.SideDrawerLayout
import net.sytador.common.views.SwipeLayoutView
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.speechtotext.SpeechPopup
import net.sytador.qlibrary.utils.PreferenceUtils
import java.util.Observer

class SearchCategoryActivity : EventBusActivity(), SearchSideMenuListener, PageWritable,
    Searches, SearchFilter, Observer {

    private var mCenterItemPos: Int = 0
    private var mFirstItemPos: Int = 0
    private var mEndItemPos: Int = 0

    var mCurrentSearchByItems: SearchInfo? = null

    var mAdapter: SearchCategoryAdapter? = null

    var mDataPresenter: SearchCategoryDataPresenter? = null

    private var mGridLayoutManager: GridLayoutManager? = null

    private var mLoadingDialog: CommLoadingDialog? = null

    private var mFilterData: SearchFilterData? = null

    private var mScrollPointer: Float = 0.0f

    private var speechPopup: SpeechPopup? = null

    private var imageApiPageNumber: Int = 1
    private var saveItemInfoKeyword: String = ""
    private var mIsMoreImage: Boolean = false

    private fun requestTrackingAPI(resultCount: String) {
        // This requires mCurrentSearchByItems to be set and throws otherwise. The same category
        // step and value are also saved as tracking data.
        WriteAccessLogger.requestTrackingAPI(this, mCurrentSearchByItems!!.currentCategoryStep, mCurrentSearchByItems!!.currentCategoryValue, mBeforePageNo, mBeforePageValue, "", resultCount)
        PreferenceManager.getInstance(applicationContext).setTrackingData(mCurrentSearchByItems!!.currentCategoryStep, mCurrentSearchByItems!!.currentCategoryValue)
    }

    private fun hideLoadingViews() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
        if (mAdapter != null) {
            // Clearing the refresh flag lets the adapter accept the next pull-to-refresh.
            mAdapter!!.setRefreshFlag(false)
        }
    }

    // 현재 보이는 첫번째 아이템과 마지막 아이템의 가운데 위치
    private fun setCenterItemPos() {
        // This is the midpoint of the visible range, rounded down. First 4 and end 10 give 3 + 4 =
        // 7. First 4 and end 9 give 2 + 4 = 6.
        mCenterItemPos = (mEndItemPos - mFirstItemPos) / 2 + mFirstItemPos
    }

    // GroupCategory4Contents
    private fun bindGroupCategory4Contnets(result: ContentsObserveData) {
        val dataInfo: ContentsLoadData? = result.dataInfo
        val data = result.data as GroupDataList?
        if (dataInfo != null) {
            mAdapter?.setGroupCategory4Contents(data, dataInfo.contentsDir)
        }
    }

    internal fun requestCategoryImageSearchAll(itemInfo: ImageCalssficationInfo?, selectedPosition: Int, isMore: Boolean) {
        mIsMoreImage = isMore

        if (isMore) {
            // Clearing the saved keyword lets a More request pass the keyword check below and
            // fetch the next page, even for the item already shown.
            saveItemInfoKeyword = ""
        }

        // A position of -1 shows the default item list and ignores itemInfo, which may then be
        // null. Any other position requires a non-null itemInfo.
        if (selectedPosition == -1) {
            mAdapter?.setDefaultItemListContents()
        } else if (saveItemInfoKeyword != itemInfo!!.relatedKeyword) {
            // More 버튼이 아닌경우에만 새로 로딩해야 하기때문에. 해당 Page가 변경될 때 페이지 넘버를 0으로 초기화시키도록
            if (!isMore) {
                mLoadingDialog?.show()
                imageApiPageNumber = 0
            }

            // The page number becomes 1 on a new selection. Each More request then adds one,
            // giving 2, 3 and so on. Picking another item resets it to 1.
            imageApiPageNumber++
            saveItemInfoKeyword = itemInfo.relatedKeyword
            mDataPresenter!!.requestCategoryImageSearchAll(imageApiPageNumber, mCurrentSearchByItems!!, itemInfo)
        } else {
            mAdapter?.setPreImageItemListContents()
        }
    }

    private fun bindImageSearchContents(resultList: CategoryImageResult?) {
        if (resultList != null) {
            // A More result is appended to the list. Otherwise the image list is reset and
            // replaced. A null result also resets the list, with null contents.
            if (mIsMoreImage) {
                mAdapter?.setCategoryImageSearchAllMoreContents(resultList)
            } else {
                mAdapter?.imageItemListReset()
                mAdapter?.setCategoryImageSearchAllContents(resultList)
            }
        } else {
            mAdapter?.imageItemListReset()
            mAdapter?.setCategoryImageSearchAllContents(null)
        }

        // The loading dialog is dismissed whatever the result, including null.
        mLoadingDialog?.dismiss()
    }

    /**
     * Observer 생성
     */
    private fun initDataHelper() {
        // The null check keeps the presenter and its observer registration to one each. Results
        // then reach this activity through Observer.update.
        if (mDataPresenter == null) {
            mDataPresenter = object : SearchCategoryDataPresenter(this) {
                override fun onBrandAvenueMoreListUpdate(result: List<BrandAvenueInfo>?) {
                    if (result != null) {
                        mAdapter?.setBrandAvenueMoreItems(result)
                    }
                }
            }
            mDataPresenter!!.addObserver(this)
        }
    }

    override fun onDestroy() {
        findViewById<BottomNavigationView>(R.id.bottom_view)?.let { bottomView ->
            bottomView.onDestroyView()
        }

        // Pending requests are cancelled before super.onDestroy so that callbacks do not reach a
        // destroyed activity.
        if (mDataPresenter != null) {
            mDataPresenter!!.cancelRequests()
        }

        findViewById<TodayListView>(R.id.today_list_view)?.let { todayListView ->
            todayListView.destroyView()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
        if (AppUtils.isQStylePackage(applicationContext)) {
            val PREF = PreferenceUtils.getInstance(this)!!
            if (!PREF.speechPopup) {
                // The popup is removed on pause only while the speechPopup preference is false.
                // showSpeechPopup sets it false and closeSpeechPopup sets it true.
                if (speechPopup != null && speechPopup!!.isShowing) {
                    speechPopup!!.removeSpeechPopup(false)
                    speechPopup = null
                }
            }
        }
        if (mAdapter != null) {
            mAdapter!!.onTickStopInBrandAvenue() // 브랜드 아버뉴 카운트다운 정지
        }
    }

    private fun initViews() {

        val context = this@SearchCategoryActivity
        // The grid has six spans. The span sizes of the items in one row must add up to at most
        // six.
        mGridLayoutManager = GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false)

        /** 브랜드아버뉴 메뉴 DrawerLayout. */
        val brandAvenueMenuView = findViewById<View>(R.id.brand_list_menu) as CategoryBrandDrawerLayout
        brandAvenueMenuView.setDrawerListener(object : QDrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                changeStatusBarColorWhite()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                changeStatusBarColor(resources.getColor(R.color.status_bar))
            }
        })

        val sideMenu = findViewById<View>(R.id.left_menu) as HomeSideMenuView
        sideMenu.setDrawerLayout(findViewById<View>(R.id.drawer_layout) as SideDrawerLayout)

        var viewAddtoWish: TodayListView? = findViewById<View>(R.id.today_list_view) as TodayListView
        viewAddtoWish!!.setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {}

            override fun onAnimationEnd() {
                (findViewById<View>(R.id.bottom_view) as BottomNavigationView).onCartAnim()
            }
        })

        viewAddtoWish!!.setCloseListener(object : TodayListView.CloseListener {
            override fun onClose() {
                (findViewById<View>(R.id.bottom_view) as BottomNavigationView).wishBtnOff()
            }
        })

        (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).loadSearchBoxAD()
        (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).sideMenuBtn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<View>(R.id.drawer_layout) != null)
                    (findViewById<View>(R.id.drawer_layout) as SideDrawerLayout).openDrawer(GravityCompat.START)
            }
        })

        if (AppUtils.isQStylePackage(context)) {
            (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).setSpeechListener(object : SpeechPopup.SpeechPopupListener {
                override fun showPopup() {

                    val PREF = PreferenceUtils.getInstance(this@SearchCategoryActivity)
                    // Speech is switched on before the permission check. If the overlay permission
                    // is missing, its dialog is shown instead of the overlay window.
                    PREF!!.setSpeechOnOff(true)


                    if (PermissionUtils.alertPermissionCheck(this@SearchCategoryActivity)) {
                        //다른어플 위에 권한 설정
                        PermissionUtils.showAlertDialog(this@SearchCategoryActivity)
                    } else {
                        startOverlayWindow()
                    }
                }
            })

            var speechInstance = PreferenceUtils.getInstance(context)
            // The header speech button is hidden while speech is on and shown while it is off.
            if (speechInstance!!.speechOnOff)
                (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).setSpeechBtnVisibility(View.GONE)
            else
                (findViewById<View>(R.id.header_layout) as MainSearchHeaderView).setSpeechBtnVisibility(View.VISIBLE)
        }

        (findViewById<View>(R.id.bottom_view) as BottomNavigationView).shareButtonActivate(true)
        (findViewById<View>(R.id.bottom_view) as BottomNavigationView).qooboButtonActivate(true)
        (findViewById<View>(R.id.bottom_view) as BottomNavigationView).setOnButtonClickListener(getBottomMenuListener())

        if (AppUtils.isQStylePackage(applicationContext)) {
            (findViewById<View>(R.id.bottom_view) as BottomNavigationView).setSpeechViewListener(object : BottomNavigationView.SpeechViewListener {
                override fun showSpeechPopup() {
                    val PREF = PreferenceUtils.getInstance(this@SearchCategoryActivity)
                    // The bottom bar opens the speech overlay only when speech is already switched
                    // on.
                    if (PREF!!.speechOnOff) {
                        startOverlayWindow()
                        PREF.setSpeechPopup(false)
                    }
                }

                override fun closeSpeechPopup() {
                    if (speechPopup != null && speechPopup!!.isShowing) {
                        speechPopup!!.removeSpeechPopup(false)
                        val PREF = PreferenceUtils.getInstance(this@SearchCategoryActivity)
                        PREF!!.setSpeechPopup(true)
                    }
                }
            })
        }

        // Swipe Layout
        if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            (findViewById<View>(R.id.swipe_refresh_layout) as SwipeLayoutView).setColorSchemeColors(resources.getColor(R.color.theme_color))
        }
        (findViewById<View>(R.id.swipe_refresh_layout) as SwipeLayoutView).setOnRefreshListener(getRefreshListener())

        (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).layoutManager = mGridLayoutManager
        (findViewById<View>(R.id.recycler_view) as ObservableRecyclerView).addItemDecoration(SearchCategoryItemDecoration(context, 8, 9, 10))

        (findViewById<View>(R.id.search_filter_view_by_items) as SearchFilterView).visibility = View.GONE
        (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).visibility = View.GONE
        (findViewById<View>(R.id.search_filter_view_by_brands) as SearchFilterByBrandsView).setSearchFilter(this)

        // 로딩 뷰 Progress
        mLoadingDialog = CommLoadingDialog(context)
        mLoadingDialog!!.setOnDismissListener(object : DialogInterface.OnDismissListener {
            // This listener runs on every dismiss, including those in hideLoadingViews and
            // bindImageSearchContents, and not only when the user cancels.
            override fun onDismiss(dialog: DialogInterface) {
                // 로딩 뷰가 닫히면 요청 취소
                VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
                invisiblePriceInfo()
            }
        })

        val lp = mLoadingDialog!!.window!!.attributes
        // A dim amount of 0 leaves the screen behind the loading dialog undimmed. It is set before
        // the first show below.
        lp.dimAmount = 0.0f
        // The loading dialog is shown during setup and stays up until the first results dismiss
        // it.
        mLoadingDialog!!.show()

        mFilterData = SearchFilterData()

        // region 스크롤 Top 이동 버튼 적용
        val topButton = findViewById<ImageButton>(R.id.scroll_top_button)
        topButton.setOnClickListener {
            // Scrolling stops first so that a running fling does not carry the list away from the
            // top after the jump.
            findViewById<ObservableRecyclerView>(R.id.recycler_view)?.stopScroll()
            findViewById<ObservableRecyclerView>(R.id.recycler_view)?.scrollToPosition(0)
            // The scroll pointer is reset to match the jump to the first item.
            mScrollPointer = 0.0f
        }
        // endregion 스크롤 Top 이동 버튼 적용
        // region ToolTip 설정 (추가되었습니다 팝업, 배송선택팝업)
        val toastWish = findViewById<FrameLayout>(R.id.view_added_wish)
        toastWish.visibility = View.GONE
        findViewById<ShipToToolTipView>(R.id.ship_to_tooltip_view).setVisibility(false)
        // endregion ToolTip 설정 (추가되었습니다 팝업, 배송선택팝업)
    }
}
