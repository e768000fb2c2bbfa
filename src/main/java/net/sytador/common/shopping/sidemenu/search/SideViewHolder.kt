/*
 * Base holder for side menu rows that opens a web page or an activity from the row view's context.
 * It resets the stored tracking data before every launch.
 */
package net.sytador.common.shopping.sidemenu.search

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.database.PreferenceManager

/**
 * Side Menu Item ViewHolder
 */
open class SideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mContext: Context = itemView.context

    /**
     * Does nothing when url equals a non-null currentUrl, so tapping the page already shown
     * neither reloads it nor touches the tracking data.
     */
    fun startWebActivity(url: String, currentUrl: String?) {
        if (currentUrl != null && url == currentUrl) {
            return
        }
        PreferenceManager.getInstance(mContext).setTrackingData("", "")
        AppUtils.startActivityWithUrl(mContext, url)
    }

    protected fun startActivity(type: Class<*>, flag: Int) {
        PreferenceManager.getInstance(mContext).setTrackingData("", "")
        val intent = Intent(mContext, type)
        // Any flag of zero or more only switches on reorder-to-front, and the flag's own value is
        // never applied. A negative flag launches with no flags.
        if (flag > -1) {
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        mContext.startActivity(intent)
    }
}
