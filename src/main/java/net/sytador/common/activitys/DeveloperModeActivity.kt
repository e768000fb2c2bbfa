/*
 * Runs a hidden developer settings screen: onCreate wires the home and close buttons, then
 * initHiddenMenu binds each row to one of two shared click listeners and loads every checkbox from
 * the values stored in DefaultDataManager or PreferenceManager. mCheckedListener writes a
 * checkbox's new state back to that store, while mHiddenClickListener routes action rows to info
 * dialogs, cache clearing, a push registration API call, the push history, log file actions and
 * the test URL or API screens. The log file dialog keeps the chosen entry in logFileName between a
 * list click and its OK button. onResume redraws the current test URL and API labels.
 */
package net.sytador.common.activitys

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import java.util.Collections
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.camera.activity.CameraActivity
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.push.SytadorPushServiceRegister.PushServiceType
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.DevLog
import net.sytador.common.utils.FlavorMock
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WebErrorReport
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.IntroDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.IntroImageManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.api.SetMobilePushInfo3
import net.sytador.common.views.PushDialog
import net.sytador.common.views.SendContentsInfoDialog
import net.sytador.qlibrary.Log.Logger
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.utils.PushDataList
import net.sytador.qlibrary.utils.PushUtils
import net.sytador.qlibrary.web.QooJsBridge

class DeveloperModeActivity : EventBusActivity() {

    /**
     * Logger singleton used by the log file dialog to list, delete, zip, mail and report log
     * directories.
     */
    private var mLogger = Logger.getInstance()
    /**
     * Name of the entry last clicked in the log file dialog; cleared each time that dialog opens,
     * and checked by its OK button so nothing runs until a row has been picked.
     */
    private var logFileName = ""

    /**
     * Selects which branch the log dialog's OK button runs; the constant's name is also shown as
     * the dialog message.
     */
    enum class LoggerAction {
        ReportLogToServer,
        ReportLogToMail,
        Delete
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comm_activity_developer)
        findViewById<View>(R.id.btn_home).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@DeveloperModeActivity, IntroBannerActivity::class.java)
                // CLEAR_TOP with SINGLE_TOP reuses an IntroBannerActivity already in the task and
                // finishes every activity above it, this one included, rather than stacking a new
                // copy.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
            }
        })
        findViewById<View>(R.id.btn_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // The listener properties are built in the constructor, so they already exist when this
        // binds them.
        initHiddenMenu()
    }

    override fun onResume() {
        super.onResume()
        // onCreate already set these labels through initHiddenMenu; running again here refreshes
        // them after the test URL or API screens return, because those screens are reached with a
        // plain startActivity and give back no result.
        setCurrentTestText()
    }

    private fun initHiddenMenu() {
        // These action rows share mHiddenClickListener, which tells them apart by comparing the
        // clicked view with findViewById.
        findViewById<View>(R.id.setting_login_info).setOnClickListener(mHiddenClickListener)
        findViewById<View>(R.id.setting_contents_version).setOnClickListener(mHiddenClickListener)
        findViewById<View>(R.id.delete_app_cache).setOnClickListener(mHiddenClickListener)

        (findViewById<View>(R.id.setting_debug_info) as TextView).text = false.toString()

        findViewById<View>(R.id.setting_debug_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Prints every stored preference to the developer log instead of showing a dialog.
                showSharedPreferenceList()
            }
        })

        // Each checkbox is bound to mCheckedListener and then set from the stored flag, so the
        // screen opens showing the saved state; changing isChecked in code does not fire an
        // OnClickListener.
        findViewById<View>(R.id.setting_webview_debugging).setOnClickListener(mCheckedListener)
        (findViewById<View>(R.id.setting_webview_debugging) as CheckBox).isChecked = DefaultDataManager.getInstance(applicationContext).isWebViewDebugEnabled

        findViewById<View>(R.id.setting_webview_cache).setOnClickListener(mCheckedListener)
        (findViewById<View>(R.id.setting_webview_cache) as CheckBox).isChecked = DefaultDataManager.getInstance(applicationContext).isWebViewNoCacheMode

        findViewById<View>(R.id.setting_show_webview_url).setOnClickListener(mCheckedListener)
        (findViewById<View>(R.id.setting_show_webview_url) as CheckBox).isChecked = DefaultDataManager.getInstance(applicationContext).isShowWebViewUrl

        findViewById<View>(R.id.setting_check_js_error).setOnClickListener(mCheckedListener)
        (findViewById<View>(R.id.setting_check_js_error) as CheckBox).isChecked = DefaultDataManager.getInstance(applicationContext).isJsErrorMode

        findViewById<View>(R.id.setting_pv_log).setOnClickListener(mCheckedListener)
        (findViewById<View>(R.id.setting_pv_log) as CheckBox).isChecked = DefaultDataManager.getInstance(applicationContext).isDirectPVEnabled

        findViewById<View>(R.id.send_tfs_issues_log).setOnClickListener(mHiddenClickListener)

        findViewById<View>(R.id.test_mode_cb).setOnClickListener(mCheckedListener)
        (findViewById<View>(R.id.test_mode_cb) as CheckBox).isChecked = DefaultDataManager.getInstance(applicationContext).isTestModeEnabled

        findViewById<View>(R.id.pushinfo_api_call).setOnClickListener(mHiddenClickListener)
        findViewById<View>(R.id.push_list).setOnClickListener(mHiddenClickListener)

        findViewById<View>(R.id.setting_file_log).setOnClickListener(mCheckedListener)
        (findViewById<View>(R.id.setting_file_log) as CheckBox).isChecked = DefaultDataManager.getInstance(applicationContext).fileLogOnOff

        findViewById<View>(R.id.setting_logcat).setOnClickListener(mCheckedListener)
        (findViewById<View>(R.id.setting_logcat) as CheckBox).isChecked = DefaultDataManager.getInstance(applicationContext).isShowLogcat

        findViewById<View>(R.id.setting_error_log_alert).setOnClickListener(mCheckedListener)
        (findViewById<View>(R.id.setting_error_log_alert) as CheckBox).isChecked = DefaultDataManager.getInstance(applicationContext).showErrorLog

        findViewById<View>(R.id.setting_log_delete).setOnClickListener(mHiddenClickListener)
        findViewById<View>(R.id.setting_log_server).setOnClickListener(mHiddenClickListener)
        findViewById<View>(R.id.setting_log_mail).setOnClickListener(mHiddenClickListener)

        setCurrentTestText()
        findViewById<View>(R.id.test_url_change_btn).setOnClickListener(mHiddenClickListener)
        findViewById<View>(R.id.test_api_change_btn).setOnClickListener(mHiddenClickListener)

        (findViewById<View>(R.id.setting_webview_url) as EditText).setText(if (!TextUtils.isEmpty(DefaultDataManager.getInstance(applicationContext).currentTestWebUrl)) DefaultDataManager.getInstance(applicationContext).currentTestWebUrl else AppInitializer.sApplicationInfo.webSiteUrl)
        // The URL box above starts with the saved test web URL, or the site URL when none is
        // saved; this button opens whatever the box holds.
        findViewById<View>(R.id.setting_webview_url_btn).setOnClickListener(mHiddenClickListener)
        findViewById<View>(R.id.setting_webview_url_reset).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (findViewById<View>(R.id.setting_webview_url) as EditText).setText("")
            }
        })

        // The push date flag lives in PreferenceManager, not in DefaultDataManager like the
        // others.
        findViewById<View>(R.id.setting_push_date).setOnClickListener(mCheckedListener)
        (findViewById<View>(R.id.setting_push_date) as CheckBox).isChecked = PreferenceManager.getInstance(applicationContext).isPushDateShow
    }

    private fun setCurrentTestText() {
        // Cast to a nullable TextView so a layout without these labels is skipped instead of
        // crashing.
        val testUrltv = findViewById<View>(R.id.setting_current_test_url) as TextView?
        if (testUrltv != null) testUrltv.text = "현재URL : " + if (!TextUtils.isEmpty(DefaultDataManager.getInstance(applicationContext).currentTestUrl)) DefaultDataManager.getInstance(applicationContext).currentTestUrl else AppInitializer.sApplicationInfo.webSiteUrl
        val testAPItv = findViewById<View>(R.id.setting_current_test_api) as TextView?
        if (testAPItv != null) testAPItv.text = "현재API : " + if (!TextUtils.isEmpty(DefaultDataManager.getInstance(applicationContext).currentTestApi)) DefaultDataManager.getInstance(applicationContext).currentTestApi else AppInitializer.sApplicationInfo.openApiUrl
    }

    // 로그인 디버깅 정보
    private fun getLoginPushInfo(): String {
        // Joins one labeled block per value for the info dialog; a stored result flag shows as "Y"
        // when true and "N" otherwise, and the biometrics entries fall back to an empty string
        // when the key is absent.
        return "[LoginInfoJson] : \n" +
                PreferenceLoginManager.getInstance(applicationContext).loginInfoJson + " \n\n" +
                " [LoginKeyValue] : \n" + PreferenceLoginManager.getInstance(applicationContext).loginKeyValue + " \n\n" +
                " [AppResourceInfo Push Type] : \n" + AppInitializer.sApplicationInfo.pushServiceType + " \n\n" +
                " [Current Push Type] : \n" + DefaultDataManager.getInstance(applicationContext).pushServiceType + " \n\n" +
                " [FCM setMobilePushInfo Result] : \n" + (if (PreferenceManager.getInstance(applicationContext).getBoolean("setMobileInfoResult")) "Y" else "N") + " \n\n" +
                " [JPUSH setMobilePushInfo Result] : \n" + (if (PreferenceManager.getInstance(applicationContext).getBoolean("setMobileInfoResultJPush")) "Y" else "N") + " \n\n" +
                " [HUAWEI setMobilePushInfo Result] : \n" + (if (PreferenceManager.getInstance(applicationContext).getBoolean("setMobileInfoResultHuawei")) "Y" else "N") + " \n\n" +
                " [FCM RegKey] : \n" + DefaultDataManager.getInstance(applicationContext).getGCMRegKey() + " \n\n" +
                " [JPUSH RegKey] : \n" + DefaultDataManager.getInstance(applicationContext).getJPushRegKey() + " \n\n" +
                " [Huawei Push RegKey] : \n" + DefaultDataManager.getInstance(applicationContext).getHuaweiRegKey() + " \n\n" +
                " [UUID] : \n" + AppUtils.getUUID(applicationContext) + " \n\n" +
                " [User Agent] : \n" + AppUtils.getCustomUserAgent(applicationContext) + " \n\n" +
                AppInitializer.sApplicationInfo.toString() + " \n\n" +
                " \n\n [User Interest category code] : \n" + PreferenceManager.getInstance(applicationContext).userBestsellerCategoryGroupCode + " \n\n" +
                " \n\n [Biometrics data] : \n" + getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("custBiometricsInfo", "") + " \n\n" +
                " [Biometrics login data] : \n" + getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("custLoginBiometricsInfo", "")
    }

    // QB 서비스용 로그인/푸시 정보
    private fun getLoginPushInfoQuube(): String {
        // Shorter variant used for the QB nation: it reports only the FCM/GCM result and key, and
        // labels the application's configured push type as the current one.
        return "[LoginInfoJson] : \n" +
                PreferenceLoginManager.getInstance(applicationContext).loginInfoJson + " \n\n" +
                " [LoginKeyValue] : \n" + PreferenceLoginManager.getInstance(applicationContext).loginKeyValue + " \n\n" +
                " [Current Push Type] : \n" + AppInitializer.sApplicationInfo.pushServiceType + " \n\n" +
                " [GCM setMobilePushInfo Result] : \n" + (if (PreferenceManager.getInstance(applicationContext).getBoolean("setMobileInfoResult")) "Y" else "N") + " \n\n" +
                " [GCM RegKey] : \n" + DefaultDataManager.getInstance(applicationContext).getGCMRegKey() + " \n\n" +
                " [UUID] : \n" + AppUtils.getUUID(applicationContext) + " \n\n" +
                " [User Agent] : \n" + AppUtils.getCustomUserAgent(applicationContext) + " \n\n" +
                AppInitializer.sApplicationInfo.toString() + " \n\n" +
                " \n\n [User Interest category code] : \n" + PreferenceManager.getInstance(applicationContext).userBestsellerCategoryGroupCode + " \n\n" +
                " \n\n [Biometrics data] : \n" + getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("custBiometricsInfo", "") + " \n\n" +
                " [Biometrics login data] : \n" + getSharedPreferences(packageName, Context.MODE_PRIVATE).getString("custLoginBiometricsInfo", "")
    }

    /**
     * Hidden Menu Click Listener
     */
    private val mHiddenClickListener: View.OnClickListener = View.OnClickListener { v ->
        if (v == findViewById<View>(R.id.setting_login_info)) {
            // Chooses the login info text by nation: QB gets getLoginPushInfoQuube, every other
            // nation gets getLoginPushInfo.
            val sendContentsDialog = SendContentsInfoDialog(this@DeveloperModeActivity)
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) sendContentsDialog.setInfoText(getLoginPushInfoQuube()) else sendContentsDialog.setInfoText(getLoginPushInfo())
            sendContentsDialog.show()
        } else if (v == findViewById<View>(R.id.setting_contents_version)) {
            // The contents version text always shows; intro details are appended only after the
            // intro has been passed.
            var versionInfo = ContentsManager.getInstance().contentsVersionInfo
            val introEndTime = IntroDataManager.getInstance(applicationContext).introPassTime
            // An intro pass time of 0 or less means it was never recorded, so no intro lines are
            // added.
            if (introEndTime > 0) {
                // The millisecond timestamp is formatted as, for example, 2000-01-31 14:05:09.
                val endTime = AppUtils.getMsTimeString(introEndTime, "yyyy-MM-dd HH:mm:ss")
                versionInfo += "Intro Passed -> $endTime\n"
                val isPassedOneDay = IntroImageManager.getInstance(applicationContext).isPassedOneDay
                versionInfo += "is passed 24 hours -> $isPassedOneDay"
            }

            val sendContentsDialog = SendContentsInfoDialog(this@DeveloperModeActivity)
            sendContentsDialog.setInfoText(versionInfo)
            sendContentsDialog.show()
        } else if (v == findViewById<View>(R.id.delete_app_cache)) {
            // A null directory tells clearApplicationCache to start at the cache root.
            clearApplicationCache(applicationContext, null)
        } else if (v == findViewById<View>(R.id.send_tfs_issues_log)) {
            // TFS Issues 로그 전송
            if (PreferenceLoginManager.getInstance(this@DeveloperModeActivity).loginInfoValue != null) {
                // The report page is opened only for a logged-in user, meaning a non-null
                // loginInfoValue; otherwise a toast asks the user to log in.
                requestTFSBugReportSend()
            } else {
                Toast.makeText(applicationContext, "로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show()
            }
        } else if (v == findViewById<View>(R.id.pushinfo_api_call)) {
            callPushInfoApi()
        } else if (v == findViewById<View>(R.id.push_list)) {
            showPushList()
        } else if (v == findViewById<View>(R.id.setting_log_delete)) {
            // All three log rows open the same file picker; only the action given here decides
            // what OK does.
            showLogfileList(LoggerAction.Delete)
        } else if (v == findViewById<View>(R.id.setting_log_mail)) {
            showLogfileList(LoggerAction.ReportLogToMail)
        } else if (v == findViewById<View>(R.id.setting_log_server)) {
            showLogfileList(LoggerAction.ReportLogToServer)
        } else if (v == findViewById<View>(R.id.test_url_change_btn)) {
            changeTestUrl()
        } else if (v == findViewById<View>(R.id.test_api_change_btn)) {
            changeTestApi()
        } else if (v == findViewById<View>(R.id.setting_webview_url_btn)) {
            openWebView()
        }
    }

    /**
     * Hidden Menu CheckBox Listener
     */
    private val mCheckedListener: View.OnClickListener = View.OnClickListener { v ->
        // WebView debugging
        if (v == findViewById<View>(R.id.setting_webview_debugging)) {
            // A CheckBox toggles before its OnClickListener runs, so isChecked here is already the
            // new state that gets saved.
            DefaultDataManager.getInstance(applicationContext).setWebViewDebugEnabled((findViewById<View>(R.id.setting_webview_debugging) as CheckBox).isChecked)
        } else if (v == findViewById<View>(R.id.setting_webview_cache)) {
            DefaultDataManager.getInstance(applicationContext).setWebViewNoCacheMode((findViewById<View>(R.id.setting_webview_cache) as CheckBox).isChecked)
        } else if (v == findViewById<View>(R.id.setting_show_webview_url)) {
            DefaultDataManager.getInstance(applicationContext).setShowWebViewUrl((findViewById<View>(R.id.setting_show_webview_url) as CheckBox).isChecked)
        } else if (v == findViewById<View>(R.id.setting_check_js_error)) {
            DefaultDataManager.getInstance(applicationContext).setJsErrorMode((findViewById<View>(R.id.setting_check_js_error) as CheckBox).isChecked)
        } else if (v == findViewById<View>(R.id.setting_pv_log)) {
            DefaultDataManager.getInstance(applicationContext).setDirectPVEnabled((findViewById<View>(R.id.setting_pv_log) as CheckBox).isChecked)

            // This flag also triggers a reload through CommWebViewHolder right after saving.
            CommWebViewHolder.loadAppViewTodayUrl(this@DeveloperModeActivity)
        } else if (v == findViewById<View>(R.id.test_mode_cb)) {
            DefaultDataManager.getInstance(applicationContext).setTestModeEnabled((findViewById<View>(R.id.test_mode_cb) as CheckBox).isChecked)
            // Test mode is also copied into a static flag on QooJsBridge, which changes bridge
            // state for the whole process at once.
            QooJsBridge.sIsShowLogCat = (findViewById<View>(R.id.test_mode_cb) as CheckBox).isChecked
        } else if (v == findViewById<View>(R.id.setting_file_log)) {
            DefaultDataManager.getInstance(applicationContext).setFileLogOnOff((findViewById<View>(R.id.setting_file_log) as CheckBox).isChecked)
        } else if (v == findViewById<View>(R.id.setting_logcat)) {
            DefaultDataManager.getInstance(applicationContext).setLogcatShow((findViewById<View>(R.id.setting_logcat) as CheckBox).isChecked)
        } else if (v == findViewById<View>(R.id.setting_error_log_alert)) {
            DefaultDataManager.getInstance(applicationContext).setShowErrorLog((findViewById<View>(R.id.setting_error_log_alert) as CheckBox).isChecked)
        } else if (v == findViewById<View>(R.id.setting_push_date)) {
            PreferenceManager.getInstance(applicationContext).isPushDateShow = (findViewById<View>(R.id.setting_push_date) as CheckBox).isChecked
        }
    }

    private fun requestTFSBugReportSend() {
        // The report address is built under the configured site URL with String.format and then
        // opened through AppUtils.
        val szSendBugReportURL = String.format("%s/gmkt.inc/Mobile/Test/Live10BugReport.aspx?__ar=Y", AppInitializer.sApplicationInfo.webSiteUrl)
        AppUtils.startActivityWithUrl(this, szSendBugReportURL)
    }

    private fun callPushInfoApi() {
        // Both callbacks only show a toast; complete displays whatever message the API returns.
        val pushInfoApi : SetMobilePushInfo3 = object : SetMobilePushInfo3(this@DeveloperModeActivity) {
            override fun complete(errorMsg: String) {
                Toast.makeText(this@DeveloperModeActivity, errorMsg, Toast.LENGTH_SHORT).show()
            }
            override fun fail() {
                Toast.makeText(this@DeveloperModeActivity, "Calling API FAILURE.", Toast.LENGTH_SHORT).show()
            }
        }

        // The type lookup and the request start on a worker thread; if no push type is stored,
        // return@Thread ends the thread without calling anything.
        Thread {
            when (DefaultDataManager.getInstance(applicationContext).getPushServiceType() ?: return@Thread) {
                PushServiceType.FCM -> {
                    // The token arrives asynchronously. Reading task.result on a failed task
                    // throws, and the catch then skips the request and shows a failure toast.
                    FirebaseMessaging.getInstance().token.addOnCompleteListener(object : OnCompleteListener<String> {
                        override fun onComplete(task: Task<String>) {
                            try {
                                val registrationId = task.result
                                // The stored key is passed as the old id next to the freshly
                                // fetched token so the request carries both values.
                                val oldRegId = DefaultDataManager.getInstance(this@DeveloperModeActivity).getGCMRegKey()
                                pushInfoApi.request(registrationId, oldRegId, PushServiceType.FCM, true)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Toast.makeText(this@DeveloperModeActivity, "Calling API FAILURE.", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }

                PushServiceType.JPUSH -> {
                    // JPUSH reads its registration id synchronously and sends it with the stored
                    // JPUSH key; any other push type does nothing.
                    val jPushRegKey = FlavorMock.getRegistrationIdForJPush(this@DeveloperModeActivity)
                    val oldRegId = DefaultDataManager.getInstance(this@DeveloperModeActivity).getJPushRegKey()
                    pushInfoApi.request(jPushRegKey, oldRegId, PushServiceType.JPUSH, true)
                }
                else -> {
                }
            }
        }.start()
    }

    private fun showPushList() {
        PushUtils.getData(applicationContext, object : PushUtils.PushCallBackListener {
            override fun callBack(dataList: PushDataList) {
                // An empty history shows a toast instead of an empty dialog.
                if (dataList.size > 0) {
                    val pushDialog = PushDialog(this@DeveloperModeActivity)
                    // The list is reversed in place before binding, so the dialog shows it in the
                    // opposite order from how PushUtils returned it.
                    Collections.reverse(dataList)
                    pushDialog.bindData(dataList)
                    // The window attributes are copied and then widened to MATCH_PARENT on both
                    // axes, so the dialog fills the screen; this is skipped when the window or its
                    // attributes are null.
                    if (pushDialog.window != null && pushDialog.window!!.attributes != null) {
                        val lParams = WindowManager.LayoutParams()
                        lParams.copyFrom(pushDialog.window!!.attributes)
                        lParams.width = WindowManager.LayoutParams.MATCH_PARENT
                        lParams.height = WindowManager.LayoutParams.MATCH_PARENT
                        pushDialog.window!!.attributes = lParams
                    }

                    pushDialog.show()
                } else {
                    Toast.makeText(this@DeveloperModeActivity, "Nothing PushList Data", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun changeTestUrl() {
        startActivity(Intent(this, TestUrlChangeActivity::class.java))
    }

    private fun changeTestApi() {
        startActivity(Intent(this, TestApiChangeActivity::class.java))
    }

    private fun openWebView() {
        // Input is trimmed of spaces and control characters; an empty box falls back to the site
        // URL, so the empty branch below runs only when that URL is empty too.
        val url = (findViewById<View?>(R.id.setting_webview_url) as EditText).text.toString().trim { it <= ' ' }.ifEmpty { AppInitializer.sApplicationInfo.webSiteUrl }

        if (!TextUtils.isEmpty(url)) {
            // The literal word camera opens the camera screen instead of a web page.
            if (url == "camera") {
                startActivity(Intent(applicationContext, CameraActivity::class.java))
            } else {
                var inputUrl = if (url.contains("http://") || url.contains("https://")) url else "http://$url"
                DefaultDataManager.getInstance(applicationContext).setCurrentTestWebUrl(inputUrl)
                AppUtils.startActivityWithUrl(this, inputUrl)
            }
        } else {
            Toast.makeText(applicationContext, "URL 을 입력해주세요.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows a short, centered toast whose whole view is a bold white Button on the cleared style
     * background, used to confirm log actions.
     */
    private fun showToast(message: String) {
        val toast = Toast(applicationContext)
        val view = Button(applicationContext)
        view.setBackgroundResource(R.drawable.qstyle_app_setting_cleared)
        view.text = message
        view.setTextColor(Color.WHITE)
        // The text size and bottom padding both come from the same dimension resource.
        view.textSize = resources.getDimensionPixelSize(R.dimen.setting_clear_text_size).toFloat()
        view.setTypeface(null, Typeface.BOLD)
        view.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        view.setPadding(10, 0, 10, resources.getDimension(R.dimen.setting_clear_text_size).toInt())
        toast.setView(view)
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    private fun showLogfileList(action: LoggerAction) {
        // Reset so a choice from an earlier dialog cannot carry over into this one.
        logFileName = ""
        val builder = AlertDialog.Builder(this)
        builder.setMessage(action.toString())

        val ll = LinearLayout(applicationContext)
        ll.orientation = LinearLayout.VERTICAL
        val input = EditText(applicationContext)
        input.hint = "Leave the comment"
        ll.addView(input)

        val listView = ListView(applicationContext)
        val logfileList = ArrayList<String>()
        // All is always first, followed by each log directory name that the logger reports.
        logfileList.add("All")
        if (mLogger.getLogDirList() != null && mLogger.getLogDirList().size > 0) logfileList.addAll(mLogger.getLogDirList())
        listView.adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, logfileList)
        // The previously highlighted row is kept in listView.tag; a click sets that row back to
        // black, highlights the new one in dark gray and stores its text as logFileName, so
        // picking All stores the string "All".
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                try {
                    // Unselect previously selected item
                    if (listView.tag != null) {
                        val currentSelectedView = listView.tag as View
                        currentSelectedView.setBackgroundColor(Color.BLACK)
                    }
                    // Select Clicked Item
                    view!!.setBackgroundColor(Color.DKGRAY)
                    listView.tag = view
                    // Save selected log file name
                    logFileName = (view as TextView).text.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // The button labeled OK is the one that runs the action, and it is registered as the
        // negative button; Cancel is the positive button.
        builder.setPositiveButton("Cancel", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        builder.setNegativeButton("OK", DialogInterface.OnClickListener { dialog, which ->
            if (TextUtils.isEmpty(logFileName)) {
                Toast.makeText(applicationContext, "파일을 선택해 주세요", Toast.LENGTH_SHORT).show()
            } else {
                val comment = input.text.toString()
                var message: String? = null
                try {
                    // The typed comment goes into the report detail text; if the package lookup
                    // throws, message stays null and is passed on as null.
                    message = WebErrorReport.getDetailMsg(applicationContext, 0, comment, "")
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                when (action) {
                    LoggerAction.Delete -> {
                        // All removes every log; any other entry deletes only the directory with
                        // that name.
                        if ("All" == logFileName) mLogger.deleteAll() else mLogger.delete(logFileName)
                        showToast("Delete")
                    }

                    LoggerAction.ReportLogToServer -> {
                        // Server reporting always sends every log file; the chosen entry only has
                        // to be non-empty.
                        mLogger.reportWithAllLogFile(message)
                        showToast("report")
                    }

                    LoggerAction.ReportLogToMail -> {
                        try {
                            // One zip file per chosen directory is attached; with All, every
                            // listed directory is zipped and added.
                            val uriList = ArrayList<Uri?>()
                            if ("All" == logFileName) {
                                if (mLogger.getLogDirList() != null && mLogger.getLogDirList().size > 0) {
                                    for (i in 0..<mLogger.getLogDirList().size) {
                                        val logdir = mLogger.getLogDirList().get(i)
                                        uriList.add(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(this@DeveloperModeActivity, getString(R.string.provider_authorities), mLogger.getLogZipFile(logdir, false)) else Uri.fromFile(mLogger.getLogZipFile(logdir, false)))
                                    }
                                }
                            } else {
                                uriList.add(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) FileProvider.getUriForFile(this@DeveloperModeActivity, getString(R.string.provider_authorities), mLogger.getLogZipFile(logFileName, false)) else Uri.fromFile(mLogger.getLogZipFile(logFileName, false)))
                            }
                            mLogger.sendMail(this@DeveloperModeActivity, null, "로그 리포트 보내기", message, uriList)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                dialog.dismiss()
            }
        })
        // The list is added under the comment box, so the comment field appears above the file
        // list.
        ll.addView(listView)
        builder.setView(ll)

        builder.show()
    }

    private fun showSharedPreferenceList() {
        // Default Preference 조회
        var getShared = applicationContext.getSharedPreferences(applicationContext.packageName, MODE_PRIVATE)

        var keys = getShared.all.keys
        for (key in keys) {
            DevLog.devLog("DEFAULT", "$key : ${getShared.all[key]}")
        }

        // QB re-reads that same package-named file once for every nation constant and logs it
        // under each nation's name; other services read a separate file per nation, named by
        // PreferenceManager.getPreferenceName.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            // enumConstants returns every constant of the enum; the safe call handles the null
            // that Java returns for a class that is not an enum.
            ServiceNationType::class.java.enumConstants?.forEach {
                getShared = applicationContext.getSharedPreferences(applicationContext.packageName, MODE_PRIVATE)
                keys = getShared.all.keys
                for (key in keys) {
                    DevLog.devLog(it.name, "$key : ${getShared.all[key]}")
                }
            }
        } else {
            // 사이트 Preference 조회
            ServiceNationType::class.java.enumConstants?.forEach {
                getShared = applicationContext.getSharedPreferences(PreferenceManager.getPreferenceName(applicationContext.packageName, it), MODE_PRIVATE)
                keys = getShared.all.keys
                for (key in keys) {
                    DevLog.devLog(it.name, "$key : ${getShared.all[key]}")
                }
            }
        }
    }

    /**
     * Walks the cache tree depth first: a null htmlcache starts at context.cacheDir,
     * subdirectories are handled by recursion, and only files are deleted, so the emptied
     * directories stay in place.
     */
    private fun clearApplicationCache(context: Context, htmlcache: File?) {
        try {
            // No cache directory means nothing to clear, so it returns before showing any toast.
            if (context.cacheDir == null) return
            val dir = htmlcache ?: context.cacheDir

            val children = dir.listFiles()
            for (i in children.indices) {
                if (children[i].isDirectory) {
                    clearApplicationCache(context, children[i])
                } else {
                    children[i].delete()
                    DevLog.devLog("File deleted", children[i].name)
                }
            }
            Toast.makeText(applicationContext, "Clear Complete.", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // Any exception while listing or deleting ends this call; the failure is only printed.
            e.printStackTrace()
        }
    }

    /**
     * Leaves the base class hook empty, so this screen sends nothing through it.
     */
    override fun recodeReferer(setTrackingData: Boolean) {
    }

}
