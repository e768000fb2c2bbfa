/*
 * Launch activity built on ShoppingMainActivity that chooses the UI locale, decides whether to
 * open nation selection, show an intro banner window or go straight to the main screen, and then
 * starts the main content loading. Before super.onCreate it sets the inherited launch flags
 * (isIntroPassed, isIntroBannerPassed, startFromPush, isMainStart), so the parent sees them. On
 * the banner path, showIntroView shows the window and reads the intro map on an IO thread. Back on
 * the main thread it picks an image and calls loadIntroContents, which schedules
 * initContentsHandler. initContents then runs once, guarded by isStart, and removes the window.
 */
package net.sytador.common.activitys

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import java.util.Locale
import net.sytador.common.CommApplication
import net.sytador.common.jsonentity.IntroImageItem
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.newweb.WebLogoutHelper
import net.sytador.common.shopping.ContentsIntroDataMap
import net.sytador.common.shopping.activities.SelectNationActivity
import net.sytador.common.shopping.activities.ShoppingMainActivity
import net.sytador.common.shopping.main.lounge.LoungeDataHelper
import net.sytador.common.shopping.main.lounge.LoungeViewData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CommApplicationUtils
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.IntroContentsDataHelper
import net.sytador.common.utils.LanguageContextWrapper
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.IntroDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.IntroImageManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.AppInformationManager
import net.sytador.common.views.IntroWindowHelper
import net.sytador.qlibrary.Log.Logger
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.utils.BannerResolutionHelper
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class IntroBannerActivity : ShoppingMainActivity() {

    /**
     * Set by the first initContents call, so a skip tap and the scheduled message can't both load
     * the main content.
     */
    private var isStart: Boolean = false
    /**
     * Becomes true only when a banner image was handed to the window; it stretches the wait before
     * initContents from 0 to 5000 ms.
     */
    var isShowIntro: Boolean = false
    internal var introWindowHelper: IntroWindowHelper? = null
    internal var introImageManager: IntroImageManager? = null
    private var logoutHelper: WebLogoutHelper? = null

    /**
     * Any message on this main-looper handler runs initContents; the code always uses what = 0, so
     * the skip listener can drop a pending one with removeMessages(0).
     */
    internal val initContentsHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            initContents()
        }
    }

    /**
     * For IN or M18 services on first install, the default language is forced through an override
     * configuration: Chinese when M18 matches (checked first), otherwise English. All other cases
     * wrap the base with LanguageContextWrapper.
     */
    override fun attachBaseContext(newBase: Context) {
        //IN, M18 서비스만 해당 기능 적용
        if (ServiceNationType.containsTargetNation(ServiceNationType.IN, ServiceNationType.M18)) {
            val dataManager = DefaultDataManager.getInstance(newBase)
            //최초 인스톨 일때..
            if (dataManager.isFirstInstall) {
                // The base context is attached first and the override applied on top; the return
                // skips the wrapper path below.
                super.attachBaseContext(newBase)
                //서비스별 기본 언어 설정으로
                val config = Configuration()
                if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
                    config.locale = Locale.CHINESE
                } else if (ServiceNationType.containsTargetNation(ServiceNationType.IN)) {
                    config.locale = Locale.ENGLISH
                }
                applyOverrideConfiguration(config)
                return
            }
        }
        val context = LanguageContextWrapper.wrap(newBase)
        super.attachBaseContext(context)
    }

    /**
     * The override is forwarded only above API 22 (LOLLIPOP_MR1), after
     * LanguageContextWrapper.updateConfiguration adjusts it. On API 22 and lower it is dropped,
     * including the first-install locale set in attachBaseContext.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.applyOverrideConfiguration(LanguageContextWrapper.updateConfiguration(overrideConfiguration))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val intent = intent
        val extras = intent.extras
        // True only when the extras carry "nationCode" and it resolves to the very same
        // ServiceNationType instance (=== reference check) as the stored push nation type.
        startFromPush = extras != null && extras.containsKey("nationCode")
            && DefaultDataManager.getInstance(applicationContext).getServiceNationPushType(applicationContext) === ServiceNationType.get(extras.getString("nationCode"))
        if (startFromPush) {
            ContentsManager.getInstance().setEnableServerVersionRequest(false)
        }
        AppInformationManager.getInstance(this).setNeedToRequest(!startFromPush)
        // Drops the cached intro data manager, so showIntroView reads a fresh contents map.
        IntroDataManager.removeInstance()
        introImageManager = IntroImageManager.getInstance(this)
        isIntroPassed = false
        isIntroBannerPassed = false
        // Extras are read only on a fresh start; after recreation with saved state both flags stay
        // false.
        if (extras != null && savedInstanceState == null) {
            val activityName: String?
            isIntroPassed = extras.getBoolean(INTRO_PASS, false)
            isIntroBannerPassed = extras.getBoolean(ACCESS_BY_LAUNCHER, false)
            activityName = extras.getString(FROM_ACTIVITY, null)
            // TextUtils.isEmpty already covers null. A missing or empty FROM_ACTIVITY clears the
            // stored live-cast-closed data.
            if (activityName == null || TextUtils.isEmpty(activityName)) {
                PreferenceManager.getInstance(this).setLiveCastClosedData("")
            }
        }
        if (!isIntroPassed) {
            // The label lets the QStyle first-install branch leave the whole block early.
            // countExecuteApplication and the lounge reset below still run after that return.
            run selectNation@{
                // 큐스타일 패키지 최초 설치 시 국가 선택 화면 보여주기
                if (!AppUtils.isM18Package(CommApplication.sAppContext) &&
                    !AppUtils.isQStyleInPackage(CommApplication.sAppContext) &&
                    AppUtils.isQStylePackage(CommApplication.sAppContext)
                ) {
                    // First install of the QStyle package (not M18, not QStyleIn) opens nation
                    // selection and skips the intro window, the QB list loading and the login
                    // check.
                    if (DefaultDataManager.getInstance(applicationContext).isFirstInstall) {
                        val intent = Intent(this, SelectNationActivity::class.java)
                        intent.putExtra("SELECT_NATION", true)
                        startActivity(intent)
                        return@selectNation
                    }
                }

                // When showSelectNation holds, nothing here runs; onResume opens
                // SelectNationActivity instead.
                if (!showSelectNation()) {
                    // The banner window is shown only when the launch extras set
                    // ACCESS_BY_LAUNCHER to true.
                    if (isIntroBannerPassed) {
                        showIntroView()
                    }

                    if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                        NationHashMap.getInstance() //  국가 리스트 정보 획득
                        CurrencyDataHelper.getInstance() // 화폐 리스트 정보 획득
                        LanguageDataHelper.getInstance() // 언어 리스트 정보 획득
                        // 최초 설치후 기본 통화로 설정
                        if (DefaultDataManager.getInstance(applicationContext).isFirstInstall) {
                            CommApplicationUtils.setDefaultCurrency(applicationContext)
                        }
                    }
                    checkKeepLoginState() //로컬 쿠키에 로그인 쿠키를 Delete 시킵니다.
                }
            }
            // app_count log
            countExecuteApplication()

            LoungeDataHelper.setLoungeViewData(LoungeViewData())
        } else {
            // A passed intro skips all intro work and flags the main screen as started before the
            // parent's onCreate.
            isMainStart = true
        }

        val keyValue = PreferenceLoginManager.getInstance(this).getLoginKeyValue()
        val joinedNationList = PreferenceLoginManager.getInstance(this).getJoinedNationList()
        // A stored login key with no stored joined-nation list triggers a request for that list.
        if (!TextUtils.isEmpty(keyValue) && TextUtils.isEmpty(joinedNationList)) {
            CommWebViewHolder.requestAPIJoinedNationList(this)
        }
        // Called only after the launch flags above are final, because the parent activity reads
        // them.
        super.onCreate(savedInstanceState)
        if (ServiceNationType.containsTargetNation(ServiceNationType.IN, ServiceNationType.M18)) {
            // For IN and M18 the first-install flag is cleared only here, after attachBaseContext
            // and the checks above have already read it as true.
            if (DefaultDataManager.getInstance(this).isFirstInstall) DefaultDataManager.getInstance(this).appFirstInstalled()
        }

        // The dynamic link runs when the intro is passed. Otherwise it is skipped on a first
        // install of the sg package (nation selection) or of the xyz.quube.mobile package
        // (isSetupShipTo).
        if (isIntroPassed) {
            runFirebaseDynamicLink()
        } else {
            if (!showSelectNation()) {
                if (!isSetupShipTo) {
                    runFirebaseDynamicLink()
                }
            }
        }
    }

    override fun onResume() {
        // The QStyle package asks for an in-app update only once it is past first install; other
        // packages ask unless the sg first-install selection applies.
        if (!AppUtils.isM18Package(CommApplication.sAppContext) &&
            !AppUtils.isQStyleInPackage(CommApplication.sAppContext) &&
            AppUtils.isQStylePackage(CommApplication.sAppContext)
        ) {
            if (!DefaultDataManager.getInstance(applicationContext).isFirstInstall) {
                requestInAppUpdate()
            }
        } else {
            if (!showSelectNation()) {
                requestInAppUpdate()
            }
        }

        super.onResume()

        if (!isIntroPassed) {
            // Nation selection is opened again on each resume for as long as showSelectNation
            // holds and the intro is not passed.
            if (showSelectNation()) {
                val intent = Intent(this, SelectNationActivity::class.java)
                intent.putExtra("SELECT_NATION", true)
                startActivity(intent)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    private fun showSelectNation(): Boolean {
        //net.sytador.shopping.sg 패키지 최초 인스톨 실행
        if (packageName == "net.sytador.shopping.sg") {
            if (DefaultDataManager.getInstance(applicationContext).isFirstInstall) {
                return true
            }
        }
        return false
    }

    /**
     * True only on a first install of the "xyz.quube.mobile" package; used only to hold back
     * runFirebaseDynamicLink in onCreate.
     */
    private val isSetupShipTo: Boolean
        get() {
            //xyz.quube.mobile 패키지 최초 인스톨 실행
            if (packageName == "xyz.quube.mobile") {
                if (DefaultDataManager.getInstance(applicationContext).isFirstInstall) {
                    return true
                }
            }
            return false
        }

    private fun showIntroView() {
        if (introWindowHelper == null) {
            introWindowHelper = IntroWindowHelper(this)
        }
        try {
            // If the own package info can't be found, the exception is printed and the version
            // label stays unset.
            introWindowHelper!!.setVersion("V " + packageManager.getPackageInfo(packageName, 0).versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Emits the stored intro map once on an IO thread. Any error is replaced by an empty
        // ContentsIntroDataMap, so the main-thread subscriber still runs.
        Observable.create(object : Observable.OnSubscribe<ContentsIntroDataMap> {
            override fun call(subscriber: Subscriber<in ContentsIntroDataMap>) {
                subscriber.onNext(IntroDataManager.getInstance(this@IntroBannerActivity).getContentsMap())
                subscriber.unsubscribe()
            }
        })
            .onErrorReturn { ContentsIntroDataMap() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<ContentsIntroDataMap> {
                override fun call(contentsIntroDataMap: ContentsIntroDataMap?) {
                    // Nation contents and intro contents are loaded before the map is checked, so
                    // initContents gets scheduled even when the map is empty or null.
                    NationHashMap.getInstance().loadNationContents()
                    loadIntroContents()
                    // The first ship-to nation wins if it has an entry and a downloaded image. It
                    // is shown only within its visible period and when isPassedOneDay is set;
                    // otherwise nothing is shown and the site default is never tried. For example,
                    // a downloaded first ship-to image outside its period means no banner at all.
                    if (contentsIntroDataMap != null && contentsIntroDataMap.size > 0) {
                        val firstShipTo = AppUtils.getFirstShipToNation(applicationContext)
                        val siteDefaultShipTo = siteDefaultShipTo
                        val siteIntroItem = contentsIntroDataMap[siteDefaultShipTo]
                        val firstShipToIntroItem = contentsIntroDataMap[firstShipTo]
                        val isPassedOneDay = introImageManager!!.isPassedOneDay
                        if (firstShipToIntroItem != null && introImageManager!!.hasContents(firstShipTo)) {
                            if (firstShipToIntroItem.isVisiblePeriod && isPassedOneDay) {
                                isShowIntro = true
                                introWindowHelper!!.setIntroImage(introImageManager!!.getIntroImagePath(firstShipTo))
                            }
                            return
                        }
                        // With no downloaded image for the first ship-to nation, a download is
                        // queued for a later launch and the site default nation is then checked
                        // the same way.
                        if (!introImageManager!!.hasContents(firstShipTo)) {
                            reDownloadBanner(firstShipToIntroItem, firstShipTo)
                        }
                        if (siteIntroItem != null && introImageManager!!.hasContents(siteDefaultShipTo)) {
                            if (siteIntroItem.isVisiblePeriod && isPassedOneDay) {
                                isShowIntro = true
                                introWindowHelper!!.setIntroImage(introImageManager!!.getIntroImagePath(siteDefaultShipTo))
                            }
                            return
                        }
                        if (!introImageManager!!.hasContents(siteDefaultShipTo)) {
                            reDownloadBanner(siteIntroItem, siteDefaultShipTo)
                        }
                    }
                }
            })
        introWindowHelper!!.showIntroView()
    }

    /**
     * A null item does nothing. Otherwise the image URL is adjusted for the screen through
     * BannerResolutionHelper and stored under the given ship-to key.
     */
    private fun reDownloadBanner(introImageItem: IntroImageItem?, shipToNation: String) {
        if (introImageItem != null) {
            val helper = BannerResolutionHelper(this, introImageItem.imgUrl)
            introImageManager!!.downloadIntroImage(helper.getUrlWithResolution(), shipToNation)
        }
    }

    private val siteDefaultShipTo: String
        get() {
            val nationType = DefaultDataManager.getInstance(applicationContext).getServiceNationType()
            // The QB service uses "SG" as its default ship-to key; every other service uses its
            // enum name.
            return if (nationType === ServiceNationType.QB) "SG" else nationType.name
        }

    private fun loadIntroContents() {
        object : IntroContentsDataHelper(this@IntroBannerActivity) {
            override fun onContentsLoadFinish() {
                // 500 ms after the intro contents finish, initContents is queued: at 5000 ms with
                // a banner, else immediately. For example, with a banner shown, initContents runs
                // about 5.5 s after loading unless skipped.
                initContentsHandler.postDelayed({
                    initContentsHandler.sendEmptyMessageDelayed(0, (if (isShowIntro) 5000 else 0).toLong())
                    if (introWindowHelper != null) {
                        introWindowHelper!!.setLoadingVisible(View.INVISIBLE)
                        // Skipping records the pass time in IntroImageManager, drops the queued
                        // message and runs initContents at once.
                        introWindowHelper!!.setSkipListener { v ->
                            introImageManager!!.setIntroPassTimeMs(System.currentTimeMillis())
                            initContentsHandler.removeMessages(0)
                            initContentsHandler.sendEmptyMessage(0)
                        }
                    }
                }, 500)
            }
        }.loadIntroContents()
    }

    private fun countExecuteApplication() {
        // Runs on a plain background thread. The "+" call is followed by reading the count back;
        // when that count is 4 or more, all contents are cleared and the count is set to 1.
        Thread {
            PreferenceManager.getInstance(applicationContext).setExcuteCount(applicationContext,"+")
            val count = PreferenceManager.getInstance(applicationContext).getExcuteCount(applicationContext)
            if (count >= 4) {
                ContentsManager.getInstance().clearAllContents()
                PreferenceManager.getInstance(applicationContext).setExcuteCount(applicationContext,1)
                try {
                    // A failure while reporting the clear is only printed and never stops the
                    // thread.
                    Logger.getInstance().report(
                        false,
                        "ClearAllContents",
                        3,
                        "ClearAllContents : CommIntroActivity",
                        "ExecuteCount : $count",
                        false
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    private fun checkKeepLoginState() {
        // Acts only when keep-login is off and login info is stored. Session cookies are removed,
        // then the calling thread sleeps 500 ms, then a logout runs without an alert and ends in
        // AppUtils.appLogOut.
        if (!PreferenceLoginManager.getInstance(applicationContext).isKeepLogin() && PreferenceLoginManager.getInstance(applicationContext).getLoginInfoValue() != null) {
            CookieSyncManager.createInstance(this)
            val cm = CookieManager.getInstance()
            cm.removeSessionCookie()
            try {
                Thread.sleep(500)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The helper is held in a field so it stays referenced until logOutFinished is called.
            logoutHelper = object : WebLogoutHelper(applicationContext, null) {
                override fun logOutFinished() {
                    AppUtils.appLogOut(application)
                }
            }
            logoutHelper?.logoutWithoutAlert()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears both queued messages and posted runnables, so initContents can't run after the
        // activity is destroyed.
        initContentsHandler.removeCallbacksAndMessages(null)
        ContentsManager.getInstance().unRegisterCallbackObj(this)
        if (introWindowHelper != null) {
            introWindowHelper!!.onDestroyActivity()
        }
    }

    /**
     * Runs at most once, through isStart. It removes the intro window and starts the overlay
     * unless the main screen is paused. It then starts home, side menu and lounge loading for
     * whichever views exist, and shows service-specific setup dialogs.
     */
    private fun initContents() {
        if (isStart) return
        isStart = true
        isMainStart = true
        introWindowHelper!!.removeIntroView()
        if (!isMainPaused) {
            startOverlayWindow()
        }
        DefaultDataManager.getInstance(this).isFirstShowQooboGuide
        //홈 로딩 시작
        if (mContentsView != null) {
            mContentsView.resetHome(true)
        }
        //사이드 메뉴 데이터 로딩 시작
        if (mHomeSideMenu != null) {
            mHomeSideMenu.loadContents()
        }
        if (mLoungeView != null) {
            mLoungeView.loadEventInfo(true)
        }
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            //배송지 설정 팝업
            if (!AppUtils.isSetUpShipTo(this)) {
                // For QB, the ship-to setup dialog appears only while no ship-to is set, and the
                // current version is stored after that check.
                initSettingDialog()
            }
            setCurrentVersion()
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
            // For M18, the user agreement dialog appears until the user terms are accepted.
            if (!PreferenceManager.getInstance(applicationContext).isAcceptanceOfUserTerms) {
                showUserAgreementDialog()
            }
        }
    }

    companion object {
        const val TAG = "IntroBannerActivity"
        /**
         * Boolean extra that, when true, skips all intro handling and marks the main screen as
         * started.
         */
        const val INTRO_PASS = "intro_pass"
        /**
         * Boolean extra that decides whether the banner window is shown.
         */
        const val ACCESS_BY_LAUNCHER = "access_by_launcher"
        /**
         * Extra naming the launching activity; when it is absent or empty, the live-cast-closed
         * data is cleared.
         */
        const val FROM_ACTIVITY = "from_activity"
    }
}
