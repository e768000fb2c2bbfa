/*
 * Shows a list of premium shops as pages of a looping view pager inside a recycler row, with a
 * page indicator below it. bind loads a new list into one adapter kept for the holder's lifetime
 * and attaches it to the pager. refresh reattaches that adapter while keeping the current page. A
 * page-change listener, registered once at construction, keeps the indicator in step with the
 * selected page, and the indicator is shown only when the adapter reports more than one page.
 */
package net.sytador.common.shopping.search.groupholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import net.sytador.common.R
import net.sytador.common.jsonentity.GroupPremiumShop
import net.sytador.common.shopping.search.adapter.GroupPremiumShopPagerAdapter
import net.sytador.common.views.MainLoopViewPager
import net.sytador.common.views.PagerNavigationView

class GroupPremiumShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Last list passed to bind; refresh does nothing until it is set.
     */
    private var shopList: List<GroupPremiumShop>? = null
    private val viewpager = itemView.findViewById<MainLoopViewPager>(R.id.group_category_premium_shop_viewpager)
    private val adapter: GroupPremiumShopPagerAdapter = GroupPremiumShopPagerAdapter(itemView.context, mutableListOf())
    private var mIndicatorContainer = itemView.findViewById<PagerNavigationView>(R.id.indicatorContainer)

    init {
        // Registered once per holder, so it outlives rebinding; it reads adapter.count at each
        // selection rather than a stored total.
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                setNavigationText(position, adapter.count)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun setNavigationText(position: Int, total: Int) {
        if (total > 1) {
            mIndicatorContainer?.visibility = View.VISIBLE
            // The indicator is rebuilt with total dots on every page selection before the selected
            // position is applied.
            mIndicatorContainer.initViews(total)
            mIndicatorContainer.setPosition(0)
        } else {
            mIndicatorContainer?.visibility = View.GONE
        }
        mIndicatorContainer.setPosition(position)
    }

    fun bind(item: List<GroupPremiumShop>?) {
        // List == compares contents, so rebinding an equal list leaves the pager and its position
        // untouched.
        if (item == null || item == shopList) {
            return
        }

        shopList = item
        adapter.setData(item)
        viewpager.adapter = adapter
        if (adapter.getPageCount() > 1) {
            mIndicatorContainer.visibility = View.VISIBLE
        } else {
            mIndicatorContainer.visibility = View.INVISIBLE
        }
    }

    fun refresh() {
        if (shopList == null) {
            return
        }
        val currentItem = viewpager.currentItem
        // Reassigning the adapter makes the pager reload its pages and can move it back to the
        // first one, hence currentItem is saved above and put back below.
        viewpager.adapter = adapter
        if (adapter.getPageCount() > 1) {
            mIndicatorContainer.visibility = View.VISIBLE
            viewpager.currentItem = currentItem
        } else {
            mIndicatorContainer.visibility = View.INVISIBLE
        }
    }

}
