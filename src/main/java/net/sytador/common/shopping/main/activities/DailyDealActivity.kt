/*
 * Shows the daily deal list screen: a RecyclerView filled by a DailyDealAdapter, with
 * pull-to-refresh, paged loading on reaching the bottom, and a scroll-to-top button. Both this
 * activity and its adapter observe the DailyDealDataHelper. Requests go out through
 * requestRefreshData or requestDailyDealAPI, and results come back through update as a
 * DailyDealInfo, a VolleyError, a status String or null. init must run before the other methods,
 * because it assigns the lateinit helper, adapter and layout manager that they all read. Language,
 * currency and ship-to changes reload the data, and onDestroy detaches both observers.
 */
package net.sytador.common.shopping.main.activities

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.google.gson.JsonObject
import java.util.Locale
import java.util.Observable
import java.util.Observer
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.jsonentity.DataList
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.main.CommonHelperListener
import net.sytador.common.shopping.main.MainCommonHelper
import net.sytador.common.shopping.main.dailydeal.DailyDealAdapter
import net.sytador.common.shopping.main.dailydeal.DailyDealDataHelper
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

class DailyDealActivity : DealsBaseActivity(), Observer, BottomNavigationView.ButtonClickListener, PageWritable {

    private lateinit var mDataHelper: DailyDealDataHelper
    private lateinit var mDailyDealAdapter: DailyDealAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * True until the first DailyDealInfo arrives after a load or refresh. update then starts the
     * pop text view once and clears the flag. Pull-to-refresh and currency changes set it back to
     * true.
     */
    private var isRefresh = true
    /**
     * Counts scroll-state changes that happen while the list cannot scroll further down. Starting
     * from 0, the first two such changes only raise it to 1 and then 2, and the third triggers
     * drawMoreBtn and resets it to 0. It is not reset when the list moves away from the bottom, so
     * counts from separate visits to the bottom add up.
     */
    private var bottomScrollStateCount = 0

    override fun init() {
        initTitle(R.string.menu_daily_deal, "D")
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            homeSlideMenu.setCurrentUrl(localClassName)
        }

        mLayoutManager = LinearLayoutManager(this@DailyDealActivity)
        mRecyclerView.setLayoutManager(mLayoutManager)
        mRecyclerView.setHasFixedSize(false)
        // Pull-to-refresh passes an empty category, so the no-category request is used. It passes
        // no indicator because the refresh view shows its own spinner.
        mRefreshView.setOnRefreshListener {
            mDataHelper.clearCache()
            requestRefreshData("", false)
            isRefresh = true
        }

        mDataHelper = DailyDealDataHelper.getInstance(this@DailyDealActivity)
        // The activity is registered before any request is sent, so the "requestDailyDealAPI"
        // status and the result both reach update.
        mDataHelper.addObserver(this)
        mDataHelper.setBeforeTrackingData(mBeforePageNo, mBeforePageValue)

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // A ship-to from the launching intent is applied only if it is non-empty and differs,
            // ignoring case, from the first ship-to nation. So "sg" against a stored "SG" changes
            // nothing.
            val sendShipTo = intent.getStringExtra(SHIP_TO_FROM_MAIN) ?: ""
            val preShipTo = AppUtils.getFirstShipToNation(this@DailyDealActivity)
            if (!TextUtils.isEmpty(sendShipTo) && !preShipTo.equals(sendShipTo, true)) {
                mDataHelper.setCurrentShipTo(sendShipTo)
            }
        }

        // isLoading acts as a gate on paging. drawMoreBtn requests more only while it is true and
        // sets it to false first. A second bottom trigger is ignored until completeMoreItem or a
        // DailyDealInfo update sets it back to true.
        mDailyDealAdapter = object : DailyDealAdapter(this@DailyDealActivity, mDataHelper) {
            override fun moveScrollTop() {
                mRecyclerView.stopScroll()
                mRecyclerView.scrollToPosition(0)
            }

            override fun completeMoreItem() {
                isLoading = true
            }

            override fun drawMoreBtn() {
                if (isLoading) {
                    isLoading = false
                    if (mDailyDealAdapter.isLoadMoreItem()) {
                        mDailyDealAdapter.showLoadingIconView()
                        mDailyDealAdapter.requestMoreItems()
                    }
                }
            }

            override fun completeMoreItemRequest() {
                showTopButton()
            }

        }
        // listener is a property set when the activity is constructed, so it is already assigned
        // when init runs.
        mDailyDealAdapter.setRemoveListener(listener)
        mRecyclerView.setAdapter(mDailyDealAdapter)
        mDataHelper.addObserver(mDailyDealAdapter)

        // Loads more items only after the bottom has been reached several times in a row
        mRecyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false only when the list is at its bottom edge.
                if (!recyclerView.canScrollVertically(1)) {
                    if (bottomScrollStateCount > 1) {
                        if (mDailyDealAdapter.isMoreVisible()) {
                            mDailyDealAdapter.drawMoreBtn()
                        }
                        bottomScrollStateCount = 0
                    } else {
                        bottomScrollStateCount++
                    }
                }
            }
        })

        mScrollTopBtn.setOnClickListener {
            mDailyDealAdapter.moveScrollTop()
            // Resets the stored scroll position together with the jump to the top.
            mScrollPointer = 0
        }

        currentPageUri = pageUri
        setBottomControl(this)
        setQooboTrackingPV("2300")

        val gender = intent.getStringExtra(GENDER)
        // With no gender in the intent, a logged-in user's stored gender decides. "m" in any case
        // becomes "M", and any other value, including empty, becomes "W". A logged-out user gets
        // no gender set. An intent value such as "w" is uppercased to "W".
        if (gender.isNullOrEmpty()) {
            val pLManager = PreferenceLoginManager.getInstance(this@DailyDealActivity)
            if (pLManager.isLogin()) {
                val data = PreferenceLoginManager.getInstance(this@DailyDealActivity).loginInfoValue
                val sex = data.gender.lowercase(Locale.getDefault())
                if ("m" == sex) {
                    mDataHelper.setCurrentGender("M")
                } else {
                    mDataHelper.setCurrentGender("W")
                }
            }
        } else {
            mDataHelper.setCurrentGender(gender.uppercase(Locale.getDefault()))
        }

        // The category comes from CATEGORY_KEY, then from the "CTG" extra, and finally falls back
        // to empty, which selects the no-category request.
        var ctg = intent.getStringExtra(CATEGORY_KEY)
        if (ctg.isNullOrEmpty()) {
            ctg = intent.getStringExtra("CTG") ?: ""
        }
        mTrackingCode = "2300"
        // Reads the helper's currentCTG as it stands before requestRefreshData(ctg) runs.
        mTrackingValue = mDataHelper.currentCTG

        mDataHelper.setFitItems(mFit)
        mDataHelper.selectedMainDailyDealItem(mSelectedGdNo)

        requestRefreshData(ctg, true)
    }

    /**
     * Every load also asks the common helper for category contents with an empty callback. If
     * mCommonDataHelper is null, that step is skipped.
     */
    private fun requestRefreshData(ctg: String, enableIndicator: Boolean) {
        if (!TextUtils.isEmpty(ctg)) {
            requestDailyDealAPI(ctg, enableIndicator)
        } else {
            requestDailyDealAPI(enableIndicator)
        }

        mCommonDataHelper?.loadCTGContents(CommonHelperListener.OnCTGContentsComplete { })
    }

    private fun requestDailyDealAPI(enableIndicator: Boolean) {
        if (enableIndicator) {
            // The !! throws if the current layout has no loading_layout view.
            findViewById<CommLoadingView>(R.id.loading_layout)!!.visibility = View.VISIBLE
        }
        mDataHelper.requestDailyDealAPI()
    }

    private fun requestDailyDealAPI(ctg: String, enableIndicator: Boolean) {
        if (enableIndicator) {
            findViewById<CommLoadingView>(R.id.loading_layout)!!.visibility = View.VISIBLE
        }
        mDataHelper.requestDailyDealAPI(ctg)
    }

    /**
     * Starts as true, so the first bottom trigger can request more items.
     */
    private var isLoading = true

    /**
     * Dispatches on the kind of notification from the helper. A DailyDealInfo means data is ready,
     * a VolleyError means the request failed, a String announces a request or an empty result, and
     * null means the load failed without an error object.
     */
    override fun update(observable: Observable, data: Any?) {
        if (observable is DailyDealDataHelper) {
            if (data is DailyDealInfo) {
                mRefreshView.setChildView(mRecyclerView)
                mRefreshView.isRefreshing = false
                findViewById<CommLoadingView>(R.id.loading_layout)!!.visibility = View.GONE
                if (isRefresh) {
                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        mDailyDealAdapter.startPopTextView()
                    }
                    isRefresh = false
                }

                // A pending selected goods number is handled only after data has arrived, because
                // the adapter needs the list to find its position.
                if (!TextUtils.isEmpty(mSelectedGdNo)) {
                    moveToSelectedItem()
                }
                isLoading = true
                mDailyDealAdapter.enableSelectTab(true)

            } else if (data is VolleyError) {
                mErrorView.visibility = View.VISIBLE
                mRefreshView.isRefreshing = false
                findViewById<CommLoadingView>(R.id.loading_layout)!!.visibility = View.GONE
                mDailyDealAdapter.clearRecyclerView()
                mDailyDealAdapter.notifyDataSetChanged()
                mDailyDealAdapter.enableSelectTab(true)

            } else if (data is String) {
                // Sent when a request starts. The loading view is shown only if the refresh
                // spinner is not already visible. Tabs are disabled until a result or error
                // re-enables them.
                if (data.equals("requestDailyDealAPI", true)) {
                    if (!mRefreshView.isRefreshing) {
                        findViewById<CommLoadingView>(R.id.loading_layout)!!.visibility = View.VISIBLE
                    }
                    mErrorView.visibility = View.GONE
                    mDailyDealAdapter.enableSelectTab(false)

                } else if (data.equals("showNoResultToast", true)) {
                    showNoItemToast()
                    mDailyDealAdapter.sortShipToList()
                }

            } else if (data == null) {
                mErrorView.visibility = View.VISIBLE
                mRefreshView.isRefreshing = false
                findViewById<CommLoadingView>(R.id.loading_layout)!!.visibility = View.GONE
                mDailyDealAdapter.enableSelectTab(true)
            }

        } else if (observable is MainCommonHelper && data is DataList) {
            mDailyDealAdapter.setCTGContents(mDataHelper.currentCTG, observable.localFilePath, data)
        }
    }

    private fun moveToSelectedItem() {
        // Selection works only in category "0". In any other category the item API is requested
        // for "0" instead. mSelectedGdNo stays set, so a later DailyDealInfo update calls this
        // method again.
        if (mDataHelper.currentCTG.equals("0", false)) {
            mDailyDealAdapter.selectedDailyDealItem(mSelectedGdNo)
            mDailyDealAdapter.notifyDataSetChanged()

            // Posting waits until the RecyclerView has handled the data change. A position of 0 or
            // less is not scrolled to, and the header height offset places the item just below the
            // header. mSelectedGdNo is cleared in every case, so the selection is tried only once.
            mRecyclerView.post(object : Runnable {
                override fun run() {
                    if (mDailyDealAdapter.getSelectedGdNoPosition() > 0) {
                        mLayoutManager.scrollToPositionWithOffset(mDailyDealAdapter.getSelectedGdNoPosition(), mHeaderView.height)
                    }
                    mSelectedGdNo = ""
                }
            })
        } else {
            mDataHelper.requestItemAPI("0")
        }
    }

    override fun goBack() {
        finish()
    }

    override fun onChangedLanguage() {
        // Restarts the same screen with the same intent and no transition animation, so the new
        // language is applied.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        showLoading()
        mDataHelper.clearCache()
        requestRefreshData("", true)
        isRefresh = true
    }

    /**
     * Requests directly instead of going through requestRefreshData, so no category contents load
     * runs and isRefresh stays as it is.
     */
    override fun onChangedShipTo() {
        val preShipTo = AppUtils.getFirstShipToNation(this@DailyDealActivity)
        mDataHelper.clearCache()
        mDataHelper.setCurrentShipTo(preShipTo)
        mDailyDealAdapter.sortShipToList()
        requestDailyDealAPI(true)
    }

    override fun onCurrencyChanged() {
        onChangedCurrency()
    }

    override fun openTodayList() {
        openTodayListView()
    }

    override fun startHistory() {
        AppUtils.goHistory(this)
    }

    override fun startLive10Story() {
    }

    override fun closeSideMenu() {
        closeTodaySideMenu()
    }

    override fun prepareToOpenQoobo() {
        setQooboShipToParameter(mDataHelper.getCurrentShipTo())
    }

    override fun onLogout() {

    }

    override fun share() {
        // The same deal URL is recorded in recodeReferer.
        var url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx"
        val loginInfoData = PreferenceLoginManager.getInstance(applicationContext).loginInfoValue
        // Affiliate users share the link with their affiliate code
        if (loginInfoData != null && loginInfoData.isAffiliateUser) {
            // The affiliate parameter is added only if the URL lacks it. It is joined with "&" if
            // the URL already has a query and with "?" otherwise.
            if (!url.contains("jaehuid")) {
                url = url + (if (url.contains("?")) "&" else "?") + "jaehuid=" + loginInfoData.openAffiliateCode
            }
        }

        val item = mDailyDealAdapter.getFirstItem()
        // Falls back to the logo image when the list has no first item or its image URL is null or
        // empty.
        var shareImage: String? = item?.msImageUrl
        if (TextUtils.isEmpty(shareImage)) {
            shareImage = AppUtils.getShareImageLogoUrl(applicationContext)
        }

        val jsonObject = JsonObject()
        jsonObject.addProperty("url", url)
        jsonObject.addProperty("title", getString(R.string.menu_daily_deal))
        jsonObject.addProperty("image", shareImage)
        val shareIntent = Intent(applicationContext, ShareActivity::class.java)
        shareIntent.putExtra("type", 1)
        shareIntent.putExtra("data", jsonObject.toString())
        startActivity(shareIntent)
    }

    override fun initFitItems() {
        mDataHelper.setFitItems("")
    }

    override fun getPageUri(): String = "qoo10://dailydeal?"

    override fun getPageContainer(): View = findViewById(net.sytador.shopping.sg.R.id.root_layout)

    override fun getPageTitle(): String {
        return getString(R.string.menu_daily_deal)
    }

    /**
     * Always records the deal URL as a HOME referer. When setTrackingData is true, the current
     * tracking pair is saved to preferences. Otherwise the pair is reset to the same code and
     * current category that init assigns.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx"
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.HOME, url)
        if (setTrackingData) {
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            mTrackingCode = "2300"
            mTrackingValue = mDataHelper.currentCTG
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so the saved screen reflects the latest state of the list.
        ScreenShotManager.getInstance(applicationContext).saveScreen(this)
    }

    override fun onDestroy() {
        // The helper comes from getInstance, so observers are removed here to stop this destroyed
        // activity and its adapter from receiving updates. Only this screen's observers are
        // removed, and requests are cancelled only when no observer remains.
        mDataHelper.deleteObserver(this)
        mDataHelper.deleteObserver(mDailyDealAdapter)
        if (mDataHelper.countObservers() == 0) {
            mDataHelper.cancelRequests()
        }
        super.onDestroy()
    }

    val listener = object : DailyDealAdapter.RemoveViewListener {
        override fun removeView(position: Int) {
            // position is an index into the RecyclerView's currently attached child views. A value
            // of -1 or an index with no attached child leaves the view unchanged.
            if (position != -1 && mRecyclerView.getChildAt(position) != null) {
                mRecyclerView.removeViewAt(position)
            }
        }
    }
}
