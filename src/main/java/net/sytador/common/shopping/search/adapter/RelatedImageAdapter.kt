/*
 * Shows a list of MobileAppContents as square image cards, one SquareCardImageViewHolder per item.
 * Each holder is created with the same listener, which may be null.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.MobileAppContents
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.searchholders.SquareCardImageViewHolder

/**
 * The related image cards of the keyword results; a tap goes to the listener.
 */
class RelatedImageAdapter(private val mContext: Context, private val listener: SearchListener?) : RecyclerView.Adapter<SquareCardImageViewHolder>() {

    private val items = ArrayList<MobileAppContents>()

    fun setData(list: List<MobileAppContents>) {
        // setData replaces all previous items with a copy of the given list, so later changes to
        // that list do not reach the adapter.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SquareCardImageViewHolder {
        // The card is inflated with the adapter's own context, not the parent's.
        return SquareCardImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_related_image, parent, false), listener)
    }

    override fun onBindViewHolder(holder: SquareCardImageViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
