/*
 * Backs a RecyclerView with a list of search results. It inflates view_qoobo_recommend_item1 for
 * each cell and hands the context and the Qoobo listener to every holder, which fills the cell
 * from its item.
 */
package net.sytador.common.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.holders.QooboBestSellerItemViewHolder
import net.sytador.common.views.QooboListener

/**
 * The horizontal goods list of the Qoobo best-seller row: one image-and-price cell per item.
 */
class QooboBestSellerAdapter(private val mContext: Context, private val mListener: QooboListener) : RecyclerView.Adapter<QooboBestSellerItemViewHolder>() {

    private var mItemList: List<SytadorSearchAPIResult> = ArrayList()

    /**
     * A null list empties the row.
     */
    fun bindData(itemList: List<SytadorSearchAPIResult>?) {
        // Only swaps the list. No change is notified here, so the caller must refresh the
        // RecyclerView afterwards.
        mItemList = itemList ?: ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QooboBestSellerItemViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_qoobo_recommend_item1, parent, false)
        return QooboBestSellerItemViewHolder(view, mContext, mListener)
    }

    override fun onBindViewHolder(holder: QooboBestSellerItemViewHolder, position: Int) {
        holder.bindData(mItemList[position])
    }

    /**
     * The count is zero until bindData is called.
     */
    override fun getItemCount(): Int = mItemList.size
}
