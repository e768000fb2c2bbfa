/*
 * Hosts a horizontal list of related images inside one cell of the search results; the inner
 * adapter is built once with the search listener, and each bind replaces its data.
 */
package net.sytador.common.shopping.search.searchholders

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppContents
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.adapter.RelatedImageAdapter

class RelatedImageViewHolder(itemView: View, private var listener: SearchListener?) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.search_related_images_recycler_view)
    /**
     * The listener is handed to the adapter here, so the same one serves every later bind.
     */
    private var adapter: RelatedImageAdapter = RelatedImageAdapter(itemView.context, listener)

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    fun bind(list: List<MobileAppContents>) {
        adapter.setData(list)
    }

}
