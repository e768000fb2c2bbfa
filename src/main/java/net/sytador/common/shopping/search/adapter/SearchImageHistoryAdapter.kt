/*
 * Shows image search history entries, each a comma-separated string whose second field is turned
 * into restore data holding an image URL. Holders are anonymous subclasses that resolve a tap to
 * the entry at the holder's current adapter position. A tap then goes to the listener registered
 * with setListener. A delete removes the entry from the list the adapter holds before telling the
 * listener which string went and how many remain.
 */
package net.sytador.common.shopping.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.sytador.common.R
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.Qoo10GlideImageLoader

class SearchImageHistoryAdapter : RecyclerView.Adapter<SearchImageHistoryAdapter.ImageHistoryItemViewHolder>() {
    private var imageHistoryList: ArrayList<String> = ArrayList()
    private var itemListener: ImageHistoryItemListener? = null

    fun setData(historyList: ArrayList<String>) {
        // Stores the caller's list itself, so deletions made here also remove entries from that
        // list.
        this.imageHistoryList = historyList

        notifyDataSetChanged()
    }

    fun setListener(listener: ImageHistoryItemListener) {
        this.itemListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHistoryItemViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.view_image_history_item, parent, false)
        return object : ImageHistoryItemViewHolder(layout) {
            override fun onItemClicked(position: Int) {
                // NO_POSITION comes while a holder is detached or its position is pending after a
                // change, and the tap is ignored.
                if (position == RecyclerView.NO_POSITION) return
                itemListener?.onItemClicked(imageHistoryList[position])
            }

            override fun onItemDeleted(position: Int) {
                if (position == RecyclerView.NO_POSITION) return
                val data = imageHistoryList[position]
                // Removing before calling the listener makes remainCount the count after deletion;
                // deleting from 3 entries reports 2.
                imageHistoryList.removeAt(position)
                notifyDataSetChanged()

                itemListener?.onItemDeleted(data, imageHistoryList.size)
            }
        }
    }

    override fun onBindViewHolder(holder: ImageHistoryItemViewHolder, position: Int) {
        val data = imageHistoryList[position]
        holder.bind(data)
    }

    override fun getItemCount(): Int = imageHistoryList.size

    abstract class ImageHistoryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView
        private val deleteButton: LinearLayout


        init {
            imageView = itemView.findViewById(R.id.search_image_history_item_view)
            deleteButton = itemView.findViewById(R.id.search_image_history_item_delete_container)

            // The position is read at tap time, not at bind time, so a row shifted by an earlier
            // delete still maps to its current entry.
            imageView.setOnClickListener { onItemClicked(bindingAdapterPosition) }
            deleteButton.setOnClickListener { onItemDeleted(bindingAdapterPosition) }
        }

        fun bind(data: String) {
            // "a,b" splits into two fields and b is used. A string with no comma gives one field,
            // so the image is cleared and a recycled view drops its old picture.
            val dataList = data.split(",")
            if (dataList.size > 1) {
                val searchRestoreData: SearchInfo? = AppUtils.getSearchRestoreData(dataList[1])
                // When no restore data comes back, a null URL is passed to the loader.
                val imageUrl = searchRestoreData?.imageUrl
                Qoo10GlideImageLoader.displayImage(itemView.context, imageUrl, imageView, RequestOptions())
            } else {
                Glide.with(itemView).clear(imageView)
            }
        }

        abstract fun onItemClicked(position: Int)
        abstract fun onItemDeleted(position: Int)
    }

    interface ImageHistoryItemListener {
        fun onItemClicked(data: String)
        fun onItemDeleted(data: String, remainCount: Int)
    }
}
