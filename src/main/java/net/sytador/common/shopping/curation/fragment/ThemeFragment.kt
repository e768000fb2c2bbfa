package net.sytador.common.shopping.curation.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import net.sytador.common.R
import net.sytador.common.shopping.activities.ShoppingTalkActivity
import net.sytador.common.shopping.curation.ContentsControllable
import net.sytador.common.shopping.curation.adapter.ThemeRecyclerAdapter
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.views.NetworkErrorView
import net.sytador.common.views.SwipeLayoutView

/**
 * THEME Fragment
 *
 */
class ThemeFragment : Fragment(), ContentsControllable {
    private var mRecyclerView: RecyclerView? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Running sum of every vertical dy reported to onScrolled, so it tracks how far the list sits
     * below its top; only scrollTop resets it to 0.
     */
    private var mScrollPointer: Int = 0
    /**
     * Created in onActivityCreated from the adapter, so it is null until then; outside code can
     * read it but not replace it.
     */
    var headersDecor: StickyRecyclerHeadersDecoration? = null
        private set
    /**
     * Rewritten after every edit with the full text of the field that showKeyboard last targeted.
     */
    var keyword = ""
    /**
     * Hidden field from the layout that really gets keyboard input; its text is mirrored into
     * whichever field showKeyboard was given.
     */
    private var fake: EditText? = null
    /**
     * Kept so the previous watcher can be removed before a new one is added, which keeps only one
     * target field mirrored at a time.
     */
    private var fakeWatcher: TextWatcher? = null
    private var mRefreshView: SwipeLayoutView? = null
    /**
     * Null until onActivityCreated, so setTrackingData and the refresh callbacks check it before
     * use.
     */
    internal var mThemeRecyclerAdapter: ThemeRecyclerAdapter? = null
    private var mErrorView: NetworkErrorView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false)
        fake = view.findViewById(R.id.fake)
        mRecyclerView = view.findViewById(net.sytador.shopping.sg.R.id.recycler_view)
        mLayoutManager = LinearLayoutManager(activity)
        mRecyclerView?.layoutManager = mLayoutManager
        mRefreshView = view.findViewById(net.sytador.shopping.sg.R.id.swipe_refresh_layout)
        mErrorView = view.findViewById(R.id.errorView)
        // The retry button hides the error view and reloads the adapter's current category; an
        // exception from the reload is printed and dropped, so the view stays hidden.
        mErrorView?.setRefreshButtonCLickListener(View.OnClickListener {
            mErrorView?.visibility = View.GONE
            try {
                mThemeRecyclerAdapter?.refreshThemeList(mThemeRecyclerAdapter!!.getCurrentCategory())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        mRefreshView?.setColorSchemeColors(resources.getColor(R.color.theme_color))
        mRefreshView?.setOnRefreshListener {
            try {
                mThemeRecyclerAdapter?.refreshThemeList(mThemeRecyclerAdapter!!.getCurrentCategory())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Clears the spinner after 500 ms whether or not the reload has finished, because the
            // reload reports no completion here.
            mRefreshView?.postDelayed({ mRefreshView?.isRefreshing = false }, 500)
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Built here, not in onCreateView, because it needs the activity and the refresh view; the
        // anonymous subclass sends keyboard, scroll and network-error callbacks back to this
        // fragment and its views.
        mThemeRecyclerAdapter = object : ThemeRecyclerAdapter(activity!!, mRefreshView) {
            override fun showKeyboard(target: EditText, listener: TextView.OnEditorActionListener) {
                this@ThemeFragment.showKeyboard(target, listener)
            }

            override fun scrollToPosition(position: Int) {
                mRecyclerView?.scrollToPosition(position)
            }

            override fun onNetworkError(error: VolleyError) {
                mErrorView?.visibility = View.VISIBLE
            }

            override fun hideKeyboard() {
                this@ThemeFragment.hideKeyboard()
            }
        }
        mThemeRecyclerAdapter?.setLayoutManager(mLayoutManager)

        // The touch listener needs both the list and the decoration, and the adapter is given both
        // the listener and the decoration, so all three are linked before the adapter is attached.
        headersDecor = StickyRecyclerHeadersDecoration(mThemeRecyclerAdapter!!)
        val touch = StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor)
        mThemeRecyclerAdapter?.setTouchListener(touch)
        mRecyclerView?.addOnItemTouchListener(touch)
        mThemeRecyclerAdapter?.setDecorationView(headersDecor)
        mThemeRecyclerAdapter?.setFakeEditText(fake)
        mRecyclerView!!.addItemDecoration(headersDecor!!)
        mRecyclerView!!.adapter = mThemeRecyclerAdapter

        //scrollListener
        mRecyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mScrollPointer += dy
                // Reaching the bottom (offset + extent >= range) hides the top button first, even
                // when scrolled far. Otherwise the button shows once the pointer reaches one list
                // height: with height 1200, scrolling 700 then 600 gives 1300, so it shows. The
                // host must be a ShoppingTalkActivity, or the cast throws.
                if (mRecyclerView!!.computeVerticalScrollOffset() + mRecyclerView!!.computeVerticalScrollExtent() >= mRecyclerView!!.computeVerticalScrollRange()) {
                    (activity as ShoppingTalkActivity).hideTopButton()
                } else if (mScrollPointer >= mRecyclerView!!.height) {
                    (activity as ShoppingTalkActivity).showTopButton()
                } else if (mScrollPointer < mRecyclerView!!.height) {
                    (activity as ShoppingTalkActivity).hideTopButton()
                }

            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The adapter's tracking data is prepared before setTrackingData records the category.
        if (!hidden) {
            mThemeRecyclerAdapter?.setBeforeTrackingData()
        }
        setTrackingData(hidden)
    }

    override fun onResume() {
        super.onResume()
        // Records tracking on resume too, but only when the fragment is not hidden.
        setTrackingData(isHidden)
    }

    private fun setTrackingData(hidden: Boolean) {
        if (!hidden && mThemeRecyclerAdapter != null) {
            try {
                // Saves the adapter's current category under a fixed key; an exception from the
                // adapter or preferences is printed and ignored.
                PreferenceManager.getInstance(activity).setTrackingData("2361", mThemeRecyclerAdapter!!.getCurrentCategory())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun showKeyboard(editText: EditText, listener: TextView.OnEditorActionListener) {
        // Focus moves to the hidden field, and its IME action is set to search, so the given
        // listener receives the search key.
        fake!!.requestFocus()
        fake!!.isFocusable = true
        fake!!.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // typing goes into the hidden field and is copied into the target field
        fakeWatcher?.let { fake!!.removeTextChangedListener(it) }
        fakeWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Copies the whole text into the target each time and moves its cursor to the end,
                // then invalidates the list so views it draws, decorations included, show the new
                // text.
                editText.setText(s)
                editText.setSelection(editText.length())
                mRecyclerView!!.invalidate()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                keyword = editText.text.toString()
            }
        }
        fake!!.addTextChangedListener(fakeWatcher)
        fake!!.setOnEditorActionListener(listener)

        val inputManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard as a non-explicit request, aimed at the hidden field
        // that now holds focus.
        inputManager.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun hideKeyboard() {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the hidden field's window token, since that field owns the input connection opened
        // by showKeyboard.
        imm.hideSoftInputFromWindow(fake!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView!!.stopScroll()
            // Scrolling up by Integer.MAX_VALUE moves the list as far up as it can go. The pointer
            // is then reset by hand so the top-button checks start from zero.
            mRecyclerView!!.scrollBy(0, -Integer.MAX_VALUE)
            mScrollPointer = 0
        }
    }

    override fun decorationViewUpdate() {

    }

    override fun searchKeyword(keyword: String) {

    }

    override fun changeCategory(category: Int) {

    }

    override fun reloadByCondition(position: String) {

    }

    override fun requestSetShoppingBoardListRecommendCnt(position: Int, isRecommend: Boolean, eventCode: String, appKey: String) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handled only for request code 10 with RESULT_OK; in that case data is required to be
        // non-null, and its "index" string extra becomes the adapter's category.
        if (requestCode == REQUEST_CODE_CATEGORY && resultCode == Activity.RESULT_OK) {
            val index = data!!.getStringExtra("index")
            mThemeRecyclerAdapter!!.setCategory(index)
        }
    }

    companion object {
        /**
         * Request code that onActivityResult compares against before reading the chosen category.
         */
        const val REQUEST_CODE_CATEGORY = 10
        const val CALL_SCHEME = "qoo10://shoppingtalk?tab=theme"
    }
}
