/*
 * A horizontal strip of best-seller category buttons, inflated from a header layout and filled
 * with a list that ContentsManager loads and deserializes, which is then bound to
 * BestSellerCategoryViewAdapter. After each bind, the strip scrolls to the adapter's selected
 * group. Left and right edge overlays are refreshed after touches and after programmatic scrolls.
 * Outside code can mirror another RecyclerView's scrolling through scrollBy or setScrollX, and the
 * registered scroll listener is held off during mirrored moves.
 */
package net.sytador.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener

import kotlinx.android.synthetic.main.item_bestseller_header.view.*

import net.sytador.common.R
import net.sytador.common.jsonentity.ContentsBestSellerSideMenuDataList
import net.sytador.common.shopping.bestseller.BestSellerCategoryViewAdapter
import net.sytador.qlibrary.contents.ContentsLoadData
import net.sytador.qlibrary.contents.ContentsManager
import net.sytador.qlibrary.contents.OnContentsManagerListener

class BestSellerCategoryView : RelativeLayout {

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private var mLayoutManager: LinearLayoutManager? = null
    private var mAdapter: BestSellerCategoryViewAdapter? = null
    /**
     * Version of the last bound contents. It starts empty, so the first non-null result with any
     * other version gets bound.
     */
    private var categoryVersion = ""
    private var mMenuList: ContentsBestSellerSideMenuDataList? = null
    private var mFilePath: String? = null
    private var mScrollListener: OnScrollListener? = null
    private var mMeasureListener: MeasureCompleteListener? = null

    private fun init() {
        // attachToRoot is true, so the synthetic ids used below resolve against this view; they
        // are only valid after this call.
        LayoutInflater.from(context).inflate(R.layout.item_bestseller_header, this, true)

        mLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        category_btn_scroll_layout.layoutManager = mLayoutManager
        mAdapter = BestSellerCategoryViewAdapter(context)
        mAdapter!!.setHasStableIds(true)
        category_btn_scroll_layout.adapter = mAdapter


        category_btn_scroll_layout.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                setGradation()
                // Returning false leaves the event to the RecyclerView so it still scrolls. The
                // overlays reflect the scroll state at the moment of the touch.
                return false
            }
        })

        loadCategoryListForBestSellers()
    }

    private fun loadCategoryListForBestSellers() {
        try {
            // Failures thrown while starting the load are caught and only printed, leaving the
            // strip empty.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsBestSellerSideMenu2",
                    "Contents.json", ContentsBestSellerSideMenuDataList::class.java, object : OnContentsManagerListener {
                override fun <T> onContentsLoaded(isLastVersionContents: Boolean, listenerCallCount: Int, loadedData: ContentsLoadData, parsingObject: T) {
                    // Only rebind when a different contents version arrives
                    if (loadedData.contentsVersion != categoryVersion && parsingObject != null) {
                        val menuDataList: ContentsBestSellerSideMenuDataList = parsingObject as ContentsBestSellerSideMenuDataList
                        // An empty list is ignored and the version is not recorded, so a later
                        // non-empty result with that same version still binds.
                        if (menuDataList.size > 0) {
                            mMenuList = menuDataList
                            mFilePath = loadedData.contentsDir
                            setCategoryList(mMenuList!!, mFilePath)
                            categoryVersion = loadedData.contentsVersion
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setCategoryList(list: ContentsBestSellerSideMenuDataList, localFilePath: String?) {
        mAdapter!!.bind(list, localFilePath)
        // Brings the adapter's selected group into view after every rebind.
        category_btn_scroll_layout.scrollToPosition(mAdapter!!.getSelectedGroupPosition())
    }

    // Shows each edge gradation only while the list can still scroll that way
    private fun setGradation() {
        if (category_btn_scroll_layout.canScrollHorizontally(-1)) {
            gradation_left!!.visibility = View.VISIBLE
        } else {
            gradation_left!!.visibility = View.GONE
        }
        if (category_btn_scroll_layout.canScrollHorizontally(1)) {
            gradation_right!!.visibility = View.VISIBLE
        } else {
            gradation_right!!.visibility = View.GONE
        }
    }

    fun setGdGroup(groupCode: String?) {
        // Throws if groupCode is null.
        mAdapter!!.selectGroupItem(groupCode!!)
    }

    override fun setScrollX(x: Int) {
        // Turns an absolute target into a relative scroll. For example, an offset of 120 and x of
        // 300 give scrollBy(180, 0), while equal values do nothing.
        val offset = category_btn_scroll_layout.computeHorizontalScrollOffset()
        if (x != offset) {
            category_btn_scroll_layout.scrollBy(x - offset, 0)
            setGradation()
        }
    }

    fun scrollBy(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Events from this list itself are skipped so its own scrolling is not applied twice.
        // Removing the listener during scrollBy keeps the mirrored move from being reported back
        // to the other list.
        if (recyclerView != category_btn_scroll_layout) {
            category_btn_scroll_layout.removeOnScrollListener(mScrollListener!!)
            category_btn_scroll_layout.scrollBy(dx, dy)
            category_btn_scroll_layout.addOnScrollListener(mScrollListener!!)
            setGradation()
        }
    }

    fun addOnScrollListener(listener: OnScrollListener?) {
        mScrollListener = listener
        // Must be called before scrollBy, which dereferences mScrollListener with !!.
        category_btn_scroll_layout.addOnScrollListener(mScrollListener!!)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Height is reported only when the bounds changed, not on every layout pass.
        if (changed) {
            mMeasureListener?.onCompletedHeight(height)
        }
    }

    interface MeasureCompleteListener {
        fun onCompletedHeight(height: Int)
    }

    interface CategoryChangedListener {
        fun onChanged(groupNo: String, force: Boolean)
    }

    fun setCategoryChangedListener(listener: CategoryChangedListener?) {
        // Selection changes are raised by the adapter, so the listener is handed to it.
        mAdapter?.setCategoryChangeListener(listener)
    }
}
