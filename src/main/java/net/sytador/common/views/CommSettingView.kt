/*
 * Builds the settings screen: it inflates its layout, wires each button, and fills the labels for
 * language, currency, country, ship-to, version and push preferences. When a push checkbox is
 * turned off, the click goes through a confirm dialog before requestSetPushRecvFlag is called. A
 * success reply sets the boxes from the shared mSetPushStr and mSetSellerShopPushStr fields and
 * saves them, so setExistingCheckBox can show them next time. The language, currency and ship-to
 * dialogs restart the main activity through moveMainActivity only when the shown label changes. A
 * hidden developer menu appears when the stored developer flag is set, and
 * CloseDeveloperModeConfirmListener removes it by calling resetDevelopMode and mListener.
 */
package net.sytador.common.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.activitys.DeveloperModeActivity
import net.sytador.common.activitys.IntroBannerActivity
import net.sytador.common.jsonentity.PushSettingData
import net.sytador.common.shopping.activities.SelectNationActivity
import net.sytador.common.shopping.activities.ShoppingMainActivity
import net.sytador.common.shopping.sidemenu.view.ShipToDialog
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CrashlyticsUtil
import net.sytador.common.utils.GlideApp
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.ImageHistoryManager
import net.sytador.common.utils.managers.ImageSearchLogManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.AppInformationManager
import net.sytador.common.utils.network.QooResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.utils.network.api.API
import net.sytador.common.utils.tracepath.MultiTracePath
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.utils.QUtils

import org.json.JSONException
import org.json.JSONObject

class CommSettingView : LinearLayout {
    /**
     * Counts calls to onCacheClearTextClick and is reset to 0 once it passes 10.
     */
    private var cacheClearTextClickCount = 0

    /**
     * Both constructors inflate the same layout into this view before wiring it, so every
     * findViewById below assumes comm_view_setting is attached.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.comm_view_setting, this, true)
        setView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.comm_view_setting, this, true)
        setView(context)
    }

    /**
     * Order matters here. setPushCheckBox installs the checkbox click listeners before
     * setExistingCheckBox sets their checked state, and setting isChecked in code fires no
     * OnClickListener, so the initial fill sends no push request.
     */
    private fun setView(context: Context) {
        setPushCheckBox(context)
        setCacheClearButton(context)
        setLanguageButton(context)
        setCurrencyButton(context)
        setClearCertificationButton(context)
        setCountryButton(context)
        setLicenseShowButton(context)
        setShipToButton(context)
        val tracePathButton: Button = findViewById(R.id.trace_path_btn)
        tracePathButton.setOnClickListener(mTracePathListener)

        setExistingCheckBox()
        setDeveloperButton(context)

        setCurreny_layout()
        setShipto_layout()
        // Only these two package names get the tappable country text, which opens the nation
        // picker in nation-selection mode, and the country section that setCountry_layout fills.
        if (context.packageName == "net.sytador.shopping.sg" || context.packageName == "mobile.qoo10.qstl20") {
            val countryText: TextView = findViewById(R.id.setting_country_text)
            countryText.visibility = View.VISIBLE
            countryText.setOnClickListener {
                onShowCountryActivity()
            }
            setCountry_layout()
        }

        // getPackageInfo can throw for an unknown package name. The exception is printed, and the
        // version row then gets no badge and no click handler.
        try {
            setVersion()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The seller-shop promotion row is made visible only for these two package names, and
        // nothing else in this class shows it.
        if (context.packageName == "net.sytador.shopping.sg" || context.packageName == "xyz.quube.mobile") {
            val relativeLayout: RelativeLayout = findViewById(R.id.seller_shop_promotion_notification_layout)
            relativeLayout.visibility = View.VISIBLE
        }
    }

    /**
     * The display name of the first ship-to nation may be null, and a null name shows as empty
     * text. The label is filled, but the ship-to title and row are then always set to GONE here.
     */
    private fun setShipto_layout() {
        val firstShipToNation: String? = AppUtils.getFirstShipToNation(this@CommSettingView.context)
        val nationMap = NationHashMap.getInstance()
        val countryName: String? = nationMap[firstShipToNation]

        val shipToText: TextView = findViewById(R.id.setting_ship_to_text)
        shipToText.text = countryName

        val titleShipTo: TextView = findViewById(R.id.setting_title_shipto)
        val shiptoLayout: RelativeLayout = findViewById(R.id.shipto_layout)
        titleShipTo.visibility = View.GONE
        shiptoLayout.visibility = View.GONE
    }

    /**
     * Shows the title for the stored language type. showLanguageSelectDialog repeats this lookup
     * on dismiss to decide whether anything changed.
     */
    private fun setLanguageButton(context: Context) {
        val languageButton: Button = findViewById(R.id.setting_language_change_btn)
        languageButton.setOnClickListener(mChangeListener)

        val sharedPref: DefaultDataManager = DefaultDataManager.getInstance(context)
        val dbLanguageTitle: String? = LanguageDataHelper.getInstance().getLangTitle(sharedPref.languageType)
        val langText: TextView = findViewById(R.id.setting_language_text)
        langText.text = dbLanguageTitle
    }

    /**
     * The language, currency, country and ship-to buttons share mChangeListener, which tells them
     * apart by comparing the clicked view with each button found by ID.
     */
    private fun setCurrencyButton(context: Context) {
        val currencyButton: Button = findViewById(R.id.setting_currency_change_btn)
        currencyButton.setOnClickListener(mChangeListener)
    }

    private fun setCountryButton(context: Context) {
        val countryButton: Button = findViewById(R.id.setting_country_change_btn)
        countryButton.setOnClickListener(mChangeListener)
    }

    private fun setShipToButton(context: Context) {
        val shiptoButton: Button = findViewById(R.id.setting_ship_to_change_btn)
        shiptoButton.setOnClickListener(mChangeListener)
    }

    private fun setClearCertificationButton(context: Context) {
        val clearButton: Button = findViewById(R.id.clear_certification_btn)
        clearButton.setOnClickListener(mClearCertificationListener)
    }

    /**
     * The hidden developer menu is shown at build time only when the stored developer-mode flag is
     * on. Turning it off later goes through CloseDeveloperModeConfirmListener.
     */
    private fun setDeveloperButton(context: Context) {
        if (DefaultDataManager.getInstance(context).isDeveloperMode) {
            showHiddenMenu()
        }
    }

    private fun setLicenseShowButton(context: Context) {
        val licenseShowButton: Button = findViewById(R.id.setting_license_show_btn)
        licenseShowButton.setOnClickListener(mLicenseListener)
    }

    /**
     * The cache and history buttons share mClearListener, which branches on which of the two was
     * clicked.
     */
    private fun setCacheClearButton(context: Context) {
        val clearButton: Button = findViewById(R.id.setting_cache_clear_btn)
        clearButton.setOnClickListener(mClearListener)

        val historyClearButton: Button = findViewById(R.id.setting_history_clear_btn)
        historyClearButton.setOnClickListener(mClearListener)
    }

    private fun setPushCheckBox(context: Context) {
        var checkBox: CheckBox = findViewById(R.id.setting_promo_push_check)
        checkBox.setOnClickListener(mCheckedListener)

        checkBox = findViewById(R.id.setting_sellershop_promo_push_check)
        checkBox.setOnClickListener(mSellerShopCheckedListener)

        val app = context.applicationInfo
        val applicationName = app.loadLabel(context.packageManager)
        val promoMessage = context.getText(R.string.setting_promo_message)

        val txtPromoPushTitle: TextView = findViewById(R.id.txt_setting_promo_push_title)
        // The promo title is the app's launcher label, a space, then the localized promo message.
        txtPromoPushTitle.text = StringBuilder(applicationName).append(" ").append(promoMessage).toString()

        // The network is checked once, at build time. With no connection both push boxes are
        // disabled, and nothing in this class enables them again.
        if (AppUtils.getNetworkState(context) == "None") {
            checkBox = findViewById(R.id.setting_promo_push_check)
            checkBox.isEnabled = false

            checkBox = findViewById(R.id.setting_sellershop_promo_push_check)
            checkBox.isEnabled = false
        }
    }

    private fun setCurreny_layout() {
        // The currency section is made visible only when containsTargetNation accepts US, SG or
        // QB. Otherwise it keeps its layout visibility.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            val curreny = findViewById<TextView>(R.id.setting_title_curreny)
            curreny.visibility = View.VISIBLE
            val currenyLayout: RelativeLayout = findViewById(R.id.curreny_layout)
            currenyLayout.visibility = View.VISIBLE

            // QB reads the exchange currency code and every other nation reads the base currency
            // code. showCurrencyDialog makes the same choice, so its comparison on dismiss matches
            // this label.
            val currencyCode: String? = if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                AppInitializer.sApplicationInfo.exchangeCurrencyCode
            } else {
                AppInitializer.sApplicationInfo.currencyCode
            }
            val currencyText: TextView = findViewById(R.id.setting_currency_text)
            currencyText.text = currencyCode
        }
    }

    private fun setCountry_layout() {
        // Repeats the caller's package check, so the section is never filled for other packages
        // even if this is called from elsewhere.
        if (context.packageName != "net.sytador.shopping.sg" && context.packageName != "mobile.qoo10.qstl20") {
            return
        }
        val countryTitle: TextView = findViewById(R.id.setting_title_country)
        countryTitle.visibility = View.VISIBLE
        val countryLayout: RelativeLayout = findViewById(R.id.country_layout)
        countryLayout.visibility = View.VISIBLE

        // The service nation is turned into a string and mapped by AppUtils.getCountryId to a
        // string resource ID. getString throws if that ID is not a valid resource.
        val mServiceNation: String = DefaultDataManager.getInstance(context).getServiceNationType(context).toString()
        val countryName: String? = context.resources.getString(AppUtils.getCountryId(mServiceNation))
        val countryText: TextView = findViewById(R.id.setting_country_text)
        countryText.text = countryName
    }

    /** 숨김 메뉴 반영  */
    fun showHiddenMenu() {
        // Makes visible the same three views that CloseDeveloperModeConfirmListener hides, so the
        // IDs must stay matched between the two.
        val hiddenDeveloperModeText: TextView = findViewById(R.id.hidden_developer_mode_text)
        hiddenDeveloperModeText.visibility = View.VISIBLE
        val hiddenMenuView: RelativeLayout = findViewById(R.id.hidden_developer_mode_on)
        hiddenMenuView.visibility = View.VISIBLE
        val closeMenuView: RelativeLayout = findViewById(R.id.hidden_developer_mode_off)
        closeMenuView.visibility = View.VISIBLE

        // The developer-mode button opens DeveloperModeActivity.
        val developerModeButton: Button = findViewById(R.id.setting_developer_mode)
        developerModeButton.setOnClickListener(View.OnClickListener { v ->
            val intent = Intent(this.context, DeveloperModeActivity::class.java)
            context.startActivity(intent)
        })

        val closeDevelopModeBtn: Button = findViewById(R.id.close_developer_mode)
        // The close button's listener receives this view, so the confirm step can call
        // resetDevelopMode and reach mListener.
        closeDevelopModeBtn.setOnClickListener(CloseDeveloperModeListener(this))
    }

    /** 개발자 모드 시점에 사용한 값들 초기화  */
    internal fun resetDevelopMode() {
        // Each developer flag is written off through DefaultDataManager.
        DefaultDataManager.getInstance(context).setWebViewDebugEnabled(false)
        DefaultDataManager.getInstance(context).setShowWebViewUrl(false)
        DefaultDataManager.getInstance(context).setJsErrorMode(false)
        DefaultDataManager.getInstance(context).setFileLogOnOff(false)
        DefaultDataManager.getInstance(context).setLogcatShow(false)
        DefaultDataManager.getInstance(context).setShowErrorLog(false)
        DefaultDataManager.getInstance(context).setDirectPVEnabled(false)

        // Clearing currentTestUrl and currentTestApi makes setCurrentTestText fall back to the
        // application's own web site and API URLs.
        DefaultDataManager.getInstance(context).currentTestUrl = ""
        DefaultDataManager.getInstance(context).currentTestApi = ""
        // The dev API key is set to the literal "real" rather than being cleared.
        DefaultDataManager.getInstance(context).setDevApiKey("real")

        DefaultDataManager.getInstance(context).setTestModeEnabled(false)
    }

    /** 메인 액티비티 재기동  */
    internal fun moveMainActivity() {
        val intent = Intent(context, IntroBannerActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP brings an existing IntroBannerActivity forward and finishes
        // the activities above it. The extra carries this class's simple name, CommSettingView, so
        // the receiver can tell where the restart came from.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("from_activity", CommSettingView::class.java.simpleName)
        context.startActivity(intent)
    }

    internal fun showClearedToast() {
        // Builds a toast whose whole view is a styled Button carrying the cleared message. It is
        // shown after the cache, history and trace-path actions.
        val toast = Toast(context)
        val button = Button(context)
        button.setBackgroundResource(R.drawable.qstyle_app_setting_cleared)
        button.text = resources.getString(R.string.setting_cleared)
        button.setTextColor(Color.WHITE)
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.setting_clear_text_size))
        button.setTypeface(null, Typeface.BOLD)
        button.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        // Horizontal padding is 10 raw pixels, while the bottom padding is 20dp converted to
        // pixels, which pushes the text toward the bottom of the background.
        button.setPadding(10, 0, 10, AppUtils.dipToPx(context, 20f))

        toast.view = button
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }


    private fun setVersion() {
        val pm = context.packageManager
        val versionName: String? = pm.getPackageInfo(context.packageName, 0).versionName

        // versionName may be null, so it is turned into an empty string before it is displayed and
        // compared.
        val curVersionName: String = if (TextUtils.isEmpty(versionName)) "" else versionName!!

        var preferenceManager = PreferenceManager.getInstance(context)
        // The stored latest version decides the badge only when the Play update check is
        // unavailable or fails.
        val updateVersionName: String = preferenceManager.latestVersion

        // Versions compare part by part, so "2.10.0" is newer than "2.9.1". An empty stored latest
        // version counts as 0, so it never exceeds a nonzero client version.
        val isNewVersion = AppInformationManager.compareVersion(updateVersionName, curVersionName) > 0

        val currentVersionText: TextView = findViewById(R.id.current_version_text)
        currentVersionText.text = curVersionName

        // When Play services are present, the in-app update API decides the badge. Its result
        // arrives asynchronously, so the badge and click handler may be set after construction has
        // finished.
        if (enablePlayService()) {
            val appUpdateManager = AppUpdateManagerFactory.create(context)
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo

            // Checks that the platform will allow the specified type of update.
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    // A flexible update that Play allows makes a tap on the row call the owner's
                    // InAppUpdateListener.
                    setCurrentVersionTextView(true)
                    setInAppUpdateEvent()
                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // An update already triggered through the in-app API still gets the badge, but
                    // taps are sent to the store page.
                    setCurrentVersionTextView(true)
                    setAppStoreMoveEvent()
                } else
                    setCurrentVersionTextView(false)
            }

            // If the Play lookup fails, the stored latest version decides, exactly as in the
            // branch below for missing Play services.
            appUpdateInfoTask.addOnFailureListener {
                if (isNewVersion) {
                    setCurrentVersionTextView(true)
                    setAppStoreMoveEvent()
                } else
                    setCurrentVersionTextView(false)
            }
        } else {
            // Example: a stored latest version equal to the current one compares as 0, so the row
            // gets no badge and no click handler.
            if (isNewVersion) {
                setCurrentVersionTextView(true)
                setAppStoreMoveEvent()
            } else
                setCurrentVersionTextView(false)
        }
    }

    /**
     * The listener is read at click time, so setInAppUpdateListener may be called after this. With
     * no listener set, taps do nothing.
     */
    fun setInAppUpdateEvent() {
        val latestSettingRelative: RelativeLayout = findViewById(R.id.setting_latest_setting_relative)
        latestSettingRelative.setOnClickListener {
            if (mInAppUpdateListener != null)
                mInAppUpdateListener!!.onUpdateRequest()
        }
    }

    /**
     * Sends taps on the version row to the store page for this app's own package name.
     */
    fun setAppStoreMoveEvent() {
        val latestSettingRelative: RelativeLayout = findViewById(R.id.setting_latest_setting_relative)
        latestSettingRelative.setOnClickListener {
            AppUtils.movePlayStoreForQShoppingAppDownload(context, context.packageName)
        }
    }

    /**
     * true adds the new-version icon on the left and the update-button icon on the right, with 5dp
     * drawable padding. false adds a 30dp right margin instead. Both branches set the same text
     * colour.
     */
    private fun setCurrentVersionTextView(update: Boolean) {
        if (update) {
            val currentVersionText: TextView = findViewById(R.id.current_version_text)
            currentVersionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.version_new, 0, R.drawable.btn_update_version, 0)
            var p: RelativeLayout.LayoutParams = currentVersionText.layoutParams as RelativeLayout.LayoutParams
            currentVersionText.compoundDrawablePadding = AppUtils.dipToPx(context, 5f)
            currentVersionText.layoutParams = p
            currentVersionText.setTextColor(Color.parseColor("#646468"))
        } else {
            val currentVersionText: TextView = findViewById(R.id.current_version_text)
            var p: RelativeLayout.LayoutParams = currentVersionText.layoutParams as RelativeLayout.LayoutParams
            p.setMargins(0, 0, AppUtils.dipToPx(context, 30f), 0)
            currentVersionText.layoutParams = p
            currentVersionText.setTextColor(Color.parseColor("#646468"))
        }
    }

    /**
     * CloseDeveloperModeConfirmListener calls reset after developer mode is closed and the hidden
     * menu is hidden.
     */
    interface CloseCountListener {
        fun reset()
    }

    /**
     * Handles taps on the main promo box. The CheckBox has already toggled when this runs, so
     * isChecked is the new state. Checking sends the request at once together with the seller
     * box's state, while unchecking first asks for confirmation.
     */
    private val mCheckedListener = View.OnClickListener { v ->
        if (v === findViewById<TextView>(R.id.setting_promo_push_check)) {
            if (AppUtils.getNetworkState(this@CommSettingView.context) != "None") {
                // Example: checking promo while the seller box is checked sends "YY" and "Y".
                if ((v as CheckBox).isChecked) {
                    mSetPushStr = "YY"
                    mSetSellerShopPushStr = if (findViewById<CheckBox>(R.id.setting_sellershop_promo_push_check).isChecked) "Y" else "N"
                    requestSetPushRecvFlag(mSetPushStr, mSetSellerShopPushStr)
                } else {
                    val title = this@CommSettingView.context.getText(R.string.promotion_dialog_title).toString()
                    val message = this@CommSettingView.context.getText(R.string.promotion_dialog_message).toString()
                    val successTitle = this@CommSettingView.context.getText(R.string.promotion_deny_success_title).toString()
                    val successMessage = this@CommSettingView.context.getText(R.string.promotion_deny_success_message).toString()

                    val promotionDialog = PromotionPushDialog(this@CommSettingView.context)
                    promotionDialog.setDialogInfo(title, message, successTitle, successMessage)
                    promotionDialog.setPromotionDialogClick(mPromotionClickListener)
                    // Backing out of the dialog is handled like the negative button, so the promo
                    // box is checked again.
                    promotionDialog.setOnCancelListener({ _ ->
                        mPromotionClickListener.buttonClick(false)
                    })
                    promotionDialog.show()
                }
            }
        }
    }

    /**
     * Holds the last push flags sent to the server. The success callback of requestSetPushRecvFlag
     * reads these fields, not its arguments, to set the boxes and save the preferences. The first
     * character of the promo string decides the promo box.
     */
    internal var mSetPushStr: String = ""
    /**
     * The seller-shop flag is compared as a whole string with "Y".
     */
    internal var mSetSellerShopPushStr: String = "N"

    /**
     * Handles the result of the promo opt-out dialog. Confirming sends "NY" with the seller box's
     * state. Declining sets the field back to "YY" and checks the box again without sending a
     * request, since setting isChecked fires no click.
     */
    internal var mPromotionClickListener: PromotionPushDialog.PromotionDialogClick = object : PromotionPushDialog.PromotionDialogClick {

        override fun buttonClick(isOk: Boolean) {
            if (isOk) {
                mSetSellerShopPushStr = if (findViewById<CheckBox>(R.id.setting_sellershop_promo_push_check).isChecked) "Y" else "N"
                mSetPushStr = "NY"
                requestSetPushRecvFlag(mSetPushStr, mSetSellerShopPushStr)
            } else {
                mSetPushStr = "YY"
                val promoCheckBox: CheckBox = findViewById(R.id.setting_promo_push_check)

                promoCheckBox.isChecked = true
            }
        }
    }

    /**
     * Handles the seller-shop opt-out dialog the same way. Confirming sends "N" with the promo
     * flag taken from the promo box ("YY" or "NY"). Declining only checks the seller box again.
     */
    internal var mSellerShopPromotionClickListener: PromotionPushDialog.PromotionDialogClick = object : PromotionPushDialog.PromotionDialogClick {

        override fun buttonClick(isOk: Boolean) {
            if (isOk) {
                mSetPushStr = if (findViewById<CheckBox>(R.id.setting_promo_push_check).isChecked) "YY" else "NY"
                mSetSellerShopPushStr = "N"
                requestSetPushRecvFlag(mSetPushStr, mSetSellerShopPushStr)
            } else {
                val promoCheckBox: CheckBox = findViewById(R.id.setting_sellershop_promo_push_check)

                promoCheckBox.isChecked = true
            }
        }
    }

    /**
     * Mirrors mCheckedListener for the seller-shop box. Checking sends "Y" at once with the promo
     * flag taken from the promo box, while unchecking goes through the confirmation dialog.
     */
    private val mSellerShopCheckedListener = View.OnClickListener { v ->
        if (v === findViewById<TextView>(R.id.setting_sellershop_promo_push_check)) {
            if (AppUtils.getNetworkState(this@CommSettingView.context) != "None") {
                if ((v as CheckBox).isChecked) {
                    mSetPushStr = if (findViewById<CheckBox>(R.id.setting_promo_push_check).isChecked) "YY" else "NY"
                    mSetSellerShopPushStr = "Y"
                    requestSetPushRecvFlag(mSetPushStr, mSetSellerShopPushStr)
                } else {
                    val title = this@CommSettingView.context.getText(R.string.seller_shop_promotion_dialog_title).toString()
                    val message = this@CommSettingView.context.getText(R.string.seller_shoo_promotion_dialog_message).toString()
                    val successTitle = this@CommSettingView.context.getText(R.string.seller_shop_promotion_deny_success_title).toString()
                    val successMessage = this@CommSettingView.context.getText(R.string.promotion_deny_success_message).toString()

                    val promotionDialog = PromotionPushDialog(this@CommSettingView.context)
                    promotionDialog.setDialogInfo(title, message, successTitle, successMessage)
                    promotionDialog.setPromotionDialogClick(mSellerShopPromotionClickListener)
                    // Cancelling counts as declining, so the seller box is checked again.
                    promotionDialog.setOnCancelListener({ _ ->
                        mSellerShopPromotionClickListener.buttonClick(false)
                    })
                    promotionDialog.show()
                }
            }
        }
    }

    /**
     * Clears the saved login key, ID and password and both login flags, then resets
     * AppInitializer's login info. It shows no toast and restarts nothing.
     */
    private val mClearCertificationListener = View.OnClickListener { _ ->
        DefaultDataManager.getInstance(context).setLoginKey("")
        DefaultDataManager.getInstance(context).setLoginId("")
        DefaultDataManager.getInstance(context).setLoginPass("")
        DefaultDataManager.getInstance(context).isSaveLoginInfo = false
        DefaultDataManager.getInstance(context).isAutoLogin = false

        AppInitializer.setLoginInfo("", "", 0, "")
    }
    /**
     * One listener serves four buttons and dispatches on which view was clicked. A view that
     * matches none of them does nothing.
     */
    private val mChangeListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (view == findViewById<TextView>(R.id.setting_language_change_btn)) {
                showLanguageSelectDialog()
            } else if (view == findViewById<TextView>(R.id.setting_currency_change_btn)) {
                showCurrencyDialog()
            } else if (view == findViewById<TextView>(R.id.setting_country_change_btn)) {
                showCountryActivity()
            } else if (view == findViewById<TextView>(R.id.setting_ship_to_change_btn)) {
                showShipToDialog()
            }
        }

        // On dismiss, the stored language title is compared with the label. An unchanged title
        // returns early. Otherwise the label is updated and the main activity is restarted. The
        // cast requires ShoppingMainActivity.mainContext to hold a ShoppingMainActivity, and a
        // null or other value throws.
        private fun showLanguageSelectDialog() {
            val dialog = SettingLanguageSelectView(this@CommSettingView.context)
            dialog.setOnDismissListener {
                val dpManager = DefaultDataManager.getInstance(this@CommSettingView.context)
                val savedisplayLang = dpManager.languageType
                val dbLanguageTitle = LanguageDataHelper.getInstance().getLangTitle(savedisplayLang)

                val targetText: TextView = findViewById(R.id.setting_language_text)
                if (dbLanguageTitle == targetText.text.toString()) {
                    return@setOnDismissListener
                }

                val languageText: TextView = findViewById(R.id.setting_language_text)
                languageText.text = dbLanguageTitle
                moveMainActivity()
                (ShoppingMainActivity.mainContext as ShoppingMainActivity).setMainStart(false)
            }
            dialog.show()
        }

        // The dismiss listener is attached after show, which works because dismiss fires only
        // later. A changed currency code restarts the main activity, and an unchanged one does
        // nothing.
        private fun showCurrencyDialog() {
            val dialog = SettingCurrencySelectDialog(this@CommSettingView.context)
            dialog.show()
            dialog.setOnDismissListener {
                var dbCurrencyName: String?
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    dbCurrencyName = AppInitializer.sApplicationInfo.exchangeCurrencyCode
                } else {
                    dbCurrencyName = AppInitializer.sApplicationInfo.currencyCode
                }

                val targetText: TextView = findViewById(R.id.setting_currency_text)
                if (dbCurrencyName == targetText.text.toString()) {
                    return@setOnDismissListener
                }

                val currencyText: TextView = findViewById(R.id.setting_currency_text)
                currencyText.text = dbCurrencyName
                moveMainActivity()
            }
        }

       // Ship-to choices come from ShipToDataHelper. On dismiss, the name of the new first ship-to
       // nation is compared with the label, and only a change restarts the main activity.
       private fun showShipToDialog() {
           val shipToDialog = ShipToDialog(this@CommSettingView.context)
           shipToDialog.bindData(ShipToDataHelper.getInstance().shipToList)
           shipToDialog.setOnDismissListener {
               val firstShipToNation: String? = AppUtils.getFirstShipToNation(this@CommSettingView.context)
               val nationMap = NationHashMap.getInstance()
               val countryName: String? = nationMap[firstShipToNation]

               val targetText: TextView = findViewById(R.id.setting_ship_to_text)
               if (countryName == targetText.text.toString()) {
                   return@setOnDismissListener
               }

               val shiptoText: TextView = findViewById(R.id.setting_ship_to_text)
               shiptoText.text = countryName
               moveMainActivity()
           }

           // Attributes are copied first so the other window settings are kept, and the window is
           // widened to fill the screen before show.
           val window = shipToDialog.window
           if (window != null && window.attributes != null) {
               val wlp = WindowManager.LayoutParams()
               wlp.copyFrom(window.attributes)
               wlp.width = WindowManager.LayoutParams.MATCH_PARENT
               wlp.height = WindowManager.LayoutParams.MATCH_PARENT
               window.attributes = wlp
           }

           shipToDialog.show()
       }

        // The change button opens the nation picker with SELECT_NATION false and SELECT_QBOX true,
        // reusing an existing instance through REORDER_TO_FRONT. The country text tap in
        // onShowCountryActivity uses the opposite extras.
        private fun showCountryActivity() {
            val intent = Intent(this@CommSettingView.context, SelectNationActivity::class.java)
            intent.putExtra("SELECT_NATION", false)
            intent.putExtra("SELECT_QBOX", true)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            context.startActivity(intent)
        }
    }

    /**
     * The cache branch clears the app cache, the cache directory and both image disk caches,
     * showing the toast before the slower work finishes. The history branch clears saved search
     * keywords, image search logs and image history.
     */
    private val mClearListener = View.OnClickListener { v ->
        if (v === findViewById<TextView>(R.id.setting_cache_clear_btn)) {
            AppUtils.clearApplicationCache(this@CommSettingView.context)
            showClearedToast()
            AppUtils.clearApplicationCacheDir(this@CommSettingView.context, null)
            Qoo10ImageLoader.getInstance().clearDiskCache()
            // Glide's disk cache clear must run off the main thread, so it gets its own thread,
            // and the toast does not wait for it.
            val t = object : Thread() {

                override fun run() {
                    GlideApp.get(this@CommSettingView.context).clearDiskCache()
                }
            }
            t.start()

        } else if (v === findViewById<TextView>(R.id.setting_history_clear_btn)) {
            PreferenceManager.getInstance(this@CommSettingView.context).clearSearchKeyword()
            ImageSearchLogManager.getInstance(this@CommSettingView.context).clearHistory()
            ImageHistoryManager.getInstance().clearHistory()

            showClearedToast()
        }
    }


    /**
     * Opens the open-source license page in a web dialog. Language code 8 selects the first page,
     * and any other code selects the second.
     */
    private val mLicenseListener = View.OnClickListener { _ ->
        val dialog = LicenseContentWebView(context)
        val title = context.getText(R.string.setting_ossl_title).toString()
        if (AppUtils.getLanguageCode(context) == 8) {
            dialog.bindData("https://docs.shop-jp.example/mobile/ossl.html", title)
        } else
            dialog.bindData("https://docs.shop-global.example/mobile/ossl.html", title)
        dialog.show()
    }

    /**
     * The progress bar doubles as a busy flag. A tap while it is shown is ignored, and the
     * completion callback hides it and shows the cleared toast.
     */
    private val mTracePathListener = View.OnClickListener { _ ->
        val traceProgress: ProgressBar = findViewById(R.id.trace_progress)
        if (!traceProgress.isShown) {
            traceProgress.visibility = View.VISIBLE
            MultiTracePath(context).start(object : API.OnCompleteListener {
                override fun onComplete() {
                    showClearedToast()
                    val traceProgress: ProgressBar = findViewById(R.id.trace_progress)
                    traceProgress.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Fetches the server's push flags for the current login key and applies them to the boxes
     * without saving them. A malformed reply is logged with its body and leaves the boxes
     * unchanged.
     */
    private fun requestPushRecvFlag() {
        val loginKey = PreferenceLoginManager.getInstance(this.context).loginKeyValue
        val url = VolleyRequestHelper.getOpenAPIFullUrl("GetPushRecvFlagJSON")
        val jsonObject = JSONObject()
        try {
            jsonObject.put("auth_key", loginKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val getPushFlagRequest = VolleyRequestHelper.getInstance().createJsonRequest(
                url, jsonObject, object : QooResponseListener(this.context) {
            override fun onResult(response: JSONObject) {
                try {
                    val gson = Gson()
                    val pushRecvData: PushSettingData.GetPushRecvData? = gson.fromJson(response.toString(), PushSettingData.GetPushRecvData::class.java)
                    if (pushRecvData != null) {
                        val getPushResult: PushSettingData.GetPushResult? = pushRecvData.getPushResult
                        if (getPushResult != null)
                            setNotifyCheckBox(getPushResult.recvFlag, getPushResult.recvFlagSeller)
                    }
                } catch (e: JsonSyntaxException) {
                    CrashlyticsUtil.leftApiExceptionLog("GetPushRecvFlag::$response")
                }

            }

            override fun onPm() {}
        }, null)
        // Tagging the request with this view lets onDestroyView cancel it.
        getPushFlagRequest.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(getPushFlagRequest)
    }

    /**
     * Promo uses only the first character and seller-shop the whole string, and an empty value
     * leaves that box untouched. Example: "NY" and "Y" leave promo unchecked and seller checked,
     * while a seller value of "YES" unchecks it. Setting isChecked here fires no click listener,
     * so no request is sent.
     */
    private fun setNotifyCheckBox(pushResult: String, pushResultSeller: String) {
        if (pushResult.isNotEmpty()) {
            when (pushResult[0].toString()) {
                "Y" -> {
                    val promoCheckBox: CheckBox = findViewById(R.id.setting_promo_push_check)

                    promoCheckBox.isChecked = true
                }
                else -> {
                    val promoCheckBox: CheckBox = findViewById(R.id.setting_promo_push_check)

                    promoCheckBox.isChecked = false
                }
            }
        }

        if (pushResultSeller.isNotEmpty()) {
            when (pushResultSeller) {
                "Y" -> {
                    val promoCheckBox: CheckBox = findViewById(R.id.setting_sellershop_promo_push_check)

                    promoCheckBox.isChecked = true
                }
                else -> {
                    val promoCheckBox: CheckBox = findViewById(R.id.setting_sellershop_promo_push_check)

                    promoCheckBox.isChecked = false
                }
            }
        }
    }

    /* 저장된 Push 설정으로 체크박스를 표시한 뒤 서버의 설정을 요청 */
    private fun setExistingCheckBox() {
        // The values saved by the last successful set request are shown first. The server reply
        // from requestPushRecvFlag then overwrites them when it arrives.
        val preferenceManager = PreferenceManager.getInstance(context)
        val promoPush: String = preferenceManager.pushSettingResult
        val promoPushSellerShop: String = preferenceManager.pushSettingResultForSellerShop
        setNotifyCheckBox(promoPush, promoPushSellerShop)

        requestPushRecvFlag()
    }

    /* Push 설정 정보를 서버에 전달  */
    internal fun requestSetPushRecvFlag(recvFlag: String, pushFlagSeller: String) {
        // Sends both flags with the login key. Only a result code of 0 updates the boxes and saves
        // the flags, so any other reply leaves the boxes as the user clicked them.
        val loginKey = PreferenceLoginManager.getInstance(this.context).loginKeyValue
        val url = VolleyRequestHelper.getOpenAPIFullUrl("SetPushRecvFlag")
        val jsonObject = JSONObject()
        try {
            jsonObject.put("auth_key", loginKey)
            jsonObject.put("recv_flag", recvFlag)
            jsonObject.put("recv_flag_seller", pushFlagSeller)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val setPushFlagRequest = VolleyRequestHelper.getInstance().createJsonRequest(
                url, jsonObject, object : QooResponseListener(this.context) {
            override fun onResult(response: JSONObject) {
                val gson = Gson()
                val pushRecvData = gson.fromJson(response.toString(), PushSettingData.SetPushRecvData::class.java)
                if (pushRecvData.setPushResult.resultCode == 0) {
                    if (mSetPushStr.isNotEmpty()) {
                        when (mSetPushStr[0].toString()) {
                            "Y" -> {
                                val promoCheckBox: CheckBox = findViewById(R.id.setting_promo_push_check)

                                promoCheckBox.isChecked = true
                            }
                            else -> {
                                val promoCheckBox: CheckBox = findViewById(R.id.setting_promo_push_check)

                                promoCheckBox.isChecked = false
                            }
                        }
                    }

                    if (mSetSellerShopPushStr.isNotEmpty()) {
                        when (mSetSellerShopPushStr) {
                            "Y" -> {
                                val promoCheckBox: CheckBox = findViewById(R.id.setting_sellershop_promo_push_check)

                                promoCheckBox.isChecked = true
                            }
                            else -> {
                                val promoCheckBox: CheckBox = findViewById(R.id.setting_sellershop_promo_push_check)

                                promoCheckBox.isChecked = false
                            }
                        }
                    }

                    // setExistingCheckBox reads these saved values the next time the view is
                    // built.
                    val preferenceManager = PreferenceManager.getInstance(this@CommSettingView.context)
                    preferenceManager.pushSettingResult = mSetPushStr
                    PreferenceManager.getInstance(this@CommSettingView.context).pushSettingResultForSellerShop = mSetSellerShopPushStr

                }
            }

            override fun onPm() {

            }
        }, null)
        setPushFlagRequest.tag = this

        VolleyRequestHelper.getVolleyRequestQueue().add(setPushFlagRequest)
    }

    /**
     * The owner must call this when the view goes away. It cancels every queued request tagged
     * with this view, so their responses are not delivered.
     */
    fun onDestroyView() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    /** Shows the web URL and API in use; the labels sit in the hidden developer menu. */
    fun setCurrentTestText() {
        val dm = DefaultDataManager.getInstance(context)
        // Example: an empty currentTestUrl, as left by resetDevelopMode, shows "URL : " followed
        // by the application's web site URL.
        findViewById<TextView>(R.id.setting_current_test_url).text = "URL : " + if (!TextUtils.isEmpty(dm.currentTestUrl)) dm.currentTestUrl else AppInitializer.sApplicationInfo.webSiteUrl
        findViewById<TextView>(R.id.setting_current_test_api).text = "API : " + if (!TextUtils.isEmpty(dm.currentTestApi)) dm.currentTestApi else AppInitializer.sApplicationInfo.openApiUrl
    }

    /**
     * Each call increments the counter. The 11th call (count above 10) sends the content version
     * info by email through QUtils and resets the count to 0, so the next email needs another 11
     * calls.
     */
    fun onCacheClearTextClick(sender: View) {
        cacheClearTextClickCount++
        if (cacheClearTextClickCount > 10) {
            val contentsVersionInfo = ContentsManager.getInstance().getContentsVersionInfo();
            QUtils.sendEmail(context, null, null, "현재 컨텐츠 버전의 정보", contentsVersionInfo)
            cacheClearTextClickCount = 0
        }
    }

    fun setSelectionFromTop() {
        // The scroll runs in a posted Runnable so that it happens after pending layout. A missing
        // scroll view skips it.
        if (findViewById<ScrollView>(R.id.setting_scroll) != null) {
            findViewById<ScrollView>(R.id.setting_scroll).post(object : Runnable {
                override fun run() {
                    findViewById<ScrollView>(R.id.setting_scroll).scrollTo(0, 0)
                }
            })
        }
    }

    /**
     * Internal so that CloseDeveloperModeConfirmListener can call reset on it. Null means no one
     * is told.
     */
    internal var mListener: CloseCountListener? = null

    fun setCloseListener(listener: CloseCountListener) {
        mListener = listener
    }

    /**
     * Read when the version row is tapped after a flexible update is found. Null makes that tap do
     * nothing.
     */
    private var mInAppUpdateListener: InAppUpdateListener? = null

    fun setInAppUpdateListener(listener: InAppUpdateListener) {
        mInAppUpdateListener = listener
    }

    // 뷰 자체의 클릭 리스너는 무시
    override fun setOnClickListener(l: OnClickListener?) {
    }

    interface InAppUpdateListener {
        fun onUpdateRequest()
    }

    /**
     * A tap on the country text opens the nation picker in nation-selection mode, reusing an
     * instance already on top through SINGLE_TOP.
     */
    private fun onShowCountryActivity() {
        val intent = Intent(this@CommSettingView.context, SelectNationActivity::class.java)
        intent.putExtra("SELECT_NATION", true)
        intent.putExtra("SELECT_QBOX", false)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        context.startActivity(intent)
    }

    /**
     * True only when Google Play services report SUCCESS. Any other status sends setVersion to the
     * stored-version comparison.
     */
    private fun enablePlayService(): Boolean = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
}
