/*
 * Drives the grid of sections on a group category page, turning stored category, theme, deal, best
 * seller, best value, brand and keyword data into an ordered list of row types. Callers hand data
 * in through the setters, which only store it in the inner helper. refreshIndexMap then asks the
 * helper which sections have data, rebuilds the row list and notifies the view. onCreateViewHolder
 * builds one holder per row type, and onBindViewHolder reads that row's data back out of the
 * helper, turning a position into an item index for repeated rows. The grid's span lookup, the
 * header click listener and an EventBus subscription for login changes are set up once in the
 * constructor.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.AppInitializer
import net.sytador.common.R
import net.sytador.common.jsonentity.AppResourceInfoData
import net.sytador.common.jsonentity.BannerDataItem
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList
import net.sytador.common.jsonentity.ContentsMainCategoryDataList
import net.sytador.common.jsonentity.DataList
import net.sytador.common.jsonentity.DummyCategory
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.GroupCategoryContent
import net.sytador.common.jsonentity.GroupCategoryQcashContents
import net.sytador.common.jsonentity.GroupPremiumShop
import net.sytador.common.jsonentity.KeywordData
import net.sytador.common.jsonentity.QstyleCategoryBrandInfo
import net.sytador.common.shopping.activities.BestSellerActivity
import net.sytador.common.shopping.contentsview.CategoryBestView
import net.sytador.common.shopping.contentsview.CategoryFeaturedBrand
import net.sytador.common.shopping.contentsview.CategoryKeywordView
import net.sytador.common.shopping.contentsview.CategoryMajorItemView
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner
import net.sytador.common.shopping.contentsview.GroupDealPlusView
import net.sytador.common.shopping.main.MainCategoryDataHelper
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.main.holders.StyleTodayViewHolder
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.ViewListener
import net.sytador.common.shopping.search.groupholders.GroupBestItemViewHolder
import net.sytador.common.shopping.search.groupholders.GroupBestTitleViewHolder
import net.sytador.common.shopping.search.groupholders.GroupBottomSubViewHolder
import net.sytador.common.shopping.search.groupholders.GroupBrandViewHolder
import net.sytador.common.shopping.search.groupholders.GroupButtonIconHolder
import net.sytador.common.shopping.search.groupholders.GroupBuyViewHolder
import net.sytador.common.shopping.search.groupholders.GroupDealPlusViewHolder
import net.sytador.common.shopping.search.groupholders.GroupIconViewHolder
import net.sytador.common.shopping.search.groupholders.GroupItemMoreHolder
import net.sytador.common.shopping.search.groupholders.GroupKeywordViewHolder
import net.sytador.common.shopping.search.groupholders.GroupMajorCategoryViewHolder
import net.sytador.common.shopping.search.groupholders.GroupPremiumShopViewHolder
import net.sytador.common.shopping.search.groupholders.GroupQspecialViewHolder
import net.sytador.common.shopping.search.groupholders.GroupSubViewHolder
import net.sytador.common.shopping.search.groupholders.GroupTodaysBrandStyleViewHolder
import net.sytador.common.shopping.search.keyword.holder.ViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.VariousViewRecyclerViewAdapter
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.search.CategorySubView
import de.greenrobot.event.EventBus

/**
 * The layout manager must be non-null, since the constructor forces it with !! to install the span
 * lookup. The context is used both to inflate views and to start activities, so it needs to be one
 * that can launch them.
 */
class SearchGroupAdapter(mContext: Context, layoutManager: GridLayoutManager?, listener: SearchListener, viewListener: ArrayList<ViewListener>?) : VariousViewRecyclerViewAdapter() {

    private val mContext: Context = mContext

    /**
     * Span widths for the grid: best seller and best value items take one span and every other row
     * takes two. In a grid with two spans, best items sit two per row and all other sections fill
     * the full width.
     */
    private val BEST_ITEM_SPAN_SIZE = 1
    private val DEFAULT_ITEM_SPAN_SIZE = 2

    /**
     * Shared by both best headers and the see-all row; the type it receives decides which screen
     * opens.
     */
    private val mListener: GroupBestTitleViewHolder.BestHeaderClickListener
    private val mSearchListener: SearchListener
    private val mViewListenerList: ArrayList<ViewListener>?

    private var mDataHelper: AdapterDataHelper? = null
    /**
     * Handed to several holders when they are created, so it must be set before the rows are first
     * built for those holders to see it.
     */
    private var mGroupCode: String? = null
    /**
     * Hold the most recently created premium shop and brand style holders so that
     * refreshPremiumShop and the tick methods can reach them; both stay null until that row has
     * been created.
     */
    private var premiumShopViewHolder: GroupPremiumShopViewHolder? = null
    private var todaysBrandStyleViewHolder: GroupTodaysBrandStyleViewHolder? = null

    /**
     * Row type ids. refreshIndexMap adds them to the row list, and onCreateViewHolder and
     * onBindViewHolder switch on them; each section needs its own distinct value.
     */
    val HEADER = 0
    val SUB_CATEGORY = 1
    val THEME = 2
    val GROUP_TODAY_DEAL = 3
    val GROUP_BUY = 4
    val BEST_SELLER_HEADER = 5
    val BEST_SELLER_ITEM = 6
    val BEST_SELLER_MORE = 7
    val BEST_VALUE_HEADER = 8
    val BEST_VALUE_ITEM = 9
    val FEATURED_BRAND = 10
    val MAJOR_CATEGORY_ITEM = 11
    val KEYWORD = 12
    val BOTTOM_SUB_CATEGORY = 13
    val BOTTOM_ICON = 14
    val EMPTY_HEADER = 15
    val EMPTY_FOOTER = 16
    val PREMIUM_SHOP = 17
    val STYLE_TODAY = 18
    val TODAYS_BRAND_STYLE = 19

    /**
     * The helper is created before anything else, so every later mDataHelper != null check in this
     * class passes once construction is done.
     */
    init {
        mDataHelper = AdapterDataHelper()
        // Subscribes this adapter so that onEvent receives QshoppingEventObj posts from the
        // default bus.
        EventBus.getDefault().register(this)

        // Type 1 is passed by the best seller header and opens the native best seller list; any
        // other value, such as the 2 used by the best value header, opens the best value web page.
        mListener = object : GroupBestTitleViewHolder.BestHeaderClickListener {
            override fun onHeaderClick(type: Int) {
                if (type == 1) {
                    startBestSellerActivity()
                } else {
                    startBestValueWebActivity()
                }
            }
        }

        mSearchListener = listener
        mViewListenerList = viewListener

        // Replaces any span lookup already on the layout manager. It reads the row type for each
        // position, so it follows the row list built by refreshIndexMap.
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (getItemViewType(position) == BEST_SELLER_ITEM || getItemViewType(position) == BEST_VALUE_ITEM) BEST_ITEM_SPAN_SIZE else DEFAULT_ITEM_SPAN_SIZE
            }
        }
    }

    /**
     * Holds the raw data for every section and answers whether each one has anything to show. The
     * has-checks return true only for a non-null, non-empty source. The getters and positional
     * accessors force their source with !!, so they may only be called for a section that passed
     * its has-check.
     */
    private inner class AdapterDataHelper {
        var headerGroupContents: ArrayList<DummyCategory>? = null
            private set
        var bottomSubCategorytContents: ContentsMainCategoryDataList? = null
        var categoryIconContents: ArrayList<DummyCategory>? = null
            private set
        private var mTopContents: GroupCategoryContent? = null
        private var mBestSellerContents: ContentsBestSellerGoodsList? = null
        private var mBestValueContents: ContentsBestSellerGoodsList? = null
        private var mBestSellerItems: SytadorSearchAPIResultList? = null
        private var mBestValueItems: SytadorSearchAPIResultList? = null

        fun setGroupContents(groupContents: ContentsMainCategoryDataList?) {
            bottomSubCategorytContents = groupContents
        }

        fun setTopContents(topContents: GroupCategoryContent?) {
            mTopContents = topContents
        }

        fun setBestSellerContents(bestSellerContents: ContentsBestSellerGoodsList?) {
            mBestSellerContents = bestSellerContents
        }

        fun setBestValueContents(bestValueContents: ContentsBestSellerGoodsList?) {
            mBestValueContents = bestValueContents
        }

        fun setBestSellerItems(items: SytadorSearchAPIResultList) {
            mBestSellerItems = items
        }

        fun setBestValueItems(items: SytadorSearchAPIResultList) {
            mBestValueItems = items
        }

        /**
         * Reads the shared category list twice: the header keeps the whole list, while the bottom
         * icon row keeps only the entries whose type is "G", compared without case.
         */
        fun setGroupCategoryContents() {
            headerGroupContents = MainCategoryDataHelper.getInstance().categoryList

            val iconCategoryList = ArrayList<DummyCategory>()
            val categoryList: ArrayList<DummyCategory> = MainCategoryDataHelper.getInstance().categoryList
            for (category in categoryList) {
                if ("G".equals(category.type, true)) {
                    iconCategoryList.add(category)
                }
            }
            categoryIconContents = iconCategoryList
        }

        /**
         * Replaces only the header list and leaves the icon list as it was.
         */
        fun setGroupCategoryContents(data: ArrayList<DummyCategory>?) {
            headerGroupContents = data
        }

        fun hasCategoryContents(): Boolean {
            if (bottomSubCategorytContents != null) {
                if (bottomSubCategorytContents!!.size > 0) {
                    return true
                }
            }
            return false
        }

        fun hasThemeContents(): Boolean {
            if (mTopContents != null) {
                if ((mTopContents!!.groupSpecialList != null) && (mTopContents!!.groupSpecialList.size > 0)) {
                    return true
                }
            }
            return false
        }

        fun hasGroupTodayDealItems(): Boolean {
            if (mTopContents != null) {
                if (mTopContents!!.groupTodayDealList.size > 0) {
                    return true
                }
            }
            return false
        }

        fun hasGroupBuyContents(): Boolean {
            if (mTopContents != null) {
                if ((mTopContents!!.groupBuyList != null) && (mTopContents!!.groupBuyList.size > 0)) {
                    return true
                }
            }
            return false
        }

        fun hasBestSellerContents(): Boolean {
            if (mBestSellerContents != null) {
                if (mBestSellerContents!!.size > 0) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns the size of the best seller contents list, while getBestSellerItemsSize returns
         * the size of the best seller items list; the two are separate sources that
         * refreshIndexMap chooses between.
         */
        fun getBestSellerItemSize(): Int {
            return mBestSellerContents!!.size
        }

        fun hasBestValueContents(): Boolean {
            if (mBestValueContents != null) {
                if (mBestValueContents!!.size > 0) {
                    return true
                }
            }
            return false
        }

        fun getBestValueItemSize(): Int {
            return mBestValueContents!!.size
        }

        fun hasBestSellerItems(): Boolean {
            if (mBestSellerItems != null) {
                if (mBestSellerItems!!.size > 0) {
                    return true
                }
            }
            return false
        }

        fun getBestSellerItemsSize(): Int {
            return mBestSellerItems!!.size
        }

        fun hasBestValueItmes(): Boolean {
            if (mBestValueItems != null) {
                if (mBestValueItems!!.size > 0) {
                    return true
                }
            }
            return false
        }

        fun getBestValueItemsSize(): Int {
            return mBestValueItems!!.size
        }

        fun hasBrandZoneContents(): Boolean {
            if (mTopContents != null) {
                if (mTopContents!!.brandZoneList.size > 0) {
                    return true
                }
            }
            return false
        }

        fun hasMajorCategoryItemContents(): Boolean {
            if (mTopContents != null) {
                if (mTopContents!!.groupCategoryQcashList.size > 0) {
                    return true
                }
            }
            return false
        }

        fun getMajorCategoryItemCounts(): Int {
            return mTopContents!!.groupCategoryQcashList.size
        }

        fun hasGroupKeywordContents(): Boolean {
            if (mTopContents != null) {
                if (mTopContents!!.groupKeywordList.size > 0) {
                    return true
                }
            }
            return false
        }

        fun hasCategoryIconContents(): Boolean {
            if (categoryIconContents != null) {
                if (categoryIconContents!!.size > 0) {
                    return true
                }
            }
            return false
        }

        fun hasHeaderGroupContents(): Boolean {
            if (headerGroupContents != null) {
                if (headerGroupContents!!.size > 0) {
                    return true
                }
            }
            return false
        }

        fun hasPremiumShops(): Boolean {
            if (mTopContents != null) {
                if (mTopContents!!.groupPremiumShopList.size > 0) {
                    return true
                }
            }
            return false
        }

        /**
         * Both checks go through the computed properties below, which are null whenever no top
         * contents have been set.
         */
        fun hasStyleToday(): Boolean {
            return mStyleTodayItems != null && !mStyleTodayItems!!.isEmpty()
        }

        fun hasTodaysBrandStyle(): Boolean {
            return mTodaysBrandStyleItems != null && !mTodaysBrandStyleItems!!.isEmpty()
        }

        /**
         * Computed on every read from the current top contents, so a later setTopContents is
         * reflected at once; reading any of these while top contents are null throws.
         */
        val specialBannerContents: List<BannerDataItem> get() = mTopContents!!.groupSpecialList
        val groupTodayDealList: List<SytadorSearchAPIResult> get() = mTopContents!!.groupTodayDealList
        val groupBuyList: List<SytadorSearchAPIResult> get() = mTopContents!!.groupBuyList
        val mStyleTodayItems: List<SytadorSearchAPIResult>? get() = if (mTopContents != null) mTopContents!!.groupQstyleTodayList else null
        val mTodaysBrandStyleItems: List<QstyleCategoryBrandInfo>? get() = if (mTopContents != null) mTopContents!!.groupQstyleBrandList else null

        /**
         * Both lookups take an index counted from the first best seller row; a position past the
         * end of the list throws.
         */
        fun getBestSellerContent(pos: Int): SytadorSearchAPIResult {
            return mBestSellerContents!![pos]
        }

        fun getBestSellerItem(pos: Int): SytadorSearchAPIResult? {
            return mBestSellerItems!![pos]
        }

        val styleTodayItem: List<SytadorSearchAPIResult>?
            get() = mStyleTodayItems

        fun getBestValueItem(pos: Int): SytadorSearchAPIResult {
            return mBestValueItems!![pos]
        }

        val todaysBrandStyleItems: List<QstyleCategoryBrandInfo>?
            get() = mTodaysBrandStyleItems
        val specialTitleLink: String?
            get() = if (mTopContents != null) mTopContents!!.specialTitleLink else null
        val groupBuyTitleLink: String?
            get() = if (mTopContents != null) mTopContents!!.groupBuyTitleLink else null

        fun getFeaturedBrandContents(): List<DataList.DataItem> {
            return mTopContents!!.brandZoneList
        }

        fun getMajorCategoryItem(itemPos: Int): GroupCategoryQcashContents {
            return mTopContents!!.groupCategoryQcashList[itemPos]
        }

        val keywordList: List<KeywordData>
            get() = mTopContents!!.groupKeywordList

        val premiumShopList: List<GroupPremiumShop>
            get() = mTopContents!!.groupPremiumShopList
    }

    /**
     * The setters below only store data in the helper. The visible rows do not change until
     * refreshIndexMap is called.
     */
    fun setBestSellerContents(parsingDataList: ContentsBestSellerGoodsList?) {
        if (mDataHelper != null) {
            mDataHelper!!.setBestSellerContents(parsingDataList)
        }
    }

    fun setBestValueContents(bestValueContents: ContentsBestSellerGoodsList?) {
        if (mDataHelper != null) {
            mDataHelper!!.setBestValueContents(bestValueContents)
        }
    }

    fun setBestSellerItems(bestSellerItems: SytadorSearchAPIResultList) {
        if (mDataHelper != null) {
            mDataHelper!!.setBestSellerItems(bestSellerItems)
        }
    }

    fun setBestValueItems(bestValueItems: SytadorSearchAPIResultList) {
        if (mDataHelper != null) {
            mDataHelper!!.setBestValueItems(bestValueItems)
        }
    }

    fun setGroupContents(groupContents: ContentsMainCategoryDataList?) {
        if (mDataHelper != null) {
            mDataHelper!!.setGroupContents(groupContents)
        }
    }

    fun setGroupCategoryContents() {
        if (mDataHelper != null) {
            mDataHelper!!.setGroupCategoryContents()
        }
    }

    fun setTopContents(contents: GroupCategoryContent?) {
        if (mDataHelper != null) {
            mDataHelper!!.setTopContents(contents)
        }
    }

    /**
     * Rebuilds the row list from scratch in a fixed top-to-bottom order, adding each section only
     * when its has-check passes, then redraws everything. For example, with header data, 80 best
     * seller items and nothing else, the rows are EMPTY_HEADER, HEADER, BEST_SELLER_HEADER, 50
     * BEST_SELLER_ITEM rows, BEST_SELLER_MORE and EMPTY_FOOTER, 55 rows in all.
     */
    fun refreshIndexMap() {
        if (mDataHelper != null) {
            clearViewTypeList()

            // The spacer is added first and the footer spacer last, so both appear even when no
            // section has data.
            addViewType(EMPTY_HEADER)

            if (mDataHelper!!.hasHeaderGroupContents()) {
                addViewType(HEADER)
            }
            if (mDataHelper!!.hasCategoryContents()) {
                addViewType(SUB_CATEGORY)
            }
            if (mDataHelper!!.hasThemeContents()) {
                addViewType(THEME)
            }
            if (mDataHelper!!.hasGroupTodayDealItems()) {
                addViewType(GROUP_TODAY_DEAL)
            }

            if (mDataHelper!!.hasGroupBuyContents()) {
                addViewType(GROUP_BUY)
            }

            if (mDataHelper!!.hasPremiumShops()) {
                addViewType(PREMIUM_SHOP)
            }

            if (mDataHelper!!.hasStyleToday()) {
                addViewType(STYLE_TODAY)
            }

            // Best seller items take priority over best seller contents; only one of the two
            // sources fills the block. Either way the block is capped at 50 item rows and is
            // framed by a header and a see-all row.
            if (mDataHelper!!.hasBestSellerItems()) {
                addViewType(BEST_SELLER_HEADER)
                addViewType(BEST_SELLER_ITEM, Math.min(50, mDataHelper!!.getBestSellerItemsSize()))
                addViewType(BEST_SELLER_MORE)
            } else if (mDataHelper!!.hasBestSellerContents()) {
                addViewType(BEST_SELLER_HEADER)
                addViewType(BEST_SELLER_ITEM, Math.min(50, mDataHelper!!.getBestSellerItemSize()))
                addViewType(BEST_SELLER_MORE)
            }
            // The best value block has a header and one row per item, with no cap and no see-all
            // row.
            if (mDataHelper!!.hasBestValueItmes()) {
                addViewType(BEST_VALUE_HEADER)
                addViewType(BEST_VALUE_ITEM, mDataHelper!!.getBestValueItemsSize())
            }

            if (mDataHelper!!.hasTodaysBrandStyle()) {
                addViewType(TODAYS_BRAND_STYLE)
            }

            if (mDataHelper!!.hasBrandZoneContents()) {
                addViewType(FEATURED_BRAND)
            }

            if (mDataHelper!!.hasMajorCategoryItemContents()) {
                // Major category rows are left out only for the M18 service nation type; every
                // other type gets one row per entry.
                if (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) != ServiceNationType.M18) {
                    addViewType(MAJOR_CATEGORY_ITEM, mDataHelper!!.getMajorCategoryItemCounts())
                }
            }

            if (mDataHelper!!.hasGroupKeywordContents()) {
                addViewType(KEYWORD)
            }

            if (mDataHelper!!.hasCategoryContents()) {
                addViewType(BOTTOM_SUB_CATEGORY)
            }

            if (mDataHelper!!.hasCategoryIconContents()) {
                addViewType(BOTTOM_ICON)
            }

            // notifyDataSetChanged redraws every row, since the list may have been reordered or
            // resized.
            addViewType(EMPTY_FOOTER)


            notifyDataSetChanged()
        }
    }

    /**
     * Returns the image URL of the first best seller item, or an empty string when there is no
     * helper, no best seller items, or a null first item. Best seller contents are never consulted
     * here.
     */
    fun getFirstItemImageUrl(): String {
        var sImageUrl = ""
        if (mDataHelper != null) {
            if (mDataHelper!!.hasBestSellerItems()) {
                if (mDataHelper!!.getBestSellerItem(0) != null) {
                    val bestSellerItem = mDataHelper!!.getBestSellerItem(0)
                    sImageUrl = bestSellerItem!!.sImageUrl
                }
            }
        }
        return sImageUrl
    }

    /**
     * Takes effect only for holders created afterwards; holders that already exist keep the code
     * they were given.
     */
    fun setGroupCode(code: String?) {
        mGroupCode = code
    }

    /**
     * Builds one holder per row type; repeated rows such as best items and major category entries
     * share a holder type. Types not listed fall back to an empty view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            HEADER -> {
                // Only the header inflates against the parent; the other inflated rows go through
                // getInflatedView, which passes no parent.
                var view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_group_category, parent, false)
                holder = GroupIconViewHolder(view)
                holder.setGroupCode(mGroupCode)
            }
            SUB_CATEGORY -> {
                holder = GroupSubViewHolder(CategorySubView(mContext))
                holder.setGroupCode(mGroupCode)
            }
            THEME -> {
                holder = GroupQspecialViewHolder(CategoryQSpecialBanner(parent, mContext))
            }
            GROUP_TODAY_DEAL -> {
                holder = GroupDealPlusViewHolder(GroupDealPlusView(mContext), mSearchListener, mViewListenerList)
            }
            GROUP_BUY -> {
                holder = GroupBuyViewHolder(getInflatedView(R.layout.view_group_groupbuy))
            }
            BEST_SELLER_HEADER -> {
                holder = GroupBestTitleViewHolder(getInflatedView(R.layout.group_category_best_header), 1)
                holder.setBestHeaderClickListener(mListener)
            }
            BEST_SELLER_ITEM -> holder = GroupBestItemViewHolder(CategoryBestView(mContext))
            BEST_SELLER_MORE -> {
                holder = GroupItemMoreHolder(getInflatedView(R.layout.group_category_see_all_view))
                holder.setOnClickListener(mListener)
            }
            PREMIUM_SHOP -> {
                holder = GroupPremiumShopViewHolder(getInflatedView(R.layout.group_category_premium_shop))
                // Kept so that refreshPremiumShop can reach the holder later; a newer PREMIUM_SHOP
                // holder replaces the earlier one.
                premiumShopViewHolder = holder
            }
            STYLE_TODAY -> {
                holder = StyleTodayViewHolder(getInflatedView(R.layout.view_group_style_today), StyleTodayViewHolder.TYPE.GROUPCATEGORY)
                holder.setShipToVisibility(false)
                // A null group code is passed as an empty string to the style today and brand
                // style holders.
                holder.setGroupCode(mGroupCode ?: "")
            }
            BEST_VALUE_HEADER -> {
                holder = GroupBestTitleViewHolder(getInflatedView(R.layout.group_category_best_header), 2)
                holder.setBestHeaderClickListener(mListener)
            }
            BEST_VALUE_ITEM -> holder = GroupBestItemViewHolder(CategoryBestView(mContext))
            TODAYS_BRAND_STYLE -> {
                // Stored in the field as well as returned, so that the tick methods reach the most
                // recent brand style holder.
                todaysBrandStyleViewHolder = GroupTodaysBrandStyleViewHolder(getInflatedView(R.layout.view_group_todays_brand_style))
                todaysBrandStyleViewHolder!!.setGroupCode(mGroupCode ?: "")
                holder = todaysBrandStyleViewHolder!!
            }
            FEATURED_BRAND -> {
                holder = GroupBrandViewHolder(CategoryFeaturedBrand(mContext, mGroupCode))
            }
            MAJOR_CATEGORY_ITEM -> holder = GroupMajorCategoryViewHolder(CategoryMajorItemView(mContext))
            KEYWORD -> {
                holder = GroupKeywordViewHolder(CategoryKeywordView(mContext))
            }
            BOTTOM_SUB_CATEGORY -> {
                holder = GroupBottomSubViewHolder(getInflatedView(R.layout.category_bottom_sub_layout))
                holder.setGroupCode(mGroupCode)
            }
            BOTTOM_ICON -> {
                holder = GroupButtonIconHolder(getInflatedView(R.layout.category_group_icon_layout))
                holder.setGroupCode(mGroupCode)
            }
            // The header and footer spacers are plain 44dp-tall views that span the full width and
            // bind no data.
            EMPTY_HEADER, EMPTY_FOOTER -> {
                val emptyView = View(mContext)
                emptyView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f))
                holder = ViewHolder(emptyView)
            }
            else -> holder = EmptyViewHolder(View(mContext))
        }
        return holder
    }

    /**
     * Casts each holder to the class that onCreateViewHolder made for that row type, so the two
     * switches must stay in step. Spacer and header/see-all rows are not bound here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == HEADER) {
            val iconHolder = holder as GroupIconViewHolder
            iconHolder.bindData(mDataHelper!!.headerGroupContents)
        } else if (getItemViewType(position) == SUB_CATEGORY) {
            val subHolder = holder as GroupSubViewHolder
            subHolder.bindData(mDataHelper!!.bottomSubCategorytContents)
        } else if (getItemViewType(position) == THEME) {
            val qSpecialHolder = holder as GroupQspecialViewHolder
            qSpecialHolder.bindData(mDataHelper!!.specialBannerContents)
            qSpecialHolder.setTitleLink(mDataHelper!!.specialTitleLink)
        } else if (getItemViewType(position) == GROUP_TODAY_DEAL) {
            val dealPlusHolder = holder as GroupDealPlusViewHolder
            dealPlusHolder.bindData(mDataHelper!!.groupTodayDealList)
        } else if (getItemViewType(position) == GROUP_BUY) {
            val buyHolder = holder as GroupBuyViewHolder
            buyHolder.bindData(mDataHelper!!.groupBuyList)
            buyHolder.setTitleLink(mDataHelper!!.groupBuyTitleLink)
        } else if (getItemViewType(position) == BEST_SELLER_ITEM) {
            val bestItemHolder = holder as GroupBestItemViewHolder
            // Turns the list position into an index from the first best seller row. For example,
            // if that block starts at position 5, position 7 binds item 2. This relies on all item
            // rows of one type being contiguous.
            val bestSellerIndex = position - getIndexOfType(BEST_SELLER_ITEM)
            if (mDataHelper!!.hasBestSellerItems()) {
                bestItemHolder.bindData(mDataHelper!!.getBestSellerItem(bestSellerIndex), bestSellerIndex)
            } else if (mDataHelper!!.hasBestSellerContents()) {
                // The same choice as in refreshIndexMap: items when present, otherwise contents,
                // so the row count and the bound source match.
                bestItemHolder.bindData(mDataHelper!!.getBestSellerContent(bestSellerIndex), bestSellerIndex)
            }
        } else if (getItemViewType(position) == PREMIUM_SHOP) {
            val premiumHolder = holder as GroupPremiumShopViewHolder
            premiumHolder.bind(mDataHelper!!.premiumShopList)
        } else if (getItemViewType(position) == STYLE_TODAY) {
            val styleTodayHolder = holder as StyleTodayViewHolder
            styleTodayHolder.bind(mDataHelper!!.styleTodayItem)
        } else if (getItemViewType(position) == BEST_VALUE_ITEM) {
            val bestItemHolder = holder as GroupBestItemViewHolder
            // Counted the same way as best seller items, from the first best value row.
            val bestValueIndex = position - getIndexOfType(BEST_VALUE_ITEM)
            bestItemHolder.bindData(mDataHelper!!.getBestValueItem(bestValueIndex), bestValueIndex)
        } else if (getItemViewType(position) == TODAYS_BRAND_STYLE) {
            val brandStyleHolder = holder as GroupTodaysBrandStyleViewHolder
            brandStyleHolder.bind(mDataHelper!!.todaysBrandStyleItems)
        } else if (getItemViewType(position) == FEATURED_BRAND) {
            val brandHolder = holder as GroupBrandViewHolder
            brandHolder.bindData(mDataHelper!!.getFeaturedBrandContents())
        } else if (getItemViewType(position) == MAJOR_CATEGORY_ITEM) {
            val majorHolder = holder as GroupMajorCategoryViewHolder
            // One row per major category entry, each bound to its own entry by offset from the
            // first such row.
            val majorCategoryIndex = position - getIndexOfType(MAJOR_CATEGORY_ITEM)
            majorHolder.bindData(mDataHelper!!.getMajorCategoryItem(majorCategoryIndex))
        } else if (getItemViewType(position) == KEYWORD) {
            val keywordHolder = holder as GroupKeywordViewHolder
            keywordHolder.bindData(mDataHelper!!.keywordList)
        } else if (getItemViewType(position) == BOTTOM_SUB_CATEGORY) {
            val bottomSubHolder = holder as GroupBottomSubViewHolder
            bottomSubHolder.bindData(mDataHelper!!.bottomSubCategorytContents)
        } else if (getItemViewType(position) == BOTTOM_ICON) {
            val bottomIconHolder = holder as GroupButtonIconHolder
            bottomIconHolder.bindData(mDataHelper!!.categoryIconContents)
        }
    }

    /**
     * The id follows the position, not the content, so a row that moves to a new position also
     * gets a new id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates with the adapter's context and no parent, so any layout params the resource sets on
     * its root are not applied.
     */
    private fun getInflatedView(resId: Int): View {
        return LayoutInflater.from(mContext).inflate(resId, null)
    }

    /**
     * Opens the native best seller list, adding the group code under the "groupThirtyNo" extra
     * only when it is neither null nor empty.
     */
    private fun startBestSellerActivity() {
        val intent = Intent(mContext, BestSellerActivity::class.java)
        if (!TextUtils.isEmpty(mGroupCode)) {
            intent.putExtra("groupThirtyNo", mGroupCode)
        }
        mContext.startActivity(intent)
    }

    /**
     * Builds the web URL by appending the best value path, with the group code as its query value,
     * to the application's site URL, and opens it through AppUtils.
     */
    private fun startBestValueWebActivity() {
        val applicationInfo: AppResourceInfoData = AppInitializer.sApplicationInfo
        val webUrl = String.format("%s%s", applicationInfo.webSiteUrl, String.format("/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx?group_code=%s", mGroupCode))

        AppUtils.startActivityWithUrl(mContext, webUrl)
    }

    /**
     * Does nothing until a premium shop row has been created.
     */
    fun refreshPremiumShop() {
        if (premiumShopViewHolder != null) {
            premiumShopViewHolder!!.refresh()
        }
    }

    /**
     * Pause and resume are forwarded to the brand style holder. Both do nothing until that row has
     * been created.
     */
    fun onTickStopInBrandStyle() {
        todaysBrandStyleViewHolder?.onTickStop()
    }

    fun onTickResumeInBrandStyle() {
        todaysBrandStyleViewHolder?.onTickResume()
    }

    // 로그인 정보 변경시 동작되는 동작들 정의
    fun onEvent(event: QshoppingEventObj) {
        // Only the "refresh_login_info" method name, compared without case, triggers a redraw. The
        // three affected rows are found by type and redrawn so they rebind their data.
        if (event.getmEventMethodName().equals("refresh_login_info", ignoreCase = true)) {
            notifyItemChanged(getIndexOfType(GROUP_TODAY_DEAL))
            notifyItemChanged(getIndexOfType(STYLE_TODAY))
            notifyItemChanged(getIndexOfType(TODAYS_BRAND_STYLE))
        }
    }
}
