/*
 * Holds a section title in a list and opens that section's page when the title is tapped. The
 * click listener captures the view type passed to the constructor, so a holder always opens the
 * same destination. Two types start activities directly, and two open web pages under the
 * configured site address.
 */
package net.sytador.common.views

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.shopping.main.activities.DailyDealActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.shopping.todaysmenu.TodaysSaleRecyclerAdapter.TodaysSaleViewType
import net.sytador.common.utils.AppUtils

class TodaysTitleViewHolder(itemView: View, type: Int) : RecyclerView.ViewHolder(itemView) {
    private val mTextView: TextView

    init {
        mTextView = itemView.findViewById(R.id.todays_sale_title)
        mTextView.setOnClickListener {
            // A type that matches none of the branches makes the tap do nothing.
            when (type) {
                TodaysSaleViewType.DAILY_DEAL_TITLE -> {
                    val intent = Intent(itemView.context, DailyDealActivity::class.java)
                    itemView.context.startActivity(intent)

                }
                TodaysSaleViewType.ROULETTE_CHANCE_TITLE -> {
                    AppUtils.startActivityWithUrl(itemView.context,
                            "${AppInitializer.sApplicationInfo.webSiteUrl}/gmkt.inc/Mobile/MameGo/MameGoList.aspx")
                }
                TodaysSaleViewType.Q_SPECIAL_TITLE -> {
                    AppUtils.startActivityWithUrl(itemView.context,
                            "${AppInitializer.sApplicationInfo.webSiteUrl}/gmkt.inc/Mobile/Special/Showroom.aspx")
                }
                TodaysSaleViewType.GROUP_BUY_TITLE -> {
                    var intent = Intent(itemView.context, GroupBuyActivity::class.java)
                    itemView.context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Only the shown text changes; the tap destination stays tied to the type given at
     * construction.
     */
    fun setTitle(title: String) {
        mTextView.text = title
    }
}
