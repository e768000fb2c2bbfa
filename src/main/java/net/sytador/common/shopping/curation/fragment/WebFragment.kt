/*
 * Hosts one shopping web page in a WebView and answers the page's native requests (sharing, store
 * links, cart counts, location, popups, image search, gender and currency settings). onCreate
 * builds the start URL from the fragment arguments: it normalizes the URL, adds referer tracking
 * parameters that are then cleared from preferences, and appends an __initpage=Y marker.
 * onCreateView wires swipe-to-refresh, the network error view, web settings with request headers,
 * the chrome client and user agent, and location, and starts the first load. Navigation callbacks
 * from the base class decide whether a link loads in place or opens a new screen. Script error
 * counters live on CommApplication, so they accumulate across fragments until a clean page or a
 * recovery reload resets them.
 */
package net.sytador.common.shopping.curation.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.newweb.PopupWebViewActivity
import net.sytador.common.shopping.activities.ShareActivity
import net.sytador.common.shopping.activities.ShoppingTalkActivity
import net.sytador.common.shopping.curation.ContentsControllable
import net.sytador.common.shopping.main.ObservableWebView
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CommApplicationUtils
import net.sytador.common.utils.CommShareDialogHelper
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WebErrorReport
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.managers.TodayViewDataManager
import net.sytador.common.views.DeveloperUrlCopyDialog
import net.sytador.common.views.NetworkErrorView
import net.sytador.common.views.SwipeLayoutView
import net.sytador.qlibrary.ContentsAppResource
import net.sytador.qlibrary.Log.Logger
import net.sytador.qlibrary.Log.QLog
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.location.QLocationManager
import net.sytador.qlibrary.utils.UriChecker
import net.sytador.qlibrary.utils.UriHelper
import net.sytador.qlibrary.web.QooWebBaseFragment
import net.sytador.qlibrary.web.QooWebChromeClient
import net.sytador.qlibrary.web.QooWebLoadInfoData
import java.net.URLEncoder
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Also registers itself as the QLocationManager listener and implements ContentsControllable;
 * several interface methods below, and both location callbacks, have empty bodies.
 */
class WebFragment : QooWebBaseFragment(), QLocationManager.OnLocationManagerEventListener, ContentsControllable {
    private var mErrorView: NetworkErrorView? = null
    private var mRefreshView: SwipeLayoutView? = null
    private var webview: WebView? = null
    private var mWebViewUrlButton: Button? = null

    /**
     * Start URL after normalization. getAvailableUrl also uses it as the base for relative links,
     * shouldOverrideUrlLoadingForUi compares against its path, and the error view's retry button
     * reloads it.
     */
    private var mLoadUrl: String? = null
    private var mLocationManager: QLocationManager? = null
    /**
     * When true, onCreate keeps the existing mLoadUrl and login snapshot instead of rebuilding
     * them from the arguments.
     */
    private var changeLoadUrl = false
    /**
     * Becomes true after the first finished page load and never goes back; onDestroy resets the
     * shared error counters only when it is set.
     */
    private var isPageLoadFinished = false
    /**
     * Set once a JavaScript error from the site domain has been reported; while it is set,
     * onDestroy leaves CommApplication.sJavascriptErrorCount unchanged.
     */
    private var calledJavascriptError = false
    /**
     * Last console message that WebErrorReport flagged as an uncaught error; an empty value means
     * none was seen since initWebSettings.
     */
    private var uncaughtScriptError: String? = null
    /**
     * URL of the most recently finished page. Used to pick the scheme for protocol-relative links
     * and as the reload target after error recovery.
     */
    private var mCurrentUrl: String? = null
    /**
     * Login state as last seen by this fragment; onResume compares it with the stored preference
     * to detect a login or logout made elsewhere.
     */
    private var isLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps its fields (URL, flags, location manager) across configuration
        // changes and is not re-created, so this setup runs once per fragment.
        retainInstance = true
        if (!changeLoadUrl) {
            mLoadUrl = arguments?.getString(URL_KEY)
            // Here mLoadUrl still equals the raw argument, so a bare relative value such as
            // "item/1" takes the branch that prefixes it with webSiteUrl + "/gmkt.inc/". A null
            // argument makes getAvailableUrl return null.
            mLoadUrl = getAvailableUrl(mLoadUrl) // url 정제
            addTrackingParamsUrl()
            mLoadUrl += if (mLoadUrl?.contains("?") == true) "&__initpage=Y" else "?__initpage=Y"
            val loginManger = PreferenceLoginManager.getInstance(activity)
            // Snapshot used by onResume to decide whether the page must be told to refresh.
            isLogin = loginManger.isLogin
        }
    }

    private fun initLocation() {
        // Disconnects any earlier manager before replacing it, so a second onCreateView on the
        // retained fragment does not leave two managers connected.
        mLocationManager?.disconnect()
        mLocationManager = QLocationManager.newInstance(activity)
        mLocationManager?.run {
            init()
            setOnSearchAddressEventListener(this@WebFragment)
            connect()
        }
    }

    /**
     * Stored tracking data is a comma-separated "pageNo,value" string. Example: "12,abc" adds
     * referer_page_no=12 and referer_page_value=abc; "12" adds only the page number; an empty
     * string splits to [""] and adds nothing.
     */
    private fun addTrackingParamsUrl() {
        try {
            val uriHelper = UriHelper(mLoadUrl)
            val datamanger = PreferenceManager.getInstance(CommApplication.sAppContext)
            val trakingData = datamanger.trackingData
            val trakingInfo = trakingData.split(",".toRegex())
                    .toTypedArray()
            // Cleared right after it is read, so each stored tracking pair reaches only the next
            // web page that is created.
            PreferenceManager.getInstance(CommApplication.sAppContext).setTrackingData("", "")
            if (!TextUtils.isEmpty(trakingInfo[0])) uriHelper.addParameter("referer_page_no", trakingInfo[0], true)
            if (trakingInfo.size > 1 && !TextUtils.isEmpty(trakingInfo[1]))
                uriHelper.addParameter("referer_page_value", trakingInfo[1], true)
            // An exception anywhere in this block leaves mLoadUrl as it was and only prints the
            // stack trace.
            mLoadUrl = uriHelper.uri.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_layout_web, container, false)
        // The inflated root must be a ViewGroup; the cast throws otherwise.
        rootView as ViewGroup

        mRefreshView = rootView.findViewById<SwipeLayoutView>(R.id.swipe_refresh_layout)
        mRefreshView?.run {
            setColorSchemeColors(resources.getColor(R.color.theme_color))
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    webviewReload()
                    // The spinner is forced off 500 ms after a pull. The reload's
                    // onPageStartedForUi turns it back on first, so this only shortens how long
                    // the spinner shows.
                    postDelayed({ this@run.isRefreshing = false }, 500)
                }
            })
        }

        mErrorView = rootView.findViewById(R.id.errorView)
        mErrorView?.setRefreshButtonCLickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Retry reloads the original start URL, not mCurrentUrl, and then hides the error
                // overlay that onReceivedError showed.
                webviewLoadUrl(mLoadUrl)
                mErrorView?.visibility = View.GONE
            }
        })

        // The layout's scroll_view must be an ObservableWebView, or this cast throws.
        webview = rootView.findViewById<View>(R.id.scroll_view) as ObservableWebView
        // With LOAD_NO_CACHE, every load, including swipe refresh and the retry button, goes to
        // the network instead of the HTTP cache.
        webview!!.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        mWebViewUrlButton = rootView.findViewById<Button>(R.id.show_url_mode_button)
        // Order matters: initWebSettings needs webview assigned and also starts the first load.
        // initLocation must run before any getLocation call from the page, and showUrlButton needs
        // mWebViewUrlButton found first.
        initWebSettings(webview)
        initLocation()
        showUrlButton()
        return rootView
    }

    private fun initWebSettings(webview: WebView?) {
        // Cleared for each new view, so a page that reports no flagged console message lets
        // onDestroy reset the shared uncaught-error count.
        uncaughtScriptError = ""
        // WebSetting 초기 값들 세팅
        setWebView(webview, getWebHeaderInfoData(activity), AppInitializer.sApplicationInfo as ContentsAppResource)

        val datamanger = DefaultDataManager.getInstance(activity)
        setWebViewDebugingEnabled(datamanger.isWebViewDebugEnabled)

        // Web ChromeClient 설정
        setWebChromeClient(object : QooWebChromeClient(activity) {

            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                // Dialogs attach to CommApplication.childActivity when one is set and fall back to
                // this fragment's activity otherwise.
                val activityTemp = CommApplication.childActivity ?: this@WebFragment.activity
                val dlg = AlertDialog.Builder(activityTemp)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener { dialog -> result.confirm() }
                dlg.create().show()
                return true
            }

            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val activityTemp = CommApplication.childActivity ?: this@WebFragment.activity
                val dlg = AlertDialog.Builder(activityTemp)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { dialog, which -> result.confirm() })
                        .setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, which -> result.cancel() })
                        .setCancelable(false)
                // The dialog is not cancelable, so it closes only through OK or Cancel, and each
                // of these resolves the JsResult exactly once.
                dlg.create().show()
                return true
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                // Console messages are checked only when WebErrorReport.checkScriptError allows it
                // for this activity; otherwise they go straight to the base handler.
                if (WebErrorReport.checkScriptError(this@WebFragment.activity)) {
                    val message = consoleMessage.message()
                    val checkConsoleMessageResult = WebErrorReport.checkConsoleMessage(message)
                    if (checkConsoleMessageResult) {
                        uncaughtScriptError = message
                        // The counter is app-wide and only grows here. With a count of 2, the next
                        // flagged message makes it 3 and requests the page HTML, which is passed
                        // to the bridge call getHtml. Each further flagged message requests it
                        // again until getHtml or onDestroy sets the count back to zero.
                        CommApplication.sScriptUncaughtErrorCount++
                        if (CommApplication.sScriptUncaughtErrorCount >= 3) {
                            executeJavascriptFunction("javascript:window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);")
                        }
                    }
                }
                return super.onConsoleMessage(consoleMessage)
            }
        })

        // set the custom userAgent
        setCustomUserAgent(AppUtils.getCustomUserAgent(activity))
        // The first load clears history, so Back cannot return to whatever the WebView showed
        // before.
        webviewLoadUrlWithClearHistory(mLoadUrl)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Headers are built once when the view is created; values that change later, such as network
     * state or referer, are not refreshed for later loads. The con!! requires an attached
     * activity.
     */
    private fun getWebHeaderInfoData(con: Context?): QooWebLoadInfoData {
        val loadInfoData = QooWebLoadInfoData()
        val datamanger = DefaultDataManager.getInstance(con)
        loadInfoData.setLangCode(datamanger.languageType)
        val appInfo = AppInitializer.sApplicationInfo
        loadInfoData.setCurrency(appInfo.currencyCode)

        //Set the Header Info Data
        val headerInfoMap = HashMap<String, String>()
        // The location header is left out for one specific application package and sent for all
        // others.
        if (con!!.packageName != "net.sytador.shopping.hk") {
            val locationInfo = AppUtils.getLocationInfo(con)
            headerInfoMap["Sytador-Location-Info"] = locationInfo
        }
        val networkState = AppUtils.getNetworkState(con)
        headerInfoMap["Sytador-Network-State"] = networkState

        val loggedInGender = PreferenceLoginManager.getInstance(con).lastLoginGenderValue
        headerInfoMap["Sytador-Gender"] = loggedInGender
        val genderValue = PreferenceLoginManager.getInstance(con).lastLoginGenderValue
        headerInfoMap["Sytador-Gender"] = genderValue
        val checkCode = AppUtils.getCheckCode()
        headerInfoMap["Sytador-Check"] = checkCode
        if (!TextUtils.isEmpty(mLoadUrl)) {
            val host = UriChecker(mLoadUrl)
            // Referrer is sent only when the start URL is not a login page, as decided by
            // UriChecker.isLoginWebView; an empty start URL gets no Referrer header at all.
            if (!host.isLoginWebView) {
                val refererData = RefererDataManager.getInstance(activity).refererData
                headerInfoMap["Referrer"] = refererData
            }
        }

        loadInfoData.setHeaderInfo(headerInfoMap)
        return loadInfoData
    }

    override fun shouldOverrideUrlLoadingForUi(view: WebView, url: String) {
        QLog.i(TAG, "shouldOverrideUrlLoadingForUi : $url")
        hideKeyboard()
        if (mRefreshView != null) {
            mRefreshView!!.isRefreshing = false
        }

        val path = UriHelper(mLoadUrl).path
        if (url.toLowerCase().contains(path.toLowerCase())) {
            return
        }

        // DynamicAD 페이지는 새 화면을 띄우지 않고 현재 웹뷰에서 로드
        if (mLoadUrl!!.contains("DynamicAD/")) {
            view.stopLoading()
            view.loadUrl(url)
        } else {
            view.stopLoading()
            startWebActivity(url)
        }
    }

    override fun onPageStartedForUi(view: WebView, url: String, favicon: Bitmap?) {
        QLog.i(TAG, "onPageStartedForUi : $url")
        if (mRefreshView != null) {
            // Paired with onPageFinishedForUi and onReceivedError, which turn the spinner off
            // again.
            mRefreshView!!.isRefreshing = true
        }
        hideKeyboard()
    }

    override fun hideKeyboard() {
        if (view != null) {
            // Uses the fragment's root view window token. Nothing happens when the view is already
            // gone.
            val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    override fun scrollTop() {
        webview?.scrollTo(0, 0)
    }

    override fun onPageFinishedForUi(view: WebView, url: String) {
        QLog.i(TAG, "onPageFinishedForUi : $url")
        // Updated on every finished load, so relative-scheme resolution and error recovery always
        // target the page the user is actually on.
        mCurrentUrl = url
        if (mRefreshView != null) {
            mRefreshView!!.isRefreshing = false
        }
        if (!isPageLoadFinished) {
            isPageLoadFinished = true
        }
    }

    /**
     * 컨텐츠 버전 삭제
     */
    override fun clearContents() {
        val contentsManager = ContentsManager.getInstance()
        contentsManager.clearContentsVersion()
    }

    /**
     * 플레이 스토어 링크 열기
     * 웹에 들어오는 파라미터에 따라서 구글플레이스토어 링크 열기
     *
     * @param appPackageName 구글플레이스토어 패키지 이름
     */
    override fun goPlayStoreDetail(appPackageName: String) {
        // The package name goes into the market URI without encoding. startActivity is called with
        // no check that a store app can handle the intent.
        val applicationPath = String.format("market://details?id=%s", appPackageName)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(applicationPath)
        startActivity(intent)
    }

    /**
     * 플레이 스토어 검색 링크 열기
     * 웹에 들어오는 파라미터에 따라서 구글플레이스토어 링크 열기
     *
     * @param searchKeyword 검색 키워드
     */
    override fun goPlayStoreSearch(searchKeyword: String) {
        // Unlike goPlayStoreDetail, the keyword is URI-encoded, so spaces or "&" in the search
        // text stay inside the q parameter.
        val applicationPath = String.format("market://search?q=%s", Uri.encode(searchKeyword))
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(applicationPath)
        startActivity(intent)
    }

    /**
     * 검색 키워드 초기화
     */
    override fun clearSearchKeyword() {
        PreferenceManager.getInstance(activity).clearSearchKeyword()
    }

    /**
     * AutoComplete Search 사용 유무 설정
     *
     * @param isLogin AutoComplete Search 리스트를 보여주는지 유무 값
     */
    override fun setIsLogin(isLogin: Boolean) {
        // The parameter shadows the isLogin field; only the auto-complete preference changes, and
        // the login snapshot used by onResume is left as it is.
        PreferenceManager.getInstance(activity).setAutoCompleteSearchKeyword(isLogin)
    }

    /**
     * 웹 페이지 호출
     * targetBlank=Y 파라미터로 넘어오는 경우 해당 함수 호출
     *
     * @param url 웹 url
     */
    override fun pushPage(url: String) {
        startWebActivity(url)
    }

    /**
     * Qpost 설치 체크
     * QTalk 설치 되어있는지 유무 리턴
     *
     * @return : 설치 유무 (true, false)
     */
    override fun checkInstallQtalk(): Boolean {
        // Returns AppUtils.isInstalledApplication's answer for that fixed package name.
        return isInstalledApp("net.sytador.qpost")
    }

    /**
     * 장바구니 개수 늘리기
     * 장바구니 카운트 늘림
     *
     * @param count : 장바구니 개수
     */
    override fun addCartCnt(count: Int) {
        val cartPrefs = PreferenceManager.getInstance(activity)
        // Adds to the stored count, while resetCartCnt below replaces it with an absolute value.
        cartPrefs.addCartCount(count)
    }

    /**
     * 장바구니 개수 초기화
     * 장바구니 카운트 초기화
     *
     * @param count : 장바구니 개수
     */
    override fun resetCartCnt(count: Int) {
        val cartPrefs = PreferenceManager.getInstance(activity)
        cartPrefs.currentCartCount = count
    }

    /**
     * SNS 공유
     *
     * @param msg
     * @param link
     */
    override fun shareLink(msg: String, link: String) {
        var link: String? = link
        // An empty message cancels sharing entirely, whereas an empty link is still shared as a
        // message-only post with link set to null.
        if (TextUtils.isEmpty(msg))
            return

        if (TextUtils.isEmpty(link)) {
            link = null
        }

        // 공유 팝업
        val serviceType = DefaultDataManager.getInstance(activity).getServiceNationType(activity)
        // The CN and M18 service nations get their own share dialog; every other nation type uses
        // the default one.
        if (serviceType == ServiceNationType.CN || serviceType == ServiceNationType.M18)
            CommShareDialogHelper.showShoppingShareDialogForCN(activity, msg, link)
        else
            CommShareDialogHelper.showShoppingShareDialog(activity, msg, link)
    }

    override fun syncTodaysView(goods: String) {
        val datamanger = TodayViewDataManager.getInstance(activity)
        datamanger.putDataForWeb(goods)
    }

    /**
     * SNS 주소에 따른 설치유무에 따라서 처리
     * SNS의 설치 되어있으면, SNS컨텐츠는 앱, 아닌 경우 웹으로 열어줌
     *
     * @param url SNS 공유 Url
     * @param text SNS 컨텐츠 문구
     * @param type SNS 공유란 종류
     */
    override fun shareSns(url: String, text: String, type: String) {
        var isApp = false
        if ("facebook" == type) {// facebook
            isApp = isInstalledApp("com.facebook.katana")
            if (isApp) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_TEXT, "$text $url")
                intent.type = "text/plain"
                intent.setPackage("com.facebook.katana")
                startActivity(intent)
            } else {
                val uri = Uri.parse("http://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(url) + "&t=" + URLEncoder.encode(text))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        } else if ("twitter" == type) {// twitter
            isApp = isInstalledApp("com.twitter.android")
            if (isApp) {
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_TEXT, "$text $url")
                intent.type = "text/plain"
                intent.setPackage("com.twitter.android")
                startActivity(intent)
            } else {
                val uri = Uri.parse("http://twitter.com/share?url=" + URLEncoder.encode(url) + "&text=" + URLEncoder.encode(text))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        }
    }

    /**
     * 공유하기 기능 [더보기]
     * 해당 공유 데이터를 셋팅하여 공유 화면 생성 후 노출
     *
     * @param url 공유 Url
     * @param text 공유 내용
     * @param imgPath 공유 이미지
     */
    override fun showShareDialog(url: String, text: String, imgPath: String) {
        val shareData = JsonObject()
        shareData.addProperty("url", url)
        shareData.addProperty("title", text)
        shareData.addProperty("image", imgPath)
        showShareDialog(shareData.toString())
    }

    /**
     * app 실행 관련
     * 해당 스키마를 앱이 받을 수 있는 확인해서 결과 값을 리턴
     * window.sytador.onOpenScheme 함수 호출
     *
     * @param execScheme 안드로이드 스키마 주소
     */
    override fun execApp(execScheme: String) {
        val isOpenIntent = AppUtils.canOpenIntent(activity, execScheme)
        val schemeLiteral = JsonPrimitive(execScheme).toString()
        val javascript = "javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme($schemeLiteral,$isOpenIntent);"
        // The page is told whether the scheme can be opened before the launch happens; the
        // callback runs only if the page defines window.sytador.onOpenScheme.
        executeJavascriptFunction(javascript)
        if (isOpenIntent) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(execScheme))
            startActivity(intent)
        }
    }

    /**
     * 클립보드 복사
     * 넘어오는 파라미터 해당 값 클립보드 복사
     *
     * @param text 클립보드 복사 내용
     */
    override fun copyClipboard(text: String) {
        AppUtils.copyClipboard(activity, text)
        Toast.makeText(activity, R.string.clipboard_text_copy, Toast.LENGTH_LONG).show()
    }

    /**
     * tune 함수 호출
     * 구매확인 화면에서 구매액 관련 데이터를 넘겨주며 함수 호출
     *
     * @param data 구매액 데이터
     */
    override fun sendPurchaseInfoToTune(data: String) {
        if (!TextUtils.isEmpty(data)) {
            QLocationManager.getLocationInfo(activity, "")
        }
    }

    /**
     * 위치관련 (버튼 클릭) 현재 위치값 요청
     */
    override fun getLocation() {
        // Needs initLocation to have run (onCreateView); mLocationManager!! throws before that.
        // When no location is available yet, the page gets no callback.
        mLocationManager!!.checkLocationSettings(true)
        val location = mLocationManager!!.location
        if (location != null) {
            setAppLocation(location.latitude.toString(), location.longitude.toString())
        }
    }

    private fun setAppLocation(lat: String, lon: String) {
        // Both values come from Double.toString, so they contain no quotes. Example: 37.5 and
        // 127.0 produce setAppLocation('37.5','127.0'), and the call is skipped when the page has
        // no setAppLocation function.
        executeJavascriptFunction("javascript:if(window.setAppLocation)setAppLocation('$lat','$lon');")
    }

    /**
     * 함수 호출 결과 처리
     * functionID 가 88 인 경우 공유 화면 생성
     *
     * @param functionID : 함수 구분 값
     * @param result : 결과 값
     */
    override fun returnResult(functionID: Int, result: String) {
        // Only function ID 88 is handled, and its result string is used as share JSON; every other
        // ID is ignored.
        if (functionID == 88) {
            showShareDialog(result)
        }
    }

    /**
     * 사이트 도메인이 아니거나 로그인 키가 없는 경우 웹브라우저 사용하여 웹 페이지 호출
     *
     * @param path 웹 url
     */
    override fun startWebBrowserWithLogin(path: String) {
        if (!TextUtils.isEmpty(path)) {
            try {
                val redirectUrl = UriChecker(path)
                val appInfo = AppInitializer.sApplicationInfo
                // On the site cookie domain, the external browser opens only when no login key is
                // stored; with a key present, nothing happens. Any other host always opens
                // externally. An exception falls back to startWebBrowser, which repeats the same
                // check.
                if (redirectUrl.hasTargetHost(appInfo.siteCookieDomain)) {
                    val loginPref = PreferenceLoginManager.getInstance(activity)
                    val key = loginPref.loginKeyValue
                    if (key == null || key == "") {
                        goMobileWebBrowserApp(path)
                    }
                } else {
                    goMobileWebBrowserApp(path)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                startWebBrowser(path)
            }

        }
    }

    /**
     * 사이트 도메인이 아니거나 로그인 키가 없는 경우 웹브라우저 사용하여 웹 페이지 호출
     *
     * @param path : 웹 url
     */
    override fun startWebBrowser(path: String) {
        if (!TextUtils.isEmpty(path)) {
            try {
                val redirectUrl = UriChecker(path)
                val appInfo = AppInitializer.sApplicationInfo
                // Same rule as startWebBrowserWithLogin, but an exception here opens the external
                // browser directly instead of retrying.
                if (redirectUrl.hasTargetHost(appInfo.siteCookieDomain)) {
                    val loginPref = PreferenceLoginManager.getInstance(activity)
                    val key = loginPref.loginKeyValue
                    if (key == null || key == "") {
                        goMobileWebBrowserApp(path)
                    }
                } else {
                    goMobileWebBrowserApp(path)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                goMobileWebBrowserApp(path)
            }

        }
    }

    /**
     * market 설치 유도
     * 필요한 어플리케이션 다운로드 유도
     *
     * @param id : 어플리케이션 패키지 이름
     */
    override fun startMarketBrowser(id: String) {
        val uri = Uri.parse("market://details?id=$id")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK is set, so the store opens in its own task rather than on top of this
        // activity's back stack.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * 팝업 타겟에 따른 웹 처리
     *
     * @param url 웹 url
     * @param name
     * @param opt
     */
    override fun openPopupWebView(url: String, name: String, opt: String) {
        val uriChecker = UriChecker(url)

        // Protocol-relative URLs ("//host/...") never take the in-place branch, even for the
        // matching host; they go through normalization and a new screen instead.
        if (!url.startsWith("//") && uriChecker.hasTargetHost("qq.com")) {
            webviewStopLoading()
            webviewLoadUrl(url)
        } else {
            val availableUrl = getAvailableUrl(url)
            // Example: opt "width=300,app_header_type=popup" opens PopupWebViewActivity. Without
            // that flag, a path matching the app's popupPagePattern does the same, and anything
            // else opens a regular web activity.
            if (!TextUtils.isEmpty(opt) && opt.contains("app_header_type=popup")) {
                val intent = Intent(activity, PopupWebViewActivity::class.java)
                intent.putExtra(URL_KEY, availableUrl)
                startActivity(intent)
            } else {
                val appInfo = AppInitializer.sApplicationInfo
                if (uriChecker.hasTargetPatternPath(appInfo.popupPagePattern)) {
                    val intent = Intent(activity, PopupWebViewActivity::class.java)
                    intent.putExtra(URL_KEY, availableUrl)
                    startActivity(intent)
                } else {
                    startWebActivity(availableUrl)
                }
            }
            // Stops the current WebView after handing the URL off, so the page that triggered the
            // popup does not keep loading the navigation as well.
            webviewStopLoading()
        }
    }

    /**
     * 팝업 화면 닫기
     * 팝업 화면 종료
     */
    override fun closePopupWebView() {
        // Finishes the whole host activity, not just this fragment.
        activity?.finish()
    }

    /**
     * 상품 상세 웹 url 열기
     *
     * @param url 웹 url
     * @param isTargerSelf 현재 웹뷰에서 열지 유무
     */
    override fun goodsDetailWebUrl(url: String, isTargerSelf: Boolean) {
        if (isTargerSelf) {
            webviewLoadUrl(url)
        } else {
            startWebActivity(url)
        }
    }

    /**
     * 로그인 웹 추가 정보 관련
     * 푸시 메시지 전송에 필요한 키 설정
     *
     * @param isLoginWebView : 로그인 뷰 유무
     */
    override fun isLoginWebView(isLoginWebView: Boolean) {
        // Fills the page element #mobile_device_token using the page's $ function. Nothing is
        // injected when the stored push registration key is empty or the view is not a login view.
        if (isLoginWebView) {
            val dataManger = DefaultDataManager.getInstance(activity)
            val pushMessageRegKey = dataManger.pushMessageRegKey
            if (pushMessageRegKey != "") {
                val script = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", pushMessageRegKey)
                executeJavascriptFunction(script)
            }
        }
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        if (mRefreshView != null) {
            mRefreshView!!.isRefreshing = false
        }

        if (mErrorView != null) {
            // The white page replaces the failed content behind the error overlay. If the error
            // view is missing, neither step happens and only the spinner stops.
            webviewLoadWhitePage()
            mErrorView!!.visibility = View.VISIBLE
        }

        // send an error report
        try {
            val logger = Logger.getInstance()
            // Any failure while reporting is swallowed, so error handling never breaks the page
            // flow.
            logger.report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : $description", WebErrorReport.getDetailMsg(activity, errorCode, description, failingUrl), false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Web Url 형식에 따른 알맞은 웹 주소 변환
     * 주소에 프로토콜(http://)이 없는경우 추가하여 변환
     *
     * @param loadUrl 웹 url
     * @return : 변환된 String 값
     */
    private fun getAvailableUrl(loadUrl: String?): String? {
        try {
            // 앞뒤 공백 문자 제거
            var nstart = 0
            // A null loadUrl throws here; the catch below prints it and the method returns null.
            var nend = loadUrl!!.length - 1
            var startFound = false

            while (nstart <= nend) {
                val index = if (!startFound) nstart else nend
                val isSpaceOrControl = loadUrl[index].code <= ' '.code
                if (!startFound) {
                    if (!isSpaceOrControl) {
                        startFound = true
                    } else {
                        nstart++
                    }
                } else {
                    if (!isSpaceOrControl) {
                        break
                    } else {
                        nend--
                    }
                }
            }

            val resultUrl = loadUrl.subSequence(nstart, nend + 1).toString()
            val refineUrl = UriHelper(resultUrl)
            return if (!TextUtils.isEmpty(refineUrl.protocol)) {
                resultUrl
            } else if (resultUrl.startsWith("//")) {
                addProtocol(resultUrl)
            } else if (resultUrl.startsWith("/")) {
                val appInfo = AppInitializer.sApplicationInfo
                appInfo.webSiteUrl + resultUrl
            } else if (!hasHost(resultUrl)) {
                // A value equal to mLoadUrl (the call from onCreate) or a call with no start URL
                // yet resolves against the site root.
                if (resultUrl == mLoadUrl) {
                    val appInfo = AppInitializer.sApplicationInfo
                    appInfo.webSiteUrl + "/gmkt.inc/" + resultUrl
                } else if (TextUtils.isEmpty(mLoadUrl)) {
                    val appInfo = AppInitializer.sApplicationInfo
                    appInfo.webSiteUrl + "/gmkt.inc/" + resultUrl
                } else {
                    mLoadUrl!!.substring(0, mLoadUrl!!.lastIndexOf("/") + 1) + resultUrl
                }
            } else {
                "http://$resultUrl"
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }

        return null
    }

    private fun addProtocol(url: String): String {
        var protocol: String
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            val currentUri = Uri.parse(mCurrentUrl)
            if (!TextUtils.isEmpty(currentUri.scheme))
                protocol = currentUri.scheme + ":"
            else
                protocol = "http:"
        } else {
            protocol = "http:"
        }
        return protocol + url
    }

    /**
     * 일치 하는 호스트 찾기
     *
     * @param url : 웹 url
     */
    private fun hasHost(url: String): Boolean {
        val WEB_URL = "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)|" + "(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))|" + "([a-zA-Z0-9.]+)://|" + "(\\+{1}|\\d)(\\d|\\-){6,}+"
        val p = Pattern.compile(WEB_URL)
        val m = p.matcher(url)
        return m.matches()
    }

    /**
     * 앱 설치 유무 처리
     * 해당하는 어플리케이션이 폰에 설치 되어 있는지 유무 확인
     *
     * @param pkg 어플리케이션 패키지 이름
     */
    private fun isInstalledApp(pkg: String?): Boolean {
        // Delegates to AppUtils.isInstalledApplication using this fragment's activity as the
        // context.
        return AppUtils.isInstalledApplication(activity, pkg)
    }

    /**
     * 화면 하단에 공유 화면 팝업 생성
     * 넘어오는 파라미터에 따라서 공유화면 설정 후 생성
     *
     * @param result : 결과 값
     */
    private fun showShareDialog(result: String) {
        //공유하기 기능 [더보기] 화면
        val intent = Intent(activity, ShareActivity::class.java)
        // ShareActivity receives type 1 and the share JSON as a raw string under "data".
        intent.putExtra("type", 1)
        intent.putExtra("data", result)
        startActivity(intent)
    }


    /**
     * 브라우저 페이지 호출
     *
     * @param path
     */
    private fun goMobileWebBrowserApp(path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(path)
        // NEW_TASK lets the external browser start in its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun startWebActivity(url: String?) {
        // AppUtils.startActivityWithUrl decides which screen opens for the URL, using this
        // fragment's activity.
        AppUtils.startActivityWithUrl(activity, url)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()

        if (webview != null)
            // Resumes the WebView that onPause paused, so timers and media in the page start again
            // when the fragment is visible.
            webview!!.onResume()

        // 로그인 변경 시 refresh
        if (isLogin != PreferenceLoginManager.getInstance(activity).isLogin) {
            isLogin = PreferenceLoginManager.getInstance(activity).isLogin
            executeJavascriptFunction("javascript:if(window.sytador && window.sytador.refreshPage) window.sytador.refreshPage();")
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView while the fragment is not visible.
        if (webview != null) webview!!.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mLocationManager != null) {
            // Disconnects the location manager that initLocation connected.
            mLocationManager!!.disconnect()
        }

        // The shared counters are reset only after a page has finished loading and this fragment
        // saw no error of that kind; otherwise they carry over, so the next fragment keeps
        // counting toward the reload threshold of 3.
        if (isPageLoadFinished) {
            if (!calledJavascriptError) {
                CommApplication.sJavascriptErrorCount = 0
            }
            if (TextUtils.isEmpty(uncaughtScriptError)) {
                CommApplication.sScriptUncaughtErrorCount = 0
            }
        }
    }

    /**
     * 개발자 옵션 하에 [Show WebView URL] 사용 유무
     * 앱상태에 developer옵션에 따라서 URL 복사 버튼 및 화면 표시
     */
    private fun showUrlButton() {
        // The button shows only when both developer mode and the Show WebView URL setting are on.
        // Clicking it shows mLoadUrl, the start URL, not the page currently displayed.
        if (DefaultDataManager.getInstance(activity).isDeveloperMode) {
            if (DefaultDataManager.getInstance(activity).isShowWebViewUrl) {
                mWebViewUrlButton!!.visibility = View.VISIBLE
            } else {
                mWebViewUrlButton!!.visibility = View.GONE
            }
        } else {
            mWebViewUrlButton!!.visibility = View.GONE
        }

        mWebViewUrlButton!!.setOnClickListener { showUrlDialog(mLoadUrl) }
    }

    /**
     * 개발자 옵션 하에 [Show WebView URL] 사용시 복사 버튼 화면 생성
     *
     * @param url: 웹 주소
     */
    private fun showUrlDialog(url: String?) {
        activity?.let {
            object : DeveloperUrlCopyDialog(it, url) {
                override fun executeJavaStript(func: String?) {
                    // The script result may arrive off the main thread, so it is passed to the
                    // dialog on the UI thread; this requires the activity to still be attached.
                    executeWebFunction(func, ValueCallback<String> { value -> this@WebFragment.activity!!.runOnUiThread { setCallBackValue(value) } })
                }
            }.show()
        }
    }


    /**
     * 이미지 유사상품 리스트로 이동 (image search)
     * 상품 이미지 클릭 시, 리스너 처리 ( 해당 상품 상세화면 이동 )
     *
     * @param imageUrl : 상품 이미지 주소
     * @param groupCode : 상품 코드
     * @param gdlcCode : 상품 코드
     * @param gdmcCode : 상품 코드
     * @param gdscCode : 상품 코드
     */
    override fun startImageSearch(imageUrl: String, groupCode: String, gdlcCode: String, gdmcCode: String, gdscCode: String) {
        val languageHelper = LanguageDataHelper.getInstance()

        // The four category codes and their localized names are passed to SearchInfo as parallel
        // arrays in the same order: group, then gdlc, gdmc and gdsc.
        val categoryCodeArray = arrayOf<String>(groupCode, gdlcCode, gdmcCode, gdscCode)
        val categoryArray = arrayOf<String>(
                languageHelper.getContentsMultiLangRes("CategoryMultiLang", groupCode, ""),
                languageHelper.getContentsMultiLangRes("CategoryMultiLang", gdlcCode, ""),
                languageHelper.getContentsMultiLangRes("CategoryMultiLang", gdmcCode, ""),
                languageHelper.getContentsMultiLangRes("CategoryMultiLang", gdscCode, "")
        )
        val searchInfo = SearchInfo(categoryCodeArray, categoryArray)
        searchInfo.imageUrl = imageUrl

        val intent = Intent(activity, ImageSearchResultActivity::class.java)
        intent.putExtra("searchHistory", searchInfo as Parcelable)
        // This overload always sends the fixed imagePV value "2343"; the overload below takes it
        // from the caller instead.
        intent.putExtra("imagePV", "2343")
        startActivity(intent)
    }

    override fun startImageSearch(imageUrl: String, groupCode: String, gdlcCode: String, gdmcCode: String, gdscCode: String, flowPathPageNo: String) {
        val languageHelper = LanguageDataHelper.getInstance()
        val categoryCodeArray = arrayOf<String>(groupCode, gdlcCode, gdmcCode, gdscCode)
        val categoryArray = arrayOf<String>(
                languageHelper.getContentsMultiLangRes("CategoryMultiLang", groupCode, ""),
                languageHelper.getContentsMultiLangRes("CategoryMultiLang", gdlcCode, ""),
                languageHelper.getContentsMultiLangRes("CategoryMultiLang", gdmcCode, ""),
                languageHelper.getContentsMultiLangRes("CategoryMultiLang", gdscCode, "")
        )
        val searchInfo = SearchInfo(categoryCodeArray, categoryArray)
        searchInfo.imageUrl = imageUrl

        val intent = Intent(activity, ImageSearchResultActivity::class.java)
        intent.putExtra("searchHistory", searchInfo as Parcelable)
        // An empty flowPathPageNo sends no imagePV extra at all, unlike the overload above, which
        // always sends one.
        if (!TextUtils.isEmpty(flowPathPageNo)) {
            intent.putExtra("imagePV", flowPathPageNo)
        }
        startActivity(intent)
    }

    override fun changeCurrency(currencyCode: String) {
        // Hands the new code to PriceUtils.changeCurrencyInfo together with the currency data
        // helper and an empty final argument.
        PriceUtils.changeCurrencyInfo(activity, CurrencyDataHelper.getInstance(), currencyCode, "")
    }

    override fun onJavascriptError(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            val checkError = UriChecker(mCurrentUrl)
            val appInfo = AppInitializer.sApplicationInfo
            // Only errors on pages from the site cookie domain are counted; messages from other
            // hosts, or an empty message, are ignored.
            if (checkError.hasTargetHost(appInfo.siteCookieDomain)) {
                calledJavascriptError = true
                try {
                    val logger = Logger.getInstance()
                    // The counter is incremented inside the argument list, so the report already
                    // carries the new count. If Logger.getInstance throws, the increment is
                    // skipped for this error.
                    logger.report(false, "JavascriptError", Log.ERROR, "JavascriptError : $msg",
                            WebErrorReport.getDetailMsg(activity, ++CommApplication.sJavascriptErrorCount, msg, mCurrentUrl), false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Example: the third counted error (count 3) clears the WebView cache, reloads the
                // current page and sets the count back to 0. Because the count is app-wide, errors
                // from different fragments add up.
                if (CommApplication.sJavascriptErrorCount >= 3) {
                    CommApplicationUtils.clearWebViewCache(webview)
                    webviewLoadUrl(mCurrentUrl)
                    CommApplication.sJavascriptErrorCount = 0
                }
            }
        }
    }

    override fun getHtml(html: String) {
        if (!TextUtils.isEmpty(html)) {
            try {
                val logger = Logger.getInstance()
                // Reports the page HTML together with the last flagged console message, then
                // clears the cache and reloads the current page to recover, and resets the
                // uncaught-error count that onConsoleMessage raised.
                logger.reportFile(Log.ERROR, "JavascriptError", WebErrorReport.getDetailMsg(activity, 0, uncaughtScriptError, mCurrentUrl), html)
                CommApplicationUtils.clearWebViewCache(webview)
                webviewLoadUrl(mCurrentUrl)
                CommApplication.sScriptUncaughtErrorCount = 0
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun changeGender(gender: String) {
        if (!TextUtils.isEmpty(gender)) {
            val loginInfoManager = PreferenceLoginManager.getInstance(activity)
            // 비로그인, 성별정보값 없는 경우에만 성별설정
            val curGender = loginInfoManager.lastLoginGenderValue
            // The page's value applies when the user is logged out, or logged in without a stored
            // gender of M or F in either case. Example: a logged-in user with "f" keeps it.
            if (!loginInfoManager.isLogin || (!"M".equals(curGender, ignoreCase = true) && !"F".equals(curGender, ignoreCase = true))) {
                loginInfoManager.setGenderValue(gender)
            }
        }
    }

    override fun showScrollTopButton(isShow: Boolean) {
        // The host activity must be a ShoppingTalkActivity; the cast fails for any other host.
        if (isShow) {
            (activity as ShoppingTalkActivity).showTopButton()
        } else {
            (activity as ShoppingTalkActivity).hideTopButton()
        }
    }

    override fun updateUserAdultInfo(isAdult: String) {
        // Unlike changeGender, these two updates apply only while login info is stored, and they
        // then overwrite the value unconditionally.
        if (PreferenceLoginManager.getInstance(context).loginInfoValue != null) {
            PreferenceLoginManager.getInstance(context).setAdultValue(isAdult)
        }
    }

    override fun updateGenderInfoForMember(gender: String) {
        if (PreferenceLoginManager.getInstance(context).loginInfoValue != null) {
            PreferenceLoginManager.getInstance(context).setGenderValue(gender)
        }
    }


    /**
     * These interface callbacks have empty bodies here, so calls to them from the page or the
     * location manager return without any effect.
     */
    override fun openEticketList() {

    }

    override fun moveQStyleThemeSlot(slotNo: String) {

    }

    override fun showSelectNationDialog() {

    }

    override fun onRegisterComplete(cust_json_info: String) {

    }

    override fun onSignInComplete(cust_json_info: String) {

    }

    override fun onSearchAddressCompleted(info: QLocationManager.SearchAddressInfo) {

    }

    override fun onSearchGeometryCompleted(info: QLocationManager.GeometryInfo) {

    }

    override fun autoCompleteSearchKeyword(on: Boolean) {

    }

    override fun searchKeyword(keyword: String?) {

    }

    override fun getInventoryInfo(info: String) {

    }

    override fun isGoodsUrl(isGoodsDetailsUrl: Boolean) {

    }

    override fun isGoodsDetailsWebView(isGoodsDetailsWebView: Boolean) {

    }

    override fun setEnablePageScroll(enable: String) {

    }

    override fun showKeyboard(target: EditText?, listener: TextView.OnEditorActionListener?) {}

    override fun sendproductionInfoToLinePay(scheme: String) {

    }

    override fun appPayResult(resultCode: Int, transactionNo: String, sign: String) {

    }

    override fun startNativeActivity(url: String) {

    }

    override fun closeAndAction(loadURL: String) {

    }

    override fun openEticketDetail(contrNo: String) {

    }

    override fun setListViewChangeButton(listType: String, executeFunction: String) {

    }

    override fun showListViewChangeButton(show: Boolean) {

    }

    override fun setReviewListChangeButton(listType: String, executeFunction: String) {

    }

    override fun showReviewListChangeButton(show: Boolean) {

    }

    override fun pageFinishedLogOut(url: String) {

    }

    override fun initFellowingYN(isFellowingYN: String) {

    }

    override fun setCurrentAffiliatecode(affilite_code: String) {

    }

    override fun setDoNotShowAgainEventPopupHour(hour: Int) {

    }

    override fun closeEventPopupHour(hour: Int) {

    }

    override fun initLiveTalkType(type: String) {

    }

    override fun isStyleHomeDetailsWebView(isStyleHomeDetailsWebView: Boolean) {

    }

    override fun keepWebViewTimer() {

    }

    override fun notifyLoginDataChanged() {

    }

    override fun signOut() {

    }

    override fun setOpenAffiliateCode(code: String) {

    }

    override fun setOpenAffiliateCode(code: String, reviewerInfo: String) {

    }

    override fun showTodaysButton(visible: Boolean) {

    }

    override fun showPremiumReviewImages(thumbnailImages: String, images: String) {

    }

    override fun requestSetShoppingBoardListRecommendCnt(itemPos: Int, isChecked: Boolean, id: String?, no: String?) {

    }

    override fun changeCategory(category: Int) {

    }

    override fun excuteRedeemNFC() {

    }

    override fun executeScan() {

    }

    override fun sendRedeemResultByNFC(ticket: String, returnCode: String, msg: String) {

    }

    override fun sendEQS(id: String) {

    }

    override fun addFoodBasketCnt(count: Int) {

    }

    override fun resetFoodBasketCnt(count: Int) {

    }

    override fun facebookLogin() {

    }

    override fun googleLogin() {

    }

    override fun showOptionView() {

    }

    override fun syncMultiOption() {

    }

    override fun hideOptionView() {

    }

    override fun returnResultForBool(functionID: Int, result: Boolean) {

    }

    override fun showTitle(show: Boolean) {

    }

    override fun decorationViewUpdate() {

    }

    override fun applySetting(branchNo: String, goodsNo: String, tableNo: String, themeCode: String) {

    }

    override fun changeUserAgent(goodsNo: String, floorNo: String, tableNo: String) {

    }

    override fun loginWithQoo10App() {

    }

    override fun showAppSetting() {

    }

    override fun showAppAlert(message: String, leftButtonInfo: String, rightButtonInfo: String) {

    }

    override fun procOpenerFunc(functionName: String, closeYN: String, param1: String, param2: String, param3: String) {

    }

    override fun openerControl(functionScript: String, openerFunctionScript: String) {

    }

    override fun syncFollowTweet() {

    }

    override fun moveTab(index: Int, loadURL: String) {

    }

    override fun initCharityBadgeYN(visibleYN: String) {

    }

    override fun readyDocument() {

    }

    override fun saveLoginKeyValue(keyValue: String) {

    }

    override fun saveLoginKeyValue(keyValue: String, isKeep: Boolean) {

    }

    override fun saveLoginKeyValue(keyValue: String, isKeep: Boolean, loginInfoJson: String) {

    }

    override fun startDeepLinkUrl(url: String, packageName: String) {

    }

    override fun setIsAbleRefresh(isAble: Boolean) {

    }

    override fun setAbleSwipeRefresh(isAble: Boolean) {

    }

    override fun initTitle(title: String, isCenterAlign: Boolean) {

    }

    override fun initTitle(title: String) {

    }

    override fun initTitle(title: String, textSize: Float, isCenterAlign: Boolean) {

    }

    override fun initLeftButton(text: String, executeFunction: String) {

    }

    override fun initRightButton(text: String, executeFunction: String) {

    }

    override fun openAllImageViews(code: String) {

    }

    override fun showRightButton(show: Boolean) {

    }

    override fun showLeftButton(show: Boolean) {

    }

    override fun reloadByCondition(condition: String?) {

    }

    override fun goHome() {

    }

    override fun hideTodaysViewList() {

    }

    override fun showTodaysViewList() {

    }

    override fun showTimeSaleButton(show: Boolean) {

    }

    override fun showTodayDealsButton(show: Boolean) {

    }

    override fun showSelectAllButton(selected: Boolean, executeFunction: String) {

    }

    override fun setSelectedOption(level: Int, selKeyword: String, isInventory: Boolean) {

    }

    override fun setSelectedInventoryOption(json: String) {

    }

    override fun showTopButton(isShow: Boolean) {

    }

    override fun print(jsonData: String) {

    }

    override fun uploadCropImage() {

    }

    override fun uploadCropImage(params: String, callback: String, id: String) {

    }

    override fun uploadCropImage(params: String, callback: String, id: String, type: Int, pickerType: String) {

    }

    override fun uploadCropImage(params: String, callback: String, id: String, pickerType: String) {

    }

    override fun uploadReviewImage() {

    }

    override fun uploadReviewImage(params: String, callback: String, id: String) {

    }

    override fun uploadReviewImage(params: String, callback: String, id: String, type: Int, pickerType: String) {

    }

    override fun uploadReviewImage(params: String, callback: String, id: String, pickerType: String) {

    }

    override fun syncTodaysViewGoodsList(json: String) {

    }

    override fun addTodaysViewSpecial(item: String) {

    }

    companion object {
        private const val TAG = "WebFragment"
        /**
         * The same key names the URL in the fragment arguments and in the extra passed to
         * PopupWebViewActivity.
         */
        private const val URL_KEY = "url" // 데이터 구분 및 fragment에서 실제 사용 webview url로 구분

        /**
         * Stores the URL in the arguments, where onCreate reads it. A null URL is stored as given.
         */
        fun create(url: String?): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString(URL_KEY, url)
            fragment.arguments = bundle
            return fragment
        }
    }
}
