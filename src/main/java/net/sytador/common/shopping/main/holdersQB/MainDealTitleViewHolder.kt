/*
 * Header row for a deal section on the home screen. The icon, title and click action are fixed
 * once at construction from dealType, while bind only refreshes the ship-to label. mCurrentShipTo
 * is shared by bind and the click listeners. Because the listeners read it when tapped, the
 * launched screen receives the latest value. MainDealTitleData carries the ship-to value plus an
 * optional type, where -1 means no type was given.
 */
package net.sytador.common.shopping.main.holdersQB

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType

class MainDealTitleViewHolder(itemView: View, dealType: Int) : RecyclerView.ViewHolder(itemView) {

    private val mDealIcon: ImageView = itemView.findViewById(R.id.main_deal_icon)
    private val mDealTitle: TextView = itemView.findViewById(R.id.main_deal_title)
    private val mShipTitle: TextView = itemView.findViewById(R.id.main_deal_ship_to)
    private var mCurrentShipTo: String = ""
    private var todaySaleLinkType = 0

    init {
        // Sets an initial label so the row shows a nation before any bind.
        mShipTitle.text = AppUtils.getFirstShipToNation(itemView.context)
        setDealType(dealType)
    }

    fun bind(mainDealTitleData: MainDealTitleData) {
        // Starts from the app's first ship-to nation, and a non-empty value in the data that
        // differs replaces it. For example, app "SG" with data "" shows "SG", and data "MY" shows
        // "MY". Because the check ignores case, data "sg" keeps "SG".
        mCurrentShipTo = AppUtils.getFirstShipToNation(itemView.context)

        val shipTo = mainDealTitleData.shipTo
        if (!TextUtils.isEmpty(shipTo) && !mCurrentShipTo.equals(shipTo, ignoreCase = true)) {
            mCurrentShipTo = shipTo
        }

        mShipTitle.text = mCurrentShipTo

        // -1 means no link type was given
        if (mainDealTitleData.type != -1)
            todaySaleLinkType = mainDealTitleData.type
    }

    private fun setDealType(dealType: Int) {
        // A dealType matching none of the three constants leaves the default icon and title and
        // sets no click listener.
        when (dealType) {
            DEAL_TYPE_TODAY_SALE -> {
                mDealIcon.setImageResource(R.drawable.ic_title_deal)
                // The title text depends on whether QB is among the target nations.
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB))
                    mDealTitle.setText(R.string.todays_box_sale)
                else
                    mDealTitle.setText(R.string.todays_deal_title)

                itemView.setOnClickListener {
                    val intent = Intent(itemView.context, TodaysSaleActivity::class.java)
                    // mCurrentShipTo is read at click time, so it reflects the most recent bind
                    // rather than the value at construction.
                    intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mCurrentShipTo)
                    itemView.context.startActivity(intent)
                }
            }
            DEAL_TYPE_GROUP_BUY -> {
                mDealIcon.setImageResource(R.drawable.ic_title_gb)
                mDealTitle.setText(R.string.menu_group_buy)
                itemView.setOnClickListener {
                    val intent = Intent(itemView.context, GroupBuyActivity::class.java)
                    intent.putExtra(DealsBaseActivity.SHIP_TO_FROM_MAIN, mCurrentShipTo)
                    itemView.context.startActivity(intent)
                }
            }
            DEAL_TYPE_SHOP_LIVE -> {
                mDealIcon.setImageResource(R.drawable.ic_title_sl)
                mDealTitle.setText(R.string.shop_live)
                itemView.setOnClickListener {
                    // The link is the configured web site URL with a fixed path appended. Unlike
                    // the other two types, no ship-to value is passed.
                    val webviewUrl = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Live/Store/ShopAvenue.aspx"
                    AppUtils.startActivityWithUrl(itemView.context, webviewUrl)
                }
            }
        }
    }

    /**
     * Fields have private setters, so they are set only through the constructors. The one-argument
     * form leaves type at -1.
     */
    class MainDealTitleData {
        var type = -1
            private set
        var shipTo = ""
            private set

        constructor(shipTo: String) {          //type을 안넘길경우는 현재 쉽투 바인딩만
            this.shipTo = shipTo
        }

        constructor(type: Int, shipTo: String) {
            this.type = type
            this.shipTo = shipTo
        }
    }

    companion object {

        /**
         * These values differ from the DEAL_TYPE_* set below, and setDealType compares only
         * against DEAL_TYPE_*.
         */
        const val TIME_SALE = 0
        const val DAILY_DEAL = 1
        const val BULK_DEAL = 2
        const val GROUP_BUY = 3

        const val DEAL_TYPE_TODAY_SALE = 0
        const val DEAL_TYPE_GROUP_BUY = 1
        const val DEAL_TYPE_SHOP_LIVE = 2

    }
}
