/*
 * Shows the bottom banners in a MainLoopViewPager sized to the screen width at 3.1:1, with a
 * "current / total" page indicator. bindData hides the whole block for a null or empty list and
 * otherwise calls setBanner. The first setBanner builds the adapter from that list and attaches it
 * with a page listener. It also sets up the indicator. Later calls only notify the pager's
 * loopAdapter and request layout, so the adapter keeps the list and category captured on the first
 * bind. Banner taps are routed by fragmentType to one of the inherited web launchers.
 */
package net.sytador.common.shopping.main.timesale

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.views.MainLoopViewPager

class BottomBannerViewHolder(itemView: View, private val fragmentType: String) : MainBaseRecyclerViewAdapter<List<DailyDealInfo.Banner>>(itemView) {

    private var adapter: BannerPagerAdapter? = null

    private val mViewPager: MainLoopViewPager = findViewById(R.id.home_banner_pager) as MainLoopViewPager
    private val mRootLayout: FrameLayout = findViewById(R.id.banner_root_layout) as FrameLayout
    private val mNavigation: TextView = findViewById(R.id.timesale_banner_text_navi) as TextView
    private val mNaviRootLayout: FrameLayout = findViewById(R.id.navi_bg) as FrameLayout

    /**
     * Width-to-height ratio: a 1080px display width gives a pager height of 1080 / 3.1 = 348.38,
     * truncated to 348px.
     */
    private val ratio = 3.1f
    private val emptyString = ""

    init {
        mRootLayout.setPadding(0, 0, 0, 0)

        // 뷰 페이저 크기(가로 사이즈 기준으로 3.1:1 비율 유지)
        val displayWidth = getDispWidth()
        val lp = mViewPager.layoutParams
        lp.height = (displayWidth / ratio).toInt()
        lp.width = displayWidth
        mViewPager.layoutParams = lp
    }

    override fun bindData(list: List<DailyDealInfo.Banner>?, currentCtg: String?) {

        // 배너가 없는 경우 배너 전체 감추기
        if (list == null || list.isEmpty()) {
            setVisibleBanner(View.GONE)

            return
        } else {
            setVisibleBanner(View.VISIBLE)
        }

        // 배너 데이터 셋팅
        setBanner(list, currentCtg)
    }

    /**
     * 사용할 배너 셋팅
     */
    private fun setBanner(list: List<DailyDealInfo.Banner>, currentCtg: String?) {

        if (adapter == null) {
            adapter = object : BannerPagerAdapter(itemView.context, list) {
                override fun startWebActivity(url: String?) {
                    if (!TextUtils.isEmpty(url)) {
                        // Only "T", "G" and "D" launch anything; other types and empty URLs ignore
                        // the tap.
                        when (fragmentType) {
                            "T" -> startHomeTimeSaleFragWebActivity(url, currentCtg)
                            "G" -> startHomeGroupBuyFragWebActivity(url, currentCtg)
                            "D" -> startHomeDailyDealFragWebActivity(url, currentCtg)
                        }
                    }
                }
            }
            mViewPager.adapter = adapter

            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
                }

                override fun onPageSelected(position: Int) {
                    mViewPager.currentItem = position
                    setNavigationText(position)
                }

                override fun onPageScrollStateChanged(arg0: Int) {
                }
            })

            // The indicator appears only with more than one page, and its first text comes from
            // mViewPager.randomNum rather than from position zero.
            if ((mViewPager.adapter as BannerPagerAdapter).pageCount > 1) {
                mNavigation.visibility = View.VISIBLE
                setNavigationText(mViewPager.randomNum)
            } else {
                mNavigation.visibility = View.GONE
            }
            itemView.invalidate()
        } else {
            mViewPager.loopAdapter?.notifyDataSetChanged()
            itemView.requestLayout()
        }
    }

    /**
     * Builds the indicator from a zero-based position: position 2 with 5 pages gives "3 / 5", the
     * "3" bold and sized by home_banner_current_position. The text is cleared first because both
     * parts are appended.
     */
    private fun setNavigationText(position: Int) {
        mNavigation.text = emptyString
        val text = (position + 1).toString()

        val ss = SpannableString(text)
        ss.setSpan(AbsoluteSizeSpan(context.resources.getDimensionPixelOffset(R.dimen.home_banner_current_position)), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        mNavigation.append(ss)
        val totalPage = " / " + (mViewPager.adapter as BannerPagerAdapter).pageCount
        mNavigation.append(totalPage)
    }


    /**
     * Root, pager and indicator background are switched together, and a layout is requested so the
     * row can shrink when hidden.
     */
    private fun setVisibleBanner(visibility: Int) {
        mNaviRootLayout.visibility = visibility
        mViewPager.visibility = visibility
        mRootLayout.visibility = visibility
        itemView.requestLayout()
    }
}
