/*
 * Shows a looping, full-width banner pager inside a recycler row, with a "current / total" counter
 * when there is more than one page. bindData hides the row for a null or empty list. Otherwise
 * setMainBanner builds the pager adapter once and attaches a page listener that rewrites the
 * counter. Later binds reuse that adapter and only ask the loop wrapper to refresh. randomPage
 * lets the owner jump the pager to a page chosen by MainLoopViewPager.
 */
package net.sytador.common.shopping.qbox.holder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.adapter.home.MainBannerPagerAdapter
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.views.LoopPagerAdapterWrapper
import net.sytador.common.views.MainLoopViewPager

class BannerViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<BannerDataList>(itemView) {
    private val mViewPager: MainLoopViewPager
    private val mNavigation: TextView
    private val mNaviBg: LinearLayout
    private var adapter: MainBannerPagerAdapter? = null

    private val ratio = 3.2f

    private val mWidthPx: Int = getDispWidth()
    /**
     * The height keeps a 3.2:1 width-to-height shape: on a 1080 px display width it is 1080 / 3.2
     * = 337.5, truncated to 337 px. These properties sit above init so they are set before init
     * reads them.
     */
    private val mBannerHeight: Int = (mWidthPx / ratio).toInt()

    private val emptyString = ""

    init {
        mViewPager = findViewById(R.id.home_banner_pager) as MainLoopViewPager
        mNavigation = findViewById(R.id.home_banner_text_navi) as TextView
        mNaviBg = findViewById(R.id.navi_bg) as LinearLayout

        var params: ViewGroup.LayoutParams? = mViewPager.layoutParams
        // The pager must already have layout params from the inflated layout; otherwise the !!
        // throws here.
        params!!.height = mBannerHeight
        params.width = mWidthPx
        mViewPager.layoutParams = params

        itemView.setPadding(0, 0, 0, 0)
        itemView.setBackgroundColor(Color.parseColor("#f4f4f4"))
    }

    override fun bindData(bannerDataItems: BannerDataList?) {
        if (bannerDataItems == null || bannerDataItems.size == 0) {
            itemView.visibility = View.GONE
            return
        }

        itemView.visibility = View.VISIBLE

        val contentsDirPath = bannerDataItems.contentsDirPath
        setMainBanner(bannerDataItems, contentsDirPath)
    }

    private fun setMainBanner(resultList: BannerDataList, localFilePath: String) {
        // The adapter, its page listener and the counter's visibility are set up only on the first
        // bind; the else branch keeps them as they are.
        if (adapter == null) {
            adapter = object : MainBannerPagerAdapter(itemView.context, resultList as ArrayList<BannerDataItem>, localFilePath, "") {
                override fun startWebActivity(url: String) {
                    startWebActivity(context, url)
                }
            }
            mViewPager.setFirstBindCurrentItem(resultList.size)
            mViewPager.adapter = adapter
            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    mViewPager.currentItem = position
                    setNavigationText(position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            // With a single page the counter background is hidden and setNavigationText is not
            // called.
            if ((mViewPager.adapter as MainBannerPagerAdapter).pageCount > 1) {
                mNaviBg.visibility = View.VISIBLE
                setNavigationText(mViewPager.randomNum)
            } else {
                mNaviBg.visibility = View.GONE
            }

            itemView.invalidate()
        } else {
            val loopAdapter:LoopPagerAdapterWrapper? = mViewPager.loopAdapter
            if(loopAdapter != null) {
                loopAdapter.notifyDataSetChanged()
            }
            itemView.requestLayout()
        }
    }

    private fun setNavigationText(position: Int) {
        // Cleared first because the two append calls below add to whatever text is already there.
        mNavigation.text = emptyString

        // Position is zero-based, so page index 2 of 5 shows as "3 / 5", with only the "3" drawn
        // bold at the dimension-sized text.
        val current = (position + 1).toString()
        val currentSpannableText = SpannableString(current)
        currentSpannableText.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelOffset(R.dimen.home_banner_current_position)), 0, currentSpannableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        currentSpannableText.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, currentSpannableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        mNavigation.append(currentSpannableText)

        val total = " / " + (mViewPager.adapter as MainBannerPagerAdapter).pageCount
        mNavigation.append(total)
    }

    fun randomPage() {
        val pagerAdapter = adapter
        // There is nothing to randomize without an adapter or with one page, which is also the
        // case where the counter is hidden.
        if (pagerAdapter == null || pagerAdapter.pageCount <= 1) {
            return
        }

        mViewPager.setFirstBindCurrentItem(pagerAdapter.count)
        // Jumps without a smooth scroll animation, since the second argument is false.
        mViewPager.setCurrentItem(mViewPager.randomNum, false)
    }
}
