/*
 * Shows one shopping category as a scrolling list of themes and loads the list page by page from
 * the open API. Rows follow one fixed order: a category menu at position 0, up to five banner
 * rows, up to three optional content rows, the theme rows, and a trailing load-more row. From the
 * first theme row onward, a sticky search and sort header is drawn. Each request either replaces
 * the data through setData for page 1 or appends to themeList for later pages, and a network error
 * switches the list to a three-row reload layout. Subclasses supply keyboard handling, scrolling
 * and error reporting, and setFakeEditText must be called before a successful response arrives,
 * because onResult dereferences fakeEdit with !!.
 */
package net.sytador.common.shopping.curation.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError

import net.sytador.common.R
import net.sytador.common.shopping.curation.CurationTabItemClickListener
import net.sytador.common.shopping.curation.data.QstyleData
import net.sytador.common.shopping.curation.data.QstyleThemeListData
import net.sytador.common.shopping.curation.holder.CategoryAllListHorHolder
import net.sytador.common.shopping.curation.holder.CategoryAllListVerHolder
import net.sytador.common.shopping.curation.holder.CategoryPopularCuratorHolder
import net.sytador.common.shopping.curation.holder.CuratorRoungeHolder
import net.sytador.common.shopping.curation.holder.EmptyHolder
import net.sytador.common.shopping.curation.holder.HotTopicsHolder
import net.sytador.common.shopping.curation.holder.LoadingHolder
import net.sytador.common.shopping.curation.holder.ReloadHolder
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder
import net.sytador.common.shopping.curation.holder.ThemeSearchViewHolder
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener
import net.sytador.common.shopping.curation.view.ThemeItemView
import net.sytador.common.shopping.curation.view.ThemeSubMenuView
import net.sytador.common.shopping.search.activity.SearchTotalActivity
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.SwipeLayoutView

/**
 * The init block sends the first request for category "1" during construction, so the reply can
 * arrive only after the caller has set the layout manager, decoration and fake edit text.
 * mRefreshLayout may be null; every spinner call is skipped then.
 */
abstract class ThemeRecyclerAdapter(private val mContext: Context, private val mRefreshLayout: SwipeLayoutView?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * bannerList may hold more entries, but only the first five become rows, and every position
     * calculation below uses the same min(size, 5).
     */
    private val MAX_SIZE_BANNER_FIX = 5
    /**
     * Counts the single menu row at position 0, which is the offset before banners, contents and
     * themes.
     */
    private val SIZE_MENU_FIX = 1

    /**
     * Compared with themeList.size in onBindViewHolder to hide the load-more row once every theme
     * has been fetched.
     */
    private var TOTAL_THEME_COUNT: Int = 0

    private var data: QstyleThemeListData? = null
    private var themeList: ArrayList<QstyleData>? = null
    private var bannerList: ArrayList<QstyleData>? = null
    private var isNetWorkErrorState: Boolean = false

    /**
     * Stays -1 until setData runs, so no header is drawn before the first response.
     */
    private var FILTER_VIEW_POS = -1
    private var mSearchKeyword = ""
    /**
     * The page is 1-based. Category, sort and keyword changes reset it to 1, and only the
     * load-more row increments it.
     */
    private var pageNo = 1
    /**
     * Must hold a numeric code, because getHeaderId parses it with toInt().
     */
    private var mCurrentCategory = "1"
    private val qstyleListPageSize = 30
    /**
     * Sent as order_type. sortList sets it to "P", "R" or "V".
     */
    private var orderType = "P"
    private var fakeEdit: EditText? = null
    private var decorationView: StickyRecyclerHeadersDecoration? = null
    private var touchListener: StickyRecyclerHeadersTouchListener? = null
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Filled by setBeforeTrackingData from the stored tracking preference.
     */
    private var mBeforePageNo = ""
    private var mBeforePageValue = ""

    init {
        setBeforeTrackingData()
        try {
            requestThemeListData(mCurrentCategory)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * This is the only place FILTER_VIEW_POS is computed. It relies on data being non-null,
     * because categoryMoreContentsSize dereferences data with !!.
     */
    internal fun setData(list: QstyleThemeListData?) {
        this.data = list
        themeList = list?.themeList
        bannerList = data?.bannerList
        data?.run { TOTAL_THEME_COUNT = this.themeTotalCount }
        // Example: 7 banners, hot topics and popular curators present, seller items empty gives
        // min(7,5) + 2 + 1 = 8. Positions 0–7 carry no header, and position 8 onward shares the
        // filter header.
        FILTER_VIEW_POS = Math.min(if(bannerList == null) 0 else bannerList!!.size, MAX_SIZE_BANNER_FIX) + categoryMoreContentsSize + SIZE_MENU_FIX
        notifyDataSetChanged()
        // Rebinds the sticky header so it shows the new total count and keyword.
        decorationView?.invalidateHeaders()
    }

    fun startWebActivity(url: String?) {
        AppUtils.startActivityWithUrl(mContext, url)
    }

    abstract fun onNetworkError(error: VolleyError)

    abstract fun showKeyboard(target: EditText, listener: TextView.OnEditorActionListener)

    abstract fun hideKeyboard()

    abstract fun scrollToPosition(position: Int)

    /**
     * Each view type gets a holder whose callbacks lead back to this adapter. Any other type, such
     * as the 0 returned for the padding row in the error layout, gets an EmptyHolder wrapping a
     * bare View.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == HotTopicsHolder.VIEW_TYPE) {
            // Hot Topics!
            return object : HotTopicsHolder(getInflatedView(R.layout.view_layout_hot_topic)) {
                override fun startSearchActivity(keyword: String?) {
                    val intent = Intent(context, SearchTotalActivity::class.java)
                    intent.putExtra("keyword", keyword)
                    context.startActivity(intent)
                }

                override fun startWebActivity(url: String) {
                    this@ThemeRecyclerAdapter.startWebActivity(url)
                }
            }
        } else if (viewType == ScrollMenuHolder.VIEW_TYPE) {
            // The menu is given the category current at creation time. A tab click resets the page
            // and keyword but leaves mCurrentCategory unchanged until a successful response.
            val menuScroller = ThemeSubMenuView(mContext)
            menuScroller.setCategory(mCurrentCategory)
            menuScroller.setOnCurationItemClickListener(object : CurationTabItemClickListener {
                override fun onClick(tabCode: String) {
                    try {
                        pageNo = 1
                        mSearchKeyword = ""
                        requestThemeListData(tabCode)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
            return ScrollMenuHolder(menuScroller)
        } else if (viewType == CuratorRoungeHolder.VIEW_TYPE) {
            return object : CuratorRoungeHolder(getInflatedView(R.layout.view_layout_curator_lounge)) {
                override fun nextPage(url: String) {
                    this@ThemeRecyclerAdapter.startWebActivity(url)
                }
            }
        } else if (viewType == CategoryPopularCuratorHolder.VIEW_TYPE) {
            return object : CategoryPopularCuratorHolder(getInflatedView(R.layout.view_layout_popular_curator)) {
                override fun nextPage(url: String?) {
                    this@ThemeRecyclerAdapter.startWebActivity(url)
                }
            }
        }
        // [S] 2361-CATEGORY ALL LIST HORIZONTAL/VERTICAL !
        else if (viewType == CategoryAllListHorHolder.VIEW_TYPE) {
            return CategoryAllListHorHolder(object : ThemeItemView(mContext) {
                override fun nextPage(url: String?) {
                    this@ThemeRecyclerAdapter.startWebActivity(url)
                }
            })
        } else if (viewType == CategoryAllListVerHolder.VIEW_TYPE) {
            return CategoryAllListVerHolder(object : ThemeItemView(mContext) {
                override fun nextPage(url: String?) {
                    this@ThemeRecyclerAdapter.startWebActivity(url)
                }
            })
        }
        // [E] 2361-CATEGORY ALL LIST HORIZONTAL/VERTICAL !
        else if (viewType == LoadingHolder.VIEW_TYPE) {
            return object: LoadingHolder(getInflatedView(R.layout.view_layout_load_more)) {
                /**
                 * pageNo is incremented before the request, so the request captures the new page
                 * as requestPage. On an exception the decrement restores the previous page.
                 */
                override fun onClickLoadMore() {
                    try {
                        pageNo++
                        requestThemeListData(mCurrentCategory)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        pageNo--
                    }

                }
            }
        } else if (viewType == ReloadHolder.VIEW_TYPE) {
            return object : ReloadHolder(getInflatedView(R.layout.view_layout_nosignal)) {
                /**
                 * Retries the current category with the current page and keyword.
                 */
                override fun reloadData() {
                    try {
                        requestThemeListData(mCurrentCategory)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
        return EmptyHolder(View(mContext))
    }

    /**
     * Banner and theme rows map their position back to a list index. Example: 3 banners and 2
     * content rows; position 2 reads bannerList[1], and position 6 reads themeList[6-1-3-2] =
     * themeList[0].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // [S] 2361-CATEGORY ALL LIST HORIZONTAL/VERTICAL !
        if (holder.itemViewType == CategoryAllListHorHolder.VIEW_TYPE) {
            (holder as CategoryAllListHorHolder).run {
                val data = if (position < SIZE_MENU_FIX + Math.min(bannerList!!.size, MAX_SIZE_BANNER_FIX))
                    bannerList!![position - SIZE_MENU_FIX]
                else
                    themeList!![position - SIZE_MENU_FIX - Math.min(bannerList!!.size, MAX_SIZE_BANNER_FIX) - categoryMoreContentsSize]
                data.categoryIndex = mCurrentCategory
                this.bindData(data)
            }
        } else if (holder.itemViewType == HotTopicsHolder.VIEW_TYPE) {
            holder.run {
                (holder as HotTopicsHolder).run {
                    itemViewShow()
                    if (data!!.hotTopicsList != null)
                        bindData(data!!.hotTopicsList!!)
                }
            }
        } else if (holder.itemViewType == CuratorRoungeHolder.VIEW_TYPE) {
            (holder as CuratorRoungeHolder).run {
                if (data!!.sellerAffiliateItemList == null)
                    itemViewGone()
                else {
                    itemViewShow()
                    bindData(data!!.sellerAffiliateItemList)
                }
            }
        } else if (holder.itemViewType == CategoryPopularCuratorHolder.VIEW_TYPE) {
            (holder as CategoryPopularCuratorHolder).run {
                if (data!!.popularCuratorList  == null)
                    itemViewGone()
                else {
                    itemViewShow()
                    bindData(data!!.popularCuratorList)
                }
            }
        }
        else if (holder.itemViewType == CategoryAllListVerHolder.VIEW_TYPE) {
            (holder as CategoryAllListVerHolder).run {
                val data = if (position < SIZE_MENU_FIX + Math.min(bannerList!!.size, MAX_SIZE_BANNER_FIX))
                    bannerList!![position - SIZE_MENU_FIX]
                else
                    themeList!![position - SIZE_MENU_FIX - Math.min(bannerList!!.size, MAX_SIZE_BANNER_FIX) - categoryMoreContentsSize]
                data.categoryIndex = mCurrentCategory
                this.bindData(data)
            }
        }
        // [E] 2361-CATEGORY ALL LIST HORIZONTAL/VERTICAL !
        else if (holder.itemViewType == LoadingHolder.VIEW_TYPE) {
            (holder as LoadingHolder).run {
                // When the fetched count equals the server total, the row is hidden, and the last
                // page shows no load-more button.
                if (themeList!!.size == TOTAL_THEME_COUNT)
                    itemViewGone()
                else {
                    itemViewShow()
                    bindData(null)
                }
            }
        } else if (holder.itemViewType == ScrollMenuHolder.VIEW_TYPE) {
            (holder as ScrollMenuHolder).run {
                bindData(mCurrentCategory)
            }
        } else if (holder.itemViewType == ReloadHolder.VIEW_TYPE) {
            // This result is discarded; the height is computed again and applied on setHeight
            // below.
            getStateViewHeight()
            (holder as ReloadHolder).run {
                bindData(Object())
                setHeight(getStateViewHeight())
            }
        }
    }

    /**
     * Returns the layout manager height minus the bottom of its second attached child, that is,
     * the space below the menu row, so the reload row fills the rest of the screen. Returns 0 if
     * no layout manager is set or fewer than two children are attached.
     */
    private fun getStateViewHeight(): Int {
        layoutManager?.run {
            val childAt = getChildAt(1)
            if (childAt != null) {
                return height - childAt.bottom
            }
        }
        return 0
    }

    override fun getHeaderId(position: Int): Long {
        // Rows before FILTER_VIEW_POS get -1. Every row from it on gets the same id, the category
        // code as a number, so they share one header.
        return if (data == null || position < FILTER_VIEW_POS) -1 else mCurrentCategory.toInt().toLong()
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Each header holder receives the touch listener and fake edit text present when it is
        // created. A later setter call does not reach a holder that already exists.
        val holder = object : ThemeSearchViewHolder(mContext, getInflatedView(R.layout.view_theme_filter), touchListener) {
            override fun sortList(condition: String?) {
                // The selected label is matched against the localized strings. If none matches,
                // orderType keeps its previous value, but the list is still reloaded from page 1.
                if (condition == mContext.resources.getString(R.string.most_popular))
                    orderType = "P"
                else if (condition == mContext.resources.getString(R.string.most_recent))
                    orderType = "R"
                else if (condition == mContext.resources.getString(R.string.most_viewed))
                    orderType = "V"

                pageNo = 1
                try {
                    requestThemeListData(mCurrentCategory)
                    // Scrolls as soon as the request is queued, before the new page has arrived.
                    this@ThemeRecyclerAdapter.scrollToPosition(FILTER_VIEW_POS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun keywordSearch(keyword: String?) {
                // A null keyword is stored as "". If sending the request fails, the keyword is
                // cleared again so the header does not show a search that never ran.
                mSearchKeyword = keyword ?: ""
                pageNo = 1
                try {
                    requestThemeListData(mCurrentCategory)
                    this@ThemeRecyclerAdapter.scrollToPosition(FILTER_VIEW_POS)
                } catch (e: Exception) {
                    e.printStackTrace()
                    mSearchKeyword = ""
                }

                hideKeyboard()
            }

            override fun showKeyboard(target: EditText, listener: TextView.OnEditorActionListener) {
                this@ThemeRecyclerAdapter.showKeyboard(target, listener)
            }

            override fun hideKeyboard() {
                this@ThemeRecyclerAdapter.hideKeyboard()
            }
        }
        holder.setFakeEditText(fakeEdit)
        return holder
    }

    /**
     * With no keyword the header shows only the total count. Otherwise it shows "keyword : count"
     * plus the theme label and keeps the keyword in the edit text.
     */
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ThemeSearchViewHolder).run {
            itemView.visibility = View.VISIBLE
            bindOrderType(orderType)
            if (TextUtils.isEmpty(mSearchKeyword)) {
                bindData(data!!.themeTotalCount)
            } else {
                bindData(mSearchKeyword + " : " + data!!.themeTotalCount + " " + mContext.resources.getString(R.string.theme))
                setEditTextKeyword(mSearchKeyword)
            }

        }
    }

    /**
     * Example: 7 banners, 2 content rows and 12 themes gives 1 + 5 + 2 + 12 + 1 = 21. An empty
     * themeList still reserves one row; getItemViewType then maps that row and the last one both
     * to LoadingHolder.
     */
    override fun getItemCount(): Int {
        // Network error state: menu, reload view and one empty row
        if (isNetWorkErrorState) return 3

        var count = 0 + SIZE_MENU_FIX
        if (data != null) {
            // bannerList must be non-null whenever data is set.
            count += Math.min(bannerList!!.size, MAX_SIZE_BANNER_FIX) + categoryMoreContentsSize
            count += if (themeList!!.size > 0) themeList!!.size else 1
            count += 1
        }
        return count
    }

    /**
     * Must agree position by position with getItemCount and with the index math in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        if (isNetWorkErrorState) {
            if (position == 0) {
                return ScrollMenuHolder.VIEW_TYPE
            } else if (position == 1) {
                return ReloadHolder.VIEW_TYPE
            }
            // The third row of the error layout is mapped to type 0 and becomes an EmptyHolder.
            return 0
        }

        val menuSize = if (bannerList == null) 0 else Math.min(bannerList!!.size, MAX_SIZE_BANNER_FIX)
        val listSize = themeList?.size ?: 0

        if (position == 0) {
            return ScrollMenuHolder.VIEW_TYPE
        } else if (position < SIZE_MENU_FIX + menuSize) {
            return CategoryAllListHorHolder.VIEW_TYPE
        } else if ( position >= SIZE_MENU_FIX + menuSize &&
                position < menuSize + categoryMoreContentsSize + SIZE_MENU_FIX) {
            // The content rows appear in the fixed order hot topics, seller affiliate items,
            // popular curators, with empty lists skipped. A position that matches none of them
            // falls back to a reload row.
            val hotTopicsPos = getCategoryContentsPosition(data!!.hotTopicsList)
            val curatorRounge = getCategoryContentsPosition(data!!.sellerAffiliateItemList)
            val popularCuratorPos = getCategoryContentsPosition(data!!.popularCuratorList)
            return if (position == menuSize + SIZE_MENU_FIX + hotTopicsPos && hotTopicsPos > -1) {
                HotTopicsHolder.VIEW_TYPE
            } else if (position == menuSize + SIZE_MENU_FIX + curatorRounge && curatorRounge > -1) {
                CuratorRoungeHolder.VIEW_TYPE
            } else if (position == menuSize + SIZE_MENU_FIX + popularCuratorPos && popularCuratorPos > -1) {
                CategoryPopularCuratorHolder.VIEW_TYPE
            } else {
                ReloadHolder.VIEW_TYPE
            }
        } else if (position >= SIZE_MENU_FIX + menuSize + categoryMoreContentsSize + listSize) {
            return LoadingHolder.VIEW_TYPE
        } else if (!themeList!![position - SIZE_MENU_FIX - menuSize - categoryMoreContentsSize].isPortrait()) {
            return CategoryAllListHorHolder.VIEW_TYPE
        }

        return CategoryAllListVerHolder.VIEW_TYPE
    }

    private fun getInflatedView(resId: Int): View {
        // The view is inflated without a parent, so the root's layout_* attributes from the XML
        // are not applied.
        return LayoutInflater.from(mContext).inflate(resId, null)
    }

    fun setTouchListener(touchListener: StickyRecyclerHeadersTouchListener) {
        this.touchListener = touchListener
    }

    @Throws(Exception::class)
    fun refreshThemeList(category: String) {
        pageNo = 1
        mSearchKeyword = ""
        requestThemeListData(category)
    }

    @Throws(Exception::class)
    private fun requestThemeListData(category:String) {

        // The spinner is shown only for first-page loads; load-more requests run without it.
        if (mRefreshLayout != null && pageNo == 1) {
            mRefreshLayout.post { mRefreshLayout.setRefreshing(true) }
        }

        // Stored tracking data is re-read only when the requested category differs from the one
        // currently shown.
        if (mCurrentCategory != category) {
            setBeforeTrackingData()
        }

        // Logs a page view on every request, load-more pages included.
        writePV(category)

        val requestUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetQStyleCategoryList2")
        val params = CommJsonObject()
        params.insert("category_cd", category)
        // Captured so that onResult can tell whether pageNo changed while this request was in
        // flight.
        val requestPage = pageNo
        params.insert("page_no", pageNo.toString() + "")
        params.insert("page_size", qstyleListPageSize.toString() + "")
        params.insert("order_type", orderType)
        params.insert("keyword", mSearchKeyword)
        val jsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(
                QstyleThemeListData::class.java,
                requestUrl,
                params,
                object : GsonResponseListener<QstyleThemeListData>(mContext) {
                    // Runs only for the page still expected. It switches mCurrentCategory, clears
                    // the error state and either replaces or appends the data.
                    override fun onResult(qstyleAllDataList: QstyleThemeListData?) {
                        // A response for a page other than the current one is ignored.
                        if (requestPage != pageNo) {
                            return
                        }
                        // A null or notice response returns here. The refresh spinner is
                        // stopped and the error state is left as it was.
                        if (qstyleAllDataList == null || qstyleAllDataList.isExistNotice) {
                            mRefreshLayout?.setRefreshing(false)
                            return
                        }
                        // A later success clears the error layout without a separate reset,
                        // because data was kept through the error.
                        isNetWorkErrorState = false
                        mCurrentCategory = category

                        val v = mRefreshLayout
                        // The spinner stops one second after the data arrives rather than at once.
                        v?.postDelayed({ v.setRefreshing(false) }, 1000)

                        if (!qstyleAllDataList.isExistNotice) {
                            // Appending requires themeList to have been set by an earlier page-1
                            // setData; new items are added to the end of the existing list.
                            if (requestPage > 1) {
                                val list: ArrayList<QstyleData>? = qstyleAllDataList.themeList
                                if (list != null) {
                                    themeList!!.addAll(list)
                                }
                                notifyDataSetChanged()
                            } else {
                                setData(qstyleAllDataList)
                            }
                        }
                        fakeEdit!!.setText("")
                    }
                },
                object : CommNetWorkErrorListener() {
                    // Switches getItemCount and getItemViewType to the menu, reload and padding
                    // rows. The previously loaded data stays in place and the subclass is told
                    // about the error.
                    override fun onNetworkError(error: VolleyError) {
                        isNetWorkErrorState = true
                        mRefreshLayout?.setRefreshing(false)
                        notifyDataSetChanged()
                        this@ThemeRecyclerAdapter.onNetworkError(error)
                    }
                }
        )
        // Tagging with the context lets every request from that context be cancelled together
        // through Volley's cancelAll(tag).
        jsonRequest.tag = mContext
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonRequest)
    }

    /**
     * Splits the stored value at commas. Example: "x,y" sets mBeforePageNo to "x" and
     * mBeforePageValue to "y". Empty tokens leave the earlier value unchanged, so an empty
     * preference changes nothing.
     */
    fun setBeforeTrackingData() {
        val currentData = PreferenceManager.getInstance(mContext).trackingData
        val dataArray = currentData.split(",".toRegex()).toTypedArray()
        if (!TextUtils.isEmpty(dataArray[0])) mBeforePageNo = dataArray[0]
        if (dataArray.size > 1 && !TextUtils.isEmpty(dataArray[1])) mBeforePageValue = dataArray[1]
    }

    private fun writePV(categoryCode: String) {
        // Sends the page-view event for the requested category and then stores the same screen and
        // category as the new tracking data.
        WriteAccessLogger.requestTrackingAPI(mContext,
                "2361",
                categoryCode,
                "",
                "",
                "")
        PreferenceManager.getInstance(mContext).setTrackingData("2361", categoryCode)
    }

    /**
     * Counts the non-empty optional content lists (0 to 3). Every caller must have data set first.
     */
    private val categoryMoreContentsSize: Int
        get() {
            var contentsSize = 0

            if (isCategoryMoreContents(data!!.hotTopicsList))
                contentsSize += 1
            if (isCategoryMoreContents(data!!.sellerAffiliateItemList))
                contentsSize += 1
            if (isCategoryMoreContents(data!!.popularCuratorList))
                contentsSize += 1
            return contentsSize
        }

    private fun isCategoryMoreContents(contents: ArrayList<*>?): Boolean {
        return contents != null && contents.size > 0
    }

    /**
     * Gives the list's index among the non-empty content lists, comparing by identity. Example:
     * hot topics empty and the other two filled gives seller items 0 and popular curators 1. A
     * null or empty list returns -1.
     */
    private fun getCategoryContentsPosition(list: ArrayList<*>?): Int {
        if (list == null)
            return -1
        var pos = 0
        if (isCategoryMoreContents(data!!.hotTopicsList)) {
            if (list === data!!.hotTopicsList)
                return pos
            ++pos
        }
        if (isCategoryMoreContents(data!!.sellerAffiliateItemList)) {
            if (list === data!!.sellerAffiliateItemList)
                return pos
            ++pos
        }
        if (isCategoryMoreContents(data!!.popularCuratorList)) {
            if (list === data!!.popularCuratorList)
                return pos
        }
        return -1
    }

    fun setDecorationView(decorationView: StickyRecyclerHeadersDecoration?) {
        this.decorationView = decorationView
    }

    fun setFakeEditText(editText: EditText?) {
        fakeEdit = editText
    }

    fun getCurrentCategory(): String {
        return mCurrentCategory
    }

    /**
     * Sets mCurrentCategory at once, so requestThemeListData sees no change and does not re-read
     * the tracking data. Exceptions are swallowed here.
     */
    fun setCategory(category: String) {
        try {
            mCurrentCategory = category
            pageNo = 1
            mSearchKeyword = ""
            requestThemeListData(category)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Used only by getStateViewHeight to size the reload row.
     */
    fun setLayoutManager(layoutManager: LinearLayoutManager?) {
        this.layoutManager = layoutManager
    }

    /**
     * The id is the row position, so it shifts whenever rows are inserted before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
