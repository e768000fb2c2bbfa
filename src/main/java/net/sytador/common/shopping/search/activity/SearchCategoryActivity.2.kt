package net.sytador.common.shopping.search.activity

import android.Manifest
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import java.util.Observer
import net.sytador.common.AppInitializer
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.activitys.EventBusActivity
import net.sytador.common.jsonentity.ImageCalssficationInfo
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.main.ObservableRecyclerView
import net.sytador.common.shopping.search.SearchCategoryDataPresenter
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter
import net.sytador.common.shopping.sidemenu.SearchSideMenuListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.PageWritable
import net.sytador.common.utils.RefererRecordable
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.RefererDataManager
import net.sytador.common.utils.permission.PermissionUtils
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.MainSearchHeaderView
import net.sytador.qlibrary.speechtotext.SpeechConstant
import net.sytador.qlibrary.speechtotext.SpeechEventListener
import net.sytador.qlibrary.speechtotext.SpeechPopup
import net.sytador.qlibrary.utils.PreferenceUtils
import net.sytador.qlibrary.utils.UriHelper

class SearchCategoryActivity : EventBusActivity(), PageWritable, Searches, SearchFilter, Observer, SearchSideMenuListener {
    companion object {
        private const val PARCEL_SEARCHINFO = "searchHistory"

        private const val REQUEST_PERMISSION_SPEECH = 105
    }

    var imageItemInfo: ImageCalssficationInfo? = null

    private var isPermissionChanged = false

    private var isRequestPermission = false

    var mDataPresenter: SearchCategoryDataPresenter? = null

    var mAdapter: SearchCategoryAdapter? = null

    var mCurrentSearchByItems: SearchInfo? = null

    private var speechPopup: SpeechPopup? = null

    /**
     * Q스타일 앱에서 음성 검색 오버레이 팝업 표시 여부 처리
     */
    private fun startOverlayWindow() {
        if (AppUtils.isQStylePackage(applicationContext)) {

            if (!PermissionUtils.alertPermissionCheck(this)) {

                val prefs = PreferenceUtils.getInstance(this)
                if (prefs.getSpeechOnOff()) {
                    PreferenceUtils.getInstance(this@SearchCategoryActivity).setSpeechPopup(false)
                    // Returns when the popup is already showing, so a repeated resume never stacks
                    // a second popup. The speech-popup preference is already set to false by this
                    // point.
                    if (speechPopup != null && speechPopup!!.isShowing) return;


                    initSpeechPopup()
                    findViewById<MainSearchHeaderView>(R.id.header_layout).setSpeechBtnVisibility(View.GONE)

                    var r = Rect()
                    this@SearchCategoryActivity.window.decorView.getWindowVisibleDisplayFrame(r)
                    // r is filled with the window's visible display frame and passed with a 125dp
                    // value to place the popup.
                    speechPopup!!.showSpeechPopup(DefaultDataManager.getInstance(applicationContext).languageType, r, AppUtils.dipToPx(this@SearchCategoryActivity, 125f), object : SpeechPopup.SpeechClickListener {
                        override fun needToCheckPermission(): Boolean {
                            // Returning true means a microphone permission request has just been
                            // started. False means RECORD_AUDIO is already granted.
                            if (!PermissionUtils.permissionCheck(this@SearchCategoryActivity, Manifest.permission.RECORD_AUDIO)) {
                                PermissionUtils.requestPermission(this@SearchCategoryActivity, REQUEST_PERMISSION_SPEECH, Manifest.permission.RECORD_AUDIO);
                                return true
                            }

                            return false
                        }
                    }, SpeechEventListener { code, resultMsg ->
                        if (code === SpeechConstant.STATE.SUCCESS) {
                            // The trim predicate drops every char up to and including space, the
                            // same set as Java's String.trim. Only the stored keyword is trimmed;
                            // the URL parameter below gets the raw result.
                            PreferenceManager.getInstance(applicationContext).setSearchKeyword(resultMsg.trim({ it <= ' ' }))

                            val qstyleUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx"
                            val uriHelper = UriHelper(qstyleUrl)
                            uriHelper.addParameter("k", resultMsg, true)
                            AppUtils.startActivityWithUrl(this@SearchCategoryActivity, uriHelper.uri.toString())
                        }
                        // Makes the lambda's result Unit whichever way the if went.
                        Unit
                    })

                }

            } else {
                // 오버레이 권한이 있으면 헤더의 음성 버튼을 보이고 팝업은 화면 밖으로 이동
                findViewById<MainSearchHeaderView>(R.id.header_layout).setSpeechBtnVisibility(View.VISIBLE)
                PreferenceUtils.getInstance(this).setSpeechOnOff(false)
                speechPopup?.setDefaultXYPosition(-9999, -9999)
            }
        }
    }

    private fun initSpeechPopup() {
        speechPopup = SpeechPopup.getInstance(this@SearchCategoryActivity, SpeechPopup.SpeechListener { })
    }

    override fun recodeReferer(setTrackingData: Boolean) {
        RefererDataManager.getInstance(applicationContext).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri())

        if (setTrackingData) {
            // 트래킹 데이터 설정
            PreferenceManager.getInstance(applicationContext).setTrackingData(mTrackingCode, mTrackingValue)
        } else {
            // 현재 카테고리 정보로 트래킹 데이터 갱신
            mTrackingCode = mCurrentSearchByItems!!.currentCategoryStep!!
            mTrackingValue = mCurrentSearchByItems!!.currentCategoryValue!!
        }
    }

    override fun onResume() {
        super.onResume()

        // This runs only after this screen asked for a permission and location permission has
        // since changed. The flag is cleared so the GPS request is not repeated on later resumes.
        if (isRequestPermission && isChangedLocationPermission()) {
            isRequestPermission = false
            isPermissionChanged = true

            // The loading view is shown before the GPS-based request starts.
            setLoadingViewVisibility(1, true)
            requestApiWithGpsInfo()
        }

        if (AppUtils.isQStylePackage(applicationContext)) {
            //오버레이팝업을 띄우기위한 부분
            startOverlayWindow()

            val prefs = PreferenceUtils.getInstance(this)
            if (prefs.getSpeechOnOff()) {

                // startOverlayWindow may already have written this same preference. This clears it
                // again when speech is switched on.
                PreferenceUtils.getInstance(this@SearchCategoryActivity).setSpeechPopup(false)
            }

        }

        val bottomView: BottomNavigationView? = findViewById(R.id.bottom_view)
        bottomView?.refreshTodayView()

        // Rebinds every row on return to this screen.
        mAdapter?.notifyDataSetChanged()

        mAdapter?.onTickResumeInBrandAvenue()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PARCEL_SEARCHINFO, mCurrentSearchByItems)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The result stays null if nothing was saved under this key.
        mCurrentSearchByItems = savedInstanceState.getParcelable(PARCEL_SEARCHINFO)
    }

    /**
     * recyclerView의 adapter가 바뀌었으면 다시 설정한 뒤 카테고리 컨텐츠 요청
     */
    private fun requestContents() {
        //adapter
        var recyclerView = findViewById<ObservableRecyclerView>(R.id.recycler_view)

        // This is an identity check, so the adapter is rebuilt only when the RecyclerView holds a
        // different instance.
        if (recyclerView.adapter !== mAdapter) {
            initAdapter()
        }

        //api call(tracking)
        mTrackingCode = mCurrentSearchByItems!!.currentCategoryStep!!
        mTrackingValue = mCurrentSearchByItems!!.currentCategoryValue!!

        //api call
        requestSearchItems9Contents(false)
        requestContentsGroupCategory4()
        // mDataPresenter must already be set, or !! throws.
        mDataPresenter!!.requestCategoryHotKeyword(DefaultDataManager.getInstance(CommApplication.sAppContext).languageType, mCurrentSearchByItems!!.categoryCds);
    }

    /**
     * recyclerView의 adapter가 바뀌었으면 다시 설정
     * 이미지분석 결과 다시 요청
     */
    private fun refreshImageContents() {

        //adapter
        var recyclerView = findViewById<ObservableRecyclerView>(R.id.recycler_view)

        if (recyclerView.adapter !== mAdapter) {
            initAdapter()
        }

        //api call
        requestContentsGroupCategory4()
        requestCategoryImageSearchAll(imageItemInfo, 0, false)
    }
}
