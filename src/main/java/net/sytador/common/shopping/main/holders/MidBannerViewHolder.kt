/*
 * Shows a full-width banner carousel in a list row. init sizes the pager from the display width
 * and sets up the arrow buttons. bindData hides the pager when there are no banners and shows the
 * arrows only when there are several. It then calls setMidBanner, which builds a new pager adapter
 * only for a new list instance. Each rebuild replaces the single page-change listener this holder
 * tracks and starts the pager on a random page. Link taps from the adapter go to the base class's
 * startWebActivity.
 */
package net.sytador.common.shopping.main.holders

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import net.sytador.common.R
import net.sytador.common.adapter.home.MainBannerPagerAdapter
import net.sytador.common.jsonentity.BannerDataList
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.utils.QMathUtils
import net.sytador.common.views.MainLoopViewPager

class MidBannerViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<BannerDataList>(itemView) {

    private val mViewPager: MainLoopViewPager = itemView.findViewById(R.id.home_banner_pager)
    private val mArrowLeft: ImageView = itemView.findViewById(R.id.arrow_left)
    private val mArrowRight: ImageView = itemView.findViewById(R.id.arrow_right)

    /**
     * Width-to-height ratio of the pager: a 1080 px wide display gives a height of 1080 / 3.75 =
     * 288 px.
     */
    private val ratio = 3.75f

    private var mResultList: BannerDataList? = null
    private var adapter: MainBannerPagerAdapter? = null
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null


    init {
        val params = mViewPager.layoutParams
        params.height = (dispWidth / ratio).toInt()
        params.width = dispWidth
        mViewPager.layoutParams = params

        itemView.setPadding(0, 0, 0, 0)


        mArrowLeft.setOnClickListener {
            // Each arrow moves the pager one page from its current item.
            mViewPager.currentItem = mViewPager.currentItem - 1
        }
        mArrowRight.setOnClickListener {
            mViewPager.currentItem = mViewPager.currentItem + 1
        }
    }

    override fun bindData(bannerDataItems: BannerDataList?) {
        // Null or empty data hides only the pager, and the arrows keep their earlier visibility.
        if (bannerDataItems == null || bannerDataItems.size == 0) {
            mViewPager.visibility = View.GONE
        } else {
            // The arrows appear only when there is more than one banner to step through.
            if (bannerDataItems.size > 1) {
                mArrowLeft.visibility = View.VISIBLE
                mArrowRight.visibility = View.VISIBLE
            } else {
                mArrowLeft.visibility = View.GONE
                mArrowRight.visibility = View.GONE
            }
            mViewPager.visibility = View.VISIBLE

            setMidBanner(bannerDataItems)
        }
    }

    private fun setMidBanner(resultList: BannerDataList?) {
        if (resultList == null || resultList.size == 0) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE

            // The list is compared by reference, not by content, so binding the same list object
            // again keeps the current adapter and page. A different object with equal content
            // still triggers a rebuild.
            if (mResultList == null || mResultList !== resultList || adapter == null) {
                mResultList = resultList
                adapter = object : MainBannerPagerAdapter(itemView.context, resultList, resultList.contentsDirPath, "") {
                    override fun startWebActivity(uriString: String) {
                        // Uses the adapter's context for the web activity started by the base
                        // class.
                        this@MidBannerViewHolder.startWebActivity(context, uriString)
                    }
                }
                mViewPager.setFirstBindCurrentItem(0)
                mViewPager.adapter = adapter
                // The earlier listener is removed first, so rebuilds do not stack listeners on the
                // pager.
                pageChangeListener?.let { mViewPager.removeOnPageChangeListener(it) }
                mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                    override fun onPageSelected(position: Int) {
                        mViewPager.currentItem = position

                    }

                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
                }.also { pageChangeListener = it })

                // Runs after the adapter is attached, so the random page overrides the index 0 set
                // above.
                randomizeIndex()
                (mViewPager.adapter as MainBannerPagerAdapter).setOnePageItemCount(1)

                itemView.invalidate()
            }
        }
    }

    private fun randomizeIndex() {
        // Without an adapter or with zero pages, the current item is left unchanged.
        if (adapter != null && adapter!!.count > 0)
            mViewPager.currentItem = QMathUtils.getRandomInt(adapter!!.count)
    }
}
