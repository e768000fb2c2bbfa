/*
 * This footer row finds its fold button once in the constructor and calls the subclass's
 * bannerFold each time the button is tapped.
 */
package net.sytador.common.shopping.main.holdersQB

import android.view.View
import android.widget.RelativeLayout

import net.sytador.common.R
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter

abstract class BannerFooterViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<Any>(itemView) {

    init {
        itemView.findViewById<RelativeLayout>(R.id.btn_fold).setOnClickListener { bannerFold() }
    }

    abstract fun bannerFold()
}
