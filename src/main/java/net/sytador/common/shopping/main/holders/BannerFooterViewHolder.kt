/*
 * Base holder for a banner footer row: it wires the layout's fold button so that every click calls
 * bannerFold(), which each subclass must implement.
 */
package net.sytador.common.shopping.main.holders

import android.view.View

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

abstract class BannerFooterViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any?>(itemView) {

    init {
        itemView.findViewById<View>(R.id.btn_fold).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                bannerFold()
            }
        })
    }

    open abstract fun bannerFold()
}
