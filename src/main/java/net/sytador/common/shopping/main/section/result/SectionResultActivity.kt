/*
 * Shows one page of section search results at a time, built from the URI-style "sectionSearchInfo"
 * extra that getRestoreParams turns into mSearchParams. onCreate sets up tracking values,
 * registers this activity as an observer of ResultHelper, builds the header, menus, bottom bar and
 * list, and then sends the first request. ResultHelper reports back through update(), which closes
 * the loading dialog and hands each SectionSearchInfo to SectionResultAdapter. Later pages go
 * through the adapter's drawMoreBtn, called from its more button or after repeated bottom-reached
 * scroll states. Tracking, sharing, the page URI and the title all read the shared mSearchParams,
 * which startSearch replaces.
 */
package net.sytador.common.shopping.main.section.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject

import java.net.URLEncoder
import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.activity_section_result.*

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.CommMainBaseActivity
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.activitys.IntroBannerActivity
import net.sytador.common.crop.ImageSearchActivity
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.activities.SelectNationActivity
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.DealPageUtil
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks
import net.sytador.common.shopping.main.section.SearchParams
import net.sytador.common.shopping.main.section.result.SectionResultAdapter.SectionListener
import net.sytador.common.shopping.main.section.search.SectionSearchActivity
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.AnimationPopup
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingDialog
import net.sytador.qlibrary.utils.UriHelper

/**
 * Acts as an Observer so that ResultHelper can push results into update(), and as a PageWritable
 * that supplies the URI, root view and title of the page. The on-Changed callbacks near the end
 * refresh or reload the list after language, currency, ship-to or login changes.
 */
class SectionResultActivity : EventBusActivity(), Observer, PageWritable, SearchSideMenuListener {

    /**
     * Built in initRecyclerView from the list, header and bottom bar, with the scroll-to-top
     * button added as an extra bottom view.
     */
    private lateinit var mViewController: HideShowScrollController
    /**
     * Assigned only after onCreate's empty-extra check, which is why onDestroy tests isInitialized
     * before using it. update() reads its pageNo to tell a first page from a later one.
     */
    private lateinit var mDataHelper: ResultHelper
    /**
     * Assigned before the empty-extra check, so the page URI and title getters still work on a
     * screen that is finishing at once.
     */
    private lateinit var mSearchParams: SearchParams
    /**
     * Dismissing the dialog cancels every Volley request tagged with this activity, so a user who
     * closes it also stops the search in progress.
     */
    private lateinit var mLoadingDialog: CommLoadingDialog

    /**
     * mListener and mAdapter are only created in initRecyclerView, so sharePage, update and the
     * change callbacks depend on that having run.
     */
    private lateinit var mListener: SectionListener
    private lateinit var mAdapter: SectionResultAdapter

    /**
     * Counts scroll-state changes seen while the list cannot scroll further down. From 0 it rises
     * to 1 and then 2, and the third change (count > 1) loads more and resets it to 0. Nothing
     * clears it when the list leaves the bottom, so the count carries over between visits to the
     * end.
     */
    private var bottomScrollStateCount: Int = 0

    var mScrollPointer = 0
    /**
     * Sets the scroll-to-top button's visibility. It is hidden at the very end of the content.
     * Otherwise it shows once the scroll offset reaches one list height: with a 1200 px list, an
     * offset of 1300 shows it and 800 hides it.
     */
    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            mScrollPointer = section_recycler_view.currentScrollY

            // offset + extent >= range means the last content is on screen. This is tested first,
            // so the end of the list hides the button even when the list has been scrolled far
            // down.
            if (section_recycler_view.computeVerticalScrollOffset() + section_recycler_view.computeVerticalScrollExtent() >=
                section_recycler_view.computeVerticalScrollRange()
            ) {
                scroll_top_button.visibility = View.GONE
            } else if (mScrollPointer >= section_recycler_view.height) {
                scroll_top_button.visibility = View.VISIBLE
            } else if (mScrollPointer < section_recycler_view.height) {
                scroll_top_button.visibility = View.GONE
            }
        }
    }

    /**
     * Always records a SEARCHTOTAL referer with the current page URI. With true it saves the
     * current tracking pair to preferences. With false it recomputes the pair from mSearchParams,
     * which startSearch relies on after swapping params.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.SEARCHTOTAL, pageUri)

        if (setTrackingData) {
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            mTrackingCode = DealPageUtil.getTrackingCodeByPageType(mSearchParams.pageType)
            mTrackingValue = mSearchParams.keyword
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_section_result)

        val sectionSearchInfo = intent.getStringExtra("sectionSearchInfo")
        // getRestoreParams gives empty SearchParams for an empty extra; with nothing to search the
        // screen closes without sending a request.
        mSearchParams = getRestoreParams(sectionSearchInfo)
        if (TextUtils.isEmpty(sectionSearchInfo)) {
            finish()
            return
        }

        // Set before init(), because init passes mTrackingCode to the bottom bar.
        mTrackingCode = DealPageUtil.getTrackingCodeByPageType(mSearchParams.pageType)
        mTrackingValue = mSearchParams.keyword

        // The observer must be registered before request(), or the first result would never reach
        // update().
        mDataHelper = ResultHelper(this)
        mDataHelper.addObserver(this)

        // The order matters: init creates the dialog and views, initRecyclerView creates mAdapter,
        // which update() needs, and only then is the request sent.
        init()
        initRecyclerView()
        request(true)
    }

    /**
     * Logs the tracking call with the current and previous page values, then asks ResultHelper for
     * items. The flag is only passed through; update() decides first-page handling from pageNo
     * instead.
     */
    fun request(isFirstSearch: Boolean) {
        WriteAccessLogger.requestTrackingAPI(applicationContext, mTrackingCode, mTrackingValue, mBeforePageNo, mBeforePageValue, "")
        mDataHelper.requestSessionSearchItems(isFirstSearch, mSearchParams)
    }

    private fun init() {
        mLoadingDialog = CommLoadingDialog(this)
        mLoadingDialog.setOnDismissListener {
            VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this@SectionResultActivity)
        }
        // The dim amount is set to zero before the first show().
        val lp = mLoadingDialog.window!!.attributes
        lp.dimAmount = 0.0f
        mLoadingDialog.show()

        search_input_edit.setText(mSearchParams.keyword)
        // TYPE_NULL and a null keyListener block typing, and focus is dropped straight away. The
        // field only shows the keyword, and a touch is the way into editing.
        search_input_edit.inputType = InputType.TYPE_NULL
        search_input_edit.keyListener = null
        search_input_edit.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                search_input_edit.clearFocus()
            }
        }

        // ACTION_DOWN opens the search screen with the current keyword, start page and page type.
        // Returning false leaves the touch for the field to handle as usual.
        search_input_edit.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val sendIntent = Intent(this@SectionResultActivity, SectionSearchActivity::class.java)
                sendIntent.putExtra("sectionKeyword", mSearchParams.keyword)
                sendIntent.putExtra("startPage", mSearchParams.startPage)
                sendIntent.putExtra("pageType", mSearchParams.pageType)
                // The request code is matched in onActivityResult to read back the chosen keyword
                // or section.
                startActivityForResult(sendIntent, CommMainBaseActivity.SEARCH_REQUEST_CODE)
            }
            false
        }

        total_search_button.setOnClickListener {
            // Since the field is read-only, this text is the keyword last set by init or
            // startSearch.
            val keyword = search_input_edit.text.toString()
            startSearchTotalActivity(keyword, true)
        }

        home_q_button.setOnClickListener {
            val goHubIntent = Intent(this@SectionResultActivity, IntroBannerActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP brings back an existing IntroBannerActivity from the back
            // stack and removes the activities above it, this one included.
            goHubIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            goHubIntent.putExtra("from_activity", SelectNationActivity::class.simpleName)
            startActivity(goHubIntent)
        }

        initSideMenu()

        home_left_menu_button.setOnClickListener {
            // The drawer is null-checked before it is opened.
            if (drawer_layout_total != null) {
                drawer_layout_total.openDrawer(Gravity.START)
            }
        }

        bottom_layout.shareButtonActivate(true)
        bottom_layout.qooboButtonActivate(true)
        bottom_layout.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun goBack() {
                onBackPressed()
            }

            override fun startHistory() {
                AppUtils.goHistory(this@SectionResultActivity)
            }

            override fun startLive10Story() {
            }

            override fun openTodayList() {
                openTodayListView()
            }

            override fun closeSideMenu() {
                today_drawer_layout.closeDrawers()
            }

            override fun prepareToOpenQoobo() {
                bottom_layout.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(applicationContext))
            }

            override fun share() {
                sharePage()
            }
        })
        bottom_layout.setQooboTrackingParam(mTrackingCode, "")

        //위시상품 추가 안내 초기화
        view_added_wish.visibility = View.GONE
    }

    /**
     * When the today-list popup finishes animating, the bottom bar's cart animation starts.
     */
    private fun initSideMenu() {
        today_list_view.setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {
            }

            override fun onAnimationEnd() {
                bottom_layout.onCartAnim()
            }
        })

        //전문관(테마관) 사이드 메뉴 초기화
        leftMenuTotal.setDrawerLayout(drawer_layout_total)
    }

    /**
     * Works as a toggle. Each opening rebuilds the today list and refreshes its cart popup target
     * from the bottom bar's current cart position.
     */
    private fun openTodayListView() {
        if (!today_drawer_layout.isDrawerOpen(today_list_view)) {
            today_list_view.initTodayList()
            today_list_view.setCartPopupTarget(bottom_layout.cartPosition)
            today_drawer_layout.openDrawer(today_list_view)
        } else {
            today_drawer_layout.closeDrawers()
        }
    }

    /**
     * Builds the share payload: a search URL with the URL-encoded keyword ("red shoes" becomes
     * "red+shoes"), the page title, and the first result image, or the logo URL when the adapter
     * has no image. ShareActivity receives it as a JSON string along with the raw keyword.
     */
    private fun sharePage() {
        val keyword = mSearchParams.keyword
        var shareUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + URLEncoder.encode(keyword, "UTF-8")

        val loginInfo = PreferenceLoginManager.getInstance(applicationContext).loginInfoValue
        // Only affiliate users get their code appended, and only once. The base URL already holds
        // "?", so "&" is always the separator picked here.
        if (loginInfo != null && loginInfo.isAffiliateUser && !shareUrl.contains("jaehuid")) {
            shareUrl += if (shareUrl.contains("?")) "&" else "?"
            shareUrl += "jaehuid=" + loginInfo.openAffiliateCode
        }

        val firstImageUrl = mAdapter.firstImageUrl
        val imgUri = if (TextUtils.isEmpty(firstImageUrl)) AppUtils.getShareImageLogoUrl(applicationContext) else firstImageUrl

        val mDataObject = JsonObject()
        mDataObject.addProperty("url", shareUrl)
        mDataObject.addProperty("title", pageTitle)
        mDataObject.addProperty("image", imgUri)

        val shareActivity = Intent(applicationContext, ShareActivity::class.java)
        shareActivity.putExtra("type", 1)
        shareActivity.putExtra("data", mDataObject.toString())
        shareActivity.putExtra("keyword", keyword)
        startActivity(shareActivity)
    }

    private fun initRecyclerView() {

        //Set color for refresh view.
        swipe_refresh_layout.setColorSchemeColors(resources.getColor(R.color.theme_color))
        // Pull-to-refresh requests the first page again. The spinner is stopped after 500 ms by
        // StopRefreshRunnable, whether or not the response has arrived.
        swipe_refresh_layout.setOnRefreshListener {
            request(true)
            swipe_refresh_layout.postDelayed(StopRefreshRunnable(this@SectionResultActivity), 500)
        }

        val layoutController = LinearLayoutManager(this)
        section_recycler_view.layoutManager = layoutController
        section_recycler_view.setHasFixedSize(false)
        section_recycler_view.addOnScrollListener(mScrollListener)

        // The choice of decoration depends on the target nation.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            section_recycler_view.addItemDecoration(ItemDecorationQb(applicationContext))
        } else {
            section_recycler_view.addItemDecoration(ItemDecoration(applicationContext))
        }

        // The controller receives the list's scroll callbacks and is also shared with the today
        // drawer.
        mViewController = HideShowScrollController(section_recycler_view, header_layout, bottom_layout)
        mViewController.addBottomOptionView(scroll_top_button)

        section_recycler_view.setScrollViewCallbacks(mViewController as ObservableScrollViewCallbacks)
        today_drawer_layout.setViewController(mViewController)

        // Toggles a wish through WishItemApiUtils. An add shows the added-wish banner for 2 s, and
        // a removal shows a 1500 ms popup. In both cases the adapter is told by gdNo, auctionNo
        // and position, and gdNo!! throws if it is null.
        mListener = object : SectionListener {
            override fun addWish(position: Int, isAddWish: Boolean, item: SytadorSearchAPIResult) {
                object : WishItemApiUtils() {
                    override fun onAddWishItem() {
                        view_added_wish.visibility = View.VISIBLE
                        view_added_wish.postDelayed({
                            view_added_wish.visibility = View.GONE
                        }, 2000)
                        mAdapter.onWishChanged(item.gdNo!!, item.auctionNo.toString(), position)
                    }

                    override fun onRemoveWishItem() {
                        val animPopup = AnimationPopup.makePopup(this@SectionResultActivity, 1500)
                            .setPopupImage(R.drawable.wishicon_removebg)
                            .setPopupText(getString(R.string.removed))
                            .setAnimType(0)

                        animPopup.show(view_added_wish.rootView)

                        mAdapter.onWishChanged(item.gdNo!!, item.auctionNo.toString(), position)
                    }
                }.requestAddOrRemoveWishItem(this@SectionResultActivity, isAddWish, item)
            }
        }

        // Both the adapter's more button and the bottom-scroll listener end up here: the loading
        // icon is shown and the next page is requested with isFirstSearch false.
        mAdapter = object : SectionResultAdapter(this@SectionResultActivity, mListener) {
            override fun drawMoreBtn() {
                showLoadingIconView()
                request(false)
            }
        }

        section_recycler_view.adapter = mAdapter

        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // 스크롤이 끝에 닿은 상태가 반복해서 감지되면 다음 페이지 호출
                if (!section_recycler_view.canScrollVertically(1)) {
                    if (bottomScrollStateCount > 1) {
                        // More items are only loaded while the adapter still shows its more
                        // option.
                        if (mAdapter.isMoreVisible()) {
                            mAdapter.drawMoreBtn()
                        }
                        bottomScrollStateCount = 0
                    } else {
                        bottomScrollStateCount++
                    }
                }
            }
        }
        section_recycler_view.addOnScrollListener(scrollListener)

        scroll_top_button.setOnClickListener {
            // stopScroll comes first so that an ongoing fling does not carry the list away after
            // the jump. mScrollPointer is then reset by hand.
            section_recycler_view.stopScroll()
            section_recycler_view.scrollToPosition(0)
            mScrollPointer = 0
        }
    }

    /**
     * A null intent or a result other than OK is ignored. From the search screen, a non-empty
     * keyword wins: if both extras are present a total search starts. Otherwise a non-empty
     * sectionSearchInfo reloads this screen. A picked image goes on to cropping.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, returnIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, returnIntent)
        if (returnIntent == null) {
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                val extra = returnIntent.extras
                val keyword = extra?.getString("keyword") ?: ""
                val sectionSearchInfo = extra?.getString("sectionSearchInfo") ?: ""
                if (!TextUtils.isEmpty(keyword)) {
                    startSearchTotalActivity(keyword, true)
                } else if (!TextUtils.isEmpty(sectionSearchInfo)) {
                    startSearch(sectionSearchInfo)
                }
            } else if (requestCode == ImageSearchActivity.REQUEST_PICK_IMAGE) {
                startImageCropActivity(returnIntent, true)
            }
        }
    }

    /**
     * Reloads this screen in place. The params and field text are replaced, then
     * recodeReferer(false) recomputes the tracking pair before request() logs it, and the old rows
     * are cleared while the dialog shows.
     */
    private fun startSearch(sectionPageUri: String) {
        mSearchParams = getRestoreParams(sectionPageUri)
        search_input_edit.setText(mSearchParams.keyword)

        setBeforeTrackingData()
        recodeReferer(false)

        request(true)

        mLoadingDialog.show()
        mAdapter.clear()
    }

    /**
     * Any failure returns empty params: a null or empty string, or a URI with no parameter string.
     * Otherwise the keyword, start_page and page_type parameters fill the three SearchParams
     * arguments in that order.
     */
    private fun getRestoreParams(uriString: String?): SearchParams {
        val defaultParams = SearchParams("", "", "")
        if (TextUtils.isEmpty(uriString)) {
            return defaultParams
        }

        val uriHelper = UriHelper(uriString)
        if (TextUtils.isEmpty(uriHelper.parametersString)) {
            return defaultParams
        }

        val keyword = uriHelper.getParamterValue("keyword", "")
        val startPage = uriHelper.getParamterValue("start_page", "")
        val pageType = uriHelper.getParamterValue("page_type", "")

        return SearchParams(keyword, startPage, pageType)
    }

    /**
     * Every ResultHelper notification closes the dialog, but only a SectionSearchInfo reaches the
     * adapter. It counts as a first search when pageNo is 1.
     */
    override fun update(o: Observable, arg: Any) {
        if (o is ResultHelper) {
            mLoadingDialog.dismiss()

            if (arg is SectionSearchInfo) {
                val isFirstSearch = mDataHelper.pageNo == 1
                val keyword = mSearchParams.keyword
                mAdapter.setResultData(isFirstSearch, arg, keyword, mSearchParams.startPage)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // A screenshot of the page is saved each time the screen pauses.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    /**
     * Cancels the requests tagged with this activity, tears down the bottom bar and the today
     * list, and removes observers so that ResultHelper stops calling into this instance. The
     * isInitialized guard covers an onCreate that finished early.
     */
    override fun onDestroy() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        if (bottom_layout != null) {
            bottom_layout.onDestroyView()
        }
        if (::mDataHelper.isInitialized) {
            mDataHelper.deleteObservers()
        }
        today_list_view.destroyView()
        super.onDestroy()
    }

    override fun getPageUri(): String {
        // Built from the current params after a fixed scheme prefix. recodeReferer records this
        // value.
        return mSearchParams.getUri("qoo10://searchsection?")
    }

    override fun getPageContainer(): View {
        return root_layout
    }

    override fun getPageTitle(): String {
        // Fills R.string.result_title with the keyword and start page. The share payload uses it
        // as the title.
        return String.format(getString(R.string.result_title), mSearchParams.keyword, mSearchParams.startPage)
    }

    /**
     * Shows the refresh spinner for 500 ms. The layout is null-checked first.
     */
    fun showLoading() {
        if (swipe_refresh_layout != null) {
            swipe_refresh_layout.isRefreshing = true
            swipe_refresh_layout.postDelayed({
                swipe_refresh_layout.isRefreshing = false
            }, 500)
        }
    }

    override fun onBackPressed() {
        // Back closes the left section drawer first, then the today list, and only then leaves the
        // screen.
        if (drawer_layout_total.isDrawerOpen(Gravity.START)) {
            drawer_layout_total.closeDrawers()
        } else if (today_drawer_layout != null && today_drawer_layout.isDrawerOpen(today_list_view)) {
            today_drawer_layout.closeDrawers()
        } else {
            super.onBackPressed()
        }
    }

    override fun onChangedLanguage() {
        // Restarts with the same intent and no animation, so the screen is rebuilt from the same
        // extras.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        // Rebinds the rows that are already loaded without sending a new request.
        mAdapter.notifyDataSetChanged()
    }

    override fun onChangedShipTo() {
        // A ship-to change requests the first page again while the spinner shows.
        showLoading()
        request(true)
    }

    override fun onLogout() {
        mAdapter.notifyDataSetChanged()
    }
}
