package net.sytador.common.shopping.search.searchholders

import android.view.View
import net.sytador.common.utils.AppUtils

/**
 * Opens the goods page of a Qoobo recommendation cell in the QB layout.
 */
class SearchQooBoItemQuubeClickListener(private val holder: QooBoViewHolder.SearchQooBoItemQuubeViewHolder, private val itemView: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppUtils.startActivityWithUrl(itemView.context, holder.itemLink)
    }
}
