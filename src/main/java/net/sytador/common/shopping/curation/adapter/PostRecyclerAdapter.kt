/*
 * Feeds a RecyclerView of posts where adapter position 0 is a full-span category menu, followed by
 * one row per post, or by a single blank row when no posts are loaded. A sticky header shows the
 * post count, the sort choice and a keyword search. The header's callbacks, like those of the menu
 * and each post row, go to mActivityControllable, which is expected to reload and hand results
 * back through bindData or addData. The current category, sort order and keyword are kept here so
 * that rebuilt menus and headers show the same selection. Post indices given to item views are
 * adapter positions minus one.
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
import net.sytador.common.shopping.curation.ContentsControllable
import net.sytador.common.shopping.curation.CurationTabItemClickListener
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo
import net.sytador.common.shopping.curation.fragment.PostFragment
import net.sytador.common.shopping.curation.holder.EmptyHolder
import net.sytador.common.shopping.curation.holder.PostItemViewHolder
import net.sytador.common.shopping.curation.holder.PostSearchViewHolder
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener
import net.sytador.common.shopping.curation.view.PostItemView
import net.sytador.common.shopping.curation.view.PostSubMenuView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.QMathUtils

class PostRecyclerAdapter(private val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    companion object {
        /**
         * These view types are only compared for equality in onCreateViewHolder and
         * onBindViewHolder, so the values just need to differ from each other.
         */
        private const val VIEW_TYPE_LAYOUT_EMPTY = 22
        private const val VIEW_TYPE_LAYOUT_MENU: Int = 3
        private const val VIEW_TYPE_LAYOUT_EACH_POST: Int = 4
    }

    /**
     * Total reported by the last response, which can exceed the rows loaded so far; it drives the
     * header count and needToLoadMore.
     */
    private var totalCount: Int = 0

    /**
     * Holds a menu id as a string; getHeaderId parses it as an integer, so it must stay numeric.
     */
    private var mCurrentCategory: String? = "0"

    private var touchListener: StickyRecyclerHeadersTouchListener? = null

    /**
     * bindData replaces this with the response's own list, and addData appends to it.
     */
    private var datas: ArrayList<QstyleSearchPostInfo.QstyleSearchPost>? = ArrayList()

    /**
     * Handed to every header holder created in onCreateHeaderViewHolder.
     */
    private var fakeEdit: EditText? = null

    /**
     * Starts as "P"; sortList switches it to "L" or "N", and the value is sent to
     * reloadByCondition and shown through bindOrderType.
     */
    internal var orderType = "P"
    internal var mSearchKeyword = ""

    internal var mActivityControllable: ContentsControllable? = null

    fun startWebPage(url: String?) {
        AppUtils.startActivityWithUrl(mContext, url)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // A menu click clears the keyword and stores the category before changeCategory, so the
        // rebound menu and the header id reflect the new choice.
        if (viewType == VIEW_TYPE_LAYOUT_MENU) {
            val postSubMenuView = PostSubMenuView(mContext)
            postSubMenuView.setCategory(mCurrentCategory)
            postSubMenuView.setOnCurationItemClickListener(object : CurationTabItemClickListener {
                override fun onClick(menuId: String?) {
                    if (mActivityControllable != null) {
                        mSearchKeyword = ""
                        mCurrentCategory = menuId
                        mActivityControllable!!.changeCategory(QMathUtils.parseInt(menuId))
                        mActivityControllable!!.hideKeyboard()
                    }
                }
            })

            viewHolder = ScrollMenuHolder(postSubMenuView)
        } else if (viewType == VIEW_TYPE_LAYOUT_EACH_POST) {
            // Link taps open through startWebPage, and recommend toggles are forwarded with the
            // row index the view was bound with.
            viewHolder = PostItemViewHolder(object : PostItemView(mContext) {
                override fun next(url: String?) {
                    startWebPage(url)
                }

                override fun requestAPIForRecommend(pos: Int, isChecked: Boolean, ssidString: String?, gdNoString: String?) {
                    if (mActivityControllable != null)
                        mActivityControllable!!.requestSetShoppingBoardListRecommendCnt(pos, isChecked, ssidString, gdNoString)
                }
            })
        } else {
            // Fills the single blank row shown after the menu when there are no posts.
            viewHolder = EmptyHolder(View(mContext))
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == VIEW_TYPE_LAYOUT_MENU) {
            (holder as ScrollMenuHolder).bindData(mCurrentCategory)
            setFullSpanView(holder)
        } else if (holder.itemViewType == VIEW_TYPE_LAYOUT_EACH_POST) {

            // Row 0 is the menu, so position 3 maps to datas[2].
            val postData = datas!![position - 1]
            (holder as PostItemViewHolder).bindData(position - 1, postData)
        }
    }

    override fun getItemCount(): Int {
        // No posts gives 2 rows (menu plus blank row); 5 posts gives 6.
        return if (datas == null || datas!!.size == 0) 2 else datas!!.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> VIEW_TYPE_LAYOUT_MENU
            datas == null || datas!!.size == 0 -> VIEW_TYPE_LAYOUT_EMPTY
            else -> VIEW_TYPE_LAYOUT_EACH_POST
        }
    }

    private fun getInflatedView(parent: ViewGroup, resId: Int): View {
        return LayoutInflater.from(mContext).inflate(resId, parent, false)
    }

    private fun setFullSpanView(holder: RecyclerView.ViewHolder) {
        val lp = StaggeredGridLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Lets the row stretch across every column of a staggered grid.
        lp.isFullSpan = true
        holder.itemView.layoutParams = lp
    }

    fun setTouchListener(touchListener: StickyRecyclerHeadersTouchListener?) {
        this.touchListener = touchListener
    }


    override fun getHeaderId(position: Int): Long {
        // Position 0 returns -1, so the menu gets no header. Every other row shares one id derived
        // from the category, so a single header sticks above all posts.
        var headerId: Long = -1
        if (position > 0) {
            headerId = Integer.parseInt(mCurrentCategory!!).toLong()
        }
        return headerId
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The header's sort, search and keyboard actions are forwarded to mActivityControllable,
        // which must already be set.
        val header = object : PostSearchViewHolder(mContext, getInflatedView(parent, R.layout.view_theme_filter), touchListener) {

            override fun sortList(condition: String?) {
                when {
                    // Only the two localized labels change orderType; any other condition keeps
                    // the previous order but still triggers a reload.
                    condition == mContext.resources.getString(R.string.most_popular) -> orderType = "L"
                    condition == mContext.resources.getString(R.string.most_recent) -> orderType = "N"
                }
                mActivityControllable!!.reloadByCondition(orderType)
            }

            override fun keywordSearch(keyword: String?) {
                // A null keyword is stored as empty, but the original value is still passed to
                // searchKeyword.
                if(null==keyword) mSearchKeyword = ""
                else mSearchKeyword = keyword

                mActivityControllable!!.searchKeyword(keyword)
            }

            override fun showKeyboard(editText: EditText?, editorActionListener: TextView.OnEditorActionListener?) {
                mActivityControllable!!.showKeyboard(editText, editorActionListener)
            }

            override fun hideKeyboard() {
                mActivityControllable!!.hideKeyboard()
            }
        }
        header.setFakeEditText(fakeEdit)
        return header
    }

    /**
     * Text that doesn't parse shows as 0. Grouping follows the default locale, so 12345 becomes
     * "12,345" in an English locale.
     */
    private fun getDisplayCount(data: String): String {
        var num = 0
        try {
            num = Integer.parseInt(data)
        } catch (e: Exception) {
        }

        return String.format("%,d", num)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as PostSearchViewHolder
        vh.itemView.visibility = View.VISIBLE
        vh.bindOrderType(orderType)
        val countString = getDisplayCount(totalCount.toString())

        // With a keyword, the count line is prefixed with it and the header's edit text is
        // refilled.
        if (TextUtils.isEmpty(mSearchKeyword)) {
            vh.bindData(countString + " " + mContext.resources.getString(R.string.post_count))
        } else {
            vh.bindData(mSearchKeyword + " : " + countString + " " + mContext.resources.getString(R.string.post_count))
            vh.setEditTextKeyword(mSearchKeyword)
        }
        setFullSpanView(holder)
    }

    fun bindData(data: QstyleSearchPostInfo) {
        totalCount = data.totalCount
        // A null list leaves the current rows in place, although totalCount is still updated.
        if (data.dataList != null) {
            datas = data.dataList
            notifyDataSetChanged()
            if (mActivityControllable != null)
                mActivityControllable!!.decorationViewUpdate()
        }
    }

    fun addData(data: QstyleSearchPostInfo) {
        totalCount = data.totalCount
        if (data.dataList != null) {
            // The new rows start at the adapter position right after the last post, since row 0
            // is the menu.
            var oldPosition = datas!!.size + 1
            // When the list was empty, position 1 held the blank row, so a range insert would
            // misdescribe the change and a full refresh is used instead. For example, adding 10
            // posts to 10 existing ones inserts 10 rows starting at position 11.
            val wasEmpty = datas!!.size == 0
            datas!!.addAll(data.dataList!!)
            if (wasEmpty) notifyDataSetChanged()
            else notifyItemRangeInserted(oldPosition, data.dataList!!.size)
        }
    }

    /**
     * Must be called before header callbacks run, because they dereference mActivityControllable
     * with !!.
     */
    fun setPostControllable(postFragment: PostFragment) {
        mActivityControllable = postFragment
    }

    fun setFakeEditText(fakeEdit: EditText?) {
        this.fakeEdit = fakeEdit
    }

    fun editDataValueForRecomm(position: Int, recommendCount: Int, isRecommended: Boolean) {
        // position is a datas index, the value the item view was bound with, not an adapter
        // position.
        datas!![position].setRecommCnt(recommendCount, isRecommended)
        notifyDataSetChanged()
    }

    fun needToLoadMore(): Boolean {
        // For example, 100 reported against 40 loaded returns true.
        return totalCount > datas!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
