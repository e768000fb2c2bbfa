/*
 * Shows a row of brand entries as a paged carousel with one dot per page. The pager adapter, the
 * indicator dots and the page listener all read the same page list, dataGroupList. bind splits the
 * incoming list into pages of three and then calls setAdapter. setAdapter attaches a new adapter,
 * re-registers the page listener and builds the dots. The title icon and the title click, which
 * opens a fixed web path, are set once when the holder is created.
 */
package net.sytador.common.shopping.main.holders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.adapter.home.BrandAvenuePagerAdapter
import net.sytador.common.jsonentity.BrandAvenueInfo
import net.sytador.common.jsonentity.ShoppingNewsData
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.MainLoopViewPager

class BrandAvenueViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<ShoppingNewsData?>?>(itemView) {
    private val mViewPager: MainLoopViewPager
    private val indicatorContainer: LinearLayout
    private val mTitleIcon: ImageView
    private var adapter: BrandAvenuePagerAdapter? = null
    /**
     * Last list passed to bind; a later bind with an equal list returns early and keeps the
     * current pages and adapter.
     */
    private var dataList: List<BrandAvenueInfo>? = null
    private var indicatorViews: ArrayList<ImageView>? = null
    /**
     * Pages of up to three entries, rebuilt by bind before setAdapter hands it to a new pager
     * adapter.
     */
    private var dataGroupList: MutableList<MutableList<BrandAvenueInfo>>


    init {
        mViewPager = itemView.findViewById(R.id.viewPager)
        indicatorContainer = itemView.findViewById(R.id.indicatorContainer)
        mTitleIcon = itemView.findViewById(R.id.title_icon)
        dataGroupList = ArrayList()
        val titleLayout = itemView.findViewById<LinearLayout>(net.sytador.shopping.sg.R.id.title_layout)
        val pushType = DefaultDataManager.getInstance(context).getServiceNationPushType()
        // The icon is chosen only at construction from the stored push type, so a later change of
        // nation type does not affect an existing holder.
        if (pushType == ServiceNationType.SG) {
            mTitleIcon.setImageResource(R.drawable.ic_title_ba_sg)
        } else {
            mTitleIcon.setImageResource(R.drawable.ic_title_ba)
        }
        titleLayout.setOnClickListener {
            val webUrl = AppInitializer.sApplicationInfo!!.webSiteUrl + "/gmkt.inc/Mobile/Search/Brand.aspx"
            AppUtils.startActivityWithUrl(context, webUrl)
        }
    }

    /**
     * Only page selection matters here; it moves the highlighted dot to the selected page.
     */
    private val pageChangeListener = object: ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            mViewPager.setCurrentItem(position)
            setIndicator(position)
        }
        override fun onPageScrollStateChanged(state: Int) {}
    }

    private fun setAdapter() {
        adapter = object : BrandAvenuePagerAdapter(itemView.context, dataGroupList) {
            override fun startWebActivity(url: String) {
                this@BrandAvenueViewHolder.startWebActivity(context, url)
            }
        }

        mViewPager.setFirstBindCurrentItem(0)
        mViewPager.setAdapter(adapter)
        // Removing before adding means repeated setAdapter calls leave a single registration of
        // the same listener.
        mViewPager.removeOnPageChangeListener(pageChangeListener)
        mViewPager.addOnPageChangeListener(pageChangeListener)

        val pagerAdapter = mViewPager.getAdapter() as BrandAvenuePagerAdapter
        val count = pagerAdapter.getPageCount()
        // Dots appear only when the adapter reports more than one page; a single page hides the
        // whole container.
        if (count > 1) {
            indicatorContainer.setVisibility(View.VISIBLE)
            initIndicator(count)
            setIndicator(0)
        } else {
            indicatorContainer.setVisibility(View.GONE)
        }
        itemView.invalidate()
    }

    private fun initIndicator(count: Int) {
        indicatorViews = ArrayList()
        // Clears the dots from an earlier bind so the container holds exactly count new ones, each
        // 6dp tall with 5dp right padding and starting off.
        indicatorContainer.removeAllViews()
        for (i in 0 until count) {
            val indicator = ImageView(context)
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(context, 6f))
            indicator.layoutParams = layoutParams
            indicator.setPadding(0, 0, AppUtils.dipToPx(context, 5f), 0)
            indicator.setAdjustViewBounds(true)
            indicator.setImageResource(R.drawable.indicator_off)
            indicatorViews!!.add(indicator)
        }

        for (imageView in indicatorViews!!) {
            indicatorContainer.addView(imageView)
        }
    }

    private fun setIndicator(position: Int) {
        // Does nothing before initIndicator has run, and a position outside the list turns every
        // dot off.
        if (indicatorViews != null) {
            for (i in indicatorViews!!.indices) {
                if (i == position) {
                    indicatorViews!![i].setImageResource(R.drawable.indicator_on)
                } else {
                    indicatorViews!![i].setImageResource(R.drawable.indicator_off)
                }
            }
        }
    }

    fun bind(avenueInfos: List<BrandAvenueInfo>?) {
        // Null or empty input leaves the previously bound pages on screen.
        if (avenueInfos == null || avenueInfos.isEmpty()) return
        if (this.dataList != null && this.dataList == avenueInfos) return
        this.dataList = avenueInfos
        dataGroupList = ArrayList()
        // split the items into pages of three
        var itemList: MutableList<BrandAvenueInfo>? = null
        for (i in avenueInfos.indices) {
            // Each index divisible by three starts a new page, so 7 entries become pages [0,1,2],
            // [3,4,5], [6]. Index 0 always starts a page, so itemList is set before the first add.
            if (i % 3 == 0) {
                itemList = ArrayList()
                dataGroupList.add(itemList)
            }
            itemList!!.add(avenueInfos[i])
        }
        setAdapter()
    }
}
