/*
 * Shows a swipeable pager of tweet-plus items with dot indicators, plus the same help and share
 * actions as the header row. bindData is the entry point. It restores the saved layout params,
 * builds a TweetPlusPagerAdapter only when none exists, and hooks page changes to setIndicator,
 * which relies on initIndicator having filled indicatorViews. resetAdapter drops the adapter so
 * the next bind rebuilds the pager. getCurrentItem reads the adapter at the pager's current page.
 */
package net.sytador.common.shopping.search.searchholders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import net.sytador.common.R
import net.sytador.common.jsonentity.TweetPlusInfo
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.search.SearchItemClickListener
import net.sytador.common.shopping.search.adapter.TweetPlusPagerAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.QMathUtils
import net.sytador.common.views.MainLoopViewPager

class TweetPlusQuubeViewHolder(itemView: View) : MainBaseRecyclerViewAdapter<TweetPlusInfo>(itemView) {
    private val mContext: Context
    private val mViewPager: MainLoopViewPager
    private val mIndicator: LinearLayout
    private val mHelp: ImageButton
    private val mShare: LinearLayout
    /**
     * Captured at construction so bindData can restore the row's real size after an empty bind has
     * replaced it with 0x0 params.
     */
    private val mLayoutParams: ViewGroup.LayoutParams = itemView.layoutParams

    /**
     * Stays null until initIndicator runs, which happens only for lists of two or more items.
     */
    private var indicatorViews: ArrayList<ImageView>? = null
    /**
     * A non-null value means the pager is already built for the current list; resetAdapter clears
     * it.
     */
    private var adapter: TweetPlusPagerAdapter? = null

    init {
        mContext = itemView.context
        mViewPager = findViewById(R.id.search_tweet_pager) as MainLoopViewPager
        mIndicator = findViewById(R.id.indicatorContainer) as LinearLayout
        mHelp = findViewById(R.id.search_tweet_help) as ImageButton
        mShare = findViewById(R.id.share_tweet) as LinearLayout
        mViewPager.setPagingEnabled(true)
        mHelp.setOnClickListener {
            if (mContext is SearchItemClickListener) {
                mContext.showTweetPlusHelpDialog()
            }
        }
        mShare.setOnClickListener { AppUtils.startActivityWithUrl(mContext, "/gmkt.inc/Mobile/Live/AdNet/Dashboard.aspx") }

    }


    /**
     * The pager is built once per list instance, so binding the same list again changes nothing. A
     * null or empty list collapses the row to zero size instead, until a list with items comes.
     */
    fun bindData(tweetPlusItems: ArrayList<TweetPlusInfo>?) {
        if (tweetPlusItems != null && tweetPlusItems.size > 0) {
            itemView.layoutParams = mLayoutParams
            if (adapter == null) {
                adapter = TweetPlusPagerAdapter(mContext, tweetPlusItems)
                mViewPager.setAdapter(adapter)
                // Clearing the listeners first keeps a rebuild from stacking a second page
                // callback on top of the old one.
                mViewPager.clearOnPageChangeListeners()
                mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        mViewPager.currentItem = position
                        setIndicator(position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })

                val size = tweetPlusItems.size
                // Dots appear only for two or more pages; for example, size 3 creates three dots
                // with the first one lit.
                if (size > 1) {
                    mIndicator.visibility = View.VISIBLE
                    initIndicator(size)
                    setIndicator(0)
                } else {
                    mIndicator.visibility = View.GONE
                }
            } else {
                // A different list instance means new data: rebuild the adapter
                if (adapter!!.data != null && adapter!!.data !== tweetPlusItems) {
                    // After the reset, the recursive call takes the adapter == null branch and
                    // builds a fresh pager for the new list.
                    resetAdapter()
                    bindData(tweetPlusItems)
                }

            }
        } else {
            // Nothing to show: collapse the row
            itemView.layoutParams = ViewGroup.LayoutParams(0, 0)
        }
    }


    private fun initIndicator(size: Int) {
        this.indicatorViews = ArrayList()
        // Dropping the old dots makes the dot count match size for the new list.
        mIndicator.removeAllViews()
        for (i in 0 until size) {
            val view = ImageView(mContext)
            // Each dot is 6dp high, with 5dp right padding to space it from the next.
            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(mContext, 6f))
            view.setPadding(0, 0, AppUtils.dipToPx(mContext, 5f), 0)
            view.adjustViewBounds = true
            view.setImageResource(R.drawable.indicator_off)
            indicatorViews!!.add(view)
        }
        for (view in indicatorViews!!) {
            mIndicator.addView(view)
        }
    }

    private fun setIndicator(position: Int) {
        // Lights only the dot at position; for example, position 1 of 3 gives off, on, off. A
        // position outside 0 until size leaves every dot off.
        val size = indicatorViews!!.size
        for (i in 0 until size) {
            if (i == position) {
                indicatorViews!![i].setImageResource(R.drawable.indicator_on)
            } else {
                indicatorViews!![i].setImageResource(R.drawable.indicator_off)
            }
        }
    }

    /**
     * Returns the item on the visible page. When there is no adapter, or the adapter gives null
     * for that page, it returns a new empty TweetPlusInfo instead, so callers never receive null.
     */
    fun getCurrentItem(): TweetPlusInfo {
        var item: TweetPlusInfo?
        if (adapter != null) {
            item = adapter!!.getItem(mViewPager.currentItem)
            if (item != null) {
                return item
            }
        }

        item = TweetPlusInfo()
        return item
    }

    /**
     * Moves the pager to the index QMathUtils.getRandomInt returns for the adapter's count. It
     * does nothing when there is no adapter or the adapter has zero items.
     */
    private fun randomizeIndex() {
        if (adapter != null) {
            if (adapter!!.count > 0) {
                mViewPager.currentItem = QMathUtils.getRandomInt(adapter!!.count)
            }
        }
    }

    /**
     * Only forgets the adapter; the pager and the indicator dots stay as they are until the next
     * bindData rebuilds them.
     */
    fun resetAdapter() {
        adapter = null
    }

}
