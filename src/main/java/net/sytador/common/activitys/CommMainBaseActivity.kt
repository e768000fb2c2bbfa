/*
 * Base activity for the app's main screens, which turns launch data into navigation and ties
 * in-app updates to the activity lifecycle. onCreate handles the launch intent in order: push
 * extras (behind a user-agreement check) or else a stored badge URL, then a scheme string, then an
 * app-intent login URL, then a dynamic-link URL. Each can open a web or native screen, and a
 * nation-switch dialog appears when the target nation differs from the current one. onPause saves
 * a pause timestamp in CommApplication; onResume reads it to clear session cookies after 24 hours
 * away or to relaunch the intro screen after one hour. Flexible in-app updates depend on
 * appUpdateManager, which only requestInAppUpdate creates; a subclass must call it before onResume
 * so the install listener is registered and the resume check can run.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

import java.text.DecimalFormat

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.crop.ImageCropActivity
import net.sytador.common.crop.ImageSearchActivity
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.newweb.LoginLogOutWebHolderQB
import net.sytador.common.newweb.RelatedLoginActivity
import net.sytador.common.newweb.ShoppingWebActivity
import net.sytador.common.newweb.kcp.KcpConstants
import net.sytador.common.shopping.activities.SettingActivity
import net.sytador.common.shopping.activities.ShoppingMainActivity
import net.sytador.common.shopping.categorymap.CategoryActivity
import net.sytador.common.shopping.qbox.QboxActivity
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.activity.SearchCategoryActivity
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CommApplicationUtils
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.SchemeActionController
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShoppingSchemeController
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.AppInformationManager
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.MoveNationDialog
import net.sytador.common.views.UserAgreementDialog
import net.sytador.common.zxing.CaptureActivity
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.utils.CookieUtils
import net.sytador.qlibrary.utils.QUtils
import net.sytador.qlibrary.utils.UriHelper

/**
 * Subclasses must implement notifyChangePriceDisplay and supply a layout with the drawer_layout
 * view id, because both update snackbars are anchored to that view.
 */
abstract class CommMainBaseActivity : AppCompatActivity() {
    /**
     * Called from the currency-change listener registered in onCreate, so subclasses can redraw
     * prices in the newly chosen currency.
     */
    abstract fun notifyChangePriceDisplay()

    /**
     * When true, doPushAction opens the push page at once and skips the nation comparison, and the
     * value is forwarded to the web activity. This class only ever sets it to false.
     */
    @JvmField
    protected var startFromPush: Boolean = false

    /**
     * Cleared to an empty string when the activity is started from a push or returns from a search
     * or image pick. The launch tracking call in onCreate passes its own literal, not this field.
     */
    @JvmField
    protected var mTrackingCode = "579"
    /**
     * Stays null until requestInAppUpdate runs. Every update path checks it first, so without that
     * call no update UI appears.
     */
    private var appUpdateManager: AppUpdateManager? = null
    private var downloadSnackbar: Snackbar? = null
    private var restartSnackBar: Snackbar? = null
    /**
     * Set at the start of onCreate; the tracking request subtracts it from the current time to
     * report elapsed milliseconds.
     */
    private var pageLoadingStartTime: Long = 0

    /**
     * Registered in onResume and unregistered in onPause and onDestroy, so progress arrives only
     * while the activity is in the foreground.
     */
    var installStateUpdatedListener: InstallStateUpdatedListener = object : InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {
            // A finished download replaces the progress display with the indefinite restart
            // snackbar.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate()
            }
            // The download snackbar is shown again if it was dismissed or never queued, and its
            // text is then rewritten on every progress update.
            if (state.installStatus() == InstallStatus.DOWNLOADING) {
                if (downloadSnackbar != null) {
                    if (!downloadSnackbar!!.isShownOrQueued) {
                        downloadSnackbar!!.show()
                    }
                }

                // Groups thousands with commas, so 10000 kilobytes renders as "10,000".
                val format = DecimalFormat("#,###")
                val bytesDownloaded = state.bytesDownloaded()
                val totalBytesToDownload = state.totalBytesToDownload()
                val downloadingText = getText(R.string.in_app_update_downloading)
                // Integer percentage that guards against division by zero. For example, 2,500,000
                // of 10,000,000 bytes gives 25, and an unknown total of 0 gives 0.
                val downPer = if (totalBytesToDownload > 0) bytesDownloaded * 100 / totalBytesToDownload else 0L
                // Clamped so a byte count reported above the total never shows more than 100%.
                val percent = if (downPer > 100) 100L else downPer
                var progress_text = String.format("%s %d%% ( %s / %s KB )", downloadingText,
                        percent, format.format(bytesDownloaded / 1000),
                        format.format(totalBytesToDownload / 1000))
                // For the example above this reads "<downloading text> 25% ( 2,500 / 10,000 KB )",
                // because bytes are divided by 1000 for the KB figures.
                downloadSnackbar!!.setText(progress_text)
            }
        }
    }

    /**
     * Wraps the context before any resources are resolved, so strings and layouts follow the app's
     * chosen language and not only the system locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resets the shared pause time to now, so the one-hour and 24-hour gaps measured in the
        // first onResume start near zero and do not fire right after launch.
        CommApplication.mActivityPauseTime = System.currentTimeMillis()

        pageLoadingStartTime = System.currentTimeMillis()
        val intent: Intent = getIntent()
        val bundle = intent.extras
        val schemeData = intent.getStringExtra("scheme_info_param")

        // Loads the contents resource descriptor asynchronously through a listener; errors are
        // caught inside, so onCreate continues either way.
        initContentsAppResource()
        setExecuteCount()

        WriteAccessLogger.startingAppEndTime(this)
        // The last argument is the milliseconds spent in onCreate so far, sent as a string.
        WriteAccessLogger.requestTrackingAPI(this, "579", "", "", "", ((System.currentTimeMillis() - pageLoadingStartTime).toString()))

        // Runs only while the application is not yet marked as running, so a cold start loads the
        // today URL and drops any stale session cookie.
        if (!CommApplication.sIsAppRunning) {
            CommWebViewHolder.loadAppViewTodayUrl(applicationContext)
            CommApplicationUtils.removeSessionCookie()
        }

        // Touches the singleton so the nation map exists before the push and scheme handling below
        // looks up nations.
        NationHashMap.getInstance()
        // The listener captures this activity, so every currency change calls the subclass's
        // notifyChangePriceDisplay.
        CurrencyDataHelper.getInstance().setCurrencyChangeListener(object: CurrencyDataHelper.CurrencyChangeListener{
            override fun onCurrencyChanged() {
                notifyChangePriceDisplay()
            }
        })

        changeStatusBarColor()
        // A push launch is recognised by the nation key alone. doPushAction then checks that the
        // message and sequence numbers are also present.
        if (bundle != null && bundle.containsKey(PUSH_NATION_KEY)) {
            mTrackingCode = ""
            // Without accepted terms the push is not handled here; only the agreement dialog
            // opens, and its agree path does not call doPushAction again.
            if (checkM18AppUserAgreement())
                doPushAction(bundle)
            else
                showUserAgreementDialog()
        } else {
            // The stored badge URL is opened only on a launch that did not come from a push.
            doBadgeUrlAction()
        }

        // Scheme, app-intent and dynamic-link handling run after the push or badge branch, so one
        // intent can start several activities in this order.
        doSchemeAction(schemeData)

        val appIntentUrl: String? = intent.getStringExtra("appIntentUrl")
        val appIntentNextUrl: String? = intent.getStringExtra("appIntentNextUrl")

        doAppIntentAction(appIntentUrl, appIntentNextUrl)

        // A non-empty extra goes straight to the deep-link handler. runFirebaseDynamicLink is a
        // separate path that reads the pending link from the intent.
        val dynamicLinkUrl: String? = intent.getStringExtra(DYNAMIC_LINK_URL)
        if (!TextUtils.isEmpty(dynamicLinkUrl)) {
            AppUtils.handleDeepLink(this, dynamicLinkUrl)
        }
    }

    override fun onStart() {
        super.onStart()
        // Schedules another delayed execute-count write on every start, so a fresh launch
        // schedules one from onCreate and one from here.
        setExecuteCount()
    }


    /**
     * Opens the push's web page directly, or first asks to switch nation when the push targets a
     * nation other than the current push nation.
     */
    private fun doPushAction(bundle: Bundle?) {
        if (null == bundle) {
            return
        }

        val msgNo = bundle.getString(PUSH_MSG_NO_KEY)
        val seqNo = bundle.getString(PUSH_SEQ_NO_KEY)
        val nationCode = bundle.getString(PUSH_NATION_KEY)

        // All three values are required. If any is missing the push is ignored and startFromPush
        // is reset to false.
        if (TextUtils.isEmpty(msgNo) || TextUtils.isEmpty(seqNo) || TextUtils.isEmpty(nationCode)) {
            startFromPush = false
            return
        }

        if (startFromPush) {
            startPushWebActivity(seqNo, msgNo)
        } else {
            val instance = DefaultDataManager.getInstance(this)
            // The current push nation is compared with the nation type mapped from the push's
            // nation code. If they match, the page opens directly in the else branch below.
            if (instance.getServiceNationPushType() != ServiceNationType.get(nationCode)) {
                // A different nation is offered only when it can be switched to. For CN or HK an
                // explanatory alert appears instead, and any other nation that cannot be switched
                // gets no response.
                if (ServiceNationType.canChangeNation(this, nationCode)) {
                    // Empty URL argument: this dialog carries only the nation code, and the push
                    // identifiers are passed on through onMove.
                    val moveDialog = object : MoveNationDialog(this, "", nationCode) {
                    override fun onMove() {
                        // Restarts at the intro screen with the push keys, so the push can be
                        // handled again after the nation change.
                        val intent = Intent(this@CommMainBaseActivity, IntroBannerActivity::class.java)
                        intent.putExtra("from_activity", CommMainBaseActivity::class.simpleName)
                        intent.putExtra(PUSH_SEQ_NO_KEY, seqNo)
                        intent.putExtra(PUSH_MSG_NO_KEY, msgNo)
                        intent.putExtra(PUSH_NATION_KEY, nationCode)
                        startActivity(intent)
                    }

                    // Opens the related-login screen with the push page as nextUrl, so the user
                    // arrives at the push content once login completes.
                    override fun requestRelateLogin(requestUrl: String?) {
                        var loginKeyValue = ""
                        if (TextUtils.isEmpty(seqNo)) {
                            val loginInstance = PreferenceLoginManager.getInstance(applicationContext)
                            loginKeyValue = loginInstance.getLoginKeyValue()
                        }

                        val pushUrl = QUtils.getPushUrl(AppInitializer.sApplicationInfo.webSiteUrl, msgNo, seqNo, loginKeyValue)
                        val loginIntent = Intent(this@CommMainBaseActivity, RelatedLoginActivity::class.java)
                        loginIntent.putExtra("url", requestUrl)
                        loginIntent.putExtra("nextUrl", pushUrl)
                        startActivity(loginIntent)
                    }

                    override fun onCancel() {
                        // do nothing
                    }
                }

                    moveDialog.show()
                } else if(nationCode.equals("CN", true) || nationCode.equals("HK", true)) {
                    // CN and HK cannot be switched to, so the user gets an alert and no page
                    // opens.
                    AppUtils.showAlertStyle1(this, getString(R.string.can_not_connect_cn_hk))
                }
            } else {
                // Same nation, so no dialog is needed.
                startPushWebActivity(seqNo, msgNo)
            }
        }
    }

    private fun startPushWebActivity(seqNo: String?, msgNo: String?) {
        var loginKeyValue = ""
        // The stored login key is looked up only when seqNo is empty; otherwise getPushUrl
        // receives an empty key.
        if (TextUtils.isEmpty(seqNo)) {
            val instance = PreferenceLoginManager.getInstance(applicationContext)
            loginKeyValue = instance.getLoginKeyValue()
        }

        val pushUrl = QUtils.getPushUrl(AppInitializer.sApplicationInfo.webSiteUrl, msgNo, seqNo, loginKeyValue)
        val intent = Intent(this, ShoppingWebActivity::class.java)
        intent.putExtra(PUSH_URL_KEY, pushUrl)
        // Forwards the flag so the web activity knows whether it was opened straight from a push.
        intent.putExtra(START_FROM_PUSH, startFromPush)
        startActivity(intent)
    }

    /**
     * Available only from Lollipop on. Setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS first is required
     * for statusBarColor to take effect.
     */
    private fun changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // The light-status-bar flag exists only from Android 6.0. Before that, that package
            // gets a black bar so the white status icons stay readable.
            if (AppUtils.isQStylePackage(applicationContext)) {
                // Android 6.0 이상
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.statusBarColor = resources.getColor(R.color.qstl_status_bar, null)
                    // this is a light colored status bar. make it dark
                    val decorView = window.decorView
                    // This assignment replaces any other system UI visibility flags on the decor
                    // view.
                    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    // 상태바 컬러 변경
                    window.statusBarColor = getResources().getColor(R.color.qstl_status_bar_black)
                }
            } else {
                // 상태바 컬러 변경
                window.statusBarColor = getResources().getColor(R.color.status_bar)
            }
        }
    }

    private fun initContentsAppResource() {
        try {
            // Asks the contents manager for the directory of the named contents file; the listener
            // receives the result.
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsAppInfo",
                    "Contents.json", ContentsAppResourceListener())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        // Runs before the background checks, so a pause of an hour or more relaunches the intro
        // screen whether or not the background flag is set.
        goHomeFragmentWithOneHourPause()

        // Set by onWindowFocusChanged when the app was judged to be in the background, so these
        // steps run only on a return to the foreground.
        if (AppInformationManager.isBackgroundState) {
            // 백그라운드에서 포그라운드로 들어올 경우 발생. 집계에 필요한 상태 전달
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.APP_OPEN, null)
            // Clears the session only when the app was away for at least 24 hours.
            removeSessionCookie()
            doBadgeUrlAction()
            // Refreshes app information on return; the false argument is passed through as given.
            AppInformationManager.getInstance(this).requestAppInfoData(this, false)
        }

        super.onResume()

        // Null until requestInAppUpdate has run, so a screen that never asked for an update
        // registers no listener.
        if (appUpdateManager != null) {
            appUpdateManager!!.registerListener(installStateUpdatedListener)
        }

        // Delayed by one second so the update state is re-queried after the resume has settled; it
        // may show the restart or download snackbar.
        Handler(Looper.getMainLooper()).postDelayed({
            continueInAppUpdate()
        }, 1000)
    }

    override fun onPause() {
        // This timestamp is what onResume measures against for the one-hour and 24-hour checks.
        CommApplication.mActivityPauseTime = System.currentTimeMillis()

        // Unregistering sits behind the Play services check, matching the other update paths.
        if (enablePlayService()) {
            if (appUpdateManager != null) {
                appUpdateManager!!.unregisterListener(installStateUpdatedListener)

                // Dismissed on pause; continueInAppUpdate builds a new one on the next resume if
                // the download is still complete.
                if (restartSnackBar != null) {
                    restartSnackBar!!.dismiss()
                }
            }
        }

        super.onPause()
    }

    override fun onDestroy() {
        // Cancels pending Volley requests tagged with this activity, so no response is delivered
        // to a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)

        if (enablePlayService()) {
            if (appUpdateManager != null) {
                appUpdateManager!!.unregisterListener(installStateUpdatedListener)
            }
        }

        super.onDestroy()
    }

    private fun removeSessionCookie() {
        // 86400000 ms is 24 hours. The session cookie is removed and app login info refreshed only
        // after a gap that long since the last pause.
        if (System.currentTimeMillis() - CommApplication.mActivityPauseTime >= 86400000L) {
            CommApplicationUtils.removeSessionCookie()
            CommWebViewHolder.refreshAppLoginInfo()
        }
    }

    private fun setExecuteCount() {
        // Posted two seconds later on the main thread, so the write happens after the activity has
        // shown.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
                PreferenceManager.getInstance(applicationContext).setExcuteCount(applicationContext, "-")
        }, 2000)
    }

    private fun goHomeFragmentWithOneHourPause() {
        // 3600000 ms is one hour. A longer pause sends the user back to the intro screen.
        if (System.currentTimeMillis() - CommApplication.mActivityPauseTime >= 3600000L) {
            // Posted instead of started directly, so the launch happens after the current onResume
            // returns.
            Handler(Looper.getMainLooper()).post {
                val launcherIntent = Intent(applicationContext, IntroBannerActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses an existing intro activity in the task and
                // removes the activities above it.
                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                launcherIntent.putExtra("from_activity", CommMainBaseActivity::class.simpleName)
                startActivity(launcherIntent)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Checked on every focus change; when the app appears to be backgrounded, the flag is set
        // for onResume and cookies are synced.
        if (AppUtils.isAppBroughtToBackground(applicationContext)) {
            AppInformationManager.isBackgroundState = true
            CookieUtils.syncCookie()
        }
    }


    // ======================================== App Action ===============================================

    protected fun doBadgeUrlAction() {
        // Opens the stored badge URL, if any, and then broadcasts a zero count to clear the icon
        // badge.
        val badgeUrl = PreferenceManager.getInstance(applicationContext).getBadgeUrl()
        if (!TextUtils.isEmpty(badgeUrl)) {
            AppUtils.startWebActivityWithBadgeUrl(this, badgeUrl)
            AppUtils.broadcastBadgeCount(application, 0)
        }
    }

    /**
     * An empty or null scheme string does nothing. Otherwise a controller is built whose
     * overridden callbacks perform each action, and the raw string is passed to its init.
     */
    protected fun doSchemeAction(schemeData: String?) {
        if (TextUtils.isEmpty(schemeData))
            return

        object : ShoppingSchemeController() {

            /**
             * The tab index is ignored; only a non-empty URL is opened.
             */
            override fun _moveTab(index: String, url: String) {
                if (!TextUtils.isEmpty(url)) {
                    startWebViewActivityFromScheme(url)
                }
            }

            override fun _search(keyword: String?) {
                if (!TextUtils.isEmpty(keyword)) {
                    // That package searches through a web page with the keyword as the k
                    // parameter. Other packages open the native total-search screen.
                    if (AppUtils.isQStylePackage(applicationContext)) {
                        val qstyleSearchUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx"
                        val helper = UriHelper(qstyleSearchUrl)
                        helper.addParameter("k", keyword, true)
                        AppUtils.startActivityWithUrl(this@CommMainBaseActivity, helper.uri.toString())
                    } else {
                        val searchIntent = Intent(applicationContext, SearchTotalActivity::class.java)
                        searchIntent.putExtra("keyword", keyword)
                        startActivity(searchIntent)
                    }
                }
            }

            override fun _executeScanQR() {
                val qrScanIntent = Intent(applicationContext, CaptureActivity::class.java)
                startActivity(qrScanIntent)
            }

            override fun _searchCategory(categoryInfoEntity: SchemeActionController.CategoryInfoEntity?) {
                // Category search is skipped for that package and when no category entity is
                // given.
                if (!AppUtils.isQStylePackage(applicationContext) && categoryInfoEntity != null) {
                    val intent = Intent(applicationContext, SearchCategoryActivity::class.java)
                    intent.putExtra("searchHistory", SearchInfo(categoryInfoEntity.categoryCodes, categoryInfoEntity.categoryNames, categoryInfoEntity.keyword))
                    startActivity(intent)
                }
            }

            /**
             * The name and the URL are checked independently, so one call can open both a native
             * screen and a web page.
             */
            override fun _execute(moveName: String?, moveUrl: String?, moveParam: String?) {
                if (!TextUtils.isEmpty(moveName)) {
                    // Matching ignores case, so "qbox" also opens the Qbox screen. Any other name
                    // opens nothing.
                    if (moveName.equals("category", true)) {
                        val intent = Intent(applicationContext, CategoryActivity::class.java)
                        startActivity(intent)
                    } else if (moveName.equals("Qbox", true)) {
                        val intent = Intent(applicationContext, QboxActivity::class.java)
                        startActivity(intent)
                    }
                }

                if (!TextUtils.isEmpty(moveUrl)) {
                    // 국가변경 후 재요청
                    if (packageName == "net.sytador.shopping.sg") {
                        // get nation
                        // schemeData nation 이랑 다르면 alert 띄우고 그 국가로 변경
                        if (ServiceNationType.getTargetNation(application, moveUrl) == DefaultDataManager.getInstance(applicationContext).getServiceNationType(application)) {
                            // The URL's target nation equals the current service nation, so the
                            // page opens with moveParam as the cancel script.
                            startWebViewActivityFromScheme(moveUrl, moveParam)
                        } else {
                            // The nation is derived from the URL, and its enum name is used as the
                            // nation code for the checks below.
                            var targetNation = ServiceNationType.getTargetNation(applicationContext, moveUrl).name
                            if(ServiceNationType.canChangeNation(application, targetNation)) {
                                // Here the dialog receives the move URL, unlike the push dialog,
                                // which receives an empty string.
                                val moveDialog = object : MoveNationDialog(this@CommMainBaseActivity, moveUrl, targetNation) {
                                    override fun onMove() {
                                        var launcherIntent = Intent(this@CommMainBaseActivity, IntroBannerActivity::class.java)
                                        launcherIntent.putExtra("isAppFinish", true)
                                        // This schemeData is the outer doSchemeAction parameter.
                                        // It goes back to the intro screen under the same extra
                                        // key onCreate reads, so the scheme can be replayed after
                                        // the switch.
                                        launcherIntent.putExtra("scheme_info_param", schemeData)
                                        launcherIntent.putExtra("from_activity", CommMainBaseActivity::class.simpleName)
                                        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                        startActivity(launcherIntent)
                                    }

                                    // nextUrl is the original move URL, so the user lands on it
                                    // after the related login.
                                    override fun requestRelateLogin(requestUrl: String?) {
                                        val loginIntent = Intent(applicationContext, RelatedLoginActivity::class.java)
                                        loginIntent.putExtra("url", requestUrl)
                                        loginIntent.putExtra("nextUrl", moveUrl)
                                        startActivity(loginIntent)
                                    }

                                    override fun onCancel() {
                                        // do nothing
                                    }
                                }

                                moveDialog.show()
                            } else if(targetNation.equals("CN", true) || targetNation.equals("HK", true)) {
                                // CN and HK cannot be switched to, so an alert explains why the
                                // link does not open.
                                AppUtils.showAlertStyle1(this@CommMainBaseActivity, this@CommMainBaseActivity.getString(R.string.can_not_connect_cn_hk))
                            }
                        }
                    } else {
                        // Other packages open the URL without any nation check.
                        startWebViewActivityFromScheme(moveUrl, moveParam)
                    }
                }
            }

            /**
             * Has an effect only in the one package checked below. Here schemeData is the
             * callback's own parameter, which shadows the outer one.
             */
            override fun changeSite(site: String?, schemeData: String?) {
                // 국가변경 후 재요청
                if (packageName == "net.sytador.shopping.sg") {
                    // schemeData nation 이랑 다르면 alert 띄우고 그 국가로 변경
                    if (ServiceNationType.canChangeNation(application, site)) {
                        // The dialog's login request does the same as onMove and restarts at the
                        // intro screen with the scheme string.
                        val moveDialog = object : MoveNationDialog(this@CommMainBaseActivity, schemeData, site) {
                            override fun onMove() {
                                val launcherIntent = Intent(this@CommMainBaseActivity, IntroBannerActivity::class.java)
                                launcherIntent.putExtra("isAppFinish", true)
                                launcherIntent.putExtra("scheme_info_param", schemeData)
                                launcherIntent.putExtra("from_activity", CommMainBaseActivity::class.simpleName)
                                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                startActivity(launcherIntent)
                            }

                            override fun requestRelateLogin(requestUrl: String?) {
                                val launcherIntent = Intent(this@CommMainBaseActivity, IntroBannerActivity::class.java)
                                launcherIntent.putExtra("isAppFinish", true)
                                launcherIntent.putExtra("scheme_info_param", schemeData)
                                launcherIntent.putExtra("from_activity", CommMainBaseActivity::class.simpleName)
                                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                startActivity(launcherIntent)
                            }

                            override fun onCancel() {
                                // do nothing
                            }
                        }
                        moveDialog.show()
                    } else if(site.equals("CN", true) || site.equals("HK", true)) {
                        // Other sites that cannot be switched to get no response.
                        AppUtils.showAlertStyle1(this@CommMainBaseActivity, getString(R.string.can_not_connect_cn_hk))
                    }
                }
            }

            /**
             * The related login runs only when key, name code and nation are all non-empty. When
             * the login finishes, the shared web view reloads.
             */
            override fun relatedAppLogin(gmktMemberKey: String?, gmktMemberNameCode: String?, nation: String?, moveUrl: String?) {
                if (!TextUtils.isEmpty(gmktMemberKey) && !TextUtils.isEmpty(gmktMemberNameCode) && !TextUtils.isEmpty(nation)) {
                    object : LoginLogOutWebHolderQB(applicationContext) {
                        override fun actionFinished() {
                            CommWebViewHolder.reloadWebView()
                        }
                    }.relatedLogin(gmktMemberNameCode, gmktMemberKey, nation)
                }

                // Opened whether or not the login above ran.
                if (!TextUtils.isEmpty(moveUrl)) {
                    AppUtils.startActivityWithUrl(this@CommMainBaseActivity, moveUrl)
                }
            }

            override fun appPay(appPkg: String?, appKey: String?, appCode: String?, version: String?, signature: String?, callbackUrl: String?, orderNo: String?, query: String?, signature2: String?) {
                var url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx"
                // Example: query "a=1" and signature2 "xyz" give
                // ".../MobilePayment.aspx?a=1&sign=xyz&from_where=APP". The other values travel as
                // separate extras for the web activity.
                val payUrl = url + "?" + query + "&sign=" + signature2 + "&from_where=APP"

                val webIntent = Intent(applicationContext, ShoppingWebActivity::class.java)
                webIntent.putExtra("appPkg", appPkg)
                webIntent.putExtra("appKey", appKey)
                webIntent.putExtra("appCode", appCode)
                webIntent.putExtra("sdkVersion", version)
                webIntent.putExtra("callbackUri", callbackUrl)
                webIntent.putExtra("appSignature", signature)
                webIntent.putExtra("orderNo", orderNo)
                webIntent.putExtra("url", payUrl)
                webIntent.putExtra("appPayFromScheme", true)
                startActivity(webIntent)
            }

            override fun appPaymentCallback(id: String) {

            }

            override fun kakaoLink(nextUrl: String) {

            }


            override fun qLogin(appPkg: String, appKey: String, appCode: String, sdkVersion: String, appSignature: String, callbackUri: String) {
                // The consent needs a member: signed out, the login page comes first and this link after it.
                if (!PreferenceLoginManager.getInstance(applicationContext).isLogin) {
                    // schemeData here is the outer scheme string, used as nextUrl, so
                    // doAppIntentAction opens the related-login screen and the link runs again
                    // after login.
                    doAppIntentAction(AppInitializer.sApplicationInfo.loginUrl, schemeData)
                    return
                }
                // The caller's app identity and callback URI are forwarded unchanged to the
                // consent screen.
                startActivity(Intent(applicationContext, SdkLoginAgreeActivity::class.java).putExtra("appPkg", appPkg).putExtra("appKey", appKey).putExtra("appCode", appCode)
                        .putExtra("sdkVersion", sdkVersion).putExtra("appSignature", appSignature).putExtra("callbackUri", callbackUri))
            }

            override fun appLoginResult(key: String, nextUrl: String, nationCode: String) {

            }

            /**
             * Only stores the result URI on the shared constants and sets the flag; nothing is
             * navigated here.
             */
            override fun kcpCardPay(uri: Uri?) {
                val kcpConstants = KcpConstants.getInstance()
                kcpConstants.b_type = true
                kcpConstants.m_uriResult = uri
            }
        }.init(schemeData)
    }

    /**
     * Does nothing without a login URL. With a nextUrl it opens the related-login screen;
     * otherwise it opens the URL as a plain web page.
     */
    protected fun doAppIntentAction(loginUrl: String?, nextUrl: String?) {
        if (TextUtils.isEmpty(loginUrl)) {
            return
        }

        if (!TextUtils.isEmpty(nextUrl)) {
            val loginIntent = Intent(this, RelatedLoginActivity::class.java)
            loginIntent.putExtra("url", loginUrl)
            loginIntent.putExtra("nextUrl", nextUrl)

            startActivity(loginIntent)
        } else {
            startWebViewActivity(loginUrl)
        }
    }

    private fun startWebViewActivity(url: String?) {
        AppUtils.startActivityWithUrl(this, url)
    }

    /**
     * Both overloads open the URL through the scheme-aware path; the second also passes a cancel
     * script, which receives moveParam from _execute.
     */
    protected fun startWebViewActivityFromScheme(url: String?) {
        AppUtils.startActivityWithUrlFromScheme(this, url)
    }
    protected fun startWebViewActivityFromScheme(url: String?, cancleScript: String?) {
        AppUtils.startActivityWithUrlFromScheme(this, url, cancleScript)
    }

    /**
     * Returns true unless that nation type is among the target nations, in which case the stored
     * terms acceptance decides.
     */
    private fun checkM18AppUserAgreement(): Boolean {
        var result = true
        if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
            result = PreferenceManager.getInstance(this).isAcceptanceOfUserTerms()
        }

        return result
    }

    /**
     * The dialog has no cancel path of its own: disagreeing ends the process and agreeing stores
     * acceptance.
     */
    protected fun showUserAgreementDialog() {
        var termsDialog = UserAgreementDialog(this)
        termsDialog.setListener(object : UserAgreementDialog.UserAgreementDialogListener {
            override fun disagreeWithTerms() {
                // Uses the main activity's stored context as the activity whose process is ended.
                CommApplicationUtils.requestKillProcess(ShoppingMainActivity.mainContext as Activity)
            }

            override fun agreeWithTerms() {
                // Saved through the application context, so acceptance outlives this activity.
                PreferenceManager.getInstance(CommApplication.sAppContext).setUserAgreement(true)
                termsDialog.dismiss()
            }
        })

        termsDialog.show()
    }

    /**
     * Handles the in-app update result, then the search and image-pick results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (enablePlayService()) {
            // RESULT_OK means the user accepted the flexible update; the download continues in the
            // background and progress comes through the install listener.
            if (requestCode == SettingActivity.IN_APP_UPDATE_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, getText(R.string.in_app_update_download_waiting), Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Search and image-pick results need data, so a null intent ends handling here.
        if (data == null) return

        if (resultCode == RESULT_OK) {
            // The returned keyword is forwarded to the total-search screen.
            if (requestCode == SEARCH_REQUEST_CODE) {
                mTrackingCode = ""
                val bundle: Bundle = data.extras!!
                val keyword = bundle.getString("keyword")
                val intent = Intent(this, SearchTotalActivity::class.java)
                intent.putExtra("keyword", keyword)
                startActivity(intent)
            } else if (requestCode == ImageSearchActivity.REQUEST_PICK_IMAGE) {
                mTrackingCode = ""
                // The picked image URI, when present, becomes the crop screen's data.
                val intent = Intent(applicationContext, ImageCropActivity::class.java)
                intent.putExtra("imagePV", "2364")
                if (data.data != null) {
                    intent.data = data.data
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Creates the update manager at most once per activity; later calls return early.
     */
    protected fun requestInAppUpdate() {
        if (enablePlayService()) {

            if (appUpdateManager != null) {
                return
            }

            // Must exist before onResume for the install listener to be registered and the
            // one-second resume check to run.
            appUpdateManager = AppUpdateManagerFactory.create(this)

            // Built hidden and indefinite; the listener and continueInAppUpdate show it once
            // downloading starts.
            downloadSnackbar = Snackbar.make(findViewById(net.sytador.shopping.sg.R.id.drawer_layout), getText(R.string.in_app_update_download_waiting), Snackbar.LENGTH_INDEFINITE)

            // Checks for an available update.
            val appUpdateInfo = appUpdateManager!!.getAppUpdateInfo()
            // A flexible update starts only if one is available, its priority is below
            // HIGH_PRIORITY_UPDATE and the flexible type is allowed.
            appUpdateInfo.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
                override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                    // Start an update.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.updatePriority() < SettingActivity.HIGH_PRIORITY_UPDATE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // The result arrives in onActivityResult with IN_APP_UPDATE_REQUEST_CODE.
                        // An exception here is logged and no update starts.
                        try {
                            appUpdateManager!!.startUpdateFlowForResult(
                                    // Pass the info returned by 'getAppUpdateInfo()'.
                                    appUpdateInfo,
                                    AppUpdateType.FLEXIBLE,
                                    // 'this' receives the callback's result.
                                    this@CommMainBaseActivity,
                                    SettingActivity.IN_APP_UPDATE_REQUEST_CODE)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })

            // If the update query fails, the app's own update dialog opens instead, using the
            // latest version stored in preferences.
            appUpdateInfo.addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    val latestVersion = PreferenceManager.getInstance(this@CommMainBaseActivity).latestVersion
                    try {
                        AppInformationManager.getInstance(this@CommMainBaseActivity).showUpdateDialog(this@CommMainBaseActivity, latestVersion)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * Re-checks an update already started through requestInAppUpdate, so a download that
     * progressed or finished while the activity was away is shown again.
     */
    private fun continueInAppUpdate() {
        if (enablePlayService()) {

            if (appUpdateManager == null) {
                return
            }

            val appUpdateInfo = appUpdateManager!!.getAppUpdateInfo()
            appUpdateInfo.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
                override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                    // A completed download brings up the restart prompt.
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        popupSnackbarForCompleteUpdate()
                    }
                    // Shows the download snackbar again after a resume; its text is updated later
                    // by the install listener.
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                        if (!downloadSnackbar!!.isShownOrQueued) {
                            downloadSnackbar!!.show()
                        }
                    }
                }
            })
        }
    }

    /**
     * Builds a new indefinite snackbar on each call and stores it so onPause can dismiss it.
     */
    private fun popupSnackbarForCompleteUpdate() {
        if (!enablePlayService()) {
            return
        }

        if (appUpdateManager == null) {
            return
        }

        restartSnackBar = Snackbar.make(findViewById(net.sytador.shopping.sg.R.id.drawer_layout), getText(R.string.in_app_update_restart), Snackbar.LENGTH_INDEFINITE)
        // completeUpdate installs the downloaded update and restarts the app.
        restartSnackBar!!.setAction(getText(R.string.in_app_update_restart_button)) { v: View? ->
            appUpdateManager!!.completeUpdate()
        }

        restartSnackBar!!.setActionTextColor(resources.getColor(R.color.in_app_update_restart_text))
        restartSnackBar!!.show()
    }

    /**
     * Returns true only when Play services report SUCCESS; every other status disables the update
     * paths.
     */
    private fun enablePlayService(): Boolean {

        var googleApiAvailability = GoogleApiAvailability.getInstance()
        var status: Int = googleApiAvailability.isGooglePlayServicesAvailable(this)
        if (status != ConnectionResult.SUCCESS) {
            return false
        }

        return true
    }

    /**
     * For subclasses to call; reads the pending dynamic link from the current intent.
     */
    protected fun runFirebaseDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    val deepLink: Uri? = pendingDynamicLinkData?.link
                    // A link with no URI, or no pending data, leads to no navigation.
                    if (deepLink != null) {
                        AppUtils.handleDeepLink(this, deepLink.toString())
                    }

                    // Clear the handled link from the intent
                    intent.data = null
                    // The intent is cleared even when no link was found, so a later call does not
                    // handle the same link again.
                    intent.replaceExtras(Bundle())
                }
                .addOnFailureListener(this) { e -> Log.w("CommMainBaseActivity", "getDynamicLink:onFailure", e) }
    }

    /**
     * Keys for push data, shared by the incoming launch bundle and the intents this class starts.
     */
    companion object {
        const val PUSH_MSG_NO_KEY = "msgNo"
        const val PUSH_SEQ_NO_KEY = "seqNo"
        const val PUSH_NATION_KEY = "nationCode"
        const val PUSH_URL_KEY = "url"
        const val START_FROM_PUSH = "startFromPush"
        const val DYNAMIC_LINK_URL = "dynamicLinkUrl"

        /**
         * Request code matched in onActivityResult for a returned search keyword.
         */
        const val SEARCH_REQUEST_CODE = 99
    }
}
