/*
 * Runs the screen that shows the Qbox list through QBoxAdapter, framed by a header, a bottom
 * navigation bar, a left side-menu drawer and a right drawer holding the today list. onCreate
 * reads the login state, builds the views and loads banner contents. onResume compares the current
 * login state with the cached one, refreshes the adapter when it differs, then asks for item
 * counts or for today's viewed-goods count. Pull-to-refresh repeats the count request, and every
 * result is pushed into the adapter through its setters. A running scroll sum decides when the
 * scroll-to-top button shows, and scrollToTop resets it; a language change or logout restarts the
 * activity in place.
 */
package net.sytador.common.shopping.qbox

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_qbox.*

import net.sytador.common.R
import net.sytador.common.activitys.CommMainBaseActivity
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.jsonentity.MyItemCountData
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.ContentsLanguageMap
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.TodayViewDataManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.utils.network.api.API
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.HeaderNavigationView
import net.sytador.common.views.itemdecoration.QboxItemDecoration
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

class QboxActivity : EventBusActivity(), SearchSideMenuListener {

    /**
     * Cached login state that onResume compares with the stored login to detect a change. The
     * adapter's setFinishedLogout callback also writes it, so a logout the adapter reports does
     * not count as a change on the next resume.
     */
    private var mIsLogin: Boolean = false
    /**
     * Set by onNewIntent when the activity was brought forward with
     * FLAG_ACTIVITY_REORDER_TO_FRONT, and read by finish.
     */
    private var mIsReordered: Boolean = false
    /**
     * Running sum of vertical scroll deltas in pixels since the last scrollToTop, used as an
     * approximate scroll offset.
     */
    private var mScrollPointer: Int = 0
    /**
     * Built lazily on first access, which happens when init assigns it to the recycler view. The
     * anonymous subclass only routes setFinishedLogout into mIsLogin.
     */
    private val mQboxAdapter: QBoxAdapter by lazy {
        object : QBoxAdapter(this) {
            override fun setFinishedLogout(isLogin: Boolean) { mIsLogin = isLogin }
        }
    }

    /**
     * Assigned at the end of init by initViewController, so any use before onCreate has run init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewController: HideShowScrollController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qbox)
        // Takes the starting value for the login-change check in onResume, so the first resume
        // sees no change unless the login state changes in between.
        mIsLogin = PreferenceLoginManager.getInstance(this).isLogin

        // Must run after setContentView, because init reaches every view through the synthetic
        // layout properties.
        init()

        // The same code is passed to the access logger here and to the bottom bar, and
        // recodeReferer restores it.
        mTrackingCode = "2269"
        WriteAccessLogger.requestTrackingAPI(this, "2269", "", mBeforePageNo, mBeforePageValue, "")

        val loginManager = PreferenceLoginManager.getInstance(applicationContext)
        // Seller users also trigger a seller-site fetch, which refreshes the adapter again once it
        // completes.
        if (loginManager.isSellerUser) {
            SellerSiteListDataHelper.getInstance(applicationContext).requestAPI(object : API.OnCompleteListener {
                override fun onComplete() {
                    mQboxAdapter.updateSellerData()
                }
            })
        }
        // Refreshes the adapter right away with whatever seller data is already available, without
        // waiting for the fetch above.
        mQboxAdapter.updateSellerData()
    }

    private fun init() {
        // Login info for the web layer is refreshed on every launch except one made with the
        // access_by_shortcut extra.
        if (!intent.hasExtra("access_by_shortcut")) CommWebViewHolder.refreshAppLoginInfo()

        initHeaderView()
        initBottomView()
        initSideMenu()

        val linearLayoutManager = LinearLayoutManager(this)
        qbox_recycler_view.layoutManager = linearLayoutManager
        // Item heights vary, so a fixed size is not declared, and overscroll glow is switched off.
        qbox_recycler_view.setHasFixedSize(false)
        qbox_recycler_view.overScrollMode = View.OVER_SCROLL_NEVER
        qbox_recycler_view.itemAnimator = DefaultItemAnimator()
        qbox_recycler_view.addItemDecoration(QboxItemDecoration())
        qbox_recycler_view.adapter = mQboxAdapter

        // The refresh spinner colour follows the package: the QStyle progress colour or the
        // regular theme colour.
        if (AppUtils.isQStylePackage(this)) {
            swipe_refresh_layout.setColorSchemeColors(resources.getColor(R.color.qstl_progress_color))
        } else {
            swipe_refresh_layout.setColorSchemeColors(resources.getColor(R.color.theme_color))
        }
        // A pull only re-requests item counts, and both callbacks in requestAPIForMyItemCount stop
        // the spinner, on success and on a network error alike.
        swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requestAPIForMyItemCount()
            }
        })

        loadQboxBanner()

        qbox_recycler_view.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener{
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return false
            }
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        qbox_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy is negative when scrolling up, so the sum falls back toward 0 as the list
                // returns to the top.
                mScrollPointer += dy

                // At the bottom edge the button is hidden, for example offset 1800 plus extent
                // 1200 reaching a range of 3000. Otherwise it shows once the sum reaches one view
                // height: with a height of 1200 and a sum of 1500 it shows, and with a sum of 900
                // it hides.
                if (qbox_recycler_view.computeVerticalScrollOffset() + qbox_recycler_view.computeVerticalScrollExtent() >= qbox_recycler_view.computeVerticalScrollRange()) {
                    scroll_top_button.visibility = View.GONE
                } else if (mScrollPointer >= qbox_recycler_view.height) {
                    scroll_top_button.visibility = View.VISIBLE
                } else if (mScrollPointer < qbox_recycler_view.height) {
                    scroll_top_button.visibility = View.GONE
                }
            }
        })

        scroll_top_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                scrollToTop()
            }
        })

        // Runs last because the controller needs the header, bottom bar and recycler view already
        // set up.
        initViewController()
    }

    private fun initViewController() {
        // The controller drives the header and bottom bar from recycler scroll callbacks. The
        // scroll-top button is registered as an extra bottom view, and the today drawer gets the
        // same controller.
        mViewController = HideShowScrollController(qbox_recycler_view, header_layout, bottom_view)
        mViewController.addBottomOptionView(scroll_top_button)
        qbox_recycler_view.setScrollViewCallbacks(mViewController)
        today_drawer_layout.setViewController(mViewController)
    }

    private fun initHeaderView() {
        // The title is chosen for QStyle packages as the in-package variant first, then M18, then
        // the default, and those packages get no side-menu button. Other packages get the tab
        // title, and the button opens the left drawer.
        header_layout.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.QBox)

        if (AppUtils.isQStylePackage(applicationContext)) {
            if (AppUtils.isQStyleInPackage(applicationContext)) {
                header_layout.setTitleText(R.string.qstyle_qbox_title_in)
            } else if (AppUtils.isM18Package(applicationContext)) {
                header_layout.setTitleText(R.string.qstyle_box_title_m18)
            } else {
                header_layout.setTitleText(R.string.qstyle_qbox_title)
            }
            // sideMenuBtn is nullable, so the header may have no button to hide or wire up.
            header_layout.sideMenuBtn?.visibility = View.GONE
        } else {
            header_layout.setTitleText(R.string.tab_qbox)
            header_layout.sideMenuBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    drawer_root_layout.openDrawer(GravityCompat.START)
                }
            })
        }
    }

    private fun initSideMenu() {
        // Keeps the bottom bar in step with the today list: the cart animation plays when its
        // popup animation ends, and the wish button turns off when the list closes.
        right_side_today_list_view.setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {}
            override fun onAnimationEnd() { bottom_view.onCartAnim() }
        })

        right_side_today_list_view.setCloseListener(object : TodayListView.CloseListener {
            override fun onClose() { bottom_view.wishBtnOff() }
        })

        left_side_menu_view.setDrawerLayout(drawer_root_layout)
        // Gives the side menu the URL of this screen.
        left_side_menu_view.setCurrentUrl("qoo10://qbox")
    }

    private fun initBottomView() {
        // The Qoobo button is enabled, the share button is disabled and the Qbox button is
        // highlighted.
        bottom_view.qooboButtonActivate(true)
        bottom_view.shareButtonActivate(false)
        bottom_view.qBoxBtnOn()

        bottom_view.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun goBack() { finish() }
            override fun startHistory() { AppUtils.goHistory(this@QboxActivity) }
            override fun openTodayList() { openTodayListView() }
            override fun startLive10Story() {}
            override fun closeSideMenu() {
                today_drawer_layout.closeDrawers()
                bottom_view.wishBtnOff()
            }
            override fun prepareToOpenQoobo() {
                bottom_view.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(applicationContext))
            }
            override fun share() {}
        })

        bottom_view.setQooboTrackingParam("2269", "")
    }

    override fun onResume() {
        // The today view in the bottom bar is refreshed before super.onResume.
        bottom_view.refreshTodayView()

        super.onResume()

        val loginManager = PreferenceLoginManager.getInstance(applicationContext)
        val currentLoginState = loginManager.isLogin

        // A difference means the login state changed while this activity was not in front. The
        // adapter gets the new state, and seller data is fetched again only on a change to logged
        // in.
        if (currentLoginState != mIsLogin) {
            mIsLogin = currentLoginState

            // The cast assumes the recycler's adapter is the QBoxAdapter set in init.
            if (qbox_recycler_view.adapter != null) {
                (qbox_recycler_view.adapter as QBoxAdapter).setViewInfoData(mIsLogin)
            }

            if (mIsLogin) {
                if (loginManager.isSellerUser) {
                    SellerSiteListDataHelper.getInstance(applicationContext).requestAPI(object : API.OnCompleteListener {
                        override fun onComplete() {
                            mQboxAdapter.updateSellerData()
                        }
                    })
                }
            }
        }

        // Logged-in users get a fresh item-count request. Logged-out users only get the
        // today's-viewed count.
        if (currentLoginState) {
            requestAPIForMyItemCount()
        } else {
            CommWebViewHolder.getTodaysViewGoodsList(applicationContext, object : CommWebViewHolder.DataReceivedListener {
                override fun onReceived(json: String?) {
                    // An empty reply is ignored. Otherwise the count comes from
                    // TodayViewDataManager's item list rather than from the JSON text, and its
                    // count string is parsed with QMathUtils.parseInt.
                    if (!TextUtils.isEmpty(json)) {
                        val todayViewDataManager = TodayViewDataManager.getInstance(application)
                        val todaysViewGoodsList = todayViewDataManager.itemList

                        if (qbox_recycler_view.adapter != null) {
                            (qbox_recycler_view.adapter as QBoxAdapter).changeTodaysViewCount(QMathUtils.parseInt(todaysViewGoodsList.getItemCountString()))
                        }
                    }
                }
            })
        }
    }

    /**
     * Posts GetMyItemCount3 with the login key, a QBOX caller marker and the last qpost read date
     * from preferences. The request is tagged with this activity so onDestroy can cancel it, and a
     * result updates both the stored message count and the adapter's badge and delivery data.
     */
    fun requestAPIForMyItemCount() {
        val loginManager = PreferenceLoginManager.getInstance(applicationContext)
        val authKey = loginManager.getLoginKeyValue()

        val requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3")

        val preferenceManager = PreferenceManager.getInstance(applicationContext)
        val lastReadDate = preferenceManager.getString("qpostLastReadDate")

        val requestParams = CommJsonObject()
        requestParams.insert("auth_key", authKey)
        requestParams.insert("call_from", "QBOX")
        requestParams.insert("last_read_date", lastReadDate)

        val request = VolleyRequestHelper.getInstance().createGsonRequest(MyItemCountData::class.java, requestUrl, requestParams,
                object : GsonResponseListener<MyItemCountData>(applicationContext) {
                    override fun onResult(myItemCountData: MyItemCountData?) {
                        // The spinner stops before the checks, so a pull-to-refresh never stays
                        // spinning on an empty result.
                        swipe_refresh_layout.isRefreshing = false
                        // A null result, or one that reports an existing notice, changes neither
                        // the preferences nor the adapter.
                        if (myItemCountData != null && !myItemCountData.isExistNotice) {
                            val messageCount = myItemCountData.getMessageCount()

                            val preferenceManager = PreferenceManager.getInstance(applicationContext)
                            // Stores the message count so it can be read back from
                            // PreferenceManager.
                            preferenceManager.setQpostMessageCount(messageCount)

                            if (qbox_recycler_view.adapter != null) {
                                val adapter = qbox_recycler_view.adapter as QBoxAdapter?
                                adapter?.setBadgeChanged(myItemCountData)
                                adapter?.setDeliveryChanged(myItemCountData)
                            }
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        swipe_refresh_layout.isRefreshing = false
                        showNetworkErrorDialog(this@QboxActivity)
                    }
                })

        // Matches the cancelAll(this) call in onDestroy.
        request.setTag(this)
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * Asks ContentsManager for the banner contents as a ContentsLanguageMap, takes the element for
     * the web language code and parses it into a BannerDataList. The catch only covers exceptions
     * thrown during this call.
     */
    private fun loadQboxBanner() {
        try {
            val contentsManager = ContentsManager.getInstance()
            contentsManager.getContentsDeserializeObject(this, "ContentsBanner3", "ContentsQboxBanner.json", ContentsLanguageMap::class.java, object : OnContentsManagerListener {
                // Each call builds a new banner list and hands it to the adapter, which replaces
                // what an earlier call set.
                override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData, parsingObject: T?) {
                    if (parsingObject != null) {
                        val languageDataHelper = LanguageDataHelper.getInstance()
                        val langCodeForWeb = languageDataHelper.langCodeForWeb
                        val gson = Gson()
                        // If the object is not a ContentsLanguageMap the cast gives null. No
                        // element is looked up, Gson returns null for the null text, and the
                        // return below skips the banner.
                        val contentsLanguageMap = parsingObject as? ContentsLanguageMap
                        val bannerArray = gson.fromJson<BannerDataList>(contentsLanguageMap?.getContentsElement(langCodeForWeb), object : TypeToken<BannerDataList>() {}.type)

                        if (bannerArray == null || bannerArray.isEmpty()) return

                        val bannerList = BannerDataList()
                        bannerList.addAll(bannerArray)

                        if (qbox_recycler_view.adapter != null) {
                            // The contents directory is attached so the banners can be resolved
                            // against the loaded contents' directory.
                            bannerList.setContentsDirPath(loadedData.contentsDir)

                            val adapter = qbox_recycler_view.adapter as QBoxAdapter
                            adapter.setBannerView(bannerList)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles the right drawer and keeps the wish button state matched to it. Before opening, the
     * list is initialised and the cart popup is aimed at the bottom bar's cart position.
     */
    private fun openTodayListView() {
        if (!today_drawer_layout.isDrawerOpen(right_side_today_list_view)) {
            right_side_today_list_view.initTodayList()
            right_side_today_list_view.setCartPopupTarget(bottom_view.cartPosition)

            today_drawer_layout.openDrawer(right_side_today_list_view)
            bottom_view.wishBtnOn()
        } else {
            today_drawer_layout.closeDrawers()
            bottom_view.wishBtnOff()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result with no data is ignored, even when it is RESULT_OK.
        if (data == null) return

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // The search request returns a keyword. A result without a keyword starts no
                // search.
                CommMainBaseActivity.SEARCH_REQUEST_CODE -> {
                    val extras = data.extras
                    val keyword = extras?.getString("keyword")
                    if (keyword != null) {
                        startSearchTotalActivity(keyword, true)
                    }
                }
            }
        }
    }

    /**
     * Always records QBOX as the referer. With setTrackingData the current tracking code goes into
     * preferences; otherwise the code is reset to this screen's value.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.QBOX)
        if (setTrackingData) {
            val preferenceManager = PreferenceManager.getInstance(applicationContext)
            preferenceManager.setTrackingData(mTrackingCode, "")
        } else {
            mTrackingCode = "2269"
        }
    }

    override fun onDestroy() {
        // Removes every pending request tagged with this activity, including item-count requests
        // started by pull-to-refresh.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)

        bottom_view.onDestroyView()
        right_side_today_list_view.destroyView()

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Any set FLAG_ACTIVITY_REORDER_TO_FRONT bit makes the masked value positive. The flag is
        // never cleared, so it holds for the rest of the activity's life.
        if (intent.flags.and(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            mIsReordered = true
        }
    }

    override fun finish() {
        super.finish()
        // Keep this task in front when the activity had been brought forward by reordering
        if (!isTaskRoot && mIsReordered) {
            // Runs only when this activity is not the task root and had been reordered.
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
        }
    }

    /**
     * Back closes the left menu first, then the today drawer (turning the wish button off), and
     * only then falls back to the default back handling.
     */
    override fun onBackPressed() {
        when {
            drawer_root_layout.isDrawerOpen(GravityCompat.START) -> drawer_root_layout.closeDrawers()
            today_drawer_layout.isDrawerOpen(right_side_today_list_view) -> {
                today_drawer_layout.closeDrawers()
                bottom_view.wishBtnOff()
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * Restarts this screen without a transition so every view is rebuilt in the new language.
     * onLogout does the same to rebuild for the logged-out state.
     */
    override fun onChangedLanguage() {
        val intent = Intent(this, QboxActivity::class.java)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun onChangedCurrency() {
        // A currency change needs no new data, only a redraw of all bound rows.
        mQboxAdapter.notifyDataSetChanged()
    }

    override fun onChangedShipTo() {}

    override fun onLogout() {
        val intent = Intent(this, QboxActivity::class.java)
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Stopping any fling first keeps it from continuing after the jump. The jump is not added to
     * the sum as a matching negative dy, so the pointer is reset by hand to agree with the top
     * position.
     */
    fun scrollToTop() {
        qbox_recycler_view.stopScroll()
        qbox_recycler_view.scrollToPosition(0)

        mScrollPointer = 0
    }
}
