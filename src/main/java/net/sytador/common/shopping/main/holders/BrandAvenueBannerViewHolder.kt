/*
 * Shows a brand banner strip as a looping pager with left and right arrows that each step one
 * page. bindData hides the pager for a null or empty list, shows the arrows only for two or more
 * banners, and hands the list to setMidBanner. setMidBanner builds a new
 * BrandAvenueBannerPagerAdapter only when the list object changes or no adapter exists. It then
 * attaches the adapter, re-registers the page listener and starts on a random page.
 */
package net.sytador.common.shopping.main.holders

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.adapter.home.BrandAvenueBannerPagerAdapter
import net.sytador.common.jsonentity.BannerInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.QMathUtils
import net.sytador.common.views.MainLoopViewPager

class BrandAvenueBannerViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<List<BannerInfo>>(itemView) {
    private val mViewPager: MainLoopViewPager
    private val mArrowLeft: ImageView
    private val mArrowRight: ImageView
    private var mResultList: List<BannerInfo>? = null
    /**
     * Height is the width times this ratio, so a 1080 px width gives a 216 px tall pager.
     */
    private val ratio: Float = 0.2F

    private var adapter: BrandAvenueBannerPagerAdapter? = null

    init {
        mViewPager = findViewById(R.id.home_brand_banner_pager) as MainLoopViewPager
        mArrowLeft = itemView.findViewById(R.id.brand_arrow_left)
        mArrowRight = itemView.findViewById(R.id.brand_arrow_right)

        var params = mViewPager.layoutParams
        params.height = (getDispWidth() * ratio).toInt()
        params.width = getDispWidth()
        mViewPager.layoutParams = params

        itemView.setPadding(0, 0, 0, 0)

        // Each arrow steps one page from the current item; both arrows are hidden when there is
        // only one banner.
        mArrowLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1)
            }
        })
        mArrowRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1)
            }
        })
    }

    /**
     * This property is assigned after the init block runs. Only setMidBanner reads it, and that
     * happens later, on bind.
     */
    private val mPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageSelected(position: Int) {
            mViewPager.setCurrentItem(position)
        }
    }

    override fun bindData(bannerDataItems: List<BannerInfo>?) {
        if (bannerDataItems != null && bannerDataItems.isNotEmpty()) {
            if (bannerDataItems.size > 1) {
                mArrowLeft.visibility = View.VISIBLE
                mArrowRight.visibility = View.VISIBLE
            } else {
                mArrowLeft.visibility = View.GONE
                mArrowRight.visibility = View.GONE
            }

            mViewPager.visibility = View.VISIBLE
            setMidBanner(bannerDataItems)
        } else {
            mViewPager.visibility = View.GONE
        }
    }

    private fun setMidBanner(resultList: List<BannerInfo>?) {
        if (resultList != null && resultList.isNotEmpty()) {
            itemView.visibility = View.VISIBLE
            // The check compares references, so an equal but new list still rebuilds the adapter,
            // while rebinding the same list keeps the current page.
            if (mResultList == null || mResultList !== resultList || adapter == null) {
                mResultList = resultList
                adapter = object : BrandAvenueBannerPagerAdapter(itemView.context, resultList) {
                    override fun startWebActivity(actionUrl: String) {
                        this@BrandAvenueBannerViewHolder.startWebActivity(context, actionUrl)
                    }
                }
                // Order matters here. setFirstBindCurrentItem(0) runs before the adapter is
                // attached. The listener is removed before it is added, so rebinding never
                // registers it twice. randomizeIndex runs only once the adapter can report its
                // count.
                mViewPager.setFirstBindCurrentItem(0)
                mViewPager.setAdapter(adapter)
                mViewPager.removeOnPageChangeListener(mPageChangeListener)
                mViewPager.addOnPageChangeListener(mPageChangeListener)
                randomizeIndex()
                adapter!!.setOnePageItemCount(1)

                itemView.invalidate()
            }
        } else {
            itemView.visibility = View.GONE
        }
    }

    /**
     * Picks a page with QMathUtils.getRandomInt over the adapter count; it is skipped when there
     * is no adapter or it is empty.
     */
    private fun randomizeIndex() {
        if (adapter != null && adapter!!.getCount() > 0) {
            mViewPager.setCurrentItem(QMathUtils.getRandomInt(adapter!!.getCount()))
        }
    }
}
