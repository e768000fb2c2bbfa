/*
 * Supplies the entries of the orders and inquiries menu block to QboxMenuListHolder, which calls
 * initMenuData from its init and draws one line per entry.
 */
package net.sytador.common.shopping.qbox.holder

import android.view.View

import net.sytador.common.R
import net.sytador.common.shopping.qbox.data.BadgeCountInfo

/**
 * Orders and inquiries: recent orders, cancel/refund, auctions, e-tickets and the inquiry list.
 */
class QboxOrderMenuListHolder(itemView: View) : QboxMenuListHolder(itemView) {

    /**
     * The title line is added first so it is drawn at the top; each path has no scheme, so the
     * base holder puts the web site url in front of it.
     */
    override fun initMenuData() {
        addMenuItem(R.drawable.comm_qbox_list_shop_n, R.string.qbox_menu_title_order)
        // Four lines carry a badge id and show its count when it is above zero; the inquiry line
        // uses NON_BADGE.
        addMenuItem(R.string.qbox_menu_recent_order, "/gmkt.inc/Mobile/My/Default.aspx", BadgeCountInfo.RECENT_ORDER)
        addMenuItem(R.string.qbox_menu_cancel_refund, "/gmkt.inc/Mobile/My/ClaimList.aspx", BadgeCountInfo.CANCEL_REFUND)
        addMenuItem(R.string.qbox_menu_auction, "/gmkt.inc/Mobile/Auction/Default.aspx", BadgeCountInfo.AUCTION)
        addMenuItem(R.string.qbox_menu_eticket, "/gmkt.inc/Mobile/My/MobileServiceList.aspx", BadgeCountInfo.ETICKET)
        addMenuItem(R.string.qbox_inquiry, "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx", BadgeCountInfo.NON_BADGE)
    }
}
