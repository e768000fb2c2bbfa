/*
 * Shows a two-column grid of best-selling goods for one category group, gender and ship-to nation.
 * onCreate works these out from intent extras, a restoreInfo JSON and stored preferences. It then
 * wires the header, list, bottom bar and drawers, and asks the shared BestSellerDataHelper for
 * items. The helper answers through the Observer update callback, which fills the adapter. Changes
 * of category, ship-to or currency, and pull-to-refresh, all end in requestBestSellerAPI, which
 * logs a page view before each request. The adapter must exist before the first request, because
 * update dereferences it.
 */
package net.sytador.common.shopping.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.nineoldandroids.view.ViewHelper

import java.util.Observable
import java.util.Observer

import kotlinx.android.synthetic.main.shopping_activity_best_seller.*

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.CommMainBaseActivity
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.BestSellerItems
import net.sytador.common.jsonentity.SytadorBestSellerItems
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.LoginInfoData
import net.sytador.common.jsonentity.QooboRecommendLayer
import net.sytador.common.jsonentity.pagelog.BestSellerPageData
import net.sytador.common.shopping.bestseller.BestSellerDataHelper
import net.sytador.common.shopping.bestseller.BestSellerRecyclerViewAdapter
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BestSellerCategoryView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.GenderSelectView
import net.sytador.common.views.HeaderNavigationView

class BestSellerActivity : EventBusActivity(), PageWritable, Observer, SearchSideMenuListener {

    /**
     * Holds the intent extra key whose value, or an empty string, is given to the data helper as
     * fitItems; onDestroy clears those items again.
     */
    companion object {
        const val FIT = "fit"
    }

    /**
     * Holds the current category group. It starts as "0" and onCreate replaces it with the intent
     * extra or the stored preference; restoreInfo data, when present, overrides both.
     */
    var mSelectedGroupCode = "0"
    lateinit var mSelectedGender: GenderSelectView.Type
    /**
     * Holds the goods code read from preferences. It is set to empty whenever the group or gender
     * changes or the item is unselected.
     */
    var mSelectedGoodsCode: String? = null
    /**
     * Holds the first ship-to nation; it is kept equal to mDataHelper.currentShipTo each time it
     * changes.
     */
    var mSelectedShipTo: String? = null

    private var mRightButton: Button? = null
    private lateinit var mViewController: HideShowScrollController
    lateinit var mDataHelper: BestSellerDataHelper
    private lateinit var mCategoryListener: BestSellerCategoryView.CategoryChangedListener
    lateinit var mLayoutManager: GridLayoutManager

    /**
     * Created on the first non-empty result and reused afterwards; recommend layers are applied
     * only once it exists.
     */
    private var mBestSellerItems: BestSellerItems? = null
    /**
     * Holds the first item of the latest non-empty result; its image is used when sharing.
     */
    private var mShareItem: SytadorSearchAPIResult? = null

    var mAdapter: BestSellerRecyclerViewAdapter? = null

    /**
     * Stays true until the first onResume finishes, so the selection reset in onResume runs only
     * on later resumes.
     */
    private var mIsFirst = true

    /**
     * Holds 82 dp converted to pixels; it is added to the header height as the offset when the
     * adapters scroll to a position.
     */
    var mHeaderMargin: Int = 0

    /**
     * Always records the referer type. With true, it saves the current tracking code and group to
     * preferences. With false, it only sets the tracking fields to code 580 and the current group.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.BESTSELLER)
        if (setTrackingData) {
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mSelectedGroupCode)
        } else {
            mTrackingCode = "580"
            mTrackingValue = mSelectedGroupCode
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_activity_best_seller)

        refresh_layout.setColorSchemeColors(resources.getColor(R.color.theme_color))
        refresh_layout.setOnRefreshListener(RefreshListener(this))
        btn_scroll_top.setOnClickListener { moveScrollTop() }


        // The gender saved for this screen is used first; if it is null, the gender from the last
        // login is used.
        var genderValue = PreferenceManager.getInstance(applicationContext).selectedGenderValue
        if (genderValue == null) {
            genderValue = PreferenceLoginManager.getInstance(applicationContext).lastLoginGenderValue
        }

        mSelectedGoodsCode = PreferenceManager.getInstance(applicationContext).selectedGdnoValue

        // Only for these nations is the stored gender turned into a type; in every other nation
        // the screen opens on FEMALE.
        mSelectedGender = if (ServiceNationType.containsTargetNation(
            ServiceNationType.SG,
            ServiceNationType.ID,
            ServiceNationType.US,
            ServiceNationType.QB
        )
        ) {
            GenderSelectView.getType(genderValue)
        } else {
            GenderSelectView.Type.FEMALE
        }

        // A non-empty groupThirtyNo extra wins over the user's stored bestseller category group.
        mSelectedGroupCode = if (!TextUtils.isEmpty(intent.getStringExtra("groupThirtyNo"))) {
            intent.getStringExtra("groupThirtyNo")!!
           } else {
               PreferenceManager.getInstance(this).userBestsellerCategoryGroupCode
           }

        mSelectedShipTo = AppUtils.getFirstShipToNation(this)

        // restoreInfo is the JSON built by getPageUri; parsing it here brings back the group and
        // gender that were selected when the page was saved.
        val restoreInfo = intent.getStringExtra("restoreInfo")
        if (!TextUtils.isEmpty(restoreInfo)) {
            val restoreData = Gson().fromJson(restoreInfo, BestSellerPageData::class.java)

            mSelectedGroupCode = restoreData.groupNo
            mSelectedGender = GenderSelectView.getType(restoreData.gender)
        }

        // Category taps from both the pinned header and the in-list category row land here.
        mCategoryListener = object : BestSellerCategoryView.CategoryChangedListener {
            override fun onChanged(gdGroup: String, force: Boolean) {
                // A new group clears the goods code, syncs the header strip and the adapter's page
                // info, and then requests data with the loading overlay.
                if (mSelectedGroupCode != gdGroup) {
                    // With force, pending requests are cancelled and this observer is removed and
                    // added again before the new request starts.
                    if (force) {
                        mDataHelper.cancelRequests()
                        mDataHelper.deleteObserver(this@BestSellerActivity)
                        mDataHelper.addObserver(this@BestSellerActivity)
                    }

                    mSelectedGoodsCode = ""
                    mSelectedGroupCode = gdGroup ?: "0"

                    headerCategoryView.setGdGroup(mSelectedGroupCode)
                    mAdapter!!.setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode)

                    requestBestSellerAPI(true)
                }

                // The list goes to the top even when the same group is tapped again.
                moveScrollTop()
            }
        }

        val fit = intent.getStringExtra(FIT) ?: ""

        // BestSellerDataHelper is a java.util.Observable, so results come back through update only
        // after addObserver.
        mDataHelper = BestSellerDataHelper.getInstance(this)!!
        mDataHelper.addObserver(this)
        mDataHelper.currentShipTo = mSelectedShipTo
        mDataHelper.fitItems = fit

        // For example, on a 3x-density screen this is 246 px.
        mHeaderMargin = AppUtils.dipToPx(this, 82.0f)

        // The order matters: the category listener already exists, the views are set up before
        // initAdapter installs the adapter, and the first request comes after the adapter, so
        // update can use mAdapter!!.
        initListHeaderView()
        initHeaderView()
        initListView()
        initAdapter()
        initbottomView()
        initViewController()
        requestBestSellerAPI(true)

        initSideMenu();

        // The stored goods code and gender are read only once; clearing them stops a later
        // onCreate from picking them up again.
        PreferenceManager.getInstance(applicationContext).setSelectedGdNoValue("")
        PreferenceManager.getInstance(applicationContext).setSelectedGenderValue(null)
    }

    /**
     * The adapter switches to its next list type and returns it; the header button icon then shows
     * that type.
     */
    private fun changeListViewType() {
        val mode = getAdapter().changeItemListType()
        when(mode) {
            BestSellerRecyclerViewAdapter.ListType.NORMAL -> mRightButton?.setBackgroundResource(R.drawable.viewtype_thum)
            BestSellerRecyclerViewAdapter.ListType.GALLERY -> mRightButton?.setBackgroundResource(R.drawable.viewtype_big)
            BestSellerRecyclerViewAdapter.ListType.CARD -> mRightButton?.setBackgroundResource(R.drawable.viewtype_list)
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()

        // The first resume is skipped because onCreate already set the page info. On a later
        // return with a goods code still set, that selection is dropped and the list is rebound.
        if (!mIsFirst && !TextUtils.isEmpty(mSelectedGoodsCode)) {
            unselectedItem()
            refreshList()
        }

        bottom_view.refreshTodayView()

        mIsFirst = false
    }

    private fun refreshList() {

    }

    private fun initSideMenu() {
        // When the today-list popup animation ends, the bottom bar plays its cart animation; the
        // side menu is bound to the start drawer.
        today_listView.setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {}

            override fun onAnimationEnd() {
                bottom_view.onCartAnim()
            }
        })
        home_sideMenu_view.setDrawerLayout(drawerLayout)
    }

    private fun initHeaderView() {
            header_layout.setButtonType(
                HeaderNavigationView.LeftButtonTypes.Home,
                HeaderNavigationView.RightButtonTypes.ListType
            )
            header_layout.titleTextView?.setText(R.string.tab_best_sellers)
            header_layout.setGuideVisible(true)
            mRightButton = header_layout?.rListTypeButton
            // The list type only changes once the adapter holds best-seller data; taps before the
            // first result do nothing.
            mRightButton?.setOnClickListener { if (mAdapter != null) {
                if (mAdapter!!.hasBestSellerData()) {
                    changeListViewType()
                }

            }
            }

            header_layout?.sideMenuBtn?.setOnClickListener {
                if (drawerLayout != null) {
                    drawerLayout!!.openDrawer(Gravity.START)
                }
            }


    }

    fun initbottomView() {
        bottom_view.shareButtonActivate(true)
        bottom_view.qooboButtonActivate(true)
        // getPageUri runs once here, so the bottom bar gets the group and gender that are selected
        // at this moment.
        bottom_view.pageUri = pageUri
        bottom_view.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun startHistory() {
                AppUtils.goHistory(this@BestSellerActivity)
            }

            override fun goBack() {
                this@BestSellerActivity.finish()
            }

            override fun startLive10Story() {}
            override fun openTodayList() {
                opentoday_listView()
            }

            override fun closeSideMenu() {
                right_drawerLayout.closeDrawers()
            }

            override fun prepareToOpenQoobo() {
                bottom_view.showQooboPopupWithShipTo(mSelectedShipTo)
            }

            override fun share() {
                bestsellerShare()
            }
        })
        bottom_view.setQooboTrackingParam("580", "")
    }

    private fun opentoday_listView() {
        // Toggles the today-list drawer. Before opening, it reloads the list and points the cart
        // popup at the bottom bar's cart position.
        if (!right_drawerLayout.isDrawerOpen(today_listView)) {
            today_listView.initTodayList()
            today_listView.setCartPopupTarget(bottom_view.cartPosition)
            right_drawerLayout.openDrawer(today_listView)
        } else {
            right_drawerLayout.closeDrawers()
        }
    }

    private fun initListHeaderView() {
        // The pinned category strip starts invisible; the list scroll listener decides when to
        // show it.
        headerCategoryView.setGdGroup(mSelectedGroupCode)
        headerCategoryView.setCategoryChangedListener(mCategoryListener)
        headerCategoryView.addOnScrollListener(mCategoryScrollListener);
        headerCategoryView.visibility = View.INVISIBLE;
    }
    /**
     * Horizontal scrolling of either category strip is passed on, so the pinned strip and the
     * in-list row stay at the same offset.
     */
    private val mCategoryScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            scrollAllCategoryView(recyclerView, dx, dy);
        }
    }

    private fun initListView() {
        // Uses two spans per row, laid out vertically.
        mLayoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        recycler_view.layoutManager = mLayoutManager
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // For example, two adjacent items of type 2 each get span 1 and share a row, while
                // a type 3 item gets span 2 and has the row to itself.
                val type = getAdapter().getItemViewType(position)
                // These view types take one grid column; all others fill the whole row
                return if (type == 2 ||
                    type == 8 ||
                    type == 5 ||
                    type == 15 ||
                    type == 19 ) 1 else 2
            }
        }

        recycler_view.addOnScrollListener(mScrollListener)
        refresh_layout.setChildView(recycler_view)
    }
    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        // Updates the pinned category visibility and the scroll-to-top button. At the very bottom
        // of the list the button is hidden first. Otherwise it shows once the scroll Y reaches one
        // list height. For example, with a height of 1000 it shows at Y 1200 and is hidden at Y
        // 800.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            setCategoryViewVisible(ViewHelper.getTranslationY(header_layout))
            mScrollPointer = (recyclerView as ObservableRecyclerView).currentScrollY
            if (recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent() >= recyclerView.computeVerticalScrollRange()) {
                btn_scroll_top.visibility = View.GONE
            } else if (mScrollPointer >= recyclerView.getHeight()) {
                btn_scroll_top.visibility = View.VISIBLE
            } else if (mScrollPointer < recyclerView.getHeight()) {
                btn_scroll_top.visibility = View.GONE
            }
        }
    }
    private fun initAdapter() {
        // InitBestSellerAdapter gets the same category and scroll listeners as the header strip,
        // so taps and strip scrolling act the same in both places.
        mAdapter = InitBestSellerAdapter(this, this, mDataHelper)
        mAdapter!!.setCategoryListener(mCategoryListener)
        mAdapter!!.setCategoryScrollListener(mCategoryScrollListener);
        recycler_view.adapter = mAdapter
    }

    private fun initViewController() {
        // The controller moves the header, bottom bar, pinned category strip and scroll-to-top
        // button as the list scrolls; the right drawer also gets a reference to it.
        mViewController = HideShowScrollController(recycler_view, header_layout, bottom_view)
        mViewController.addHeaderOptionView(headerCategoryView)
        mViewController.addBottomOptionView(btn_scroll_top)

        recycler_view.setScrollViewCallbacks(mViewController)
        right_drawerLayout.setViewController(mViewController)
    }

    /**
     * Returns the installed adapter. A BestSellerAdapter is created and wired here only when
     * mAdapter is null.
     */
    fun getAdapter(): BestSellerRecyclerViewAdapter {
        if (mAdapter == null) {
            mAdapter = BestSellerAdapter(this, this, mDataHelper)
            recycler_view.adapter = mAdapter
            mAdapter!!.setCategoryListener(mCategoryListener)
            mAdapter!!.setCategoryScrollListener(mCategoryScrollListener);
        }
        return mAdapter!!
    }

    /**
     * Scrolls the pinned header strip and the adapter's category row by the same dx and dy.
     */
    private fun scrollAllCategoryView(recyclerView: RecyclerView, dx: Int, dy: Int) {
        headerCategoryView.scrollBy(recyclerView, dx, dy)

        if(mAdapter != null) {
            mAdapter!!.categoryViewScrollBy(recyclerView, dx, dy);
        }
    }
    /**
     * Holds the last scroll Y reported by ObservableRecyclerView; moveScrollTop resets it to 0.
     */
    var mScrollPointer = 0
    /**
     * A missing category row (-1) hides the pinned strip. A row above the first visible item shows
     * it. A visible row shows it only once its top reaches the header bottom plus the header
     * translation. For example, with the row at 5 and the first visible item at 3, child 2 is
     * checked.
     */
    private fun setCategoryViewVisible(translate: Float) {
        if (mAdapter != null) {
            val categoryItemPos: Int = mAdapter!!.getCategoryItemPos()
            val partStartPos = categoryItemPos - mLayoutManager.findFirstVisibleItemPosition()

            if (categoryItemPos == -1) {
                headerCategoryView.visibility = View.INVISIBLE
            } else if (partStartPos >= 0) {
                val partView: View? = mLayoutManager.getChildAt(partStartPos)

                if (partView != null) {
                    val top: Float = partView.top.toFloat()
                    if (top <= header_layout.bottom + translate) {
                        headerCategoryView.visibility = View.VISIBLE
                    } else {
                        headerCategoryView.visibility = View.INVISIBLE
                    }
                } else {
                    headerCategoryView.visibility = View.INVISIBLE
                }
            } else {
                headerCategoryView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Clears the highlighted goods code and rebinds the whole list, so no item stays marked.
     */
    private fun unselectedItem() {
        mSelectedGoodsCode = ""

        getAdapter().setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode)
        getAdapter().notifyDataSetChanged()
    }

    /**
     * Sends a page-view tracking request for code 580 and the given group, then stores the same
     * pair in preferences and in the tracking fields.
     */
    private fun writePV(currentGroupNO: String) {
        if (mSelectedGroupCode != currentGroupNO) {
            mBeforePageNo = "580"
            mBeforePageValue = mSelectedGroupCode
        }

        WriteAccessLogger.requestTrackingAPI(this,
            "580",
            currentGroupNO,
            mBeforePageNo,
            mBeforePageValue,
            "")

        PreferenceManager.getInstance(applicationContext).setTrackingData("580",
            currentGroupNO)

        mTrackingCode = "580"
        mTrackingValue = currentGroupNO
    }

    /**
     * With show false, as for pull-to-refresh, the loading overlay stays hidden; update hides it
     * again after any answer from the helper.
     */
    fun requestBestSellerAPI(show: Boolean) {
        if (show) {
            loading_layout.visibility = View.VISIBLE
        }

        writePV(mSelectedGroupCode)

        mDataHelper.requestBestSellerItem(mSelectedGroupCode)
    }

    /**
     * Builds the share payload (url, title, image) as a JSON string and opens ShareActivity with
     * it.
     */
    private fun bestsellerShare() {
        var shareUrl: String =
            AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/BestSellers/Default.aspx"

        val loginData: LoginInfoData? =
            PreferenceLoginManager.getInstance(applicationContext).loginInfoValue
        if (loginData != null && loginData.isAffiliateUser) {
            // Affiliate users get a jaehuid parameter. Because the base URL has no "?", it is
            // joined with "?"; an existing "?" would lead to joining with "&".
            if (!(shareUrl.contains("jaehuid"))) {
                shareUrl = shareUrl + (if (shareUrl.contains("?")) "&" else "?") + "jaehuid=" + loginData.openAffiliateCode
            }
        }

        // The first best-seller item's image is used; when there is no item or no URL, the app
        // logo URL is used instead.
        var imgUrl: String? = null
        if (mShareItem != null) {
            imgUrl = mShareItem!!.sImageUrl
        }

        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = AppUtils.getShareImageLogoUrl(applicationContext)
        }

        val shareJson: JsonObject = JsonObject()
        shareJson.addProperty("url", shareUrl)
        shareJson.addProperty("title", resources.getString(R.string.qoo10_name) + " Bestseller")
        shareJson.addProperty("image", imgUrl)

        val intent = Intent(applicationContext, ShareActivity::class.java)
        intent.putExtra("type", ShareActivity.TYPE_NORMAL)
        intent.putExtra("data", shareJson.toString())
        startActivity(intent)
    }

    override fun startWebViewActivity(selectedCategory: String?) {
        AppUtils.startActivityWithUrl(this, selectedCategory)
    }

    /**
     * A screenshot of the page is saved, and every Volley request tagged with this activity is
     * cancelled.
     */
    override fun onPause() {
        super.onPause()
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The stored selections are cleared and this observer is removed. The helper's requests
        // are cancelled only if no other observer is left.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)

        PreferenceManager.getInstance(applicationContext).setSelectedGenderValue(null)
        PreferenceManager.getInstance(applicationContext).setSelectedGdNoValue("")
        unselectedItem()
        mDataHelper.deleteObserver(this)
        if (mDataHelper.countObservers() == 0) {
            mDataHelper.cancelRequests()
        }
        mDataHelper.clearFitItems()
        bottom_view.onDestroyView()
        today_listView.destroyView()
    }


    override fun getPageContainer(): View {
        return root_layout
    }

    override fun getPageTitle(): String {
        return header_layout.titleTextView?.text.toString()
    }

    /**
     * Encodes the group and gender into a restoreInfo query value, with the same JSON shape that
     * onCreate parses from its restoreInfo extra.
     */
    override fun getPageUri(): String {
        val pageData = BestSellerPageData().apply { groupNo = mSelectedGroupCode; gender = GenderSelectView.getString(mSelectedGender) }
        return "qoo10://bestseller?restoreInfo=" + Uri.encode(Gson().toJson(pageData))
    }

    /**
     * Only a successful search result that carries a keyword starts the total search. Null data,
     * missing extras or a missing keyword return early.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode,resultCode,data)
        if (data == null) {
            return;
        }
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                val keyword : String = data.extras?.getString("keyword") ?: return
                startSearchTotalActivity(keyword,true)
            }
        }
    }

    /**
     * Jumps to the top without animation and sets the stored scroll Y to 0 at once.
     */
    private fun moveScrollTop() {
        recycler_view!!.scrollToPosition(0)
        mScrollPointer = 0
    }

    /**
     * Shows the refresh spinner for 500 ms no matter what else is loading.
     */
    fun showLoading() {
        refresh_layout.isRefreshing = true
        refresh_layout!!.postDelayed({ refresh_layout.isRefreshing = false }, 500)
    }

    /**
     * The left side menu is closed first, then the right today list; only when both are closed
     * does back leave the screen.
     */
    override fun onBackPressed() {
        if(drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers()
            return
        }

        if(right_drawerLayout.isDrawerOpen(today_listView)) {
            right_drawerLayout.closeDrawers()
            return
        }
        super.onBackPressed()
    }

    /**
     * An empty result shows the error view and empties the list. Otherwise page info is passed
     * while the goods code is still set, and the code is cleared right after, so the adapter
     * receives it for one result only. The helper's error (null) only ends the loading.
     */
    override fun update(observable: Observable, data: Any?) {
        if (observable is BestSellerDataHelper) {
            if (data is SytadorBestSellerItems) {
                if (data.isEmpty()) {
                    error_view.visibility = View.VISIBLE

                    if (mAdapter != null) {
                        mAdapter!!.clearRecyclerView()
                        mAdapter!!.notifyDataSetChanged()
                    }

                } else {
                    error_view.visibility = View.GONE

                    // The container is created once and then reused, so later results replace its
                    // best-seller data in place.
                    if (mBestSellerItems == null) {
                        mBestSellerItems = BestSellerItems()
                    }

                    mAdapter!!.setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode)

                    mSelectedGoodsCode = ""

                    mBestSellerItems!!.setBestSellerData(data)

                    mAdapter!!.setBestSellerItems(mBestSellerItems)

                    // The first item of the new data becomes the share image source; an empty item
                    // list keeps the previous share item.
                    val sellerData = mBestSellerItems!!.getBestSellerData()

                    if (sellerData != null) {
                        if (sellerData.getBestSellerItems() != null) {
                            if (sellerData.getBestSellerItems().size > 0) {
                                mShareItem = sellerData.getBestSellerItems().get(0)
                            }
                        }
                    }
                }

            } else if (data is QooboRecommendLayer) {
                // A recommend layer that arrives before any best-seller result is dropped.
                if (mBestSellerItems != null) {
                    mBestSellerItems!!.setRecommendItems(data)
                    mAdapter!!.setQooboItems(mBestSellerItems);
                }
            }

            loading_layout.visibility = View.GONE
        }
    }

    override fun onChangedLanguage() {
        // Restart this screen so it is rebuilt in the new language
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        // For the QB nation the cache is cleared and the data is fetched again with the loading
        // overlay; elsewhere the list is only rebound.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mDataHelper.clearCache()
            requestBestSellerAPI(true)
        } else {
            if (mAdapter != null) {
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    /**
     * Same flow as a ship-to tab change in the adapter, but the nation is read from the app's
     * first ship-to setting.
     */
    override fun onChangedShipTo() {
        mSelectedShipTo = AppUtils.getFirstShipToNation(this)
        mDataHelper.currentShipTo = mSelectedShipTo

        if (mAdapter != null) {
            mAdapter!!.sortShipToList()
        }

        requestBestSellerAPI(true)
    }

    override fun onLogout() {

    }
}
