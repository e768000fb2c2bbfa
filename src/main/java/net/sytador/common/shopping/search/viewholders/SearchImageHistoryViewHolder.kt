/*
 * Shows past image searches as a horizontal strip that fits five items across, with a confirmed
 * "delete all" button. A tap removes that entry from `ImageSearchLogManager` and opens
 * `ImageSearchResultActivity` with the restored search. It then finishes the current screen.
 * Single deletions go to the subclass through `itemDeleted`. As in the keyword history, the
 * delete-all button shows only when more than one entry is listed.
 */
package net.sytador.common.shopping.search.viewholders

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity
import net.sytador.common.shopping.search.adapter.SearchImageHistoryAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.managers.ImageSearchLogManager

abstract class SearchImageHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.search_image_history_view)
    private val deleteButton: TextView = itemView.findViewById(R.id.search_image_history_delete)
    private val adapter = SearchImageHistoryAdapter()
    /**
     * Both sizes are turned from dp into pixels using the application context, so they are worked
     * out once for each holder.
     */
    private val horizontalPadding: Int = AppUtils.dipToPx(CommApplication.sAppContext, 24f)
    /**
     * Four 5dp gaps, one between each pair of the five visible items.
     */
    private val itemSpace = AppUtils.dipToPx(CommApplication.sAppContext, 5f) * 4

    init {
        adapter.setListener(object : SearchImageHistoryAdapter.ImageHistoryItemListener {
            override fun onItemClicked(data: String) {
                if (!TextUtils.isEmpty(data)) {
                    // The entry is removed from the log before the search is opened again.
                    ImageSearchLogManager.getInstance(CommApplication.sAppContext).removeData(data)
                    val intent = Intent(itemView.context, ImageSearchResultActivity::class.java)
                    // Entries are comma-separated. When there is a second field, it is turned into
                    // a Parcelable by `AppUtils.getSearchRestoreData` and passed as the
                    // "searchHistory" extra. Without a comma, the activity starts with no extra.
                    val list = data.split(",")
                    if (list.size > 1)
                        intent.putExtra("searchHistory", AppUtils.getSearchRestoreData(list[1]) as Parcelable)
                    // The holder's context must be an Activity, because it is cast and finished
                    // straight after the new screen starts.
                    itemView.context.startActivity(intent)
                    (itemView.context as Activity).finish()
                }
            }

            override fun onItemDeleted(data: String, remainCount: Int) {
                itemDeleted(data, remainCount)
                // Same rule as `bind`: one or fewer entries means no delete-all button.
                if (remainCount == 1)
                    deleteButton.visibility = View.GONE
            }
        })

        // Every child's width is forced each time its params are checked. For example, a 1080px
        // list at density 3 gives padding 72 and gaps 60, so (1080 − 72 − 60) / 5 = 189px for each
        // item.
        recyclerView.layoutManager = object : LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                if (lp != null) {
                    lp.width = (width - horizontalPadding - itemSpace) / 5
                }
                return true
            }
        }

        // Draws the white divider between items along the horizontal strip.
        val decoration = DividerItemDecoration(itemView.context, DividerItemDecoration.HORIZONTAL)
        ContextCompat.getDrawable(itemView.context, R.drawable.divider_white)?.let { decoration.setDrawable(it) }
        recyclerView.addItemDecoration(decoration)

        recyclerView.adapter = adapter

        deleteButton.setOnClickListener {
            AlertDialog.Builder(itemView.context)
                    .setMessage(R.string.delete_all_image_history_message)
                    .setPositiveButton(R.string.ok_text) { _, _ ->
                        clearHistory()
                    }.setNegativeButton(R.string.cancel_text) { _, _ ->
                    }.show()
        }
    }

    fun bind(historyList: ArrayList<String>) {
        adapter.setData(historyList)

        if (historyList.size > 1)
            deleteButton.visibility = View.VISIBLE
        else
            deleteButton.visibility = View.GONE
    }

    abstract fun itemDeleted(data: String, remainCount: Int)
    abstract fun clearHistory()
}
