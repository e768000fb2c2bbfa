/*
 * Shows a horizontally paged strip of deal items, five per page, with a page indicator and a
 * clickable title that opens the sale screen for the current category. The caller must set the
 * view listener list before data arrives, then pass a list to the public setDealPlusView, which
 * trims it, builds the pager adapter and resets the indicator. As the pager creates pages, each
 * bound item adds a ViewListener to that shared list so it can be re-bound on update. When the
 * pager destroys a page, that page's listeners are removed from the list again.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.activities.TodaysSaleActivity
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.ViewListener
import net.sytador.common.shopping.search.groupholders.AdPlusItemViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.LanguageDataHelper
import net.sytador.common.views.LoopViewPager
import net.sytador.common.views.PagerNavigationView
import net.sytador.common.views.ViewPagerAdapter

class GroupDealPlusView : RelativeLayout {
    /**
     * Trimmed copy of the caller's list that backs the adapter, cleared on every call with data.
     */
    private val mDataList: ArrayList<SytadorSearchAPIResult> = ArrayList()

    private var mListener: SearchListener? = null
    /**
     * Shared list owned by the caller; pages append and remove listeners on it.
     */
    private var mViewListeners: ArrayList<ViewListener>? = null
    private var mViewPager: LoopViewPager? = null
    private var mNavigation: PagerNavigationView? = null

    private var mAdapter: GroupDealPlusPagerAdapter? = null
    /**
     * Category of the first item of the last data set; stays null until data with at least one
     * item arrives.
     */
    private var mCurrentCTG: String? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.group_category_deal_plus_layout, this, true)
        mViewPager = contentView.findViewById(R.id.group_deal_plus_pager)
        mNavigation = contentView.findViewById(R.id.pager_navigation_view)

        // Clicking the title opens the sale activity with the current category as the CTG extra,
        // which is null if no data has been set yet.
        contentView.findViewById<RelativeLayout>(R.id.title_layout).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, TodaysSaleActivity::class.java)
                intent.putExtra("CTG", mCurrentCTG)
                context.startActivity(intent)
            }
        })

        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the indicator in step with the page the user swiped to.
            override fun onPageSelected(position: Int) {
                mViewPager?.currentItem = position
                mNavigation?.setPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    fun setSearchListener(listener: SearchListener?) {
        this.mListener = listener
    }

    fun setViewListener(viewListener: ArrayList<ViewListener>?) {
        this.mViewListeners = viewListener
    }

    /**
     * A null or empty list returns at once and leaves visibility and the current pages as they
     * were.
     */
    fun setDealPlusView(dataList: List<SytadorSearchAPIResult>?) {
        if (dataList == null || dataList.isEmpty())
            return

        val firstInfo: SytadorSearchAPIResult = dataList[0]
        mCurrentCTG = firstInfo.ctg

        // Undoes an earlier hide().
        visibility = VISIBLE

        mDataList.clear()

        // With more than one page, drop the items that would not fill a whole page of 5
        var cloneSize: Int = dataList.size
        // Examples: 12 items become 10 (two pages), 3 items stay 3 (one partial page), and 10
        // items are copied whole.
        if (cloneSize % 5 != 0) {
            if (cloneSize > 5) {
                cloneSize = (cloneSize / 5) * 5
            }

            (0 until cloneSize).mapTo(mDataList) { dataList[it] }
        } else {
            mDataList.addAll(dataList)
        }

        mAdapter = GroupDealPlusPagerAdapter(context, mDataList, 5)
        mViewPager!!.adapter = mAdapter

        // Indicator dots follow the adapter's count and restart at the first page.
        mNavigation?.initViews(mAdapter?.count ?: 0)
        mNavigation?.setPosition(0)

        // The indicator shows only with more than one full page, so 5 items or fewer hide it.
        if (cloneSize > 5) {
            mNavigation!!.visibility = VISIBLE
        } else {
            mNavigation!!.visibility = GONE
        }
    }

    fun hide() {
        visibility = GONE
    }

    /**
     * Builds a 1dp line over a 4dp band in fixed colours, as a detached view for the caller to
     * add.
     */
    fun viewLine(): LinearLayout {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val lineView = ImageView(context)
        lineView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dipToPx(context, 1f))
        lineView.setBackgroundColor(Color.parseColor("#eaeaea"))

        val bandView = ImageView(context)
        bandView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dipToPx(context, 4f))
        bandView.setBackgroundColor(Color.parseColor("#f8f8f8"))
        linearLayout.addView(lineView)
        linearLayout.addView(bandView)

        return linearLayout
    }

    /**
     * Binds with slot 0 and flag "N", reading the web language code and first ship-to nation at
     * the time of the call.
     */
    private fun setDealPlusView(dealView: AdPlusItemViewHolder, item: SytadorSearchAPIResult) {
        val nationId = LanguageDataHelper.getInstance().langCodeForWeb
        dealView.bindData(0, item, nationId, "N", AppUtils.getFirstShipToNation(context))

        // setViewListener must be called before any page is built, or this throws. Every item
        // bound on a page adds one listener, and destroyItem removes the page's listeners again.
        mViewListeners!!.add(object : ViewListener {
            // Reads the language and nation again on each update, so a re-bind picks up changes
            // made after the page was built.
            override fun onUpdate() {
                dealView.bindData(0, item, LanguageDataHelper.getInstance().langCodeForWeb, "N", AppUtils.getFirstShipToNation(context))
            }
        })
    }

    inner class GroupDealPlusPagerAdapter(context: Context, objects: List<SytadorSearchAPIResult>, count: Int) : ViewPagerAdapter<SytadorSearchAPIResult>(context, objects, count) {

        /**
         * All five holders are created, but only those whose index is below orgCount are added and
         * bound, so a last partial page shows fewer items.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View = inflater.inflate(R.layout.group_category_deal_plus, null)
            val showView = view.findViewById<LinearLayout>(R.id.viewGroup)
            val dealPlusView1: AdPlusItemViewHolder = AdPlusItemViewHolder.newInstance(container, 0, mListener)
            val dealPlusView2: AdPlusItemViewHolder = AdPlusItemViewHolder.newInstance(container, 0, mListener)
            val dealPlusView3: AdPlusItemViewHolder = AdPlusItemViewHolder.newInstance(container, 0, mListener)
            val dealPlusView4: AdPlusItemViewHolder = AdPlusItemViewHolder.newInstance(container, 0, mListener)
            val dealPlusView5: AdPlusItemViewHolder = AdPlusItemViewHolder.newInstance(container, 0, mListener)
            // Base index for this page; its items are j to j+4.
            val j = getFirstItemPosition(position)
            // Size before binding, so the sublist below captures only this page's listeners.
            val firstListener = mViewListeners!!.size
            showView.addView(dealPlusView1.itemView)
            setDealPlusView(dealPlusView1, getItem(j) as SytadorSearchAPIResult)

            if (j + 1 < orgCount) {
                showView.addView(dealPlusView2.itemView)
                setDealPlusView(dealPlusView2, getItem(j + 1) as SytadorSearchAPIResult)
            }
            if (j + 2 < orgCount) {
                showView.addView(dealPlusView3.itemView)
                setDealPlusView(dealPlusView3, getItem(j + 2) as SytadorSearchAPIResult)
            }
            if (j + 3 < orgCount) {
                showView.addView(dealPlusView4.itemView)
                setDealPlusView(dealPlusView4, getItem(j + 3) as SytadorSearchAPIResult)
            }
            if (j + 4 < orgCount) {
                showView.addView(dealPlusView5.itemView)
                setDealPlusView(dealPlusView5, getItem(j + 4) as SytadorSearchAPIResult)
            }

            // The page keeps the listeners its items added, for destroyItem to remove.
            view.tag = ArrayList(mViewListeners!!.subList(firstListener, mViewListeners!!.size))
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
            // Relies on the tag set in instantiateItem holding this page's listeners.
            mViewListeners?.removeAll((`object` as View).tag as List<ViewListener>)
        }
    }
}
