/*
 * Builds and shows a flat list of rows for a section search result: a top spacer, then a title
 * with the section's deals or a no-result message, an optional more row, optional overall-search
 * rows, and a bottom spacer. setResultData gathers deals across pages in mDealList, rebuilds
 * mViewList through makeCurrentList and refreshes the whole list. The RecyclerView callbacks then
 * read view types and items from mViewList by position. Wish changes travel as partial-update
 * payloads from onWishChanged to holders that implement WishPayload, and subclasses supply
 * drawMoreBtn, which the more row calls.
 */
package net.sytador.common.shopping.main.section.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.section.WishItemData
import net.sytador.common.shopping.main.section.WishPayload
import net.sytador.common.shopping.search.BaseViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.utils.AppUtils

/**
 * 결과 페이지 Adapter
 */
abstract class SectionResultAdapter(private val mContext: Context, private var mListener: SectionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index where overall-search rows begin, counted within the list built by makeCurrentList; -1
     * after clear or after a rebuild that adds no such rows.
     */
    private var mTotalFirstItemPosition: Int = 0
    val totalFirstItemPosition: Int
        get() = mTotalFirstItemPosition

    /**
     * Rows actually shown, each pairing a view type with its item; adapter positions index
     * straight into this list.
     */
    private val mViewList: ArrayList<RecyclerItems<Any>> = ArrayList()
    /**
     * Section deals gathered across pages; emptied only when setResultData is called with first
     * set to true.
     */
    private val mDealList: ArrayList<SytadorSearchAPIResult> = ArrayList()

    /**
     * Set when the more row's holder is created, so showLoadingIconView can reach it; while null,
     * that call does nothing.
     */
    private var resultMoreHolder: ResultMoreHolder? = null
    private var isMoreVisible: Boolean = false // 더보기 버튼 체크 작업

    /**
     * Image of the first gathered deal, or null when no deals are gathered.
     */
    val firstImageUrl: String?
        get() {
            return if (mDealList.size > 0) mDealList[0].m4SImageUrl else null
        }


    fun clear() {
        mTotalFirstItemPosition = -1
        mViewList.clear()
        notifyDataSetChanged()
    }

    /**
     * Does nothing for a null result. Example: a first page of 20 deals, then a next page of 20,
     * leaves 40 deals, and the rows are rebuilt from all 40 against the new total count.
     */
    fun setResultData(first: Boolean, result: SectionSearchInfo?, keyword: String, startTitle: String) {
        result?.let {
            val dealList: List<SytadorSearchAPIResult>? = it.sectionSearchResult
            val totalList: List<SytadorSearchAPIResult>? = it.totalSearchResult
            val dataTotalCount: Int = it.sectionTotalSearchCount

            if (first) mDealList.clear()
            dealList?.let { mDealList.addAll(it) }

            mTotalFirstItemPosition = -1
            mViewList.clear()

            // The spacers bracket the content, so each content row sits one position after its
            // index in the built list.
            mViewList.add(RecyclerItems.create(SPACE_TOP))
            mViewList.addAll(makeCurrentList(mDealList, totalList, dataTotalCount, keyword, startTitle))
            mViewList.add(RecyclerItems.create(SPACE_BOTTOM))

            this.notifyDataSetChanged()

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        var viewHolder: RecyclerView.ViewHolder? = null

        when (viewType) {
            RESULT_TITLE -> viewHolder = ResultTitleHolder.newInstance(parent)
            RESULT_ITEM, TOTAL_RESULT_ITEM -> viewHolder = ResultItemHolder.newInstance(parent, mListener)
            // The more row hands its drawing to the subclass through drawMoreBtn.
            RESULT_MORE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_result_more, parent, false)
                viewHolder = object : ResultMoreHolder(view) {
                    override fun drawMore() {
                        drawMoreBtn()
                    }
                }
                resultMoreHolder = viewHolder
            }
            NO_RESULT -> viewHolder = NoResultHolder.newInstance(parent)
            SPACE_TOP, SPACE_BOTTOM -> {
                val view = View(mContext)
                // The width matches the parent and the height is 44dp.
                view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f))
                val topBottom = object : BaseViewHolder<String>(view) {

                    override fun bindData(o: String) {}
                }
                viewHolder = topBottom
            }
        }

        // An unknown view type falls back to a blank 44dp spacer, so a holder is always returned.
        if (viewHolder == null) {
            val view = View(mContext)
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f))
            val topBottom = object : BaseViewHolder<String>(view) {

                override fun bindData(o: String) {}
            }
            viewHolder = topBottom
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads come from onWishChanged; holders implementing WishPayload update their wish
        // state without a full rebind, and other holders ignore the payloads.
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position)
        } else {
            if (holder is WishPayload) {
                for (payload in payloads) {
                    (holder as WishPayload).onWishChanged(payload as WishItemData)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder.itemViewType) {
            RESULT_TITLE -> (holder as ResultTitleHolder).bindData(mViewList[position].getItem() as String)
            RESULT_ITEM, TOTAL_RESULT_ITEM -> (holder as ResultItemHolder).bindData(mViewList[position].getItem() as SytadorSearchAPIResult, position)
            // Each bind ends the loading state and shows the button only while more deals remain.
            RESULT_MORE -> {
                (holder as ResultMoreHolder).finishLoading()
                holder.moreBtnVisible(isMoreVisible)
            }
            NO_RESULT -> (holder as NoResultHolder).bindData(mViewList[position].getItem() as String)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return mViewList[position].getItemViewType()
    }

    override fun getItemCount(): Int {
        return mViewList.size
    }

    fun showLoadingIconView() {
        resultMoreHolder?.showLoadingIconView()
    }

    fun isMoreVisible(): Boolean {
        return isMoreVisible
    }

    /**
     * Sends the wish state as a payload, so only that row's wish display is refreshed.
     */
    fun onWishChanged(gdNo: String, auctionNo: String, position: Int) {
        notifyItemChanged(position, WishItemData(gdNo, auctionNo))
    }

    interface SectionListener {
        fun addWish(position: Int, isAddWish: Boolean, item: SytadorSearchAPIResult)
    }

    abstract fun drawMoreBtn()

    /**
     * Row order is a title, the section deals, and a more row when fewer deals are loaded than the
     * total; otherwise a no-result message. Overall-search rows follow when 10 or fewer deals are
     * loaded. Example: 20 loaded of 45 gives a more row and no overall rows, while 0 loaded with 5
     * overall items puts the message at 0 and overall rows from 1.
     */
    private fun makeCurrentList(
            dataList: List<SytadorSearchAPIResult>?, totalList: List<SytadorSearchAPIResult>?,
            dataTotalCount: Int, keyword: String, selectedTitle: String): ArrayList<RecyclerItems<Any>> {

        val list = ArrayList<RecyclerItems<Any>>()
        val dataCount = dataList?.size ?: 0

        if (dataList != null && dataCount > 0) {
            val formatter = String.format(mContext.getString(R.string.result_title), keyword, selectedTitle)
            list.add(RecyclerItems.create(RESULT_TITLE, formatter))
            for (item in dataList) {
                list.add(RecyclerItems.create(RESULT_ITEM, item))
            }

            isMoreVisible = dataCount < dataTotalCount
            if (isMoreVisible) {
                list.add(RecyclerItems.create(RESULT_MORE, null))
            }

        } else {
            isMoreVisible = false
            val noResultStr = String.format(mContext.getString(R.string.section_no_result), selectedTitle)
            list.add(RecyclerItems.create(NO_RESULT, noResultStr))
        }

        if (dataCount <= 10 && totalList != null && !totalList.isEmpty()) {
            mTotalFirstItemPosition = list.size

            for (item in totalList) {
                list.add(RecyclerItems.create(TOTAL_RESULT_ITEM, item))
            }
        }
        return list
    }

    companion object {
        // view types of the result list
        private const val RESULT_TITLE = 0
        private const val RESULT_ITEM = 1
        private const val RESULT_MORE = 2
        private const val NO_RESULT = 3
        private const val TOTAL_RESULT_ITEM = 4
        private const val SPACE_TOP = 5
        private const val SPACE_BOTTOM = 6
    }

}
