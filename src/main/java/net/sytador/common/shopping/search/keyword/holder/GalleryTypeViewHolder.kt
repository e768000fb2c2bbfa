/*
 * Shows one search result as a gallery cell. newInstance inflates item_search_gallery, whose root
 * must be a GallerySearchItemView because the property initializer casts it. bindData hands the
 * item, position, listener and flags to initCell.
 */
package net.sytador.common.shopping.search.keyword.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.view.GallerySearchItemView

class GalleryTypeViewHolder private constructor(itemView: View, listener: SearchListener) : ViewHolder(itemView) {

    private val view = itemView as GallerySearchItemView
    private val mListener: SearchListener

    init {
        mListener = listener
    }

    fun bindData(item: SytadorSearchAPIResult, lastNationCode: String?, globalYN: String?, position: Int, shipTo: String?) {
        // A null globalYN or shipTo is passed on as an empty string.
        view.initCell(position, item, globalYN ?: "", mListener, shipTo ?: "")
        // The listener is replaced on every bind, so a tap opens the linkUrl of the item currently
        // shown through startWebActivity.
        view.setOnClickListener {
            val linkUrl = item.linkUrl
            startWebActivity(linkUrl)
        }
    }

    companion object {

        fun newInstance(parent: ViewGroup, viewType: Int, listener: SearchListener): GalleryTypeViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_gallery, parent, false)
            view.tag = viewType

            return GalleryTypeViewHolder(view, listener)
        }
    }
}
