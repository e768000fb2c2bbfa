/*
 * Renders a section header in a shopping home list (an icon, a title and an optional ship-to
 * label) and makes the whole row open that section when tapped. The constructor sets the icon,
 * title and tap action once, through setDealType, from the dealType number. The bind overloads
 * only refresh the ship-to text, and two of them also set todaySaleLinkType. That field is read
 * when the tap happens, not when the listener is set, so a bind call after construction decides
 * which activity the today-sale header opens.
 */
package net.sytador.common.shopping.main.holders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.main.activities.DailyDealActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.shopping.main.activities.TimeSaleActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType

class MainDealTitleViewHolder(itemView: View, dealType: Int) : RecyclerView.ViewHolder(itemView) {

    /**
     * Two numbering schemes live here and their values overlap. setDealType accepts values from
     * both: 0 and 1 from the DEAL_TYPE group, and 3 to 6 from the second group. todaySaleLinkType
     * uses only 0 to 2 of the second group.
     */
    companion object {
        const val DEAL_TYPE_TODAY_SALE = 0
        const val DEAL_TYPE_GROUP_BUY = 1
        /**
         * No branch in setDealType handles 2, so a header built with this value gets no icon,
         * title or tap listener set by this class.
         */
        const val DEAL_TYPE_SHOP_LIVE = 2

        const val TIME_SALE = 0
        const val DAILY_DEAL = 1
        const val TODAYS_SALE = 2
        const val FOOD_EXPRESS = 3
        const val GIFT_SHOP = 4
        const val OMNI_SHOPPING = 5
        const val EXPRESS_MALL = 6
    }

    private val mDealIcon: ImageView = itemView.findViewById(R.id.main_deal_icon)
    private val mDealTitle: TextView = itemView.findViewById(R.id.main_deal_title)
    private val mShipTitle: TextView = itemView.findViewById(R.id.main_deal_ship_to)

    /**
     * Defaults to TIME_SALE, so a today-sale header that is never bound with a type opens
     * TimeSaleActivity.
     */
    private var todaySaleLinkType: Int = TIME_SALE

    init {
        // The ship-to label is shown only when the service nation set includes US or SG. The bind
        // methods still write its text while it is hidden.
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG)) {
            mShipTitle.visibility = View.VISIBLE
            mShipTitle.text = AppUtils.getFirstShipToNation(itemView.context)
        } else {
            mShipTitle.visibility = View.GONE
        }
        // Runs after the view fields above are initialised, which it needs because setDealType
        // writes to mDealIcon and mDealTitle.
        setDealType(dealType)
    }

    fun bind(type: Int) {
        mShipTitle.text = AppUtils.getFirstShipToNation(itemView.context)
        todaySaleLinkType = type
    }

    /**
     * A null or empty shipTo falls back to the first ship-to nation. For example, bind(DAILY_DEAL,
     * "") shows that nation, and a later tap opens DailyDealActivity.
     */
    fun bind(type: Int, shipTo: String?) {
        var shipTo = shipTo
        if (TextUtils.isEmpty(shipTo))
            shipTo = AppUtils.getFirstShipToNation(itemView.context)
        mShipTitle.text = shipTo
        todaySaleLinkType = type
    }

    fun bind() {
        mShipTitle.text = AppUtils.getFirstShipToNation(itemView.context)
    }

    /**
     * Uses the item's filterShipTo only when the item is non-null and that value is non-empty;
     * otherwise it uses the first ship-to nation.
     */
    fun bind(sampleItem: SytadorSearchAPIResult?) {
        if (sampleItem != null && !TextUtils.isEmpty(sampleItem.filterShipTo)) {
            mShipTitle.text = sampleItem.filterShipTo
        } else mShipTitle.text = AppUtils.getFirstShipToNation(itemView.context)
    }

    /**
     * Sets the icon, title and tap action for one header. A value with no branch leaves all three
     * unset.
     */
    private fun setDealType(dealType: Int) {
        when (dealType) {
            DEAL_TYPE_TODAY_SALE -> {
                mDealIcon.setImageResource(R.drawable.ic_title_today)
                mDealTitle.setText(R.string.todays_deal_title)

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Values other than TIME_SALE, DAILY_DEAL and TODAYS_SALE (for example -1)
                        // match no branch, so the tap does nothing.
                        when (todaySaleLinkType) {
                            TIME_SALE -> {
                                val intent = Intent(itemView.context, TimeSaleActivity::class.java)
                                itemView.context.startActivity(intent)
                            }

                            DAILY_DEAL -> {
                                val intent = Intent(itemView.context, DailyDealActivity::class.java)
                                itemView.context.startActivity(intent)
                            }

                            TODAYS_SALE -> {
                                val intent = Intent(itemView.context, TodaysSaleActivity::class.java)
                                itemView.context.startActivity(intent)
                            }
                        }
                    }
                })
            }

            FOOD_EXPRESS -> {
                // Uses the same icon as the EXPRESS_MALL header.
                mDealIcon.setImageResource(R.drawable.ic_title_exmall)
                mDealTitle.setText(R.string.food_express)

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The URL is built at tap time from the configured site URL plus a fixed
                        // path, so a change to webSiteUrl after construction is picked up.
                        val requestUrl: String = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/mobile/qprime/qprimehome.aspx"
                        AppUtils.startActivityWithUrl(itemView.context, requestUrl)
                    }
                })
            }

            DEAL_TYPE_GROUP_BUY -> {
                mDealIcon.setImageResource(R.drawable.ic_title_gb)
                mDealTitle.setText(R.string.menu_group_buy)

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(itemView.context, GroupBuyActivity::class.java)
                        itemView.context.startActivity(intent)
                    }
                })
            }

            GIFT_SHOP -> {
                mDealIcon.setImageResource(R.drawable.ic_title_giftshop)
                mDealTitle.setText(R.string.gift_shop_title)

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val requestUrl: String = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/mobile/deal/giftshop.aspx"
                        AppUtils.startActivityWithUrl(itemView.context, requestUrl)
                    }
                })
            }

            OMNI_SHOPPING -> {
                mDealIcon.setImageResource(R.drawable.ic_title_omni)
                mDealTitle.setText(R.string.omni_shopping)
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val requestUrl: String = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/mobile/OSS/OmniShoppingAvenue.aspx"
                        AppUtils.startActivityWithUrl(itemView.context, requestUrl)
                    }
                })
            }

            EXPRESS_MALL -> {
                mDealIcon.setImageResource(R.drawable.ic_title_exmall)
                mDealTitle.setText(R.string.express_mall)
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val requestUrl: String = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/express/default.aspx"
                        AppUtils.startActivityWithUrl(itemView.context, requestUrl)
                    }
                })
            }
        }
    }

    /**
     * Pairs a header link type with a ship-to text. The one-argument constructor stores -1 as the
     * type, which matches none of the constants above.
     */
    class MainDealTitleData {
        val type: Int
        val shipTo: String

        constructor(type: Int, shipTo: String) {
            this.type = type
            this.shipTo = shipTo
        }

        constructor(shipTo: String) {
            this.type = -1 //not set
            this.shipTo = shipTo
        }
    }
}
