/*
 * Builds a search start screen with up to three single-row sections: image search history, typed
 * keyword history and popular keywords. Each section is shown only when it has data.
 * setPopularData loads both histories from storage, keeps the given popular list and rebuilds
 * viewTypeList, which alone drives the item count and row types; until setPopularData is called,
 * the list is empty. Deletions inside the history holders remove entries from storage and from the
 * local lists, and a section is dropped once it becomes empty. Subclasses decide what a chosen
 * keyword does through sendKeyword.
 */
package net.sytador.common.shopping.search.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.search.viewholders.SearchHistoryViewHolder
import net.sytador.common.shopping.search.viewholders.SearchImageHistoryViewHolder
import net.sytador.common.shopping.search.viewholders.SearchPopularKeywordViewHolder
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.ImageSearchLogManager

abstract class SearchAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    object ViewType {
        const val IMAGE_HISTORY = 0
        const val KEYWORD_HISTORY = 1
        const val POPULAR_KEYWORD = 2
    }

    /**
     * Holds one entry per visible section, in display order; position n shows the section stored
     * at viewTypeList[n].
     */
    private val viewTypeList = ArrayList<Int>()
    /**
     * Replaced as a whole by setPopularData with the log manager's list; the image history holder
     * is bound to this list.
     */
    private var imageHistoryData = ArrayList<String>()
    private val historyData = ArrayList<String>()
    private var popularData = ArrayList<KeywordData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        when (viewType) {
            ViewType.IMAGE_HISTORY -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_image_history2, parent, false)
                view.tag = viewType
                return object : SearchImageHistoryViewHolder(view) {
                    /**
                     * Removes the entry from the log and from the bound list. Sections are rebuilt
                     * only when remainCount reaches 0, so an emptied section disappears while a
                     * non-empty one stays in place without a notify from here.
                     */
                    override fun itemDeleted(data: String, remainCount: Int) {
                        if (!TextUtils.isEmpty(data)) {
                            ImageSearchLogManager.getInstance(CommApplication.sAppContext).removeData(data)
                            imageHistoryData.remove(data)
                        }

                        if (remainCount == 0) {
                            setViewTypeList()
                        }
                    }

                    /**
                     * Clearing empties both the stored log and the local list, and the rebuild
                     * that follows drops this section.
                     */
                    override fun clearHistory() {
                        ImageSearchLogManager.getInstance(CommApplication.sAppContext).clearHistory()
                        imageHistoryData.clear()

                        setViewTypeList()
                    }
                }
            }

            ViewType.KEYWORD_HISTORY -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_keyword_history, parent, false)
                return object : SearchHistoryViewHolder(view) {
                    override fun itemDeleted(keyword: String, remainItems: Int) {
                        PreferenceManager.getInstance(CommApplication.sAppContext).removeSearchKeyword(keyword)
                        historyData.remove(keyword)
                        if (remainItems == 0) {
                            setViewTypeList()
                        }
                    }

                    override fun itemClicked(keyword: String) {
                        sendKeyword(keyword)
                    }

                    override fun clearHistory() {
                        PreferenceManager.getInstance(CommApplication.sAppContext).clearSearchKeyword()
                        historyData.clear()
                        setViewTypeList()
                    }
                }
            }

            ViewType.POPULAR_KEYWORD -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_search_popular_keyword, parent, false)
                return object : SearchPopularKeywordViewHolder(view) {
                    override fun onKeywordSearch(keyword: String) {
                        sendKeyword(keyword)
                    }
                }
            }
        }

        // Reached only for a type outside ViewType, which setViewTypeList never adds.
        return EmptyViewHolder(View(parent.context))
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ViewType.IMAGE_HISTORY -> {
                val imageViewHolder = holder as SearchImageHistoryViewHolder
                imageViewHolder.bind(imageHistoryData)
            }

            ViewType.KEYWORD_HISTORY -> {
                val historyViewHolder = holder as SearchHistoryViewHolder
                historyViewHolder.bind(historyData)
            }

            ViewType.POPULAR_KEYWORD -> {
                val keywordViewHolder = holder as SearchPopularKeywordViewHolder
                // The layout is chosen on every bind, so it switches from grid to linear once both
                // histories have been removed and the sections rebuilt.
                when {
                    imageHistoryData.size == 0 && historyData.size == 0 -> {
                        keywordViewHolder.setupLayoutManager(SearchPopularKeywordViewHolder.LayoutType.LINEAR)
                    }
                    else -> {
                        keywordViewHolder.setupLayoutManager(SearchPopularKeywordViewHolder.LayoutType.GRID)
                    }
                }
                keywordViewHolder.bind(popularData)
            }
        }
    }

    /**
     * Called for a tapped history keyword and for a popular keyword search; the subclass carries
     * out the actual search.
     */
    abstract fun sendKeyword(keyword: String)

    override fun getItemCount(): Int {
        return viewTypeList.size
    }

    override fun getItemViewType(position: Int): Int {
        return viewTypeList[position]
    }

    /**
     * Reloads both histories from ImageSearchLogManager and PreferenceManager on every call; a
     * null data argument keeps the previous popular list.
     */
    fun setPopularData(data: ArrayList<KeywordData>?) {
        imageHistoryData = ImageSearchLogManager.getInstance(CommApplication.sAppContext).imageLogList
        historyData.clear()

        val historyString = PreferenceManager.getInstance(CommApplication.sAppContext).searchKeyword

        if (!TextUtils.isEmpty(historyString)) {
            // The stored string is comma-separated. Blank pieces are dropped, the order is
            // reversed so the last stored keyword comes first, and at most 10 are kept; for
            // example, "a,b,,c" becomes [c, b, a].
            var histories = historyString.split(",").filter {
                !TextUtils.isEmpty(it)
            }

            histories = histories.reversed()
            histories = if (histories.size > 10) {
                histories.subList(0, 10)
            } else {
                histories
            }

            historyData.addAll(histories)
        }

        data?.let { popularData = it }

        setViewTypeList()
    }

    /**
     * Sections are added in a fixed order (image history, keyword history, popular), skipping any
     * empty list, and then the whole list is refreshed.
     */
    private fun setViewTypeList() {
        viewTypeList.clear()

        if (imageHistoryData.size > 0) {
            viewTypeList.add(ViewType.IMAGE_HISTORY)
        }

        if (historyData.size > 0) {
            viewTypeList.add(ViewType.KEYWORD_HISTORY)
        }

        if (popularData.size > 0) {
            viewTypeList.add(ViewType.POPULAR_KEYWORD)
        }

        notifyDataSetChanged()
    }
}
