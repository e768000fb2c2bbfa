/*
 * Renders an HTML snippet inside a WebView in a RecyclerView row and caps the row height at three
 * quarters of its width. The constructor sets up the web controller and routes every link, popup
 * and new-window request to AppUtils.startNewTaskActivityWithUrl instead of navigating in place.
 * It also registers this holder as the page's JavaScript object "AndroidFunction". bind wraps the
 * snippet in a page whose style clips it to maxHeight and loads it. When loading finishes,
 * injected script calls resize with the body's scroll height, and the main-thread handler shrinks
 * the row to fit.
 */
package net.sytador.common.shopping.search.searchholders

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.qlibrary.web.QooWebBaseObject
import net.sytador.qlibrary.web.QooWebLoadInfoData

class HtmlViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var mContext: Context
    private val rootView: FrameLayout
    private val webView: WebView
    /**
     * Holds the last snippet handed to the WebView, so binding the same string again does not
     * reload the page.
     */
    private var source: String? = ""
    private val webViewController: QooWebBaseObject
    /**
     * Row height limit in pixels, set once in init as 75% of the row width.
     */
    private var maxHeight = 0
    lateinit var handler: Handler

    init {
        mContext = itemView.context
        rootView = itemView.findViewById(R.id.root_view)
        webView = itemView.findViewById(R.id.webView)

        // WebHeaderInfoData is read here, so mContext must already be assigned above, because the
        // getter reads it.
        webViewController = object : QooWebBaseObject(mContext, webView, WebHeaderInfoData, AppInitializer.sApplicationInfo) {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?) {
                AppUtils.startNewTaskActivityWithUrl(mContext, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Calls back into resize through the "AndroidFunction" interface registered below,
                // passing the rendered body height.
                webView.loadUrl("javascript:AndroidFunction.resize(document.body.scrollHeight)")
            }

            override fun startNativeActivity(url: String?) {
            }

            override fun pushPage(url: String) {
                AppUtils.startNewTaskActivityWithUrl(mContext, url)
            }

            // Each setPositiveButton call replaces the previous label, so the single button reads
            // button1 if it is non-empty, otherwise button2, otherwise the system OK. A null
            // listener means the button only dismisses the dialog. A BadTokenException is caught
            // for when the context no longer has a window.
            override fun showAppAlert(message: String?, button1: String?, button2: String?) {
                try {
                    val dialog = AlertDialog.Builder(mContext)
                    dialog.setMessage(message)
                    dialog.setCancelable(false)

                    if (!TextUtils.isEmpty(button2)) {
                        dialog.setPositiveButton(button2, null)
                    } else {
                        dialog.setPositiveButton(android.R.string.ok, null)
                    }

                    if (!TextUtils.isEmpty(button1)) {
                        dialog.setPositiveButton(button1, null)
                    }

                    dialog.create()
                    dialog.show()
                } catch (ex: WindowManager.BadTokenException) {
                    ex.printStackTrace()
                }

            }

            override fun searchKeyword(keyword: String?) {

            }

            // The base behaviour runs first, and then the URL is opened in a separate activity.
            override fun openPopupWebView(url: String?, name: String?, opt: String?) {
                super.openPopupWebView(url, name, opt)

                AppUtils.startNewTaskActivityWithUrl(mContext, url)
            }
        }

        webViewController.setCustomUserAgent(AppUtils.getCustomUserAgent(mContext))
        webViewController.setWebChromeClient(object : WebChromeClient() {
            // Returning false means the WebView opens no window of its own. The URL is read from
            // the message's "url" entry after requestFocusNodeHref and opened in a separate
            // activity.
            override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
                if (resultMsg != null) {
                    webView.requestFocusNodeHref(resultMsg)
                    val url = resultMsg.data.getString("url")
                    AppUtils.startNewTaskActivityWithUrl(mContext, url)
                }
                return false
            }
        })
        // Exposes this holder to page script; only its @JavascriptInterface method, resize, can be
        // called.
        webViewController.addJavascriptInterface(this, "AndroidFunction")
        webViewController.setOverrideUrlLoadingAllow(false)

        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.settings.setSupportZoom(false)
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // In the constructor the row has usually not been measured yet, so the display width is
        // used. For example, a 1080 px display gives maxHeight (1080 * 0.75) = 810.
        val viewWidth = if (rootView.measuredWidth == 0) dispWidth else rootView.measuredWidth
        val layoutParams =  rootView.layoutParams
        maxHeight = (viewWidth * 0.75f).toInt()
        layoutParams.height = maxHeight
        rootView.layoutParams = layoutParams

        // Created on the thread that builds the holder, so height changes that resize requests are
        // applied on that thread's looper rather than on the WebView's JavaScript bridge thread.
        handler = object : Handler() { // Handler 선언
            override fun handleMessage(msg: Message) {
                // msg.what carries the pixel height. Content at or above maxHeight leaves the row
                // at maxHeight, where the CSS clips it.
                if (msg.what < maxHeight) {  // maxHeight보다 클 경우는 설정 된 width height 대로 출력 된다
                    val layoutParams =  rootView.layoutParams
                    layoutParams.height = msg.what
                    rootView.layoutParams = layoutParams

                    // Lets listeners on the event bus react after the row has been shortened.
                    EventBusPostHelper.postEvent("search_html_view_update")
                }
            }
        }
    }

    /**
     * A null snippet is ignored, and so is one equal to the last one loaded.
     */
    fun bind(htmlCode: String?) {
        if (source != null && htmlCode != null && source != htmlCode) {  // 상태 체크 때문에 if 필요
            // The #parentDiv rules clip the content at maxHeight, remove paragraph margins and
            // shrink images to the div's width.
            val style = ("body { margin: 0 }"
                    + "#parentDiv { overflow: hidden; max-height: " + maxHeight + "px; }"
                    + "#parentDiv p { margin: 0 }"
                    + "#parentDiv img { max-width: 100%; height: auto; }"
                    + "#parentDiv div { overflow: hidden }")

            var viewPort = ""
            // The viewport tag is added only when the word "viewport" appears nowhere in the
            // snippet. It is placed ahead of the <html> tag.
            if (!htmlCode.contains("viewport")) {   // viewport가 없는 경우는 width를 재정의 해 준다.
                viewPort = "<meta name='viewport' content='width=device-width' />"
            }

            val html = viewPort + "<html><head><style type='text/css'>" + style + "</style></head>" +
                    "<body><div id='parentDiv'>" + htmlCode + "</div></body></html>"

            // A recycled row may have been shrunk for an earlier snippet, so the full height is
            // restored before loading; resize then shrinks it again if needed.
            val layoutParams = rootView.layoutParams
            layoutParams.height = maxHeight
            rootView.layoutParams = layoutParams

            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            source = htmlCode
        }
    }

    /**
     * Receives the page's scrollHeight in CSS pixels and scales it by the screen density. For
     * example, 200 at density 3.0 gives a 600 px height, which is sent through handler instead of
     * touching views from the calling thread.
     */
    @JavascriptInterface
    fun resize(height: Float) {
        val density = mContext.resources.displayMetrics.density
        val finalHeight = (height * density).toInt()

        val msg = Message()
        msg.what = finalHeight
        handler.sendMessage(msg)
    }

    /**
     * Full pixel width of the default display, used only when the row has no measured width.
     */
    private val dispWidth: Int
        get() {
            val displayMetrics = DisplayMetrics()
            val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

    /**
     * Built once, in the constructor, so the language, currency and header values are those at
     * creation time. The QCO currency code is used when QB is a target nation.
     * Sytador-Location-Info is left out for the hk package.
     */
    private val WebHeaderInfoData: QooWebLoadInfoData
        get() {
            val webHeaderInfoData = QooWebLoadInfoData()

            /* set language code */
            val langCode = DefaultDataManager.getInstance(mContext).languageType
            webHeaderInfoData.setLangCode(langCode)

            /* set currency code */
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                webHeaderInfoData.setCurrency(AppInitializer.sApplicationInfo.getQCOCurrencyCode())
            } else {
                webHeaderInfoData.setCurrency(AppInitializer.sApplicationInfo.getCurrencyCode())
            }

            //get HTTP Request Header Info Data
            val httpHeaderInfoMap = HashMap<String, String>()

            /* set Sytador-Location-Info */
            if (mContext.packageName != "net.sytador.shopping.hk") {
                val locationInfo = AppUtils.getLocationInfo(mContext)
                httpHeaderInfoMap["Sytador-Location-Info"] = locationInfo
            }

            /* set Sytador-Network-State */
            val networkState = AppUtils.getNetworkState(mContext)
            httpHeaderInfoMap["Sytador-Network-State"] = networkState

            /* set Gender Data */
            val gender =
                    PreferenceLoginManager.getInstance(mContext).lastLoginGenderValue
            httpHeaderInfoMap["Sytador-Gender"] = gender

            /* set Referrer Data */
            val referer = RefererDataManager.getInstance(mContext).refererData
            httpHeaderInfoMap["Referrer"] = referer

            // All four optional headers go to the controller as a single map, with values passed
            // through as the managers return them.
            webHeaderInfoData.setHeaderInfo(httpHeaderInfoMap)

            return webHeaderInfoData
        }
}
