/*
 * Shows the time sale deal list in a RecyclerView fed by a shared TimeSaleDataHelper. init() wires
 * the layout manager and adapter, registers both the adapter and this activity as observers of the
 * helper, picks gender and category from the intent or login, then starts the first request. The
 * helper reports back through update(): a TimeSaleInfo or null means success, a VolleyError means
 * failure, and the Strings "requestTimeSaleAPI" and "showNoResultToast" mark request start and
 * empty results. The timer view's listener, swipe refresh and ship-to changes all trigger fresh
 * requests through the same path.
 */
package net.sytador.common.shopping.main.activities

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.VolleyError
import com.google.gson.JsonObject

import java.util.Observable
import java.util.Observer

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.DataList
import net.sytador.common.jsonentity.TimeSaleInfo
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.CommonHelperListener
import net.sytador.common.shopping.main.MainCommonHelper
import net.sytador.common.shopping.main.timesale.TimeSaleDataHelper
import net.sytador.common.shopping.main.timesale.TimeSaleRecyclerAdapter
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
import net.sytador.common.views.MainTimeSaleTimerView

class TimeSaleActivity : DealsBaseActivity(), Observer, BottomNavigationView.ButtonClickListener, PageWritable {

    private var mLayoutManager: LinearLayoutManager? = null

    private lateinit var mDataHelper: TimeSaleDataHelper
    private lateinit var mTimeSaleAdapter: TimeSaleRecyclerAdapter

    /**
     * Set to true and handed to the adapter by the timer listener; nothing in this class sets it
     * back to false.
     */
    private var remainTimeZero = false
    /**
     * True at start and after each swipe refresh; the next successful update() uses it once to
     * start the adapter's pop text view on QB, then clears it.
     */
    private var isRefresh = true

    /**
     * The timer view calls request() through this listener; the adapter is told the remaining time
     * is zero, then the list is reloaded with the full-screen loading view.
     */
    private val mTimeSaleListener = object : MainTimeSaleTimerView.requestTimeSaleApiListener {
        override fun request() {
            remainTimeZero = true
            mTimeSaleAdapter.setRemainTimeFlag(remainTimeZero)
            requestTimeSaleAPI(true)
        }
    }

    /**
     * Records the mobile time sale page URL as a HOME referer. With true, the current tracking
     * code and value are saved to preferences; with false, they are reset to this page's defaults,
     * code "2250" and the current category.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
        val url = webSiteUrl + "/gmkt.inc/Mobile/Deal/TimeSale.aspx"
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.HOME, url)

        if (setTrackingData) {
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            mTrackingCode = "2250"
            mTrackingValue = mDataHelper.currentCTG
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves a screenshot of this screen each time it leaves the foreground.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }


    override fun init() {
        initTitle(R.string.menu_time_sale, "T")

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
            homeSlideMenu.setCurrentUrl(localClassName)

        mLayoutManager = LinearLayoutManager(this)
        mRecyclerView!!.layoutManager = mLayoutManager
        mRecyclerView!!.setHasFixedSize(false)

        // The cache is cleared first so the swipe reload goes through a new request. Resetting
        // isRefresh lets the next success start the pop text again.
        mRefreshView.setOnRefreshListener {
            // swipe refresh
            mDataHelper.clearCache()
            requestData(false)
            isRefresh = true
        }

        // The !! throws if getInstance returns null; the helper is shared, so state set on it
        // here, such as gender and category, is seen by any other observer.
        mDataHelper = TimeSaleDataHelper.getInstance(application)!!

        // The anonymous subclass gives the adapter a way to scroll this RecyclerView back to
        // position 0; the scroll-top button below uses it.
        mTimeSaleAdapter = object : TimeSaleRecyclerAdapter(this@TimeSaleActivity, mDataHelper) {
            override fun moveScrollTop() {
                if (mRecyclerView != null)
                    mRecyclerView.scrollToPosition(0)
            }
        }

        mTimeSaleAdapter.setTimeSaleRequestListener(mTimeSaleListener)
        mRecyclerView!!.adapter = mTimeSaleAdapter
        mDataHelper.addObserver(mTimeSaleAdapter)

        // Previous-page tracking and the preselected goods number are handed over before any
        // request, so the first response can use them.
        mDataHelper.setBeforeTrackingData(mBeforePageNo, mBeforePageValue)
        mDataHelper.selectedTimeSaleItem(mSelectedGdNo)

        mDataHelper.addObserver(this)

        currentPageUri = this.pageUri
        setBottomControl(this)
        setQooboTrackingPV("2250")

        // 선택된 성별이 있을 경우
        val gender = intent.getStringExtra(DealsBaseActivity.GENDER)
        // A gender from the intent is uppercased, so "w" becomes "W". Otherwise a logged-in user's
        // stored gender maps "m" in any case to "M" and every other value, such as "f" or "", to
        // "W". Not logged in leaves the helper's existing gender unchanged.
        if (!gender.isNullOrEmpty()) {
            mDataHelper.currentGender = gender.toUpperCase()
        } else {
            val loginManager = PreferenceLoginManager.getInstance(this@TimeSaleActivity)
            if (loginManager.isLogin) {
                val loginInfoData = PreferenceLoginManager.getInstance(this@TimeSaleActivity).loginInfoValue
                val gender = loginInfoData.gender.toLowerCase()
                if (TextUtils.equals("m", gender)) {
                    mDataHelper.currentGender = "M"
                } else {
                    mDataHelper.currentGender = "W"
                }
            }
        }

        // 선택된 카테고리가 있을 경우
        val category = intent.getStringExtra(DealsBaseActivity.CATEGORY_KEY)
        if (!category.isNullOrEmpty()) {
            mDataHelper.currentCTG = category
        }

        mScrollTopBtn.setOnClickListener {
            mTimeSaleAdapter.moveScrollTop()
            // Resets the scroll position tracked by the base class to match the jump to the top.
            mScrollPointer = 0
        }

        // Default Code & Value의 기본 값을 설정한다.
        mTrackingCode = "2250"
        mTrackingValue = mDataHelper.currentCTG

        // Fit items go to the helper before the first request; requestData(true) shows the
        // full-screen loading view while it runs.
        mDataHelper.setFitItems(mFit)
        requestData(true)
    }

    override fun getPageUri(): String {
        val pageUri = StringBuilder()
        pageUri.append("qoo10://timesale").append("?")
        return pageUri.toString()
    }

    override fun onDestroy() {
        // The helper comes from getInstance() and outlives this activity. Dropping this screen's
        // observers keeps callbacks from reaching it; requests stop only when no observer remains.
        mDataHelper.deleteObserver(this)
        mDataHelper.deleteObserver(mTimeSaleAdapter)
        if (mDataHelper.countObservers() == 0) {
            mDataHelper.cancelRequests()
        }
        super.onDestroy()
    }

    override fun onLogout() {}

    override fun onChangedLanguage() {
        // Relaunches with the same intent and no transition animation, so the screen is rebuilt
        // with the new language's strings.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        mTimeSaleAdapter.notifyDataSetChanged()
    }

    /**
     * The cache is cleared before the new first ship-to nation is set, then the list is re-sorted
     * and reloaded with full-screen loading.
     */
    override fun onChangedShipTo() {
        val nationCode = AppUtils.getFirstShipToNation(this)
        mDataHelper.clearCache()
        mDataHelper.currentShipTo = nationCode
        mTimeSaleAdapter.sortShipToList()
        requestTimeSaleAPI(true)
    }

    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    override fun prepareToOpenQoobo() {
        setQooboShipToParameter(mDataHelper.currentShipTo)
    }

    override fun startLive10Story() {}

    override fun initFitItems() {
        mDataHelper.setFitItems("")
    }

    /**
     * Loads the time sale data and the category contents together; the completion callback passed
     * here does nothing.
     */
    private fun requestData(isFullScreenLoading: Boolean) {
        requestTimeSaleAPI(isFullScreenLoading)
        // 카테고리 컨텐츠
        mCommonDataHelper.loadCTGContents(CommonHelperListener.OnCTGContentsComplete { })
    }

    private fun requestTimeSaleAPI(isFullScreenLoading: Boolean) {
        if (isFullScreenLoading) {
            val loadingView = findViewById<CommLoadingView>(R.id.loading_layout)!!
            loadingView.visibility = View.VISIBLE
        }
        mDataHelper.requestTimeSaleAPI()
    }

    /**
     * Helper notifications handle success, failure and request-start states; MainCommonHelper
     * notifications carry category content lists.
     */
    override fun update(observable: Observable, data: Any?) {
        if (observable is TimeSaleDataHelper) {
            // Success or null: stop both the swipe spinner and the loading view, jump to a
            // preselected item if one is pending, and enable the select tab.
            if (data is TimeSaleInfo || data == null) {
                mRefreshView.setChildView(mRecyclerView)
                mRefreshView.isRefreshing = false
                val loadingView = findViewById<CommLoadingView>(R.id.loading_layout)!!
                loadingView.visibility = View.GONE

                if (isRefresh) {
                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        mTimeSaleAdapter.startPopTextView()
                    }
                    isRefresh = false
                }

                // requestTimeSaleAPI is finished
                if (!TextUtils.isEmpty(mSelectedGdNo)) {
                    moveToSelectedItem()
                }
                mTimeSaleAdapter.enableSelectTab(true)
            } else if (data is VolleyError) {
                mErrorView!!.visibility = View.VISIBLE
                mRefreshView.isRefreshing = false
                // 메인 아이템이 없을 경우 셀렉트 텝을 비활성화 한다.
                val loadingView = findViewById<CommLoadingView>(R.id.loading_layout)!!
                loadingView.visibility = View.GONE
                mTimeSaleAdapter.clearRecyclerView()
                mTimeSaleAdapter.notifyDataSetChanged()
                mTimeSaleAdapter.enableSelectTab(false)
            } else if (data is String) {
                // Sent when a request starts; the full-screen loader appears only if the swipe
                // spinner isn't already showing, and any earlier error view is hidden.
                if (data == "requestTimeSaleAPI") {

                    if (!mRefreshView.isRefreshing) {
                        val loadingView = findViewById<CommLoadingView>(R.id.loading_layout)!!
                        loadingView.visibility = View.VISIBLE
                    }
                    mErrorView!!.visibility = View.GONE
                    mTimeSaleAdapter.enableSelectTab(true)

                } else if (data == "showNoResultToast") {
                    showNoItemToast()
                    mTimeSaleAdapter.sortShipToList()
                }
            }
        } else if (observable is MainCommonHelper) {
            // Only a list whose first element is a DataItem is passed to the adapter, tagged with
            // the current category and the helper's local file path.
            if (((data as List<*>)[0]) is DataList.DataItem) {
                mTimeSaleAdapter.setCTGContents(mDataHelper.currentCTG, observable.localFilePath, data as MutableList<DataList.DataItem>)
            }
        }
    }

    /**
     * Positions can only be found in category "0". In any other category it asks the helper for
     * category "0" items instead, and mSelectedGdNo stays set so the next successful update()
     * calls this method again.
     */
    private fun moveToSelectedItem() {
        if ("0" == mDataHelper.currentCTG) {
            mTimeSaleAdapter.selectedTimeSaleItem(mSelectedGdNo)

            // post() waits until the RecyclerView has run its pending layout. Position 0 is not
            // scrolled to. The header height is the offset, so the item lands below the header.
            // Clearing mSelectedGdNo stops later updates from jumping again.
            mRecyclerView!!.post {
                if (mTimeSaleAdapter.getSelectedGdNoPosition() > 0) {
                    mLayoutManager!!.scrollToPositionWithOffset(mTimeSaleAdapter.getSelectedGdNoPosition(), mHeaderView.height)
                }
                mSelectedGdNo = ""
            }
        } else {
            mDataHelper.requestItemAPI("0")
        }
    }

    override fun goBack() {
        finish()
    }

    override fun startHistory() {
        AppUtils.goHistory(this)
    }

    override fun openTodayList() {
        openTodayListView()
    }

    override fun closeSideMenu() {
        closeTodaySideMenu()
    }

    /**
     * For an affiliate user the code is appended as jaehuid. The base URL has no "?", so code ABC
     * gives ".../TimeSale.aspx?jaehuid=ABC".
     */
    override fun share() {
        val webSiteUrl = AppInitializer.sApplicationInfo.webSiteUrl
        var url = webSiteUrl + "/gmkt.inc/Mobile/Deal/TimeSale.aspx"

        val loginManager = PreferenceLoginManager.getInstance(applicationContext)
        val mLoginInfoData = loginManager.loginInfoValue
        if (mLoginInfoData != null) {
            if (mLoginInfoData.isAffiliateUser) {
                if (!url.contains("jaehuid")) {
                    if (url.contains("?")) {
                        url += "&" + "jaehuid" + "=" + mLoginInfoData.openAffiliateCode
                    } else {
                        url += "?" + "jaehuid" + "=" + mLoginInfoData.openAffiliateCode
                    }
                }
            }
        }

        // The first deal's image is used; if there is no first item or its URL is empty, the app's
        // share logo URL is used.
        var imageUrl: String? = null
        val dealItem = mTimeSaleAdapter.getFirstItem()
        if (dealItem != null) {
            imageUrl = dealItem.msImageUrl
        }

        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = AppUtils.getShareImageLogoUrl(applicationContext)
        }

        val shareInfo = JsonObject()
        shareInfo.addProperty("url", url)
        shareInfo.addProperty("title", getString(R.string.menu_time_sale))
        shareInfo.addProperty("image", imageUrl)

        // ShareActivity receives type 1 and the url, title and image as a JSON string.
        val intent = Intent(applicationContext, ShareActivity::class.java)
        intent.putExtra("type", 1)
        intent.putExtra("data", shareInfo.toString())
        startActivity(intent)
    }

    override fun getPageContainer(): View {
        // This looks up the view through the R class of net.sytador.shopping.sg, not the
        // net.sytador.common R imported above.
        return findViewById(net.sytador.shopping.sg.R.id.root_layout)
    }

    override fun getPageTitle(): String {
        return getString(R.string.menu_time_sale)
    }
}
