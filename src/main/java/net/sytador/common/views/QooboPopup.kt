/*
 * Shows a full-screen popup window over the current activity with a list of recommendations
 * fetched from a network API, plus a bottom navigation bar. bindData decides whether to call the
 * API again: it calls when the refresh flag is set or more than two minutes have passed since
 * construction or the last successful response, and otherwise redisplays the adapter's existing
 * data. Callers set the request inputs first through setApiParams, setShipTo and setPageUri. A
 * successful response goes to the adapter and clears the flag. A network error shows a retry view
 * and sets the flag again. destroyView cancels requests still pending, and every dismissal saves
 * the adapter's rank data.
 */
package net.sytador.common.views

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError

import net.sytador.common.R
import net.sytador.common.adapter.QooboRecyclerAdapter
import net.sytador.common.jsonentity.QooboApiParams
import net.sytador.common.jsonentity.QooboRecommendLayer
import net.sytador.common.newweb.ShoppingWebActivity
import net.sytador.common.shopping.activities.CartActivity
import net.sytador.common.shopping.qbox.QboxActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.qlibrary.utils.UriChecker

import java.util.Arrays

/**
 * 커스텀 View 가 아니며, WindowManager 에 의해 다른 컨텐츠(WebView 등) 위에 그려진다.
 */
class QooboPopup @JvmOverloads constructor(private val mContext: Context, pageType: Int) : PopupWindow(mContext), QooboListener {

    /**
     * The adapter gets this popup as its QooboListener, so it reads the same request parameters
     * and banner number through getApiParam and getBannerNo.
     */
    private var mQooboAdapter: QooboRecyclerAdapter = QooboRecyclerAdapter(mContext, this)

    private lateinit var mEntireLayout: RelativeLayout
    private lateinit var mErrorRefreshView: LinearLayout
    private lateinit var mLoadingView: ProgressBar
    private lateinit var mQooboRecyclerView: RecyclerView
    private lateinit var mBottomView: BottomNavigationView

    /**
     * Time in milliseconds, set at construction and on each successful response;
     * isCallApiBeforeTwoMinutes compares against it.
     */
    private var mCalledApiTime: Long = 0

    /**
     * Starts true, so the first bindData always calls the API. Only a successful response clears
     * it; a network error or a changed ship-to nation sets it again.
     */
    private var mNeedRefreshQoobo: Boolean = true

    /**
     * One instance for the popup's lifetime, changed in place by setApiParams and shared with the
     * adapter through getApiParam.
     */
    private var mApiParams: QooboApiParams = QooboApiParams()

    private var mCurrentUri = ""

    /**
     * Stays empty until bindData chooses a banner. If setBannerNo matches neither of its nations,
     * the previous value is kept.
     */
    private var mBannerNo = ""

    override fun getApiParam(): QooboApiParams {
        return mApiParams
    }

    override fun getBannerNo(): String {
        return mBannerNo
    }

    /**
     * Empty means not yet known; requestQooboItemsApi then fills it from
     * AppUtils.getFirstShipToNation before sending.
     */
    private var mCurrentShipTo = ""

    fun setShipTo(shipTo: String) {
        // Ship-to nations are compared ignoring case. The same nation leaves the refresh flag as
        // it is and a different one sets it. The new value is stored only after the comparison,
        // so the comparison sees the previous nation.
        if (!shipTo.equals(mCurrentShipTo, true)) setNeedRefreshQoobo(true)
        mCurrentShipTo = shipTo
    }

    init {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        // The empty BitmapDrawable gives the window a background, which PopupWindow uses for
        // back-key and outside-touch dismissal on older platform versions.
        setBackgroundDrawable(BitmapDrawable())
        setAnimationStyle(android.R.style.Animation_Toast)

        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        //액티비티에 꽉채우기 위한 layout (not WrapContent)
        val contentView = inflater.inflate(R.layout.view_qoobo_popup, null)
        mEntireLayout = contentView.findViewById(R.id.entire_layout)
        mErrorRefreshView = contentView.findViewById(R.id.qoobo_error_refresh)
        mLoadingView = contentView.findViewById(R.id.qoobo_loading_view)
        mQooboRecyclerView = contentView.findViewById(R.id.qoobo_recycler_view)
        mQooboRecyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mQooboRecyclerView.adapter = mQooboAdapter

        val emptySpace = contentView.findViewById<View>(R.id.empty_space)
        // Tapping the empty area closes the popup through the overridden dismiss, so rank data is
        // saved first.
        emptySpace.setOnClickListener { dismiss() }

        mBottomView = contentView.findViewById(R.id.bottom_menu_qoobo)
        mBottomView.setPageType(pageType)
        // Placeholder listener with no actions; setBottomMenuListener replaces it with one that
        // forwards to the caller.
        mBottomView.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
            override fun prepareToOpenQoobo() {
            }

            override fun openTodayList() {
            }

            override fun startHistory() {
            }

            override fun goBack() {
            }

            override fun closeSideMenu() {
            }

            override fun share() {
            }

            override fun startLive10Story() {
            }
        })
        mBottomView.setPopupCloseListener(object : BottomNavigationView.PopupCloseListener {
            override fun close() {
                dismiss()
            }
        })
        // Puts the bar in its Qoobo state: Qoobo button enabled and highlighted, lounge button
        // off.
        mBottomView.setQooBoBottom(true)
        mBottomView.qooboButtonActivate(true)
        mBottomView.qooboBtnOn()
        mBottomView.loungeBtnOff()

        //for api recall
        mCalledApiTime = System.currentTimeMillis()

        // Assigned last, after every child view has been found and wired.
        this.contentView = contentView
    }

    /**
     * Each forwarded action dismisses the popup before calling the caller's listener, so rank data
     * is saved before navigation. prepareToOpenQoobo, closeSideMenu and startLive10Story are not
     * forwarded.
     */
    fun setBottomMenuListener(listener: BottomNavigationView.ButtonClickListener) {
        if (mBottomView != null) {
            mBottomView.setOnButtonClickListener(object : BottomNavigationView.ButtonClickListener {
                override fun prepareToOpenQoobo() {
                }

                override fun openTodayList() {
                    dismiss()
                    listener.openTodayList()
                }

                override fun startHistory() {
                    dismiss()
                    listener.startHistory()
                }

                override fun goBack() {
                    dismiss()
                    listener.goBack()
                }

                override fun closeSideMenu() {
                }

                override fun share() {
                    dismiss()
                    listener.share()
                }

                override fun startLive10Story() {
                }
            })
        }
    }

    /**
     * Passed straight to the bar; unlike the bottom menu actions, these do not dismiss the popup
     * first.
     */
    fun setLoungeListener(loungeListener: BottomNavigationView.LoungeListener) {
        mBottomView.setLoungeListener(loungeListener)
    }

    /**
     * Example: after a successful call at t=0 and no ship-to change, bindData at t=90 s only
     * scrolls to the top and redraws, while at t=150 s it calls again. The banner is chosen right
     * away from the current type and does not wait for the response.
     */
    fun bindData() {
        if (mNeedRefreshQoobo || isCallApiBeforeTwoMinutes()) {
            requestQooboItemsApi()
        } else {
            mQooboAdapter.scrollToPosition(0)
            mQooboAdapter.setOpening(true)
            mQooboAdapter.notifyDataSetChanged()
        }
        // The comparison is case-sensitive, unlike the ignore-case type checks in the banner
        // methods.
        if (mApiParams.type != "GOODS") {
            mQooboAdapter.initSelector()
        }
        // A QB nation takes precedence over the SG and US checks in setBannerNo.
        var isQbNation = ServiceNationType.containsTargetNation(ServiceNationType.QB)
        if (isQbNation) setBannerNoQb()
        else setBannerNo()
    }

    fun setPageUri(currentUri: String?) {
        mCurrentUri = currentUri ?: ""
        if (mBottomView != null) mBottomView.setPageUri(mCurrentUri)
    }

    /**
     * Highlights bar buttons by checking whether the host activity's local class name contains a
     * class name, so more than one can match. For the web activity, a URI on the history path
     * disables the history button and turns on the log button, and a cart URI turns on the cart
     * button. Does nothing when the context is not an Activity.
     */
    fun setBottomView() {
        if (mContext is Activity) {
            if (mContext.getLocalClassName().contains(CartActivity::class.java.simpleName)) mBottomView.cartBtnOn()
            if (mContext.getLocalClassName().contains(QboxActivity::class.java.simpleName)) mBottomView.qBoxBtnOn()
            if (mContext.getLocalClassName().contains(ShoppingWebActivity::class.java.simpleName)) {
                val searchHistoryPath = Arrays.asList(
                        "/gmkt.inc/Mobile/my/activity/Recitembyhist.aspx")

                val currentUri = (mContext as ShoppingWebActivity).getCurrentUri()
                if (UriChecker(currentUri).hasTargetPatternPath(searchHistoryPath)) {
                    mBottomView.historyButtonActivate(false)
                    mBottomView.logBtnOn()
                }

                if (UriChecker(currentUri).isCartPage) mBottomView.cartBtnOn()
            }
        }
    }

    fun setNeedRefreshQoobo(needRefreshQoobo: Boolean) {
        mNeedRefreshQoobo = needRefreshQoobo
    }

    /**
     * Hides the list and shows the spinner, then posts type, keyword, gd_no and ship_to from the
     * current parameters.
     */
    private fun requestQooboItemsApi() {
        mQooboAdapter.changeViewVisible(false)
        changeLoadingViewVisible(true)

        if (TextUtils.isEmpty(mCurrentShipTo)) mCurrentShipTo = AppUtils.getFirstShipToNation(mContext)

        val requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetQooboRecommendLayer_500")
        val postParams = CommJsonObject()
        postParams.insert("type", mApiParams.type)
        postParams.insert("keyword", mApiParams.keyword)
        postParams.insert("gd_no", mApiParams.gdNo)
        if (TextUtils.isEmpty(mCurrentShipTo)) mCurrentShipTo = AppUtils.getFirstShipToNation(mContext)
        postParams.insert("ship_to", mCurrentShipTo)

        val request = VolleyRequestHelper.getInstance().createGsonRequest(QooboRecommendLayer::class.java,
                requestUrl, postParams,
                object : GsonResponseListener<QooboRecommendLayer>(mContext) {
                    // Runs on success: shows the list, hides the spinner, clears the refresh flag
                    // and restarts the two-minute timer.
                    override fun onResult(data: QooboRecommendLayer?) {
                        mQooboAdapter.changeViewVisible(true)
                        changeLoadingViewVisible(false)
                        setNeedRefreshQoobo(false)
                        mCalledApiTime = System.currentTimeMillis()

                        // With null data, the adapter keeps its old content, but the flag is still
                        // cleared and the timer restarted, so bindData within two minutes does not
                        // retry.
                        if (data != null) {
                            mQooboAdapter.bindData(data)
                            mQooboAdapter.notifyDataSetChanged()
                            mQooboAdapter.scrollToPosition(0)
                            mQooboRecyclerView.scrollToPosition(0)
                        }
                    }
                },
                object : CommNetWorkErrorListener() {
                    // Order matters: changeLoadingViewVisible(false) hides the container and error
                    // view, and changeErrorRefreshLayout then makes both visible again. The flag
                    // stays set so the next bindData retries.
                    override fun onNetworkError(error: VolleyError) {
                        mQooboAdapter.changeViewVisible(false)
                        changeLoadingViewVisible(false)
                        setNeedRefreshQoobo(true)
                        changeErrorRefreshLayout()

                        WriteAccessLogger.requestTrackingAPI(mContext, "2757",
                                mApiParams.gdNo, mApiParams.refererPageNo, mApiParams.refererValue, "", "", "")
                    }
                })
        // The tag lets destroyView's cancelAll(this) find this request.
        request.setTag(this)
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    private fun isCallApiBeforeTwoMinutes(): Boolean {
        //refresh only if the last call is older than two minutes
        val now = System.currentTimeMillis()
        val pastTime = 2 * 60 * 1000//2 minutes
        // Strictly greater: at exactly 120000 ms the result is still false.
        return now - mCalledApiTime > pastTime
    }

    /**
     * Re-attaches the retry listener each time the error shows. Retry calls the API directly, so
     * initSelector and the banner choice in bindData are not run again.
     */
    private fun changeErrorRefreshLayout() {
        val refreshButton = mErrorRefreshView.findViewById<FrameLayout>(R.id.btn_qoobo_refresh)
        refreshButton.setOnClickListener { requestQooboItemsApi() }

        mEntireLayout.visibility = View.VISIBLE
        mErrorRefreshView.visibility = View.VISIBLE
    }

    private fun changeLoadingViewVisible(visible: Boolean) {
        //error view is always hidden here
        mErrorRefreshView.visibility = View.GONE
        if (visible) {
            mEntireLayout.visibility = View.VISIBLE
            mLoadingView.visibility = View.VISIBLE
        } else {
            mEntireLayout.visibility = View.GONE
            mLoadingView.visibility = View.GONE
            // Each time loading ends, the adapter's best-seller layout is reset, on both the
            // success and the error path.
            mQooboAdapter.initBestSellerLayout()
        }
    }

    fun setShareEnable(shareEnable: Boolean) {
        if (mBottomView != null) mBottomView.shareButtonActivate(shareEnable)
    }

    /**
     * Both overloads take effect at the next request and at the next banner choice in bindData.
     */
    fun setApiParams(type: String?, keyword: String?, gdNo: String?, refererPN: String?, refererPV: String?) {
        mApiParams.setApiParams(type, keyword, gdNo, refererPN, refererPV)
    }

    fun setApiParams(refererPN: String?, refererPV: String?) {
        mApiParams.setApiParams(refererPN, refererPV)
    }

    /**
     * Cancels every queued or running request tagged with this popup; Volley does not deliver
     * responses for cancelled requests.
     */
    fun destroyView() {
        //for volley api
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this)
    }

    /**
     * Type matching ignores case. Example: a US nation with type "keyword" gives "196052", and any
     * other type keeps the US default.
     */
    private fun setBannerNo() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            mBannerNo = "1824034"//DEFAULT
            if (mApiParams.type.equals("KEYWORD", true)) mBannerNo = "1824035"
            else if (mApiParams.type.equals("GOODS", true)) mBannerNo = "1824037"
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            mBannerNo = "192293"//DEFAULT
            if (mApiParams.type.equals("KEYWORD", true)) mBannerNo = "196052"
            else if (mApiParams.type.equals("GOODS", true)) mBannerNo = "196053"
        }
    }

    /**
     * Same scheme for the QB nation, with an extra case for BESTSELLERS.
     */
    private fun setBannerNoQb() {
        mBannerNo = "190497"//DEFAULT
        if (mApiParams.type.equals("KEYWORD", true)) mBannerNo = "197749"
        else if (mApiParams.type.equals("GOODS", true)) mBannerNo = "197750"
        else if (mApiParams.type.equals("BESTSELLERS", true)) mBannerNo = "190529"
    }

    //saves the rank data before closing
    override fun dismiss() {
        mQooboAdapter.saveQooboRankData()
        super.dismiss()
    }

    /**
     * Routed through dismiss so a close requested through the listener also saves rank data.
     */
    override fun onDismiss() {
        dismiss()
    }
}
