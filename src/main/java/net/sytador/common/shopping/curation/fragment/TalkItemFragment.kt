/*
 * Shows a two-column staggered grid of talk items fetched page by page from the
 * GetShoppingTalkItemList open API, driven by a ContentsState holding category, page number, sort
 * order and keyword. Swipe refresh, error retry, category change, re-sort, search and scroll
 * paging each set or advance pageNo and then call requestAPIForItems, whose response replaces the
 * adapter data for page 1 and appends it for later pages. The adapter and sticky header decoration
 * are built in onActivityCreated, after onCreateView has prepared the list, and the first request
 * follows them. A hidden EditText named fake receives soft-keyboard input, mirrors it into the
 * field given to showKeyboard and stores it as the keyword. Scroll listeners drive paging and the
 * host ShoppingTalkActivity's top button.
 */
package net.sytador.common.shopping.curation.fragment

import android.content.Context
import android.graphics.Rect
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import net.sytador.common.R
import net.sytador.common.shopping.activities.ShoppingTalkActivity
import net.sytador.common.shopping.curation.ContentsControllable
import net.sytador.common.shopping.curation.EndlessRecyclerOnScrollListener
import net.sytador.common.shopping.curation.adapter.TalkItemRecyclerAdapter
import net.sytador.common.shopping.curation.data.QstyleTalkItemInfo
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.WriteAccessLogger
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.network.CommJsonObject
import net.sytador.common.utils.network.CommNetWorkErrorListener
import net.sytador.common.utils.network.GsonResponseListener
import net.sytador.common.utils.network.VolleyRequestHelper
import net.sytador.common.views.NetworkErrorView
import net.sytador.common.views.SwipeLayoutView

class TalkItemFragment : Fragment(), ContentsControllable {

    /**
     * Created in onCreate; most readers dereference it with !!, so it must exist before any
     * listener or request runs.
     */
    var mContentsState: ContentsState? = null
    private var mRecyclerView: RecyclerView? = null
    private var mErrorView: NetworkErrorView? = null
    var mRefreshView: SwipeLayoutView? = null
    private var mLayoutManager: StaggeredGridLayoutManager? = null
    var mLoadMoreListener: EndlessRecyclerOnScrollListener? = null

    /**
     * Field that actually receives keyboard input; its text is copied into whichever EditText
     * showKeyboard was given.
     */
    private var fake: EditText? = null
    /**
     * Kept so the next showKeyboard call can detach the previous watcher first, leaving at most
     * one copier on fake.
     */
    private var fakeWatcher: TextWatcher? = null

    var mAdapter: TalkItemRecyclerAdapter? = null

    private var headersDecor: StickyRecyclerHeadersDecoration? = null

    /**
     * Running sum of vertical scroll deltas, compared with the list height to decide whether the
     * top button shows.
     */
    private var mScrollPointer: Int = 0
    /**
     * Filled by setBeforeTrackingData from the first comma-separated field of stored tracking
     * data; the next field goes to mBeforePageValue.
     */
    private var mBeforePageNo: String = ""
    private var mBeforePageValue: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContentsState = ContentsState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false)

        fake = view.findViewById(R.id.fake)

        mRecyclerView = view.findViewById(net.sytador.shopping.sg.R.id.recycler_view)
        mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // Lets the manager move items between the two columns to close gaps left by uneven item
        // heights.
        mLayoutManager!!.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS

        mErrorView = view.findViewById(R.id.errorView)
        mErrorView?.setRefreshButtonCLickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mErrorView?.visibility = View.GONE
                // Retry starts over from the first page rather than repeating the failed page.
                mContentsState!!.pageNo = 1
                requestAPIForItems()
            }
        })
        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.layoutManager = mLayoutManager

        mRefreshView = view.findViewById(net.sytador.shopping.sg.R.id.swipe_refresh_layout)
        mRefreshView?.setColorSchemeColors(resources.getColor(R.color.theme_color))

        mLoadMoreListener = object : EndlessRecyclerOnScrollListener(mLayoutManager!!) {
            override fun onLoadMore() {
                // pageNo is advanced before the call because requestAPIForItems reads it when
                // building the request.
                mContentsState!!.pageNo++
                requestAPIForItems()
                if (!mAdapter!!.needToLoadMore()) {
                    (activity as ShoppingTalkActivity).hideTopButton()
                }
            }
        }
        mRecyclerView?.addOnScrollListener(mLoadMoreListener!!)

        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dX: Int, dY: Int) {
                super.onScrolled(recyclerView, dX, dY)
                mScrollPointer += dY
                val recyclerView = mRecyclerView
                recyclerView?.run {
                    // At the bottom of the content the button is hidden; otherwise it appears once
                    // the summed scroll reaches one list height. For a 1600 px list, 1700 px of
                    // scrolling shows it and scrolling back to 1500 px hides it.
                    if (this.computeVerticalScrollOffset() + this.computeVerticalScrollExtent() >= this.computeVerticalScrollRange()) {
                        (activity as ShoppingTalkActivity).hideTopButton()
                    } else if (mScrollPointer >= this.height) {
                        (activity as ShoppingTalkActivity).showTopButton()
                    } else if (mScrollPointer < this.height) {
                        (activity as ShoppingTalkActivity).hideTopButton()
                    }
                }
            }
        })

        mRefreshView?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mContentsState!!.pageNo = 1
                requestAPIForItems()
                // The swipe indicator is cleared after 500 ms, although requestAPIForItems posts
                // it on again and a successful response clears it 1000 ms later.
                mRefreshView?.postDelayed({ mRefreshView?.isRefreshing = false }, 500)
            }
        })

        mRecyclerView?.addItemDecoration(GridSpacingItemDecoration())
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter needs the host activity, so it is built here rather than in onCreateView.
        mAdapter = TalkItemRecyclerAdapter(activity!!)
        mAdapter!!.setControllable(this)
        // The cast throws ClassCastException unless TalkItemRecyclerAdapter implements
        // StickyRecyclerHeadersAdapter.
        headersDecor = StickyRecyclerHeadersDecoration(mAdapter as StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>)
        // The same touch listener goes to the adapter and the RecyclerView so taps on sticky
        // headers are handled against this decoration.
        val sectionTouchListener = StickyRecyclerHeadersTouchListener(mRecyclerView!!, headersDecor!!)
        mAdapter!!.setTouchListener(sectionTouchListener)
        mRecyclerView!!.addOnItemTouchListener(sectionTouchListener)
        mRecyclerView!!.addItemDecoration(headersDecor!!)
        mAdapter!!.setFakeEditText(fake)
        mRecyclerView!!.adapter = mAdapter
        // Reads the stored tracking data before requesting, because writePV inside
        // requestAPIForItems overwrites it.
        setBeforeTrackingData()
        requestAPIForItems()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On becoming visible the previous tracking data is read before the current category is
        // written over it.
        if (!hidden) setBeforeTrackingData()
        setTrackingData(hidden)
    }

    override fun onResume() {
        super.onResume()
        setTrackingData(isHidden)
    }

    private fun setTrackingData(hidden: Boolean) {
        // Writes only while visible, passing "2362" and the current category to setTrackingData.
        if (!hidden && mContentsState != null) {
            PreferenceManager.getInstance(activity).setTrackingData("2362", mContentsState!!.category.toString())
        }
    }

    override fun scrollTop() {
        mRecyclerView?.run {
            stopScroll()
            // Scrolling by -Int.MAX_VALUE reaches the top without knowing the current offset; the
            // list stops at its first item.
            scrollBy(0, -Int.MAX_VALUE)
        }
    }

    fun requestAPIForItems() {
        hideKeyboard()
        // Posted so the indicator change runs on the view's message queue after pending layout
        // work.
        mRefreshView!!.post { mRefreshView!!.isRefreshing = true }

        val categoryCode: String = mContentsState!!.category.toString()
        writePV(categoryCode)

        val url: String = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingTalkItemList")
        val jsonObject = CommJsonObject()
        jsonObject.insert("ctg", mContentsState!!.category)
        jsonObject.insert("keyword", mContentsState!!.keyword)
        jsonObject.insert("sort_by", mContentsState!!.arrange)
        // Captured at send time so the response binds or appends according to the page it asked
        // for, even if pageNo changes before the reply.
        val requestedPageNo = mContentsState!!.pageNo
        jsonObject.insert("page_no", requestedPageNo)
        jsonObject.insert("page_size", "20")

        val request = VolleyRequestHelper.getInstance().createGsonRequest(QstyleTalkItemInfo::class.java, url, jsonObject, object : GsonResponseListener<QstyleTalkItemInfo>(activity as Context) {
            override fun onResult(qstyleTalkItemInfo: QstyleTalkItemInfo?) {
                qstyleTalkItemInfo?.let {
                    // A null response or one with isExistNotice set leaves the list and the
                    // refresh indicator untouched.
                    if (!it.isExistNotice) {
                        mRefreshView!!.postDelayed({ mRefreshView!!.isRefreshing = false }, 1000)

                        if (mAdapter != null) {
                            if (requestedPageNo == 1) {
                                mAdapter!!.bindData(it)
                            } else {
                                mAdapter!!.addData(it)
                            }
                            // Re-arms the endless-scroll listener so the next scroll to the end
                            // can request another page.
                            mLoadMoreListener?.readyToLoad()
                        }
                    }
                }
            }
        }, object : CommNetWorkErrorListener() {
            override fun onNetworkError(error: VolleyError) {
                if (mRefreshView != null) {
                    // On failure the indicator stops and the error view appears; its retry button
                    // restarts from page 1.
                    mRefreshView!!.isRefreshing = false
                }
                mErrorView?.run { visibility = View.VISIBLE }
            }
        })
        // Tags the request with the host activity so it can be matched by that tag in the Volley
        // queue.
        request.setTag(activity)
        VolleyRequestHelper.getVolleyRequestQueue().add(request)
    }

    fun setBeforeTrackingData() {
        val trackingData = PreferenceManager.getInstance(activity).trackingData
        // Splits on commas; "12,shoes" sets mBeforePageNo to "12" and mBeforePageValue to "shoes",
        // while an empty string yields one empty element and leaves both fields unchanged.
        val splitData = trackingData!!.split(",".toRegex(), 0).toTypedArray()
        splitData.let {
            if (!TextUtils.isEmpty(it[0])) mBeforePageNo = it[0]
            if (it.size > 1 && !TextUtils.isEmpty(it[1])) mBeforePageValue = it[1]
        }
    }

    private fun writePV(categoryCode: String) {
        // Sends the tracking request and stores the same category, which the next
        // setBeforeTrackingData call will read.
        WriteAccessLogger.requestTrackingAPI(activity, "2362", categoryCode, "", "", "")
        PreferenceManager.getInstance(activity).setTrackingData("2362", categoryCode)
    }

    override fun changeCategory(category: Int) {
        scrollTop()
        // The list always scrolls to the top, but only a different category clears the search,
        // resets to page 1 and refetches.
        if (mContentsState!!.category != category) {
            setBeforeTrackingData()
            // If showKeyboard has attached a watcher, clearing fake also empties the mirrored
            // target and sets the keyword to empty.
            fake!!.setText("")
            mContentsState!!.category = category
            mContentsState!!.pageNo = 1
            requestAPIForItems()
        }
    }

    /**
     * No equality check here, so the same sort order still reloads from page 1.
     */
    override fun reloadByCondition(arrange: String) {
        scrollTop()
        mContentsState!!.arrange = arrange
        mContentsState!!.pageNo = 1
        requestAPIForItems()
    }

    override fun showKeyboard(target: EditText, listener: TextView.OnEditorActionListener) {
        fake!!.requestFocus()
        fake!!.isFocusable = true
        fake!!.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Detaches the watcher from an earlier call so old targets stop receiving text.
        fakeWatcher?.let { fake!!.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                target.setText(charSequence)
                // Keeps the cursor at the end of the mirrored text; the RecyclerView is then
                // redrawn so the change appears.
                target.setSelection(target.length())
                mRecyclerView!!.invalidate()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // The keyword is read back from target after mirroring and is sent by the next
                // request.
                mContentsState!!.keyword = target.text.toString()
            }
        }
        fakeWatcher = watcher
        fake!!.addTextChangedListener(watcher)
        fake!!.setOnEditorActionListener(listener)
        (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun hideKeyboard() {
        // Does nothing until fake has been found in onCreateView; uses fake's window token to
        // close the keyboard.
        fake?.run {
            (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(fake!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun searchKeyword(keyword: String) {
        // A new keyword always restarts at the first page so results replace the list.
        mContentsState!!.pageNo = 1
        mContentsState!!.keyword = keyword
        requestAPIForItems()
    }

    /**
     * Defaults are category 0, page 1, arrange "P" and an empty keyword; reset restores exactly
     * these.
     */
    class ContentsState {
        var category: Int = 0
        var pageNo: Int = 1
        var arrange = "P"
        var keyword: String = ""
        fun reset() {
            category = 0
            pageNo = 1
            arrange = "P"
            keyword = ""
        }
    }

    override fun decorationViewUpdate() {
        headersDecor?.run {
            invalidateHeaders()
        }
    }

    /**
     * Only item views that are LinearLayouts get offsets. With 20 dp equal to 40 px, the left
     * column gets 40 px left and 10 px right, the right column the mirror, so columns sit 20 px
     * apart.
     */
    private inner class GridSpacingItemDecoration() : RecyclerView.ItemDecoration() {
        /**
         * Converted once when the decoration is built in onCreateView, while the fragment has an
         * activity.
         */
        private val spacing = AppUtils.dipToPx(activity, 20F)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (view is LinearLayout) {
                // Assumes staggered-grid layout params, which StaggeredGridLayoutManager gives its
                // children.
                val sgLayoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
                val spanIndex = sgLayoutParams.spanIndex
                if (spanIndex == 0) {
                    outRect.left = spacing
                    outRect.right = spacing / 4
                } else {
                    outRect.left = spacing / 4
                    outRect.right = spacing
                }

                // The item at adapter position 2 gets an extra 64 dp top offset; every matching
                // item gets the 20 dp bottom gap.
                if (position == 2)
                    outRect.top = AppUtils.dipToPx(activity, 64F)
                outRect.bottom = spacing
            }
        }
    }

    override fun requestSetShoppingBoardListRecommendCnt(itemPos: Int, checked: Boolean, id: String, no: String) {

    }

    companion object {
        const val CALL_SCHEME = "qoo10://shoppingtalk?tab=item"
    }
}
