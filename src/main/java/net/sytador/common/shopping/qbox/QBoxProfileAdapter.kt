/*
 * Turns a QBoxProfileCountInfo into a list of profile counter rows. setData rebuilds every row and
 * redraws with notifyDataSetChanged, so nothing shows until it has been called. Each bind copies
 * the row's title, text, link and type into a QBoxProfileCountViewHolder, whose click handler
 * opens that link.
 */
package net.sytador.common.shopping.qbox

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R

class QBoxProfileAdapter : RecyclerView.Adapter<QBoxProfileCountViewHolder>() {

    companion object {
        /**
         * Two rows are the same item only when both the title resource and the count text match;
         * their contents are the same when every field matches.
         */
        val diffUtil: DiffUtil.ItemCallback<QBoxProfileCount> = object : DiffUtil.ItemCallback<QBoxProfileCount>() {
            override fun areItemsTheSame(oldItem: QBoxProfileCount,
                                         newItem: QBoxProfileCount): Boolean {
                return oldItem.titleId == newItem.titleId
                        && oldItem.countText == newItem.countText
            }

            override fun areContentsTheSame(oldItem: QBoxProfileCount,
                                            newItem: QBoxProfileCount): Boolean {
                return oldItem == newItem
            }
        }
    }

    private val countList = arrayListOf<QBoxProfileCount>()
    private var countInfo: QBoxProfileCountInfo? = null

    /**
     * The post, coupon and inquiry rows are always added with a cap of 99, so 120 shows as "99+".
     * The other three rows depend on their values, so the list holds three to six rows.
     */
    fun setData(countInfo: QBoxProfileCountInfo) {
        countList.clear()

        countList.add(QBoxProfileCount(R.string.qbox_qpost,
                countInfo.countToString(countInfo.post, 99),
                "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx", QBoxProfileCountType.POST))
        countList.add(QBoxProfileCount(R.string.qbox_coupon,
                countInfo.countToString(countInfo.coupon, 99),
                "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx", QBoxProfileCountType.COUPON))
        countList.add(QBoxProfileCount(R.string.qbox_inquiry,
                countInfo.countToString(countInfo.inquiry, 99),
                "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx", QBoxProfileCountType.INQUIRY))
        // money starts at -1.0 and initAccount sets it back to -1.0, so this row appears only once
        // money is zero or more. A zero balance still shows.
        if (countInfo.money >= 0) {
            countList.add(QBoxProfileCount(R.string.qbox_qaccount,
                    countInfo.account,
                    "/gmkt.inc/Mobile/My/QAccount.aspx", QBoxProfileCountType.ACCOUNT))
        }

        // These also start at -1, but they need a value above zero, so a zero balance hides the
        // row.
        if (countInfo.point > 0) {
            countList.add(QBoxProfileCount(R.string.qpoint,
                    countInfo.countToString(countInfo.point),
                    "/gmkt.inc/Mobile/Gbank/GMileageList.aspx", QBoxProfileCountType.POINT))
        }
        if (countInfo.cash > 0) {
            countList.add(QBoxProfileCount(R.string.qbox_qcash,
                    countInfo.countToString(countInfo.cash),
                    "/gmkt.inc/GBank/GCashList.aspx", QBoxProfileCountType.CASH))
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QBoxProfileCountViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_qbox_profile_count, parent, false)
        return QBoxProfileCountViewHolder(view)
    }

    override fun onBindViewHolder(holder: QBoxProfileCountViewHolder, position: Int) {
        holder.title.setText(countList[position].titleId)
        holder.count.setText(countList[position].countText)

        // The click listener is set once per holder and reads these fields when clicked, so each
        // bind must overwrite them. Otherwise a recycled view would open the previous row's page.
        holder.link = countList[position].link
        holder.type = countList[position].type
    }

    override fun getItemCount(): Int = countList.size
}
