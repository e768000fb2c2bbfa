/*
 * Shows the four delivery counts of the Qbox screen and opens the web site's order list page on
 * any tap of the row. bindData hands the count string to DeliveryCountInfo, which splits it into
 * the four counts. A logged-out user gets an empty string instead, so the counts shown are
 * whatever DeliveryCountInfo makes of empty input.
 */
package net.sytador.common.shopping.qbox.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.utils.AppUtils

/**
 * Delivery row: the four counts of "waiting,request,on delivery,unconfirmed"; a tap opens the
 * order list.
 */
class QboxDeliveryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mWaiting: TextView = itemView.findViewById(R.id.qbox_delivery_waiting)
    private val mRequest: TextView = itemView.findViewById(R.id.qbox_delivery_request)
    private val mOnDelivery: TextView = itemView.findViewById(R.id.qbox_delivery_on_delivery)
    private val mUnconfirmed: TextView = itemView.findViewById(R.id.qbox_delivery_unconfirmed)

    init {
        // The listener is set once here rather than in bindData, since the page it opens does not
        // depend on the bound counts.
        itemView.setOnClickListener {
            AppUtils.startActivityWithUrl(itemView.context, AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/My/Default.aspx")
        }
    }

    fun bindData(count: String, isLogin: Boolean) {
        // The count string of a logged-out user is never parsed; DeliveryCountInfo always gets an
        // empty string in that case.
        val info = DeliveryCountInfo(if (isLogin) count else "")
        mWaiting.text = info.getWaitingCount().toString()
        mRequest.text = info.getRequestCount().toString()
        mOnDelivery.text = info.getOnDeliveryCount().toString()
        mUnconfirmed.text = info.getUnconfirmedCount().toString()
    }
}
