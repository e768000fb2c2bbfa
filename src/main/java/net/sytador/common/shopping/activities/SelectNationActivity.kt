/*
 * Runs the screen where the user picks a service nation and adjusts language, currency and ship-to
 * settings before the app restarts under that nation. onCreate builds the setting adapters and
 * views, then setDefaultSite fills mNationList from the nation-list API, the system locale or a
 * built-in fallback list, and moves the default site to the top. Each nation pick arrives through
 * SelectNationAdapter's onRefresh, which rebuilds the three setting lists from per-nation defaults
 * and from JSON cached in SharedPreferences. The start button either saves settings for the
 * current nation or hands off to ServiceNationChanger, which ends in IntroBannerActivity or
 * RelatedLoginActivity. fromIntro, isFirstSetting, mNationList and the adapter's selected nation
 * code are the state these paths share.
 */
package net.sytador.common.shopping.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import java.util.ArrayList
import java.util.Locale

import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.activitys.IntroBannerActivity
import net.sytador.common.adapter.BaseSettingAdapter
import net.sytador.common.adapter.SelectNationAdapter
import net.sytador.common.adapter.TotalSettingCurrencyAdapter
import net.sytador.common.adapter.TotalSettingLanguageAdapter
import net.sytador.common.adapter.TotalSettingShipToAdapter
import net.sytador.common.jsonentity.ContentsLanguageList
import net.sytador.common.jsonentity.GroupDataList
import net.sytador.common.jsonentity.NationInfoList
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.newweb.RelatedLoginActivity
import net.sytador.common.shopping.main.lounge.LoungeDataHelper
import net.sytador.common.shopping.main.lounge.LoungeViewData
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.CommApplicationUtils
import net.sytador.common.utils.CurrencyDataHelper
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.IntroContentsDataHelper
import net.sytador.common.utils.ItemSpaceDecoration
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.utils.NationHashMap
import net.sytador.common.utils.RxSelector
import net.sytador.common.utils.ServiceNationChanger
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.api.GetSelectNationList
import net.sytador.common.views.CommLoadingDialog
import net.sytador.common.views.CommLoadingView
import net.sytador.common.views.ExpandSettingShipToView
import net.sytador.common.views.ExpandSettingView
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

import rx.Subscription
import rx.functions.Action1

class SelectNationActivity : EventBusActivity(), View.OnClickListener {
    /**
     * Preferences file named after the package, used to cache each nation's language and currency
     * list as JSON under a key prefix plus the nation code.
     */
    private var mPref: SharedPreferences? = null

    /**
     * Nation rows shown by mAdapter; the default site is moved to index 0, and rows from index
     * visibleCount onward are flagged invisible while the list is collapsed.
     */
    private var mNationList: ArrayList<NationInfoList.NationInfo>? = null
    private var mLoadingDialog: CommLoadingDialog? = null
    /**
     * Nation the app currently runs with (from DefaultDataManager), or on the intro path the
     * uppercased default site; onClick compares the selection against it to decide whether a
     * nation change is needed.
     */
    private var mCurrentNationCd: String? = null
    /**
     * Assigned only in onClick and passed to ServiceNationChanger.initiateChangeNation.
     */
    private var mSelectedNationCd: String? = null
    /**
     * Code of the first mNationList entry after reordering; kept with mRecommendCountryCd so
     * onEvent can rebuild the guide text later.
     */
    private var mRecommendNationCd: String? = null
    private var mRecommendCountryCd: String? = null

    /**
     * Country code returned by the nation-list API on the intro path; initDefaultDataList uses it
     * as the second choice for the ship-to nation.
     */
    private var apiCountryCode: String? = null

    /**
     * True when started with the FROM_INTRO extra; it hides the close button, blocks back, starts
     * the list collapsed and resets the currency to the default.
     */
    private var fromIntro = false

    /**
     * Cleared after the first onRefresh; while still true, the first refresh resets lists to
     * defaults and setCurrencyList may apply locale-based currencies on the intro path.
     */
    private var isFirstSetting = true

    private var mSelectNationBtn: Button? = null
    private var mCloseBtn: ImageView? = null
    private var mTitleText: TextView? = null
    private var mLoadingView: CommLoadingView? = null

    private var mAdapter: SelectNationAdapter? = null
    private var mRecyclerView: RecyclerView? = null

    private var mLanguageAdapter: TotalSettingLanguageAdapter? = null
    private var mCurrencyAdapter: TotalSettingCurrencyAdapter? = null
    private var mShipToAdapter: TotalSettingShipToAdapter? = null

    private var mLanguageView: ExpandSettingView? = null
    private var mCurrencyView: ExpandSettingView? = null
    private var mShipToView: ExpandSettingShipToView? = null

    private var mCurrencyLine: View? = null
    private var mShipToLine: View? = null

    private var mSubscription: Subscription? = null
    private var mSelector: RxSelector? = null

    private var expandSiteContainer: ImageView? = null
    private var mGuide: TextView? = null

    /**
     * Number of nation rows left visible when the list is collapsed: 1, or 2 when
     * AppUtils.isQStylePackage is true.
     */
    private var visibleCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nation_list)
        changeStatusBarColorWhite()

        mPref = getSharedPreferences(packageName, Context.MODE_PRIVATE)

        fromIntro = intent.getBooleanExtra(FROM_INTRO, false)

        mLoadingView = findViewById(R.id.select_nation_loading_view)
        mRecyclerView = findViewById(R.id.siteContainer)
        mSelectNationBtn = findViewById(R.id.btn_start_app)
        mGuide = findViewById(R.id.text_guide)
        mTitleText = findViewById(R.id.text_title)
        mCloseBtn = findViewById(R.id.img_close)


        mSelectNationBtn?.setOnClickListener(this)
        mCloseBtn?.setOnClickListener(this)

        expandSiteContainer = findViewById(R.id.expand_siteContainer)

        mLoadingDialog = CommLoadingDialog(this)

        mSelector = RxSelector()
        // The adapters must exist before init, because init's content callbacks call
        // setLanguageList and setCurrencyList. initLocaleNationList gives mNationList a value
        // before any API result arrives, and the expand toggle reads that list.
        initAdapter()
        init()
        initLocaleNationList()
        initNationDataList()
    }

    private fun initAdapter() {
        mLanguageAdapter = TotalSettingLanguageAdapter(applicationContext, BaseSettingAdapter.LayerType.SITE_LAYER)
        mCurrencyAdapter = TotalSettingCurrencyAdapter(applicationContext, BaseSettingAdapter.LayerType.SITE_LAYER)

        // The ship-to adapter starts with empty codes, so its selectedNationCode stays empty until
        // data is bound; initDefaultDataList relies on that to fall through to other sources.
        mShipToAdapter = TotalSettingShipToAdapter(applicationContext, "", "")
    }

    private fun init() {
        mCloseBtn!!.apply {
            // INVISIBLE rather than GONE keeps the button's space in the layout on the intro path.
            visibility = if (fromIntro) View.INVISIBLE else View.VISIBLE
        }

        if (AppUtils.isQStylePackage(applicationContext)) {
            visibleCount = 2
        }

        mTitleText!!.setText(R.string.select_nation_first)

        // These three view ids are resolved through the R class of package
        // net.sytador.shopping.sg, not the common R imported above.
        mLanguageView = findViewById(net.sytador.shopping.sg.R.id.setting_language_list)
        mLanguageView?.apply {
            setTitle(getString(R.string.setting_language))
            // All three expandable setting views report through the same RxSelector, whose
            // subscription below recomputes which rows are shown.
            setObserver(mSelector)
            setGridLayoutManager()
        }

        mCurrencyView = findViewById(net.sytador.shopping.sg.R.id.setting_currency_list)
        mCurrencyView?.apply {
            setTitle(getString(R.string.setting_currency))
            setObserver(mSelector)
            setGridLayoutManager()
        }

        mShipToView = findViewById(net.sytador.shopping.sg.R.id.setting_ship_to_list)
        mShipToView?.apply {
            val shipToTitle = getString(R.string.home_side_ship_to)
            setTitle(shipToTitle)
        }
        mShipToView?.setObserver(mSelector!!)

        mCurrencyLine = findViewById(R.id.currency_line)
        mShipToLine = findViewById(R.id.shipto_line)

        // Only the divider lines are hidden here; updateNationView returns early under the same
        // check, so their visibility is never toggled back on.
        if (AppUtils.isQStylePackage(applicationContext)) {
            mCurrencyLine?.visibility = View.GONE
            mShipToLine?.visibility = View.GONE
        }

        // The tag stores the toggle state: "open" means every row is shown, "close" means
        // collapsed, and "" means no toggle. Tapping while open hides rows from index visibleCount
        // onward; for example, with 4 rows and visibleCount 1, rows 1 to 3 are flagged invisible.
        // Tapping otherwise un-hides every row.
        expandSiteContainer!!.let {
            it.tag = if (fromIntro) "close" else "open"
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (expandSiteContainer!!.tag != null && expandSiteContainer!!.tag == "open") {
                        expandSiteContainer!!.tag = "close"
                        expandSiteContainer!!.setImageResource(R.drawable.location_layer_arrow_open)
                        val size = mNationList!!.size
                        var i = visibleCount
                        while (i < size) {
                            mNationList!![i].isNationInvisible = true
                            i++
                        }

                    } else {
                        expandSiteContainer!!.tag = "open"
                        expandSiteContainer!!.setImageResource(R.drawable.location_layer_arrow_close)
                        mNationList!!.forEach {
                            it.isNationInvisible = false
                        }
                    }
                    // Rebinding with the adapter's own current selection keeps the user's pick
                    // when the visible rows change.
                    mAdapter!!.bindData(mNationList, mAdapter!!.selectedNationCd)
                    mAdapter!!.notifyDataSetChanged()
                }
            })
        }


        // Any emission from the selector triggers the update, whatever its value; unsubscribeAll
        // releases this subscription when the start button is pressed.
        mSubscription = mSelector!!.getObservable().subscribe(object : Action1<Any?> {
            override fun call(`object`: Any?) {
                updateNationView()
            }
        })

        if (fromIntro) {
            //국가설정 첫 화면에서는 Default Currency로 초기화
            CommApplicationUtils.setDefaultCurrency(applicationContext)
            // This runs before any list is built, so setCurrencyList later matches against the
            // default currency instead of one left over from an earlier session.
            mCurrencyAdapter?.initialize()
        }

        //default settings
        if (!fromIntro) {
            // Outside the intro path the lists load for the running service nation. Language and
            // currency arrive through asynchronous callbacks, and the ship-to list comes from the
            // side-menu contents.
            val serviceNationType = DefaultDataManager.getInstance(CommApplication.sAppContext).getServiceNationType()
            LanguageDataHelper.getInstance().getContentsFromSettingDialog(object : LanguageDataHelper.OnContentsLoadFinishedListener {
                override fun onContentsLoaded(contentsLanguageList: ContentsLanguageList?) {
                    setLanguageList(contentsLanguageList, serviceNationType.toString())
                }
            })

            CurrencyDataHelper.getInstance().getContents(object : CurrencyDataHelper.ContentsLoadFinishedListener {
                override fun onContentsLoaded(groupDataList: GroupDataList?) {
                    setCurrencyList(groupDataList, serviceNationType.toString())
                }
            })

            loadSideMenuContents(serviceNationType)
        }
    }


    //국가별 Default 데이터로 Language, Currency, Ship to 리스트 설정
    private fun initDefaultDataList(nationCode: String?) {
        // Language and currency lists come from the per-nation defaults, and the ship-to list
        // comes from ShipToDataHelper's stored list. That stored list is replaced by the nation
        // defaults on the intro path or when it is null or empty.
        setLanguageList(ContentsLanguageList.getDefaultList(nationCode), nationCode)
        setCurrencyList(GroupDataList.getDefaultList(nationCode), nationCode)

        var secondDepthDataList: ArrayList<SideMenuDataList.SecondDepthData>? = ShipToDataHelper.getInstance().shipToList
        if (fromIntro || secondDepthDataList == null || secondDepthDataList.size == 0) {
            secondDepthDataList = ShipToDataHelper.getDefaultList(nationCode)
        }

        //Default 국가를 세팅한 경우 첫 설정에서는 ShipToAdapter를 이용해서 Target Nation 설정
        var shipToNation: String? = ""//nation code
        // Priority for the nation the ship-to list is sorted around: the adapter's current
        // selection, then the API country code, then AppUtils.getFirstShipToNation.
        if (mShipToAdapter != null && mShipToAdapter!!.selectedNationCode.isNotEmpty()) {
            shipToNation = mShipToAdapter!!.selectedNationCode
        } else if (!TextUtils.isEmpty(apiCountryCode)) {
            shipToNation = apiCountryCode
        } else {
            shipToNation = AppUtils.getFirstShipToNation(applicationContext)
        }

        setShipToList(ShipToDataHelper.getInstance().getSortedShipToList(secondDepthDataList, shipToNation))
    }

    private fun initNationDataList() {
        // This code is compared in setDefaultSite case 3 to decide which row starts selected.
        mCurrentNationCd = DefaultDataManager.getInstance(this).getServiceNationType(this).toString()

        mRecyclerView!!.layoutManager = LinearLayoutManager(this)

        if (AppUtils.isQStylePackage(applicationContext)) {
            // Row spacing of 6dp is added only when AppUtils.isQStylePackage is true.
            mRecyclerView!!.addItemDecoration(ItemSpaceDecoration(AppUtils.dipToPx(applicationContext, 6f)))
        }

        mAdapter = SelectNationAdapter(this)
        mAdapter?.setViewListener(object : SelectNationAdapter.ViewListener {
            // Called from SelectNationAdapter through its ViewListener. On the first call the
            // three lists are reset to the chosen nation's defaults. On every call the cached
            // lists override them when present, and the ship-to list is rebuilt from that nation's
            // defaults.
            override fun onRefresh() {
                if (isFirstSetting) {
                    //첫 설정 시 선택된 국가의 Default 데이터로 초기화
                    initDefaultDataList(mAdapter!!.selectedNationCd)
                }

                isFirstSetting = false

                // The key is the prefix followed by the nation code; for nation "US" it reads
                // "saved_language_listUS", the entry setLanguageList writes. If the cached list
                // was null, Gson wrote the text "null", which reads back as a null list.
                if (!TextUtils.isEmpty(mPref!!.getString(PREF_SAVED_LANGUAGE_LIST + mAdapter!!.selectedNationCd, null))) {
                    val gson = Gson()
                    val contentsLanguageList = gson.fromJson(mPref!!.getString(PREF_SAVED_LANGUAGE_LIST + mAdapter!!.selectedNationCd, null), ContentsLanguageList::class.java)
                    setLanguageList(contentsLanguageList, mAdapter!!.selectedNationCd)
                }
                if (!TextUtils.isEmpty(mPref!!.getString(PREF_SAVED_CURRENCY_LIST + mAdapter!!.selectedNationCd, null))) {
                    val gson = Gson()
                    val groupDataList = gson.fromJson(mPref!!.getString(PREF_SAVED_CURRENCY_LIST + mAdapter!!.selectedNationCd, null), GroupDataList::class.java)
                    setCurrencyList(groupDataList, mAdapter!!.selectedNationCd)
                }

                val nationCode = mAdapter!!.selectedNationCd
                // With no selected nation, the ship-to list is left as it is.
                if (!TextUtils.isEmpty(nationCode)) {
                    val secondDepthDataList = ShipToDataHelper.getDefaultList(nationCode)
                    setShipToList(ShipToDataHelper.getInstance().getSortedShipToList(secondDepthDataList, nationCode))
                }

                updateNationView()
            }
        })
        mRecyclerView!!.adapter = mAdapter
        // setDefaultSite must run after the adapter is attached, because all its branches bind
        // data into mAdapter.
        setDefaultSite()
    }


    //국가설정 첫 화면에서 Default Site 처리
    private fun setDefaultSite() {
        // In every case, the default site's row is moved to the top and becomes
        // mRecommendNationCd. If no row matches the site code, the order is unchanged and the
        // existing first row is recommended.
        if (fromIntro) {
            val defaultUrl = AppUtils.getDefaultSiteByLocale()
            if (TextUtils.isEmpty(defaultUrl)) {
                //case 1. Default 값을 가져오지 못한 경우 Default Site를 시스템 값으로 사용하지 않고 api를 호출하여 Default Site를 가져와서 사용한다.
                mLoadingView?.visibility = View.VISIBLE

                GetSelectNationList.getInstance(this).getNationList(object : GetSelectNationList.onResultListener {
                    override fun onResult(arrayList: ArrayList<NationInfoList.NationInfo>?, countryCode: String?) {
                        mLoadingView?.visibility = View.GONE

                        // A null or empty API result falls back to the built-in list, so
                        // mNationList!![0] below always has a row.
                        if (arrayList == null || arrayList.size <= 0) {
                            initLocaleNationList()
                        } else {
                            mNationList = arrayList
                        }

                        val siteCode = AppUtils.getDefaultSite(countryCode)
                        apiCountryCode = countryCode
                        setNationListOrderByDefaultSite(siteCode)

                        // The uppercased site code is bound as the selection even if no row
                        // carries that code.
                        mCurrentNationCd = siteCode.uppercase(Locale.ROOT)
                        mRecommendNationCd = mNationList!![0].nationCode

                        mAdapter!!.bindData(mNationList, mCurrentNationCd!!)
                        mAdapter!!.notifyDataSetChanged()

                        updateNationView()

                        //Default 국가별 데이터 처리
                        initDefaultDataList(mCurrentNationCd)

                        // On this path the guide names the country that the API returned.
                        updateGuideView(countryCode, mRecommendNationCd)
                    }
                })
            } else {
                //case 2. Default 값이 존재하는 경우 해당 값으로 국가 리스트를 설정.
                GetSelectNationList.getInstance(this).getNationList(object : GetSelectNationList.onResultListener {
                    override fun onResult(arrayList: ArrayList<NationInfoList.NationInfo>?, countryCode: String?) {
                        //결과는 사용하지 않음
                    }
                })

                initLocaleNationList()
                setNationListOrderByDefaultSite(defaultUrl!!)

                mCurrentNationCd = defaultUrl.uppercase(Locale.ROOT)
                mRecommendNationCd = mNationList!![0].nationCode

                mAdapter!!.bindData(mNationList, mCurrentNationCd!!)
                mAdapter!!.notifyDataSetChanged()

                updateNationView()

                //Default 국가별 데이터 처리
                initDefaultDataList(mCurrentNationCd)

                val locale = AppUtils.getSystemLocale()
                // On this path the guide names the system locale's country, because no API country
                // code is available yet.
                updateGuideView(locale.country, mRecommendNationCd)
            }
        } else {
            //case 3. 국가설정 첫 화면이 아닌 경우
            mLoadingView?.visibility = View.VISIBLE
            // Case 3 starts from the nation the app already runs with and orders the list by the
            // API's default site.
            GetSelectNationList.getInstance(this).getNationList(object : GetSelectNationList.onResultListener {
                override fun onResult(arrayList: ArrayList<NationInfoList.NationInfo>?, countryCode: String?) {
                    mLoadingView?.visibility = View.GONE

                    if (arrayList == null || arrayList.size <= 0) {
                        initLocaleNationList()
                    } else {
                        mNationList = arrayList
                    }

                    setNationListOrderByDefaultSite(AppUtils.getDefaultSite(countryCode))

                    // The current nation is bound as the selection first. If no row matches it
                    // case-insensitively, the list is rebound with "SG" selected, while
                    // mCurrentNationCd keeps its value for initDefaultDataList below.
                    mAdapter!!.bindData(mNationList, mCurrentNationCd!!)

                    var isOk = false
                    for (nation in mNationList!!) {
                        if (nation.nationCode.equals(mCurrentNationCd, ignoreCase = true)) {
                            isOk = true
                        }
                    }

                    if (!isOk) {
                        mAdapter!!.bindData(mNationList, "SG")
                    }

                    mRecommendNationCd = mNationList!![0].nationCode

                    mAdapter!!.notifyDataSetChanged()

                    updateNationView()
                    initDefaultDataList(mCurrentNationCd)
                    updateGuideView(countryCode, mRecommendNationCd)
                }
            })
        }
    }


    private fun initLocaleNationList() {
        // Replaces any existing list with a fixed fallback: SG and US, plus ID and MY unless
        // AppUtils.isQStylePackage is true. With that package the 2 rows never exceed visibleCount
        // + 1 = 3, so the toggle stays hidden.
        mNationList = ArrayList()
        mNationList!!.add(NationInfoList.NationInfo("SG", getString(R.string.site_select_sg), "Y")) // default SG
        mNationList!!.add(NationInfoList.NationInfo("US", getString(R.string.site_select_us), "Y")) // default US
        if (!AppUtils.isQStylePackage(applicationContext)) {
            mNationList!!.add(NationInfoList.NationInfo("ID", getString(R.string.site_select_id), "Y")) // default ID
            mNationList!!.add(NationInfoList.NationInfo("MY", getString(R.string.site_select_my), "Y")) // default MY
        }
    }

    /**
     * Moves the first row whose code matches siteCode, ignoring case, to index 0. For example,
     * [SG, US, ID, MY] with "my" becomes [MY, SG, US, ID]. The break is required because changing
     * the list inside a for-each loop would throw ConcurrentModificationException on the next
     * step.
     */
    private fun setNationListOrderByDefaultSite(siteCode: String) {
        // case insensitive ex) sg == Sg
        for (info in mNationList!!) {
            if (info != null && info.nationCode.equals(siteCode, ignoreCase = true)) {
                mNationList!!.remove(info)
                mNationList!!.add(0, info)
                break
            }
        }

        setNationListExpandEnable()
    }

    /**
     * The toggle appears only when the list has more than visibleCount + 1 rows; with visibleCount
     * 1, 4 rows show it and 2 rows do not. The intro path starts collapsed with tag "close", and
     * other paths start expanded with tag "open".
     */
    private fun setNationListExpandEnable() {
        if (mNationList != null && mNationList!!.size > visibleCount + 1) {
            if (fromIntro) {
                for (i in visibleCount until mNationList!!.size) {
                    mNationList!![i].isNationInvisible = true
                }
                expandSiteContainer!!.tag = "close"
            } else {
                expandSiteContainer!!.tag = "open"
                expandSiteContainer!!.setImageResource(R.drawable.location_layer_arrow_close)
            }
            expandSiteContainer!!.visibility = View.VISIBLE
        } else {
            expandSiteContainer!!.tag = ""
            expandSiteContainer!!.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        if (v == mCloseBtn) {
            finish()
        } else if (v == mSelectNationBtn) {
            // Any open dropdowns are closed and every subscription is dropped before settings are
            // saved, so no later selector event changes the views.
            mLanguageView!!.closeList()
            mCurrencyView!!.closeList()

            mShipToView!!.closeList()

            unsubscribeAll()

            // When the adapter has no selection, the nation already in use is kept.
            mSelectedNationCd = if (!TextUtils.isEmpty(mAdapter!!.selectedNationCd)) mAdapter!!.selectedNationCd else mCurrentNationCd

            //인도네시아의 경우 IDR로 고정
            if (mSelectedNationCd.equals("ID", true)) {
                mCurrencyAdapter!!.selectedCurrencyCode = "IDR"
                mCurrencyAdapter!!.selectedCurrency = ""
            }

            // MY forces currency code MYR with symbol RM, as ID forces IDR above; the forced
            // values are saved in both branches below.
            if (mSelectedNationCd.equals("MY", true)) {
                mCurrencyAdapter!!.selectedCurrencyCode = "MYR"
                mCurrencyAdapter!!.selectedCurrency = "RM"
            }

            // This is exact, case-sensitive string equality. When it matches, settings are saved
            // and pushed to the web layer, and IntroBannerActivity is brought forward with
            // CLEAR_TOP and SINGLE_TOP and without the isAppFinish extra.
            if (!fromIntro && mSelectedNationCd == mCurrentNationCd) {
                //국가 설정 첫 화면이 아닌 경우 현재 국가와 선택한 국가가 동일 시 국가 변경은 실행하지 않음.
                mLanguageAdapter!!.saveData()
                mShipToAdapter!!.saveData()
                mCurrencyAdapter!!.saveData()
                val langCode = LanguageDataHelper.getInstance().langCodeForWeb
                CommWebViewHolder.executeChangeMemberSettings(langCode, mCurrencyAdapter!!.selectedCurrencyCode, mShipToAdapter!!.selectedNationCode)
                val introintent = Intent(getApplicationContext(), IntroBannerActivity::class.java)
                introintent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                introintent.putExtra("from_activity", SelectNationActivity::class.simpleName)
                startActivity(introintent)
            } else {
                mLoadingDialog?.show()

                initiateChangeNation()
                //사이드 메뉴 공유 정보와 라운지 데이터를 리셋해준다.
                resetSideMenuShareUrl()
                resetLoungeDataHelper()
            }
            // In both branches the cached key-corner data and its timestamp are cleared, so they
            // are fetched again under the new settings.
            PreferenceManager.getInstance(this@SelectNationActivity).cachedKeyCorner = null
            PreferenceManager.getInstance(this@SelectNationActivity).keyCornerCacheTime = 0
        }
    }

    private fun initiateChangeNation() {
        // onApplicationReady saves the three adapters and pushes language, currency and ship-to
        // nation to the web layer; on the intro path it first marks the app as installed. Every
        // later callback dismisses the dialog and loads intro contents, then goes to
        // IntroBannerActivity or, for onUnRelatedLoginUrl, to RelatedLoginActivity with the URL as
        // nextUrl.
        object : ServiceNationChanger(this) {
            override fun onApplicationReady() {
                if (fromIntro) DefaultDataManager.getInstance(applicationContext).appFirstInstalled()
                mLanguageAdapter!!.saveData()
                mShipToAdapter!!.saveData()
                mCurrencyAdapter!!.saveData()
                val langCode = LanguageDataHelper.getInstance().langCodeForWeb
                CommWebViewHolder.executeChangeMemberSettings(langCode
                        , mCurrencyAdapter!!.selectedCurrencyCode, mShipToAdapter!!.selectedNationCode)
            }

            override fun onCompleteRelatedLogin() {
                hideLoadingDialog()
                loadIntroContents()
                startMainActivity()
            }

            override fun onUnRelatedLoginUrl(loginUrl: String) {
                hideLoadingDialog()
                loadIntroContents()
                val intent = Intent(this@SelectNationActivity, RelatedLoginActivity::class.java)
                intent.putExtra("nextUrl", loginUrl)
                startActivity(intent)
                finish()
            }

            override fun onCompleteLogOut() {
                hideLoadingDialog()
                loadIntroContents()
                startMainActivity()
            }

            override fun onTimeOut() {
                hideLoadingDialog()
                loadIntroContents()
                startMainActivity()
            }
        }.initiateChangeNation(mSelectedNationCd)
    }

    //추천 국가 안내 문구 표시
    private fun updateGuideView(countryCode: String?, siteCode: String?) {
        // The site label defaults to the SG text when siteCode matches none of the four codes. The
        // country name comes from NationHashMap, or else the system locale's display country. ID
        // gets its own guide string with no placeholders, and every other site fills
        // select_nation_guide with the site label and the country name.
        if (AppUtils.isQStylePackage(applicationContext)) {
            mGuide!!.visibility = View.GONE
            return
        }

        // Saved so onEvent can rebuild this text once nation contents finish loading.
        mRecommendCountryCd = countryCode
        var selectedNation: String = getString(R.string.select_sg)
        if (siteCode.equals("SG", ignoreCase = true)) {
            selectedNation = getString(R.string.select_sg)
        }

        if (siteCode.equals("US", ignoreCase = true)) {
            selectedNation = getString(R.string.select_us)
        }

        if (siteCode.equals("ID", ignoreCase = true)) {
            selectedNation = getString(R.string.select_id)
        }
        if (siteCode.equals("MY", ignoreCase = true)) {
            selectedNation = getString(R.string.select_my)
        }

        var recommandedNation = getCountryNameByNationHashMap(countryCode)
        if (TextUtils.isEmpty(recommandedNation)) {
            val locale = AppUtils.getSystemLocale()
            recommandedNation = locale.displayCountry
        }

        val guideText: String
        if ("ID".equals(siteCode, true)) {
            guideText = getString(R.string.select_nation_guide_id)
        } else {
            guideText = String.format(getString(R.string.select_nation_guide), selectedNation, recommandedNation)
        }
        mGuide!!.text = Html.fromHtml(guideText)
        mGuide!!.visibility = View.VISIBLE
    }

    private fun updateNationView() {
        // Currency and ship-to rows, with their lines, are shown only when the selected code is
        // exactly "SG" or "US", case-sensitive. A null selection leaves the current visibility as
        // it is.
        if (AppUtils.isQStylePackage(applicationContext)) {
            return
        }

        if (mAdapter == null) return

        val selectedNation = mAdapter!!.selectedNationCd
        if (selectedNation != null) {
            if (selectedNation.equals("SG") || selectedNation.equals("US")) {
                mCurrencyView!!.visibility = View.VISIBLE
                mCurrencyLine!!.visibility = View.VISIBLE
                mShipToView!!.visibility = View.VISIBLE
                mShipToLine!!.visibility = View.VISIBLE
            } else {
                mCurrencyView!!.visibility = View.GONE
                mCurrencyLine!!.visibility = View.GONE
                mShipToView!!.visibility = View.GONE
                mShipToLine!!.visibility = View.GONE
            }
        }
    }

    private fun hideLoadingDialog() {
        // runOnUiThread runs the block at once when already on the main thread and otherwise posts
        // it. The dialog is set to null after dismissal, so later calls do nothing.
        runOnUiThread(object : Runnable {
            override fun run() {
                if (mLoadingDialog != null && mLoadingDialog!!.isShowing()) {
                    mLoadingDialog!!.dismiss()
                    mLoadingDialog = null
                }
            }
        })
    }

    private fun loadIntroContents() {
        // The load is started and not awaited; the finish callback is empty, and each caller moves
        // on at once.
        object : IntroContentsDataHelper(this) {
            override fun onContentsLoadFinish() {
            }
        }.loadIntroContents()
    }

    private fun loadSideMenuContents(serviceNationType: ServiceNationType) {
        try {
            // The deserialized menu is stored in ShipToDataHelper, which initDefaultDataList later
            // reads as shipToList. The ship-to list is then rebuilt from the "ship_to_nation"
            // entry's sub-items, sorted around the running service nation. The listener reports a
            // call count, so it may run more than once, and each run re-applies the data.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsHomeSideMenu3",
                    "Contents.json", SideMenuDataList::class.java, object : OnContentsManagerListener {
                override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData, parsingObject: T) {
                    if(parsingObject != null){
                        val contents = parsingObject as SideMenuDataList
                        ShipToDataHelper.getInstance().setData(contents, "")

                        if (contents == null || contents.size <= 0) return

                        for (sideMenuData in contents) {
                            if (sideMenuData == null) continue

                            if ("ship_to_nation" == sideMenuData.title) {
                                val customCountryListData: ArrayList<SideMenuDataList.SecondDepthData> = sideMenuData.subItemList
                                val list = ShipToDataHelper.getInstance().getSortedShipToList(customCountryListData, serviceNationType.toString())
                                setShipToList(list)
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Only exceptions thrown while starting the request are caught here; they are printed,
            // and the ship-to list keeps its current data.
            e.printStackTrace()
        }
    }

    /**
     * The current language is kept if any entry's code matches it, ignoring case. Otherwise the
     * nation default is used: SG, US and MY give English/"en", and ID gives Bahasa Indonesia/"id".
     * For any other nation both values stay empty, and the label falls back to the adapter's
     * getSelectedItem. The list is then cached as JSON for that nation.
     */
    fun setLanguageList(languageListData: ContentsLanguageList?, nationCode: String?) {
        //선택한 언어가 서버내려주는 데이터 리스트에 있을 경우 선택한 언어로 설정, 아닌경우 default 사이트 언어로 설정
        var isContainsLang = false
        if (languageListData != null) {
            for (language in languageListData) {
                if (!TextUtils.isEmpty(language.code)) {
                    if (language.code.equals(mLanguageAdapter!!.selectedLan, ignoreCase = true)) {
                        isContainsLang = true
                    }
                }
            }
        }

        var selectedItem: String? = ""
        var selectedLan: String? = ""
        if (isContainsLang) {
            selectedItem = mLanguageAdapter!!.getSelectedItem()
            selectedLan = mLanguageAdapter!!.selectedLan
        } else {
            if (nationCode.equals("SG", ignoreCase = true)) {
                selectedItem = "English"
                selectedLan = "en"
            }
            if (nationCode.equals("US", ignoreCase = true)) {
                selectedItem = "English"
                selectedLan = "en"
            }
            if (nationCode.equals("ID", ignoreCase = true)) {
                selectedItem = "Bahasa Indonesia"
                selectedLan = "id"
            }

            if (nationCode.equals("MY", ignoreCase = true)) {
                selectedItem = "English"
                selectedLan = "en"
            }

        }
        mLanguageAdapter!!.update(selectedLan)
        mLanguageAdapter!!.bind(languageListData)
        mLanguageView!!.setAdapter(mLanguageAdapter!!)

        if (!TextUtils.isEmpty(selectedItem)) {
            mLanguageView!!.setSelectedItemText(selectedItem)
        } else {
            mLanguageView!!.setSelectedItemText(mLanguageAdapter!!.getSelectedItem())
        }
        val gson = Gson()
        val jsonString = gson.toJson(languageListData)
        // Gson writes a null list as the text "null", so a key is stored even when no list was
        // supplied.
        putString(PREF_SAVED_LANGUAGE_LIST + nationCode, jsonString)
    }

    /**
     * A currency group matches when its title equals the adapter's selectedCurrencyCode, ignoring
     * case. selectedItem carries the currency code and selectedCode the symbol. Whichever code
     * results is then clicked in the adapter and the list is cached for the nation.
     */
    private fun setCurrencyList(groupDataList: GroupDataList?, nationCode: String?) {
        //선택한 통화가 서버내려주는 데이터 리스트에 있을 경우 선택한 통화로 설정
        var isContainsCurrency = false
        if (groupDataList != null) {
            for (groupData in groupDataList) {
                if (!TextUtils.isEmpty(groupData.title)) {
                    if (groupData.title.equals(mCurrencyAdapter!!.selectedCurrencyCode, ignoreCase = true)) {
                        isContainsCurrency = true
                    }
                }
            }
        }

        var selectedItem: String? = ""
        var selectedCode: String? = ""

        // When nothing matched, selectedItem stays "", and the application currency is then
        // selected further down.
        if (isContainsCurrency) {
            selectedItem = mCurrencyAdapter!!.selectedCurrencyCode
            selectedCode = mCurrencyAdapter!!.selectedCurrency
        }

        if (fromIntro && isFirstSetting) {
            /*
            * 국가설정 첫 화면에서 default currency 설정
            * 유저의 디바이스 언어가 EN이면서 설정 국가가 SG인 경우 국가 코드가 MY면 MYR 그외 SGD로 설정
            * 유저의 디바이스 언어가 EN이면서 설정 국가가 US인 경우 USD로 설정
            * */

            //EN check..
            if ("EN".equals(AppUtils.getSystemLocale().language, ignoreCase = true)) {
                if ("SG".equals(nationCode, ignoreCase = true)) {
                    if ("MY".equals(AppUtils.getSystemLocale().country, ignoreCase = true)) {
                        selectedItem = "MYR"
                        selectedCode = "RM"
                    } else {
                        selectedItem = "SGD"
                        selectedCode = "S$"
                    }
                }
                if ("US".equals(nationCode, ignoreCase = true)) {
                    selectedItem = "USD"
                    selectedCode = "$"
                }
            }
        }

        mCurrencyAdapter!!.update(selectedItem, selectedCode)
        mCurrencyAdapter!!.bind(groupDataList)
        mCurrencyView!!.setAdapter(mCurrencyAdapter!!)
        mCurrencyView!!.setSelectedItemText(mCurrencyAdapter!!.getSelectedItem())

        // With a non-empty list, the chosen code's position is clicked; when no code was chosen,
        // the position of the application's configured currency code is clicked instead.
        if (groupDataList != null && groupDataList.size > 0) {
            if (!selectedItem.isNullOrEmpty()) {
                mCurrencyAdapter!!.onClick(mCurrencyAdapter!!.getPosition(selectedItem))
            } else {
                mCurrencyAdapter!!.onClick(mCurrencyAdapter!!.getPosition(AppInitializer.sApplicationInfo.currencyCode))
            }
        }

        val gson = Gson()
        val jsonString = gson.toJson(groupDataList)
        putString(PREF_SAVED_CURRENCY_LIST + nationCode, jsonString)
    }

    fun setShipToList(customCountryListData: java.util.ArrayList<SideMenuDataList.SecondDepthData>?) {
        // Nations that are not target nations under ServiceNationType.containsTargetNation bind
        // the list directly. For the others, a stored delivery nation code triggers a cookie
        // lookup, and the comma-separated result, for example "a,b", becomes ["a", "b"] to pass
        // with the list. In every branch the label is set after binding.
        if (!ServiceNationType.containsTargetNation(ServiceNationType.get(mAdapter!!.selectedNationCd))) {
            mShipToAdapter!!.bind(customCountryListData)
            mShipToView!!.setAdapter(mShipToAdapter!!)
            mShipToView!!.setSelectedItemText(mShipToAdapter!!.selectedNationName)
            return
        }

        val deliveryNationCode = PreferenceManager.getInstance(applicationContext).deliveryNationCd
        if (TextUtils.isEmpty(deliveryNationCode)) {
            mShipToAdapter!!.bind(customCountryListData)
            mShipToView!!.setAdapter(mShipToAdapter!!)
            mShipToView!!.setSelectedItemText(mShipToAdapter!!.selectedNationName)
        } else {
            CommWebViewHolder.getUserRecentShipToCookie(object : CommWebViewHolder.DataReceivedListener {
                override fun onReceived(cookies: String?) {
                    if (!TextUtils.isEmpty(cookies)) {
                        val userRecentShipToList = listOf(*cookies!!.split(",").toTypedArray())
                        mShipToAdapter!!.bind(customCountryListData, userRecentShipToList)
                    } else {
                        mShipToAdapter!!.bind(customCountryListData)
                    }
                    mShipToView!!.setAdapter(mShipToAdapter!!)
                    mShipToView!!.setSelectedItemText(mShipToAdapter!!.selectedNationName)
                }
            }, deliveryNationCode)
        }
    }

    /**
     * A missing or empty name both return null, so the caller's single isEmpty check covers both
     * cases.
     */
    private fun getCountryNameByNationHashMap(code: String?): String? {
        val countryHashMap = NationHashMap.getInstance()
        val country = countryHashMap[code]
        if (TextUtils.isEmpty(country)) {
            return null
        }
        return country
    }

    /**
     * The local subscription is set to null only after it is unsubscribed; each expandable view
     * then drops its own subscription.
     */
    private fun unsubscribeAll() {
        if (mSubscription != null) {
            if (!mSubscription!!.isUnsubscribed) {
                mSubscription!!.unsubscribe()
                mSubscription = null
            }
        }

        mLanguageView?.unsubscribe()
        mCurrencyView?.unsubscribe()
        mShipToView?.unsubscribe()
    }

    private fun startMainActivity() {
        // isAppFinish is set only on this path, and this activity finishes right after the launch.
        val introintent = Intent(this@SelectNationActivity, IntroBannerActivity::class.java)
        introintent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        introintent.putExtra("isAppFinish", true)
        introintent.putExtra("from_activity", SelectNationActivity::class.simpleName)
        startActivity(introintent)
        finish()
    }

    private fun resetSideMenuShareUrl() {
        // Clears the stored share info after a nation change.
        PreferenceLoginManager.getInstance(this).setMainAffiliateShareInfo("")
    }

    private fun resetLoungeDataHelper() {
        LoungeDataHelper.setLoungeViewData(LoungeViewData())
    }

    public override fun onBackPressed() {
        // On the intro path back presses are ignored, so the screen can only be left by confirming
        // a nation.
        if (!fromIntro) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (fromIntro) {
            NationHashMap.newInstance()
        }
    }

    override fun recodeReferer(setTrackingData: Boolean) {}
    /**
     * commit writes synchronously and its result is ignored.
     */
    fun putString(key: String?, value: String?) {
        val editor = mPref!!.edit()
        editor?.putString(key, value)
        editor?.commit()
    }

    override fun onEvent(event: QshoppingEventObj?) {
        // When nation contents finish loading, the ship-to label is refreshed. The guide is
        // rebuilt when both recommend codes are known, so a country name NationHashMap could not
        // resolve earlier can now appear.
        if (event!!.getmEventMethodName() == "nation_contents_loaded") {
            // 국가 컨텐츠 로드 완료 이벤트
            mShipToAdapter?.notifyDataSetChanged()
            mShipToView?.setSelectedItemText(mShipToAdapter!!.selectedNationName)

            if (mRecommendCountryCd != null && mRecommendNationCd != null)
                updateGuideView(mRecommendCountryCd!!, mRecommendNationCd!!)
        }
    }

    companion object {
        /**
         * Intent extra key read in onCreate to set fromIntro.
         */
        const val FROM_INTRO = "SELECT_NATION"
        const val FROM_QBOX = "SELECT_QBOX"

        /**
         * Preference key prefixes; the nation code is appended to each, giving one cached list per
         * nation.
         */
        const val PREF_SAVED_LANGUAGE_LIST = "saved_language_list"
        const val PREF_SAVED_CURRENCY_LIST = "saved_currency_list"
    }
}
