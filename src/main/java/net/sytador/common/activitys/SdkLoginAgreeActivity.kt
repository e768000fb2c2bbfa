/*
 * Shows a consent screen when another installed app asks to sign in with the account stored in
 * this app. onCreate reads the caller's extras, computes a SHA-1 fingerprint of the caller's
 * signing certificate into mAppSignature, and only then sends the app-info request. The response
 * reaches setInformation, which checks that fingerprint against the server's release and debug
 * signatures and either shows an error alert or fills the screen and arms the agree button.
 * Agreeing broadcasts a JSON of user fields, chosen by the server's privacy level, to the caller's
 * package and then closes. Leaving the screen finishes it, and onDestroy cancels requests tagged
 * with this activity.
 */
package net.sytador.common.activitys

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.android.volley.VolleyError
import com.google.gson.annotations.SerializedName

import java.security.MessageDigest

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.JsonBaseObject
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.CommLoadingView
import net.sytador.common.views.HeaderNavigationView

class SdkLoginAgreeActivity : Activity() {
    var mLoadingView: CommLoadingView? = null
    private var mDescription: TextView? = null
    private var mAppIcon: ImageView? = null
    private var mAppTitle: TextView? = null
    private var mAppText: TextView? = null
    private var mUserIdText: TextView? = null
    private var mAgreeBtn: Button? = null
    private var mEmptyView: View? = null
    /**
     * Empty when the caller's package cannot be found; setInformation treats an empty value as a
     * mismatch.
     */
    private var mAppSignature = ""

    /**
     * Runs before onCreate, so the layout and strings loaded below resolve against the context
     * that LanguageContextWrapper.wrap returns.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_activity_agree)

        val intent = intent
        // Missing extras become empty strings. An empty or unknown appPkg makes getPackageInfo
        // throw NameNotFoundException, which the catch below turns into an empty signature.
        val appPkg = intent.getStringExtra("appPkg") ?: ""
        val appKey = intent.getStringExtra("appKey") ?: ""
        val appCode = intent.getStringExtra("appCode") ?: ""
        val sdkVersion = intent.getStringExtra("sdkVersion") ?: ""
        val appSignature = intent.getStringExtra("appSignature") ?: ""
        val callbackUri = intent.getStringExtra("callbackUri") ?: ""

        mAgreeBtn = findViewById<View>(R.id.agree_button) as Button
        mDescription = findViewById<View>(R.id.description_text) as TextView
        mAppIcon = findViewById<View>(R.id.app_icon) as ImageView
        mAppTitle = findViewById<View>(R.id.app_title) as TextView
        mAppText = findViewById<View>(R.id.app_text) as TextView
        mUserIdText = findViewById<View>(R.id.user_id_text) as TextView

        mLoadingView = findViewById<View>(net.sytador.shopping.sg.R.id.loading_layout) as CommLoadingView
        mEmptyView = findViewById<View>(R.id.loading_background)
        // the SHA-1 of the certificate that signs the app getting the login, not the one the caller claims
        mAppSignature = try {
            // Only the first signer is hashed. Each digest byte becomes two uppercase hex digits
            // joined by colons, so bytes 0x0A, 0xFF read "0A:FF"; the 20-byte SHA-1 gives a
            // 59-character string.
            packageManager.getPackageInfo(appPkg, PackageManager.GET_SIGNATURES).signatures[0].toByteArray()
                    .let { MessageDigest.getInstance("SHA-1").digest(it) }.joinToString(":") { "%02X".format(it) }
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

        // Everything starts hidden while the header is set up. Then the loading view and
        // background overlay are shown for as long as the request is in flight.
        mAgreeBtn?.visibility = View.GONE
        mLoadingView?.visibility = View.GONE
        mEmptyView?.visibility = View.GONE

        initHeaderView()

        mLoadingView?.visibility = View.VISIBLE
        mEmptyView?.visibility = View.VISIBLE

        // A null result changes nothing on screen. When isExistNotice is true, setInformation is
        // skipped: loading is hidden, but the background overlay stays and the agree button stays
        // gone.
        request3rdPartyInfo(appKey, appCode, appPkg, sdkVersion, appSignature,
                object : GsonResponseListener<ThirdPartyAppInfo>(this@SdkLoginAgreeActivity) {
                    override fun onResult(thirdPartyAppInfo: ThirdPartyAppInfo?) {
                        thirdPartyAppInfo?.let {
                            mLoadingView?.visibility = View.GONE

                            if (!it.isExistNotice) {
                                setInformation(it, appPkg)
                            }
                        }
                    }
                })
    }

    /**
     * Returns null when no login info JSON is stored. Otherwise the level is matched by substring,
     * so "basic|email" gives gender, name, member kind, image path and email, but no option
     * fields. A null, empty or "all" level includes all three groups. oauth_key and oauth_uid are
     * always added, with null written as an empty string.
     */
    private fun getPrivateLoginInfo(priviteLevel: String?, oauthKey: String?, oauthUid: String?): String? {
        val loginManager = PreferenceLoginManager.getInstance(applicationContext)

        if (!TextUtils.isEmpty(loginManager.loginInfoJson)) {
            val loginInfo = PreferenceLoginManager.getInstance(applicationContext).loginInfoValue
            var level = priviteLevel

            val json = CommJsonObject()

            if (TextUtils.isEmpty(level) || level == "all") {
                level = "basic|email|option"
            }

            if (level!!.contains("basic")) {
                json.insert("gender", loginInfo.gender)
                json.insert("cust_nm", loginInfo.userName)
                json.insert("member_kind", loginInfo.getMemberKind())
                json.insert("cust_img_path", loginInfo.getCustImgPath())
            }
            if (level.contains("email")) {
                json.insert("email", loginInfo.userEmail)
            }
            if (level.contains("option")) {
                json.insert("buyer_gr", loginInfo.getUserGrade())
                json.insert("prime_club_yn", loginInfo.getIsPrimeClub())
                json.insert("is_adult", loginInfo.isAdult.toString())
            }

            json.insert("oauth_key", oauthKey ?: "")
            json.insert("oauth_uid", oauthUid ?: "")

            return json.toString()
        } else {
            return null
        }
    }

    /**
     * The right header button is relabelled as a close button and simply finishes the activity.
     */
    private fun initHeaderView() {
        val headerView = findViewById<View>(net.sytador.shopping.sg.R.id.header_layout) as HeaderNavigationView
        headerView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.Login)
        headerView.titleTextView?.setText(R.string.sdk_header)
        headerView.rLoginButton?.text = this.applicationContext.getString(R.string.close_text)
        headerView.rLoginButton?.setOnClickListener {
            finish()
        }
    }

    /**
     * Because && binds tighter than ||, the error branch runs when the fingerprint is empty, when
     * the info is null, or when the fingerprint differs from both the release and the debug
     * signature. For example, a value equal to appDebugSignature alone passes.
     */
    internal fun setInformation(thirdPartyAppInfo: ThirdPartyAppInfo?, appPkg: String) {
        mLoadingView!!.visibility = View.GONE

        if (TextUtils.isEmpty(mAppSignature) || thirdPartyAppInfo == null
                || mAppSignature != thirdPartyAppInfo.appSignature && mAppSignature != thirdPartyAppInfo.appDebugSignature) {
            showErrorAlert()
        } else {
            mAppTitle!!.text = thirdPartyAppInfo.appName
            mAppText!!.text = thirdPartyAppInfo.appDescription

            val loginManager = PreferenceLoginManager.getInstance(applicationContext)

            val loginInfo = loginManager.loginInfoValue
            val ID = loginInfo.userName
            // Shows the user name, or the email when the name is empty.
            mUserIdText!!.text = if (TextUtils.isEmpty(ID)) loginInfo.userEmail else ID

            CommApplication.getUniversalImageLoader().displayImage(thirdPartyAppInfo.appIcon, mAppIcon)

            mAgreeBtn!!.visibility = View.VISIBLE
            mEmptyView!!.visibility = View.GONE

            // The payload is built once, when the screen is filled, not when the button is tapped.
            // It is null when no login is stored, and in that case the loginInfo extra is sent as
            // null.
            val privateLoginInfo = getPrivateLoginInfo(thirdPartyAppInfo.privateLevel, thirdPartyAppInfo.oauthKey, thirdPartyAppInfo.oauthUid)

            mAgreeBtn!!.setOnClickListener {
                val dataIntent = Intent()
                dataIntent.action = "com.qoo10.sdk.action.DELIVERY_LOGIN_RESULT"
                dataIntent.putExtra("loginInfo", privateLoginInfo)
                dataIntent.putExtra("targetPkg", appPkg)
                // Limits delivery to the package whose certificate was just checked, the same one
                // named in targetPkg.
                dataIntent.setPackage(appPkg)
                sendBroadcast(dataIntent)
                finish()
            }
        }
    }

    /**
     * Any pause, such as switching apps, closes the screen, so consent must be given in a single
     * visit.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }

    override fun onDestroy() {
        // Matches the tag set in request3rdPartyInfo, so a pending request cannot call back into a
        // destroyed activity.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this@SdkLoginAgreeActivity)
        super.onDestroy()
    }

    /**
     * The request body carries the third-party key and the stored customer key value. The parsed
     * ThirdPartyAppInfo goes to responseListener, and failures go to the error listener below.
     */
    private fun request3rdPartyInfo(appKey: String, appCode: String, appPackage: String, sdkVersion: String, appSignature: String, responseListener: GsonResponseListener<*>) {
        val apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("Get3rdPartyAppInfo2")

        val jsonObj = CommJsonObject()
        jsonObj.insert("third_party_key", appKey)
        val loginManager = PreferenceLoginManager.getInstance(applicationContext)
        jsonObj.insert("cust_key_value", loginManager.loginKeyValue)

        val request = VolleyRequestHelper.getInstance().createGsonRequest(
                ThirdPartyAppInfo::class.java,
                apiUrl, jsonObj,
                responseListener, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                // On a network error, loading is hidden but the background overlay stays up while
                // the network error dialog shows.
                if (mLoadingView != null) mLoadingView!!.visibility = View.GONE
                showNetworkErrorDialog(this@SdkLoginAgreeActivity)
            }
        })

        request.setTag(this)
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * Any signature mismatch ends here. Confirming the alert closes the activity, so nothing is
     * broadcast.
     */
    private fun showErrorAlert() {
        AlertDialog.Builder(this@SdkLoginAgreeActivity)
                .setMessage(R.string.sdk_error_alert)
                .setPositiveButton(R.string.ok_text) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful search result that carries data. Tracking data is reset with
        // empty strings before the keyword is passed on to SearchTotalActivity.
        if (data != null && resultCode == RESULT_OK && requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
            val extras = data.extras
            val keyword = extras?.getString("keyword")
            val manager = PreferenceManager.getInstance(applicationContext)
            manager.setTrackingData("", "")

            val searchIntent = Intent(this@SdkLoginAgreeActivity, SearchTotalActivity::class.java)
            searchIntent.putExtra("keyword", keyword)
            startActivity(searchIntent)
        }
    }

    /**
     * Gson target for the app-info response, where each property maps to its JSON key through
     * SerializedName. It is an inner class, so each instance holds a reference to the activity.
     */
    internal inner class ThirdPartyAppInfo : JsonBaseObject() {
        @SerializedName("app_id")
        var appId: String? = null

        @SerializedName("app_name")
        var appName: String? = null

        /**
         * Compared to mAppSignature with plain string equality, so it only matches when the server
         * sends the same colon-separated uppercase hex format.
         */
        @SerializedName("app_siguniture")
        var appSignature: String? = null

        @SerializedName("app_debug_signature")
        var appDebugSignature: String? = null

        @SerializedName("app_platform")
        var appPlatform: String? = null

        @SerializedName("app_icon")
        var appIcon: String? = null

        @SerializedName("app_description")
        var appDescription: String? = null

        @SerializedName("version")
        var version: String? = null

        /**
         * getPrivateLoginInfo searches this value for the substrings basic, email and option.
         */
        @SerializedName("private_level")
        var privateLevel: String? = null

        @SerializedName("thirdparty_login_id")
        var thirdPartyLoginId: String? = null

        @SerializedName("thirdparty_cust_no")
        var thirdPartyCustNo: String? = null

        @SerializedName("thirdparty_cust_nm")
        var thirdPartyCustNm: String? = null

        @SerializedName("thirdparty_no")
        var thirdPartyNo: String? = null

        @SerializedName("thirdparty_affiliate")
        var thirdPartyAffiliate: String? = null

        /**
         * This and oauthUid are copied unchanged into the broadcast JSON.
         */
        @SerializedName("oauth_key")
        var oauthKey: String? = null

        @SerializedName("oauth_uid")
        var oauthUid: String? = null
    }
}
