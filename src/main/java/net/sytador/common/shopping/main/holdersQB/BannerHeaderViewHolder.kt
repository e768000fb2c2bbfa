/*
 * Drives a banner pager at the top of a list. bindData builds a MainBannerPagerAdapter from a
 * banner list, or shrinks the row to zero size when the list is empty. A page listener keeps the
 * "n / total" text in step and reports each selected page to the subclass. Tapping the open button
 * or the navigation strip calls bannerOpenClose and then flips the fold state. isExpanded, adapter
 * and savedLayoutParams carry state between calls, and randomizeIndex picks a start page that
 * bindIndex can later restore.
 */
package net.sytador.common.shopping.main.holdersQB

import android.view.View
import android.view.ViewGroup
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

    private val naviContainer: LinearLayout
    private val textNaviContainer: LinearLayout
    private val showAllButton: ImageView

    private val mNavigation: TextView

    private var adapter: MainBannerPagerAdapter? = null
    private val mWidthPx: Int
    /**
     * This is the width-to-height ratio of the banner, so a width of 1080 px gives a height of
     * 1080 / 2.46 = 439 px after truncation.
     */
    private val ratio = 2.46f
    private val mBannerHeight: Int

    private var isExpanded = false

    /**
     * This holds the row's original layout params while the row is collapsed to 0x0 for an empty
     * list, and it is null at all other times.
     */
    private var savedLayoutParams: ViewGroup.LayoutParams? = null

    init {
        showAllButton = itemView.findViewById(R.id.btn_open);
        mViewPager = itemView.findViewById<MainBannerLoopViewPager>(R.id.home_banner_pager);
        naviContainer = itemView.findViewById(R.id.navi_bg);
        textNaviContainer = itemView.findViewById(R.id.textNaviContainer);
        mNavigation = itemView.findViewById(R.id.home_banner_text_navi);
        mWidthPx = getDispWidth();
        mBannerHeight = (mWidthPx / ratio).toInt();

        // The pager is sized once here, to the width from getDispWidth and the height derived from
        // the ratio, and it is not sized again on later binds.
        val view_lp = mViewPager.getLayoutParams();
        view_lp.height = mBannerHeight;
        view_lp.width = mWidthPx;
        mViewPager.setLayoutParams(view_lp);

        itemView.findViewById<ImageView>(R.id.btn_open).apply {
            visibility = View.VISIBLE;
            setOnClickListener {
                bannerOpenClose()
                // isExpanded still holds the old state at this point, so this call toggles it, and
                // bindFoldState then stores the new value.
                bindFoldState(!isExpanded)
            }
        };
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
        // Each selected page updates the counter text and passes the index to the subclass through
        // selectedIndex.
        override fun onPageSelected(position: Int) {
            mViewPager.currentItem = position
            setNavigationText(position)
            selectedIndex(position)
        }
    }

    fun bindFoldState(expand: Boolean) {
        // While expanded, swiping is turned off, the text counter fades out over 100 ms and the
        // button shows the fold icon; collapsing reverses all three.
        if (expand) {
            mViewPager.setPagingEnabled(false)
            textNaviContainer.animate().setDuration(100).alpha(0f).start()
            showAllButton.setImageResource(R.drawable.btn_bnrfold)
        } else {
            mViewPager.setPagingEnabled(true)
            textNaviContainer.animate().setDuration(100).alpha(1f).start()
            showAllButton.setImageResource(R.drawable.btn_allbnr)
        }
        isExpanded = expand;
    }

    fun bindData(bannerList: BannerDataList?, gender: String) {
        if (bannerList != null && bannerList.size > 0) {
            // If an earlier empty bind collapsed the row, the original size comes back before any
            // banners are shown.
            savedLayoutParams?.let {
                itemView.setLayoutParams(it)
                savedLayoutParams = null
            }
            // When the adapter already exists for the same list, nothing is rebuilt. For a
            // different list the adapter is dropped and this method runs again, which takes the
            // build branch, and then a random page is chosen.
            if (adapter != null) {
                // the banner data changed: rebuild the pager adapter with the new list
                if (adapter!!.data != null && adapter!!.data != bannerList) {
                    adapter = null
                    bindData(bannerList, gender)
                    randomizeIndex()
                }
            } else {
                val holder = this@BannerHeaderViewHolder
                // Banner taps are forwarded to the holder's own startWebActivity with the holder's
                // context.
                adapter = object : MainBannerPagerAdapter(holder.itemView.context, bannerList,
                        "", gender) {
                    override fun startWebActivity(request_url: String) {
                        holder.startWebActivity(context, request_url)
                    }
                }
                mViewPager.adapter = adapter
                // The listener is removed before it is added so that rebuilding the adapter never
                // registers it twice.
                mViewPager.removeOnPageChangeListener(pageChangeListener)
                mViewPager.addOnPageChangeListener(pageChangeListener)

                //Expand_Close button
                naviContainer.setOnClickListener {
                    bannerOpenClose()
                    bindFoldState(!isExpanded)
                }
                // The navigation strip responds to taps only when there are more than 4 banners.
                // With 2 to 4 banners the counter is shown without the open button, and with 1
                // banner the whole strip is hidden.
                naviContainer.isEnabled = false

                if (bannerList.size > 1) {
                    if (bannerList.size > 4) {
                        showAllButton.visibility = View.VISIBLE
                        naviContainer.isEnabled = true
                    } else {
                        showAllButton.visibility = View.GONE
                    }
                    naviContainer.visibility = View.VISIBLE
                    setNavigationText(mViewPager.currentItem)
                } else {
                    naviContainer.visibility = View.GONE
                }
            }
        } else {
            // Only the first empty bind saves the params, so repeated empty binds never overwrite
            // the real size with the 0x0 params.
            if (savedLayoutParams == null) {
                savedLayoutParams = itemView.layoutParams
            }
            val view_lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(0, 0)
            itemView.setLayoutParams(view_lp)
        }
    }

    private fun setNavigationText(position: Int) {
        // Positions are shown 1-based, so position 2 of 7 pages displays "3 /  7". This reads the
        // adapter from the pager, so it needs an adapter to be set.
        val bannerCnt = (position + 1).toString()
        val pagerAdapter = mViewPager.adapter as MainBannerPagerAdapter?
        val cnt = pagerAdapter!!.pageCount.toString()
        mNavigation.text = "$bannerCnt /  $cnt"
    }

    /**
     * This is null until bindData has built an adapter; after that it is the banner on the pager's
     * current page.
     */
    val currentItem: BannerDataItem?
        get() {
            if (adapter != null) {
                return adapter!!.getItem(mViewPager.currentItem)
            }
            return null
        }

    fun randomizeIndex(): Int {
        // This returns -1, and leaves the pager as it is, when there is no adapter or it has no
        // items.
        var index: Int = -1
        if (adapter != null && adapter!!.getCount() > 0) {
            index = QMathUtils.getRandomInt(adapter!!.getCount())
            mViewPager.currentItem = index;
        }
        return index;
    }

    fun bindIndex(index: Int) {
        // The index is ignored when it is the -1 from randomizeIndex, when no adapter is built
        // yet, or when it is past the adapter's count.
        if (index != -1 && adapter != null && adapter!!.getCount() > index) {
            mViewPager.currentItem = index
        }
    }

    abstract fun selectedIndex(index: Int)

    abstract fun bannerOpenClose()
}
