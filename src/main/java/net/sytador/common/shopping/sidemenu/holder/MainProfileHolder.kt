/*
 * Drives a side-menu profile row in which four buttons and four matching labels open account web
 * pages, and two badges show cart and order counts. A click closes the drawer through the
 * subclass's drawerClose, then after a delay maps the clicked view to a page path on the
 * configured web site. Counts come from an API call that stores message and shopping counts in
 * preferences, then updates the order badge and rereads the cart count. refresh() redraws both
 * badges from stored preferences without the network. Clicks reach onClick only after
 * setClickListener has been called.
 */
package net.sytador.common.shopping.sidemenu.holder

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.TextView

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
 * mCurrentUrl is passed as the second argument to every startWebActivity call this holder makes.
 */
abstract class MainProfileHolder(itemView: View, private val mCurrentUrl: String) : SideViewHolder(itemView), View.OnClickListener {

    private val mBtnCart: ClickableImageButton = itemView.findViewById(R.id.btn_cart)
    private val mBtnOrders: ClickableImageButton = itemView.findViewById(R.id.btn_orders)
    private val mBtnAccount: ClickableImageButton = itemView.findViewById(R.id.btn_account)
    private val mBtnMyList: ClickableImageButton = itemView.findViewById(R.id.btn_my_list)

    private val mTextCart: TextView = itemView.findViewById(R.id.side_my_cart_textview)
    private val mTextOrders: TextView = itemView.findViewById(R.id.side_my_order_textview)
    private val mTextAccount: TextView = itemView.findViewById(R.id.side_my_account_textview)
    private val mTextMyList: TextView = itemView.findViewById(R.id.side_my_list_textview)

    private val mOrderBadge: BadgeView = BadgeView(itemView.context, itemView.findViewById(R.id.side_order_badge))
    private val mCartBadge: BadgeView = BadgeView(itemView.context, itemView.findViewById(R.id.side_cart_badge))

    /**
     * cartCnt is the cart count last drawn. orderCnt is the latest known order count. viewOrderCnt
     * is the order count now on the badge. All three start at 0, so a first stored count of 0
     * changes nothing.
     */
    private var cartCnt = 0
    private var orderCnt = 0
    private var viewOrderCnt = 0

    /**
     * itemView is registered too, so taps on the row background reach onClick and are dropped
     * there.
     */
    fun setClickListener() {
        mBtnOrders.setOnClickListener(this)
        mBtnAccount.setOnClickListener(this)
        mBtnMyList.setOnClickListener(this)
        mBtnCart.setOnClickListener(this)
        itemView.setOnClickListener(this)

        mTextOrders.setOnClickListener(this)
        mTextAccount.setOnClickListener(this)
        mTextMyList.setOnClickListener(this)
        mTextCart.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val webServerUrl = AppInitializer.sApplicationInfo.webSiteUrl
        // A tap on the row background leaves the drawer open and opens no page.
        if (v === itemView) return

        drawerClose()

        // Wait for the drawer to close before opening the page
        Handler().postDelayed({ clickView(webServerUrl, v) }, 250)
    }

    /**
     * Each button and its label open the same path. For example, mBtnCart and mTextCart both
     * append /gmkt.inc/Mobile/Order/Cart.aspx to webServerUrl. A view matching none of the eight
     * does nothing.
     */
    private fun clickView(webServerUrl: String, v: View) {
        if (v == mBtnOrders) {
            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/My/Default.aspx", mCurrentUrl)
        } else if (v == mBtnAccount) {
            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/My/QAccount.aspx", mCurrentUrl)
        } else if (v == mBtnMyList) {
            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx", mCurrentUrl)
        } else if (v == mBtnCart) {
            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/Order/Cart.aspx", mCurrentUrl)
        } else if (v == mTextOrders) {
            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/My/Default.aspx", mCurrentUrl)
        } else if (v == mTextAccount) {
            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/My/QAccount.aspx", mCurrentUrl)
        } else if (v == mTextMyList) {
            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx", mCurrentUrl)
        } else if (v == mTextCart) {
            startWebActivity(webServerUrl + "/gmkt.inc/Mobile/Order/Cart.aspx", mCurrentUrl)
        }
    }

    /**
     * Called on every handled click before the delayed page launch.
     */
    abstract fun drawerClose()

    /**
     * Reads the stored cart count and rebuilds the badge only when it differs from cartCnt. A
     * count of 7 shows "7", and 100 or more shows "99+".
     */
    private fun setCartCount() {
        val cartCount = PreferenceManager.getInstance(itemView.context).currentCartCount
        if (cartCount == cartCnt) return

        cartCnt = cartCount
        // cartCnt is updated before hiding, so a later equal zero read returns early.
        if (cartCnt <= 0) {
            mCartBadge.hide()
            return
        }

        // The badge background depends only on whether ServiceNationType.QB is a target nation.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mCartBadge.setBadgeBackgroundColor(Color.parseColor("#703fd2"))
        } else {
            mCartBadge.setBadgeBackgroundColor(Color.parseColor("#ff3f47"))
        }

        mCartBadge.setBadgeMargin(AppUtils.dipToPx(itemView.context, 22f), 0)
        mCartBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT)
        mCartBadge.setTextSize(11f)
        mCartBadge.setTextColor(Color.parseColor("#FFFFFF"))
        if (cartCnt >= 100) {
            mCartBadge.text = "99+"
        } else {
            mCartBadge.text = cartCnt.toString()
        }
        mCartBadge.show(true)
    }

    /**
     * Uses orderCnt as set by its callers. Unlike the cart path, the hide check runs before the
     * equality check, and it resets viewOrderCnt so a later positive count is redrawn.
     */
    private fun setOrderCount() {
        if (orderCnt <= 0) {
            viewOrderCnt = orderCnt
            mOrderBadge.hide()
            return
        }
        // The badge already shows this count.
        if (viewOrderCnt == orderCnt) return

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mOrderBadge.setBadgeBackgroundColor(Color.parseColor("#703fd2"))
        } else {
            mOrderBadge.setBadgeBackgroundColor(Color.parseColor("#ff3f47"))
        }

        mOrderBadge.setBadgeMargin(AppUtils.dipToPx(itemView.context, 22f), 0)
        mOrderBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT)
        mOrderBadge.setTextSize(11f)
        mOrderBadge.setTextColor(Color.parseColor("#FFFFFF"))
        if (orderCnt >= 100) {
            mOrderBadge.text = "99+"
        } else {
            mOrderBadge.text = orderCnt.toString()
        }
        // Records what the badge now shows.
        viewOrderCnt = orderCnt
        mOrderBadge.show(true)
    }

    /**
     * Sends the stored login key, the caller tag "SIDE" and the stored qpostLastReadDate
     * preference. Errors go to an empty listener, so badges keep their previous values.
     */
    fun requestApiForOrderCount() {
        val context = itemView.context

        val params: CommJsonObject
        val loginKeyValue = PreferenceLoginManager.getInstance(context).loginKeyValue
        val serviceApiFullUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3")
        val qpostLastReadDate = PreferenceManager.getInstance(context).getString("qpostLastReadDate")
        params = CommJsonObject()
        params.insert("auth_key", loginKeyValue)
        params.insert("call_from", "SIDE")
        params.insert("last_read_date", qpostLastReadDate)

        val req = VolleyRequestHelper.getInstance().createGsonRequest(MyItemCountData::class.java, serviceApiFullUrl,
                params, object : GsonResponseListener<MyItemCountData>(context) {
            override fun onResult(data: MyItemCountData?) {
                // A null or notice response writes no preferences and touches no badge.
                if (data == null || data.isExistNotice) return

                val messageCount = data.getMessageCount()
                val shoppingCount = data.getShoppingCount()

                // 큐포스트(고객문의) 갯수 저장, 쇼핑내역 저장
                PreferenceManager.getInstance(context).setQpostMessageCount(messageCount)
                // Stored so that refresh() can later compare against it.
                PreferenceManager.getInstance(context).orderCount = shoppingCount
                // For example, with orderCnt 3 and shoppingCount 5, orderCnt becomes 5 and the
                // badge shows "5".
                if (orderCnt != shoppingCount) {
                    orderCnt = shoppingCount
                    setOrderCount()
                }

                // 카트 갯수
                setCartCount()
            }
        }, Response.ErrorListener { })

        // Tagging the request with this holder lets Volley's tag-based cancel find it in the
        // queue.
        req.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(req)
    }

    /**
     * Brings both badges in line with the counts last saved in preferences, without a network
     * call.
     */
    fun refresh() {
        setCartCount()
        // The order badge is redrawn only when the stored count differs from orderCnt.
        if (PreferenceManager.getInstance(itemView.context).orderCount != orderCnt) {
            orderCnt = PreferenceManager.getInstance(itemView.context).orderCount
            setOrderCount()
        }
    }
}
