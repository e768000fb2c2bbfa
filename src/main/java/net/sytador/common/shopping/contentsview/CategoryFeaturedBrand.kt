/*
 * Shows brand items as pages in a view pager, with a page indicator and a title that opens a brand
 * search page for the group code. The view starts hidden, and setBrandZone either hides it again
 * or makes it visible and installs a new BrandPagerAdapter built from the list. Page selection
 * goes through one listener to setNavigationText, which rebuilds and positions the indicator. The
 * listener reads mBrandPagerAdapter each time it fires, so it follows whichever adapter the latest
 * setBrandZone call installed.
 */
package net.sytador.common.shopping.contentsview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.DataList
import net.sytador.common.utils.AppUtils
import net.sytador.common.views.ItemBrandView
import net.sytador.common.views.MainLoopViewPager
import net.sytador.common.views.PagerNavigationView
import net.sytador.common.views.ViewPagerAdapter

class CategoryFeaturedBrand : RelativeLayout {
    /**
     * Used both as the adapter's items per page and as the number of button slots filled in
     * instantiateItem, which finds exactly nine buttons in the page layout, so the two must change
     * together.
     */
    private val MAX_COUNT = 9

    private var mPagerNavigator: PagerNavigationView? = null
    private var mViewPager: MainLoopViewPager? = null
    private var mBrandPagerAdapter: BrandPagerAdapter? = null
    private var mPageChangeListener: ViewPager.OnPageChangeListener? = null

    private var mDataList: List<DataList.DataItem?>? = null
    private var mGroupCode: String? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    /**
     * Only this constructor sets the group code that the title click inserts into the brand search
     * URL.
     */
    constructor(context: Context?, groupCode: String?) : super(context) {
        mGroupCode = groupCode
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.group_category_recycler_brand, this, true)

        val brandTitle = view.findViewById<TextView>(R.id.brand_title_text)
        brandTitle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The %s is filled with mGroupCode when the title is clicked, so a group code of
                // "100" yields a URL ending in "Brand.aspx?g=100".
                val url = AppInitializer.sApplicationInfo.webSiteUrl + "/gmkt.inc/Mobile/Search/Brand.aspx?g=%s"
                val replaceUrl = String.format(url, mGroupCode)

                AppUtils.startActivityWithUrl(context, replaceUrl)
            }

        })

        mViewPager = findViewById(R.id.brand_pager)
        mPagerNavigator = findViewById(R.id.indicatorContainer)

        // Stays hidden until setBrandZone receives a non-empty list.
        visibility = View.GONE
    }

    /**
     * A null or empty list hides the whole view. The adapter is rebuilt with the given list on
     * every call.
     */
    fun setBrandZone(brandZoneList: List<DataList.DataItem>?) {
        mDataList = brandZoneList

        if (brandZoneList == null || brandZoneList.isEmpty()) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        // A new adapter is built on every call with data, so each call replaces the earlier pages.
        mBrandPagerAdapter = BrandPagerAdapter(context, mDataList, MAX_COUNT)
        mViewPager!!.adapter = mBrandPagerAdapter

        // The page-change listener is registered only once, on the first call with data.
        if (mPageChangeListener == null) {
            mPageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    // Reads the adapter field when the page changes, not when the listener was
                    // made, so it uses the current adapter's page count.
                    setNavigationText(position, mBrandPagerAdapter!!.count)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            }
            mViewPager!!.addOnPageChangeListener(mPageChangeListener!!)
        }

        // Sets the indicator for the first page and for the new page count.
        setNavigationText(0, mBrandPagerAdapter!!.count)
    }

    /**
     * With more than one page the indicator is shown and rebuilt with pageSize marks; with one
     * page or none it is hidden. Runs on every page selection, so the indicator is rebuilt on each
     * page change.
     */
    private fun setNavigationText(position: Int, pageSize: Int) {
        if (pageSize > 1) {
            mPagerNavigator?.visibility = View.VISIBLE
            mPagerNavigator?.initViews(pageSize)
            mPagerNavigator?.setPosition(0)
        } else {
            mPagerNavigator?.visibility = View.GONE
        }

        // Applied in both branches, so the position is set even while the indicator is hidden.
        mPagerNavigator?.setPosition(position)
    }

    private inner class BrandPagerAdapter(context: Context?, objects: List<DataList.DataItem?>?, onePageItemCount: Int) : ViewPagerAdapter<DataList.DataItem>(context, objects, onePageItemCount) {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val newView = LayoutInflater.from(container.context).inflate(R.layout.main_item_brand_zone, null)
            val brandButton1 = newView.findViewById<ItemBrandView>(R.id.home_brand_button1)
            val brandButton2 = newView.findViewById<ItemBrandView>(R.id.home_brand_button2)
            val brandButton3 = newView.findViewById<ItemBrandView>(R.id.home_brand_button3)
            val brandButton4 = newView.findViewById<ItemBrandView>(R.id.home_brand_button4)
            val brandButton5 = newView.findViewById<ItemBrandView>(R.id.home_brand_button5)
            val brandButton6 = newView.findViewById<ItemBrandView>(R.id.home_brand_button6)
            val brandButton7 = newView.findViewById<ItemBrandView>(R.id.home_brand_button7)
            val brandButton8 = newView.findViewById<ItemBrandView>(R.id.home_brand_button8)
            val brandButton9 = newView.findViewById<ItemBrandView>(R.id.home_brand_button9)

            val brandList = arrayOf<ItemBrandView>(brandButton1, brandButton2, brandButton3,
                    brandButton4, brandButton5, brandButton6, brandButton7, brandButton8, brandButton9)
            for (i in 0 until MAX_COUNT) {
                // Every slot starts invisible, so on a short last page the unused slots stay
                // hidden; INVISIBLE rather than GONE keeps their space, so the grid keeps its
                // shape.
                brandList[i].visibility = View.INVISIBLE
            }

            val firstItemIndex = getFirstItemPosition(position)
            if (orgCount > 0) {
                // Integer division is nonzero only when orgCount is at least onePageItemCount +
                // firstItemIndex, meaning a full page. With orgCount 20 and first index 9, 20 / 18
                // = 1, so items 9 to 17 fill all nine slots.
                if (orgCount / (onePageItemCount + firstItemIndex) > 0) {
                    val lastItemIndex = firstItemIndex + onePageItemCount
                    for (i in firstItemIndex until lastItemIndex) {
                        // Subtracting firstItemIndex maps each item to slot 0 to 8, whatever page
                        // it is on.
                        brandList[i - firstItemIndex].setOneButton(getItem(i))
                        brandList[i - firstItemIndex].visibility = View.VISIBLE
                    }
                } else {
                    // Partial-page case: with orgCount 20 and first index 18, 20 / 27 = 0, so
                    // lastIndex = 20 % 9 + 18 = 20, and only items 18 and 19 are shown.
                    val lastIndex = orgCount % onePageItemCount + firstItemIndex
                    for (i in firstItemIndex until lastIndex) {
                        brandList[i - firstItemIndex].setOneButton(getItem(i))
                        brandList[i - firstItemIndex].visibility = View.VISIBLE
                    }
                }
                // The page is attached to the container only when orgCount is above zero;
                // otherwise the empty view is returned without being added.
                container.addView(newView)
            }

            return newView
        }
    }

}
