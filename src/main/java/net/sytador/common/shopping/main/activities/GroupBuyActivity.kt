/*
 * Shows group-buy deals in a two-column grid and keeps that grid in step with a GroupBuyDataHelper
 * that the activity observes. init reads category, keyword and ship-to values from the intent,
 * builds the helper and an adapter subclass, registers both as the helper's observers, then starts
 * either a keyword search or a full load. The helper's notifications arrive in update, which
 * switches the loading, error and tab-selection state of the screen. Swipe refresh, ship-to
 * changes and scrolling to the bottom all go back through the same helper, and an isLoading flag
 * lets only one load-more request run at a time.
 */
package net.sytador.common.shopping.main.activities

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.google.gson.JsonObject
import java.util.Observable
import java.util.Observer
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.DataList
import net.sytador.common.jsonentity.GroupBuyInfo
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.CommonHelperListener
import net.sytador.common.shopping.main.MainCommonHelper
import net.sytador.common.shopping.main.groupbuy.GroupBuyAdapter
import net.sytador.common.shopping.main.groupbuy.GroupBuyDataHelper
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.ScreenShotManager
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommLoadingView

/**
 * Acts as an Observer of both the group-buy data helper and MainCommonHelper, and update tells the
 * two apart by the observable's type.
 */
class GroupBuyActivity : DealsBaseActivity(), Observer, BottomNavigationView.ButtonClickListener, PageWritable {

    private var mLayoutManager: GridLayoutManager? = null
    private var mGroupBuyAdapter: GroupBuyAdapter? = null
    /**
     * Gate for load-more requests: drawMoreBtn clears it before it asks for more items, and
     * completeMoreItem or the next GroupBuyInfo update sets it back, so repeated bottom hits in
     * between do nothing.
     */
    private var isLoading = true
    /**
     * Set once in init, it decides whether swipe refresh and ship-to changes re-run the keyword
     * search or reload the whole list.
     */
    private var searchResult = false
    /**
     * Counts scroll-state changes while the list is at its bottom. Counts 0 and 1 only increment,
     * and the third change triggers the more button and resets the count to 0.
     */
    private var bottomScrollStateCount = 0
    private var mDataHelper: GroupBuyDataHelper? = null

    override fun getPageUri(): String {
        return "qoo10://groupbuy?"
    }

    /**
     * The helper must exist before the adapter, because the adapter constructor takes it.
     */
    override fun init() {
        initTitle(R.string.menu_group_buy, "G")
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            homeSlideMenu.setCurrentUrl(localClassName)

        val searchKeyword = intent.getStringExtra(DealsBaseActivity.SEARCH_KEYWORD)
        val shipToFromKeyword = intent.getStringExtra(DealsBaseActivity.SEARCH_KEYWORD_SHIP_TO)
        // Without a category extra the category is "0", the only category in which
        // moveToSelectedItem scrolls to a remembered item.
        val ctgFromIntent = intent.getStringExtra(DealsBaseActivity.CATEGORY_KEY) ?: "0"

        mLayoutManager = GridLayoutManager(this@GroupBuyActivity, 2, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.setHasFixedSize(false)
        mRefreshView.setOnRefreshListener(onSwipeRefreshListener)

        mDataHelper = GroupBuyDataHelper(this@GroupBuyActivity, ctgFromIntent)
        mDataHelper?.addObserver(this)

        // The main-screen ship-to is applied only when it is non-empty and differs, ignoring case,
        // from the first ship-to nation AppUtils reports; otherwise the helper keeps its own
        // value.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            val shipToFromMain = intent.getStringExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN)
            val firstShipToNation = AppUtils.getFirstShipToNation(this@GroupBuyActivity)
            if (!TextUtils.isEmpty(shipToFromMain) && !firstShipToNation.equals(shipToFromMain, true))
                mDataHelper!!.setCurrentShipTo(shipToFromMain!!)
        }

        // The anonymous adapter subclass connects the adapter's callbacks to this activity's
        // recycler view, layout manager and isLoading flag.
        mGroupBuyAdapter = object : GroupBuyAdapter(this@GroupBuyActivity, mDataHelper, mLayoutManager) {
            override fun moveScrollTop() {
                mRecyclerView.stopScroll()
                mRecyclerView.scrollToPosition(0)
            }

            override fun completeMoreItem() {
                isLoading = true
            }

            // If the adapter reports no further items, isLoading stays false here until a
            // GroupBuyInfo update or completeMoreItem restores it.
            override fun drawMoreBtn() {
                if (isLoading) {
                    isLoading = false
                    if (mGroupBuyAdapter != null && mGroupBuyAdapter!!.isLoadMoreItem) {
                        mGroupBuyAdapter!!.showLoadingIconView()
                        mGroupBuyAdapter!!.requestMoreItems()
                    }
                }
            }

            override fun moveToCtgPosition() {
                // Offsetting by the header height keeps the category row just below the header and
                // not hidden under it.
                mLayoutManager!!.scrollToPositionWithOffset(this.getCtgPosition(), mHeaderView.height)
            }
        }
        mGroupBuyAdapter!!.currentCtg = ctgFromIntent
        mRecyclerView.adapter = mGroupBuyAdapter
        // The adapter is added after the activity, so both receive every notification from the
        // helper.
        mDataHelper!!.addObserver(mGroupBuyAdapter!!)
        mDataHelper!!.setBeforeTrackingData(mBeforePageNo, mBeforePageValue)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) returning false means the list cannot move further down,
                // so it is at the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    if (bottomScrollStateCount > 1) {
                        if (mGroupBuyAdapter != null && mGroupBuyAdapter!!.isMoreVisible())
                            mGroupBuyAdapter!!.drawMoreBtn()
                        bottomScrollStateCount = 0
                    } else bottomScrollStateCount++
                }
            }
        })

        setCurrentPageUri(pageUri)
        setBottomControl(this)
        setQooboTrackingPV("2358")

        // Besides scrolling to the top, the button resets mScrollPointer to 0.
        mScrollTopBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mGroupBuyAdapter!!.moveScrollTop()
                mScrollPointer = 0
            }
        })

        // recodeReferer(false) restores this same code with the current category as the value.
        mTrackingCode = "2358"
        mTrackingValue = mDataHelper!!.currentCTG

        // A ship-to from the keyword extra is applied after the main-screen one, so it wins when
        // both are present.
        if (!TextUtils.isEmpty(shipToFromKeyword))
            mDataHelper!!.setCurrentShipTo(shipToFromKeyword!!)

        mDataHelper!!.setFitItems(mFit)

        // With a keyword the first request is a search from page "0". Without one it is a full
        // load with the loading indicator shown.
        if (!TextUtils.isEmpty(searchKeyword)) {
            searchResult = true
            requestSearchKeyword(searchKeyword)
            this@GroupBuyActivity.setSearchKeyword(searchKeyword)
        } else {
            searchResult = false
            requestRefreshData(true)
        }
    }

    //SwipeRefreshLayout Refresh Listener
    private val onSwipeRefreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        // The helper cache is cleared before either branch re-requests. Refresh passes false to
        // requestRefreshData because the swipe spinner already shows progress.
        override fun onRefresh() {
            if (searchResult) {
                mDataHelper!!.clearCache()
                requestSearchKeyword(mDataHelper!!.getCurrentKeyword())
            } else {
                mDataHelper!!.clearCache()
                requestRefreshData(false)
            }
        }
    }

    /**
     * The helper sends GroupBuyInfo when data has arrived, a String naming an event, or a
     * VolleyError when a request fails.
     */
    override fun update(observable: Observable, data: Any) {
        if (observable is GroupBuyDataHelper) {
            if (data is GroupBuyInfo) {
                mRefreshView.isRefreshing = false
                findViewById<CommLoadingView>(R.id.loading_layout).visibility = View.GONE

                // After fresh data, a remembered item is scrolled to and the adapter's keyword
                // text is reset.
                if (hasSelectedItem()) {
                    moveToSelectedItem()
                    if (mGroupBuyAdapter != null) mGroupBuyAdapter!!.resetKeywordText()
                }
                isLoading = true
                if (mGroupBuyAdapter != null) mGroupBuyAdapter!!.enableSelectTab(true)
            } else if (data is String) {
                // "requestGroupBuyAPI" marks a request starting. The full loading view appears
                // only if the swipe spinner is not already running, and tab selection stays
                // disabled until data or an error arrives.
                if ("requestGroupBuyAPI" == data) {
                    findViewById<RelativeLayout>(R.id.error_view).visibility = View.GONE
                    if (!mRefreshView.isRefreshing)
                        findViewById<CommLoadingView>(R.id.loading_layout).visibility = View.VISIBLE
                    if (mGroupBuyAdapter != null) mGroupBuyAdapter!!.enableSelectTab(false)
                    hideKeyboard()
                } else if ("showNoResultToast" == data) {
                    showNoItemToast()
                    if (mGroupBuyAdapter != null) mGroupBuyAdapter!!.sortShipToList()
                }
            } else if (data is VolleyError) {
                // On failure the error view is shown and the list is emptied, so no stale items
                // stay under it.
                findViewById<RelativeLayout>(R.id.error_view).visibility = View.VISIBLE
                mRefreshView.isRefreshing = false
                findViewById<CommLoadingView>(R.id.loading_layout).visibility = View.GONE
                mGroupBuyAdapter!!.clearRecyclerView()
                mGroupBuyAdapter!!.notifyDataSetChanged()
                hideKeyboard()
                if (mGroupBuyAdapter != null) mGroupBuyAdapter!!.enableSelectTab(true)
            }
        } else if (observable is MainCommonHelper) {
            // A MainCommonHelper notification must carry a non-empty list, because element 0 is
            // read before any size check. Only lists of DataItem are passed to the adapter as
            // category contents.
            val result = data as List<Any?>

            if (result[0] is DataList.DataItem) {
                if (mGroupBuyAdapter != null)
                    mGroupBuyAdapter!!.setCTGContents(mDataHelper!!.currentCTG, observable.getLocalFilePath(), result as List<DataList.DataItem>)
            }
        }
    }

    /**
     * A null keyword is stored as "", and the search always starts again at page "0".
     */
    fun requestSearchKeyword(keyword: String?) {
        if (mDataHelper != null) {
            mDataHelper!!.setCurrentKeyword(keyword ?: "")
            mDataHelper!!.requestItemAPI("0")
        }
    }

    fun requestGroupBuyAPI() {
        if (mDataHelper != null) {
            mDataHelper!!.requestGroupBuyAPI()
        }
    }

    /**
     * enableIndicator only controls the full-screen loading view. The callback passed for category
     * contents does nothing.
     */
    fun requestRefreshData(enableIndicator: Boolean) {
        if (enableIndicator) findViewById<CommLoadingView>(R.id.loading_layout).visibility = View.VISIBLE
        requestGroupBuyAPI()
        mCommonDataHelper?.loadCTGContents(CommonHelperListener.OnCTGContentsComplete { })
    }

    /**
     * The remembered item is looked up only in category "0" with an empty keyword. In any other
     * state the keyword is cleared and page "0" is requested again instead.
     */
    private fun moveToSelectedItem() {
        if (mGroupBuyAdapter != null && mDataHelper != null) {
            if (mDataHelper != null && "0" == mDataHelper!!.getCurrentCTG() && "" == mDataHelper!!.currentKeyword) {
                mGroupBuyAdapter!!.setSelectedGdNoPosition(mSelectedGdNo)
                // Posting defers the position lookup until the recycler view has processed the new
                // data. A position of 0 or less leaves the scroll as it is, and clearing
                // mSelectedGdNo stops the next update from repeating this scroll.
                mRecyclerView.post(object : Runnable {
                    override fun run() {
                        val pushPosition = mGroupBuyAdapter!!.getSelectedGdNoPosition(mSelectedGdNo)
                        if (pushPosition > 0) mLayoutManager!!.scrollToPositionWithOffset(pushPosition, mHeaderView.height)
                        mSelectedGdNo = ""
                    }
                })
            } else {
                mDataHelper!!.setCurrentKeyword("")
                mDataHelper!!.requestItemAPI("0")
            }
        }
    }

    /**
     * With true the current tracking pair is saved to preferences; with false the pair is reset to
     * the page's code and the helper's current category.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        val encodeUrl = AppInitializer.sApplicationInfo!!.webSiteUrl + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx"
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.HOME, encodeUrl)
        if (setTrackingData)
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mTrackingValue)
        else {
            mTrackingCode = "2358"
            mTrackingValue = mDataHelper!!.getCurrentCTG()
        }
    }

    override fun onPause() {
        super.onPause()
        // The screenshot is saved after super.onPause on every pause.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    override fun startHistory() {
        AppUtils.goHistory(this@GroupBuyActivity)
    }

    override fun openTodayList() {
        openTodayListView()
    }

    override fun closeSideMenu() {
        closeTodaySideMenu()
    }

    override fun share() {
        val shareUrl = AppInitializer.sApplicationInfo!!.webSiteUrl + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx"
        var resultUrl = shareUrl
        val loginInfo = PreferenceLoginManager.getInstance(applicationContext).loginInfoValue
        // affiliate users share the page with their affiliate code attached
        if (loginInfo != null && loginInfo.isAffiliateUser) {
            // The affiliate parameter is added only if the URL does not already contain its name.
            // The separator is "&" when the URL has a "?" and "?" otherwise, so the plain page URL
            // gets "?jaehuid=" plus the code.
            if (!resultUrl.contains("jaehuid")) {
                resultUrl += (if (resultUrl.contains("?")) "&" else "?") + "jaehuid=" + loginInfo.openAffiliateCode
            }
        }
        var firstItemImg: String? = null
        val firstItem = if (mGroupBuyAdapter != null) mGroupBuyAdapter!!.firstItem else null

        // The first item's image is used when present; a null item or empty URL falls back to the
        // logo URL from AppUtils.
        if (firstItem != null) firstItemImg = firstItem!!.msImageUrl
        if (TextUtils.isEmpty(firstItemImg))
            firstItemImg = AppUtils.getShareImageLogoUrl(applicationContext)
        val shareItem = JsonObject()
        shareItem.addProperty("url", resultUrl)
        shareItem.addProperty("title", getString(R.string.menu_group_buy))
        shareItem.addProperty("image", firstItemImg)
        val goShareActivity = Intent(applicationContext, ShareActivity::class.java)
        // ShareActivity receives type 1 and the url, title and image as one JSON string.
        goShareActivity.putExtra("type", 1)
        goShareActivity.putExtra("data", shareItem.toString())
        startActivity(goShareActivity)
    }

    override fun getPageContainer(): View = findViewById(net.sytador.shopping.sg.R.id.root_layout)
    override fun getPageTitle(): String = getString(R.string.menu_group_buy)

    override fun initFitItems() {
        // An empty string clears the helper's fit filter.
        if (mDataHelper != null) mDataHelper!!.setFitItems("")
    }

    private fun hideKeyboard() {
        if (mRecyclerView != null) {
            val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(mRecyclerView.windowToken, 0)
        }
    }

    override fun onDestroy() {
        // Observers are removed and requests cancelled before super.onDestroy, so no helper
        // callback reaches the destroyed activity.
        if (mDataHelper != null) {
            mDataHelper!!.deleteObservers()
            mDataHelper!!.cancelRequests()
        }
        super.onDestroy()
    }

    override fun goBack() {
        finish()
    }

    override fun onChangedLanguage() {
        // Restarting with the same intent and no transition rebuilds the screen with the new
        // language and the original extras.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        // Only a redraw is needed, since the adapter shows prices from data it already holds.
        if (mGroupBuyAdapter != null) mGroupBuyAdapter!!.notifyDataSetChanged()
    }

    override fun onChangedShipTo() {
        // The ship-to nation is read again from AppUtils, the adapter's ship-to list is re-sorted,
        // and the same search or full load as swipe refresh runs, but with the loading indicator
        // shown.
        val selectedShipToCode = AppUtils.getFirstShipToNation(this@GroupBuyActivity)
        mDataHelper!!.clearCache()
        mDataHelper!!.setCurrentShipTo(selectedShipToCode)
        if (mGroupBuyAdapter != null) mGroupBuyAdapter!!.sortShipToList()
        if (searchResult) {
            mDataHelper!!.clearCache()
            requestSearchKeyword(mDataHelper!!.getCurrentKeyword())
        } else {
            mDataHelper!!.clearCache()
            requestRefreshData(true)
        }
    }

    override fun onLogout() {

    }

    override fun prepareToOpenQoobo() {
        // Passes the helper's current ship-to to the base class before the screen it prepares is
        // opened.
        setQooboShipToParameter(mDataHelper!!.getCurrentShipTo())
    }

    override fun onCurrencyChanged() = onChangedCurrency()

    override fun startLive10Story() {
    }
}
