/*
 * Builds the rows of a side drawer menu shown in a RecyclerView. setData hands a SideMenuDataList
 * to setItemData, which files each group's sub-items into mSideDataMap by key; setItemTypeView
 * then derives the ordered row types from that map, the service nation and the login state.
 * onCreateViewHolder makes one holder per type, most as anonymous subclasses whose drawerClose
 * closes mDrawerLayout, and onBindViewHolder feeds each holder its list from the map. Some holders
 * are kept in fields so that requestUserOrderData and requestQcoinData can reach them, and a
 * "refresh_login_info" EventBus event rebuilds the rows. setDrawer must run before any holder
 * closes the drawer, and setCurrentUrl before holders are created.
 */
package net.sytador.common.shopping.sidemenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.R
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.sidemenu.holder.HomeSideCompanyIntroHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainCurrencyHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainDealHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainDealQuubeHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainETCHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainMenu2Holder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainQCoinHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainQboxHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainShareHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainSignHolder
import net.sytador.common.shopping.sidemenu.holder.HomeSideMenuCategoryHolder
import net.sytador.common.shopping.sidemenu.holder.LanguageViewHolder
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolder
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolderEvent
import net.sytador.common.shopping.sidemenu.holder.ShipToViewHolder
import net.sytador.common.shopping.sidemenu.holder.SideGridMenuViewHolder
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.utils.database.PreferenceManager
import net.sytador.common.utils.managers.PreferenceLoginManager
import net.sytador.common.views.SideDrawerLayout
import de.greenrobot.event.EventBus

class HomeSideMenuAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set only by setDrawer; any drawerClose or drawerCloseListener call before that throws,
     * because the property is lateinit.
     */
    private lateinit var mDrawerLayout: SideDrawerLayout

    /**
     * Each of these fields holds the most recently created holder of its type, replaced whenever
     * onCreateViewHolder makes a new one; requestUserOrderData and requestQcoinData act only on
     * these.
     */
    private var mainQCoinHolder: HomeSideMainQCoinHolder? = null

    private var mHomeSideMainQboxHolder: HomeSideMainQboxHolder? = null
    private var mHomeSideMainShareHolder: HomeSideMainShareHolder? = null
    private var mProfileHolder: MainProfileHolder? = null
    /**
     * Holds the MYMENU holder built with the event layout; mProfileHolder holds the plain one, and
     * both can be non-null if the cash-back count changed between creations.
     */
    private var mDeliveryHolder: MainProfileHolderEvent? = null
    private var pageType: Int = 0
    /**
     * Read only when the deal (non-QB) and ETC holders are created, so a later setData does not
     * reach holders that already exist.
     */
    private var mFilePath: String = ""
    /**
     * Passed to holders at creation, so holders made before setCurrentUrl keep the old value.
     */
    private var mCurrentUrl: String = ""

    /**
     * True after each setData and cleared on the first category bind, so only that bind is told
     * the category list is new.
     */
    private var isCategoryUpdated = false

    /**
     * One entry per row: getItemViewType reads the type at the position, and getItemCount is its
     * size.
     */
    private val mViewTypeList = ArrayList<Int>()
    /**
     * Keys are group titles, or fixed keys when exactly five groups arrive; values may be null.
     * Entries are only ever put, never removed, so a key from an earlier setData stays until
     * overwritten.
     */
    private val mSideDataMap = HashMap<String, ArrayList<SideMenuDataList.SecondDepthData>?>()


    private var mSideData = SideMenuDataList()
    private var shipToList = arrayListOf<SideMenuDataList.SecondDepthData>()

    /**
     * isContain compares each category item's priority against these, so an item with priority 110
     * is dropped while one with 12 stays.
     */
    private val extraGroup = intArrayOf(108, 109, 110, 111)// extra group numbers left out of the category list

    /**
     * SideGridMenuViewHolder takes this listener instead of overriding drawerClose like the other
     * holders.
     */
    private val drawerCloseListener = object : DrawerCloseListener {
        override fun close() {
            mDrawerLayout.closeDrawers()
        }
    }

    companion object {
        // !!!!!!!!!!! ViewType 중복되면 절대 안됨... !!!!!!!!!!!!!!
        private const val MYMENU_VIEW = 0
        private const val ALL_CATEGORY_VIEW = 1
        const val DEAL_VIEW = 2
        private const val ETC_NAVIGATION_VIEW = 5
        private const val CURRENCY_VIEW = 6
        private const val LOGIN_VIEW = 7
        private const val LANGUAGE_VIEW = 8
        const val SERVICE_MENU2_VIEW = 10
        private const val COMPANY_INTRODUCE = 11 //회사소개
        private const val SHIPTO_VIEW = 12
        private const val SHARE_VIEW = 13
        private const val QBOX_VIEW = 14
        const val SERVICE_MENU3_VIEW = 15
        const val DEAL2_VIEW = 16
        private const val QCOIN_VIEW = 17
        private const val SHARE_MENU_VIEW = 18

        const val MAIN_PAGE = 1
    }

    /**
     * Ties EventBus registration to whether the list is in a window, so events stop while it is
     * detached.
     */
    private val windowAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            registerEventBus()
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Uses the qualified this because a bare this here is the listener object, not the
            // adapter.
            EventBus.getDefault().unregister(this@HomeSideMenuAdapter)
        }
    }

    /**
     * Registered while its list is in a window, so that onEvent gets "refresh_login_info" and can
     * rebuild the rows that depend on login.
     */
    private fun registerEventBus() {
        // Both onAttachedToRecyclerView and the attach listener can call this for the same window,
        // so a second registration is skipped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnAttachStateChangeListener(windowAttachListener)
        // The listener fires only on later attach events, so a RecyclerView that is already in a
        // window registers here at once.
        if (recyclerView.isAttachedToWindow) {
            registerEventBus()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnAttachStateChangeListener(windowAttachListener)
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            MYMENU_VIEW -> {
                // A cash-back event count above zero picks the event layout; otherwise the plain
                // profile layout is used. Either way the holder is kept in a field so it can be
                // refreshed and asked for order counts.
                val preferenceManager = PreferenceManager.getInstance(mContext)
                val eventCount = preferenceManager.cashBackEventCount
                return if (eventCount > 0) {
                    mDeliveryHolder = object : MainProfileHolderEvent(getInflatedView(parent, R.layout.side_mymenu_view_event), mCurrentUrl) {
                        override fun drawerClose() {
                            mDrawerLayout.closeDrawers()
                        }
                    }
                    mDeliveryHolder?.setClickListener()
                    mDeliveryHolder!!
                } else {
                    mProfileHolder = object : MainProfileHolder(getInflatedView(parent, R.layout.side_mymenu_view), mCurrentUrl) {
                        override fun drawerClose() {
                            mDrawerLayout.closeDrawers()
                        }
                    }
                    mProfileHolder?.setClickListener()
                    mProfileHolder!!
                }
            }
            ALL_CATEGORY_VIEW -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.view_side_menu_category, parent, false)
                return object : HomeSideMenuCategoryHolder(view) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }
            SHARE_MENU_VIEW -> {
                // Inflated without a parent, so the layout's root layout parameters are not
                // applied.
                return SideGridMenuViewHolder(getInflatedView(R.layout.view_side_grid_menu)).apply {
                    setDrawerCloseListener(drawerCloseListener)
                }
            }
            DEAL_VIEW -> {
                // This nation check must match the one in onBindViewHolder, which casts to the
                // same holder class; if they differ, the cast fails.
                return if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    object : HomeSideMainDealQuubeHolder(getInflatedView(R.layout.view_main_side_deal), mCurrentUrl, DEAL_VIEW) {
                        override fun drawerClose() {
                            mDrawerLayout.closeDrawers()
                        }
                    }
                } else {
                    object : HomeSideMainDealHolder(getInflatedView(parent, R.layout.view_main_side_button_menu2), mFilePath, mCurrentUrl) {
                        override fun drawerClose() {
                            mDrawerLayout.closeDrawers()
                        }
                    }
                }
            }
            DEAL2_VIEW -> {
                return object : HomeSideMainDealQuubeHolder(getInflatedView(R.layout.view_main_side_deal), mCurrentUrl, DEAL2_VIEW) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }
            ETC_NAVIGATION_VIEW -> {
                return object : HomeSideMainETCHolder(getInflatedView(R.layout.view_main_side_etc), mFilePath, mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }
            CURRENCY_VIEW -> {
                return object : HomeSideMainCurrencyHolder(getInflatedView(R.layout.view_main_side_currency)) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }
            LOGIN_VIEW -> {
                return object : HomeSideMainSignHolder(getInflatedView(R.layout.view_main_side_sign), mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }
            LANGUAGE_VIEW -> {
                return object : LanguageViewHolder(getInflatedView(R.layout.view_main_side_language)) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }
            SERVICE_MENU2_VIEW -> {
                // Menu2 and menu3 share one holder class and layout, told apart by the view type
                // passed in.
                return object : HomeSideMainMenu2Holder(getInflatedView(R.layout.view_main_side_main_menu2), SERVICE_MENU2_VIEW) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }
            SERVICE_MENU3_VIEW -> {
                return object : HomeSideMainMenu2Holder(getInflatedView(R.layout.view_main_side_main_menu2), SERVICE_MENU3_VIEW) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }
            COMPANY_INTRODUCE -> {
                return object : HomeSideCompanyIntroHolder(getInflatedView(R.layout.view_main_company_intro), mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }
            SHIPTO_VIEW -> {
                return object : ShipToViewHolder(getInflatedView(R.layout.view_main_side_shipto)) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
            }
            SHARE_VIEW -> {
                // Kept so requestUserOrderData can call setData on it later.
                mHomeSideMainShareHolder = object : HomeSideMainShareHolder(getInflatedView(R.layout.view_main_side_share), mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
                return mHomeSideMainShareHolder!!
            }
            QBOX_VIEW -> {
                // Kept so requestUserOrderData can ask it for the item count.
                mHomeSideMainQboxHolder = object : HomeSideMainQboxHolder(getInflatedView(R.layout.view_main_side_qbox), mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
                return mHomeSideMainQboxHolder!!
            }
            QCOIN_VIEW -> {
                mainQCoinHolder = object : HomeSideMainQCoinHolder(getInflatedView(R.layout.view_main_side_qcoin), mCurrentUrl) {
                    override fun drawerClose() {
                        mDrawerLayout.closeDrawers()
                    }
                }
                // Kept in mainQCoinHolder so requestQcoinData can reach it; only QB nations add
                // this row.
                mainQCoinHolder?.setClickListener()
                return mainQCoinHolder!!
            }
            else -> {
                // Any type not listed gets a blank view, so an unknown value in mViewTypeList
                // shows nothing instead of failing.
                val view = View(mContext)
                return EmptyViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // Reads the same "button_menu" key that DEAL_VIEW reads under QB; setItemTypeView
            // picks one of the two rows for that list depending on nation.
            QBOX_VIEW -> (holder as HomeSideMainQboxHolder).bindData(mSideDataMap["button_menu"])

            // Outside QB, DEAL_VIEW is the row added when "button_menu2" has at least four items,
            // so its data comes from that key instead.
            DEAL_VIEW -> {
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    (holder as HomeSideMainDealQuubeHolder).bindData(mSideDataMap["button_menu"])
                } else {
                    (holder as HomeSideMainDealHolder).bindData(mSideDataMap["button_menu2"])
                }
            }
            DEAL2_VIEW -> (holder as HomeSideMainDealQuubeHolder).bindData(mSideDataMap["button_menu2"])

            // The Share list can be null here, since setItemTypeView adds this row when the list
            // is missing.
            SHARE_MENU_VIEW -> (holder as SideGridMenuViewHolder).bind(mSideDataMap["Share"])

            SERVICE_MENU2_VIEW -> (holder as HomeSideMainMenu2Holder).bindData(mSideDataMap["menu2"])

            SERVICE_MENU3_VIEW -> (holder as HomeSideMainMenu2Holder).bindData(mSideDataMap["menu3"])

            ETC_NAVIGATION_VIEW -> (holder as HomeSideMainETCHolder).bindData(mSideDataMap["navigation"])

            LOGIN_VIEW -> (holder as HomeSideMainSignHolder).bindView()

            LANGUAGE_VIEW -> (holder as LanguageViewHolder).bindViewHolder()

            CURRENCY_VIEW -> (holder as HomeSideMainCurrencyHolder).setCurrencyData()

            SHIPTO_VIEW -> (holder as ShipToViewHolder).bindData(shipToList)

            ALL_CATEGORY_VIEW -> {
                (holder as HomeSideMenuCategoryHolder).bindData(mSideDataMap["category_area"],isCategoryUpdated)
                // Cleared after binding so a later rebind of the same data does not pass true
                // again.
                isCategoryUpdated = false
            }

            // Refreshes through the stored fields rather than the holder passed in, so both
            // profile holders are refreshed if both exist.
            MYMENU_VIEW -> {
                mDeliveryHolder?.refresh()
                mProfileHolder?.refresh()
            }
        }
    }

    override fun getItemCount(): Int {
        return mViewTypeList.size
    }

    private fun getInflatedView(parent: ViewGroup, layoutId: Int): View {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false)
    }

    private fun getInflatedView(layoutId: Int): View {
        // A null root means the inflated view has no layout parameters from a parent until the
        // RecyclerView assigns them.
        return LayoutInflater.from(mContext).inflate(layoutId, null)
    }

    override fun getItemViewType(position: Int): Int {
        return mViewTypeList[position]
    }

    /**
     * No notify call is made here, so the rows on screen change only after the adapter is
     * notified.
     */
    fun setData(dataList: SideMenuDataList, filePath: String) {
        mSideData = dataList
        mFilePath = filePath
        isCategoryUpdated = true

        // With an empty list the map, the row types and shipToList stay as they were, though
        // isCategoryUpdated is still set to true.
        if (mSideData.size > 0) {
            setItemData()

            for (data in mSideData) {
                // If more than one group is titled "ship_to_nation", the last one wins; a null
                // sub-list becomes an empty list, and the same list is handed to the
                // ShipToDataHelper instance.
                if ("ship_to_nation" == data.title) {
                    shipToList = data.subItemList ?: arrayListOf()
                    ShipToDataHelper.getInstance().setShipToList(shipToList)
                }
            }
        }
    }

    private fun setItemData() {
        val size = mSideData.size
        val defaultDataManager = DefaultDataManager.getInstance(mContext)
        val languageType = defaultDataManager.languageType
        // Exactly five groups are mapped by position and their titles are ignored: index 0 to
        // "menu", 1 to "event", 2 to "navigation", 4 to "button_menu", and index 3 to
        // "button_menu2" only outside QB.
        if (size == 5) {
            mSideDataMap["menu"] = mSideData[0].subItemList
            mSideDataMap["event"] = mSideData[1].subItemList
            mSideDataMap["navigation"] = mSideData[2].subItemList
            mSideDataMap["button_menu"] = mSideData[4].subItemList

            if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                mSideDataMap["button_menu2"] = mSideData[3].subItemList
            }
        } else {
            // With any other count, each group is filed under its own title.
            for (i in 0 until size) {
                val title = mSideData[i].title
                when {
                    title == "event" -> mSideDataMap.put(title, mSideData[i].getMultiLangSubItemList(languageType))
                    // Only US and QB nations get the language-specific list for "push_info";
                    // elsewhere the title matches none of the earlier branches and its raw
                    // sub-list is stored by the last branch.
                    title == "push_info" && ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.QB) -> {
                        mSideDataMap.put(title, mSideData[i].getMultiLangSubItemList(languageType))
                    }
                    title == "category_area" -> {
                        // A null or empty category list puts nothing, so any earlier
                        // "category_area" entry stays in the map.
                        mSideData[i].subItemList?.let { itemList ->
                            if (itemList.size > 0) {
                                val filterList = ArrayList<SideMenuDataList.SecondDepthData>()
                                itemList.forEach { item ->
                                    if (!isContain(item.priority)) {
                                        filterList.add(item)
                                    }
                                }

                                // Ascending by priority, so a lower number shows first; null priorities first.
                                filterList.sortWith(Comparator { o1, o2 -> compareValues(o1.priority, o2.priority) })
                                mSideDataMap.put(title, filterList)
                            }
                        }
                    }
                    else -> mSideDataMap.put(title, mSideData[i].subItemList)
                }
            }
        }


        // Set itemView Type By Item List
        setItemTypeView()
    }

    /**
     * Rebuilds the row order from scratch. Example: a US nation, logged out, two items in
     * "button_menu", three in "button_menu2", a non-empty navigation list and no categories gives
     * MYMENU, LANGUAGE, CURRENCY, SHIPTO, QBOX, ETC, LOGIN, COMPANY; with only three items,
     * "button_menu2" adds no deal row.
     */
    private fun setItemTypeView() {
        // Cleared first because this also runs on login events, and entries must not pile up.
        mViewTypeList.clear()

        mViewTypeList.add(MYMENU_VIEW)

        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            mViewTypeList.add(QCOIN_VIEW)
        }
        mViewTypeList.add(LANGUAGE_VIEW)

        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            mViewTypeList.add(CURRENCY_VIEW)
        }

        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            mViewTypeList.add(SHIPTO_VIEW)
        }

        if (mSideDataMap["category_area"] != null && mSideDataMap["category_area"]!!.size > 0) {
            mViewTypeList.add(ALL_CATEGORY_VIEW)
        }

        // A non-empty "button_menu" becomes a DEAL row under QB and a QBOX row elsewhere, matching
        // how onBindViewHolder reads it.
        if (mSideDataMap["button_menu"] != null && mSideDataMap["button_menu"]!!.size > 0) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                mViewTypeList.add(DEAL_VIEW)
            } else {
                mViewTypeList.add(QBOX_VIEW)
            }
        }

        // This list needs at least four items; three or fewer adds no row.
        if (mSideDataMap["button_menu2"] != null && mSideDataMap["button_menu2"]!!.size >= 4) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                mViewTypeList.add(DEAL2_VIEW)
            } else {
                mViewTypeList.add(DEAL_VIEW)
            }
        }

        val loginValue = PreferenceLoginManager.getInstance(mContext).loginInfoValue
        // A null login value means logged out, so neither share row is added.
        if (loginValue != null) {
            mViewTypeList.add(SHARE_VIEW)
            val shareList = mSideDataMap["Share"]
            // Only an explicitly empty Share list skips this row; a missing list still adds it and
            // binds null.
            if (shareList == null || shareList.size != 0) {
                mViewTypeList.add(SHARE_MENU_VIEW)
            }
        }

        // The menu3 row is shown only to logged-in sellers with a non-empty "menu3" list.
        if (loginValue != null && loginValue.isSeller) {
            if (mSideDataMap["menu3"] != null && mSideDataMap["menu3"]!!.size > 0) {
                mViewTypeList.add(SERVICE_MENU3_VIEW)
            }
        }

        if (mSideDataMap["menu2"] != null && mSideDataMap["menu2"]!!.size > 0) {
            mViewTypeList.add(SERVICE_MENU2_VIEW)
        }

        if (mSideDataMap["navigation"] != null && mSideDataMap["navigation"]!!.size > 0) {
            mViewTypeList.add(ETC_NAVIGATION_VIEW)
        }
        // LOGIN and COMPANY_INTRODUCE are added whatever the data, so even an empty map gives at
        // least MYMENU, LANGUAGE, LOGIN and COMPANY_INTRODUCE.
        mViewTypeList.add(LOGIN_VIEW)

        mViewTypeList.add(COMPANY_INTRODUCE)
    }

    fun requestUserOrderData() {
        // Only holders that have already been created receive these calls, so before the first
        // layout nothing is requested.
        mDeliveryHolder?.requestApiForOrderCount()
        mProfileHolder?.requestApiForOrderCount()
        mHomeSideMainQboxHolder?.requestAPIForMyItemCount()
        mHomeSideMainShareHolder?.setData()
    }

    fun requestQcoinData() {
        mainQCoinHolder?.requestQcoinAPI()
    }

    fun setDrawer(drawer: SideDrawerLayout) {
        mDrawerLayout = drawer
    }

    /**
     * Affects only holders created after this call, since each holder receives the URL in its
     * constructor.
     */
    fun setCurrentUrl(mCurrentUrl: String) {
        this.mCurrentUrl = mCurrentUrl
    }

    fun setPageType(pageType: Int) {
        this.pageType = pageType
    }

    /**
     * Backs the blank view used for view types that onCreateViewHolder does not list.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun isContain(target: Int?): Boolean {
        /**
         * A null priority never matches, so items without a priority are always kept.
         */
        extraGroup.forEach {
            if (target != null && target == it)
                return true
        }

        return false
    }

    /**
     * Implemented by drawerCloseListener and handed to SideGridMenuViewHolder.
     */
    interface DrawerCloseListener {
        fun close()
    }

    /**
     * Delivered by EventBus by method name while the adapter is registered; any event name other
     * than "refresh_login_info" is ignored.
     */
    fun onEvent(event: QshoppingEventObj) {
        if (event.getmEventMethodName() == "refresh_login_info") {
            // Rebuilds only the row types from the current map, without re-reading data, so share
            // and seller rows follow the new login state.
            setItemTypeView()
            notifyDataSetChanged()
        }
    }

}
