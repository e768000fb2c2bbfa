/*
 * Supplies the pages of a view pager, one vertical grid list per page: goods, theme and wish, plus
 * a brand page when isStyleClubApp is true. Each page is a new RecyclerView, but the
 * TodaysRecyclerAdapter and layout manager behind it are created once and kept, so a page the
 * pager destroys and rebuilds gets them back. The subclass supplies data: setSelectedTabData
 * refreshes a tab and calls its ab load method, and the results come back through the bind
 * methods. User actions on a page return through a TodayViewListener tied to that page's adapter
 * and view, which acts on the adapter, calls a wish API helper, or hands navigation, deletion and
 * messages to the abstract ab methods.
 */
package net.sytador.common.shopping.todaysmenu.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.PagerAdapter
import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.TodayBrandList
import net.sytador.common.jsonentity.TodayGoodsData
import net.sytador.common.jsonentity.TodayThemeData
import net.sytador.common.jsonentity.TodayWishList
import net.sytador.common.shopping.todaysmenu.BrandItemDecoration
import net.sytador.common.shopping.todaysmenu.TodayListView
import net.sytador.common.shopping.todaysmenu.TodaysRecyclerAdapter
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.WishItemApiUtils
import net.sytador.common.utils.WishSpecialApiUtils
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.qlibrary.utils.UriHelper

abstract class TodayViewPagerAdapter(private val context: Context) : PagerAdapter() {

    /**
     * Read once at construction and never changed; it fixes the page count and which list each
     * position shows, and every position switch in this class branches on it.
     */
    private val isStyleClubApp: Boolean

    /**
     * Each of these four stays null until instantiateItem first builds its page; destroyItem
     * leaves them set, so after that they live as long as this pager adapter.
     */
    private var mWishItemAdapter: TodaysRecyclerAdapter? = null
    private var mGoodsItemAdapter: TodaysRecyclerAdapter? = null
    private var mThemeItemAdapter: TodaysRecyclerAdapter? = null
    private var mBrandItemAdapter: TodaysRecyclerAdapter? = null
    /**
     * Holds one entry per list adapter: the grid layout manager its page was first built with,
     * which every later build of that page reattaches.
     */
    private val mLayoutManagers = HashMap<TodaysRecyclerAdapter, GridLayoutManager>()

    init {
        this.isStyleClubApp = AppUtils.isStyleClubApp(context)
    }

    /**
     * Four pages in the style-club layout (goods, brand, theme, wish) and three otherwise (goods,
     * theme, wish); getPageTitle, instantiateItem and both tab methods follow the same order.
     */
    override fun getCount(): Int {
        return if (isStyleClubApp) {
            4
        } else {
            3
        }
    }

    /**
     * Does nothing until the goods page has been built once, so data bound earlier is dropped
     * rather than held for later.
     */
    fun bindGoodsData(data: TodayGoodsData?) {
        if (mGoodsItemAdapter != null) {
            mGoodsItemAdapter!!.setTodaysData(data)
        }
    }

    /**
     * Theme data goes to both the theme adapter and the brand adapter, each only if its page
     * exists; on a three-page layout the brand adapter is never built, so only the theme adapter
     * gets it.
     */
    fun bindThemeData(data: TodayThemeData?) {
        if (mThemeItemAdapter != null) {
            mThemeItemAdapter!!.setThemeData(data)
        }
        if (mBrandItemAdapter != null) {
            mBrandItemAdapter!!.setThemeData(data)
        }
    }

    fun bindWishData(data: TodayWishList?) {
        if (mWishItemAdapter != null) {
            mWishItemAdapter!!.setWishData(data)
        }
    }

    /**
     * Like the other bind methods, a no-op until the brand page exists, which happens only in the
     * style-club layout.
     */
    fun bindBrandData(data: TodayBrandList?) {
        if (mBrandItemAdapter != null) {
            mBrandItemAdapter!!.setBrandData(data)
        }
    }

    /**
     * Any position outside the layout's range, such as 3 when the brand page is absent, falls
     * through to the base PagerAdapter title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (isStyleClubApp) {
            if (position == 0) {
                return context.getString(R.string.todays_view_tap_view)
            } else if (position == 1) {
                return context.getString(R.string.todays_view_tap_brand)
            } else if (position == 2) {
                return context.getString(R.string.todays_view_tap_special)
            } else if (position == 3) {
                return context.getString(R.string.todays_view_tap_wish)
            }
        } else {
            if (position == 0) {
                return context.getString(R.string.todays_view_tap_view)
            } else if (position == 1) {
                return context.getString(R.string.todays_view_tap_special)
            } else if (position == 2) {
                return context.getString(R.string.todays_view_tap_wish)
            }
        }

        return super.getPageTitle(position)
    }

    /**
     * instantiateItem returns the RecyclerView itself as the page key, so the key and the page
     * view are compared by identity.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * The view is removed and its layout manager released. The adapters stay in their fields and
     * are reused when the page is built again.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Release is needed because a layout manager can belong to only one RecyclerView at a
        // time; instantiateItem reattaches this same manager to the next view it builds for the
        // page.
        container.removeView(`object` as View)
        (`object` as RecyclerView).layoutManager = null
    }

    /**
     * Builds a new white RecyclerView with a 4 dp side padding on every call, picks or creates the
     * adapter for the position, swaps in the page's saved layout manager, rebinds the listener to
     * the new view and adds the view to the container.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val rv = RecyclerView(context)
        rv.setBackgroundColor(Color.WHITE)
        rv.setPadding(AppUtils.dipToPx(context, 4.0f), 0, AppUtils.dipToPx(context, 4.0f), 0)
        rv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Three columns is the default; only the brand page replaces it with two.
        val mLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        mLayoutManager.isItemPrefetchEnabled = true
        rv.layoutManager = mLayoutManager
        // Up to 15 rows scrolled off screen are kept bound, so scrolling back shows them without
        // rebinding.
        rv.setItemViewCacheSize(15)
        rv.setHasFixedSize(true)

        if (isStyleClubApp) {
            if (position == 0) {
                if (mGoodsItemAdapter == null) {
                    mGoodsItemAdapter = TodaysRecyclerAdapter(context, mLayoutManager, TodayListView.Type.GOODS)
                    // When the pager destroys and rebuilds the page, the cached adapter gets a
                    // new listener for the new view, and the new view takes over the layout
                    // manager the adapter was built with.
                    mGoodsItemAdapter!!.setListener(getTodayViewControlListener(mGoodsItemAdapter, rv))
                }
                rv.adapter = mGoodsItemAdapter

            } else if (position == 1) {
                // The three-column manager made above is left unused for the brand page; this
                // two-column one goes to the view and, on first build, to the adapter.
                val bmLayoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
                bmLayoutManager.isItemPrefetchEnabled = true
                rv.layoutManager = bmLayoutManager

                if (mBrandItemAdapter == null) {
                    mBrandItemAdapter = TodaysRecyclerAdapter(context, bmLayoutManager, TodayListView.Type.BRAND)
                    mBrandItemAdapter!!.setListener(getTodayViewControlListener(mBrandItemAdapter, rv))
                }
                rv.adapter = mBrandItemAdapter
                // The decoration goes onto the new view, not the reused adapter, so each rebuilt
                // brand page gets exactly one.
                rv.addItemDecoration(BrandItemDecoration(context))

            } else if (position == 2) {
                if (mThemeItemAdapter == null) {
                    mThemeItemAdapter = TodaysRecyclerAdapter(context, mLayoutManager, TodayListView.Type.THEME)
                    mThemeItemAdapter!!.setListener(getTodayViewControlListener(mThemeItemAdapter, rv))
                }
                rv.adapter = mThemeItemAdapter

            } else if (position == 3) {
                if (mWishItemAdapter == null) {
                    mWishItemAdapter = TodaysRecyclerAdapter(context, mLayoutManager, TodayListView.Type.WISH)
                    mWishItemAdapter!!.setListener(getTodayViewControlListener(mWishItemAdapter, rv))
                }
                rv.adapter = mWishItemAdapter

            }
        } else {
            if (position == 0) {
                if (mGoodsItemAdapter == null) {
                    mGoodsItemAdapter = TodaysRecyclerAdapter(context, mLayoutManager, TodayListView.Type.GOODS)
                    mGoodsItemAdapter!!.setListener(getTodayViewControlListener(mGoodsItemAdapter, rv))
                }
                rv.adapter = mGoodsItemAdapter
            } else if (position == 1) {
                if (mThemeItemAdapter == null) {
                    mThemeItemAdapter = TodaysRecyclerAdapter(context, mLayoutManager, TodayListView.Type.THEME)
                    mThemeItemAdapter!!.setListener(getTodayViewControlListener(mThemeItemAdapter, rv))
                }
                rv.adapter = mThemeItemAdapter
            } else if (position == 2) {
                if (mWishItemAdapter == null) {
                    mWishItemAdapter = TodaysRecyclerAdapter(context, mLayoutManager, TodayListView.Type.WISH)
                    mWishItemAdapter!!.setListener(getTodayViewControlListener(mWishItemAdapter, rv))
                }
                rv.adapter = mWishItemAdapter
            }
        }

        // With change animations off, notifyItemChanged, as used by the wish callbacks, redraws a
        // row in place without a cross-fade.
        if (rv.itemAnimator != null) {
            (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // Null when the position has no page in the current layout, in which case no layout
        // manager or listener is set.
        val listAdapter = rv.adapter as TodaysRecyclerAdapter?
        if (listAdapter != null) {
            // For example, the first build of the goods page stores manager M1; after destroyItem
            // detaches it, a rebuild creates a fresh manager M2, but getOrPut returns M1 and M2 is
            // discarded.
            rv.layoutManager = mLayoutManagers.getOrPut(listAdapter) { rv.layoutManager as GridLayoutManager }
            // On a first build this replaces the listener set inside the branch above with one for
            // the same adapter and view; on later builds it is the only listener update.
            listAdapter.setListener(getTodayViewControlListener(listAdapter, rv))
        }
        // The view is both added to the container and returned as the key that isViewFromObject
        // and destroyItem receive.
        container.addView(rv)

        return rv
    }

    /**
     * Shows whatever the tab's adapter already holds, then asks the subclass to load fresh data
     * for it; new results arrive later through the matching bind method.
     */
    fun setSelectedTabData(position: Int) {
        if (isStyleClubApp) {
            if (position == 0) {
                if (mGoodsItemAdapter != null) {
                    mGoodsItemAdapter!!.notifyDataSetChanged()
                }
                abLoadGoodsData()

            } else if (position == 1) {
                if (mBrandItemAdapter != null) {
                    mBrandItemAdapter!!.notifyDataSetChanged()
                }
                abLoadBrandData()

            } else if (position == 2) {
                if (mThemeItemAdapter != null) {
                    mThemeItemAdapter!!.notifyDataSetChanged()
                }
                abLoadThemeData()

            } else if (position == 3) {
                if (mWishItemAdapter != null) {
                    mWishItemAdapter!!.notifyDataSetChanged()
                }
                abLoadWishData()

            }
        } else {
            if (position == 0) {
                if (mGoodsItemAdapter != null) {
                    mGoodsItemAdapter!!.notifyDataSetChanged()
                }
                abLoadGoodsData()
            } else if (position == 1) {
                if (mThemeItemAdapter != null) {
                    mThemeItemAdapter!!.notifyDataSetChanged()
                }
                abLoadThemeData()
            } else if (position == 2) {
                // On the three-page wish tab the load call comes before the refresh, the reverse
                // of every other tab.
                abLoadWishData()
                if (mWishItemAdapter != null) {
                    mWishItemAdapter!!.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Leaving a tab puts its list back at the top and turns off select mode, so the tab opens
     * clean when selected again; pages not yet built are skipped.
     */
    fun setUnselectedTabData(position: Int) {
        if (isStyleClubApp) {
            if (position == 0) {
                if (mGoodsItemAdapter != null) {
                    mGoodsItemAdapter!!.scrollTop()
                    mGoodsItemAdapter!!.resetSelectMode()
                }
            } else if (position == 1) {
                if (mBrandItemAdapter != null) {
                    mBrandItemAdapter!!.scrollTop()
                    mBrandItemAdapter!!.resetSelectMode()
                }
            } else if (position == 2) {
                if (mThemeItemAdapter != null) {
                    mThemeItemAdapter!!.scrollTop()
                    mThemeItemAdapter!!.resetSelectMode()
                }
            } else if (position == 3) {
                if (mWishItemAdapter != null) {
                    mWishItemAdapter!!.scrollTop()
                    mWishItemAdapter!!.resetSelectMode()
                }
            }
        } else {
            if (position == 0) {
                if (mGoodsItemAdapter != null) {
                    mGoodsItemAdapter!!.scrollTop()
                    mGoodsItemAdapter!!.resetSelectMode()
                }
            } else if (position == 1) {
                if (mThemeItemAdapter != null) {
                    mThemeItemAdapter!!.scrollTop()
                    mThemeItemAdapter!!.resetSelectMode()
                }
            } else if (position == 2) {
                if (mWishItemAdapter != null) {
                    mWishItemAdapter!!.scrollTop()
                    mWishItemAdapter!!.resetSelectMode()
                }
            }
        }

    }

    /**
     * Each listener captures the adapter and view it was made for, so scroll calls always target
     * that page's view; either argument may be null, and most handlers check for that first.
     */
    private fun getTodayViewControlListener(adapter: TodaysRecyclerAdapter?, view: RecyclerView?): TodayViewListener {
        return object : TodayViewListener {
            /**
             * Drawer closing is left to the subclass.
             */
            override fun onCloseDrawer() {
                abCloseDrawer()
            }

            override fun onClickSelectMode(visible: Boolean) {
                if (adapter != null) {
                    adapter.changeSelectMode(visible)
                }
            }

            override fun onClickAllSelectMode(check: Boolean) {
                if (adapter != null) {
                    adapter.setAllSelectMode(check)
                }
            }

            override fun onClickDelete() {
                if (adapter != null) {
                    // The selected items arrive as one string, passed unchanged to the subclass
                    // delete methods.
                    val deleteItems = adapter.selectedListString
                    when (adapter.type) {
                        TodayListView.Type.GOODS -> {
                            // Goods and theme deletions call the subclass first and leave select
                            // mode afterwards.
                            abDeleteGoodsData(deleteItems)
                            adapter.setSelectMode(false)
                        }
                        TodayListView.Type.THEME -> {
                            abDeleteThemeData(deleteItems)
                            adapter.setSelectMode(false)
                        }
                        TodayListView.Type.WISH -> {
                            // Wish deletion uses the list of selected wish items instead of the
                            // string and goes through WishItemApiUtils rather than a subclass
                            // method.
                            val wishList = adapter.selectedWishItemList
                            // With nothing selected no request is made, and select mode stays as
                            // it is.
                            if (wishList.size > 0) {
                                object : WishItemApiUtils() {
                                    override fun onAddWishItem() {
                                        adapter.notifyDataSetChanged()
                                    }

                                    /**
                                     * After a removal the header's select mode is reset and the
                                     * wish list is reloaded through the subclass, so the new data
                                     * comes back through bindWishData.
                                     */
                                    override fun onRemoveWishItem() {
                                        adapter.headerViewHolder?.setSelectMode()

                                        abLoadWishData()
                                    }
                                }.requestAddOrRemoveWishItem(context, true, wishList)
                            }

                        }
                        TodayListView.Type.BRAND -> {
                            // Brand deletion leaves select mode before calling the subclass, the
                            // reverse of the goods and theme order.
                            adapter!!.setSelectMode(false)
                            abDeleteBrandData(deleteItems)
                        }
                    }
                }
            }

            override fun onClickSeeAll() {
                if (adapter != null) {
                    // Each see-all target is a fixed path appended to the site base URL from the
                    // application info.
                    val webUrl = AppInitializer.sApplicationInfo.webSiteUrl

                    when (adapter.type) {
                        TodayListView.Type.GOODS -> {
                            if (view != null) {
                                view.scrollToPosition(0)
                            }
                            abStartWebActivityWithCloseDrawer("$webUrl/gmkt.inc/Mobile/My/ViewToday.aspx?type=items")
                        }
                        TodayListView.Type.THEME -> {
                            if (view != null) {
                                view.scrollToPosition(0)
                            }
                            abStartWebActivityWithCloseDrawer("$webUrl/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials")
                        }
                        TodayListView.Type.WISH -> {
                            if (view != null) {
                                view.scrollToPosition(0)
                            }
                            abStartWebActivityWithCloseDrawer("$webUrl/gmkt.inc/Mobile/My/WishList.aspx")
                        }
                        TodayListView.Type.BRAND -> {
                            if (view != null) {
                                view.scrollToPosition(0)
                            }
                            // The brand page opens the category screen through the subclass
                            // instead of a web page.
                            abStartCategoryActivity()
                        }
                    }
                }
            }

            override fun onCheckSelectItem() {
                if (adapter != null) {
                    adapter.checkSelectItem()
                }
            }

            /**
             * Closes the drawer and resets the list to the top even when gdNo is empty, in which
             * case no page is opened.
             */
            override fun onStartItemWebActivity(gdNo: String) {
                if (view != null) {
                    view.scrollToPosition(0)
                }
                abCloseDrawer()

                if (!TextUtils.isEmpty(gdNo)) {
                    var bannerNo = ""
                    // The banner number depends on the list type: the goods list uses
                    // getViewBannerNo, the wish list getWishBannerNo, and theme or brand lists
                    // keep an empty string.
                    if (adapter!!.type == TodayListView.Type.GOODS) {
                        bannerNo = getViewBannerNo()
                    } else if (adapter.type == TodayListView.Type.WISH) {
                        bannerNo = getWishBannerNo()
                    }

                    val nextUrl = getGoodsPageUrl(gdNo, bannerNo)
                    abStartWebActivityWithCloseDrawer(nextUrl)
                }
            }

            override fun onStartWebActivity(url: String) {
                if (view != null) {
                    view.scrollToPosition(0)
                }
                abStartWebActivityWithCloseDrawer(url)
            }

            /**
             * A null goods number is ignored and nothing is added to the cart.
             */
            override fun onAddToCart(gdNo: String?) {
                if (gdNo != null) {
                    abAddToCart(gdNo)
                }
            }

            /**
             * Adds or removes one wish item; either callback shows the add or remove layer and
             * redraws only the row at position, not the whole list.
             */
            override fun onAddToWish(item: TodayWishList.TodaysWishItem, isAddWish: Boolean, position: Int) {
                object : WishItemApiUtils() {
                    override fun onAddWishItem() {
                        abShowWishAddRemoveLayer(true)
                        adapter?.notifyItemChanged(position)
                    }

                    override fun onRemoveWishItem() {
                        abShowWishAddRemoveLayer(false)
                        adapter?.notifyItemChanged(position)
                    }
                }.requestAddOrRemoveWishItem(context, isAddWish, item)
            }

            /**
             * Same pattern for special items keyed by sid: the subclass receives "I" after an add
             * and "D" after a remove, and only the row at position is redrawn.
             */
            override fun onAddToWishSpecial(sid: String?, isAddWish: Boolean, position: Int) {
                object : WishSpecialApiUtils() {
                    override fun onAddWishItem() {
                        abShowSpecialWishToast("I")
                        adapter?.notifyItemChanged(position)
                    }

                    override fun onRemoveWishItem() {
                        abShowSpecialWishToast("D")
                        adapter?.notifyItemChanged(position)
                    }
                }.requestAddOrRemoveWishItem(context, isAddWish, sid)
            }

            /**
             * Only scrolls; the adapter and its selection are untouched.
             */
            override fun onScrollTop() {
                if (view != null) {
                    view.scrollToPosition(0)
                }
            }
        }
    }


    /**
     * Builds the goods page URL from the site base URL; the goods number is percent-encoded before
     * being inserted, so "12 3" becomes goodscode=12%203, and banner_no is then added by
     * UriHelper.
     */
    fun getGoodsPageUrl(gdNo: String, bannerNo: String): String {
        val webUrl: String = AppInitializer.sApplicationInfo.webSiteUrl
        val nextUrl: String = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webUrl, Uri.encode(gdNo))

        val helper = UriHelper(nextUrl)
        helper.addParameter("banner_no", bannerNo, true)

        return helper.uri.toString()
    }

    /**
     * Returns a fixed banner number chosen first by app package and then by the stored service
     * nation type; a null nation, an unlisted nation or a package outside both groups gives an
     * empty string.
     */
    fun getViewBannerNo(): String {
        if (AppUtils.isAppPackage(context, "net.sytador.shopping.sg")
                || AppUtils.isAppPackage(context, "xyz.quube.mobile")) {
            val serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context)
            if (serviceNationType != null) {
                when (serviceNationType) {
                    net.sytador.common.utils.ServiceNationType.MY -> return "203207"
                    net.sytador.common.utils.ServiceNationType.SG -> return "1241963"
                    net.sytador.common.utils.ServiceNationType.HK -> return "179171"
                    // US and QB share one value in this package group; QB has no entry in the
                    // other group.
                    net.sytador.common.utils.ServiceNationType.US, ServiceNationType.QB -> return "184789"
                    net.sytador.common.utils.ServiceNationType.CN -> return "206078"
                    net.sytador.common.utils.ServiceNationType.ID -> return "66430"
                    net.sytador.common.utils.ServiceNationType.M18 -> return "206081"
                    else -> return ""
                }
            }
        } else if (AppUtils.isQStylePackage(context)) {
            val serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context)
            if (serviceNationType != null) {
                when (serviceNationType) {
                    net.sytador.common.utils.ServiceNationType.SG -> return "2301178"
                    net.sytador.common.utils.ServiceNationType.US -> return "204242"
                    net.sytador.common.utils.ServiceNationType.IN -> return "179745"
                    else -> return ""
                }
            }
        }
        return ""
    }

    /**
     * Mirrors getViewBannerNo with the same package and nation branches but its own values, and
     * the same empty-string fallbacks.
     */
    fun getWishBannerNo(): String {
        if (AppUtils.isAppPackage(context, "net.sytador.shopping.sg")
                || AppUtils.isAppPackage(context, "xyz.quube.mobile")) {
            val serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context)
            if (serviceNationType != null) {
                when (serviceNationType) {
                    net.sytador.common.utils.ServiceNationType.MY -> return "203209"
                    net.sytador.common.utils.ServiceNationType.SG -> return "1241965"
                    net.sytador.common.utils.ServiceNationType.HK -> return "179173"
                    net.sytador.common.utils.ServiceNationType.US, ServiceNationType.QB -> return "184791"
                    net.sytador.common.utils.ServiceNationType.CN -> return "206080"
                    net.sytador.common.utils.ServiceNationType.ID -> return "66432"
                    net.sytador.common.utils.ServiceNationType.M18 -> return "206083"
                    else -> return ""
                }
            }
        } else if (AppUtils.isQStylePackage(context)) {
            val serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context)
            if (serviceNationType != null) {
                when (serviceNationType) {
                    net.sytador.common.utils.ServiceNationType.SG -> return "2301180"
                    net.sytador.common.utils.ServiceNationType.US -> return "204244"
                    net.sytador.common.utils.ServiceNationType.IN -> return "179747"
                    else -> return ""
                }
            }
        }
        return ""
    }

    /**
     * Called when the listener reports a drawer close and again before an item page opens.
     */
    abstract fun abCloseDrawer()

    /**
     * Receives every web page this class opens: see-all pages, goods pages built by
     * getGoodsPageUrl and URLs passed up by the list.
     */
    abstract fun abStartWebActivityWithCloseDrawer(nextUrl: String)

    abstract fun abStartCategoryActivity()

    /**
     * Only ever called with a non-null goods number.
     */
    abstract fun abAddToCart(gdNo: String)

    /**
     * Called with true after a wish add succeeds and false after a removal.
     */
    abstract fun abShowWishAddRemoveLayer(isAdd: Boolean)

    abstract fun abShowSpecialWishToast(method: String)

    /**
     * Called from setSelectedTabData when the brand tab is selected; results are expected back
     * through bindBrandData.
     */
    abstract fun abLoadBrandData()

    /**
     * Called when the goods tab is selected; results are expected back through bindGoodsData.
     */
    abstract fun abLoadGoodsData()

    /**
     * Receives the adapter's selected-items string; select mode is turned off after this call
     * returns.
     */
    abstract fun abDeleteGoodsData(data: String)

    /**
     * Called when the theme tab is selected; bindThemeData feeds both the theme and brand
     * adapters.
     */
    abstract fun abLoadThemeData()

    abstract fun abDeleteThemeData(data: String)

    /**
     * Called on wish tab selection and again after a wish deletion completes, to refresh the list.
     */
    abstract fun abLoadWishData()

    /**
     * Receives the selected-items string after the brand adapter has already left select mode.
     */
    abstract fun abDeleteBrandData(data: String)

    /**
     * Events from a TodaysRecyclerAdapter. Each adapter gets its own instance, bound to that
     * adapter and its current RecyclerView.
     */
    interface TodayViewListener {
        fun onCloseDrawer()

        fun onClickSelectMode(visible: Boolean)

        fun onClickAllSelectMode(check: Boolean)

        // The response depends on the adapter's type: goods, theme and brand go to the subclass
        // delete methods, and wish goes to the wish API.
        fun onClickDelete()

        // Every type first scrolls its list to the top before leaving the page.
        fun onClickSeeAll()

        fun onCheckSelectItem()

        // An empty goods number only closes the drawer and scrolls to the top.
        fun onStartItemWebActivity(gdNo: String)

        fun onStartWebActivity(url: String)

        fun onAddToCart(gdNo: String?)

        fun onAddToWish(item: TodayWishList.TodaysWishItem, isAddWish: Boolean, position: Int)

        fun onAddToWishSpecial(sid: String?, isAddWish: Boolean, position: Int)

        fun onScrollTop()
    }
}
