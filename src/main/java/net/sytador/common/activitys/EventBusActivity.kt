/*
 * Base activity for screens that need EventBus delivery, locale wrapping and session upkeep. It
 * registers with EventBus in onCreate, unregisters in onDestroy, and stamps the shared
 * CommApplication.mActivityPauseTime on create and pause. onResume reads that stamp to drop
 * session cookies after a day away or to send the user back to IntroBannerActivity after an hour.
 * It runs the return-from-background work once onWindowFocusChanged has set
 * AppInformationManager.isBackgroundState, and calls onCurrencyChanged when the display currency
 * differs on resume.
 */
package net.sytador.common.activitys

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.crop.ImageCropActivity
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CommApplicationUtils
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.network.AppInformationManager
import net.sytador.common.utils.network.NetworkTimer
import net.sytador.common.utils.network.VolleyRequestHelper
import de.greenrobot.event.EventBus

abstract class EventBusActivity : AppCompatActivity(), RefererRecordable {

    /**
     * Tracking code and value for this screen; the start helpers below clear both when
     * resetTrackingCode is true.
     */
    protected var mTrackingCode = ""
    protected var mTrackingValue = ""
    protected var mBeforePageNo = ""
    protected var mBeforePageValue = ""

    /**
     * Currency seen at the last create or resume; onResume compares against it to detect a change.
     */
    private var mCurrentCurrency = ""

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mCurrentCurrency = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) AppInitializer.sApplicationInfo.exchangeCurrency else AppInitializer.sApplicationInfo.currency
        // Stamping here makes the first onResume see a near-zero gap, so a fresh screen neither
        // clears cookies nor jumps to the intro.
        CommApplication.mActivityPauseTime = System.currentTimeMillis()
        EventBus.getDefault().register(this)
        changeStatusBarColor(resources.getColor(R.color.status_bar))
        setBeforeTrackingData()
    }

    /**
     * Splits the stored tracking string on commas: "12,main" gives page no "12" and value "main",
     * "12" sets only the page no, and an empty string sets neither, leaving earlier values in
     * place.
     */
    protected fun setBeforeTrackingData() {
        val trakingData = PreferenceManager.getInstance(applicationContext).trackingData
        val value = trakingData.split(",").toTypedArray()
        if (!TextUtils.isEmpty(value[0])) mBeforePageNo = value[0]
        if (value.size > 1 && !TextUtils.isEmpty(value[1])) mBeforePageValue = value[1]
    }

    protected fun changeStatusBarColor(color: Int) { // status bar의 색을 변경해주는 함수
        // Before API 21 nothing changes. When AppUtils.isQStylePackage is true the color argument
        // is ignored for fixed resources, with dark icons only from API 23 where the
        // light-status-bar flag exists; otherwise the given color is used and the UI flags are
        // reset to visible, removing any light-icon flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (AppUtils.isQStylePackage(applicationContext)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.statusBarColor = resources.getColor(R.color.qstl_status_bar, null)
                    val status = window.decorView
                    status.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    window.statusBarColor = resources.getColor(R.color.qstl_status_bar_black)
                }
            } else {
                window.statusBarColor = color
                val status = window.decorView
                status.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
    }

    protected fun changeStatusBarColorWhite() {
        // A white bar needs dark icons, which SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only gives from API
        // 23, so older versions keep their current bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.status_bar_white, null)
            val status = window.decorView
            status.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onResume() {
        // Both checks run before onPause updates mActivityPauseTime again, so they measure the
        // full time since the last pause.
        removeSessionCookie()
        goHomeFragmentWithOneHourPause()
        // On return from background, logs APP_OPEN, opens any stored badge URL and requests the
        // app info again.
        if (AppInformationManager.isBackgroundState) {
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.APP_OPEN, null)
            backFromBackground()
            AppInformationManager.getInstance(this).requestAppInfoData(applicationContext, false)
        }
        super.onResume()
        // QB service nations show exchangeCurrency and others the base currency, the same rule as
        // in onCreate.
        val nowCurrency = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) AppInitializer.sApplicationInfo.exchangeCurrency else AppInitializer.sApplicationInfo.currency
        if (mCurrentCurrency != nowCurrency) {
            mCurrentCurrency = nowCurrency
            onCurrencyChanged()
        }
        recodeReferer(true)
    }

    override fun onPause() {
        CommApplication.mActivityPauseTime = System.currentTimeMillis()
        super.onPause()
        val beforeData = RefererDataManager.getInstance(applicationContext).refererData
        // The referer is left untouched while the stored referer data names todaysviewlayer.
        if (!beforeData.contains("todaysviewlayer")) recodeReferer(false)
    }

    protected open fun onCurrencyChanged() {}

    /** Screens that keep no referer (the older ones) record nothing. */
    override fun recodeReferer(setTrackingData: Boolean) {}

    override fun onDestroy() {
        // Cancels the queued Volley requests tagged with this activity before it goes away.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (!isFinishing) {
            super.onBackPressed()
        }
    }

    private fun goHomeFragmentWithOneHourPause(): Boolean {
        // Example: a 90-minute pause is 5,400,000 ms, at or past the 3,600,000 ms limit, so the
        // intro screen is started.
        val time = System.currentTimeMillis() - CommApplication.mActivityPauseTime
        val goHome = time >= 1 * 60 * 60 * 1000
        if (goHome) {
            // Posting defers the start until the current resume work on the main thread has
            // finished.
            val handler = Handler()
            handler.post(object : Runnable {
                override fun run() {
                    val goIntent = Intent(this@EventBusActivity.applicationContext, IntroBannerActivity::class.java)
                    // CLEAR_TOP with SINGLE_TOP reuses an IntroBannerActivity already in the task
                    // and drops the screens above it.
                    goIntent.flags = FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_SINGLE_TOP
                    goIntent.putExtra("from_activity", EventBusActivity::class.simpleName)
                    this@EventBusActivity.startActivity(goIntent)
                }
            })
        }
        return goHome
    }

    private fun removeSessionCookie() {
        val diff = System.currentTimeMillis() - CommApplication.mActivityPauseTime
        // One day is 86,400,000 ms, which still fits in Int arithmetic; a gap that long or longer
        // drops the session cookie and refreshes the web login info.
        if (diff >= 1 * 24 * 60 * 60 * 1000) {
            CommApplicationUtils.removeSessionCookie()
            CommWebViewHolder.refreshAppLoginInfo()
        }
    }

    /**
     * greenrobot EventBus finds onEvent methods by name on registered objects, so posted
     * QshoppingEventObj events reach subclass overrides of this no-op.
     */
    open fun onEvent(event: QshoppingEventObj?) {}

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This only sets the flag; onResume reads it to decide on the return-from-background work.
        if (AppUtils.isAppBroughtToBackground(applicationContext)) {
            AppInformationManager.isBackgroundState = true
        }
    }

    private fun backFromBackground() {
        doBadgeUrlAction()
    }

    private fun doBadgeUrlAction() {
        val preference = PreferenceManager.getInstance(applicationContext)
        val badgeUrl = preference.badgeUrl
        // An empty badge URL means there is nothing to open; otherwise the page opens and the
        // badge count is reset to 0.
        if (!TextUtils.isEmpty(badgeUrl)) {
            AppUtils.startWebActivityWithBadgeUrl(this, badgeUrl)
            AppUtils.broadcastBadgeCount(application, 0)
        }
    }

    /**
     * 일반적인 Url로 페이지 이동 인텐트
     */
    open fun startWebViewActivity(url: String?) {
        AppUtils.startActivityWithUrl(this, url)
    }

    fun startSearchTotalActivity(keyword: String?, resetTrackingCode: Boolean) {
        // resetTrackingCode clears this screen's tracking code and value before the search screen
        // opens; startImageCropActivity does the same.
        if (resetTrackingCode) {
            mTrackingCode = ""
            mTrackingValue = ""
        }
        val intent = Intent(applicationContext, SearchTotalActivity::class.java)
        intent.putExtra("keyword", keyword)
        startActivity(intent)
    }

    fun startImageCropActivity(data: Intent, resetTrackingCode: Boolean) {
        if (resetTrackingCode) {
            mTrackingCode = ""
            mTrackingValue = ""
        }
        val intent = Intent(applicationContext, ImageCropActivity::class.java)
        // The picked image URI is passed on only when the result intent carries one.
        if (data.data != null) {
            intent.data = data.data
        }
        intent.putExtra("imagePV", "2343")
        startActivity(intent)
    }

    protected fun showNetworkErrorDialog() {
        // The dialog appears only while NetworkTimer.canVisibleNetworkDialog allows it, and the
        // timer starts right after it is shown; any exception is printed and swallowed, so callers
        // never see a failure.
        try {
            if (NetworkTimer.canVisibleNetworkDialog) {
                try {
                    val message = TextView(this)
                    message.setTextColor(Color.GRAY)
                    message.setPadding(20, 20, 20, 20)
                    message.gravity = Gravity.CENTER
                    message.setText(R.string.network_connection_fail)
                    AlertDialog.Builder(this).setView(message).setPositiveButton(R.string.ok_text, null).show()
                    NetworkTimer.startTimer()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
