/*
 * A list row shows a horizontal strip of classification tabs above a paged grid of the selected
 * classification's items, with a page indicator below. bindData stores the list, drops empty
 * classifications and rebuilds the tab strip. It then keeps the previously selected tab only if
 * the same title is still at that index, and builds the pager adapter for that tab. A tab click
 * resets the pager to page 0, rebuilds the pager adapter and posts the tab's tag through an
 * RxSelector, which every tab view listens to in order to show or hide its selection marker.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.jsonentity.CategoryClassification
import net.sytador.common.shopping.search.adapter.CategoryClassificationAdapter
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.RxSelector
import net.sytador.common.views.GalleryNavigator
import net.sytador.common.views.HorizontalListView

import kotlin.math.abs

class CategoryClassificationViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
    /**
     * Holds the same list object passed to bindData, so dataFiltering removes entries from the
     * caller's list too.
     */
    private var mData: ArrayList<CategoryClassification>? = null
    private var mFilterView: HorizontalListView
    private var mFilterAdapter: FilterAdapter? = null
    private var mFilterSelector: RxSelector
    private var mViewPager: ViewPager
    private var mNavigator: GalleryNavigator
    private var mAdapter: CategoryClassificationAdapter? = null
    private var mSelectedProperties: List<String>? = null
    /**
     * Index of the selected tab; with currentTitle it decides whether a rebind keeps the selection
     * or falls back to tab 0.
     */
    private var mSelectedFilter: Int = 0
    private var currentTitle: String? = null
    /**
     * Last page shown in the pager, restored when a pager adapter is built; a tab click sets it
     * back to 0.
     */
    private var pagerPosition: Int = 0
    private var oldX = 0f
    private var oldY = 0f

    init {
        mFilterView = itemView.findViewById(R.id.category_class_filter)
        mViewPager = itemView.findViewById(R.id.category_class_item_layout)
        mNavigator = itemView.findViewById(R.id.category_class_item_navigator)
        mFilterSelector = RxSelector()

        // On each move the displacement from the touch-down point picks the gesture: dx 30 and dy
        // 10 asks the parents not to intercept, so the tab strip scrolls sideways. Returning false
        // lets the list still handle every event.
        mFilterView.setOnTouchListener { _, e ->
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    oldX = e.x
                    oldY = e.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(e.x - oldX)
                    val dy = abs(e.y - oldY)

                    if (dx > dy) {
                        mFilterView.requestDisallowInterceptTouchEvent(true) // 가로스크롤
                    } else {
                        mFilterView.requestDisallowInterceptTouchEvent(false) // 세로스크롤
                    }
                }
            }
            return@setOnTouchListener false
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                pagerPosition = position
                mNavigator.setPosition(position)
                mNavigator.invalidate()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        mSelectedFilter = 0
    }

    /**
     * When an adapter exists this only refreshes the selected properties and ignores position, so
     * switching classification needs resetAdapter first. The navigator is shown only for more than
     * one page; INVISIBLE keeps its space in the layout.
     */
    private fun setFilterItemAdapter(position: Int) {
        mAdapter?.let {
            it.setSelectedPropertyList(mSelectedProperties)
            it.notifyDataSetChanged()
        } ?: let {
            // Requires mData to be non-null and position to be within its range.
            mAdapter = CategoryClassificationAdapter(context, mData!![position].classificationList, 6)
            mAdapter?.let {
                it.setSelectedPropertyList(mSelectedProperties)
                mViewPager.adapter = it
                mViewPager.currentItem = pagerPosition
                if (mAdapter!!.count > 1) {
                    mNavigator.size = mAdapter!!.count
                    mNavigator.setPosition(pagerPosition)
                    mNavigator.requestLayout()
                    mNavigator.visibility = View.VISIBLE
                } else {
                    mNavigator.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun setFilterAdapter() {
        mFilterAdapter?.let {
            it.notifyDataSetChanged()
        } ?: let {
            mFilterAdapter = FilterAdapter()
            mFilterView.adapter = mFilterAdapter
            // Order matters here: pagerPosition is zeroed before the build so the new pager opens
            // on page 0, and resetAdapter makes setFilterItemAdapter build a new adapter rather
            // than refresh the old one.
            mFilterView.setOnItemClickListener { _, view, position, _ ->
                pagerPosition = 0
                resetAdapter()
                setFilterItemAdapter(position)
                mFilterSelector.post(view.tag)
                mSelectedFilter = position
                // The title is stored only when the clicked index is within the list.
                mData?.let {
                    if (it.size > position)
                        currentTitle = mData!![position].classificationName
                }
            }
        }
    }

    /**
     * The tab index survives a rebind only if it is still in range and names the same title. For
     * example, if index 2 was "Shoes" and the new list has "Bags" there, the selection moves to 0
     * and takes that entry's title.
     */
    fun bindData(data: ArrayList<CategoryClassification>?, propertyNoList: List<String>?) {
        mData = data
        mSelectedProperties = propertyNoList
        dataFiltering()
        resetAdapter()
        setFilterAdapter()

        mData?.let {
            if (it.size > mSelectedFilter) {
                if (mData!![mSelectedFilter].classificationName != currentTitle) {
                    mSelectedFilter = 0
                    currentTitle = mData!![0].classificationName
                }
                setFilterItemAdapter(mSelectedFilter)
                return
            }
        }

        // Reached when the list is null or shorter than the old index; a null or empty list
        // returns without building a pager adapter.
        mSelectedFilter = 0
        if (mData.isNullOrEmpty()) return
        currentTitle = mData!![0].classificationName
        setFilterItemAdapter(mSelectedFilter)
    }

    // Drops classifications that have no items to show
    private fun dataFiltering() {
        // Removal goes through the iterator because removing from the list during iteration would
        // throw ConcurrentModificationException.
        mData?.let {
            if (it.size > 0) {
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val classification = iterator.next()
                    if (classification.classificationList == null || classification.classificationList.size == 0) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    /**
     * Clears the pager adapter so the next setFilterItemAdapter call builds one for a new position
     * instead of refreshing.
     */
    private fun resetAdapter() {
        mAdapter = null
    }

    /**
     * Reads mData directly, so the tab count follows the filtered list, and getItem requires mData
     * to be non-null.
     */
    inner class FilterAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return mData?.size ?: 0
        }

        override fun getItem(position: Int): Any {
            return mData!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ViewHolder
            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(context).inflate(R.layout.category_class_filter_title, null)
                // With two or fewer tabs, each tab gets an equal share of the screen width: 1080
                // px with 2 tabs gives 540 px each, and 1 tab gets the full width. With more tabs,
                // the first has 15dp on both sides and the others only on the right, so the gaps
                // stay 15dp.
                if (this.count <= 2) {
                    val display = DisplayMetrics()
                    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(display)
                    val layout = view.findViewById<RelativeLayout>(R.id.category_class_filter_layout)
                    val params = ViewGroup.LayoutParams(display.widthPixels / this.count, ViewGroup.LayoutParams.MATCH_PARENT)
                    layout.layoutParams = params
                } else if (position == 0) {
                    val layout = view.findViewById<LinearLayout>(R.id.category_class_margin_layout)
                    val params = layout.layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(AppUtils.dipToPx(context, 15f), 0, AppUtils.dipToPx(context, 15f), 0)
                } else {
                    val layout = view.findViewById<LinearLayout>(R.id.category_class_margin_layout)
                    val params = layout.layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(0, 0, AppUtils.dipToPx(context, 15f), 0)
                }
                view.tag = holder
                // Each newly inflated tab subscribes once. When a tag is posted, only the tab
                // whose holder is that same object shows its marker, and a lone tab never shows
                // it.
                mFilterSelector.getObservable().subscribe { observer: Any? ->
                    if (observer == holder && count != 1) {
                        val selector = view.findViewById<View>(R.id.category_class_filter_selector)
                        selector.visibility = View.VISIBLE
                    } else {
                        val selector = view.findViewById<View>(R.id.category_class_filter_selector)
                        selector.visibility = View.INVISIBLE
                    }
                }
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            val titleView = view.findViewById<TextView>(R.id.category_class_filter_title)
            titleView.text = (getItem(position) as? CategoryClassification)?.classificationName
            // The marker state is set again on every bind from mSelectedFilter, because a recycled
            // view may still carry the state of another position.
            if (mSelectedFilter == position && count != 1) {
                val selector = view.findViewById<View>(R.id.category_class_filter_selector)
                selector.visibility = View.VISIBLE
            } else {
                val selector = view.findViewById<View>(R.id.category_class_filter_selector)
                selector.visibility = View.INVISIBLE
            }

            return view
        }
    }

    /**
     * Has no members; each instance serves only as an identity token in a tab's tag, which the
     * selector subscription compares against.
     */
    inner class ViewHolder
}
