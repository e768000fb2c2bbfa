/*
 * Builds the side-menu profile block: four shortcut buttons, each with a text label, open account
 * web pages under the site URL, and two count badges sit on top of the block. onClick closes the
 * drawer and opens the matching page 250 ms later through startWebActivity.
 * requestApiForOrderCount fetches the counts over the network, saves them to preferences and
 * redraws both badges, while refresh redraws them from the saved preferences only. orderCnt,
 * viewOrderCnt and cashCnt hold the last values so that a badge is restyled only when its count
 * changes. setClickListener must be called before any click is handled.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.Response

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.MyItemCountData
import net.sytador.common.shopping.sidemenu.search.SideViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.BadgeView
import net.sytador.common.views.ClickableImageButton

/**
 * Subclasses supply drawerClose; mCurrentUrl is passed as the second argument to every page this
 * holder opens.
 */
abstract class MainProfileHolderEvent(itemView: View, private val mCurrentUrl: String) : SideViewHolder(itemView), View.OnClickListener {

    private val mBtnOrders = itemView.findViewById<ClickableImageButton>(R.id.btn_orders)
    private val mBtnAccount = itemView.findViewById<ClickableImageButton>(R.id.btn_account)
    private val mBtnMyList = itemView.findViewById<ClickableImageButton>(R.id.btn_my_list)
    private val mBtnCashBack = itemView.findViewById<ClickableImageButton>(R.id.btn_cashback)
    private val mTextOrders = itemView.findViewById<TextView>(R.id.side_my_order_textview)
    private val mTextAccount = itemView.findViewById<TextView>(R.id.side_account_textview)
    private val mTextMyList = itemView.findViewById<TextView>(R.id.side_my_list_textview)
    private val mTextCashBack = itemView.findViewById<TextView>(R.id.side_my_cashback_textview)

    /**
     * orderCnt is the order count waiting to be shown, viewOrderCnt is the count the order badge
     * currently shows, and cashCnt is the last cash-back count read from preferences.
     */
    private var orderCnt = 0
    private var cashCnt = 0
    private var viewOrderCnt = 0
    private val mOrderBadge: BadgeView
    private val mCashBadge: BadgeView


    init {
        // The badges are anchored to the side_order_badge and side_cash_badge views and stay
        // hidden until a positive count is set.
        mOrderBadge = BadgeView(itemView.context, itemView.findViewById(R.id.side_order_badge))
        mCashBadge = BadgeView(itemView.context, itemView.findViewById(R.id.side_cash_badge))
    }


    fun setClickListener() {
        mBtnOrders.setOnClickListener(this)
        mBtnAccount.setOnClickListener(this)
        mBtnMyList.setOnClickListener(this)
        mBtnCashBack.setOnClickListener(this)
        // The item view is registered too, but onClick ignores clicks on it.
        itemView.setOnClickListener(this)

        mTextOrders.setOnClickListener(this)
        mTextAccount.setOnClickListener(this)
        mTextMyList.setOnClickListener(this)
        mTextCashBack.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The site URL is read when the click happens and is captured for the delayed call.
        val webServerUrl = AppInitializer.sApplicationInfo.webSiteUrl
        // a click on the item itself does nothing
        if (v === itemView) {
            return
        }
        drawerClose()
        // The Handler is created on the thread running onClick, so clickView runs on that same
        // thread 250 ms after drawerClose has been called.
        Handler().postDelayed({ clickView(webServerUrl, v) }, 250)
    }

    private fun clickView(webServerUrl: String, view: View) {
        // Each button and its label open the same page; any other view falls through without
        // action.
        when (view) {
            mBtnOrders -> {
                startWebActivity("$webServerUrl/gmkt.inc/Mobile/My/Default.aspx", mCurrentUrl)
            }
            mBtnAccount -> {
                startWebActivity("$webServerUrl/gmkt.inc/Mobile/My/QAccount.aspx", mCurrentUrl)
            }
            mBtnMyList -> {
                startWebActivity("$webServerUrl/gmkt.inc/Mobile/My/ViewToday.aspx", mCurrentUrl)
            }
            mBtnCashBack -> {
                startWebActivity("$webServerUrl/gmkt.inc/Mobile/Event/Qlounge.aspx#cashback", mCurrentUrl)
            }
            mTextOrders -> {
                startWebActivity("$webServerUrl/gmkt.inc/Mobile/My/Default.aspx", mCurrentUrl)
            }
            mTextAccount -> {
                startWebActivity("$webServerUrl/gmkt.inc/Mobile/My/QAccount.aspx", mCurrentUrl)
            }
            mTextMyList -> {
                startWebActivity("$webServerUrl/gmkt.inc/Mobile/My/ViewToday.aspx", mCurrentUrl)
            }
            mTextCashBack -> {
                startWebActivity("$webServerUrl/gmkt.inc/Mobile/Event/Qlounge.aspx#cashback", mCurrentUrl)
            }
        }
    }

    abstract fun drawerClose()

    /**
     * Nothing is redrawn when the count is unchanged. For example, orderCnt 150 shows "99+" and 42
     * shows "42". A count of zero or less hides the badge and resets viewOrderCnt, so the next
     * positive count is drawn again even if it equals an earlier one.
     */
    private fun setOrderCount() {
        if (orderCnt > 0) {
                if (viewOrderCnt != orderCnt) {
                // The badge is purple for the QB nation and red for all others.
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    mOrderBadge.setBadgeBackgroundColor(Color.parseColor("#703fd2")) //QB
                } else {
                    mOrderBadge.setBadgeBackgroundColor(Color.parseColor("#ff3f47"))
                }
                val margin = AppUtils.dipToPx(itemView.context, 22f)
                mOrderBadge.setBadgeMargin(margin, 0)
                mOrderBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT)
                mOrderBadge.textSize = 11f
                mOrderBadge.setTextColor(Color.parseColor("#FFFFFF"))
                if (orderCnt >= 100) {
                    mOrderBadge.text = "99+"
                } else {
                    mOrderBadge.text = orderCnt.toString()
                }
                viewOrderCnt = orderCnt
                mOrderBadge.show(true)
            }
        } else {
            viewOrderCnt = 0
            mOrderBadge.hide()
        }
    }

    private fun setCashCount() {
        val preferenceLoginManager = PreferenceLoginManager.getInstance(itemView.context)
        // When the user is logged out, the count resets and the badge hides. This means that after
        // the next login, any stored count that differs from zero is drawn again.
        if (!preferenceLoginManager.isLogin) {
            cashCnt = 0
            mCashBadge.hide()
        } else {
            // An unchanged stored count returns early and leaves the badge as it is. For example,
            // with both values at 0, no hide call is made.
            if (cashCnt == PreferenceManager.getInstance(itemView.context).cashBackEventCount) {
                return
            }
            cashCnt = PreferenceManager.getInstance(itemView.context).cashBackEventCount
            if (cashCnt > 0) {
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    mCashBadge.setBadgeBackgroundColor(Color.parseColor("#703fd2"))
                } else {
                    mCashBadge.setBadgeBackgroundColor(Color.parseColor("#ff3f47"))
                }
                val margin = AppUtils.dipToPx(itemView.context, 22f)
                mCashBadge.setBadgeMargin(margin, 0)
                mCashBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT)
                mCashBadge.textSize = 11f
                mCashBadge.setTextColor(Color.parseColor("#FFFFFF"))
                if (cashCnt >= 100) {
                    mCashBadge.text = "99+"
                } else {
                    mCashBadge.text = cashCnt.toString()
                }
                mCashBadge.show(true)
            } else {
                mCashBadge.hide()
            }
        }
    }

    /**
     * 배송현황 카운트 체크
     */
    fun requestApiForOrderCount() {
        val context = itemView.context

        val authKey = PreferenceLoginManager.getInstance(context).loginKeyValue
        // The request sends auth_key, call_from "SIDE" and the saved qpostLastReadDate. Its
        // response carries both the message count and the shopping count.
        val requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3")
        val lastReadDate = PreferenceManager.getInstance(context).getString("qpostLastReadDate")
        val param = CommJsonObject()
        param.insert("auth_key", authKey)
        param.insert("call_from", "SIDE")
        param.insert("last_read_date", lastReadDate)

        val request: Request<*> = VolleyRequestHelper.getInstance().createGsonRequest(MyItemCountData::class.java, requestUrl, param, object : GsonResponseListener<MyItemCountData>(context) {
            override fun onResult(myItemCountData: MyItemCountData?) {
                // A null result, or one flagged as a notice, leaves the preferences and badges
                // untouched. A failed request does the same, because the error listener is empty.
                if (myItemCountData == null || myItemCountData.isExistNotice) {
                    return
                }
                val qPostCnt: Int = myItemCountData.getMessageCount()
                val orderCnt: Int = myItemCountData.getShoppingCount()

                val prefManager = PreferenceManager.getInstance(context)
                prefManager.setQpostMessageCount(qPostCnt)
                prefManager.setOrderCount(orderCnt)
                // The field is set explicitly because the local val shadows it; setOrderCount
                // reads the field.
                this@MainProfileHolderEvent.orderCnt = orderCnt
                setOrderCount()
                setCashCount()
            }
        }, Response.ErrorListener { })

        // The request is tagged with this holder so the queue can cancel it by tag.
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    /**
     * 배송현황. 뱃지 형태로 숫자 노출
     */
    fun refresh() {
        // No network call is made here; both badges are redrawn from the counts last saved by
        // requestApiForOrderCount.
        setCashCount()
        val preferences = PreferenceManager.getInstance(itemView.context)
        orderCnt = preferences.orderCount
        setOrderCount()
    }

}
