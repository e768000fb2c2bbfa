/*
 * Supplies an empty recycler row that fills the parent's width, wraps its height and gets 10 dp of
 * top padding, converted to pixels for the device.
 */
package net.sytador.common.shopping.todaysmenu

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.utils.AppUtils

class BlankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemView.setPadding(0, AppUtils.dipToPx(itemView.context, 10f), 0, 0)
    }

}
