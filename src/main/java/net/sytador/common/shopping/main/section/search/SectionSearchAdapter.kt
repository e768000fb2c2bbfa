/*
 * Backs a search suggestion list that shows either the saved search history or autocomplete
 * results, never both, as one flat list of ViewData rows. Each setter clears the list, refills it
 * and redraws everything. Each row's viewType picks its holder in onCreateViewHolder. The keyword
 * length passed with results is kept in a field and handed to every AutoKeywordHolder at bind
 * time, and history and autocomplete rows share the click listener given to the constructor.
 */
package net.sytador.common.shopping.main.section.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.shopping.search.BaseViewHolder
import net.sytador.common.utils.AppUtils

class SectionSearchAdapter(context: Context, itemClickListener: View.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val HISTORY_TITLE = 0
        const val HISTORY_KEYWORD = 1
        const val AUTO_KEYWORD = 2
    }

    private val mContext: Context = context
    private val mItemClickListener: View.OnClickListener = itemClickListener
    private var mViewList: ArrayList<ViewData>  = ArrayList()
    private var keywordLength = 0

    fun setHistoryData(historyList: List<String>?) {
        mViewList.clear()
        // The title row is added even when the history is null or empty, so history mode always
        // has at least one row.
        mViewList.add(ViewData(HISTORY_TITLE, mContext.getString(R.string.search_history)))
        if (historyList != null && historyList.isNotEmpty()) {
            for (historyKeyword in historyList) {
                mViewList.add(ViewData(HISTORY_KEYWORD, historyKeyword))
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Rows are added only when both lists are non-empty, and locList is read at the same index as
     * objects, so it needs at least objects.size entries. Otherwise the list ends up empty.
     */
    fun setResultData(objects: List<String>?, locList: List<Int>?, keywordLength: Int){
        mViewList.clear()

        if (objects != null && objects.isNotEmpty()) {
            if (locList != null && locList.isNotEmpty()) {
                for (i in 0 until objects.size) {
                    mViewList.add(ViewData(AUTO_KEYWORD, locList[i], objects[i]))
                }
            }
        }
        // One value serves the whole list, so every autocomplete row is bound with the length from
        // the latest call.
        this.keywordLength = keywordLength
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return mViewList.get(position)?.viewType ?: position
    }

    override fun getItemCount(): Int {
        return mViewList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            // 검색 기록 - title
            HISTORY_TITLE -> {
                return TitleHolder.newInstance(parent, viewType)
            }
            // 검색 기록 - keyword list
            HISTORY_KEYWORD -> {
                return HistoryHolder.newInstance(parent, viewType, mItemClickListener)
            }
            // 자동완성 - list
            AUTO_KEYWORD -> {
                return AutoKeywordHolder.newInstance(parent, viewType, mItemClickListener)
            }
            else -> {
                // Fallback for any view type other than the three constants: a blank 44dp row
                // whose bindData does nothing.
                return object : BaseViewHolder<String>(View(mContext).apply {
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f))
                }) {
                    override fun bindData(obj: String) {
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Title and fallback rows get no data here; only history and autocomplete rows are bound.
        when (holder.itemViewType) {
            HISTORY_KEYWORD -> (holder as HistoryHolder).bindData(mViewList[position])
            AUTO_KEYWORD -> (holder as AutoKeywordHolder).bindData(keywordLength, mViewList[position])
        }
    }
}
