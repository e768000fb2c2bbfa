/*
 * Adapter with exactly one row that passes the whole autocomplete keyword list and the typed
 * keyword's length to a single holder. A keyword tap goes through an ACKeywordListener made per
 * holder to the CategorySearchListener set with setListener.
 */
package net.sytador.common.shopping.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.ACKeywordData
import net.sytador.common.shopping.search.searchholders.SearchLayerACKeywordViewHolder
import net.sytador.common.shopping.search.view.CategorySearchDialog
import net.sytador.common.views.SearchLayerACKeywordLayout

class SearchLayerACKeywordAdapter : RecyclerView.Adapter<SearchLayerACKeywordViewHolder>() {

    /**
     * Only the length of the typed keyword is kept, never its text.
     */
    private var keywordLength = 0
    private var acKeywordList = ArrayList<ACKeywordData>()

    private var categorySearchListener: CategorySearchDialog.CategorySearchListener? = null


    fun setData(keyword: String, acKeywordList: ArrayList<ACKeywordData>) {
        this.acKeywordList = acKeywordList
        this.keywordLength = keyword.length

        notifyDataSetChanged()
    }

    fun setListener(listener: CategorySearchDialog.CategorySearchListener?) {
        categorySearchListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchLayerACKeywordViewHolder {
        val layoutView: View = LayoutInflater.from(parent.context).inflate(R.layout.view_category_search_layer_ackeyword, parent, false)

        val acListener = object : SearchLayerACKeywordLayout.ACKeywordListener {
            override fun onClicked(keyword: String) {
                // The listener is read at tap time, so setListener still takes effect after
                // holders exist; a null listener drops the tap.
                categorySearchListener?.onKeywordSearch(keyword)
            }
        }
        return SearchLayerACKeywordViewHolder(layoutView, acListener)
    }

    override fun onBindViewHolder(holder: SearchLayerACKeywordViewHolder, position: Int) {
        holder.bind(keywordLength, acKeywordList)
    }

    /**
     * Always one row, even for an empty list; the holder then receives the empty list.
     */
    override fun getItemCount(): Int = 1
}
