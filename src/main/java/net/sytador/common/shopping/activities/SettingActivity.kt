/*
 * The settings screen. It hosts the common settings view, a header, and a bottom navigation bar
 * with a sliding "today list" drawer. It also drives Play Core's flexible in-app update. Each
 * update step first checks that Google Play services report SUCCESS. The update manager and its
 * install listener are created in onCreate, unregistered in onPause and onDestroy, and registered
 * again in onResume. onResume waits one second and then checks for a download that was running or
 * already finished, so its snackbar appears again; onPause cancels that check. Download progress
 * and completion reach the user through two indefinite snackbars. Tapping the header title more
 * than ten times turns on developer mode.
 */
package net.sytador.common.shopping.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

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

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.shopping_activity_qbox_setting.*

import net.sytador.common.R
import net.sytador.common.activitys.CommMainBaseActivity
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.AnimationPopupView
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.CommSettingView
import net.sytador.common.views.HeaderNavigationView

/**
 * Setting 页面 Activity
 *
 *
 */
class SettingActivity : EventBusActivity() {
    /**
     * Stays null when Play services were unavailable in onCreate, and every use goes through a
     * safe call, so the update features then do nothing.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Created once and reused. The install listener shows it while the status is DOWNLOADING and
     * rewrites its text with the progress.
     */
    private var downloadingSnackbar: Snackbar? = null
    /**
     * Rebuilt each time a completed download is reported, and dismissed in onPause.
     */
    private var restartSnackbar: Snackbar? = null
    /**
     * Runs the delayed update check on the main thread. onPause removes all of its pending
     * callbacks.
     */
    private val resumeHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_activity_qbox_setting)

        if (enablePlayService()) {
            appUpdateManager = AppUpdateManagerFactory.create(this@SettingActivity)
            appUpdateManager?.registerListener(installStateUpdatedListener)

            // The snackbar needs setting_view, so it is made only after setContentView.
            if (downloadingSnackbar == null) {
                downloadingSnackbar = Snackbar.make(setting_view,
                    getText(R.string.in_app_update_download_waiting), Snackbar.LENGTH_INDEFINITE)
            }
        }

        // The settings view calls this listener to zero the hidden tap counter.
        setting_view.setCloseListener(closeDevListener)
        setting_view.setInAppUpdateListener(inAppUpdateListener)

        header_layout.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None)
        header_layout.sideMenuBtn?.visibility = View.GONE
        header_layout.setTitleText(R.string.setting_title)
        header_layout.setListenerLBackButton(View.OnClickListener { finish() })
        // Each title tap feeds the developer-mode counter in onCacheClearTextClick.
        header_layout.setListenerTitleTextView(View.OnClickListener { onCacheClearTextClick() })

        initBottomView()
    }

    override fun onPause() {
        if (enablePlayService()) {
            appUpdateManager?.unregisterListener(installStateUpdatedListener)
            restartSnackbar?.dismiss()
        }
        // The delayed update check is posted again by onResume.
        resumeHandler.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onResume() {
        bottom_view?.refreshTodayView()

        // This is a no-op when appUpdateManager is null. Otherwise it restores the progress
        // callbacks that onPause unregistered.
        appUpdateManager?.registerListener(installStateUpdatedListener)

        // The check runs 1000 ms after resuming, unless the activity pauses first.
        resumeHandler.postDelayed(object : Runnable {
            override fun run() {
                continueInAppUpdate()
            }
        }, 1000)

        super.onResume()
    }

    private fun initBottomView() {
        right_side_today_list_view.setPopupListener(object : AnimationPopupView.PopupAnimationListener {
            override fun onAnimationStart() {
            }

            // When the today-list popup animation ends, the bottom bar plays its cart animation.
            override fun onAnimationEnd() {
                bottom_view.onCartAnim()
            }
        })
        right_side_today_list_view.setCloseListener(object : TodayListView.CloseListener {
            override fun onClose() {
                bottom_view.wishBtnOff()
            }
        })

        bottom_view.qooboButtonActivate(true)
        bottom_view.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun startHistory() {
                AppUtils.goHistory(this@SettingActivity)
            }

            override fun openTodayList() {
                // Toggles the drawer. Opening it first refreshes the list and aims its popup at
                // the cart button's position. The wish button state follows the drawer in both
                // branches.
                if (!today_drawer_layout.isDrawerOpen(right_side_today_list_view)) {
                    right_side_today_list_view.initTodayList()
                    right_side_today_list_view.setCartPopupTarget(bottom_view.getCartPosition())
                    today_drawer_layout.openDrawer(right_side_today_list_view)
                    bottom_view.wishBtnOn()
                } else {
                    today_drawer_layout.closeDrawers()
                    bottom_view.wishBtnOff()
                }
            }

            override fun closeSideMenu() {
                today_drawer_layout.closeDrawers()
                bottom_view.wishBtnOff()
            }

            override fun startLive10Story() {}

            override fun share() {}

            override fun prepareToOpenQoobo() {
                bottom_view.showQooboPopupWithShipTo(AppUtils.getFirstShipToNation(applicationContext))
            }

            override fun goBack() {
                finish()
            }
        })

        bottom_view.setQooboTrackingParam("0", "")
    }

    internal var cacheClearTextClickCount = 0
    private fun onCacheClearTextClick() {
        // The eleventh tap (count 11 > 10) turns on developer mode and WebView debugging, shows
        // the hidden menu and resets the count, so each activation takes eleven more taps.
        cacheClearTextClickCount++
        if (cacheClearTextClickCount > 10) {
            val defaultDataManager = DefaultDataManager.getInstance(applicationContext)
            defaultDataManager.setDeveloperMode(true)
            defaultDataManager.setWebViewDebugEnabled(true)
            Toast.makeText(this, "개발자 모드를 시작합니다.", Toast.LENGTH_SHORT).show()
            setting_view.showHiddenMenu()
            cacheClearTextClickCount = 0
        }
    }

    private val closeDevListener = object : CommSettingView.CloseCountListener {
        override fun reset() {
            cacheClearTextClickCount = 0
        }
    }

    /**
     * The settings view's update request starts the check in requestInAppUpdate.
     */
    private val inAppUpdateListener = object : CommSettingView.InAppUpdateListener {
        override fun onUpdateRequest() {
            requestInAppUpdate()
        }
    }

    override fun onDestroy() {
        // The listener is unregistered only when Play services are available, the same condition
        // under which it was registered in onCreate.
        if (enablePlayService()) {
            appUpdateManager?.unregisterListener(installStateUpdatedListener)
        }

        setting_view.onDestroyView()
        if (bottom_view != null) {
            bottom_view.onDestroyView()
        }
        right_side_today_list_view.destroyView()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This is the result of the flexible update dialog started with request code 72. RESULT_OK
        // means the user accepted, so a toast says the download is pending. It runs before the
        // null-data return because this result needs no data.
        if (enablePlayService() && requestCode == IN_APP_UPDATE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this@SettingActivity, getText(R.string.in_app_update_download_waiting), Toast.LENGTH_SHORT).show()
            }
        }

        // Only the search result below reads extras, so a null intent ends handling here.
        if (data == null) return

        // 검색
        if (resultCode == Activity.RESULT_OK && requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
            // Only a non-null keyword starts the full search.
            val keyword = data.extras?.getString("keyword")
            if (keyword != null) {
                startSearchTotalActivity(keyword, true)
            }
        }
    }

    override fun onBackPressed() {
        // Back closes an open drawer first; only a second press leaves the screen.
        if (today_drawer_layout.isDrawerOpen(right_side_today_list_view)) {
            today_drawer_layout.closeDrawers()
            bottom_view.wishBtnOff()

        } else {
            super.onBackPressed()
        }
    }

    /**
     * Play Core calls this on each install state change. DOWNLOADED shows the restart snackbar.
     * DOWNLOADING shows the progress snackbar if it is not already shown or queued, then updates
     * its text.
     */
    private val installStateUpdatedListener = object : InstallStateUpdatedListener {
        override fun onStateUpdate(installState: InstallState) {
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate()

            } else if (installState.installStatus() == InstallStatus.DOWNLOADING) {
                // If the snackbar was never created, the safe call makes this do nothing.
                if (downloadingSnackbar == null || downloadingSnackbar?.isShownOrQueued == false) {
                    downloadingSnackbar?.show()
                }

                val df = DecimalFormat("#,###")
                // A total of zero bytes gives 0%. The result is capped at 100 on the next line.
                val downloadingPercent = if (installState.totalBytesToDownload() > 0) installState.bytesDownloaded() * 100 / installState.totalBytesToDownload() else 0L
                val cappedPercent = Math.min(downloadingPercent, 100L)
                // Integer division by 1000 truncates to whole KB. For example, 3,500,400 of
                // 7,000,000 bytes gives "50% ( 3,500 / 7,000 KB )".
                val bytesDownloadedValue = installState.bytesDownloaded() / 1000
                val totalBytesToDownloadValue = installState.totalBytesToDownload() / 1000

                PreferenceManager.getInstance(this@SettingActivity).getLatestVersion()
                val sb = StringBuilder()
                sb.append(getText(R.string.in_app_update_downloading)).append(" ").
                        append(cappedPercent).append("% ( ").
                        append(df.format(bytesDownloadedValue)).append(" / ").
                        append(df.format(totalBytesToDownloadValue)).append(" KB )")
                downloadingSnackbar?.setText(sb.toString())
            }
        }
    }

    /**
     * 非同步通知アップデート完了
     *
     */
    private fun popupSnackbarForCompleteUpdate() {
        if (enablePlayService() == false) return

        // The action calls completeUpdate, which asks Play Core to install the downloaded update
        // and restart the app.
        restartSnackbar = Snackbar.make(setting_view, getText(R.string.in_app_update_restart), Snackbar.LENGTH_INDEFINITE)
        restartSnackbar?.let { snackbar ->
            snackbar.setAction(getText(R.string.in_app_update_restart_button), object : View.OnClickListener {
                override fun onClick(v: View) {
                    appUpdateManager?.completeUpdate()
                }
            })
            snackbar.setActionTextColor(resources.getColor(R.color.in_app_update_restart_text))
            snackbar.show()
        }
    }

    /**
     * アップデート可能チェックとアップデート実行
     *
     */
    private fun requestInAppUpdate() {
        if (enablePlayService() == false) return

        // The update info arrives asynchronously, and the listeners below handle both outcomes.
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo

        appUpdateInfoTask?.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                // The flexible flow starts only when an update is available and the FLEXIBLE type
                // is allowed. Its result returns to onActivityResult. Otherwise nothing happens.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {
                    appUpdateManager?.startUpdateFlowForResult(
                        appUpdateInfo, AppUpdateType.FLEXIBLE, this@SettingActivity, IN_APP_UPDATE_REQUEST_CODE)

                    setting_view?.setAppStoreMoveEvent()
                }
            }
        })

        // If the update info cannot be fetched, the Play Store page for this package opens
        // instead.
        appUpdateInfoTask?.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                AppUtils.movePlayStoreForQShoppingAppDownload(this@SettingActivity, this@SettingActivity.packageName)
                setting_view?.setAppStoreMoveEvent()
            }
        })
    }

    /**
     * アップデート途中でアプリが終了した場合の処理
     *
     */
    private fun continueInAppUpdate() {
        if (enablePlayService() == false) return

        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo

        // This only restores the snackbars for an update already in progress or finished; it never
        // starts a new flow.
        appUpdateInfoTask?.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(appUpdateInfo: AppUpdateInfo) {

                // If the update is downloaded but not installed,
                // notify the user to complete the update.
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate()

                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                    if (downloadingSnackbar == null || downloadingSnackbar?.isShownOrQueued == false) {
                        downloadingSnackbar?.show()
                    }
                }
            }
        })
    }

    private fun enablePlayService(): Boolean {
        // Every update step checks this first. Any result other than SUCCESS disables them.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) === ConnectionResult.SUCCESS
    }

    override fun recodeReferer(setTrackingData: Boolean) {}

    companion object {
        /**
         * The request code that onActivityResult matches for the update dialog's result.
         */
        const val IN_APP_UPDATE_REQUEST_CODE = 72
        const val HIGH_PRIORITY_UPDATE = 3
    }
}
