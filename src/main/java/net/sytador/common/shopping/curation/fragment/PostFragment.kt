/*
 * Shows a two-column staggered grid of posts that it loads page by page from an open API, with
 * sticky headers, pull to refresh, loading on scroll and a top button that is shown or hidden by
 * scroll position. ContentsState holds the category, sort, keyword and page for the next query.
 * Each trigger (first start, retry, refresh, load more, category, sort or keyword change) sets
 * pageNo and calls requestAPIForItems. That method sends a Volley request and, when the reply
 * arrives, page 1 replaces the adapter's data while later pages are appended. Views must be
 * inflated in onCreateView before onActivityCreated wires the adapter to them.
 */
package net.sytador.common.shopping.curation.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.volley.VolleyError
import net.sytador.common.R
import net.sytador.common.shopping.activities.ShoppingTalkActivity
import net.sytador.common.shopping.curation.ContentsControllable
import net.sytador.common.shopping.curation.EndlessRecyclerOnScrollListener
import net.sytador.common.shopping.curation.adapter.PostRecyclerAdapter
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo
import net.sytador.common.shopping.curation.data.StdResult
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener
import net.sytador.common.shopping.curation.view.PostItemView
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.QMathUtils
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.NetworkErrorView
import net.sytador.common.views.SwipeLayoutView

/**
 * Hands itself to the adapter through setPostControllable in onActivityCreated, so the
 * ContentsControllable calls for category, sort, keyword, keyboard and recommend changes are
 * handled here.
 */
class PostFragment : Fragment(), ContentsControllable {

    private var mRecyclerView: RecyclerView? = null
    internal var mAdapter: PostRecyclerAdapter? = null
    internal var mLoadMoreListener: EndlessRecyclerOnScrollListener? = null
    internal var mRefreshView: SwipeLayoutView? = null
    /**
     * Created in onCreate, before any view exists; every request reads its fields, and every
     * trigger dereferences it with !!.
     */
    internal var mContentsState: ContentsState? = null
    /**
     * The EditText that actually receives keyboard input; showKeyboard copies its text into the
     * caller's target EditText, and the same view is also handed to the adapter.
     */
    private var fake: EditText? = null
    /**
     * Filled from the first comma-separated field of the stored tracking data; an empty field
     * leaves the previous value.
     */
    private var mBeforePageNo: String? = null
    private var mBeforePageValue: String? = null
    private var headersDecor: StickyRecyclerHeadersDecoration? = null
    private var mErrorView: NetworkErrorView? = null
    /**
     * Sum of every dy since the view was set up, used as the scrolled distance that decides when
     * the top button is shown.
     */
    private var mScrollPointer: Int = 0
    /**
     * Incremented for each list request; a reply is applied only if its captured number still
     * equals this, so with requests 3 and 4 in flight, a late reply to 3 is dropped.
     */
    private var mRequestSeq: Int = 0
    /**
     * Keeps the last watcher so showKeyboard can remove it first; without that, each call would
     * add another watcher writing into an older target.
     */
    private var mFakeWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContentsState = ContentsState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false)

        fake = view.findViewById(R.id.fake)
        mRecyclerView = view.findViewById(net.sytador.shopping.sg.R.id.recycler_view)
        // Two vertical columns; the instance is stored in the shared companion field and later
        // used by the load-more listener and showKeyboard.
        mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With no gap handling the layout does not move items between columns to fill gaps.
        mLayoutManager!!.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        mErrorView = view.findViewById(R.id.errorView)
        if (mErrorView != null) {
            // Retry hides the error view and restarts from page 1, so the reply replaces the list
            // through bindData rather than appending.
            mErrorView!!.setRefreshButtonCLickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mErrorView?.visibility = View.GONE
                    mContentsState!!.pageNo = 1
                    requestAPIForItems()
                }
            })
        }

        mRecyclerView?.setLayoutManager(mLayoutManager)

        mRefreshView = view.findViewById(net.sytador.shopping.sg.R.id.swipe_refresh_layout)
        if (mRefreshView != null) {
            mRefreshView!!.setColorSchemeColors(resources.getColor(R.color.theme_color))
        }
        // The local copy lets the refresh lambda capture a non-null reference.
        val refreshView = mRefreshView
        if (refreshView != null) {
            refreshView.setOnRefreshListener {
                mContentsState!!.pageNo = 1
                requestAPIForItems()

                // The pull spinner is cleared after 500 ms, although requestAPIForItems turns it
                // on again and its reply clears it after 1000 ms.
                refreshView.postDelayed({
                    refreshView.isRefreshing = false
                }, 500L)
            }
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter needs the activity, so it is built here; it also relies on mRecyclerView and
        // fake having been found in onCreateView.
        mAdapter = PostRecyclerAdapter(activity!!)
        mAdapter!!.setPostControllable(this)
        // This one decoration instance is shared by the touch listener and the item decorations,
        // and decorationViewUpdate invalidates its headers.
        headersDecor = StickyRecyclerHeadersDecoration(mAdapter as StickyRecyclerHeadersAdapter<*>)
        mAdapter!!.setFakeEditText(fake)

        val touchListener = StickyRecyclerHeadersTouchListener(mRecyclerView!!, headersDecor!!)
        mAdapter!!.setTouchListener(touchListener)
        mRecyclerView!!.addOnItemTouchListener(touchListener)
        mRecyclerView!!.addItemDecoration(headersDecor!!)
        mRecyclerView!!.addItemDecoration(GridSpacingItemDecoration())

        // A new page is asked for only when the adapter reports more to load; onResult calls
        // readyToLoad once a page has been applied.
        mLoadMoreListener = object : EndlessRecyclerOnScrollListener(mLayoutManager!!) {
            override fun onLoadMore() {
                if (mAdapter != null && mAdapter!!.needToLoadMore()) {
                    mContentsState!!.pageNo = mContentsState!!.pageNo + 1
                    requestAPIForItems()
                }
            }
        }
        mRecyclerView!!.addOnScrollListener(mLoadMoreListener!!)
        mRecyclerView!!.adapter = mAdapter

        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mScrollPointer += dy
                // Reaching the end of the list hides the button even when the user has scrolled
                // far; otherwise, with a height of 1500, a pointer of 3000 shows it and one of 800
                // hides it.
                if (mRecyclerView!!.computeVerticalScrollOffset() + mRecyclerView!!.computeVerticalScrollExtent() >= mRecyclerView!!.computeVerticalScrollRange()) {
                    (activity as ShoppingTalkActivity).hideTopButton()
                } else if (mScrollPointer >= mRecyclerView!!.height) {
                    (activity as ShoppingTalkActivity).showTopButton()
                } else if (mScrollPointer < mRecyclerView!!.height) {
                    (activity as ShoppingTalkActivity).hideTopButton()
                }
            }
        })

        // The stored tracking data is read before the first request, because writePV overwrites
        // it.
        setBeforeTrackingData()
        requestAPIForItems()
    }

    internal fun requestAPIForItems() {
        hideKeyboard()

        // Posted so the spinner change runs on the view's message queue.
        mRefreshView!!.post { mRefreshView!!.isRefreshing = true }

        val categoryCode = mContentsState!!.category.toString()
        // The sequence number and page are captured now because pageNo and mRequestSeq can change
        // before the reply arrives, and the reply must be judged by the values it was sent with.
        val requestSeq = ++mRequestSeq
        val requestPageNo = mContentsState!!.pageNo
        // Logs a page view and overwrites the stored tracking data with the fixed code "2363" and
        // the current category.
        writePV(categoryCode)

        val loginKey = PreferenceLoginManager.getInstance(activity).loginKeyValue
        val url = VolleyRequestHelper.getOpenAPIFullUrl("GetSearchShoppingTalkPostList")
        val params: CommJsonObject? = CommJsonObject()
        params!!.insert("page_no", mContentsState!!.pageNo.toString())
        // Page size is fixed at 20, and the sort value defaults to "P" from ContentsState.
        params.insert("page_size", "20")
        params.insert("sort_by", mContentsState!!.arrange)
        params.insert("keyword", mContentsState!!.keyword)
        params.insert("ctg", mContentsState!!.category)
        params.insert("enc_cust_no", loginKey)
        val request = VolleyRequestHelper
                .getInstance()
                .createGsonRequest(QstyleSearchPostInfo::class.java, url, params,
                        object : GsonResponseListener<QstyleSearchPostInfo>(activity) {
                            override fun onResult(data: QstyleSearchPostInfo?) {
                                // The spinner is cleared one second after any reply, even when the
                                // data is ignored.
                                mRefreshView!!.postDelayed({ mRefreshView!!.isRefreshing = false }, 1000L)
                                // A stale reply, null data or a reply carrying a notice leaves the
                                // list unchanged and does not re-arm loading.
                                if (requestSeq == mRequestSeq && data != null && !data.isExistNotice() && mAdapter != null) {
                                    if (requestPageNo == 1) {
                                        mAdapter!!.bindData(data)
                                    } else {
                                        mAdapter!!.addData(data)
                                    }
                                    if (mLoadMoreListener != null) mLoadMoreListener!!.readyToLoad()
                                }
                            }
                        },
                        object : CommNetWorkErrorListener() {
                            override fun onNetworkError(error: VolleyError?) {
                                // On a network error the spinner goes off at once and the error
                                // view appears, and its retry button restarts at page 1.
                                mRefreshView?.isRefreshing = false
                                mErrorView?.visibility = View.VISIBLE
                            }
                        })
        // List requests are tagged with the activity and recommend requests with the fragment, so
        // cancelling by one tag leaves the other kind in the queue.
        request.tag = activity
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    fun setBeforeTrackingData() {
        val trackingData = PreferenceManager.getInstance(activity).trackingData
        // The result always has at least one element: "5,abc" sets both fields, "5" sets only the
        // page number, and an empty string changes nothing.
        val trackingArr = trackingData.split(",".toRegex())
        if (!TextUtils.isEmpty(trackingArr[0])) {
            mBeforePageNo = trackingArr[0]
        }
        if (trackingArr.size > 1 && !TextUtils.isEmpty(trackingArr[1])) {
            mBeforePageValue = trackingArr[1]
        }
    }

    private fun writePV(categoryCode: String) {
        WriteAccessLogger.requestTrackingAPI(activity, "2363", categoryCode, "", "", "")
        PreferenceManager.getInstance(activity).setTrackingData("2363", categoryCode)
    }

    // 고객의 추천을 등록/취소 합니다.
    private fun requestAPIForRecommend(itemPos: Int, flag: Boolean, id: String, no: String) {
        // The shared spinner is shown while the recommend call runs.
        mRefreshView!!.post { mRefreshView!!.isRefreshing = true }
        val url: String?

        val loginKey = PreferenceLoginManager.getInstance(activity).loginKeyValue
        url = VolleyRequestHelper.getOpenAPIFullUrl("SetShoppingBoardListRecommendCnt")
        val params: CommJsonObject? = CommJsonObject()
        params!!.insert("enc_cust_no", loginKey)
        params.insert("reg_id", id)
        params.insert("post_no", QMathUtils.parseInt(no))
        // A flag of true is sent as "Y" and false as "N".
        params.insert("flag", if (flag) "Y" else "N")
        val request = VolleyRequestHelper
                .getInstance()
                .createGsonRequest(StdResult::class.java, url, params,
                        object : GsonResponseListener<StdResult>(activity) {
                            override fun onResult(result: StdResult?) {
                                mRefreshView!!.postDelayed({ mRefreshView!!.isRefreshing = false }, 1000L)
                                if (result != null) {
                                    if (!result.isExistNotice()) {
                                        // The adapter item at itemPos changes only after the
                                        // server answers without a notice, using the returned
                                        // result code and the flag that was sent.
                                        mAdapter!!.editDataValueForRecomm(itemPos, result.resultcode, flag)
                                    }
                                }
                            }
                        },
                        object : CommNetWorkErrorListener() {
                            override fun onNetworkError(error: VolleyError?) {
                                // After a network error only the spinner is cleared, and the item
                                // keeps its old state.
                                mRefreshView!!.postDelayed({ mRefreshView!!.isRefreshing = false }, 1000L)
                            }
                        })
        request.tag = this
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment becomes visible it rereads the stored data before setTrackingData
        // rewrites it.
        if (!hidden)
            setBeforeTrackingData()
        setTrackingData(hidden)
    }

    override fun onResume() {
        super.onResume()
        setTrackingData(isHidden)
    }

    private fun setTrackingData(hidden: Boolean) {
        // Tracking data is written only while the fragment is visible and its state exists.
        if (!hidden && mContentsState != null) {
            PreferenceManager.getInstance(activity).setTrackingData("2363", mContentsState!!.category.toString())
        }
    }

    override fun changeCategory(category: Int) {
        val state = mContentsState
        // Choosing the current category again does nothing.
        if (state!!.category != category) {
            setBeforeTrackingData()
            // While a watcher is attached, clearing fake also empties the target, and
            // afterTextChanged then sets the keyword to "".
            fake!!.setText("")
            state.category = category
            state.pageNo = 1
            requestAPIForItems()
        }
    }

    /**
     * Scrolls to the top first, then reloads page 1 with the new sort, keeping the category and
     * keyword.
     */
    override fun reloadByCondition(arrange: String) {
        scrollTop()
        mContentsState!!.arrange = arrange
        mContentsState!!.pageNo = 1
        requestAPIForItems()
    }


    override fun scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView!!.stopScroll()
            // Scrolling by -Integer.MAX_VALUE moves up as far as the content allows; the resulting
            // negative dy also lowers mScrollPointer.
            mRecyclerView!!.scrollBy(0, -Integer.MAX_VALUE)
        }
    }

    /**
     * target must be non-null once text changes, because the watcher dereferences it with !!.
     */
    override fun showKeyboard(target: EditText?, listener: TextView.OnEditorActionListener?) {
        fake!!.requestFocus()
        fake!!.isFocusable = true
        fake!!.imeOptions = EditorInfo.IME_ACTION_SEARCH
        mFakeWatcher?.let { fake!!.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Mirrors every change into target and puts the cursor at its end.
                target!!.setText(charSequence)
                target.setSelection(target.length())
                mRecyclerView!!.invalidate()
            }

            override fun afterTextChanged(editable: Editable) {
                // The keyword is taken from target's text, so the next request searches for what
                // was typed.
                mContentsState!!.keyword = target!!.text.toString()
            }
        }
        mFakeWatcher = watcher
        fake!!.addTextChangedListener(watcher)

        fake!!.setOnEditorActionListener(listener)
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT)
        // Asks for a new layout so the grid adjusts after the keyboard opens.
        mLayoutManager!!.requestLayout()
    }

    override fun hideKeyboard() {
        if (fake != null) {
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(fake!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Sets the keyword directly and reloads page 1 with the current category and sort.
     */
    override fun searchKeyword(keyword: String) {
        val state = mContentsState
        state!!.pageNo = 1
        state.keyword = keyword
        requestAPIForItems()
    }

    override fun decorationViewUpdate() {
        // Headers are invalidated only on API levels above HONEYCOMB_MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && headersDecor != null) {
            (headersDecor as StickyRecyclerHeadersDecoration).invalidateHeaders()
        }
    }

    override fun requestSetShoppingBoardListRecommendCnt(itemPos: Int, flag: Boolean, id: String, no: String) {
        requestAPIForRecommend(itemPos, flag, id, no)
    }

    /**
     * Starts at category 0, page 1, sort "P" and an empty keyword, and reset restores the same
     * values.
     */
    internal class ContentsState {
        var category: Int = 0
        var pageNo: Int = 1
        var arrange: String = "P"
        var keyword: String = ""

        fun reset() {
            category = 0
            pageNo = 1
            arrange = "P"
            keyword = ""
        }
    }

    private inner class GridSpacingItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Computed once, when the decoration is created, as 20 dp in pixels.
         */
        private val spacing: Int = AppUtils.dipToPx(activity, 20f)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Only post items get offsets, so header views are left with no spacing.
            if (view is PostItemView) {
                val flexLP = view.getLayoutParams() as StaggeredGridLayoutManager.LayoutParams

                // With spacing at 60 px, the left column gets 60 on its left and 15 on its right,
                // the right column gets 15 and 60, and the two inner sides together leave a 30 px
                // gap between the columns.
                if (flexLP.spanIndex == 0) { // outer spacing on the left for the left span
                    outRect.left = spacing
                    outRect.right = spacing / 4
                } else {              // outer spacing on the right for the right span
                    outRect.left = spacing / 4
                    outRect.right = spacing
                }
                // Only the item at adapter position 2 gets an extra top offset of 64 dp.
                if (position == 2) {
                    outRect.top = AppUtils.dipToPx(activity, 64f)
                }
            }
        }
    }

    companion object {
        const val CALL_SCHEME = "qoo10://shoppingtalk?tab=post"

        // Shared by all instances of the fragment
        var mLayoutManager: StaggeredGridLayoutManager? = null
    }
}
