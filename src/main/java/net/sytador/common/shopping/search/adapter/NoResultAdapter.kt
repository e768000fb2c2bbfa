/*
 * Builds the no-result list from a fixed first row followed by the best sellers given to setData.
 * Position 0 is always the no-result message, position 1 is the best-seller header, and each later
 * position is one good. The header appears only when there is at least one good. setImageUrl
 * redraws only row 0, while setData and clearRecyclerView redraw the whole list.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.search.keyword.holder.BestSellerHeaderViewHolder
import net.sytador.common.shopping.search.keyword.holder.BestSellerItemViewHolder
import net.sytador.common.shopping.search.keyword.holder.NoResultHolder

/**
 * The list shown when a search finds nothing: the no-result message, then the best sellers under
 * their header, numbered from 1.
 */
class NoResultAdapter(private val mContext: Context, private val mKeyword: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mItems = ArrayList<SytadorSearchAPIResult>()
    private var mImageUrl: String? = null

    /**
     * An image search with no keyword shows the image message instead of the keyword one.
     */
    fun setImageUrl(imageUrl: String?) {
        mImageUrl = imageUrl
        notifyItemChanged(0)
    }

    fun setData(list: List<Any>?) {
        mItems.clear()
        // Elements that are not SytadorSearchAPIResult are dropped without notice; a null list
        // leaves the goods empty.
        list?.filterIsInstance<SytadorSearchAPIResult>()?.let { mItems.addAll(it) }
        notifyDataSetChanged()
    }

    fun clearRecyclerView() {
        mItems.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // One message row, plus the header and the goods when there are any: no goods gives 1 row,
        // and three goods give 1 + 1 + 3 = 5 rows.
        return 1 + if (mItems.isEmpty()) 0 else mItems.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_NO_RESULT
            1 -> TYPE_BEST_HEADER
            else -> TYPE_BEST_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The message kind is chosen when the holder is created, from the keyword and the
            // image url set at that time. The image message needs an empty keyword and a non-empty
            // url.
            TYPE_NO_RESULT -> if (TextUtils.isEmpty(mKeyword) && !TextUtils.isEmpty(mImageUrl)) {
                NoResultHolder.newInstance(parent, viewType)
            } else {
                NoResultHolder.newInstance(parent, viewType, mKeyword ?: "")
            }
            TYPE_BEST_HEADER -> BestSellerHeaderViewHolder.newInstance(parent, viewType)
            else -> BestSellerItemViewHolder.newInstance(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BestSellerItemViewHolder) {
            // Goods start at position 2, so position minus 2 indexes mItems and position minus 1
            // is the number passed on: position 2 is the first good, numbered 1. The message and
            // header rows bind nothing here.
            holder.bindData(mItems[position - 2], position - 1)
        }
    }

    companion object {
        private const val TYPE_NO_RESULT = 0
        private const val TYPE_BEST_HEADER = 1
        private const val TYPE_BEST_ITEM = 2
    }
}
