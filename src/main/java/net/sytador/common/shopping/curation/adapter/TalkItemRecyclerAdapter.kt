/*
 * A RecyclerView adapter for a staggered grid. Position 0 holds a category scroll menu, and each
 * later position shows one talk item from datas. Every row after the first shares one sticky
 * header that shows the sort order, the search keyword and the total count. Category, sort and
 * keyword choices made in the menu or the header are stored in fields here and passed on to the
 * ContentsControllable, which must be set before any of those callbacks fire. bindData replaces
 * the list, addData appends a page, and needToLoadMore compares totalCount with the number of
 * loaded items.
 */
package net.sytador.common.shopping.curation.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.curation.ContentsControllable
import net.sytador.common.shopping.curation.CurationTabItemClickListener
import net.sytador.common.shopping.curation.data.QstyleTalkItemInfo
import net.sytador.common.shopping.curation.holder.EmptyHolder
import net.sytador.common.shopping.curation.holder.ItemSearchViewHolder
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder
import net.sytador.common.shopping.curation.holder.TalkItemViewHolder
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener
import net.sytador.common.shopping.curation.view.PostSubMenuView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.QMathUtils

/**
 * @desc    q style talk item adapter
 */
class TalkItemRecyclerAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private var mActivityControllable: ContentsControllable? = null

    /**
     * Kept as a numeric string because getHeaderId calls toInt on it, so a non-numeric category
     * throws when header ids are computed.
     */
    private var mCurrentCategory = "0"

    private var touchListener: StickyRecyclerHeadersTouchListener? = null
    private var fakeEdit: EditText? = null

    private var totalCount = 0
    private var datas: ArrayList<SytadorSearchAPIResult>? = ArrayList()

    /**
     * "P" is stored for the most_popular choice and "N" for most_recent, and the value is sent to
     * reloadByCondition.
     */
    private var orderType = "P"
    private var mSearchKeyword = ""

    fun startWebPage(url: String?) {
        AppUtils.startActivityWithUrl(mContext, url)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            POST_MENU_VIEW -> {
                val postSubMenuView = PostSubMenuView(mContext)
                postSubMenuView.setCategory(mCurrentCategory)
                postSubMenuView.setOnCurationItemClickListener(object : CurationTabItemClickListener {
                    override fun onClick(code: String) {
                        // The keyword is cleared so that the new category starts unfiltered and
                        // the header goes back to showing only the count.
                        mSearchKeyword = ""
                        mCurrentCategory = code
                        mActivityControllable!!.changeCategory(QMathUtils.parseInt(code))
                        mActivityControllable!!.hideKeyboard()
                    }
                })
                return ScrollMenuHolder(postSubMenuView)
            }
            TALK_ITEM -> {
                val itemView = getInflatedView(parent, R.layout.view_item_talk_item)
                return object : TalkItemViewHolder(itemView) {
                    override fun next(url: String?) {
                        startWebPage(url)
                    }
                }
            }
        }
        return EmptyHolder(View(mContext))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == POST_MENU_VIEW) {
            val viewHolder = holder as ScrollMenuHolder
            viewHolder.bindData(mCurrentCategory)
            setFullSpanView(holder)
        } else if (holder.itemViewType == TALK_ITEM) {
            val viewHolder = holder as TalkItemViewHolder
            // Rows are shifted by one because position 0 is the menu, so position 3 shows
            // datas[2].
            viewHolder.bindData(datas!![position - 1])
        }
    }

    /**
     * All rows after the menu return the same id, the category number, so one header is shared
     * across the whole list, and the menu row gets -1 instead.
     */
    override fun getHeaderId(position: Int) = if (position > 0) mCurrentCategory.toInt().toLong() else -1L

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val viewHolder = object : ItemSearchViewHolder(mContext, getInflatedView(parent, R.layout.view_theme_filter), touchListener) {
            override fun sortList(condition: String?) {
                when (condition) {
                    // The condition is compared with localized string resources. Any other value
                    // leaves orderType unchanged, but the reload below still runs with the current
                    // order.
                    mContext.resources.getString(R.string.most_popular) -> orderType = "P"
                    mContext.resources.getString(R.string.most_recent) -> orderType = "N"
                }
                mActivityControllable!!.reloadByCondition(orderType)
            }

            override fun keywordSearch(keyword: String?) {
                // A null keyword is stored as an empty string, so the header uses its count-only
                // form.
                mSearchKeyword = keyword ?: ""
                mActivityControllable!!.searchKeyword(keyword)
            }

            override fun showKeyboard(editText: EditText, listener: TextView.OnEditorActionListener) {
                mActivityControllable!!.showKeyboard(editText, listener)
            }

            override fun hideKeyboard() {
                mActivityControllable!!.hideKeyboard()
            }


        }
        // The fake edit text is read only when a header is created, so setFakeEditText must be
        // called before that to reach it.
        viewHolder.setFakeEditText(fakeEdit)
        return viewHolder
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ItemSearchViewHolder
        viewHolder.apply {
            itemView.visibility = View.VISIBLE
            bindOrderType(orderType)
            val displayCount: String = getDisplayCount(totalCount.toString())
            // With no keyword this shows "1,234" followed by the item_count text. With a keyword,
            // that keyword comes first and is also put back into the header's edit text.
            if (TextUtils.isEmpty(mSearchKeyword)) bindData("$displayCount ${mContext.resources.getString(R.string.item_count)}")
            else {
                bindData("$mSearchKeyword : $displayCount ${mContext.resources.getString(R.string.item_count)}")
                setEditTextKeyword(mSearchKeyword)
            }
        }
        setFullSpanView(holder)
    }

    /**
     * A parse failure leaves 0. Otherwise the number is formatted with the default locale's
     * grouping, so "12345" becomes "12,345".
     */
    private fun getDisplayCount(data: String): String {
        var totalCount = 0
        try {
            totalCount = data.toInt()
        } catch (e: Exception) {
        }
        return String.format("%,d", totalCount)
    }

    override fun getItemCount(): Int {
        // An empty or null list still reports two rows: the menu and a placeholder at position 1.
        // With 5 items this returns 6.
        return if (datas != null && datas!!.size != 0) datas!!.size + 1
        else 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) POST_MENU_VIEW
        else if (datas != null && datas!!.size != 0)
            TALK_ITEM
        else 22
    }

    /**
     * Ids equal positions, so an id names a slot in the list rather than a particular item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setCategory(category: String) {
        try {
            mCurrentCategory = category
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getInflatedView(parent: ViewGroup, resId: Int): View {
        return LayoutInflater.from(mContext).inflate(resId, parent, false)
    }

    /**
     * Full span makes the menu and header stretch across every grid column instead of filling one
     * cell.
     */
    private fun setFullSpanView(holder: RecyclerView.ViewHolder) {
        val param = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        param.isFullSpan = true
        holder.itemView.layoutParams = param
    }

    fun setControllable(postControllable: ContentsControllable?) {
        mActivityControllable = postControllable
    }

    fun setTouchListener(touchListener: StickyRecyclerHeadersTouchListener?) {
        this.touchListener = touchListener
    }

    /**
     * The list reference is replaced with data.dataList instead of being copied. Then every row is
     * redrawn and the controllable, if set, is asked to update its decorations.
     */
    fun bindData(data: QstyleTalkItemInfo) {
        totalCount = data.totalCount
        datas = data.dataList
        notifyDataSetChanged()
        mActivityControllable?.decorationViewUpdate()
    }

    fun addData(data: QstyleTalkItemInfo?) {
        totalCount = data?.totalCount ?: 0
        // This is the old row count, which is also the position of the first new item because of
        // the menu offset. With 10 items it is 11, so the new items start at position 11.
        val position = itemCount
        val wasEmpty = datas!!.isEmpty()
        data?.dataList?.let {
            datas!!.addAll(it)
        }
        // If the list was empty, the whole list is refreshed because the placeholder row must be
        // replaced. A null page sets totalCount to 0 and inserts nothing.
        if (wasEmpty) notifyDataSetChanged()
        else notifyItemRangeInserted(position, data?.dataList?.size ?: 0)
    }

    fun setFakeEditText(editText: EditText?) {
        this.fakeEdit = editText
    }

    /**
     * Returns true while fewer items are loaded than the total, for example 20 loaded out of 50.
     */
    fun needToLoadMore(): Boolean {
        return totalCount > datas!!.size
    }

    companion object {
        const val POST_MENU_VIEW = 3
        const val TALK_ITEM = 4
    }
}
