/*
 * Drives the top banner carousel of a row: a looping pager sized from getDispWidth(), a "current /
 * total" label and an expand button. bindData builds a MainBannerPagerAdapter once, and rebuilds
 * it only when it is handed a different list object; after a rebuild it jumps to a random page. A
 * tap on the button, or on the label when there are more than four banners, calls
 * bannerOpenClose() and then flips the fold state through bindFoldState. Each page selection
 * updates the label and is passed to subclasses through selectedIndex().
 */
package net.sytador.common.shopping.main.holders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.adapter.home.MainBannerPagerAdapter
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.QMathUtils
import net.sytador.common.views.MainBannerLoopViewPager

abstract class BannerHeaderViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<BannerDataItem>(itemView) {

    private val mViewPager: MainBannerLoopViewPager
    private val textNaviContainer: LinearLayout
    private val mNavigation: TextView
    private val showAllButton: ImageView

    /**
     * Width-to-height ratio of the pager. A width of 1080 px gives a height of 1080 / 2.46 ≈ 439
     * px after truncation.
     */
    private val ratio: Float = 2.46F

    private var adapter: MainBannerPagerAdapter? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Holds the last state passed to bindFoldState; both click handlers toggle from it.
     */
    private var isExpanded: Boolean = false

    init {
        mViewPager = itemView.findViewById(R.id.home_banner_pager)
        textNaviContainer = itemView.findViewById(R.id.navi_bg)
        mNavigation = itemView.findViewById(R.id.home_banner_text_navi)
        showAllButton = itemView.findViewById(R.id.btn_open)

        var params = mViewPager.layoutParams
        params.height = (getDispWidth() / ratio).toInt()
        params.width = getDispWidth()
        mViewPager.layoutParams = params

        // Visible by default; bindData hides it again when there are four banners or fewer.
        showAllButton.visibility = View.VISIBLE
        showAllButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                bannerOpenClose()
                bindFoldState(!isExpanded)
            }
        })
    }

    /**
     * Expanded locks paging and fades the label out over 100 ms. Collapsed restores paging and
     * fades the label back in. Each state swaps the button icon.
     */
    fun bindFoldState(isExpand: Boolean) {
        if (isExpand) {
            mViewPager.setPagingEnabled(false)
            mNavigation.animate().setDuration(100).alpha(0F).start()
            showAllButton.setImageResource(R.drawable.btn_bnrfold)
        } else {
            mViewPager.setPagingEnabled(true)
            mNavigation.animate().setDuration(100).alpha(1F).start()
            showAllButton.setImageResource(R.drawable.btn_allbnr)
        }
        isExpanded = isExpand
    }

    fun bindData(bannerDataItems: BannerDataList, gender: String?) {
        if (adapter == null) {
            // The !! makes a null gender throw when the adapter is first built.
            adapter = object : MainBannerPagerAdapter(itemView.context, bannerDataItems, bannerDataItems.contentsDirPath, gender!!) {
                override fun startWebActivity(url: String) {
                    this@BannerHeaderViewHolder.startWebActivity(context, url)
                }
            }

            mViewPager.adapter = adapter

            // Removes the listener from an earlier build, so a rebuild does not leave two
            // listeners firing on every page change.
            pageChangeListener?.let { mViewPager.removeOnPageChangeListener(it) }
            pageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageSelected(position: Int) {
                    mViewPager.setCurrentItem(position)
                    setNavigationText(position)
                    selectedIndex(position)
                }
            }
            mViewPager.addOnPageChangeListener(pageChangeListener!!)

            textNaviContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    bannerOpenClose()
                    bindFoldState(!isExpanded)
                }
            })

            //배너가 4개 이하일 때는 클릭 제한
            textNaviContainer.setEnabled(false)

            val bannerDataSize = bannerDataItems.size

            // With 6 banners the button shows and the label is clickable. With 3, the button is
            // hidden and the label stays disabled. With 1, the label is hidden entirely.
            if (bannerDataSize > 1) {

                if (bannerDataSize > 4) {
                    showAllButton.visibility = View.VISIBLE
                    textNaviContainer.setEnabled(true)
                } else {
                    showAllButton.visibility = View.GONE
                }

                mNavigation.visibility = View.VISIBLE
                setNavigationText(mViewPager.currentItem)
            } else {
                mNavigation.visibility = View.GONE
            }

        } else if (adapter!!.data != null && adapter!!.data !== bannerDataItems) {
            // Passing the same list object does nothing. A different object drops the adapter, so
            // the recursive call rebuilds the pager, listener and label before a random page is
            // chosen.
            adapter = null

            bindData(bannerDataItems, gender)

            randomizeIndex()
        }
    }

    /**
     * Positions are zero-based, so position 0 reads "1 / " followed by the adapter's page count.
     */
    private fun setNavigationText(currentPosition: Int) {
        val sb = StringBuilder()
        sb.append(currentPosition + 1)
        sb.append(" / ")
        sb.append((mViewPager.getAdapter() as MainBannerPagerAdapter).getPageCount())

        mNavigation.setText(sb.toString())
    }

    fun getCurrentItem(): BannerDataItem? = adapter?.getItem(mViewPager.getCurrentItem())

    /**
     * Returns the page it moved to, or -1 when there is no adapter or it has no items; bindIndex
     * ignores that -1.
     */
    fun randomizeIndex(): Int {
        if (adapter != null && adapter!!.getCount() > 0) {
            val index = QMathUtils.getRandomInt(adapter!!.getCount())
            mViewPager.setCurrentItem(index)
            return index
        }
        return -1
    }

    /**
     * Skips -1, a missing adapter and any index at or past the count. With 5 items, index 5 is
     * dropped and index 4 moves the pager.
     */
    fun bindIndex(index: Int) {
        if (index != -1 && adapter != null) {
            if (adapter!!.getCount() > index) {
                mViewPager.setCurrentItem(index)
            }
        }
    }

    open abstract fun bannerOpenClose()

    open abstract fun selectedIndex(position: Int)

}
