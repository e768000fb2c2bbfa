/*
 * Shows search results in a view pager, grouped four to a page, with dot indicators, a ship-to
 * label and a title row that opens a web page under the configured site URL. bind splits the
 * results into groups of four and calls setAdapter. setAdapter installs a new pager adapter,
 * replaces the page listener and rebuilds the dots. The title click reads mGroupCode at click
 * time, so setGroupCode takes effect for later clicks without rebinding.
 */
package net.sytador.common.shopping.main.holders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.adapter.home.StyleTodayPagerAdapter
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.MainLoopViewPager
import net.sytador.qlibrary.utils.UriHelper

class StyleTodayViewHolder(itemView: View, val type: TYPE) : MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>>(itemView) {

    private val mViewPager = itemView.findViewById<MainLoopViewPager>(R.id.main_st_view_pager)
    private val indicatorContainer: LinearLayout = itemView.findViewById(R.id.main_st_indicator_container)

    private var adapter: StyleTodayPagerAdapter? = null
    /**
     * Kept so the next setAdapter can remove it; otherwise each rebind would add another listener
     * and indicator updates would repeat.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    private var dataList: List<SytadorSearchAPIResult>? = null
    private var dataGroupList = ArrayList<List<SytadorSearchAPIResult>>()
    private var indicatorViews = ArrayList<ImageView>()

    private var mGroupCode = ""

    enum class TYPE {
        MAIN, GROUPCATEGORY
    }

    init {

        val titleLayout = itemView.findViewById<RelativeLayout>(R.id.main_st_title_layout)
        titleLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty group code opens the default style page; otherwise the category page
                // gets the code as its g parameter.
                if (mGroupCode.length == 0) {
                    val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Qstyle/Default.aspx"
                    AppUtils.startActivityWithUrl(context, url)
                } else {
                    val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/QStyle/QstyleCategory.aspx"
                    val helper = UriHelper(url)
                    helper.addParameter("g", mGroupCode, true)
                    AppUtils.startActivityWithUrl(context, helper.uri.toString())
                }
            }
        })

    }

    fun setShipToVisibility(visibility: Boolean) {
        val ship_to_text = itemView.findViewById<TextView>(R.id.main_st_ship_to)
        ship_to_text.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    fun setGroupCode(gdcd: String) {
        mGroupCode = gdcd
    }

    fun bind(data: List<SytadorSearchAPIResult>?) {
        // Null or empty data leaves the previous pages, ship-to label and indicators untouched.
        if (data != null && !data.isEmpty()) {
            // The ship-to label is set before the equality check, so it updates even when the list
            // itself is unchanged.
            setShipToTitle(data[0])
            if (dataList != null && dataList == data) return
            dataList = data
            dataGroupList = ArrayList()
            // 단위 4개씩 리스트 생성
            for (i in 0 until data.size / 4 * 4 step 4) {
                // subList returns views backed by dataList rather than copies.
                dataGroupList.add(dataList!!.subList(i, i + 4))
            }
            setAdapter()
        }
    }

    private fun setShipToTitle(item: SytadorSearchAPIResult?) {
        // A missing or empty filterShipTo falls back to AppUtils.getFirstShipToNation.
        if (item == null || TextUtils.isEmpty(item.filterShipTo)) {
            val ship_to_text = itemView.findViewById<TextView>(R.id.main_st_ship_to)
            ship_to_text.text = AppUtils.getFirstShipToNation(itemView.context)
        } else {
            val ship_to_text = itemView.findViewById<TextView>(R.id.main_st_ship_to)
            ship_to_text.text = item.filterShipTo
        }
    }

    private fun setAdapter() {
        adapter = object : StyleTodayPagerAdapter(itemView.context, dataGroupList, type) {
            override fun startWebActivity(url: String) {
                this@StyleTodayViewHolder.startWebActivity(context, url)
            }
        }

        mViewPager.setFirstBindCurrentItem(0)
        mViewPager.adapter = adapter
        pageChangeListener?.let { mViewPager.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
            }

            override fun onPageSelected(position: Int) {
                mViewPager.currentItem = position
                setIndicator(position)
            }
        }
        mViewPager.addOnPageChangeListener(pageChangeListener!!)

        // Dots appear only for more than one page; with one page or none the container is hidden.
        if ((mViewPager.adapter as StyleTodayPagerAdapter).pageCount > 1) {
            indicatorContainer.visibility = View.VISIBLE
            val adapterCount = (mViewPager.adapter as StyleTodayPagerAdapter).pageCount
            initIndicator(adapterCount)
            setIndicator(0)
        } else {
            indicatorContainer.visibility = View.GONE
        }


        itemView.invalidate()
    }

    private fun initIndicator(indicatorLength: Int) {
        // Both the list and the container are emptied first, so repeated binds replace the dots
        // instead of adding to them.
        indicatorViews.clear()
        indicatorContainer.removeAllViews()
        for (i in 0 until indicatorLength) {
            val imageView = ImageView(context)
            // Each dot is 6dp high with 5dp of right padding as spacing.
            imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(context, 6f))
            imageView.setPadding(0, 0, AppUtils.dipToPx(context, 5f), 0)
            imageView.adjustViewBounds = true
            imageView.setImageResource(R.drawable.indicator_off)
            indicatorViews.add(imageView)
        }
        for (imgv in indicatorViews) {
            indicatorContainer.addView(imgv)
        }
    }

    /**
     * Exactly the dot at position is turned on and the rest off; a position outside 0 until the
     * dot count leaves every dot off.
     */
    private fun setIndicator(position: Int) {
        val total = indicatorViews.size
        for (i in 0 until total) {
            if (i == position) indicatorViews.get(i).setImageResource(R.drawable.indicator_on) else indicatorViews.get(i).setImageResource(R.drawable.indicator_off)
        }
    }
}
