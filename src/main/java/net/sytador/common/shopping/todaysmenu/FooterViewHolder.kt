/*
 * Makes the whole footer row one click target that opens a web page for this list's Type. GOODS
 * and THEME open the same page, with THEME adding a query parameter. WISH and BRAND share the
 * wish-list page. Every URL is built on the configured website base URL.
 */
package net.sytador.common.shopping.todaysmenu

import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.shopping.todaysmenu.adapter.TodayViewPagerAdapter

class FooterViewHolder(itemView: View, private val mListener: TodayViewPagerAdapter.TodayViewListener?, private val mType: TodayListView.Type) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var btnDelete: Button? = null
    private var btnCancel: Button? = null
    private var btnSelectAll: Button? = null
    private var btnSelect: Button? = null

    private var selectLayout: LinearLayout? = null
    private var deleteLayout: LinearLayout? = null

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * With no listener the click is ignored; the when is an expression, so each Type constant must
     * map to a URL.
     */
    override fun onClick(v: View) {
        if (mListener != null) {
            val url: String
            url = when (mType) {
                TodayListView.Type.GOODS ->
                    AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx"
                TodayListView.Type.THEME ->
                    AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials"
                TodayListView.Type.WISH,
                TodayListView.Type.BRAND ->
                    AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/My/WishList.aspx"
            }
            mListener.onStartWebActivity(url)
        }
    }

}
