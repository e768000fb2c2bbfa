/*
 * Supplies ViewPager pages, each one a WebPagerViewHolder built from the action URL of one menu
 * entry, and keeps the holders in a map keyed by position so the hosting view can later scroll,
 * load, reload or resume a given page. setData must run before the pager calls getCount or
 * instantiateItem, and setHeaderBottomViews must run before any page is created, because those
 * methods read the fields with !!. Only the first two positions load their URL when created, and
 * the rest wait for loadContent. Each holder's web view can switch swiping on or off on the pager
 * given to setViewPager.
 */
package net.sytador.common.shopping.main

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import java.util.HashMap

import net.sytador.common.jsonentity.QstyleHeaderMenuList
import net.sytador.common.newweb.WebPagerViewHolder
import net.sytador.common.utils.WebViewPagingCallback
import net.sytador.common.views.BottomNavigationView
import net.sytador.common.views.HomeHeaderView
import net.sytador.common.views.WebViewViewPager

class QstyleWebPagerAdapter(private val mContext: Context) : PagerAdapter() {

    private var mHeaderView: HomeHeaderView? = null
    private var mBottomView: BottomNavigationView? = null
    private var mScrollCallback: HideShowControlListener? = null
    private var mMenuData: QstyleHeaderMenuList? = null
    private var mViewPager: WebViewViewPager? = null
    /**
     * Maps page position to holder. destroyItem only removes the view and leaves the entry here,
     * so lookups can still find holders whose pages are off screen.
     */
    private var mHolderMap: HashMap<Int, WebPagerViewHolder>? = HashMap()

    fun setViewPager(pager: WebViewViewPager?) {
        mViewPager = pager
    }

    fun setHeaderBottomViews(header: HomeHeaderView, bottom: BottomNavigationView, listener: HideShowControlListener) {
        mHeaderView = header
        mBottomView = bottom
        mScrollCallback = listener
    }

    override fun getCount(): Int {
        // Throws if setData was never called. A null passed to setData becomes an empty list,
        // which gives a count of 0.
        return mMenuData!!.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val linkUrl = mMenuData!![position].action
        val holder = WebPagerViewHolder(mContext, linkUrl)
        holder.initScrollController(mHeaderView!!, mBottomView!!, mScrollCallback!!)
        // Positions 0 and 1 load at once, and later positions stay unloaded until loadContent
        // reaches them.
        if (position < 2) {
            holder.loadUrl()
        }
        container.addView(holder.contentView)
        if (mHolderMap == null) {
            mHolderMap = HashMap()
        }
        // If a holder is already stored at this position, its web view is destroyed before it is
        // replaced, so a re-created page does not leave the old web view running.
        if (!mHolderMap!!.containsValue(holder)) {
            mHolderMap!![position]?.getWebView()?.destroy()
            mHolderMap!![position] = holder
        }

        // Lets the web content turn pager swiping on or off. The call is ignored while no pager
        // has been set.
        holder.getWebView().setPagingCallback(object : WebViewPagingCallback {
            override fun callback(enabled: Boolean) {
                if (mViewPager != null) {
                    mViewPager!!.setPagingEnabled(enabled)
                }
            }
        })

        return holder.contentView
    }

    fun setData(data: QstyleHeaderMenuList?) {
        mMenuData = data
        if (data == null) {
            mMenuData = QstyleHeaderMenuList()
        }
    }

    fun scrollTop(position: Int) {
        if (mHolderMap!!.containsKey(position)) {
            mHolderMap!![position]!!.scrollTop()
        }
    }

    /**
     * Positions with no holder, such as -1 or count from neighbour lookups, are skipped. A page
     * that is already loaded is not loaded again.
     */
    fun loadContent(pos: Int) {
        if (mHolderMap!!.containsKey(pos)) {
            if (!mHolderMap!![pos]!!.isLoaded) {
                mHolderMap!![pos]!!.loadUrl()
            }
        }
    }

    /**
     * After the lazy load, a page that was already loaded is loaded again only when isQLoungePage
     * is true, so that page refreshes on selection.
     */
    fun loadContentSelectedPosition(pos: Int) {
        loadContent(pos)
        if (mHolderMap!!.containsKey(pos)) {
            if (mHolderMap!![pos]!!.isLoaded) {
                if (mHolderMap!![pos]!!.isQLoungePage()) {
                    mHolderMap!![pos]!!.loadUrl()
                }
            }
        }
    }

    /**
     * Throws if no page has been created at pos or if its holder has no scroll controller.
     */
    fun getScrollController(pos: Int): HideShowScrollController {
        val holder = mHolderMap!![pos]
        return holder!!.scrollController!!
    }

    /**
     * Reloads only pages that have already loaded, and pages still waiting stay lazy.
     */
    fun reLoadWebPages() {
        if (mHolderMap != null) {
            for (position in mHolderMap!!.keys) {
                if (mHolderMap!![position]!!.isLoaded) {
                    mHolderMap!![position]!!.loadUrl()
                }
            }
        }
    }


    fun getCategoryCode(position: Int): String {

        val holder = mHolderMap?.get(position)

        val ctgCode = holder?.getCategoryCode()

        // Returns an empty string when the page has not been created yet or its holder gives no
        // code.
        return ctgCode ?: ""
    }


    /**
     * Only the web view at position 0 is resumed, and its timers are restarted.
     */
    fun onResume() {
        if (mHolderMap != null && mHolderMap!!.get(0) != null && mHolderMap!!.get(0)!!.getWebView() != null)
            mHolderMap!!.get(0)!!.getWebView()!!.onResume()

        if (mHolderMap != null && mHolderMap!!.get(0) != null && mHolderMap!!.get(0)!!.getWebView() != null)
            mHolderMap!!.get(0)!!.getWebView()!!.resumeTimers()
    }


}
