package net.sytador.common.shopping.search.searchholders

import android.view.View
import net.sytador.common.utils.AppUtils

/**
 * Opens the goods page of a Qoobo recommendation cell; the link is read from the holder at tap time.
 */
class SearchQooBoItemClickListener(private val holder: QooBoViewHolder.SearchQooBoItemViewHolder, private val itemView: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppUtils.startActivityWithUrl(itemView.context, holder.itemLink)
    }
}
