/*
 * Base holder that gives subclasses a way to open a URL with the item view's context.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.utils.AppUtils

open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun startWebActivity(url: String?) {
        AppUtils.startActivityWithUrl(itemView.context, url)
    }
}
