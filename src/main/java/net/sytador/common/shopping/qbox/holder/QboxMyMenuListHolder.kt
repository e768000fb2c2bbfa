/*
 * Supplies the entries of the 'my information' menu block to QboxMenuListHolder, which calls
 * initMenuData from its init and then draws one line per entry.
 */
package net.sytador.common.shopping.qbox.holder

import android.view.View

import net.sytador.common.R
import net.sytador.common.shopping.qbox.data.BadgeCountInfo

/**
 * My information: today's view, wish list, coupons, Q-account and member details.
 */
class QboxMyMenuListHolder(itemView: View) : QboxMenuListHolder(itemView) {

    /**
     * The title line must be added first, because lines are drawn in the order they are added;
     * each path has no scheme, so the web site url is put in front of it.
     */
    override fun initMenuData() {
        addMenuItem(R.drawable.comm_qbox_info_account_n, R.string.qbox_menu_title_my)
        // Only the today's view line carries a badge id; the other lines use NON_BADGE and never
        // show a count.
        addMenuItem(R.string.todays_view_todays_view, "/gmkt.inc/Mobile/My/ViewToday.aspx", BadgeCountInfo.TODAYS_VIEW)
        addMenuItem(R.string.today_wish_items, "/gmkt.inc/Mobile/My/WishList.aspx", BadgeCountInfo.NON_BADGE)
        addMenuItem(R.string.qbox_coupon, "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx", BadgeCountInfo.NON_BADGE)
        addMenuItem(R.string.qbox_qaccount, "/gmkt.inc/Mobile/My/QAccount.aspx", BadgeCountInfo.NON_BADGE)
        addMenuItem(R.string.qbox_menu_edit_member, "/gmkt.inc/Mobile/My/EditMember.aspx", BadgeCountInfo.NON_BADGE)
    }
}
