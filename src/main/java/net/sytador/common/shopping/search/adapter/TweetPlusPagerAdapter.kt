/*
 * Feeds a ViewPager one inflated page per TweetPlusInfo in data, filled in by TweetPlusItemView. A
 * null data list gives zero pages.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import net.sytador.common.R
import net.sytador.common.jsonentity.TweetPlusInfo
import net.sytador.common.shopping.search.view.TweetPlusItemView

/**
 * One page per Tweet Plus post of the keyword results.
 */
class TweetPlusPagerAdapter(private val mContext: Context, val data: ArrayList<TweetPlusInfo>?) : PagerAdapter() {

    fun getItem(position: Int): TweetPlusInfo? {
        // An index outside the list gives null rather than throwing, and setView then receives
        // that null.
        return data?.getOrNull(position)
    }

    override fun getCount(): Int {
        return data?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_tweet_plus_item, container, false)
        TweetPlusItemView(mContext, view).setView(getItem(position))
        container.addView(view)
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity and destroyItem casts the key back to a View.
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
