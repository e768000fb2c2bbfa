/*
 * Drives a category search screen's RecyclerView, which shows a brands tab and an items tab in one
 * grid. refreshIndexMap rebuilds an ordered list of view types from the data held by the inner
 * AdapterDataHelper, the current tab, the list style and the filter state. onCreateViewHolder and
 * onBindViewHolder then turn each type into a holder and its slice of data. Setters store API
 * results in the helper, which mostly rebuilds the type list itself. Rows of one type are indexed
 * by subtracting the position of that type's first row. Brand-tab paging starts from binding: one
 * precomputed position asks the listener for the next page once, until the matching more-items
 * setter clears the pending flag.
 */
package net.sytador.common.shopping.search.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.databinding.ViewFilterByBrandsHolderBinding
import net.sytador.common.databinding.ViewNearByNoteBinding
import net.sytador.common.jsonentity.BrandAvenueInfo
import net.sytador.common.jsonentity.CategoryByBrandResult
import net.sytador.common.jsonentity.CategoryClassification
import net.sytador.common.jsonentity.CategoryImageResult
import net.sytador.common.jsonentity.CategoryImageResultInfo
import net.sytador.common.jsonentity.CategorySearchResult
import net.sytador.common.jsonentity.CategoryTopContents
import net.sytador.common.jsonentity.CategoryTotalResult
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.GroupDataList
import net.sytador.common.jsonentity.ImageClassfication
import net.sytador.common.jsonentity.SearchBestSellerItems
import net.sytador.common.jsonentity.SearchItemsResult
import net.sytador.common.jsonentity.SearchResultData
import net.sytador.common.jsonentity.SellerShopInfo
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchFilterData
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchInfoByBrands
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.keyword.holder.BestSellerHeaderViewHolder
import net.sytador.common.shopping.search.keyword.holder.BestSellerItemViewHolder
import net.sytador.common.shopping.search.keyword.holder.FilterViewHolder
import net.sytador.common.shopping.search.keyword.holder.GalleryTypeViewHolder
import net.sytador.common.shopping.search.keyword.holder.HistoryTagHolder
import net.sytador.common.shopping.search.keyword.holder.ListTypeViewHolder
import net.sytador.common.shopping.search.keyword.holder.NoResultHolder
import net.sytador.common.shopping.search.keyword.holder.PriceFilterViewHolder
import net.sytador.common.shopping.search.keyword.holder.ViewHolder
import net.sytador.common.shopping.search.searchholders.CategoryBestSellerViewHolder
import net.sytador.common.shopping.search.searchholders.CategoryClassificationViewHolder
import net.sytador.common.shopping.search.searchholders.ImageResultClassHeaderViewHolder
import net.sytador.common.shopping.search.searchholders.ImageResultClassListViewHolder
import net.sytador.common.shopping.search.searchholders.ImageResultNoItemViewHolder
import net.sytador.common.shopping.search.searchholders.SearchBoxViewHolder
import net.sytador.common.shopping.search.searchholders.SearchBrandAvenueItemViewHolder
import net.sytador.common.shopping.search.searchholders.SearchByBrandsFilterViewHolder
import net.sytador.common.shopping.search.searchholders.SearchCategoryShopListViewHolder
import net.sytador.common.shopping.search.searchholders.SearchCategoryShopPremiumViewHolder
import net.sytador.common.shopping.search.searchholders.SearchCategoryShopTitleViewHolder
import net.sytador.common.shopping.search.searchholders.SearchCategoryTabViewHolder
import net.sytador.common.shopping.search.searchholders.SearchHistoryViewHolder
import net.sytador.common.shopping.search.searchholders.SearchImageClassHeaderViewHolder
import net.sytador.common.shopping.search.searchholders.SearchImageClassViewHolder
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeCnHkViewHolder
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeViewHolder
import net.sytador.common.shopping.search.searchholders.SearchMoreButtonViewHolder
import net.sytador.common.shopping.search.searchholders.SearchNearByNoteViewHolder
import net.sytador.common.shopping.search.searchholders.SearchQPlayListTypeCnHkViewHolder
import net.sytador.common.shopping.search.searchholders.SearchQPlayListTypeViewHolder
import net.sytador.common.shopping.search.searchholders.SearchSubViewHolder
import net.sytador.common.shopping.search.searchholders.SearchTodaysDealViewHolder
import net.sytador.common.shopping.search.searchholders.ShippingFilterViewHolder
import net.sytador.common.utils.AppLocationManager
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.VariousViewRecyclerViewAdapter
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.QplaySearchView
import net.sytador.common.views.ShipToToolTipView
import net.sytador.common.views.search.SearchCategorySubView
import net.sytador.common.views.search.SearchHistoryView

/**
 * Subclasses supply drawMoreBtn, which runs when a more button is tapped. The constructor installs
 * a span lookup on the given GridLayoutManager that returns 2 for image result cells, 3 for
 * gallery and best-seller cells and 6 for every other row. With a span count of six, that gives
 * three, two or one cells per row.
 */
abstract class SearchCategoryAdapter(con: Context, layoutManager: GridLayoutManager, listener: SearchListener,
                                     info: SearchInfo) : VariousViewRecyclerViewAdapter() {

    /**
     * Assigned once in init and never cleared. It is cast to Searches and SearchFilter elsewhere,
     * so the hosting context is expected to implement those types where those paths run.
     */
    private var mContext: Context? = null
    /**
     * Set from the gdsc argument of the items setters, with null stored as "". It is passed to the
     * sub category holder and the title holder when they are bound or refreshed.
     */
    private var mGdscCode: String = ""
    /**
     * Receives keyword searches from the header, item clicks through the item holders, and
     * next-page requests from requestBrandTabMoreApi.
     */
    private var mSearchListener: SearchListener = listener
    /**
     * Handed to the image class holder only when that holder is created, so it must be set with
     * setItemChangeListener before the IMAGE_CLASS_RECYCLER_VIEW row first appears.
     */
    private var listChangeListener: ImageClassRecyclerAdapter.ItemListChangeListener? = null
    /**
     * When true, the items tab lists goods rows; when false, it lists image class result rows.
     * setCategoryImageSearchAllContents and setPreImageItemListContents set it to false, and
     * setDefaultItemListContents sets it back to true.
     */
    private var listItemTypeDefault = true

    /**
     * Filter and category state for the items tab. Both the rebuild and binding read it, and the
     * setter replaces it without rebuilding.
     */
    private var mCurrentSearchByItems: SearchInfo = info
    /**
     * Cycled by changeViewType. oneList maps to ITEMS, twoList maps to ITEMS_GALLERY, and any
     * other value maps to ITEMS_CARD when rows are built.
     */
    private var mCurrentListType: Searches.ListType = Searches.ListType.twoList
    /**
     * The header holder is kept so that refreshTitleView and getTitleString can reach it outside
     * binding. Only the most recently created header holder is held.
     */
    private var mTitleholder: SearchHistoryViewHolder? = null
    /**
     * Kept so that mListener can switch the image of the image class list when a header tab is
     * picked.
     */
    private var mImageClassHolder: SearchImageClassViewHolder? = null
    /**
     * Applied to the image class header and list holders on each bind and changed only through
     * setSelectedPosition.
     */
    private var imageSelectedTab: Int = 0
    private var imageSelectedPosition: Int = 0
    private var mDataHelper: AdapterDataHelper = AdapterDataHelper()
    /**
     * Starts true. The helper sets it to false when a second items result arrives while one is
     * already stored, and setFirstAPICall can also set it. Outside QB it decides whether the image
     * class rows ignore the filter state.
     */
    private var isFirstAPICall = true
    /**
     * While true, setSearchItems7Contents skips its single-row notify for the sub category row.
     */
    private var refreshFlag: Boolean = false
    /**
     * Passed with 1 to isFilterApplied when deciding whether the image class rows show after the
     * first call. A null value is stored as "".
     */
    private var initiallyShipTo: String = ""
    /**
     * Set true when a rebuild adds a more row whose source still has pages. It is set false when a
     * more button is tapped or the loading icon is shown, and it is also updated when more rows
     * bind.
     */
    var isMoreVisible: Boolean = false
        private set
    /**
     * Given to each shipping filter holder at creation. onUpdate is called at the end of every
     * items-tab rebuild.
     */
    private var viewListener: ShipToToolTipView.ViewListener? = null
    /**
     * Only the most recently created more-button holder is kept, and showLoadingIconView acts on
     * that one.
     */
    private var mSearchMoreButtonViewHolder: SearchMoreButtonViewHolder? = null

    //Filter data
    private var mShipFromList: List<CategorySearchResult>? = null
    private var mIsFilterApplied: Boolean = false
    /**
     * The last created brand filter holder. setCategoryShopItems and refreshFilterViewByBrands
     * refresh it outside binding.
     */
    private var byBrandsFilterViewHolder: SearchByBrandsFilterViewHolder? = null
    /**
     * The last created near-by note holder. updateNearbyShopsPermissionDenied updates it directly.
     */
    private var mNearbyShopViewHolder: SearchNearByNoteViewHolder? = null

    /******************************************************************
     * Brand Tab
     */
    var brandAvenuePageNumber: Int = 0
    private var brandAvenueViewHolderList: ArrayList<SearchBrandAvenueItemViewHolder>? = null
    /**
     * Brand-tab filter state. The rebuild reads selectedLocation and isDistanceSort, and
     * hasCategoryShopMoreItems compares against categoryShopPageNo.
     */
    private var mCurrentSearchByBrands: SearchInfoByBrands = SearchInfoByBrands()
    /**
     * Set when a brand-tab next-page request is sent and cleared by setBrandAvenueMoreItems or
     * setCategoryShopMoreItems. While set, no further request is sent and brand-tab more rows show
     * the loading icon.
     */
    private var mBrandTabMoreApiRequested = false
    /**
     * The adapter position whose bind sends the next brand-tab page request. It is -1 when no
     * request should be sent.
     */
    private var mBrandTabMoreApiRequestIndex: Int = 0
    private var currentTab: CategoryTab = CategoryTab.BRANDS

    enum class CategoryTab { BRANDS, ITEMS }
    /**
     * The adapter position of the first seller shop row, captured during the brands rebuild. Shop
     * rows subtract it from their position to find their seller index.
     */
    private var startPositionCategoryShopItem: Int = RecyclerView.NO_POSITION

    /**
     * Read again from AppLocationManager on each brands rebuild that reaches the shop section. The
     * near-by note row is only added after this is assigned, so its bind can rely on a value being
     * present.
     */
    private var locationPermissionState: AppLocationManager.PermissionState? = null
    /**
     * Written only by updatedGpsInfo and exposed for callers. Nothing in this adapter reads it.
     */
    var isUpdatedLocationInfo: Boolean = false

    init {
        mContext = con
        currentTab = CategoryTab.BRANDS

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType: Int = getItemViewType(position)
                // For example, with six spans a row of image results holds three cells of width 2,
                // a gallery row holds two cells of width 3, and a divider or header takes all 6.
                return if (viewType == IMAGE_CLASS_RESULT_LIST_VIEW) {
                    2
                } else if (viewType == ITEMS_GALLERY || viewType == BEST_SELLER_ITEM) {
                    3
                } else {
                    6
                }

            }
        }

    }

    /**
     * Reads brandTabData through a non-null assertion, so a non-null result must have been stored
     * with setBrandsTab first.
     */
    fun getBrandAvenuePageSize(): Int {
        return mDataHelper.brandAvenuePageSize
    }

    /**
     * Defaults to 10 until a category shop result supplies its page size.
     */
    fun getCategoryShopPageSize(): Int {
        return mDataHelper.categoryShopPageSize
    }

    /**
     * Called from the more-button holder's drawMore, after which isMoreVisible is set to false.
     */
    abstract fun drawMoreBtn()

    /**
     * Does nothing when the tab is already selected. Otherwise it rebuilds the rows for the new
     * tab.
     */
    fun changeTab(tab: CategoryTab) {
        if (this@SearchCategoryAdapter.currentTab != tab) {
            this@SearchCategoryAdapter.currentTab = tab
            refreshIndexMap()
            notifyDataSetChanged()
        }
    }

    /**
     * Overwrites the total that hasCategoryShopMoreItems compares with the brand-tab page number.
     * setCategoryShopData also sets this value from pageInfo.totalPage.
     */
    fun setCategoryShopTotalPage(total: Int) {
        mDataHelper.categoryShopTotalSize = total
    }

    /**
     * Ids equal positions, so an id follows a row's place in the list rather than its data.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Rebuilds the whole row order from scratch. Top to bottom it holds: spacer header, title,
     * optional sub category, optional ad plus, today's deal and best-seller blocks, the search
     * box, the tab bar, then either the brands sections or the items sections, and finally a
     * footer spacer. It ends by notifying and recomputing the brand-tab request index.
     */
    private fun refreshIndexMap() {
        // Every rebuild starts from an empty type list and re-adds all rows, so each caller must
        // have updated the data before calling.
        clearViewTypeList()
        // Brand avenue holders are collected as they are created in onCreateViewHolder. This
        // list is created once and kept across rebuilds, so the tick stop and resume calls reach
        // every holder created so far.
        if (brandAvenueViewHolderList == null) brandAvenueViewHolderList = ArrayList()



        // A spacer as tall as the normal header, so the first real row starts below it.
        addViewType(EMPTY_HEADER)

        addViewType(HEADER_VIEW)
        // Shown when any of the large, medium or small category lists is non-empty.
        if (mDataHelper.hasCategoryContents()) {
            addViewType(SUB_CATEGORY_VIEW)
        }

        // The number of ad rows comes from brandTabData's dealPlusList, while the check and the
        // binding use the helper's adPlusList. setByBrandsTabItem assigns the latter from that
        // same list.
        if (mDataHelper.hasAdPlusList()) {
            addViewType(AD_PLUS_TITLE)
            for (i in mDataHelper.getAdPlusList().indices) {
                addViewType(AD_PLUS_ITEM)
            }

            addViewType(DIVIDER)
        }

        if (mDataHelper.hasTodaysDealList()) {
            addViewType(TODAYS_DEAL)
            addViewType(DIVIDER)
        }

        if (mDataHelper.hasCategoryBestSeller()) {
            addViewType(BRAND_TAB_BEST_SELLER)
            addViewType(DIVIDER)
        }

        // The search box and its divider appear on both tabs.
        addViewType(SEARCH_BOX)
        addViewType(DIVIDER)

        // Hidden when isDisplaySmallCategory holds for the gdsc code. In that case the items-tab
        // divider and the image class rows are left out as well.
        if (!AppUtils.isDisplaySmallCategory(mCurrentSearchByItems.gdscCode)) {
            addViewType(TAB_VIEW)
        }

        /**
         * ShipTo filter를 가지고 있으면 기존 필터와 다른 UI로 표시.
         */
        val isFilterApplied = if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            // For SG, US and QB the history tag check leaves out ship-to and origin. Those nations
            // get the SHIPPING_FILTER row in the items tab instead.
            mCurrentSearchByItems.isFilterAppliedWithoutShipToAndOrigin(1)
        } else {
            mCurrentSearchByItems.isFilterApplied(1)
        }

        if (currentTab == CategoryTab.BRANDS) {
            // BRAND_AVENUE_START_INDEX is a zero-height marker. Each avenue row finds its index as
            // its position minus the marker's position minus 1, so with the marker at 9, row 10 is
            // avenue 0.
            if (mDataHelper.hasBrandAvenueList()) {
                addViewType(BRAND_AVENUE_START_INDEX)
                for (i in mDataHelper.brandAvenueList.indices) {
                    addViewType(BRAND_AVENUE)
                }

                // While avenue pages remain, a more row ends the block. Otherwise a divider ends
                // it.
                if (mDataHelper.hasBrandAvenueMoreItems()) {
                    addViewType(BRAND_AVENUE_MORE)
                } else {
                    addViewType(DIVIDER)
                }
            }


            // The category shop section is only built once every avenue page is loaded, so it
            // always follows the complete avenue list.
            if (!mDataHelper.hasBrandAvenueMoreItems()) {
                //only 1 page (no pagination)
                // 브랜드 Tab > Title
                if (mDataHelper.hasBrandAvenueList()) {
                    addViewType(CATEGORY_SHOP_TITLE)
                }

                // 브랜드 Tab > filter bar
                addViewType(CATEGORY_SHOP_FILTER)
                if (!mCurrentSearchByBrands.selectedLocation.isEmpty()) {
                    addViewType(HISTORY_TAG_BY_BRANDS)
                }

                // 브랜드 Tab : 지역별 > 위치 미설정 배너 (distance)
                locationPermissionState = AppLocationManager.getLocationPermissionState(mContext)
                // With distance sort on and location not both granted and GPS-on, the note
                // replaces the shop list, and no shop rows or more row are added.
                if (mCurrentSearchByBrands.isDistanceSort &&
                        locationPermissionState != AppLocationManager.PermissionState.GRANTED_GPS_ON) {
                    addViewType(CATEGORY_SHOP_NEAR_BY_NOTE)
                }
                // 브랜드 Tab > 셀러샵 리스트
                else if (mDataHelper.hasCategoryShopSellerList()) {

                    // Captures the count before any shop rows are added. Binding subtracts it, so
                    // the first shop row maps to seller 0.
                    startPositionCategoryShopItem = itemCount

                    for (sellerInfo in mDataHelper.categoryShopSellerList) {
                        val goodsListInSeller = mDataHelper.getCategoryShopGoodsList(sellerInfo.sellerCustNo)
                        val goodsCntInSeller: Int = goodsListInSeller.size

                        // A promotion type of "P" (any case) always gets the premium layout. Other
                        // sellers get the list layout for exactly one goods item and the standard
                        // layout otherwise, which includes sellers with zero goods.
                        if ("P".equals(sellerInfo.promotionType, ignoreCase = true)) {
                            addViewType(CATEGORY_SHOP_PREMIUM)
                        } else {
                            if (goodsCntInSeller == 1) {
                                addViewType(CATEGORY_SHOP_LIST)
                            } else {
                                addViewType(CATEGORY_SHOP_STANDARD)
                            }
                        }
                    }

                    // The more row is added only while the total page count is greater than the
                    // brand-tab page number.
                    if (mDataHelper.hasCategoryShopMoreItems()) {
                        isMoreVisible = true
                        addViewType(CATEGORY_SHOP_MORE_VIEW)
                    } else {
                        isMoreVisible = false
                    }
                } else {
                    // 브랜드 Tab>  검색결과가 없는 경우
                    addViewType(NO_RESULT)
                }
            }

            addViewType(EMPTY_FOOTER)
        } else {
            /******************************************************************
             * Items Tab
             */
            if (!AppUtils.isDisplaySmallCategory(mCurrentSearchByItems.gdscCode)) {
                // A fixed spacer under the tab bar, present only when the tab bar itself is shown.
                addViewType(TAB_VIEW_DIVIDER)
            }

            //검색 결과가 없거나, 지정된 Gdsc이면 노출하지 않음.
            if (!AppUtils.isDisplaySmallCategory(mCurrentSearchByItems.gdscCode)) {

                // For QB, or after the first call, the image class rows show only when no filter
                // is applied. Elsewhere, on the first call they show whenever top contents have
                // image classes.
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB) || !isFirstAPICall) {
                    if (!mCurrentSearchByItems.isFilterApplied(1, initiallyShipTo)) {
                        if (mDataHelper.hasImageClassContents()) {
                            addViewType(IMAGE_CLASS_HEADER_VIEW)
                            addViewType(IMAGE_CLASS_RECYCLER_VIEW)
                        }
                    }

                } else {
                    if (mDataHelper.hasImageClassContents()) {
                        addViewType(IMAGE_CLASS_HEADER_VIEW)
                        addViewType(IMAGE_CLASS_RECYCLER_VIEW)
                    }
                }

            }
            // The items filter bar is always present on the items tab.
            addViewType(FILTER)

            if (mDataHelper.hasCategoryClassContents()) {
                addViewType(CATEGORY_CLASS_ITEM_VIEW)
            }

            // An empty marker row. getItemStartPosition returns its index as the start of the
            // goods area.
            addViewType(ITEM_SORT_REFERENCE)

            if (mDataHelper.hasPriceRangeInfo()) {
                addViewType(PRICE_BAR)
            }

            // Only the three listed nations get the shipping filter row, which matches the
            // narrower history tag check above.
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
                addViewType(SHIPPING_FILTER)
            }

            if (isFilterApplied)
                addViewType(HISTORY_TAG)

            // Chooses between goods rows and image class result rows according to
            // listItemTypeDefault.
            if (listItemTypeDefault) {
                if (mDataHelper.hasGoodsListContents()) {
                    // The row type follows the current list style; for example, twoList yields
                    // ITEMS_GALLERY rows that take half the width each.
                    addViewType(getDisplayItemViewType(), mDataHelper.goodsItemListSize)
                    if (mDataHelper.hasMoreItems()) {
                        this.isMoreVisible = true
                        addViewType(LIST_MORE_VIEW)
                    } else {
                        this.isMoreVisible = false
                    }

                } else {
                    // The empty state waits until at least one items result has been bound, so
                    // nothing says "no result" before the first response.
                    if (mDataHelper.isContentsBinded)
                        addViewType(NO_RESULT)

                    // Best sellers only fill the area when there are no goods.
                    if (mDataHelper.hasBestSeller()) {
                        addViewType(BEST_SELLER_HEADER)
                        addViewType(BEST_SELLER_ITEM, mDataHelper.getBestSellerSize())
                    }
                }
            } else {
                if (mDataHelper.hasImageListContents()) {

                    addViewType(IMAGE_CLASS_RESULT_HEADER)
                    addViewType(IMAGE_CLASS_RESULT_LIST_VIEW, mDataHelper.imageItemListSize)

                    if (mDataHelper.hasMoreImageItems()) {
                        this.isMoreVisible = true
                        addViewType(LIST_MORE_VIEW)
                    } else {
                        this.isMoreVisible = false
                    }

                } else {
                    // With no image results, the header still shows, followed by a no-item row.
                    addViewType(IMAGE_CLASS_RESULT_HEADER)
                    addViewType(IMAGE_CLASS_RESULT_NO_ITEM_VIEW)
                }
            }

            addViewType(EMPTY_FOOTER)

            // Only items-tab rebuilds notify the ship-to tooltip listener.
            viewListener?.onUpdate()
        }

        notifyDataSetChanged()


        // Sets the row whose bind triggers the next brand-tab page. For example, with 40 rows and
        // an avenue page size of 30, the index is 40 - 10 - 1 = 29, about a third of a page before
        // the end. The same formula uses the shop page size once avenues are exhausted.
        if (currentTab == CategoryTab.BRANDS && (mDataHelper.hasBrandAvenueMoreItems() || mDataHelper.hasCategoryShopMoreItems())) {
            mBrandTabMoreApiRequestIndex = if (mDataHelper.hasBrandAvenueMoreItems()) {
                itemCount - (mDataHelper.brandAvenuePageSize / 3) - 1
            } else {
                if (mDataHelper.hasCategoryShopMoreItems()) {
                    itemCount - (mDataHelper.categoryShopPageSize / 3) - 1
                } else {
                    0
                }
            }
        } else {
            // -1 never equals a bound position, so no request is sent.
            mBrandTabMoreApiRequestIndex = -1
        }

    }

    /**
     * oneList gives ITEMS, twoList gives ITEMS_GALLERY, and every other list type gives
     * ITEMS_CARD.
     */
    private fun getDisplayItemViewType(): Int {

        return when (mCurrentListType) {
            Searches.ListType.oneList -> ITEMS
            Searches.ListType.twoList -> ITEMS_GALLERY
            else -> ITEMS_CARD
        }
    }

    /**
     * Rebuilds the rows because best-seller rows only appear on the items tab when no goods are
     * present.
     */
    fun setBestSeller(bestSellerContents: SearchBestSellerItems?) {
        mDataHelper.setBestSeller(bestSellerContents)
        refreshIndexMap()
        notifyDataSetChanged()
    }

    /**
     * Replaces the location list in place without rebuilding. The FILTER row reads
     * hasLocationContents the next time it binds.
     */
    fun setLocationData(list: List<String>) {
        mDataHelper.mLocationData.clear()
        mDataHelper.mLocationData.addAll(list)
    }

    /**
     * twoList gives ITEMS_GALLERY, qPlayList gives ITEMS_CARD, and anything else gives ITEMS.
     */
    private val currentGoodsItemType: Int
        get() = if (mCurrentListType == Searches.ListType.twoList) {
            ITEMS_GALLERY
        } else if (mCurrentListType == Searches.ListType.qPlayList) {
            ITEMS_CARD
        } else {
            ITEMS
        }

    /**
     * Returns the index of the sort reference marker that sits just before the goods area.
     */
    fun getItemStartPosition(): Int {
        return getIndexOfType(ITEM_SORT_REFERENCE)
    }

    /**
     * Returns the first goods item's image URL, or "" when no goods are loaded.
     */
    fun getFirstItemImageUrl(): String {
        return if (mDataHelper.hasGoodsListContents() && mDataHelper.getGoodsItem(0) != null) {
            mDataHelper.getGoodsItem(0)!!.sImageUrl
        } else ""
    }

    fun setShipFromList(list: List<CategorySearchResult>?) {
        mShipFromList = list
    }

    /**
     * Stores the new state without rebuilding. It takes effect on the next rebuild or bind.
     */
    fun setCurrentSearchByItems(currentSearch: SearchInfo) {
        mCurrentSearchByItems = currentSearch
    }

    fun setCurrentSearchByBrands(currentSearch: SearchInfoByBrands) {
        mCurrentSearchByBrands = currentSearch
    }

    fun setItemChangeListener(listChangeListener: ImageClassRecyclerAdapter.ItemListChangeListener) {
        this.listChangeListener = listChangeListener
    }

    /**
     * The data must be non-null. The helper appends its goods to those already loaded and
     * rebuilds, so filterChangeReset has to run first when a new filter should replace the list.
     */
    fun setSearchItemsFilterContents(gdscCd: String?, data: CategoryTotalResult?) {
        mGdscCode = gdscCd ?: ""
        mDataHelper.setSearchItems9Contents(data!!)
        notifyDataSetChanged()
    }

    /**
     * Same storage and rebuild as the filter variant. It then also notifies the sub category row
     * unless refreshFlag is set.
     */
    fun setSearchItems7Contents(gdscCd: String?, data: CategoryTotalResult?) {
        mGdscCode = gdscCd ?: ""
        mDataHelper.setSearchItems9Contents(data!!)
        if (!refreshFlag) notifyItemChanged(getIndexOfType(SUB_CATEGORY_VIEW))
    }

    /**
     * Only stores the result, without rebuilding. A later rebuild, such as one from
     * setCategoryShopItems, shows the brand-tab rows.
     */
    fun setBrandsTab(result: CategoryByBrandResult?) {
        mDataHelper.setByBrandsTabItem(result)
    }

    /**
     * The helper appends and rebuilds only when both data and an existing avenue list are present.
     * The pending-request flag is cleared either way, so the next trigger position can request
     * again.
     */
    fun setBrandAvenueMoreItems(result: List<BrandAvenueInfo>?) {
        mDataHelper.setBrandAvenueMoreItem(result)
        mBrandTabMoreApiRequested = false
    }

    /**
     * Stores the shop page, refreshes the brand filter holder if one exists, and rebuilds, which
     * places the shop rows after the avenue block.
     */
    fun setCategoryShopItems(result: SearchResultData) {
        mDataHelper.setCategoryShopData(result)
        if (null != byBrandsFilterViewHolder) {
            byBrandsFilterViewHolder!!.refreshViewState(mCurrentSearchByBrands.getFilerViewStateData(mCurrentSearchByItems),
                    mCurrentSearchByBrands.originLocationList.isNotEmpty())
        }
        refreshIndexMap()
        notifyDataSetChanged()
    }

    /**
     * Appends sellers and goods, rebuilds, and clears the pending flag so that the next page can
     * be requested.
     */
    fun setCategoryShopMoreItems(result: SearchResultData) {
        mDataHelper.setCategoryShopMoreItem(result)
        mBrandTabMoreApiRequested = false
    }

    /**
     * The stored top contents decide whether the image class rows exist and what they show. The
     * helper rebuilds before the header row is notified.
     */
    fun setTopCategoryContents(data: CategoryTopContents?) {
        mDataHelper.addTopCategoryContents(data)
        notifyItemChanged(getIndexOfType(IMAGE_CLASS_HEADER_VIEW))
    }

    /**
     * Returns the header holder's title, or "" when no header holder exists yet or it has no
     * title.
     */
    fun getTitleString(): String {
        if (mTitleholder != null) {
            val titleString = mTitleholder!!.getTitleString()
            if (titleString != null) {
                return titleString
            }
        }
        return ""
    }

    /**
     * The helper keeps nothing from the list and only rebuilds the rows.
     */
    fun setGroupCategory4Contents(parsingDataList: GroupDataList?, contentsDir: String?) {
        mDataHelper.setGroupCategory4Contents(parsingDataList)
    }

    /**
     * The range start is computed before appending: the first goods row plus the old count. For
     * example, goods starting at 12 with 20 loaded and 20 added gives a range of 32 to 51. The
     * helper also rebuilds.
     */
    fun setSearchItems7MoreContents(data: CategoryTotalResult) {
        val startPos = getIndexOfType(getDisplayItemViewType()) + mDataHelper.goodsItemListSize
        val addedDataSize = data.searchItems.size
        mDataHelper.setSearchItems9Contents(data)
        notifyItemRangeChanged(startPos, addedDataSize)
    }

    /**
     * Switches the items tab to image results. The helper appends the results and rebuilds.
     */
    fun setCategoryImageSearchAllContents(result: CategoryImageResult?) {
        listItemTypeDefault = false
        mDataHelper.setCategoryImageSearchAllContents(result)
        notifyDataSetChanged()
    }

    /**
     * Ignores a null or empty page. For example, results starting at 15 with 30 loaded and 30
     * added notify positions 45 to 74.
     */
    fun setCategoryImageSearchAllMoreContents(result: CategoryImageResult?) {
        if (result != null && result.imageResult.size > 0) {
            val startPos = getIndexOfType(IMAGE_CLASS_RESULT_LIST_VIEW) + mDataHelper.imageItemListSize
            val addedDataSize = result.imageResult.size
            mDataHelper.setCategoryImageSearchAllContents(result)
            notifyItemRangeChanged(startPos, addedDataSize)
        }
    }

    /**
     * Switches the items tab back to goods rows. Image results already loaded stay in the helper.
     */
    fun setDefaultItemListContents() {
        listItemTypeDefault = true
        refreshIndexMap()
    }

    fun setPreImageItemListContents() {
        listItemTypeDefault = false
        refreshIndexMap()
    }

    fun setInitiallyShipTo(initiallyShipTo: String?) {
        this.initiallyShipTo = initiallyShipTo ?: ""
    }

    /**
     * Holds every list and result the adapter draws from. Being inner, it also updates adapter
     * fields such as isFirstAPICall and mShipFromList, and it calls refreshIndexMap after most
     * writes.
     */
    private inner class AdapterDataHelper {
        private var mBestSellerContents: ArrayList<SytadorSearchAPIResult>? = null
        var brandTabData: CategoryByBrandResult? = null //Brand Tab


        var priceRangeInfoList: List<SearchResultData.SearchDetailPriceRangeInfo>? = null
            private set
        /**
         * Set by the first items result and never reset here. It gates the NO_RESULT row on the
         * items tab.
         */
        var isContentsBinded = false
        var searchBrandList: List<SearchResultData.SearchBrand>? = null
            private set
        private var mTotalData: CategoryTotalResult? = null
        private var mExpandData: SearchItemsResult.SearchItemsSetting? = null
        /**
         * Replaced only from page-1 results, so the classification row keeps the first page's list
         * while later pages load.
         */
        private var mCategoryClassList: ArrayList<CategoryClassification>? = ArrayList()
        /**
         * Accumulates goods across pages. Only itemListReset empties it.
         */
        private val mGoodsItemList: ArrayList<SytadorSearchAPIResult> = ArrayList()

        private var mTopContents: CategoryTopContents? = null

        private var smallCategoryList: List<CategorySearchResult>? = null
        private var mediumCategoryList: List<CategorySearchResult>? = null
        private var largeCategoryList: List<CategorySearchResult>? = null

        private var mImageClassContents: CategoryImageResult? = null
        /**
         * Accumulates image results across pages. Only imageItemListReset empties it.
         */
        private val mImageItemList: ArrayList<SytadorSearchAPIResult> = ArrayList()

        /**
         * Read only through hasLocationContents, which tells the filter holder whether location
         * filtering has data.
         */
        var mLocationData: MutableList<String> = ArrayList()
        /**
         * Treats "ALL" in any case as "", then matches categoryCode ignoring case. It returns null
         * when nothing matches or the list is empty, unlike getShipFromItem, which returns a
         * default.
         */
        fun getShipToItem(shipTo: String): CategorySearchResult? {
            var shipTo = shipTo
            if ("ALL".equals(shipTo, ignoreCase = true)) shipTo = ""
            if (mShipToList != null && !mShipToList!!.isEmpty()) {
                for (result: CategorySearchResult in mShipToList!!) {
                    if (shipTo.equals(result.categoryCode, ignoreCase = true)) {
                        return result
                    }
                }
            }
            return null
        }



        /**
         * Returns 0 until a brand-tab result is stored. The search box shows this count.
         */
        val brandListCount: Int
            get() = if (brandTabData != null)
                brandTabData!!.brandListSize else 0

        // 브랜드 Tab > 배송국가, 제조국가
        private var mShipToList: List<CategorySearchResult>? = ArrayList()

        /**
         * The number of goods rows the items tab adds.
         */
        val goodsItemListSize: Int
            get() = mGoodsItemList.size

        val imageItemListSize: Int
            get() = mImageItemList.size

        /**
         * Always "", and that value is passed to the goods holders as the last delivery nation
         * code.
         */
        val lastDeliverNationCode: String
            get() = ""

        /**
         * Returns null rather than an empty list when there are no classifications.
         */
        val categoryClassContents: ArrayList<CategoryClassification>?
            get() = if (hasCategoryClassContents()) mCategoryClassList else null

        /**
         * Stores one items result. It appends its goods, copies category group and brand lists,
         * price ranges and shipping lists, and then rebuilds.
         */
        fun setSearchItems9Contents(data: CategoryTotalResult) {
            // Any result after the first marks the adapter as past its first call, which changes
            // how the image class rows react to filters.
            if (mTotalData != null) {
                this@SearchCategoryAdapter.isFirstAPICall = false
            }
            mTotalData = data
            isContentsBinded = true
            if (data != null) {
                // Appends rather than replaces, which is what lets a more call add a page below
                // the earlier ones.
                if (data.searchItems != null) mGoodsItemList.addAll(mTotalData!!.searchItems)

                if (mTotalData!!.categorySearchItemsGroupResult != null) {
                    val mGroupData = mTotalData!!.categorySearchItemsGroupResult
                    largeCategoryList = mGroupData.largeCategoryList
                    mediumCategoryList = mGroupData.mediumCategoryList
                    smallCategoryList = mGroupData.smallCategoryList
                }

                if (mTotalData!!.categorySearchItemsGroupResult != null) {
                    val mGroupData = mTotalData!!.categorySearchItemsGroupResult
                    searchBrandList = mGroupData.brandList
                }
                if (mTotalData!!.categorySearchItemsSetting != null) {
                    val mSettingData = mTotalData!!.categorySearchItemsSetting
                    priceRangeInfoList = mSettingData.priceDetailRangeList
                    mExpandData = mSettingData
                    val pageInfo = data.pageInfo

                    // 첫 페이지에서만 분류 정보를 갱신
                    if (pageInfo.currentPage == 1) {
                        mCategoryClassList = mSettingData.classificationList
                    }
                    // The shipping-from list is taken only once, so later results never change it.
                    if (this@SearchCategoryAdapter.mShipFromList == null) {
                        this@SearchCategoryAdapter.mShipFromList = mSettingData.getShippingFromNationList()
                    }
                    // The ship-to list is replaced by each result with settings.
                    mShipToList = mSettingData.getShippingToNationList()
                }
            }
            this@SearchCategoryAdapter.refreshIndexMap()
        }

        /**
         * Stores the brand-tab result. A null result clears brandTabData but leaves the ad, deal
         * and avenue lists as they were.
         */
        fun setByBrandsTabItem(data: CategoryByBrandResult?) {
            brandTabData = data
            if (data != null) {
                if (brandTabData!!.adPlusList != null) {
                    val list = brandTabData!!.adPlusList!!
                    if (list.dealPlusList != null) {
                        adPlusList = list.dealPlusList
                    }
                }
                if (brandTabData!!.todaysDeal != null) {
                    todaysDealList = brandTabData!!.todaysDeal!!
                }
                if (brandTabData!!.brandAvenueList != null) {
                    // The cast keeps the same list object rather than a copy. When
                    // setBrandAvenueMoreItem appends to brandTabData's list, this list grows too.
                    brandAvenueList = brandTabData!!.brandAvenueList!! as ArrayList<BrandAvenueInfo>
                }
            }

        }

        /**
         * Replaces sellers, goods, total page count and page size only when resultList is
         * non-null. A missing goods list becomes empty.
         */
        fun setCategoryShopData(categoryShopData: SearchResultData) {
            if (categoryShopData.resultList != null) {
                categoryShopSellerList = categoryShopData.resultList
                categoryShopGoodsList = categoryShopData.dumyDataList ?: ArrayList()
                categoryShopTotalSize = categoryShopData.pageInfo.totalPage
                categoryShopPageSize = categoryShopData.pageInfo.pageSize
            }

        }


        /**
         * Requires a stored brand-tab result. It appends to that result's avenue list, which is
         * also the list the rows count.
         */
        fun setBrandAvenueMoreItem(data: List<BrandAvenueInfo>?) {
            if (data != null && brandTabData!!.brandAvenueList != null) {
                val brandTabData = brandTabData!!
                (brandTabData.brandAvenueList as ArrayList<BrandAvenueInfo>).addAll(data)

                this@SearchCategoryAdapter.refreshIndexMap()
                this@SearchCategoryAdapter.notifyDataSetChanged()
            }
        }

        /**
         * Appends the next page of sellers and goods, treating null lists as empty, and rebuilds.
         */
        fun setCategoryShopMoreItem(data: SearchResultData) {
            categoryShopSellerList.addAll(data.resultList ?: ArrayList())
            categoryShopGoodsList.addAll(data.dumyDataList ?: ArrayList())

            this@SearchCategoryAdapter.refreshIndexMap()
            this@SearchCategoryAdapter.notifyDataSetChanged()
        }


        /**
         * Stores the result for its page info and appends its images to those already loaded.
         */
        fun setCategoryImageSearchAllContents(result: CategoryImageResult?) {
            mImageClassContents = result
            if (result != null) {
                if (result.imageResult != null)
                    mImageItemList.addAll(mImageClassContents!!.imageResult)
            }
            this@SearchCategoryAdapter.refreshIndexMap()
        }

        fun setGroupCategory4Contents(data: GroupDataList?) {
            this@SearchCategoryAdapter.refreshIndexMap()
        }

        fun addTopCategoryContents(data: CategoryTopContents?) {
            mTopContents = data
            this@SearchCategoryAdapter.refreshIndexMap()
        }

        private fun hasExpandData(): Boolean {
            return this.mExpandData != null
        }

        /**
         * Checks the large, then medium, then small category lists, and returns true as soon as
         * one is non-empty.
         */
        fun hasCategoryContents(): Boolean {
            if (largeCategoryList != null) {
                if (!largeCategoryList!!.isEmpty()) {
                    return true
                }
            }

            if (mediumCategoryList != null) {
                if (!mediumCategoryList!!.isEmpty()) {
                    return true
                }
            }

            return smallCategoryList != null && !smallCategoryList!!.isEmpty()
        }

        /**
         * True only when the stored result's group data has a non-empty brand list. The FILTER row
         * uses it to decide how to draw its brand control.
         */
        fun hasBrandContents(): Boolean {
            var hasBrand = false
            if (mTotalData != null) {
                if (mTotalData!!.categorySearchItemsGroupResult != null &&
                        mTotalData!!.categorySearchItemsGroupResult.brandList != null &&
                        mTotalData!!.categorySearchItemsGroupResult.brandList.size > 0) {
                    hasBrand = true
                }
            }

            return hasBrand
        }

        fun hasLocationContents(): Boolean {
            return mLocationData.isNotEmpty()
        }

        fun hasImageClassContents(): Boolean {
            return mTopContents != null && mTopContents!!.getImageClassList() != null && mTopContents!!.getImageClassList().size > 0
        }

        fun hasGoodsListContents(): Boolean {
            return mGoodsItemList.size > 0
        }

        fun hasImageListContents(): Boolean {
            return mImageItemList.size > 0
        }

        fun hasCategoryClassContents(): Boolean {
            return mCategoryClassList != null && mCategoryClassList!!.size > 0
        }

        /**
         * Compares the reported total with the count loaded so far. For example, a total of 55
         * with 40 loaded gives true, and with 55 loaded gives false.
         */
        fun hasMoreItems(): Boolean {
            var hasMoreItems = false
            if (mTotalData != null && mTotalData!!.pageInfo != null) {
                if (mTotalData!!.pageInfo.totalSize > goodsItemListSize) {
                    hasMoreItems = true
                }
            }
            return hasMoreItems
        }

        /**
         * Same comparison for image results, using totalSizeInt.
         */
        fun hasMoreImageItems(): Boolean {
            var hasMoreItems = false
            if (mImageClassContents != null && mImageClassContents!!.pageInfo != null) {
                if (mImageClassContents!!.pageInfo.totalSizeInt > imageItemListSize) {
                    hasMoreItems = true
                }
            }
            return hasMoreItems
        }

        /**
         * Compares the total page count with the adapter's brandAvenuePageNumber, which callers
         * advance. For example, 3 pages with page number 1 gives true, and with page number 3
         * gives false.
         */
        fun hasBrandAvenueMoreItems(): Boolean {
            var hasMoreItems = false
            if (brandTabData != null) {
                if (brandTabData!!.brandAvenueTotalPageCount > brandAvenuePageNumber) {
                    hasMoreItems = true
                }
            }
            return hasMoreItems
        }

        /**
         * Compares the total page count from the shop result with the brand-tab page number held
         * in mCurrentSearchByBrands.
         */
        fun hasCategoryShopMoreItems(): Boolean {
            return this.categoryShopTotalSize > mCurrentSearchByBrands.categoryShopPageNo
        }

        /**
         * Uses the same large, medium, small priority as hasCategoryContents. It may return a null
         * or empty small list when nothing else has entries.
         */
        fun getSubCategoryContents(): List<CategorySearchResult>? {
            if (largeCategoryList != null) {
                if (!largeCategoryList!!.isEmpty()) {
                    return this.largeCategoryList
                }
            }

            if (mediumCategoryList != null) {
                if (!mediumCategoryList!!.isEmpty()) {
                    return this.mediumCategoryList
                }
            }
            return smallCategoryList
        }

        // brandKeywordList 데이터
        val brandContents: List<String>
            get() = mTopContents!!.getBrandKeywordList()

        // 이미지 분류 데이터
        val imageClassContents: List<ImageClassfication>
            get() = mTopContents!!.getImageClassList()

        /**
         * Indexes the goods list directly, so a position outside the loaded range throws rather
         * than returning null.
         */
        fun getGoodsItem(itemPos: Int): SytadorSearchAPIResult? {
            return mGoodsItemList[itemPos]
        }

        /**
         * Returns null until an image result with page info has been stored.
         */
        fun getImageClassPageContents(): CategoryImageResultInfo? {
            var pageInfo: CategoryImageResultInfo? = null
            if (mImageClassContents != null && mImageClassContents!!.pageInfo != null) {
                pageInfo = mImageClassContents!!.pageInfo
            }
            return pageInfo
        }

        fun getImageItem(itemPos: Int): SytadorSearchAPIResult {
            return mImageItemList[itemPos]
        }

        fun hasPriceRangeInfo(): Boolean {
            return priceRangeInfoList != null && !priceRangeInfoList!!.isEmpty()
        }

        /**
         * Clears the goods without rebuilding. The next items result, which the helper appends and
         * then rebuilds, refills the list.
         */
        fun itemListReset() {
            mGoodsItemList.clear()
        }

        fun imageItemListReset() {
            mImageItemList.clear()
        }

        fun setBestSeller(bestSellerContents: SearchBestSellerItems?) {
            mBestSellerContents = bestSellerContents
        }

        fun getBestSellerSize(): Int {
            return if (mBestSellerContents == null) 0 else mBestSellerContents!!.size
        }

        /**
         * Assumes best sellers are stored and that the index lies within their count.
         */
        fun getBestSellerItem(i: Int): SytadorSearchAPIResult {
            return mBestSellerContents!![i]
        }

        fun hasBestSeller(): Boolean {
            return mBestSellerContents != null && mBestSellerContents!!.size > 0
        }

        fun getPageInfo(): SearchResultData.PageInfo {
            return mTotalData!!.pageInfo
        }

        /**
         * Filled from the brand-tab result. AD_PLUS_ITEM rows bind from this list by index.
         */
        private var adPlusList: List<SytadorSearchAPIResult> = ArrayList()
        fun hasAdPlusList(): Boolean {
            return adPlusList.isNotEmpty()
        }

        /**
         * Reads brandTabData through assertions, so it may only be called once a brand-tab result
         * with an ad list is stored.
         */
        fun getAdPlusList(): List<SytadorSearchAPIResult> {
            return brandTabData!!.adPlusList!!.dealPlusList
        }

        fun getAdPlusList(pos: Int): SytadorSearchAPIResult {
            return adPlusList[pos]
        }

        var todaysDealList: List<SytadorSearchAPIResult> = ArrayList()
            private set
        fun hasTodaysDealList(): Boolean {
            return todaysDealList.isNotEmpty()
        }


        var brandAvenueList: List<BrandAvenueInfo> = ArrayList()
            private set
        fun hasBrandAvenueList(): Boolean {
            return brandAvenueList.isNotEmpty()
        }

        fun getBrandAvenueItem(pos: Int): BrandAvenueInfo {
            return brandAvenueList[pos]
        }

        fun getBrandAvenueItemSize(): Int {
            return brandAvenueList.size
        }

        /**
         * Asserts that a brand-tab result is stored.
         */
        val brandAvenuePageSize: Int
            get() {
                return brandTabData!!.brandAvenuePageSize
            }


        /**
         * Sellers in display order. Shop rows map to it by their offset from
         * startPositionCategoryShopItem.
         */
        var categoryShopSellerList: MutableList<SellerShopInfo> = ArrayList()
            private set
        fun hasCategoryShopSellerList(): Boolean {
            return categoryShopSellerList.isNotEmpty()
        }

        private var categoryShopGoodsList: MutableList<SytadorSearchAPIResult> = ArrayList()

        /**
         * Builds a new list each call, holding the goods whose sellerCustNo matches ignoring case.
         * Each call scans all shop goods, so the brands rebuild costs sellers times goods.
         */
        fun getCategoryShopGoodsList(sellCustNo: String): List<SytadorSearchAPIResult> {
            val tempList: ArrayList<SytadorSearchAPIResult> = ArrayList()

            for (goodsInfo in categoryShopGoodsList) {
                if (sellCustNo.equals(goodsInfo.sellerCustNo, ignoreCase = true)) {
                    tempList.add(goodsInfo)
                }
            }
            return tempList
        }

        var categoryShopTotalSize = 0
        /**
         * The default used until a shop result reports its page size.
         */
        var categoryShopPageSize = 10


        fun getCategoryShopSellerItem(pos: Int): SellerShopInfo {
            return categoryShopSellerList[pos]
        }

        /**
         * False when no brand-tab result is stored.
         */
        fun hasCategoryBestSeller(): Boolean {
            return brandTabData?.hasBestSeller() ?: false
        }

    }

    /**
     * Unlike changeTab, it does not rebuild or notify.
     */
    fun setCurrentTab(tab: CategoryTab) {
        currentTab = tab

    }

    fun getCurrentTab(): CategoryTab {
        return currentTab
    }

    /**
     * The fallback holder for any type without its own branch.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Creates one holder per view type. Some holders are also kept in fields so that later calls
     * can refresh them outside binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder

        /**
         * The header view sends "up category" to the hosting Searches activity. Keywords are
         * trimmed, stored as the refine keyword, and then passed to the listener.
         */
        if (viewType == HEADER_VIEW) {
            val view = object : SearchHistoryView(mContext) {
                override fun onClickUpCategory() {
                    (mContext as Searches).moveUpCategory(1)
                }

                override fun onCategoryKeyword(keyword: String) {
                    val searchKeyword = if (!TextUtils.isEmpty(keyword)) {
                        keyword!!.trim { it <= ' ' }
                    } else ""
                    this@SearchCategoryAdapter.mCurrentSearchByItems.setRefineKeyword(searchKeyword)
                    this@SearchCategoryAdapter.mSearchListener.onSearchKeyword(searchKeyword)
                }
            }
            mTitleholder = SearchHistoryViewHolder(view)
            mTitleholder!!.setNames(mCurrentSearchByItems.categoryCode, mCurrentSearchByItems.categoryName)
            viewHolder = mTitleholder!!
        } else if (viewType == SUB_CATEGORY_VIEW) {
            val view = SearchCategorySubView(mContext!!)
            viewHolder = SearchSubViewHolder(view)
        } else if (viewType == TAB_VIEW) {

            val view = getInflatedView(R.layout.search_category_tab_view, parent)
            // Picking a tab here always rebuilds, even when the tab is unchanged, unlike
            // changeTab.
            viewHolder = object : SearchCategoryTabViewHolder(view, currentTab) {
                override fun changeTab(tab: CategoryTab) {
                    this@SearchCategoryAdapter.currentTab = tab
                    this@SearchCategoryAdapter.refreshIndexMap()
                    this@SearchCategoryAdapter.notifyDataSetChanged()
                }
            }
        } else if (viewType == IMAGE_CLASS_HEADER_VIEW) {
            val view = getInflatedView(R.layout.category_image_classification_header, parent)
            viewHolder = SearchImageClassHeaderViewHolder(view)
        } else if (viewType == IMAGE_CLASS_RECYCLER_VIEW) {
            val view = getInflatedView(R.layout.category_image_classification, parent)
            // The item change listener must already be set, since it is handed over only at
            // creation.
            mImageClassHolder = SearchImageClassViewHolder(view)
            mImageClassHolder!!.setItemListChangeListener(listChangeListener)
            viewHolder = mImageClassHolder!!
        } else if (viewType == FILTER) {
            viewHolder = FilterViewHolder.newInstance(parent, viewType)
        } else if (viewType == CATEGORY_CLASS_ITEM_VIEW) {
            val view = getInflatedView(R.layout.category_classification_view, parent)
            viewHolder = CategoryClassificationViewHolder(view)
        } else if (viewType == ITEMS) {

            // CN and HK use their own list holder class with the same layout.
            val serviceNationType: ServiceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)
            if (serviceNationType === ServiceNationType.CN || serviceNationType === ServiceNationType.HK) {
                val view = getInflatedView(R.layout.search_item_list, parent)
                viewHolder = SearchItemListTypeCnHkViewHolder(view, viewType, mSearchListener)
            } else {
                val view = getInflatedView(R.layout.search_item_list, parent)
                viewHolder = SearchItemListTypeViewHolder(view, viewType, mSearchListener)
            }
        } else if (viewType == ITEMS_GALLERY) {

            viewHolder = GalleryTypeViewHolder.newInstance(parent, viewType, mSearchListener)
        } else if (viewType == ITEMS_CARD) {
            val serviceNationType: ServiceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)
            if (serviceNationType === ServiceNationType.CN || serviceNationType === ServiceNationType.HK) {
                val view = QplaySearchView(mContext!!, R.layout.search_item_qplay, R.color.shopping_theme_color_red)
                viewHolder = SearchQPlayListTypeCnHkViewHolder(view, viewType, mSearchListener)
            } else {
                val view = QplaySearchView(mContext!!, R.layout.search_item_qplay, R.color.shopping_theme_color_red)
                viewHolder = SearchQPlayListTypeViewHolder(view, viewType, mSearchListener)
            }
        } else if (viewType == LIST_MORE_VIEW || viewType == CATEGORY_SHOP_MORE_VIEW ||
                viewType == BRAND_AVENUE_MORE) {
            // Brand-tab more rows use the by-brand layout, and the items more row uses the plain
            // layout.
            val view = getInflatedView(if (viewType == CATEGORY_SHOP_MORE_VIEW || viewType == BRAND_AVENUE_MORE)
                R.layout.item_result_more_by_brand
            else
                R.layout.item_result_more, parent)

            // Tapping more runs the subclass's drawMoreBtn and hides the more state.
            viewHolder = object : SearchMoreButtonViewHolder(view) {
                override fun drawMore() {
                    this@SearchCategoryAdapter.drawMoreBtn()
                    this@SearchCategoryAdapter.isMoreVisible = false
                }
            }
            // Only the latest more holder is kept for showLoadingIconView.
            mSearchMoreButtonViewHolder = viewHolder
        } else if (viewType == IMAGE_CLASS_RESULT_HEADER) {
            val view = getInflatedView(R.layout.category_image_result_header, parent)
            viewHolder = ImageResultClassHeaderViewHolder(view)
        } else if (viewType == IMAGE_CLASS_RESULT_LIST_VIEW) {
            val view = getInflatedView(R.layout.category_image_result_view, parent)
            viewHolder = ImageResultClassListViewHolder(view)
        } else if (viewType == IMAGE_CLASS_RESULT_NO_ITEM_VIEW) {
            val view = getInflatedView(R.layout.category_image_no_item_view, parent)
            viewHolder = ImageResultNoItemViewHolder(view)
        } else if (viewType == PRICE_BAR) {
            viewHolder = PriceFilterViewHolder.newInstance(parent, viewType)
        } else if (viewType == BEST_SELLER_HEADER) {
            viewHolder = BestSellerHeaderViewHolder.newInstance(parent, viewType)
        } else if (viewType == BEST_SELLER_ITEM) {
            // The view is tagged with its view type.
            val view = LayoutInflater.from(mContext).inflate(R.layout.view_search_bestseller, parent, false)
            view.tag = viewType
            viewHolder = BestSellerItemViewHolder(view, viewType)
        } else if (viewType == NO_RESULT) {
            viewHolder = NoResultHolder.newInstance(parent, viewType)
        } else if (viewType == HISTORY_TAG) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_tag, parent, false)
            viewHolder = HistoryTagHolder(view, viewType, 1)
        } else if (viewType == EMPTY_HEADER) {
            val view = View(mContext)
            // The height comes from the app-wide normal header height.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getNormalHeaderHeight(CommApplication.sAppContext, true))
            viewHolder = ViewHolder(view)
        } else if (viewType == EMPTY_FOOTER) {
            val view = View(mContext)
            // A fixed 52dp footer spacer.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 52f))
            viewHolder = ViewHolder(view)
        } else if (viewType == ITEM_SORT_REFERENCE) {
            // A view with default size, used only as a position marker.
            val view = View(mContext)
            viewHolder = ViewHolder(view)
        } else if (viewType == SHIPPING_FILTER) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.view_search_shipping_filter, parent, false)
            viewHolder = ShippingFilterViewHolder(view)
            if (viewListener != null) {
                viewHolder.setViewListener(viewListener!!)
            }
        } else if (viewType == SEARCH_BOX) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_category_search_box, parent, false)
            viewHolder = SearchBoxViewHolder(view, mCurrentSearchByItems.gdscCode ?: "")
        } else if (viewType == TAB_VIEW_DIVIDER) {
            val view = View(mContext)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 11.8f))
            viewHolder = ViewHolder(view)
        } else if (viewType == AD_PLUS_TITLE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_category_search_ad_plus_title, parent, false)
            viewHolder = ViewHolder(view)
        } else if (viewType == AD_PLUS_ITEM) {
            viewHolder = ListTypeViewHolder.newInstance(parent, viewType, mSearchListener)
        } else if (viewType == TODAYS_DEAL) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.view_category_search_todays_deal, parent, false)
            view.tag = viewType
            viewHolder = SearchTodaysDealViewHolder(view)
        } else if (viewType == BRAND_AVENUE_START_INDEX) {
            val view = View(mContext)
            // Zero height, so the marker takes up no space while fixing where the avenue rows
            // begin.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 0f))
            viewHolder = ViewHolder(view)
        } else if (viewType == BRAND_AVENUE) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.view_category_search_brand_avenue, parent, false)
            viewHolder = SearchBrandAvenueItemViewHolder(view)
            // The list is created by refreshIndexMap, which runs before any avenue row exists. The
            // holder is collected so that tick stop and resume can reach it.
            brandAvenueViewHolderList!!.add(viewHolder)
        } else if (viewType == BRAND_TAB_BEST_SELLER) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.view_category_best_seller,
                    parent, false)
            viewHolder = CategoryBestSellerViewHolder(view)
            viewHolder.setupTitle(mCurrentSearchByItems.categoryCode,
                    mCurrentSearchByItems.categoryName)
        } else if (viewType == CATEGORY_SHOP_FILTER) {
            var viewBinding = ViewFilterByBrandsHolderBinding.inflate(
                    LayoutInflater.from(mContext), parent, false)
            byBrandsFilterViewHolder = SearchByBrandsFilterViewHolder(viewBinding)
            // The context is cast to SearchFilter here without a check.
            byBrandsFilterViewHolder!!.setSearchFilter(mContext as SearchFilter)
            viewHolder = byBrandsFilterViewHolder as SearchByBrandsFilterViewHolder
        } else if (viewType == HISTORY_TAG_BY_BRANDS) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_tag, parent, false)
            viewHolder = HistoryTagHolder(view, viewType, 2)
        } else if (viewType == CATEGORY_SHOP_NEAR_BY_NOTE) {
            val noteBinding: ViewNearByNoteBinding = ViewNearByNoteBinding.inflate(LayoutInflater.from(mContext), parent, false)
            // The request is only forwarded when the context implements SearchFilter.
            val listener: () -> Unit = {
                if (mContext is SearchFilter) {
                    (mContext as SearchFilter).requestLocationPermission()
                }
            }
            mNearbyShopViewHolder = SearchNearByNoteViewHolder(noteBinding, listener)
            viewHolder = mNearbyShopViewHolder as SearchNearByNoteViewHolder
        } else if (viewType == CATEGORY_SHOP_TITLE) {
            val view = getInflatedView(R.layout.view_search_category_shop_title, parent)
            viewHolder = SearchCategoryShopTitleViewHolder(view, mCurrentSearchByItems.categoryCode, mCurrentSearchByItems.categoryName)

        } else if (viewType == CATEGORY_SHOP_PREMIUM || viewType == CATEGORY_SHOP_STANDARD) {
            // Premium and standard sellers share one layout and holder and differ only in which
            // bind method runs.
            val view = getInflatedView(R.layout.view_search_category_shop_premium, parent)
            viewHolder = SearchCategoryShopPremiumViewHolder(view)

        } else if (viewType == CATEGORY_SHOP_LIST) {
            val view = getInflatedView(R.layout.view_search_category_shop_list, parent)
            viewHolder = SearchCategoryShopListViewHolder(view)
        }

        // Divider
        else if (viewType == DIVIDER) {
            // An 8dp gray full-width divider.
            val view = View(mContext)
            val dpHeight = AppUtils.dipToPx(mContext, 8f)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpHeight)
            view.setBackgroundColor(Color.parseColor("#e6e6e6"))
            viewHolder = ViewHolder(view)
        } else {
            // Unknown types get an empty view rather than an error.
            val view = View(mContext)
            viewHolder = EmptyViewHolder(view)
        }
        return viewHolder
    }

    /**
     * Picks data by view type. For runs of same-typed rows, the item index is the position minus
     * the index of the run's first row. Every bind ends by checking whether this position should
     * trigger the next brand-tab page.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        // Binds the sub category list and also refreshes the title, so the header follows gdsc
        // changes.
        if (getItemViewType(position) == SUB_CATEGORY_VIEW) {
            (holder as SearchSubViewHolder).setGdscCode(mGdscCode)
            holder.bindData(mDataHelper.getSubCategoryContents())
            if (mTitleholder != null) refreshTitleView()
        } else if (getItemViewType(position) == HEADER_VIEW) {
            // Refreshes the stored header holder rather than the passed holder.
            refreshTitleView()
        } else if (getItemViewType(position) == IMAGE_CLASS_HEADER_VIEW) {
            (holder as SearchImageClassHeaderViewHolder).setSelectedTab(imageSelectedTab)
            // Asserts that top contents are stored, which holds because the row is only added when
            // they have image classes.
            holder.bindData(mDataHelper.imageClassContents)
            // Passes the shared tab listener, which forwards tab picks to the image class list
            // holder.
            holder.setImageHeaderListener(mListener)
        } else if (getItemViewType(position) == IMAGE_CLASS_RECYCLER_VIEW) {
            (holder as SearchImageClassViewHolder).setSelectedPosition(imageSelectedTab, imageSelectedPosition)
            holder.bindData(mDataHelper.imageClassContents)
        } else if (getItemViewType(position) == ITEMS) {

            val serviceNationType: ServiceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)
            if (serviceNationType === ServiceNationType.CN || serviceNationType === ServiceNationType.HK) {
                (holder as SearchItemListTypeCnHkViewHolder).lastDeliveryNationCode = mDataHelper.lastDeliverNationCode
                // For example, with the first ITEMS row at 14, position 17 binds goods item 3.
                val startPos = getIndexOfType(ITEMS)
                val itemPos = position - startPos
                holder.bindData(position, mDataHelper.getGoodsItem(itemPos))
            } else {

                (holder as SearchItemListTypeViewHolder).setLastDeliveryNationCode(mDataHelper.lastDeliverNationCode)

                val startPos = getIndexOfType(ITEMS)
                val itemPos = position - startPos
                holder.bindData(position, mDataHelper.getGoodsItem(itemPos), mCurrentSearchByItems.shipTo)
            }

        } else if (getItemViewType(position) == ITEMS_GALLERY) {
            val startPos = getIndexOfType(ITEMS_GALLERY)
            val itemPos = position - startPos
            val info = mDataHelper.getGoodsItem(itemPos)
            // Rows without an item stay unbound.
            if (info != null) {
                (holder as GalleryTypeViewHolder).bindData(info, mDataHelper.lastDeliverNationCode, mCurrentSearchByItems.globalYN,
                        holder.adapterPosition, mCurrentSearchByItems.shipTo)
            }
        } else if (getItemViewType(position) == ITEMS_CARD) {
            val startPos = getIndexOfType(ITEMS_CARD)
            val itemPos = position - startPos
            val serviceNationType: ServiceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext)
            if (serviceNationType === ServiceNationType.CN || serviceNationType === ServiceNationType.HK) {
                holder as SearchQPlayListTypeCnHkViewHolder
                holder.bindData(position, mDataHelper.getGoodsItem(itemPos))
            } else {
                (holder as SearchQPlayListTypeViewHolder).bindData(position, mDataHelper.getGoodsItem(itemPos), mCurrentSearchByItems.shipTo)
            }
        } else if (getItemViewType(position) == LIST_MORE_VIEW || getItemViewType(position) == CATEGORY_SHOP_MORE_VIEW || getItemViewType(position) == BRAND_AVENUE_MORE) {
            val moreView = holder as SearchMoreButtonViewHolder
            // The loading icon only shows on the brands tab while a next-page request is pending.
            if (currentTab == CategoryTab.BRANDS && mBrandTabMoreApiRequested) {
                moreView.showLoadingIconView()
            } else {
                moreView.finishLoading()
            }

            if (getItemViewType(position) == CATEGORY_SHOP_MORE_VIEW) {
                moreView.moreBtnVisible(mDataHelper.hasCategoryShopMoreItems())
                this.isMoreVisible = mDataHelper.hasCategoryShopMoreItems()

            } else if (getItemViewType(position) == BRAND_AVENUE_MORE) {
                moreView.moreBtnVisible(mDataHelper.hasBrandAvenueMoreItems())
                this.isMoreVisible = mDataHelper.hasBrandAvenueMoreItems()

            } else {
                // LIST_MORE_VIEW serves both goods and image results. Goods paging is checked
                // first, and image paging only when goods have no more pages.
                if (mDataHelper.hasMoreItems()) {
                    moreView.moreBtnVisible(mDataHelper.hasMoreItems())
                    this.isMoreVisible = mDataHelper.hasMoreItems()
                } else {
                    if (mDataHelper.hasMoreImageItems()) {
                        moreView.moreBtnVisible(mDataHelper.hasMoreImageItems())
                        this.isMoreVisible = mDataHelper.hasMoreImageItems()
                    }
                }
            }

        } else if (getItemViewType(position) == IMAGE_CLASS_RESULT_HEADER) {
            val resultHolder = holder as ImageResultClassHeaderViewHolder
            resultHolder.setCount(mDataHelper.getImageClassPageContents())
        } else if (getItemViewType(position) == IMAGE_CLASS_RESULT_LIST_VIEW) {
            val resultListHolder = holder as ImageResultClassListViewHolder
            // The offset within the image results also goes to setPadding.
            val imagePos = position - getIndexOfType(IMAGE_CLASS_RESULT_LIST_VIEW)
            resultListHolder.bindData(mDataHelper.getImageItem(imagePos))
            resultListHolder.setPadding(imagePos)
        } else if (holder.getItemViewType() == FILTER) {
            // Rebinds from the current filter state and syncs the host's filter view.
            refreshFilterView(holder as FilterViewHolder)

        } else if (holder.getItemViewType() == CATEGORY_CLASS_ITEM_VIEW) {
            val classHolder = holder as CategoryClassificationViewHolder
            classHolder.bindData(mDataHelper.categoryClassContents, mCurrentSearchByItems.classPropertyNoList)
        } else if (holder.getItemViewType() == PRICE_BAR) {
            val priceHolder = holder as PriceFilterViewHolder
            if (mDataHelper.hasPriceRangeInfo()) {
                priceHolder.setPriceRange(mDataHelper.priceRangeInfoList, mCurrentSearchByItems.minPrice, mCurrentSearchByItems.maxPrice)
            }
        } else if (holder.getItemViewType() == BEST_SELLER_ITEM) {
            val bestSellerItemViewHolder = holder as BestSellerItemViewHolder
            val bestSellerItemPosition = position - getIndexOfType(BEST_SELLER_ITEM)
            // The displayed rank is one more than the index, so the first best seller shows 1.
            bestSellerItemViewHolder.bindData(mDataHelper.getBestSellerItem(bestSellerItemPosition), bestSellerItemPosition + 1)
        } else if (holder.getItemViewType() == HISTORY_TAG) {
            val historyHolder = holder as HistoryTagHolder
            historyHolder.setUnderLineColor(Color.parseColor("#bfbfbf"))
            historyHolder.bindData(mCurrentSearchByItems)
        } else if (holder.getItemViewType() == SHIPPING_FILTER) {
            val filterView = holder as ShippingFilterViewHolder
            val shipFromItem = getShipFromItem(mCurrentSearchByItems.shipFromNationCode)
            // shipTo is asserted non-null. A code with no match gives a null ship-to item.
            val shipToItem = mDataHelper.getShipToItem(mCurrentSearchByItems.shipTo!!)
            filterView.bind(shipFromItem, shipToItem)
        } else if (holder.getItemViewType() == AD_PLUS_ITEM) {
            // For example, with the title at 2, position 3 binds ad 0. The last ad hides its
            // divider.
            val itemPos = position - getIndexOfType(AD_PLUS_TITLE) - 1
            val adHolder = holder as ListTypeViewHolder

            val adPlusList = mDataHelper.getAdPlusList(itemPos)
            val globalYN: String = mCurrentSearchByItems.globalYN!!

            val adapterPosition = holder.getAdapterPosition()
            val shipTo: String = mCurrentSearchByItems.shipTo!!

            adHolder.bindData(adPlusList, globalYN, adapterPosition, shipTo)

            if (itemPos == mDataHelper.getAdPlusList().size - 1) {
                adHolder.setDividerVisibility(false)
            } else {
                adHolder.setDividerVisibility(true)
            }
        } else if (holder.getItemViewType() == TODAYS_DEAL) {
            val dealHolder = holder as SearchTodaysDealViewHolder
            dealHolder.bind(mDataHelper.todaysDealList)
        } else if (holder.getItemViewType() == BRAND_AVENUE) {
            val brandAvenueViewHolder = holder as SearchBrandAvenueItemViewHolder
            // Uses the zero-height marker as the origin, so avenue 0 sits one row after it.
            val brandAvenuePos = position - getIndexOfType(BRAND_AVENUE_START_INDEX) - 1
            val brandAvenueInfo = mDataHelper.getBrandAvenueItem(brandAvenuePos)
            brandAvenueViewHolder.bind(brandAvenueInfo)
            // 마지막 item인 경우 footer 숨김
            if (mDataHelper.hasBrandAvenueMoreItems() || brandAvenuePos != mDataHelper.getBrandAvenueItemSize() - 1) {
                brandAvenueViewHolder.setVisibleFooterView(true)
            } else {
                brandAvenueViewHolder.setVisibleFooterView(false)
            }
        } else if (getItemViewType(position) == CATEGORY_SHOP_FILTER) {
            // Refreshes the stored brand filter holder and syncs the host.
            refreshFilterViewByBrands()
        } else if (getItemViewType(position) == HISTORY_TAG_BY_BRANDS) {
            val historyHolderByBrands = holder as HistoryTagHolder
            // Builds a fresh search info from the items tab's category, ship-to, match and sort
            // values, then adds the brand tab's selected locations, so the tag row shows the
            // brand-tab location filters.
            val searchInfo = SearchInfo("KW", "",
                    "", "", SearchFilterData.BuyerFeedback.ALL, "", "", mCurrentSearchByItems.partialMatchOnOff,
                    mCurrentSearchByItems.categoryCode, mCurrentSearchByItems.categoryName, "",
                    mCurrentSearchByItems.shipTo, "", "", ArrayList(), mCurrentSearchByItems.sortType, "N")
            searchInfo.selectedLocationList.addAll(mCurrentSearchByBrands.selectedLocation)
            searchInfo.selectedAllLocation = mCurrentSearchByBrands.selectedAllLocation
            historyHolderByBrands.bindData(searchInfo)
            historyHolderByBrands.setUnderLineColor(Color.parseColor("#d8d8d8"))
        } else if (getItemViewType(position) == CATEGORY_SHOP_NEAR_BY_NOTE) {
            (holder as SearchNearByNoteViewHolder).bind(locationPermissionState!!)
        } else if (getItemViewType(position) == CATEGORY_SHOP_PREMIUM || getItemViewType(position) == CATEGORY_SHOP_STANDARD) {
            // Shop rows map to sellers by their offset from the first shop row.
            holder as SearchCategoryShopPremiumViewHolder
            // For example, with shop rows starting at 20, position 22 is seller 2. The first
            // seller hides its divider.
            val startPos = position - startPositionCategoryShopItem
            val shopInfo = mDataHelper.getCategoryShopSellerItem(startPos)
            if (getItemViewType(position) == CATEGORY_SHOP_PREMIUM) {
                holder.bindPremiumItem(shopInfo, mDataHelper.getCategoryShopGoodsList(shopInfo.sellerCustNo))
            } else {
                holder.bindStandardItem(shopInfo, mDataHelper.getCategoryShopGoodsList(shopInfo.sellerCustNo))
            }
            holder.setDividerVisible(startPos != 0)
        } else if (getItemViewType(position) == CATEGORY_SHOP_LIST) {
            holder as SearchCategoryShopListViewHolder

            val startPos = position - startPositionCategoryShopItem
            val shopInfo = mDataHelper.getCategoryShopSellerItem(startPos)
            val goodsInfoList = mDataHelper.getCategoryShopGoodsList(shopInfo.sellerCustNo)

            // A list-layout seller with no goods binds nothing except the divider state.
            if (goodsInfoList.isNotEmpty()) {
                holder.bind(shopInfo, goodsInfoList[0])
            }

            holder.setDividerVisible(startPos != 0)
        } else if (holder.getItemViewType() == SEARCH_BOX) {
            // Shows the gdsc code, the brand count and the first keyword, or "" when there are no
            // keywords.
            val gdscCode = mCurrentSearchByItems.gdscCode ?: ""
            (holder as SearchBoxViewHolder).bind(gdscCode, mDataHelper.brandListCount,
                    if ((mCurrentSearchByItems.keywordsList).size > 0) {
                        (mCurrentSearchByItems.keywordsList)[0]
                    } else ""
            )
        } else if (holder.getItemViewType() == BRAND_TAB_BEST_SELLER) {
            holder as CategoryBestSellerViewHolder
            // The row only exists when brandTabData reports a best seller, so the assertion holds
            // at this point.
            holder.bind(mDataHelper.brandTabData!!.categoryBestSeller)
        } else if (holder.getItemViewType() == TAB_VIEW) {
            (holder as SearchCategoryTabViewHolder).run {
                // The tab title depends on whether any brand avenue is loaded.
                this.updateTabTitle(mDataHelper.hasBrandAvenueList())
                this.bind(currentTab)
            }
        }

        // Runs for every bound row, whatever its type.
        requestBrandTabMoreApi(position)
    }

    /**
     * Sends at most one request until a more-items setter clears the flag. Avenue pages are
     * requested before shop pages.
     */
    private fun requestBrandTabMoreApi(pos: Int) {
        if (!mBrandTabMoreApiRequested && pos == mBrandTabMoreApiRequestIndex &&
                (mDataHelper.hasBrandAvenueMoreItems() || mDataHelper.hasCategoryShopMoreItems())) {
            if (mDataHelper.hasBrandAvenueMoreItems()) {
                mSearchListener.onMoreBrandAvenueClick()
            } else {
                mSearchListener.onMoreCategoryShopClick()
            }
            mBrandTabMoreApiRequested = true
        }
    }

    /**
     * Treats "ALL" in any case as "" and matches categoryCode ignoring case. With no match, or no
     * list, it returns a new CategorySearchResult("ALL", "").
     */
    fun getShipFromItem(shipFrom: String?): CategorySearchResult {
        var shipFrom = shipFrom
        if ("ALL".equals(shipFrom, ignoreCase = true)) shipFrom = ""

        if (mShipFromList != null) {
            if (!mShipFromList!!.isEmpty()) {
                for (result: CategorySearchResult in mShipFromList!!) {
                    if (shipFrom.equals(result.categoryCode, ignoreCase = true)) {
                        return result
                    }
                }
            }
        }
        return CategorySearchResult("ALL", "")
    }

    /**
     * The list type is stored into the search info before the filter state is read, so the filter
     * bar reflects the current layout.
     */
    private fun refreshFilterView(holder: FilterViewHolder) {
        mCurrentSearchByItems.setItemViewType(getCurrentItemViewType())
        holder.bindData(mCurrentSearchByItems.getFilerViewStateData(mContext), mDataHelper.hasBrandContents(),
                false, mDataHelper.hasLocationContents())

        if (mContext is SearchFilter) {
            (mContext as SearchFilter).syncFilterView(mCurrentSearchByItems.getFilerViewStateData(mContext), false)
        }
    }

    /**
     * Does nothing to a holder when none has been created yet. The host is synced only when it
     * implements SearchFilter.
     */
    fun refreshFilterViewByBrands() {
        if (null != byBrandsFilterViewHolder) {
            byBrandsFilterViewHolder!!.refreshViewState(mCurrentSearchByBrands.getFilerViewStateData(mCurrentSearchByItems),
                    mCurrentSearchByBrands.originLocationList.isNotEmpty())
        }
        if (mContext is SearchFilter) {
            (mContext as SearchFilter).syncFilterViewByBrands()
        }
    }

    /**
     * Inflates without attaching, so RecyclerView can attach the view itself.
     */
    private fun getInflatedView(@LayoutRes resId: Int, parent: ViewGroup): View {
        return LayoutInflater.from(mContext)
                .inflate(resId, parent, false)
    }

    fun hasMoreItemBrandAvenue(): Boolean {
        return mDataHelper.hasBrandAvenueMoreItems()
    }

    fun setFirstAPICall(isFirstAPICall: Boolean) {
        this.isFirstAPICall = isFirstAPICall
    }

    /**
     * Clears loaded goods without rebuilding. Call it before setting the first page of a new
     * search, since results are appended.
     */
    fun filterChangeReset() = mDataHelper.itemListReset()

    /**
     * Clears loaded image results without rebuilding.
     */
    fun imageItemListReset() = mDataHelper.imageItemListReset()

    fun setRefreshFlag(refreshFlag: Boolean) {
        this.refreshFlag = refreshFlag
    }

    fun isListItemTypeDefault(): Boolean = listItemTypeDefault

    /**
     * Stored for the image class holders and applied on their next bind.
     */
    fun setSelectedPosition(tabPosition: Int, selectedPosition: Int) {
        imageSelectedTab = tabPosition
        imageSelectedPosition = selectedPosition
    }

    /**
     * Cycles oneList to twoList to qPlayList and back to oneList, then rebuilds. For example, from
     * twoList the goods become ITEMS_CARD rows at full width.
     */
    fun changeViewType() {
        mCurrentListType = if (mCurrentListType === Searches.ListType.oneList) {
            Searches.ListType.twoList
        } else if (mCurrentListType === Searches.ListType.twoList) {
            Searches.ListType.qPlayList
        } else {
            Searches.ListType.oneList
        }
        refreshIndexMap()
    }

    fun getCurrentItemViewType(): Searches.ListType {
        return mCurrentListType
    }

    /**
     * Does nothing until the header holder exists.
     */
    fun refreshTitleView() {
        if (mTitleholder != null) {
            mTitleholder!!.setSelectedGdsc(mGdscCode)
            mTitleholder!!.setNames(mCurrentSearchByItems.categoryCode, mCurrentSearchByItems.categoryName)
        }
    }

    fun hasMoreItem(): Boolean {
        return mDataHelper.hasMoreItems()
    }

    fun hasMoreImageItem(): Boolean {
        return mDataHelper.hasMoreImageItems()
    }

    fun setViewListener(viewListener: ShipToToolTipView.ViewListener?) {
        this.viewListener = viewListener
    }

    /**
     * Acts only on the latest more holder. isMoreVisible is cleared only when such a holder
     * exists.
     */
    fun showLoadingIconView() {
        if (mSearchMoreButtonViewHolder != null) {
            mSearchMoreButtonViewHolder!!.showLoadingIconView()
            isMoreVisible = false
        }
    }

    /**
     * Reaches every avenue holder collected since the list was created, whether or not it is on
     * screen.
     */
    fun onTickStopInBrandAvenue() {
        if (brandAvenueViewHolderList != null && brandAvenueViewHolderList!!.size > 0) {
            for (holder: SearchBrandAvenueItemViewHolder in brandAvenueViewHolderList!!) {
                holder.onTickStop()
            }
        }
    }

    fun onTickResumeInBrandAvenue() {
        if (brandAvenueViewHolderList != null && brandAvenueViewHolderList!!.size > 0) {
            for (holder: SearchBrandAvenueItemViewHolder in brandAvenueViewHolderList!!) {
                holder.onTickResume(true)
            }
        }
    }

    /**
     * Rebuilds so that the distance sort note or the shop list reflects the new sort and
     * permission state.
     */
    fun updateDistanceSort() {
        refreshIndexMap()
        notifyDataSetChanged()
    }

    fun updatedGpsInfo(isUpdated: Boolean) {
        isUpdatedLocationInfo = isUpdated
    }

    /**
     * Shows the denied state on the note holder at once. The next brands rebuild reads the
     * permission from AppLocationManager again and replaces this value.
     */
    fun updateNearbyShopsPermissionDenied() {
        locationPermissionState = AppLocationManager.PermissionState.DENY
        mNearbyShopViewHolder?.showNoteTab(true)
    }

    /**
     * View type ids. Each one must be distinct, since onCreateViewHolder and onBindViewHolder
     * branch on these values alone.
     */
    companion object {
        //헤더 타입
        private const val HEADER_VIEW = 0
        private const val SUB_CATEGORY_VIEW = 1
        private const val IMAGE_CLASS_HEADER_VIEW = 5
        private const val IMAGE_CLASS_RECYCLER_VIEW = 6
        private const val CATEGORY_CLASS_ITEM_VIEW = 23
        const val CATEGORY_SHOP_FILTER = 49
        const val IMAGE_CLASS_RESULT_HEADER = 13
        private const val IMAGE_CLASS_RESULT_LIST_VIEW = 14
        private const val IMAGE_CLASS_RESULT_NO_ITEM_VIEW = 15
        const val FILTER = 16
        private const val PRICE_BAR = 17
        private const val BEST_SELLER_HEADER = 18
        const val ITEMS = 8
        const val ITEMS_GALLERY = 9
        const val ITEMS_CARD = 10
        const val BEST_SELLER_ITEM = 19
        private const val NO_RESULT = 20
        private const val HISTORY_TAG = 7

        private const val EMPTY_HEADER = 21
        private const val EMPTY_FOOTER = 22


        const val SEARCH_BOX = 26
        private const val DIVIDER = 27
        private const val LIST_MORE_VIEW = 11
        private const val ITEM_SORT_REFERENCE = 25
        private const val SHIPPING_FILTER = 24

        private const val BRAND_AVENUE_START_INDEX = 39
        private const val BRAND_AVENUE = 40
        private const val BRAND_AVENUE_MORE = 41
        const val BRAND_TAB_BEST_SELLER = 43
        private const val CATEGORY_SHOP_TITLE = 44
        private const val CATEGORY_SHOP_PREMIUM = 45
        private const val CATEGORY_SHOP_STANDARD = 46
        private const val CATEGORY_SHOP_LIST = 47
        private const val CATEGORY_SHOP_MORE_VIEW = 48
        private const val CATEGORY_SHOP_NEAR_BY_NOTE = 50
        const val HISTORY_TAG_BY_BRANDS = 51

        // custom type
        const val TAB_VIEW = 100
        private const val TAB_VIEW_DIVIDER = 101

        val NONE = -1
        private const val AD_PLUS_TITLE = 30
        private const val AD_PLUS_ITEM = 31
        private const val TODAYS_DEAL = 33

    }

    /**
     * Shared by every image class header holder. A picked tab changes the image on the stored
     * image class list holder, if one exists.
     */
    private val mListener = object : SearchImageClassHeaderViewHolder.ImageHeaderClickListener {
        override fun onTabSelect(position: Int) {
            mImageClassHolder?.setChangeImage(position)
        }
    }
}
