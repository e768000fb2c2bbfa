/*
 * Builds the seller entries of a menu holder. initMenuData adds a sales entry and three link
 * entries with empty URLs. bindMenuData rebuilds the list from a SellerSiteInfo and then calls
 * notifyDataSetChanged.
 */
package net.sytador.common.shopping.qbox.holder

import android.text.TextUtils
import android.view.View

import net.sytador.common.R
import net.sytador.common.jsonentity.SellerSiteInfo
import net.sytador.common.shopping.qbox.data.BadgeCountInfo

class QboxSellerMenuListHolder(itemView: View) : QboxMenuListHolder(itemView) {

    /**
     * Last bound info, kept so that binding the same object again does nothing.
     */
    private var mSellerSiteInfo: SellerSiteInfo? = null

    override fun initMenuData() {
        addMenuItem(R.drawable.qbox_salesicon, R.string.qbox_menu_title_sales)
        addMenuItem(R.string.qbox_seller_myshop, "", BadgeCountInfo.NON_BADGE)
        addMenuItem(R.string.qbox_seller_qsm, "", BadgeCountInfo.NON_BADGE)
        addMenuItem(R.string.qbox_seller_qstore, "", BadgeCountInfo.NON_BADGE)
    }

    fun bindMenuData(data: SellerSiteInfo?) {
        // A null argument leaves the current entries as they are.
        data?.let {
            // This is an identity check, so an equal but newly created SellerSiteInfo still
            // rebuilds the menu.
            if (mSellerSiteInfo !== data) {
                mSellerSiteInfo = data

                initializeData()

                addMenuItem(R.drawable.qbox_salesicon, R.string.qbox_menu_title_sales)
                // The sales entry is always added, but each link entry is added only when its URL
                // is non-null and non-empty.
                if (!TextUtils.isEmpty(data.getShopUrl()))
                    addMenuItem(R.string.qbox_seller_myshop, data.getShopUrl(), BadgeCountInfo.NON_BADGE)
                if (!TextUtils.isEmpty(data.qsmUrl))
                    addMenuItem(R.string.qbox_seller_qsm, data.qsmUrl, BadgeCountInfo.NON_BADGE)
                if (!TextUtils.isEmpty(data.qstoreUrl))
                    addMenuItem(R.string.qbox_seller_qstore, data.qstoreUrl, BadgeCountInfo.NON_BADGE)

                notifyDataSetChanged()
            }
        }

    }
}
