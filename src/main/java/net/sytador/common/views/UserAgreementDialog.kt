/*
 * Shows a dialog that cannot be cancelled and takes the user through a terms page, then a
 * suggestion page, and reports the final agree or disagree choice to a listener. The outer class
 * owns the AlertDialog and a FrameLayout container. The inner part manager tracks which part is
 * current and returns the view to show. Every button click goes through onClick, which moves the
 * manager on and either swaps the container's child or notifies the listener. The web view is
 * created lazily on the first show() and destroyed when the dialog is dismissed.
 */
package net.sytador.common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.qlibrary.web.QooWebBaseObject
import net.sytador.qlibrary.web.QooWebChromeClient
import net.sytador.qlibrary.web.QooWebLoadInfoData
import net.sytador.qlibrary.web.QooWebviewClient

/**
 * Registered as the click listener for the buttons of every part, so all navigation goes through
 * onClick.
 */
class UserAgreementDialog(internal val context: Context) : View.OnClickListener {

    /**
     * Stays null until the terms view is inflated, which assigns it. The dismiss listener destroys
     * it.
     */
    internal var webView: WebView? = null
    internal val manager = UserAgreementPartManager()

    private var listener: UserAgreementDialogListener? = null

    /**
     * With outside taps and back presses disabled, the listener callbacks are the only way the
     * flow ends. This class never dismisses the dialog when the flow finishes, so the listener
     * must call dismiss().
     */
    private val alertDialog: AlertDialog
            by lazy {
                builder.create().apply {
                    window?.setBackgroundDrawableResource(android.R.color.transparent)
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                }
            }

    private val container: FrameLayout
            by lazy { View.inflate(context, R.layout.view_user_agreement_container, null) as FrameLayout }

    /**
     * Creating the builder inflates the container and adds the manager's current view. At index 0
     * that is the terms view, so the privacy page starts loading the first time show() is called.
     */
    private val builder: AlertDialog.Builder
            by lazy {
                AlertDialog.Builder(context)
                        .setOnDismissListener { webView?.destroy() }
                        .apply {
                            container.addView(manager.getCurrentPartView())
                            setView(container)
                        }
            }

    /**
     * Collects the language, currency and request headers passed to the web object. The location
     * header is skipped for one package name. The gender and referrer values come from shared
     * managers.
     */
    internal fun getWebHeaderInfoData(): QooWebLoadInfoData {
        val qooWebLoadInfoData = QooWebLoadInfoData()
        val defaultDataManager = DefaultDataManager.getInstance(context)
        qooWebLoadInfoData.langCode = defaultDataManager.languageType
        qooWebLoadInfoData.currency = AppInitializer.sApplicationInfo.currencyCode
        val customHeaders: MutableMap<String, String> = HashMap()
        if (!context.packageName.equals("net.sytador.shopping.hk")) {
            customHeaders["Sytador-Location-Info"] = AppUtils.getLocationInfo(context)
        }
        customHeaders["Sytador-Network-State"] = AppUtils.getNetworkState(context)
        val preferenceLoginManager = PreferenceLoginManager.getInstance(context)
        customHeaders["Sytador-Gender"] = preferenceLoginManager.lastLoginGenderValue
        val refererDataManager = RefererDataManager.getInstance(context)
        customHeaders["Referrer"] = refererDataManager.refererData
        qooWebLoadInfoData.headerInfo = customHeaders
        return qooWebLoadInfoData
    }

    /**
     * After the dialog is shown, its window width is set to 85% of the display width. For example,
     * a 1080 px display gives a width of 918 px.
     */
    fun show() {
        alertDialog.show()
        val window = alertDialog.window
        window?.attributes?.apply {
            width = (getDeviceSize().x * 0.85).toInt()
            window.attributes = this
        }
    }

    fun dismiss() {
        alertDialog.dismiss()
    }

    fun setListener(listener: UserAgreementDialogListener) {
        this.listener = listener
    }

    /**
     * Changes the given params in place and returns the same object. A negative percentage leaves
     * that dimension unchanged. For example, (-1f, 0.7f) on a 2000 px tall display sets the height
     * to 1400 px and keeps the width.
     */
    internal fun getSizeUpdatedParams(params: ViewGroup.LayoutParams, widthPercentage: Float, heightPercentage: Float): ViewGroup.LayoutParams {
        val size = getDeviceSize()
        if (widthPercentage >= 0f)
            params.width = (size.x * widthPercentage).toInt()
        if (heightPercentage >= 0f)
            params.height = (size.y * heightPercentage).toInt()
        return params
    }

    /**
     * Returns (0, 0) when no WindowManager or display is available, so any sizes derived from it
     * come out as 0.
     */
    private fun getDeviceSize(): Point {
        var point = Point(0, 0)

        val display = (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
        if(display != null) {
            point = Point().apply {
                display.getSize(this)
            }
        }

        return point
    }

    /**
     * A null view maps to id -1 and matches no branch. The manager's state is then unchanged, but
     * the current part's view is still re-added below. The invalid part's button counts as
     * disagree, which resets the manager to the terms part.
     */
    override fun onClick(v: View?) {
        when (v?.id ?: -1) {
            R.id.user_agreement_agree_button,
            R.id.user_suggestion_agree_button -> {
                manager.updatePart(true)
            }
            R.id.user_agreement_disagree_button,
            R.id.user_suggestion_disagree_button,
            R.id.user_agreement_invalid_button -> {
                manager.updatePart(false)
            }
        }
        // Replaces the shown part. The terms and suggestion views are cached, so the same
        // instances are re-added. The invalid view is inflated fresh on each call.
        if (!manager.isFinished) {
            container.removeAllViews()
            container.addView(manager.getCurrentPartView())
        } else {
            listener?.run {
                if (manager.isAgreement) {
                    agreeWithTerms()
                } else {
                    disagreeWithTerms()
                }
            }
        }
    }

    interface UserAgreementDialogListener {
        fun agreeWithTerms()
        fun disagreeWithTerms()
    }

    /**
     * Holds the state of the two-step flow. currentIndex selects from partOrder, and isFinished
     * and isAgreement record the outcome read by onClick.
     */
    inner class UserAgreementPartManager {

        private val partOrder = arrayOf(Part.TERMS, Part.SUGGESTION) // Define the order of parts
        private var currentIndex = 0

        /**
         * Once set, neither flag is cleared by this class, so later clicks report the result to
         * the listener again.
         */
        var isFinished = false
        var isAgreement = false

        /**
         * Built once on first use. It points the outer webView field at the layout's web view and
         * sizes it to 70% of the display height, keeping its layout width. It then installs the
         * clients and user agent and loads the privacy policy page.
         */
        private val termsView: View by lazy {
            View.inflate(context, R.layout.view_user_agreement_dialog, null).apply {
                webView = findViewById(R.id.user_agreement_web_view)
                // Every callback here is overridden with an empty body, so page events and app
                // alerts from the web object do nothing in this dialog.
                object : QooWebBaseObject(context, webView, getWebHeaderInfoData(), AppInitializer.sApplicationInfo) {
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) {}
                    override fun startNativeActivity(url: String?) {}
                    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
                    override fun onPageFinished(view: WebView?, url: String?) {}
                    override fun searchKeyword(keyword: String?) {}
                    override fun showAppAlert(message: String?, leftButtonInfo: String?, rightButtonInfo: String?) {}
                }.let { qooWebBaseObject ->
                    webView?.run {
                        layoutParams = getSizeUpdatedParams(layoutParams, -1f, 0.7f)
                        webViewClient = object : QooWebviewClient(context, AppInitializer.sApplicationInfo) {
                            override fun _onPageFinished(view: WebView?, url: String?) {}
                            override fun _onLoadResource(view: WebView?, url: String?) {}
                            override fun _onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
                            override fun _shouldOverrideUrlLoading(view: WebView?, url: String?) {}
                        }
                    }
                    qooWebBaseObject.setCustomUserAgent(AppUtils.getCustomUserAgent(context))
                    qooWebBaseObject.setWebChromeClient(QooWebChromeClient(context))
                    qooWebBaseObject.webViewLoadUrl(AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Company/PrivacyPolicy.aspx")
                }
                findViewById<TextView>(R.id.user_agreement_agree_button).setOnClickListener(this@UserAgreementDialog)
                findViewById<TextView>(R.id.user_agreement_disagree_button).setOnClickListener(this@UserAgreementDialog)
            }
        }

        private val suggestionView: View by lazy {
            View.inflate(context, R.layout.view_user_suggestion_dialog, null).apply {
                findViewById<TextView>(R.id.user_suggestion_agree_button).setOnClickListener(this@UserAgreementDialog)
                findViewById<TextView>(R.id.user_suggestion_disagree_button).setOnClickListener(this@UserAgreementDialog)
            }
        }

        private fun initialize() {
            currentIndex = 0
        }

        private fun hasNext(): Boolean {
            return currentIndex + 1 < partOrder.size
        }

        private fun hasPrevious(): Boolean {
            return currentIndex - 1 >= 0
        }

        /**
         * An index outside partOrder maps to INVALID.
         */
        private fun getCurrentPart(): Part {
            return if (currentIndex in partOrder.indices) partOrder[currentIndex] else Part.INVALID
        }

        private fun finish(agreement: Boolean) {
            isAgreement = agreement
            isFinished = true
        }

        private fun nextPart() {
            if (hasNext()) {
                currentIndex++
            }
        }

        private fun previousPart() {
            if (hasPrevious()) {
                currentIndex--
            }
        }

        /**
         * Transitions are as follows. TERMS with agree finishes as agreed, and TERMS with disagree
         * moves on to SUGGESTION. SUGGESTION with agree goes back to TERMS, and SUGGESTION with
         * disagree finishes as disagreed. Any other part resets to index 0. For example, disagree
         * and then agree returns to TERMS at index 0 without finishing.
         */
        fun updatePart(agreement: Boolean) {
            val curPart = getCurrentPart()
            when (curPart) {
                Part.TERMS -> {
                    if (agreement)
                        finish(agreement)
                    else
                        nextPart()
                }
                Part.SUGGESTION -> {
                    if (agreement)
                        previousPart()
                    else
                        finish(agreement)
                }
                else -> initialize()
            }
        }

        fun getCurrentPartView(): View = getPartView(getCurrentPart())

        private fun getPartView(part: Part): View = when (part) {
            Part.TERMS -> termsView
            Part.SUGGESTION -> suggestionView
            else -> getInvalidPartView()
        }

        /**
         * Each call inflates a new layout and wires its button to the outer click handler.
         */
        private fun getInvalidPartView() = View.inflate(context, R.layout.view_user_agreement_invalid, null).apply {
            findViewById<Button>(R.id.user_agreement_invalid_button).setOnClickListener(this@UserAgreementDialog)
        }
    }

    /**
     * INVALID is not in partOrder. It is produced only by getCurrentPart when the index falls out
     * of range.
     */
    enum class Part {
        TERMS,
        SUGGESTION,
        INVALID
    }
}
