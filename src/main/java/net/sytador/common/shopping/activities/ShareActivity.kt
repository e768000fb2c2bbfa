/*
 * Shows a dimmed share sheet for one item or page and turns a share tap into a shortened link
 * handed to the chosen network. onCreate binds the views and picks which network buttons appear
 * from the service nation and the installed apps. onResume parses the JSON "data" extra into
 * mShareData, fills in the image, title, price and reward texts, and on first display requests a
 * short URL with code "U" for the copy field. Each button maps to a one-character code that
 * requestAPIGetShareShortUrl stores in selectedSnsCode before it either asks a ShoppingWebActivity
 * parent for page share info or calls GetShareShortUrl2, whose reply goes to sendMsg.
 * setChangeShareData reads selectedSnsCode, so it depends on an earlier call having set it.
 */
package net.sytador.common.shopping.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.kakao.kakaolink.v2.KakaoLinkResponse
import com.kakao.kakaolink.v2.KakaoLinkService
import com.kakao.message.template.ButtonObject
import com.kakao.message.template.ContentObject
import com.kakao.message.template.FeedTemplate
import com.kakao.message.template.LinkObject
import com.kakao.network.ErrorResult
import com.kakao.network.callback.ResponseCallback

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.ShareInfoData
import net.sytador.common.jsonentity.ShareShortUrlData
import net.sytador.common.newweb.ShoppingWebActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CommShareDialogHelper
import net.sytador.common.utils.CrashlyticsUtil
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.PriceUtils
import net.sytador.common.utils.Qoo10ImageLoader
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommJsonObjectRequest
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.QooResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper

import org.json.JSONObject

/**
 * Screen and share state live in instance fields that onResume, the button listener, the network
 * callback and setChangeShareData all read and write, so the order of those calls decides which
 * URL and text get sent.
 */
class ShareActivity : Activity() {
    private lateinit var mWholeLayout: FrameLayout
    private lateinit var mContenstLayout: LinearLayout
    private lateinit var mBtnClose: TextView
    private lateinit var mContentsImage: ImageView
    private lateinit var mContentsText: TextView
    private lateinit var mExplainText: TextView
    private lateinit var mCuratorPriceLayout: LinearLayout
    private lateinit var mCuratorPriceText: TextView
    private lateinit var mItemPriceLayout: ConstraintLayout
    private lateinit var mItemPriceText: TextView
    private lateinit var mAffMsgText: TextView
    private lateinit var mLive10ReferralLayout: LinearLayout
    private lateinit var mRewardInfoText: TextView
    private lateinit var mRewardTitleText: TextView
    private lateinit var mRewardPriceText: TextView
    private lateinit var mCopyUrlText: TextView
    private lateinit var mBtnCopy: Button

    private lateinit var btnQtalk: ImageButton
    private lateinit var btnFacebook: ImageButton
    private lateinit var btnTwitter: ImageButton
    private lateinit var btnLine: ImageButton
    private lateinit var btnEtc: ImageButton
    private lateinit var btnQQ: ImageButton
    private lateinit var btnWeibo: ImageButton
    private lateinit var btnWhatsApp: ImageButton
    private lateinit var btnKakao: ImageButton
    /**
     * Parsed from the "data" extra on every onResume and replaced by setChangeShareData; while it
     * is null, share buttons do nothing.
     */
    private var mShareData: ShareInfoData? = null
    /**
     * TYPE_NORMAL selects the views ending in 1; any other value selects those ending in 2, and
     * only TYPE_SPECIAL swaps the product layout for the special one.
     */
    private var TYPE = TYPE_NORMAL
    private val imageLoader: Qoo10ImageLoader = CommApplication.getUniversalImageLoader()
    private var keyword = ""
    /**
     * Code of the last share request, kept so setChangeShareData can send to the same target once
     * the page returns its share info.
     */
    private var selectedSnsCode = ""
    private var isAffiliate = false
    /**
     * Becomes true once a "U" reply reaches sendMsg; after that onResume shows the cached
     * mAfterCopyApiUrl instead of requesting a new short URL.
     */
    private var isCopyApiCall = false

    /**
     * Short URL from the most recent GetShareShortUrl2 reply, whatever its code.
     */
    private var mAfterApiUrl = ""
    /**
     * Copied from each short URL reply until isCopyApiCall turns true, so it then holds the first
     * copy link and later shares leave it unchanged.
     */
    private var mAfterCopyApiUrl = ""
    /**
     * Item title plus a trailing space, so appending a URL gives a ready message: title "Shoes"
     * and short URL "S" give "Shoes S".
     */
    private var mApiContentsText = ""

    /**
     * The base context goes through LanguageContextWrapper.wrap before the activity uses it, so
     * the string lookups in this class resolve through the wrapped context.
     */
    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase))
    }

    /**
     * Binds the views and wires the listeners only; the share data itself is read in onResume,
     * which runs after this.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        TYPE = intent.getIntExtra("type", TYPE_NORMAL)
        val lpWindow = window.attributes
        // The 0.75 dim amount takes effect only with FLAG_DIM_BEHIND, darkening whatever is behind
        // this sheet.
        lpWindow.dimAmount = 0.75f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Zero turns off the window's open animation; finish does the same for the exit by passing
        // 0, 0 to overridePendingTransition.
        window.setWindowAnimations(0)
        // Registered in the application stack here and removed again in onDestroy.
        CommApplication.addStack(this)
        mWholeLayout = findViewById<View>(R.id.whole_layout) as FrameLayout
        mContenstLayout = findViewById<View>(R.id.contents_layout) as LinearLayout
        mBtnClose = findViewById<View>(R.id.btnClose) as TextView

        // 공유하기창을 닫는버튼
        mWholeLayout.setOnClickListener(closeButtonClickListener)
        // The contents layout gets the close listener too, but the check in that listener ignores
        // it, so taps inside the card are used up there and never reach the outer layout that
        // closes the sheet.
        mContenstLayout.setOnClickListener(closeButtonClickListener)
        mBtnClose.setOnClickListener(closeButtonClickListener)

        // 이미지및 텍스트요약
        mContentsImage = findViewById<View>(if (TYPE == TYPE_NORMAL) R.id.contentsImage1 else R.id.contentsImage2) as ImageView
        mContentsText = findViewById<View>(if (TYPE == TYPE_NORMAL) R.id.contentsText1 else R.id.contentsText2) as TextView
        // Stops the parent from taking over touch events so the title text can scroll by itself;
        // returning false still lets the TextView handle the event.
        mContentsText.setOnTouchListener(View.OnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        })

        // 중하부 내용
        mExplainText = findViewById<View>(R.id.contentsText) as TextView
        mCuratorPriceLayout = findViewById<View>(R.id.curator_price_layout) as LinearLayout
        mItemPriceLayout = findViewById<View>(R.id.itemPriceLayout) as ConstraintLayout
        mItemPriceText = findViewById<View>(if (TYPE == TYPE_NORMAL) R.id.item_price_text1 else R.id.item_price_text2) as TextView
        mCuratorPriceText = findViewById<View>(R.id.curator_price_text) as TextView
        mRewardInfoText = findViewById<View>(R.id.rewards_info_text) as TextView
        mLive10ReferralLayout = findViewById<View>(R.id.live10_referral_layout) as LinearLayout
        mRewardPriceText = findViewById<View>(R.id.live10_referral_text) as TextView
        mRewardTitleText = findViewById<View>(R.id.reward_title_text) as TextView
        mAffMsgText = findViewById<View>(R.id.aff_msg) as TextView

        // 단축 URL복사
        mCopyUrlText = findViewById<View>(R.id.copy_url_text) as TextView
        mBtnCopy = findViewById<View>(R.id.copy_btn) as Button
        // Copies whatever the copy field shows at tap time: the original URL until a short URL
        // reply replaces it.
        mBtnCopy.setOnClickListener {
            AppUtils.copyClipboard(applicationContext, mCopyUrlText.getText().toString())
            val toast = Toast.makeText(applicationContext, R.string.clipboard_text_copy, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

        // CN, M18은 별도의 버튼 레이아웃을 사용함.
        val nationCode = DefaultDataManager.getInstance(applicationContext).getServiceNationType(applicationContext)
        if (nationCode == ServiceNationType.CN || nationCode == ServiceNationType.M18) {
            btnQtalk = findViewById<View>(R.id.btnShareQtalkCN) as ImageButton
            btnEtc = findViewById<View>(R.id.btnShareEtcCN) as ImageButton
        } else {
            btnQtalk = findViewById<View>(R.id.btnShareQtalk) as ImageButton
            btnEtc = findViewById<View>(R.id.btnShareEtc) as ImageButton
        }
        btnFacebook = findViewById<View>(R.id.btnShareFaceBook) as ImageButton
        btnTwitter = findViewById<View>(R.id.btnShareTwitter) as ImageButton
        btnLine = findViewById<View>(R.id.btnShareLine) as ImageButton
        btnQQ = findViewById<View>(R.id.btnShareQQCN) as ImageButton
        btnWeibo = findViewById<View>(R.id.btnShareWeiboCN) as ImageButton
        btnWhatsApp = findViewById<View>(R.id.btnShareWhatsApp) as ImageButton
        btnKakao = findViewById<View>(R.id.btnShareKakao) as ImageButton
        btnQtalk.setOnClickListener(shareButtonClickListener)
        btnFacebook.setOnClickListener(shareButtonClickListener)
        btnTwitter.setOnClickListener(shareButtonClickListener)
        btnLine.setOnClickListener(shareButtonClickListener)
        btnEtc.setOnClickListener(shareButtonClickListener)
        btnQQ.setOnClickListener(shareButtonClickListener)
        btnWeibo.setOnClickListener(shareButtonClickListener)
        btnWhatsApp.setOnClickListener(shareButtonClickListener)
        btnKakao.setOnClickListener(shareButtonClickListener)
        // TYPE_NORMAL and any value other than TYPE_SPECIAL show the product layout.
        if (TYPE != TYPE_SPECIAL) {
            findViewById<View>(R.id.layoutProduct).visibility = View.VISIBLE
            findViewById<View>(R.id.layoutSpecial).visibility = View.GONE
        } else {
            findViewById<View>(R.id.layoutProduct).visibility = View.GONE
            findViewById<View>(R.id.layoutSpecial).visibility = View.VISIBLE
        }
        val serviceNationType = DefaultDataManager.getInstance(applicationContext).getServiceNationType(applicationContext)
        if (serviceNationType == ServiceNationType.CN || serviceNationType == ServiceNationType.M18) {
            findViewById<View>(R.id.btnLayoutCN).visibility = View.VISIBLE
            findViewById<View>(R.id.btnLayout).visibility = View.GONE
        }
        if (serviceNationType == ServiceNationType.SG) {
            btnLine.visibility = View.GONE
        }
        // Button matrix: SG, MY and ID show WhatsApp in place of Twitter when WhatsApp is
        // installed and always hide Kakao (SG also hides Line); US shows Kakao in place of Twitter
        // when Kakao is installed; QB hides Twitter, keeps Line and adds WhatsApp if installed;
        // every other nation shows Twitter and hides Kakao and WhatsApp.
        if (serviceNationType == ServiceNationType.SG || serviceNationType == ServiceNationType.MY || serviceNationType == ServiceNationType.ID) {
            if (isInstalledApp("com.whatsapp")) {
                btnTwitter.visibility = View.GONE
                btnWhatsApp.visibility = View.VISIBLE
            } else {
                btnTwitter.visibility = View.VISIBLE
                btnWhatsApp.visibility = View.GONE
            }
            btnKakao.visibility = View.GONE
        } else if (serviceNationType == ServiceNationType.US) {
            if (isInstalledApp("com.kakao.talk")) {
                btnKakao.visibility = View.VISIBLE
                btnTwitter.visibility = View.GONE
            } else {
                btnKakao.visibility = View.GONE
                btnTwitter.visibility = View.VISIBLE
            }
            btnWhatsApp.visibility = View.GONE
        } else if (serviceNationType == ServiceNationType.QB) {
            btnTwitter.visibility = View.GONE
            if (isInstalledApp("com.whatsapp")) {
                btnWhatsApp.visibility = View.VISIBLE
                btnLine.visibility = View.VISIBLE
            } else {
                btnWhatsApp.visibility = View.GONE
                btnLine.visibility = View.VISIBLE
            }
        } else {
            btnKakao.visibility = View.GONE
            btnTwitter.visibility = View.VISIBLE
            btnWhatsApp.visibility = View.GONE
        }


    }

    /**
     * Closes only for the dimmed outer area and the close button; identity comparison keeps the
     * contents layout from closing the sheet.
     */
    private val closeButtonClickListener = View.OnClickListener { v ->
        if (v === mWholeLayout || v === mBtnClose) {
            finish()
        }
    }

    /**
     * No-op until onResume has parsed mShareData. Each button becomes a one-character code (Q, F,
     * T, L, E, 2, W, A, K) that sendMsg later dispatches on; "U" is left for the copy request made
     * by onResume.
     */
    private val shareButtonClickListener = View.OnClickListener { v ->
        mShareData?.let {
            val pl = PreferenceLoginManager.getInstance(applicationContext)
            val loginInfoData = pl.getLoginInfoValue()
            // Refreshed on every tap so the flag follows the current login; when logged out it
            // keeps its last value.
            if (loginInfoData != null) isAffiliate = loginInfoData.isAffiliateUser

            // An empty or null item URL becomes "" so the request always sends a string.
            val itemUrl = if (!TextUtils.isEmpty(it.url)) it.url else ""
            val itemTitle = it.title

            if (v === btnQtalk) {
                requestAPIGetShareShortUrl(itemUrl, "Q", itemTitle, mApiContentsText)
            } else if (v === btnFacebook) {
                requestAPIGetShareShortUrl(itemUrl, "F", itemTitle, mApiContentsText)
            } else if (v === btnTwitter) {
                requestAPIGetShareShortUrl(itemUrl, "T", itemTitle, mApiContentsText)
            } else if (v === btnLine) {
                requestAPIGetShareShortUrl(itemUrl, "L", itemTitle, mApiContentsText)
            } else if (v === btnEtc) {
                requestAPIGetShareShortUrl(itemUrl, "E", itemTitle, mApiContentsText)
            } else if (v === btnQQ) {
                requestAPIGetShareShortUrl(itemUrl, "2", itemTitle, mApiContentsText)
            } else if (v === btnWeibo) {
                requestAPIGetShareShortUrl(itemUrl, "W", itemTitle, mApiContentsText)
            } else if (v === btnWhatsApp) {
                requestAPIGetShareShortUrl(itemUrl, "A", itemTitle, mApiContentsText)
            } else if (v === btnKakao) {
                requestAPIGetShareShortUrl(itemUrl, "K", itemTitle, mApiContentsText)
            }
        }
    }

    private fun isInstalledApp(packageName: String): Boolean {
        return AppUtils.isInstalledApplication(applicationContext, packageName)
    }

    /**
     * Returns false when the package is missing; NameNotFoundException is caught and only printed.
     */
    private fun isEnabledApp(packageName: String): Boolean {
        var isEnabled = false
        try {
            val packageManager = packageManager
            val ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            isEnabled = ai.enabled
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return isEnabled
    }

    /**
     * Counts a package as a stub only when its versionName contains "stub"; a missing package
     * gives false.
     */
    private fun isStubApp(packageName: String): Boolean {
        var isStub = false
        try {
            val packageManager = packageManager
            val versionName = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName
            if (versionName.contains("stub")) {
                isStub = true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return isStub
    }

    /**
     * Opens the system details screen for the given package through a "package:" URI, started as a
     * new task.
     */
    private fun moveToAppSetting(packageName: String) {
        val appDetail = Intent()
        appDetail.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        appDetail.addCategory(Intent.CATEGORY_DEFAULT)
        appDetail.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        appDetail.data = Uri.parse("package:$packageName")
        startActivityForResult(appDetail, 0)
    }

    /**
     * The share is limited to one package with setPackage; if that package cannot handle
     * ACTION_SEND, the exception is printed and nothing is shown.
     */
    private fun startIntentSend(msg: String, packageName: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, msg)
        intent.type = "text/plain"
        intent.setPackage(packageName)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun startQtalkSend(shortUrl: String, shareInfo: String) {
        var image = mShareData?.image
        var openPageType = mShareData?.openPageType

        if (TextUtils.isEmpty(image)) image = AppUtils.getShareImageLogoUrl(this)
        if (TextUtils.isEmpty(openPageType)) openPageType = "2"

        val sb = StringBuilder()
        sb.append("qtalk://link?")
        sb.append("contents_title=").append(Uri.encode(applicationContext.getString(R.string.page_link)))
        sb.append("&contents=").append(Uri.encode(mApiContentsText))
        sb.append("&contents_url=").append(Uri.encode(shortUrl))
        sb.append("&img_url=").append(Uri.encode(image))
        sb.append("&open_page_type=").append(openPageType)
        sb.append("&contents_type=PS")
        sb.append("&page_share_info=").append(Uri.encode(shareInfo))
        val pl = PreferenceLoginManager.getInstance(applicationContext)
        val authKey = pl.getLoginKeyValue()

        // Login fields are added only with a non-empty auth key; the login text uses the user name
        // and falls back to the email when the name is empty.
        if (!TextUtils.isEmpty(authKey)) {
            sb.append("&auth_key=").append(Uri.encode(authKey))
                .append("&svc_nation_cd=").append(AppInitializer.sApplicationInfo.contentsSiteCode)
                .append("&app_code=").append(Uri.encode(AppInitializer.sApplicationInfo.sytadorAppCode))

            val pl = PreferenceLoginManager.getInstance(applicationContext)
            val loginInfoData = pl.getLoginInfoValue()
            val strLogin = if (!TextUtils.isEmpty(loginInfoData.userName)) loginInfoData.userName else loginInfoData.userEmail

            sb.append("&login_info_text=").append(Uri.encode(strLogin))
            // When the target app is missing, the full scheme is also posted to
            // SetMobileSchemeInfo before the user is sent to the store below.
            if (!AppUtils.isInstalledApplication(applicationContext, "net.sytador.qpost")) {
                requestMobileSchemeInfo(authKey, sb.toString())
            }
        }

        if (AppUtils.isInstalledApplication(applicationContext, "net.sytador.qpost")) {
            AppUtils.sendIntentActionView(applicationContext, sb.toString())
        } else {
            AppUtils.movePlayStoreForQShoppingAppDownload(applicationContext, "net.sytador.qpost")
        }
    }

    /**
     * Re-reads the intent on every resume, so returning from a share app rebuilds the whole sheet.
     * The closing elvis runs finish only when mShareData is null, because the let block ends with
     * a Unit call and so never yields null.
     */
    public override fun onResume() {
        super.onResume()
        TYPE = intent.getIntExtra("type", TYPE_NORMAL)
        val shareInfoStr = intent.getStringExtra("data")
        mShareData = Gson().fromJson(shareInfoStr, ShareInfoData::class.java)
        mShareData?.let {
            keyword = if (intent.getStringExtra("keyword") == null) "" else intent.getStringExtra("keyword")
            val originalUrl = if (!TextUtils.isEmpty(it.url)) it.url else ""
            val itemTitle = it.title
            mApiContentsText = it.title + " "

            mContentsText.text = itemTitle
            // URL복사 URL
            if (!isCopyApiCall) {
                mCopyUrlText.text = originalUrl
                requestAPIGetShareShortUrl(originalUrl, "U", itemTitle, mApiContentsText)
            } else {
                mCopyUrlText.text = mAfterCopyApiUrl
            }

            // 물품사진이 없을때 기본 로고를 보여준다.
            val imgUrl = it.image
            if (!TextUtils.isEmpty(imgUrl)) {
                imageLoader.displayImage(imgUrl, mContentsImage, CommApplication.getUniversalDisplayImageOptions())
            } else {
                val shareImageUrl = AppUtils.getShareImageLogoUrl(this)
                imageLoader.displayImage(shareImageUrl, mContentsImage, CommApplication.getUniversalDisplayImageOptions())
            }

            // 상품가격정보 추화
            var itemCurrentPrice = 0.0
            // An unparsable finalPrice stays 0.0, which hides the price below: "1200" becomes
            // 1200.0 and is shown, while "abc" leaves 0.0.
            try {
                itemCurrentPrice = it.finalPrice.toDouble()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            // 샤핑톡 상품일경우 샤핑톡 어필리에이트값이 넘어옴
            val isShoppingTalkItem = !TextUtils.isEmpty(it.shoppingtalkAffiliate)
            var isExceptionType = it.isExceptionType

            // QB는 큐레이터 리워드가 없으면 예외타입으로 처리
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                isExceptionType = isExceptionType || TextUtils.isEmpty(it.curatorAffiliateReward)
            }

            // 리워드규칙이 예외타입에 해당될경우
            if (isExceptionType) {
                mExplainText.visibility = View.GONE
                mAffMsgText.text = getString(R.string.share_exception_type_message)
                mLive10ReferralLayout.visibility = View.GONE
                mCuratorPriceLayout.visibility = View.GONE
                mRewardInfoText.visibility = View.GONE
                if (it.isPriceShow && itemCurrentPrice > 0) {
                    mItemPriceLayout.visibility = View.VISIBLE
                    mItemPriceText.visibility = View.VISIBLE
                    mContentsText.movementMethod = ScrollingMovementMethod.getInstance()
                    mItemPriceText.text = PriceUtils.getCurrencyPrice(applicationContext, itemCurrentPrice)
                } else {
                    mItemPriceLayout.visibility = View.GONE
                    mItemPriceText.visibility = View.GONE
                    mContentsText.movementMethod = ScrollingMovementMethod.getInstance()
                }
            } else {
                mExplainText.visibility = View.VISIBLE
                mAffMsgText.text = getString(R.string.share_aff_msg)
                if (it.isPriceShow && itemCurrentPrice > 0) {
                    mItemPriceLayout.visibility = View.VISIBLE
                    mItemPriceText.visibility = View.VISIBLE
                    // 상품가
                    mItemPriceText.text = PriceUtils.getCurrencyPrice(applicationContext, itemCurrentPrice)
                    // Two lines keep the title short enough to leave room for the price row.
                    mContentsText.setMaxLines(2)
                    // Shopping talk items show curatorAffiliateReward and other items show
                    // shareAffiliate; if the chosen value is empty, the referral row and the
                    // explain text are both hidden.
                    if (isShoppingTalkItem) {
                        if (!TextUtils.isEmpty(it.curatorAffiliateReward)) {
                            mLive10ReferralLayout.visibility = View.VISIBLE
                            mRewardPriceText.text = it.curatorAffiliateReward
                        } else {
                            mLive10ReferralLayout.visibility = View.GONE
                            mExplainText.visibility = View.GONE
                        }
                    } else {
                        if (!TextUtils.isEmpty(it.shareAffiliate)) {
                            mLive10ReferralLayout.visibility = View.VISIBLE
                            mRewardPriceText.text = it.shareAffiliate
                        } else {
                            mLive10ReferralLayout.visibility = View.GONE
                            mExplainText.visibility = View.GONE
                        }
                    }
                    mCuratorPriceLayout.visibility = View.GONE
                    mRewardInfoText.visibility = View.GONE
                    mAffMsgText.visibility = View.VISIBLE
                } else {
                    // 상품가액 보여지지 않음
                    mItemPriceLayout.visibility = View.GONE
                    mItemPriceText.visibility = View.GONE
                    mExplainText.visibility = View.GONE
                    mAffMsgText.visibility = View.GONE
                    // 중간내용
                    mContentsText.movementMethod = ScrollingMovementMethod.getInstance()
                    // 리워드 안내 문구
                    if (!TextUtils.isEmpty(it.rewardsInfoText)) {
                        mRewardInfoText.visibility = View.VISIBLE
                        mRewardInfoText.text = it.rewardsInfoText
                    }
                }
            }
            // 유저정보에 따라 본문내용 변경
            setUserInfoContentsView(isShoppingTalkItem)
        } ?: finish()
    }

    /**
     * Sets isAffiliate and the HTML explain text from the stored login, using the logout text when
     * no login exists. The flag picks the reward title; the network callback passes
     * isAvailableCuratorRegister here, so the title set there follows that value rather than the
     * item type.
     */
    private fun setUserInfoContentsView(isShoppingTalkItem: Boolean) {
        val pl = PreferenceLoginManager.getInstance(applicationContext)
        val loginInfoData = pl.getLoginInfoValue()
        loginInfoData?.let {
            isAffiliate = it.isAffiliateUser
            mExplainText.text = Html.fromHtml(getString(R.string.share_intro_comment))
        } ?: run {
            mExplainText.text = Html.fromHtml(getString(R.string.share_logout_comment))
        }

        if (isShoppingTalkItem) {
            mRewardTitleText.text = getString(R.string.share_reward)
        } else {
            mRewardTitleText.text = getString(R.string.curator_referral_reward)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_share, menu)
        return true
    }

    /**
     * The settings item is consumed and does nothing; every other item goes to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Clears tracking data with two empty strings before opening the URL, then closes this sheet.
     */
    private fun startWebPage(url: String) {
        // 공유하고자하는 페이지링크로 화면전환
        PreferenceManager.getInstance(applicationContext).setTrackingData("", "")
        AppUtils.startActivityWithUrl(this@ShareActivity, url)
        this@ShareActivity.finish()
    }

    /**
     * Records snsCode before anything else so setChangeShareData can reuse it. Under a
     * ShoppingWebActivity parent no request is made: non-"U" codes ask that activity for page
     * share info, and "U" just returns, so the copy field keeps the original URL.
     */
    private fun requestAPIGetShareShortUrl(url: String, snsCode: String, title: String, message: String) {
        selectedSnsCode = snsCode
        val currentActivity = CommApplication.parentActivity
        if (currentActivity != null && (currentActivity is ShoppingWebActivity)) {
            // 웹페이지에서 공유정보(page_share_info)를 받아 전달한다. 복사하기(U)는 제외.
            if (!"U".equals(snsCode, ignoreCase = true)) {
                currentActivity.getPageShareInfo(snsCode)
            }
            return
        }
        val pl = PreferenceLoginManager.getInstance(applicationContext)
        val keyValue = pl.loginKeyValue
        val loginInfo = PreferenceLoginManager.getInstance(applicationContext).getLoginInfoValue()
        var curatorCode: String? = ""
        if (loginInfo != null) curatorCode = loginInfo.openAffiliateCode
        val apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetShareShortUrl2")
        val jsonObject = CommJsonObject()
        // A missing login key is sent as an empty key_value, and a logged-out user sends "" for
        // affiliate_contract_cd.
        if (TextUtils.isEmpty(keyValue)) {
            jsonObject.insert("key_value", "")
        } else {
            jsonObject.insert("key_value", keyValue)
        }
        jsonObject.insert("url", url)
        jsonObject.insert("sns_cd", snsCode)
        jsonObject.insert("title", title)
        jsonObject.insert("message", message)
        jsonObject.insert("affiliate_contract_cd", curatorCode)
        val request: CommJsonObjectRequest = VolleyRequestHelper.getInstance().createJsonRequest(apiUrl, jsonObject,
                Response.Listener<Any> { response ->
                    var shareShortUrlData: ShareShortUrlData? = null
                    try {
                        shareShortUrlData = Gson().fromJson(response.toString(), ShareShortUrlData::class.java)
                    } catch (e: JsonSyntaxException) {
                        CrashlyticsUtil.leftApiExceptionLog("GetShareShortUrl2::$response")
                    }
                    shareShortUrlData?.let {
                        val shortShareUrlDataJson = Gson().fromJson(it.data, ShareShortUrlData.ShortData::class.java)
                        mAfterApiUrl = shortShareUrlDataJson.shortURL

                        if (!isCopyApiCall) mAfterCopyApiUrl = shortShareUrlDataJson.shortURL
                        // The message is the title prefix plus the new short URL, and the last
                        // argument is the empty shareInfo used only by the Q path.
                        val shareMsg = mApiContentsText + mAfterApiUrl
                        val title = mShareData?.title ?: ""
                        sendMsg(snsCode, shareMsg, mAfterApiUrl, title, "")

                        setUserInfoContentsView(shortShareUrlDataJson.isAvailableCuratorRegister)

                        // A non-empty contract code in the reply is saved to login preferences.
                        if (!TextUtils.isEmpty(shortShareUrlDataJson.affiliateContrackCd)) {
                            val pl = PreferenceLoginManager.getInstance(applicationContext)
                            pl.setOpenAffiliateCode(shortShareUrlDataJson.affiliateContrackCd)
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    override fun onNetworkError(error: VolleyError) {
                        showNetworkErrorDialog(this@ShareActivity)
                    }
                })
        // Tagged with the activity so onDestroy can cancel it before the callback touches dead
        // views.
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * Dispatches on exact, case-sensitive codes; an unknown code does nothing. Most networks use
     * ACTION_SEND to their installed app and otherwise open a web share page built with
     * appendQueryParameter; shareMsg is the full text, and afterUrl and title are passed
     * separately to the web pages.
     */
    fun sendMsg(snsCode: String, shareMsg: String, afterUrl: String, title: String, shareInfo: String) {
        if (snsCode.equals("Q", ignoreCase = false)) {
            startQtalkSend(afterUrl, shareInfo)
        } else if (snsCode.equals("F", ignoreCase = false)) {
            if (isInstalledApp("com.facebook.katana")) {
                startIntentSend(shareMsg, "com.facebook.katana")
            } else {
                val uriBuilder = Uri.parse("http://www.facebook.com/sharer/sharer.php").buildUpon()
                uriBuilder.appendQueryParameter("u", afterUrl)
                uriBuilder.appendQueryParameter("t", title)
                AppUtils.sendIntentActionView(applicationContext, uriBuilder.build().toString())
            }
        } else if (snsCode.equals("T", ignoreCase = false)) {
            if (isInstalledApp("com.twitter.android")) {
                startIntentSend(shareMsg, "com.twitter.android")
            } else {
                val uriBuilder = Uri.parse("http://twitter.com/share").buildUpon()
                uriBuilder.appendQueryParameter("url", afterUrl)
                uriBuilder.appendQueryParameter("text", title)
                AppUtils.sendIntentActionView(applicationContext, uriBuilder.build().toString())
            }
        } else if (snsCode.equals("L", ignoreCase = false)) {
            // This network has no web fallback; without the app the user is sent to the store page
            // for its package.
            if (isInstalledApp("jp.naver.line.android")) {
                startIntentSend(shareMsg, "jp.naver.line.android")
            } else {
                AppUtils.movePlayStoreForQShoppingAppDownload(applicationContext, "jp.naver.line.android")
            }
        } else if (snsCode.equals("E", ignoreCase = false)) {
            // Code E opens the general share dialog, with the CN variant for CN and M18.
            val serviceNationType = DefaultDataManager.getInstance(applicationContext).getServiceNationType(applicationContext)
            if (serviceNationType === ServiceNationType.CN || serviceNationType === ServiceNationType.M18) {
                CommShareDialogHelper.showShoppingShareDialogForCN(this, shareMsg, "")
            } else {
                CommShareDialogHelper.showShoppingShareDialog(this, shareMsg, "")
            }
        } else if (snsCode.equals("2", ignoreCase = false)) {
            if (isInstalledApp("com.tencent.mobileqq")) {
                startIntentSend(shareMsg, "com.tencent.mobileqq")
            } else {
                val uriBuilder = Uri.parse("http://v.t.qq.com/share/share.php").buildUpon()
                uriBuilder.appendQueryParameter("title", title)
                uriBuilder.appendQueryParameter("url", afterUrl)
                uriBuilder.appendQueryParameter("appkey", "YOUR_QQ_APP_KEY")
                AppUtils.sendIntentActionView(applicationContext, uriBuilder.build().toString())
            }
        } else if (snsCode.equals("W", ignoreCase = false)) {
            if (isInstalledApp("com.sina.weibo")) {
                startIntentSend(shareMsg, "com.sina.weibo")
            } else {
                val uriBuilder = Uri.parse("http://v.t.sina.com.cn/share/share.php").buildUpon()
                uriBuilder.appendQueryParameter("title", title)
                uriBuilder.appendQueryParameter("appkey", "YOUR_WEIBO_APP_KEY")
                // Here the URL is not a query parameter: it is encoded and added after a space at
                // the end of the built URI string.
                val url = uriBuilder.build().toString() + " " + Uri.encode(afterUrl)
                AppUtils.sendIntentActionView(applicationContext, url)
            }
        } else if (snsCode.equals("U", ignoreCase = false)) {
            mCopyUrlText.text = mAfterCopyApiUrl
            isCopyApiCall = true
        } else if (snsCode.equals("K", ignoreCase = false)) {
            // Codes K and A only act when their app is installed; otherwise the tap has no visible
            // effect.
            if (isInstalledApp("com.kakao.talk")) {
                startKakaoSend(afterUrl, title)
            }
        } else if (snsCode.equals("A", ignoreCase = false)) {
            if (isInstalledApp("com.whatsapp")) {
                // Only the encoded link is sent as the text parameter, without the title.
                val encoded = Uri.encode(afterUrl)
                AppUtils.sendIntentActionView(applicationContext, "whatsapp://send?text=$encoded")
            }
        }
    }

    /**
     * Builds a feed template whose content and single button both link to afterUrl for web and
     * mobile web, using the share logo when the item has no image. Success is ignored and failure
     * shows an alert with an OK button.
     */
    fun startKakaoSend(afterUrl: String, title: String) {
        var image = mShareData?.image
        if (TextUtils.isEmpty(image)) image = AppUtils.getShareImageLogoUrl(this)
        val params = FeedTemplate.newBuilder(
                ContentObject.newBuilder(
                        title,
                        image,
                        LinkObject.newBuilder()
                                .setWebUrl(afterUrl)
                                .setMobileWebUrl(afterUrl)
                                .build())
                        .build())
                .addButton(
                        ButtonObject(
                                resources.getString(R.string.share_kakao_btn),
                                LinkObject.newBuilder()
                                        .setWebUrl(afterUrl)
                                        .setMobileWebUrl(afterUrl)
                                        .build()
                        )
                )
                .build()
        KakaoLinkService.getInstance().sendDefault(this, params, object : ResponseCallback<KakaoLinkResponse?>() {
            override fun onSuccess(result: KakaoLinkResponse?) {}
            override fun onFailure(errorResult: ErrorResult?) {
                val alert = AlertDialog.Builder(this@ShareActivity)
                alert.setMessage(R.string.share_kakao_fail)
                alert.setNegativeButton(getString(R.string.ok_text), null)
                alert.create().show()
            }
        })
    }

    /**
     * Replaces mShareData with the given JSON and sends to selectedSnsCode using the raw item URL,
     * not a short one; the raw JSON travels as shareInfo, which the Q path sends as
     * page_share_info. Title "Shoes" with URL "U1" gives the message "Shoes U1".
     */
    fun setChangeShareData(data: String) {
        mShareData = Gson().fromJson(data, ShareInfoData::class.java)
        mShareData?.let {
            val url = if (!TextUtils.isEmpty(it.url)) it.url else ""
            mApiContentsText = it.title + " "
            val msg = mApiContentsText + url
            sendMsg(selectedSnsCode, msg, url, it.title, data)
        }
    }


    /**
     * Posts the scheme string with the login key, or "" without one; both listeners are empty, so
     * the result is neither checked nor shown.
     */
    private fun requestMobileSchemeInfo(loginKeyValue: String?, schemeInfo: String) {
        val url = VolleyRequestHelper.getOpenAPIFullUrl("SetMobileSchemeInfo")
        val jsonObject = CommJsonObject()
        if (TextUtils.isEmpty(loginKeyValue)) {
            jsonObject.insert("key_value", "")
        } else {
            jsonObject.insert("key_value", loginKeyValue)
        }
        jsonObject.insert("scheme_info", schemeInfo)
        val volleyJsonRequest = VolleyRequestHelper.getInstance().createJsonRequest(url, jsonObject, object : QooResponseListener(this) {
            override fun onPm() {}
            override fun onResult(json: JSONObject) {}
        }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {}
        })
        volleyJsonRequest.setTag(this)
        VolleyRequestHelper.getVolleyRequestQueue().add(volleyJsonRequest)
    }

    /**
     * Cancels every request tagged with this activity first, so no callback runs after
     * destruction, then removes the stack entry at the current index, printing any failure instead
     * of throwing.
     */
    override fun onDestroy() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
        val index = CommApplication.currentActivityStackIndex
        try {
            CommApplication.removeStack(index)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Passing zero for both transitions turns off the exit animation, matching the disabled window
     * animation in onCreate.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Values of the "type" extra; anything missing defaults to TYPE_NORMAL.
     */
    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_SPECIAL = 2
    }
}
