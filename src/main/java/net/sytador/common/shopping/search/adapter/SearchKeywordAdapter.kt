/*
 * Builds the rows of a keyword search result screen in a RecyclerView. refreshIndexMap reads the
 * current SearchInfo and the data held in SearchResultTotalData and turns them into an ordered
 * list of view type ids, one per row; the base adapter serves counts and positions from that list.
 * onCreateViewHolder makes one holder per type, and onBindViewHolder finds each row's data index
 * by subtracting the first position of its type, so row order and data order must stay in step.
 * Some setters only store data, while changeItems, addMoreItems, changeViewType and the other
 * mutators rebuild the list and then notify RecyclerView. Subclasses supply scrolling and the
 * recommendation request, which fires once when a bound position reaches a precomputed index.
 */
package net.sytador.common.shopping.search.adapter

import android.Manifest
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import net.sytador.common.R
import net.sytador.common.jsonentity.QooBoRecommendsItems
import net.sytador.common.jsonentity.SearchBestSellerItems
import net.sytador.common.jsonentity.SearchItemsResult
import net.sytador.common.jsonentity.SearchOtherInfoResult
import net.sytador.common.jsonentity.SearchResultTotalData
import net.sytador.common.shopping.activities.Searches
import net.sytador.common.shopping.search.SearchFilter
import net.sytador.common.shopping.search.SearchInfo
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.keyword.holder.BestSellerHeaderViewHolder
import net.sytador.common.shopping.search.keyword.holder.BestSellerItemViewHolder
import net.sytador.common.shopping.search.keyword.holder.CategoryHolder
import net.sytador.common.shopping.search.keyword.holder.FeaturedShopBannerViewHolder
import net.sytador.common.shopping.search.keyword.holder.FeaturedShopGoodsViewHolder
import net.sytador.common.shopping.search.keyword.holder.FeaturedShopInfoViewHolder
import net.sytador.common.shopping.search.keyword.holder.FilterViewHolder
import net.sytador.common.shopping.search.keyword.holder.GalleryTypeViewHolder
import net.sytador.common.shopping.search.keyword.holder.GlobalTabHolder
import net.sytador.common.shopping.search.keyword.holder.HistoryTagHolder
import net.sytador.common.shopping.search.keyword.holder.ListTypeViewHolder
import net.sytador.common.shopping.search.keyword.holder.NoResultHolder
import net.sytador.common.shopping.search.keyword.holder.PriceFilterViewHolder
import net.sytador.common.shopping.search.keyword.holder.QplayHolder
import net.sytador.common.shopping.search.keyword.holder.SearchMoreButtonHolder
import net.sytador.common.shopping.search.keyword.holder.TitleHolder
import net.sytador.common.shopping.search.keyword.holder.ViewHolder
import net.sytador.common.shopping.search.searchholders.DefaultViewHolder
import net.sytador.common.shopping.search.searchholders.HtmlViewHolder
import net.sytador.common.shopping.search.searchholders.NearbyShopViewHolder
import net.sytador.common.shopping.search.searchholders.PartialMatchOptionViewHolder
import net.sytador.common.shopping.search.searchholders.QooBoViewHolder
import net.sytador.common.shopping.search.searchholders.QuubeItemsViewHolder
import net.sytador.common.shopping.search.searchholders.RelatedImageViewHolder
import net.sytador.common.shopping.search.searchholders.SearchAdPlusShopViewHolder
import net.sytador.common.shopping.search.searchholders.SearchDividerViewHolder
import net.sytador.common.shopping.search.searchholders.SearchKeywordViewHolder
import net.sytador.common.shopping.search.searchholders.SearchMoreViewHolder
import net.sytador.common.shopping.search.searchholders.SearchTimeSaleViewHolder
import net.sytador.common.shopping.search.searchholders.ShippingFilterViewHolder
import net.sytador.common.shopping.search.searchholders.TweetPlusHeaderViewHolder
import net.sytador.common.shopping.search.searchholders.TweetPlusMoreViewHolder
import net.sytador.common.shopping.search.searchholders.TweetPlusQuubeViewHolder
import net.sytador.common.shopping.search.searchholders.TweetPlusViewHolder
import net.sytador.common.utils.AppLocationManager
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.VariousViewRecyclerViewAdapter
import net.sytador.common.utils.permission.PermissionUtils
import net.sytador.common.views.ShipToToolTipView

/**
 * The constructor installs a span lookup on the given GridLayoutManager but keeps no reference to
 * it. refreshIndexMap dereferences both with !!, so mCurrentSearch must be set through changeItems
 * and initiallyShipTo through setInitiallyShipTo before any rebuild.
 */
abstract class SearchKeywordAdapter(private val mContext: Context, layoutManager: GridLayoutManager, private val mListener: SearchListener) : VariousViewRecyclerViewAdapter() {

    /**
     * Holds every piece of result data. Its has-checks decide which rows exist, and binding reads
     * items from it by index.
     */
    private val mDataHelper: SearchResultTotalData = SearchResultTotalData()

    /**
     * Set by changeItems and null until then. Almost every rebuild and bind step dereferences it
     * with !!.
     */
    private var mCurrentSearch: SearchInfo? = null
    /**
     * Ship-to the search started with. Ex) sg, jp
     */
    private var initiallyShipTo: String? = null
    /**
     * Current goods layout. setNextViewType cycles it, and getCurrentGoodsItemType and
     * getCurrentPlusItemType map it to row types.
     */
    var currentItemViewType: Searches.ListType = Searches.ListType.oneList
        private set
    /**
     * Most recently created more-button holder. addMoreItems needs it to exist so it can reset the
     * button text.
     */
    private var mMoreViewHolder: SearchMoreButtonHolder? = null
    /**
     * For SG, US and QB this is what itemStartPosition reports.
     */
    private var startItemPosition: Int = 0 // first goods item position.
    private var endItemPosition: Int = 0 // position after the last goods item.
    /**
     * Setting this directly changes nothing on screen until the next rebuild;
     * setCategoryFilterVisible sets it and also rebuilds and notifies.
     */
    var categoryFilterVisible: Boolean = false
    /**
     * If category filter is visible, category filter view position is updated.
     */
    private var categoryViewPosition: Int = 0
    /**
     * In the GRANTED_GPS_ON state, the nearby shops row is added only when this is true and shops
     * exist.
     */
    var isUpdatedGpsInfo: Boolean = false

    /**
     * Passed to each shipping filter holder when it is created, and told onUpdate after every
     * changeItems.
     */
    private var viewListener: ShipToToolTipView.ViewListener? = null

    /**
     * Row position whose binding triggers requestQooboItemsData. The value -1 matches no position,
     * so no request fires.
     */
    private var mQooboApiRequestIndex: Int = -1
    /**
     * Set once the request fires, so later binds of the same position do not repeat it;
     * resetQooboFlag clears it.
     */
    private var mQooboApiRequested: Boolean = false

    /**
     * Position right after the last tweet row, rewritten on each rebuild that shows tweets.
     */
    private var tweetPlusLastIndex: Int = 0

    /**
     * Position of the row after the last related keyword row, which is either the more row or a
     * spacer.
     */
    private var relatedSearchLastIndex: Int = 0

    /**
     * Either 0 or 3. ITEMS binding subtracts it for offsets past 30, so that goods indices skip
     * the divider, deal and divider rows.
     */
    private var interruptViewTypeCount: Int = 0     // rows inserted among the goods by the time sale block

    /**
     * Once true, rebuilds show up to 13 tweet rows and no more row. It is set by the more handler
     * or by setIsTweetPlusExpanded.
     */
    private var isTweetPlusExpanded: Boolean = false

    /**
     * Cached so that permission changes can switch the live nearby shops row to a note or loading
     * view without a rebuild.
     */
    private var mNearbyShopViewHolder: NearbyShopViewHolder? = null
    /**
     * Recomputed on every rebuild and overwritten by the permission update methods. NEARBY_SHOPS
     * binding dereferences it with !!.
     */
    private var locationPermissionState: AppLocationManager.PermissionState? = null
    /**
     * Cached so that setCategoryFilterViewPosition can update the live category row directly.
     */
    private var mCategoryHolder: CategoryHolder? = null
    /**
     * Cached so that setCategoryFilterVisible can refresh the live filter row's category label.
     */
    private var mFilterViewHolder: FilterViewHolder? = null

    private var mIsResearch: Boolean = false

    /**
     * True when the first result arrived without force. Featured shop, plus items and ad plus
     * shops rows then show even when filters are applied.
     */
    private var isFirstAPICall: Boolean = false

    /**
     * While true, getItemCount reports 0, which hides every row without clearing the type list.
     */
    private var showErrorView: Boolean = false

    init {
        // Replaces the grid's span lookup, so a row's width depends on the view type at its
        // position.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Gallery goods, gallery plus items and best seller cells take one span; every
                // other row takes two.
                val span: Int = if (getItemViewType(position) == ITEMS_GALLERY ||
                        getItemViewType(position) == BEST_SELLER_ITEM ||
                        getItemViewType(position) == PLUS_ITEM_GALLERY) {
                    1
                } else {
                    2
                }
                return span
            }
        }
        // Treats the first result as the first API call; changeItems recomputes this on every
        // call.
        this.isFirstAPICall = true
    }

    /**
     * Cycles oneList to twoList to qPlayList and back to oneList. Any other value also restarts at
     * oneList.
     */
    private fun setNextViewType() {
        this.currentItemViewType =
                if (this.currentItemViewType === Searches.ListType.oneList) {
                    Searches.ListType.twoList
                } else if (this.currentItemViewType === Searches.ListType.twoList) {
                    Searches.ListType.qPlayList
                } else {
                    Searches.ListType.oneList
                }
    }

    /**
     * Rebuilds the whole row list from scratch, so callers must send a matching notification
     * afterwards. Rows always start with EMPTY_HEADER and end with EMPTY_FOOTER, and one of two
     * layouts is built between them depending on whether goods exist. Positions recorded here come
     * from itemCount at the moment of appending, which reads 0 while the error view is shown.
     */
    private fun refreshIndexMap() {
        clearViewTypeList()// clear all indices

        // Reset here because the time sale block is re-added only when its conditions still hold.
        interruptViewTypeCount = 0

        // A changed category also counts as a filter. This flag hides the top blocks, the QB tweet
        // block and the time sale block.
        val isFilterApplied = mCurrentSearch!!.isFilterApplied(0, initiallyShipTo!!) || mCurrentSearch!!.isCategoryChanged
        // For SG, US and QB the check ignores both ship-to and origin, elsewhere only origin. A
        // true result adds the history tag row.
        val isFilterAppliedWithTargetShipto = if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            mCurrentSearch!!.isFilterAppliedWithoutShipToAndOrigin(0) || mCurrentSearch!!.isCategoryChanged
        } else {
            mCurrentSearch!!.isFilterAppliedWithoutOrigin(0) || mCurrentSearch!!.isCategoryChanged
        }

        addViewType(EMPTY_HEADER)
        var qooboRequestIndex: Int

        // No goods: filter header rows, then one no-result message, then optional blocks, each
        // preceded by a divider.
        if (!mDataHelper.hasGoodsList()) { // no result
            addViewType(FILTER)
            if (mDataHelper.hasCategorySearchResult() && categoryFilterVisible) {
                addViewType(CATEGORY_SUB)
            }
            if (mDataHelper.hasPriceRangeInfo()) {
                addViewType(PRICE_BAR)
            }
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
                addViewType(SHIPPING_FILTER)
            }
            if (isFilterAppliedWithTargetShipto) {
                addViewType(HISTORY_TAG)
            }

            // A ship-to-only change gets SHIPTO_NO_RESULT. Otherwise a partial search gets
            // ITEMS_NO_RESULT and anything else gets the keyword message.
            if (mCurrentSearch!!.isOnlyShipToChanged(mContext, 0)) {
                addViewType(DIVIDER_HALF)
                addViewType(SHIPTO_NO_RESULT)

            } else if (mCurrentSearch!!.isPartialSearch(mContext)) {
                addViewType(DIVIDER_HALF)
                addViewType(ITEMS_NO_RESULT)
            } else {
                addViewType(DIVIDER_HALF)
                addViewType(NO_RESULT)
            }
            // Recommendations are requested once the row right after the no-result message is
            // bound.
            qooboRequestIndex = itemCount

            if (mDataHelper.hasQooboItems()) {
                addViewType(DIVIDER)
                addViewType(RECOMMENDS_BY_QOOBO)
            }

            // In any state other than GRANTED_GPS_ON the nearby row is always added, and the
            // permission update methods later switch its holder. With GPS on, the row waits for
            // shop data and updated GPS info.
            locationPermissionState = AppLocationManager.getLocationPermissionState(mContext)
            if (locationPermissionState === AppLocationManager.PermissionState.GRANTED_GPS_ON) {
                if (mDataHelper.hasNearbyShopList() && isUpdatedGpsInfo) {
                    addViewType(DIVIDER)
                    addViewType(NEARBY_SHOPS)
                }
            } else {
                addViewType(DIVIDER)
                addViewType(NEARBY_SHOPS)
            }

            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                if (mDataHelper.hasImageForKeywordList()) {
                    addViewType(DIVIDER)
                    addViewType(IMAGE_FOR_KEYWORD)
                }
            }

            if (mDataHelper.hasQuubeItems()) {
                addViewType(DIVIDER)
                addViewType(QUUBE_SEARCH_RESULT)
            }

            if (mDataHelper.hasRelativeKeyword()) {
                addViewType(DIVIDER)
                addViewType(RELATED_SEARCH_TITLE)

                // Shows RELATED_SEARCH_VIEW_COUNT keywords per loaded page. Ex) With 25 keywords,
                // page 1 shows 10 and a more row, page 2 shows 20 and a more row, and page 3 asks
                // for 30, so all 25 show with a spacer in place of the more row.
                val size = mDataHelper.relatedKeywordList.size
                val pageNo = mDataHelper.relatedSearchPageNo * RELATED_SEARCH_VIEW_COUNT

                if (size > pageNo) {
                    addViewType(RELATED_SEARCH_KEYWORD, pageNo)

                    relatedSearchLastIndex = itemCount
                    addViewType(RELATED_SEARCH_MORE)
                } else {
                    addViewType(RELATED_SEARCH_KEYWORD, size)

                    relatedSearchLastIndex = itemCount
                    addViewType(EMPTY)
                }
            }

            // Best sellers are added only when there are no recommendation items, no nearby shops
            // can be listed, and there are no image or related keyword blocks.
            val isPermissionGranted = PermissionUtils.permissionCheck(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
            val isLocationSettingEnabled = AppLocationManager.isEnabledGPSSetting(mContext)
            if (!mDataHelper.hasQooboItems() &&
                    (!isPermissionGranted || !isLocationSettingEnabled || !mDataHelper.hasNearbyShopList())) {

                if (!mDataHelper.hasImageForKeywordList() &&
                        !mDataHelper.hasRelativeKeyword() &&
                        mDataHelper.hasBestSeller()) {

                    // The half divider is added only when location permission is missing or GPS is
                    // off.
                    if (!isPermissionGranted || !isLocationSettingEnabled) {
                        addViewType(DIVIDER_HALF)
                    }

                    addViewType(BEST_SELLER_HEADER)
                    addViewType(BEST_SELLER_ITEM, mDataHelper.bestSellerSize)
                }
            }
        } else {
            mIsResearch = true

            // QB only: tweet plus items show as one block at the very top, and only when no filter
            // is applied. Other nations show them after the goods.
            if (ServiceNationType.containsTargetNation(ServiceNationType.QB) && !isFilterApplied &&
                    mDataHelper.hasTweetPlusItems()) {
                addViewType(TWEET_PLUS_QUUBE)
                addViewType(DIVIDER)
            }

            // Featured shop, plus items and ad plus shops appear on the first result or whenever
            // no filter is applied.
            if (isFirstAPICall || !isFilterApplied) {
                if (mDataHelper.hasFeaturedShopInfo()) {

                    // An HTML featured shop replaces the info, goods and banner rows with one HTML
                    // row.
                    if (mDataHelper.isHTML) {
                        addViewType(HTML_VIEW)
                    } else {
                        addViewType(FEATURED_SHOP_INFO)
                        if (mDataHelper.hasFeaturedShopGoods()) {
                            addViewType(FEATURED_SHOP_GOODS)
                        }
                        if (mDataHelper.hasFeaturedBanner()) {
                            addViewType(FEATURED_SHOP_BANNER)
                        }
                    }

                    addViewType(DIVIDER)
                }

                if (mDataHelper.hasPlusItemsList()) {
                    addViewType(PLUS_ITEM_TITLE)
                    // Adds one plus item row per item, using the row type that matches the current
                    // goods layout.
                    addViewType(getCurrentPlusItemType(), mDataHelper.searchOtherInfoData!!.searchKeywordPlusItems!!.size)
                    addViewType(DIVIDER)
                }

                if (mDataHelper.hasPlusShopsList()) {
                    addViewType(AD_PLUS_SHOPS_TITLE)
                    addViewType(AD_PLUS_SHOPS_VIEW)
                    addViewType(DIVIDER)
                }
            }

            if (mCurrentSearch!!.isPartialMatchOnOff) {
                addViewType(PARTIAL_MATCH_OPTION)
            }

            addViewType(FILTER)
            if (mDataHelper.hasCategorySearchResult() && categoryFilterVisible) {
                addViewType(CATEGORY_SUB)
            }
            if (mDataHelper.hasPriceRangeInfo()) {
                addViewType(PRICE_BAR)
            }
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
                addViewType(SHIPPING_FILTER)
            }
            if (isFilterAppliedWithTargetShipto) {
                addViewType(HISTORY_TAG)
            }
            // Outside SG, US and QB a nation tab comes before the goods, and itemStartPosition
            // then reports the tab's position.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
                addViewType(DIVIDER_HALF)
                addViewType(NATION_TAB)
            } else {
                addViewType(DIVIDER_HALF)
            }

            // Goods rows start here. A time sale block may split them after the first chunk.
            startItemPosition = itemCount
            addViewType(getCurrentGoodsItemType(), mDataHelper.less30GoodsListSize)
            if (mDataHelper.hasMore30GoodsListSize()) {

                // The time sale block is only shown in the list view type, without filters, when sorted by rank_point.
                if (currentItemViewType != Searches.ListType.twoList &&
                        currentItemViewType != Searches.ListType.qPlayList &&
                        !isFilterApplied) {

                    // The sort check ignores case. Ex) The less30GoodsListSize goods rows come
                    // first, then DIVIDER, TODAYS_DEAL, DIVIDER, then the more30 rows.
                    if ("rank_point".equals(mCurrentSearch!!.sortType, ignoreCase = true) &&
                            mDataHelper.hasTimeSaleItems()) {

                        interruptViewTypeCount = 3

                        addViewType(DIVIDER)
                        addViewType(TODAYS_DEAL)
                        addViewType(DIVIDER)
                    }
                }

                addViewType(getCurrentGoodsItemType(), mDataHelper.more30GoodsListSize)
            }
            endItemPosition = itemCount
            // The more button stays until the result set is full; isLastItem checks for it.
            if (!mDataHelper.isGoodsItemsFull) { // goods more view.
                addViewType(ITEMS_MORE)
            }

            if (mDataHelper.hasQooboItems()) {
                addViewType(DIVIDER)
                addViewType(RECOMMENDS_BY_QOOBO)
            }

            // Same nearby shops rule as in the no-result layout.
            locationPermissionState = AppLocationManager.getLocationPermissionState(mContext)
            if (locationPermissionState === AppLocationManager.PermissionState.GRANTED_GPS_ON) {
                if (mDataHelper.hasNearbyShopList() && isUpdatedGpsInfo) {
                    addViewType(DIVIDER)
                    addViewType(NEARBY_SHOPS)
                }
            } else {
                addViewType(DIVIDER)
                addViewType(NEARBY_SHOPS)
            }

            // Outside QB, tweet plus items appear here, with at most three rows until expanded.
            if (!ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                if (mDataHelper.hasTweetPlusItems()) {
                    addViewType(DIVIDER)
                    addViewType(TWEET_PLUS_HEADER)

                    val totalCount = mDataHelper.tweetPlusItems!!.size

                    // Ex) 8 tweets give 3 rows and a more row, or 3 + 5 rows when expanded. 20
                    // tweets expanded give 3 + 10 rows, so at most 13 show.
                    val initCount = if (totalCount > 3) 3 else totalCount

                    for (index in 0 until initCount) {
                        addViewType(TWEET_PLUS_ITEM)
                        // This is the position right after the last tweet row, used by the more
                        // handler to work out which rows it adds.
                        tweetPlusLastIndex = itemCount
                    }

                    if (isTweetPlusExpanded) {

                        // Up to ten extra rows. With three or fewer tweets this is zero or
                        // negative, and the loop adds nothing.
                        val moreCount = if (totalCount > 13) 10 else (totalCount - 3)

                        for (index in 0 until moreCount) {
                            addViewType(TWEET_PLUS_ITEM)
                            tweetPlusLastIndex = itemCount
                        }
                    } else {

                        if (totalCount > 3) {
                            addViewType(TWEET_PLUS_MORE)
                        }
                    }
                }
            }

            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                if (mDataHelper.hasImageForKeywordList()) {
                    addViewType(DIVIDER)
                    addViewType(IMAGE_FOR_KEYWORD)
                }
            }


            if (mDataHelper.hasQuubeItems()) {
                addViewType(DIVIDER)
                addViewType(QUUBE_SEARCH_RESULT)
            }

            if (mDataHelper.hasRelativeKeyword()) {
                addViewType(DIVIDER)
                addViewType(RELATED_SEARCH_TITLE)

                val size = mDataHelper.relatedKeywordList.size
                val pageNo = mDataHelper.relatedSearchPageNo * RELATED_SEARCH_VIEW_COUNT

                if (size > pageNo) {
                    addViewType(RELATED_SEARCH_KEYWORD, pageNo)

                    relatedSearchLastIndex = itemCount
                    addViewType(RELATED_SEARCH_MORE)
                } else {
                    addViewType(RELATED_SEARCH_KEYWORD, size)

                    relatedSearchLastIndex = itemCount
                    addViewType(EMPTY)
                }
            }
            // Overwritten after the footer, because goods exist in this branch.
            qooboRequestIndex = -1
        }

        addViewType(EMPTY_FOOTER)
        // Recommendations are requested when the row about two thirds into the goods is bound. Ex)
        // 60 goods with the first goods row at 12 give 60 / 3 * 2 + 12 = 52; with integer
        // division, 50 goods give 16 * 2 + 12 = 44.
        if (mDataHelper.hasGoodsList()) {
            val end = mDataHelper.totalGoodsListSize
            val index = getIndexOfType(getCurrentGoodsItemType())
            qooboRequestIndex = end / 3 * 2 + index
        }
        mQooboApiRequestIndex = qooboRequestIndex
    }

    /**
     * Maps the current layout to its goods row type. Anything other than twoList or qPlayList maps
     * to the list type ITEMS.
     */
    private fun getCurrentGoodsItemType(): Int {
        return if (currentItemViewType === Searches.ListType.twoList) {
            ITEMS_GALLERY
        } else if (currentItemViewType === Searches.ListType.qPlayList) {
            ITEMS_CARD
        } else ITEMS
    }

    /**
     * Same mapping for plus item rows, so plus items follow the goods layout.
     */
    private fun getCurrentPlusItemType(): Int {
        return if (currentItemViewType === Searches.ListType.twoList) {
            PLUS_ITEM_GALLERY
        } else if (currentItemViewType === Searches.ListType.qPlayList) {
            PLUS_ITEM_CARD
        } else PLUS_ITEM
    }

    /**
     * Reports no rows while the error view is on. The row list itself is kept, so turning the flag
     * off restores the rows once the caller notifies.
     */
    override fun getItemCount(): Int {
        return if (showErrorView) {
            0
        } else super.getItemCount()
    }

    /**
     * Only sets the flag; the caller must notify the adapter for the change to show.
     */
    fun setShowErrorView(showing: Boolean) {
        showErrorView = showing
    }

    /**
     * Creates one holder per view type, and unknown types get a bare view. The filter, category,
     * more-button and nearby holders are kept in fields, each holding the most recently created
     * one, so other methods can update the live rows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var inflateView: View

        if (viewType == FILTER) {
            mFilterViewHolder = FilterViewHolder.newInstance(parent, viewType)
            return mFilterViewHolder!!
        } else if (viewType == NO_RESULT) {
            // The keyword message takes the current keyword, so mCurrentSearch must be set.
            return NoResultHolder.newInstance(parent, viewType, mCurrentSearch!!.getKeyword())

        } else if (viewType == SHIPTO_NO_RESULT) {
            return NoResultHolder.newInstance(parent, viewType)

        } else if (viewType == IMAGE_FOR_KEYWORD) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_related_images, parent, false)
            inflateView.tag = viewType
            return RelatedImageViewHolder(inflateView, mListener)

        } else if (viewType == PLUS_ITEM) {
            return ListTypeViewHolder.newInstance(parent, viewType, mListener)
        } else if (viewType == PLUS_ITEM_GALLERY) {
            return GalleryTypeViewHolder.newInstance(parent, viewType, mListener)
        } else if (viewType == PLUS_ITEM_CARD) {
            return QplayHolder.newInstance(parent, viewType, mListener)

        } else if (viewType == NATION_TAB) {
            return GlobalTabHolder.newInstance(parent, viewType, mListener)
        } else if (viewType == CATEGORY_SUB) {
            mCategoryHolder = CategoryHolder.newInstance(parent, viewType)
            return mCategoryHolder!!
        } else if (viewType == PRICE_BAR) {
            return PriceFilterViewHolder.newInstance(parent, viewType)
        } else if (viewType == HISTORY_TAG) {
            inflateView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_tag, parent, false)
            return HistoryTagHolder(inflateView, viewType, 0)
        } else if (viewType == ITEMS_NO_RESULT) {
            return NoResultHolder.newInstance(parent, viewType)
        } else if (viewType == ITEMS) {
            return ListTypeViewHolder.newInstance(parent, viewType, mListener)
        } else if (viewType == ITEMS_GALLERY) {
            return GalleryTypeViewHolder.newInstance(parent, viewType, mListener)
        } else if (viewType == ITEMS_CARD) {
            return QplayHolder.newInstance(parent, viewType, mListener)
        } else if (viewType == TODAYS_DEAL) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_timesale, parent, false)
            inflateView.tag = viewType
            return SearchTimeSaleViewHolder(inflateView)

        } else if (viewType == PLUS_ITEM_TITLE || viewType == AD_PLUS_SHOPS_TITLE) {
            return TitleHolder.newInstance(parent, viewType)

        } else if (viewType == ITEMS_MORE) {
            mMoreViewHolder = SearchMoreButtonHolder.newInstance(parent, viewType, mListener)
            return mMoreViewHolder!!

        } else if (viewType == EMPTY) {
            // A 21 dp spacer that takes the related search more row's place on the last page.
            val empty = View(mContext)
            val height = AppUtils.dipToPx(mContext, 21f)
            empty.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
            empty.tag = viewType
            return ViewHolder(empty)

        } else if (viewType == BEST_SELLER_HEADER) {
            return BestSellerHeaderViewHolder.newInstance(parent, viewType)
        } else if (viewType == BEST_SELLER_ITEM) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_bestseller, parent, false)
            inflateView.tag = viewType
            return BestSellerItemViewHolder(inflateView, viewType)
        } else if (viewType == EMPTY_HEADER || viewType == EMPTY_FOOTER) {
            // A 44 dp spacer at the top and bottom of every row list.
            val empty = View(mContext)
            val height = AppUtils.dipToPx(mContext, 44f)
            empty.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height)
            empty.tag = viewType
            return ViewHolder(empty)
        } else if (viewType == FEATURED_SHOP_INFO) {
            return FeaturedShopInfoViewHolder.newInstance(parent, viewType)
        } else if (viewType == FEATURED_SHOP_GOODS) {
            return FeaturedShopGoodsViewHolder.newInstance(parent, viewType)
        } else if (viewType == FEATURED_SHOP_BANNER) {
            return FeaturedShopBannerViewHolder.newInstance(parent, viewType)
        } else if (viewType == SHIPPING_FILTER) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_shipping_filter, parent, false)
            inflateView.tag = viewType
            val viewHolder = ShippingFilterViewHolder(inflateView)
            // The listener is attached only if it was set before this holder is created.
            viewListener?.let {
                viewHolder.setViewListener(it)
            }
            return viewHolder
        } else if (viewType == DIVIDER) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_divider, parent, false)
            // Both dividers share one layout and differ only in top padding: 15 dp here and 10 dp
            // for DIVIDER_HALF.
            val padding = AppUtils.dipToPx(mContext, 15f)
            inflateView.setPadding(0, padding, 0, 0)
            inflateView.tag = viewType
            return SearchDividerViewHolder(inflateView)
        } else if (viewType == DIVIDER_HALF) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_divider, parent, false)
            val padding = AppUtils.dipToPx(mContext, 10f)
            inflateView.setPadding(0, padding, 0, 0)
            inflateView.tag = viewType
            return SearchDividerViewHolder(inflateView)
        } else if (viewType == HTML_VIEW) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_html, parent, false)
            return HtmlViewHolder(inflateView)
        } else if (viewType == AD_PLUS_SHOPS_VIEW) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_ad_plus_shop, parent, false)
            return SearchAdPlusShopViewHolder(inflateView)
        } else if (viewType == RELATED_SEARCH_TITLE) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_related_search, parent, false)
            inflateView.tag = viewType
            return DefaultViewHolder(inflateView)
        } else if (viewType == RELATED_SEARCH_KEYWORD) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_related_search_item, parent, false)
            inflateView.tag = viewType
            return SearchKeywordViewHolder(inflateView)
        } else if (viewType == RELATED_SEARCH_MORE) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_more, parent, false)
            inflateView.tag = viewType
            return object : SearchMoreViewHolder(inflateView) {
                /**
                 * Loads the next keyword page into the same list. Ex) With the more row at 50 and
                 * 25 keywords, page 2 inserts 10 rows at 50 and the more row moves to 60. Page 3
                 * then inserts 5 rows at 60, and the spacer now at 65 is marked changed.
                 */
                override fun onMore() {
                    val lastIndex = relatedSearchLastIndex
                    mDataHelper.nextRelatedSearchPageNo()
                    refreshIndexMap()
                    notifyItemRangeInserted(lastIndex, (relatedSearchLastIndex - lastIndex))
                    // On the last page a spacer takes the more row's place.
                    if (!hasIndexType(RELATED_SEARCH_MORE)) notifyItemChanged(relatedSearchLastIndex)
                }
            }

        } else if (viewType == RECOMMENDS_BY_QOOBO) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_recommends_by_qoobo, parent, false)
            inflateView.tag = viewType
            return QooBoViewHolder(inflateView)

        } else if (viewType == QUUBE_SEARCH_RESULT) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_result_quube, parent, false)
            inflateView.tag = viewType
            return QuubeItemsViewHolder(inflateView)
        } else if (viewType == NEARBY_SHOPS) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_nearby, parent, false)
            inflateView.tag = viewType
            mNearbyShopViewHolder = NearbyShopViewHolder(inflateView)
            return mNearbyShopViewHolder!!

        } else if (viewType == TWEET_PLUS_HEADER) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.search_tweet_plus_item_header, parent, false)
            return TweetPlusHeaderViewHolder(inflateView)
        } else if (viewType == TWEET_PLUS_MORE) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.search_tweet_plus_more, parent, false)

            return object : TweetPlusMoreViewHolder(inflateView) {
                // Expands from three rows in place. Ex) With 8 tweets and the more row at P, the
                // rebuild puts 5 new tweet rows at P to P+4. The old more row has shifted to P+5,
                // which is tweetPlusLastIndex, and is reported removed.
                override fun onMore() {
                    isTweetPlusExpanded = true
                    val lastIndex = tweetPlusLastIndex

                    refreshIndexMap()
                    // The added tweet rows go in where the more row was, and the more row goes.
                    notifyItemRangeInserted(lastIndex, (tweetPlusLastIndex - lastIndex))
                    notifyItemRemoved(tweetPlusLastIndex)
                }
            }
        } else if (viewType == TWEET_PLUS_ITEM) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_tweet_plus_item, parent, false)
            return TweetPlusViewHolder(inflateView)
        } else if (viewType == TWEET_PLUS_QUUBE) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.search_tweet_plus_quube, parent, false)
            return TweetPlusQuubeViewHolder(inflateView)
        } else if (viewType == PARTIAL_MATCH_OPTION) {
            inflateView = LayoutInflater.from(mContext).inflate(R.layout.view_search_partial_match_option, parent, false)
            inflateView.tag = viewType
            return PartialMatchOptionViewHolder(inflateView)
        } else {
            // Any unlisted type gets a bare view with no binding.
            val empty = View(mContext)
            return EmptyViewHolder(empty)
        }
    }

    /**
     * Binds by the holder's view type. For repeated types the data index is the position minus the
     * first position of that type, which relies on rows of one type being contiguous. Every bind
     * ends with the recommendation trigger check.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder.itemViewType === IMAGE_FOR_KEYWORD -> {
                val searchImageKeyword = mDataHelper.imageForKeywordList
                (holder as RelatedImageViewHolder).bind(searchImageKeyword)
            }
            holder.itemViewType === PLUS_ITEM_TITLE -> (holder as TitleHolder).bindData(R.string.search_ad_plus_items)
            holder.itemViewType === PLUS_ITEM -> {
                if (mDataHelper.hasPlusItemsList()) {
                    // Ex) With the first PLUS_ITEM row at 5, position 7 binds plus item 2.
                    val index = position - getIndexOfType(PLUS_ITEM)
                    (holder as ListTypeViewHolder).bindData(
                            mDataHelper.getPlusItem(index),
                            mCurrentSearch!!.globalYN!!,
                            holder.getAdapterPosition(),
                            mCurrentSearch!!.shipTo!!)
                }
            }
            holder.itemViewType === PLUS_ITEM_GALLERY -> {
                if (mDataHelper.hasPlusItemsList()) {
                    val index = position - getIndexOfType(holder.getItemViewType())
                    val section = mDataHelper.lastDeliveryNationCode

                    (holder as GalleryTypeViewHolder).bindData(mDataHelper.getPlusItem(index),
                            section, mCurrentSearch!!.globalYN, holder.getAdapterPosition(), mCurrentSearch!!.shipTo)
                }
            }
            holder.itemViewType === PLUS_ITEM_CARD -> {
                if (mDataHelper.hasPlusItemsList()) {
                    val index = position - getIndexOfType(holder.getItemViewType())
                    val section = mDataHelper.lastDeliveryNationCode
                    val dataPlusItem = mDataHelper.getPlusItem(index)
                    (holder as QplayHolder).bindData(position, dataPlusItem, section, mCurrentSearch!!.globalYN, mCurrentSearch!!.shipTo)
                }
            }
            holder.itemViewType === NATION_TAB -> {
                val dataNationList = mDataHelper.shipFromNationList
                (holder as GlobalTabHolder).bindData(
                        dataNationList,
                        mCurrentSearch!!.shipFromNationCode!!,
                        mDataHelper.pageInfo!!.allItemCount)
            }
            // Binds only when category results exist, and hands the stored scroll position back to
            // the holder.
            holder.itemViewType === CATEGORY_SUB -> if (mDataHelper.hasCategorySearchResult()) {
                val data = mDataHelper.getCategorySearchResult()
                (holder as CategoryHolder).bindData(mCurrentSearch, data, mCurrentSearch!!.gdscCode)
                holder.setViewPosition(categoryViewPosition)
            }
            holder.itemViewType === PRICE_BAR -> if (mDataHelper.hasPriceRangeInfo()) {
                val priceRangeInfoList = mDataHelper.priceRangeInfoList
                (holder as PriceFilterViewHolder).setPriceRange(priceRangeInfoList, mCurrentSearch!!.minPrice, mCurrentSearch!!.maxPrice)
            }
            holder.itemViewType === HISTORY_TAG -> {
                (holder as HistoryTagHolder).bindData(mCurrentSearch!!)
            }
            holder.itemViewType === ITEMS -> if (mDataHelper.hasGoodsList()) {
                // Offsets past 30 fall after the time sale block. Ex) With the block present,
                // offset 33 binds goods item 30. The three block rows have other types and never
                // reach this branch.
                var index = position - getIndexOfType(ITEMS)
                index = index - if (index > 30) interruptViewTypeCount else 0
                (holder as ListTypeViewHolder).bindData(
                        mDataHelper.getGoodsItem(index),
                        mCurrentSearch!!.globalYN!!,
                        holder.getAdapterPosition(),
                        mCurrentSearch!!.shipTo!!)
            }
            holder.itemViewType === ITEMS_GALLERY -> if (mDataHelper.hasGoodsList()) {
                val section = mDataHelper.lastDeliveryNationCode

                // No time sale offset is needed, because that block is only added in the list
                // layout.
                val index = position - getIndexOfType(ITEMS_GALLERY)
                (holder as GalleryTypeViewHolder).bindData(
                        mDataHelper.getGoodsItem(index),
                        section, mCurrentSearch!!.globalYN, holder.getAdapterPosition(), mCurrentSearch!!.shipTo)
            }
            holder.itemViewType === ITEMS_CARD -> if (mDataHelper.hasGoodsList()) {
                val section = mDataHelper.lastDeliveryNationCode
                val index = position - getIndexOfType(ITEMS_CARD)
                (holder as QplayHolder).bindData(position, mDataHelper.getGoodsItem(index), section, mCurrentSearch!!.globalYN, mCurrentSearch!!.shipTo)
            }
            holder.itemViewType === TODAYS_DEAL -> (holder as SearchTimeSaleViewHolder).bind(mDataHelper.timeSaleItems)
            holder.itemViewType === ITEMS_MORE -> {
                // Nothing here.
            }
            holder.itemViewType === AD_PLUS_SHOPS_TITLE -> (holder as TitleHolder).bindData(R.string.search_ad_plus_shops)
            holder.itemViewType === BEST_SELLER_ITEM -> {
                val bestSellerItemHolder = holder as BestSellerItemViewHolder
                // The rank shown is the zero-based offset plus one. Ex) The third best seller row
                // gets rank 3.
                val item = mDataHelper.getBestSellerItem(position - getIndexOfType(BEST_SELLER_ITEM))
                bestSellerItemHolder.bindData(item, position - getIndexOfType(BEST_SELLER_ITEM) + 1)
            }
            // Filter state is pushed again on every bind of this row.
            holder.itemViewType === FILTER -> refreshFilterView(holder as FilterViewHolder, categoryFilterVisible)
            holder.itemViewType === SHIPPING_FILTER -> {
                val filterHolder = holder as ShippingFilterViewHolder
                filterHolder.bind(
                        mDataHelper.getShipFromItem(mCurrentSearch!!.shipFromNationCode),
                        mDataHelper.getShipToItem(mCurrentSearch!!.shipTo))
            }
            holder.itemViewType === RELATED_SEARCH_KEYWORD -> {
                val keywordHolder = holder as SearchKeywordViewHolder
                // Keyword rows start right after the title row, so the keyword index is the
                // position minus that.
                val index = getIndexOfType(RELATED_SEARCH_TITLE) + 1
                keywordHolder.bind(mDataHelper.relatedKeywordList[position - index])

            }
            holder.itemViewType === AD_PLUS_SHOPS_VIEW -> {
                val shopViewHolder = holder as SearchAdPlusShopViewHolder
                val shopsList = mDataHelper.searchOtherInfoData!!.searchShopKeywordItems
                shopViewHolder.bindData(shopsList)
            }
            holder.itemViewType === RECOMMENDS_BY_QOOBO -> {
                val qooboViewHolder = holder as QooBoViewHolder
                qooboViewHolder.bind(mDataHelper.qooboItems)
            }
            holder.itemViewType === QUUBE_SEARCH_RESULT -> {
                val quubeViewHolder = holder as QuubeItemsViewHolder
                quubeViewHolder.bind(mDataHelper.quubeItems, mDataHelper.quubeItemCount,
                        mCurrentSearch!!.getKeyword(), mCurrentSearch!!.shipTo!!)
            }
            holder.itemViewType === NEARBY_SHOPS -> {
                val nearbyViewHolder = holder as NearbyShopViewHolder
                nearbyViewHolder.bind(mDataHelper.nearbyShopList, mDataHelper.ossMallInfo, locationPermissionState!!)
            }
            holder.itemViewType === FEATURED_SHOP_INFO -> {
                val featuredShopInfoHolder = holder as FeaturedShopInfoViewHolder
                featuredShopInfoHolder.bindData(mDataHelper.featuredShopInfo)
            }
            holder.itemViewType === FEATURED_SHOP_GOODS -> {
                val featuredShopGoodsHolder = holder as FeaturedShopGoodsViewHolder
                featuredShopGoodsHolder.bindData(mDataHelper.featuredShopInfo)
            }
            holder.itemViewType === FEATURED_SHOP_BANNER -> {
                val featuredShopBanner = holder as FeaturedShopBannerViewHolder
                featuredShopBanner.bindData(mDataHelper.featuredShopInfo)
            }
            holder.itemViewType === HTML_VIEW -> {
                val htmlViewHolder = holder as HtmlViewHolder
                htmlViewHolder.bind(mDataHelper.featuredShopInfo!!.mobileHtml)
            }
            holder.itemViewType === TWEET_PLUS_ITEM -> {
                // Tweet rows follow the header directly. Ex) With the header at 40, position 42
                // binds tweet 1.
                val lastIndex = getIndexOfType(TWEET_PLUS_HEADER) + 1
                val tweetPlusViewHolder = holder as TweetPlusViewHolder
                tweetPlusViewHolder.bindData(mDataHelper.tweetPlusItems[position - lastIndex])
            }
            holder.itemViewType === TWEET_PLUS_QUUBE -> {
                val tweetPlusQuubeViewHolder = holder as TweetPlusQuubeViewHolder
                // The holder gets a copy of the tweet list.
                tweetPlusQuubeViewHolder.bindData(ArrayList(mDataHelper.tweetPlusItems))
            }
        }
        // Runs for every bound row; only the precomputed position triggers the request.
        requestQooboApi(position)
    }

    /**
     * Pushes the search's filter state into the filter row, along with whether category results
     * exist and whether location data exists; a null location list counts as none. A context that
     * implements SearchFilter receives the same state.
     */
    private fun refreshFilterView(holder: FilterViewHolder, isCategoryShow: Boolean) {
        val filterStatus = mCurrentSearch!!.getFilerViewStateData(mContext)

        val canCategoryShow = mDataHelper.hasCategorySearchResult()
        val hasSearchLocationData = mDataHelper.getLocationList()?.isNotEmpty() ?: false
        holder.bindData(filterStatus, canCategoryShow, isCategoryShow, hasSearchLocationData)

        if (mContext is SearchFilter) {
            mContext.syncFilterView(mCurrentSearch!!.getFilerViewStateData(mContext), isCategoryShow)
        }
    }

    /******** Methods for data handling.  */

    fun setInitiallyShipTo(initiallyShipTo: String?) {
        this.initiallyShipTo = initiallyShipTo
    }

    /**
     * Requires a current search. The new layout is saved on the search and all rows are rebuilt.
     * The full refresh is sent only when goods rows exist, and then the subclass scrolls to the
     * filter row.
     */
    fun changeViewType() {
        setNextViewType()
        mCurrentSearch!!.setItemViewType(currentItemViewType)
        refreshIndexMap()

        val firstItemIndex = getIndexOfType(getCurrentGoodsItemType())
        if (firstItemIndex != -1) {
            notifyDataSetChanged()
        }
        scrollToPosition(getIndexOfType(FILTER))
    }

    /**
     * Null data or null items are ignored. Otherwise the page is appended, pageInfo is replaced,
     * rows are rebuilt and everything refreshes; the more-button holder must already exist for its
     * text reset.
     */
    fun addMoreItems(data: SearchItemsResult?) {
        if (data == null || data.searchItems == null) {
            return
        }

        mDataHelper.addMoreGoodsList(data.searchItems)
        mDataHelper.pageInfo = data.pageInfo
        refreshIndexMap()
        notifyDataSetChanged()
        mMoreViewHolder!!.resetText()
    }

    /**
     * Replaces the result data and the current search, rebuilds, tells the view listener, and
     * refreshes everything. Ex) The first call with force false makes isFirstAPICall true; any
     * forced or later call makes it false.
     */
    fun changeItems(data: SearchItemsResult?, currentSearch: SearchInfo, force: Boolean) {
        mDataHelper.setSearchResultData(data, currentSearch.isInitialSearch)

        isFirstAPICall = !force && mCurrentSearch == null
        mCurrentSearch = currentSearch
        mCurrentSearch!!.setItemViewType(currentItemViewType)
        refreshIndexMap()
        if (viewListener != null) {
            viewListener!!.onUpdate()
        }
        notifyDataSetChanged()
    }

    /**
     * Start position of the goods items.
     *
     * @return start position of goods item.
     */
    val itemStartPosition: Int
        get() = if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            // For SG, US and QB this is the first goods row; elsewhere it is the nation tab row
            // above the goods.
            startItemPosition
        } else {
            getIndexOfType(NATION_TAB)
        }

    /**
     * True when the more-button row is absent, meaning the result set was full at the last
     * rebuild.
     */
    fun isLastItem(): Boolean {
        return !hasIndexType(ITEMS_MORE)
    }

    /**
     * Returns an empty string when there are no goods or the first item is null. A present first
     * item must carry an image URL.
     */
    fun getFirstItemImageUrl(): String {
        return if (mDataHelper.hasGoodsList() && mDataHelper.getGoodsItem(0) != null) {
            mDataHelper.getGoodsItem(0)!!.sImageUrl!!
        } else ""
    }

    fun setSearchOtherInfoResult(result: SearchOtherInfoResult?) {
        // Only stores the data; nothing is rebuilt or notified until a later rebuild.
        mDataHelper.setSearchOtherInfoData(result)
    }

    fun setSearchResultData(result: SearchItemsResult?, isInitialSearch: Boolean) {
        // Only stores the data. changeItems stores the result and also rebuilds.
        mDataHelper.setSearchResultData(result, isInitialSearch)
    }

    /**
     * Sets the best seller item list.
     */
    fun setBestSellerItems(items: SearchBestSellerItems?) {
        // Only stores the list; best seller rows appear on the next rebuild of a no-result layout.
        mDataHelper.setBestSellerList(items)
    }

    /**
     * Rebuilds rows. With goods present, the divider and recommendation rows are reported inserted
     * one at a time; without goods everything refreshes. Without items, nothing is notified.
     */
    fun setQooboRecommendItems(items: QooBoRecommendsItems?) {
        mDataHelper.setQooboRecommendsItems(items)
        refreshIndexMap()

        if (mDataHelper.hasQooboItems()) {
            if (mDataHelper.hasGoodsList()) {
                val viewTypeIndex = getIndexOfType(RECOMMENDS_BY_QOOBO)
                notifyItemInserted(viewTypeIndex - 1)
                notifyItemInserted(viewTypeIndex)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    fun resetQooboFlag() {
        // Lets the next bind of the trigger position request recommendations again.
        mQooboApiRequested = false
    }

    /**
     * Called by requestQooboApi at most once per resetQooboFlag.
     */
    abstract fun requestQooboItemsData()

    /**
     * Receives row positions taken from getIndexOfType.
     */
    abstract fun scrollToPosition(position: Int)

    fun setViewListener(viewListener: ShipToToolTipView.ViewListener?) {
        this.viewListener = viewListener
    }

    /**
     * When the location permission status is updated, the state variable is updated.
     */
    fun updateNearbyShopsPermissionDenied() {
        // Changes only the state and the live holder; no rows are rebuilt.
        locationPermissionState = AppLocationManager.PermissionState.DENY
        mNearbyShopViewHolder?.showNoteTab()
    }

    fun updateNearbyShopsPermissionGranted() {
        // LOADING is not GRANTED_GPS_ON, so the nearby row stays on the next rebuild even without
        // shops.
        locationPermissionState = AppLocationManager.PermissionState.LOADING
        mNearbyShopViewHolder?.showLoadingView()
    }

    fun setCategoryFilterVisible(visible: Boolean, anim: Boolean) {
        // Ignored without category results or when visibility does not change. CATEGORY_SUB sits
        // right after FILTER, so with anim only the row at FILTER + 1 is inserted or removed;
        // otherwise all rows refresh.
        if (mDataHelper.hasCategorySearchResult() && categoryFilterVisible != visible) {
            categoryFilterVisible = visible
            refreshIndexMap()

            if (categoryFilterVisible) {
                if (anim) notifyItemInserted(getIndexOfType(FILTER) + 1)
                else notifyDataSetChanged()
            } else {
                if (anim) notifyItemRemoved(getIndexOfType(FILTER) + 1)
                else notifyDataSetChanged()
            }

            // update filter cate label.
            mFilterViewHolder?.let {
                refreshFilterView(it, visible)
            }
        }
    }

    fun setCategoryFilterViewPosition(position: Int) {
        // Stored for future binds and pushed to the live category row, if one exists.
        categoryViewPosition = position

        (mCategoryHolder)?.setViewPosition(position)
    }

    fun setIsTweetPlusExpanded(isExpanded: Boolean) {
        // Read only on the next rebuild.
        this.isTweetPlusExpanded = isExpanded
    }

    fun updatedGpsInfo(isUpdated: Boolean) {
        // Takes effect only on the next rebuild in the GRANTED_GPS_ON state.
        this.isUpdatedGpsInfo = isUpdated
    }

    fun updateNearByShop() {
        // Rebuilds and refreshes, then scrolls to the nearby row, or else to the position returned
        // for the recommendation row.
        refreshIndexMap()
        notifyDataSetChanged()

        val pos =
                if (getIndexOfType(NEARBY_SHOPS) != -1) getIndexOfType(NEARBY_SHOPS)
                else getIndexOfType(RECOMMENDS_BY_QOOBO)

        scrollToPosition(pos)
    }

    private fun requestQooboApi(pos: Int) {
        // Fires at most once per reset, and only when the bound position equals the trigger index.
        if (!mQooboApiRequested) {
            if (pos == mQooboApiRequestIndex) {
                requestQooboItemsData()
                mQooboApiRequested = true
            }
        }
    }

    /**
     * Holder for unknown view types; it binds nothing.
     */
    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * View type ids. Each must be unique, because creation, binding and the span lookup all
     * dispatch on them.
     */
    companion object {

        /**
         * views for keyword result presentation
         */
        const val FILTER = 24
        const val HISTORY_TAG = 20
        const val NO_RESULT = 2
        const val PRICE_BAR = 14
        const val CATEGORY_SUB = 13
        const val SHIPPING_FILTER = 35


        const val ITEMS = 16
        const val ITEMS_CARD = 18
        const val ITEMS_GALLERY = 17
        const val ITEMS_MORE = 19
        const val DIVIDER_HALF = 101
        const val ITEMS_NO_RESULT = 15


        const val PLUS_ITEM_TITLE = 7
        const val PLUS_ITEM = 8
        const val PLUS_ITEM_GALLERY = 25
        const val PLUS_ITEM_CARD = 26

        const val NATION_TAB = 12
        const val EMPTY = 21


        const val BEST_SELLER_HEADER = 22     // Popular Product
        const val BEST_SELLER_ITEM = 23       // Popular Product item(Best)

        const val TWEET_PLUS_HEADER = 3
        const val TWEET_PLUS_ITEM = 4
        const val TWEET_PLUS_MORE = 5

        const val FEATURED_SHOP_INFO = 30
        const val FEATURED_SHOP_GOODS = 31
        const val FEATURED_SHOP_BANNER = 32

        const val EMPTY_HEADER = 28
        const val EMPTY_FOOTER = 29

        const val SHIPTO_NO_RESULT = 33

        const val DIVIDER = 100
        const val IMAGE_FOR_KEYWORD = 27      // Related item
        const val HTML_VIEW = 37              // html view

        const val RELATED_SEARCH_TITLE = 38   // Related search title
        const val RELATED_SEARCH_KEYWORD = 39 // Related search keyword item
        const val RELATED_SEARCH_MORE = 40    // Related search "show more" button

        /**
         * Multiplied by relatedSearchPageNo to get the number of keywords shown.
         */
        const val RELATED_SEARCH_VIEW_COUNT = 10  // Related search view count per page

        const val AD_PLUS_SHOPS_TITLE = 41    // Ad plus shops title
        const val AD_PLUS_SHOPS_VIEW = 42

        const val RECOMMENDS_BY_QOOBO = 43

        const val QUUBE_SEARCH_RESULT = 45

        const val NEARBY_SHOPS = 44  // Nearby Shops

        //Partial Search
        const val PARTIAL_MATCH_OPTION = 46

        /**
         * Time sale block row, placed between the two goods chunks together with its dividers.
         */
        const val TODAYS_DEAL = 47

        /**
         * Whole tweet plus block shown at the top for QB.
         */
        const val TWEET_PLUS_QUUBE = 48
    }

}
