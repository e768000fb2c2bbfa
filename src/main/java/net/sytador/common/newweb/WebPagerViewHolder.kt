/*
 * Inflates a page layout that holds a swipe-to-refresh web view, and ties that web view to a
 * QooWebBaseObject controller built in the constructor. The constructor works out the root path
 * and a category code from the root URL. The controller's overrides send navigation that leaves
 * the root path, window.open requests and native page requests to other activities, and they turn
 * the refresh spinner on when a page starts and off when it finishes or fails. Outside callers
 * attach contentView, call loadUrl, and may call initScrollController to link the page to a header
 * and a bottom bar.
 */
package net.sytador.common.newweb

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson

import java.util.HashMap
import java.util.regex.Pattern

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.BrandClubInfo
import net.sytador.common.shopping.main.HideShowControlListener
import net.sytador.common.shopping.main.HideShowScrollController
import net.sytador.common.shopping.main.ObservableWebView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.WebErrorReport
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.DeveloperUrlCopyDialog
import net.sytador.common.views.HomeHeaderView
import net.sytador.qlibrary.Log.Logger
import net.sytador.qlibrary.utils.UriChecker
import net.sytador.qlibrary.utils.UriHelper
import net.sytador.qlibrary.web.QooWebBaseObject
import net.sytador.qlibrary.web.QooWebChromeClient
import net.sytador.qlibrary.web.QooWebLoadInfoData

/**
 *    webView's loadUrl is not automatically called,  you should call loadUrl() if you need.
 *
 * */

class WebPagerViewHolder constructor(private val mContext: Context, private var mRootUrl: String) {
    /**
     * Root of the inflated layout that holds the refresh layout and the web view; it is set once
     * in init.
     */
    var contentView: View
    private val webView: ObservableWebView
    private val refreshLayout: SwipeRefreshLayout
    private val rootLayout: ConstraintLayout
    /**
     * Holds the "g" query value when the current URL passes isQStyleCategory, and is empty
     * otherwise; onPageStarted recomputes it for each page.
     */
    private var categoryCode = ""
    /**
     * Path that shouldOverrideUrlLoading uses to decide whether a link stays in this web view.
     */
    private lateinit var rootPath: String
    private var webController: QooWebBaseObject
    /**
     * Stays null until initScrollController runs.
     */
    var scrollController: HideShowScrollController? = null
        private set
    /**
     * Set to true only by loadUrl and never reset, so it means a load was requested, not that a
     * page finished loading.
     */
    var isLoaded = false
        private set

    fun getWebView(): ObservableWebView {
        return webView
    }

    fun getCategoryCode(): String {
        return categoryCode
    }

    init {
        this.contentView = LayoutInflater.from(mContext).inflate(R.layout.item_view_qstyle_main, null, true)
        this.webView = contentView.findViewById<View>(R.id.qstyle_main_webview) as ObservableWebView
        this.refreshLayout = contentView.findViewById<View>(net.sytador.shopping.sg.R.id.swipe_refresh_layout) as SwipeRefreshLayout
        this.rootLayout = contentView.findViewById<View>(R.id.root_Layout) as ConstraintLayout
        rootPath = UriHelper(mRootUrl).path
        categoryCode = ""

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // For example, a matching category URL with g=12 gives "12"; a query with only g=0 does
        // not match, because the first digit must be 1 to 9.
        if (!TextUtils.isEmpty(mRootUrl) && isQStyleCategory(mRootUrl))
            categoryCode = UriHelper(mRootUrl).getParameterWithDefaultValue("g", "")

        // Any story page collapses to the shared story folder, so links between story pages are
        // checked against that folder rather than against the first page's own path.
        if (rootPath.contains("/gmkt.inc/Mobile/Live/Story/"))
            rootPath = "/gmkt.inc/Mobile/Live/Story/"

        // dev 접속조건 변경시,  showUrlDialog(url) 도 처리 필요
        if (AppUtils.isQStylePackage(mContext)
                && DefaultDataManager.getInstance(mContext).isDeveloperMode()
                && DefaultDataManager.getInstance(mContext).isShowWebViewUrl()) {
            // The button shows only when all three conditions hold, and the dialog always shows
            // the root URL, not the page currently displayed.
            val btnDev = contentView.findViewById<View>(R.id.btn_dev)
            btnDev.visibility = View.VISIBLE
            btnDev.setOnClickListener {
                showUrlDialog(mRootUrl)
            }
        }

        // The header data is computed once here, so the location, network, gender and referrer
        // values reflect the moment of construction.
        webController = object : QooWebBaseObject(mContext, webView, getWebHeaderInfoData(), AppInitializer.sApplicationInfo) {
            override fun shouldOverrideUrlLoading(view: WebView, url: String) {
                // Pages outside the root path open in a new activity
                if (!UriChecker(url).hasTargetPath(rootPath)) {
                    webView.stopLoading()
                    AppUtils.startNewTaskActivityWithUrl(mContext, url)
                }
            }

            override fun pushPage(url: String?) {
                AppUtils.startActivityWithUrl(mContext, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                setRefresh(false)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                setRefresh(true)
                // Cleared first so that moving to a non-category page does not keep the previous
                // page's code.
                categoryCode = ""
                if (!TextUtils.isEmpty(url) && isQStyleCategory(url))
                    categoryCode = UriHelper(url).getParameterWithDefaultValue("g", "")

            }

            override fun searchKeyword(keyword: String) { }

            override fun startNativeActivity(url: String) {
                AppUtils.startActivityWithUrl(mContext, url)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                // Turning the spinner off here stops it from staying on after a failed load, since
                // onPageFinished may not follow.
                setRefresh(false)
            }

            override fun showAppAlert(message: String, leftButtonInfo: String, rightButtonInfo: String) {
                // error logging 을 위해 try-catch
                try {
                    val alertDialog = AlertDialog.Builder(mContext)
                    alertDialog.setMessage(message)
                    alertDialog.setCancelable(false)

                    if (!TextUtils.isEmpty(rightButtonInfo)) {
                        // Each button string has the form "label|script". For example,
                        // "Close|goBack()" gives the label "Close", and tapping it runs goBack().
                        // A string with no pipe gives a label with no script, and any parts after
                        // the second one are ignored.
                        val rightInfo = rightButtonInfo.split("\\|".toRegex()).toTypedArray()
                        alertDialog.setPositiveButton(rightInfo[0],
                                DialogInterface.OnClickListener { dialog, which -> rightInfo.getOrNull(1)?.let { execJavaStript(it, null) } })
                    } else {
                        // With no right-hand info, a plain OK button just closes the dialog.
                        alertDialog.setPositiveButton(android.R.string.ok, null)
                    }

                    // An empty left-hand string adds no negative button at all.
                    if (!TextUtils.isEmpty(leftButtonInfo)) {
                        val leftInfo = leftButtonInfo.split("\\|".toRegex()).toTypedArray()
                        alertDialog.setNegativeButton(leftInfo[0],
                                DialogInterface.OnClickListener { dialog, which -> leftInfo.getOrNull(1)?.let { execJavaStript(it, null) } })
                    }

                    alertDialog.create()
                    alertDialog.show()
                } catch (e: WindowManager.BadTokenException) {
                    e.printStackTrace()

                    try {
                        val detailMsg = WebErrorReport.getDetailMsg(mContext, 0, "BadTokenException : message = $message", mRootUrl)
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : BadTokenException", detailMsg + "\n" + e.localizedMessage, false)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                }
            }

            override fun goodsDetailWebUrl(url: String, isTargetSelf: Boolean) {
                AppUtils.startActivityWithUrl(mContext, url)
            }

            override fun openSellerShopPage(url: String) {
                AppUtils.startActivityWithUrl(mContext, url)
            }

            override fun openBrandClub(brandInfo: String) {
                val gson = Gson()
                // The JSON is parsed only to read brandNo for the URL; the raw string is passed on
                // unchanged as an extra.
                val brandClubInfo = gson.fromJson(brandInfo, BrandClubInfo::class.java)

                val url = StringBuilder()
                url.append(AppInitializer.sApplicationInfo.getWebSiteUrl()).append("/gmkt.inc/Mobile/QStyle/BrandClub/Tweet.aspx")

                val uriHelper = UriHelper(url.toString())
                uriHelper.addParameter("brand_no", brandClubInfo.brandNo, true)

                val intent = Intent(mContext, ShoppingWebActivity::class.java)
                intent.putExtra("url", uriHelper.uri.toString())
                intent.putExtra("brand_club_info", brandInfo)
                mContext.startActivity(intent)
            }
        }
        // Pull-to-refresh always reloads the root URL, even after the user has moved to another
        // page within the root path.
        refreshLayout.setOnRefreshListener { webController.webViewLoadUrl(mRootUrl) }

        webController.setCustomUserAgent(AppUtils.getCustomUserAgent(mContext))

        webController.setWebChromeClient(object : QooWebChromeClient(mContext) {
            // Reads the "url" entry that requestFocusNodeHref puts into the message data, opens it
            // in a new task, and returns false so the web view creates no child window.
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                webView.requestFocusNodeHref(resultMsg)
                val url = resultMsg.data.getString("url")
                webView.stopLoading()

                // window.open opens the page in a new task
                AppUtils.startNewTaskActivityWithUrl(mContext, url)
                return false
            }
        })
    }

    /**
     * Scripts from the developer dialog run through the controller, and the result is posted to
     * the UI thread by casting mContext to Activity, so a context that is not an Activity throws
     * here.
     */
    private fun showUrlDialog(currentUrl: String) {
        val urlDialog = object : DeveloperUrlCopyDialog(mContext, currentUrl) {
            override fun executeJavaStript(func: String?) {
                webController.evaluateJavascript(func, object : ValueCallback<String> {
                    override fun onReceiveValue(value: String?) {
                        (mContext as Activity).runOnUiThread { setCallBackValue(value) }
                    }
                })
            }
        }
        urlDialog.setUserAgent(webView.settings.userAgentString)
        urlDialog.show()
    }

    /**
     * Uses a case-insensitive full match: the URL must use http or https, have one of the listed
     * hosts and endings, point to the category page, and carry a g parameter that is a positive
     * integer.
     */
    internal fun isQStyleCategory(url: String): Boolean {
        val regEx = "(http|https):\\/\\/.*\\.(qoo10|m18)\\.(sg|com|in)\\/gmkt\\.inc\\/mobile\\/qstyle\\/qstylecategory\\.aspx\\?.*g=([1-9]\\d*).*"
        val pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(url)
        return matcher.matches()
    }

    /**
     * Both non-null assertions on the gender lookup throw a NullPointerException if the manager or
     * the stored gender is null, which would fail the constructor.
     */
    private fun getWebHeaderInfoData(): QooWebLoadInfoData {
        val loadInfoData = QooWebLoadInfoData()
        loadInfoData.setLangCode(DefaultDataManager.getInstance(mContext).getLanguageType())
        loadInfoData.setCurrency(AppInitializer.sApplicationInfo.currencyCode)
        val headerInfo = HashMap<String, String>()

        // The location header is left out for one package name; every other build sends it.
        if (mContext.packageName != "net.sytador.shopping.hk") {
            val locationInfo: String = AppUtils.getLocationInfo(mContext)
            headerInfo["Sytador-Location-Info"] = locationInfo
        }

        val networkState: String = AppUtils.getNetworkState(mContext)
        headerInfo["Sytador-Network-State"] = networkState

        val gender = PreferenceLoginManager.getInstance(mContext)!!.getLastLoginGenderValue()!!
        headerInfo["Sytador-Gender"] = gender

        val refererLinkData: String = RefererDataManager.getInstance(mContext).getRefererData()
        headerInfo["Referrer"] = refererLinkData
        loadInfoData.setHeaderInfo(headerInfo)
        return loadInfoData
    }

    /**
     * Checks the root URL given at construction, not the page currently shown.
     */
    fun isQLoungePage(): Boolean {
        return UriChecker(mRootUrl).hasTargetPath("/gmkt.inc/Mobile/Event/Qlounge.aspx")
    }

    fun loadUrl() {
        // Always loads the root URL, and isLoaded is set as soon as the request is made.
        webController.webViewLoadUrl(mRootUrl)
        isLoaded = true
    }

    internal fun setRefresh(refresh: Boolean) {
        refreshLayout.isRefreshing = refresh
    }

    // Hides and shows the header and bottom bar while the web view scrolls
    fun initScrollController(headerView: HomeHeaderView, tabLayout: BottomNavigationView,
                             hideShowControlListener: HideShowControlListener) {
        // Replaces any earlier controller. The web view uses this one as its scroll callback, so
        // later calls take over from earlier ones.
        scrollController = HideShowScrollController(webView, headerView, tabLayout)
        scrollController!!.setEnableLastShow(false)
        scrollController!!.setWebState(true)
        scrollController!!.setControlListener(hideShowControlListener)
        scrollController!!.setScrollable(webView)
        webView.setScrollViewCallbacks(scrollController)
    }

    fun scrollTop() {
        // Scrolls to the top-left corner; it does not change the header or bar state kept in
        // scrollController.
        webView.scrollTo(0, 0)
    }

    private fun checkWebContentsHeight() {}

}
