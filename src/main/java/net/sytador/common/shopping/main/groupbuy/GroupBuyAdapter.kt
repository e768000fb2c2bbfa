/*
 * Presents a group-buy page as one flat list of RecyclerItems, where each item's view type picks
 * its holder, its binding and its grid span. The adapter observes a GroupBuyDataHelper. A
 * GroupBuyInfo rebuilds the whole list through setList, a list of items is spliced in before the
 * matching "more" row, and the string "StopMoreButton" rebinds both more rows. Holders made in
 * onCreateViewHolder call the helper to change category or ship-to or to load more, and the
 * helper's next notification brings the result back through update. A selected item number
 * survives rebuilds as a position that inserts and removals keep shifted.
 */
package net.sytador.common.shopping.main.groupbuy

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.Collections
import java.util.Observable
import java.util.Observer
import net.sytador.common.R
import net.sytador.common.jsonentity.DataList.DataItem
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.GroupBuyInfo
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.jsonentity.MobileAppDealItems
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData
import net.sytador.common.newweb.CommWebViewHolder
import net.sytador.common.shopping.curation.holder.EmptyHolder
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter
import net.sytador.common.shopping.main.activities.DealsBaseActivity
import net.sytador.common.shopping.main.activities.GroupBuyActivity
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder
import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder
import net.sytador.common.shopping.main.groupbuy.SearchViewHolder.SearchData
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder
import net.sytador.common.shopping.main.timesale.TimeSaleItemMoreViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToComparator
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.managers.PreferenceLoginManager

/**
 * init dereferences both mDataHelper and layoutManager with !!, so both must be non-null when the
 * adapter is constructed even though the types allow null.
 */
abstract class GroupBuyAdapter(private val mContext: Context, private val mDataHelper: GroupBuyDataHelper?, layoutManager: GridLayoutManager?) : RecyclerView.Adapter<MainBaseRecyclerViewAdapter<*>>(), Observer {
    /**
     * Copied from the helper on every GroupBuyInfo and also set by setCTGContents; setList shows
     * the share title row only when this is "0" and no keyword is active.
     */
    var currentCtg: String = ""
    private var currentSearchKeyword: String? = ""
    /**
     * True when the helper's current keyword is non-empty, which switches setList to the
     * search-result layout.
     */
    private var isSearchType = false

    /**
     * Taken from GroupBuyInfo.sharePlusItemYN and handed to the category holder on each bind.
     */
    private var existSharePlusItem = false
    /**
     * Mirrors helper.isPlusMoreVisible; after a page of share-plus items is appended, false means
     * the share-plus more row is removed.
     */
    private var isPlusMoreVisible = false
    var isLoadMoreItem = false
    /**
     * The item number survives list rebuilds, while selectedGdNoPosition is only its current
     * adapter position, or -1 when nothing is highlighted.
     */
    private var mSelectedGdNo: String? = null
    private var selectedGdNoPosition = -1
    /**
     * Only backing store: getItemCount, getItemViewType, the span lookup and every bind read it,
     * so any change to it must be followed by a notify call.
     */
    private var mGroupItems: MutableList<RecyclerItems<*>?>? = null
    private var mCtgList: List<DataItem>? = null
    private var localFilePath: String? = null
    /**
     * Set by setList to the first regular deal of the last GroupBuyInfo, or null when that list is
     * missing or empty.
     */
    var firstItem: MobileAppDealItem? = null
        private set
    /**
     * Raised by the category holders and cleared by update after the next GroupBuyInfo has rebuilt
     * the list and moveToCtgPosition has run.
     */
    private var changedCtg = false
    /**
     * Only the most recently created more and search holders are kept, so showLoadingIconView,
     * resetKeywordText and enableSelectTab act on that instance and do nothing before one exists.
     */
    private var mItemMoreViewHolder: GroupBuyItemMoreViewHolder? = null
    private var searchViewHolder: SearchViewHolder? = null
    /**
     * Starts from AppUtils.getFirstShipToNation and is replaced by onChangedShipTo; item binds
     * dereference it with !!.
     */
    private var currentShipTo: String?
    private var currentGender: String
    /**
     * Built once from the helper's ship-to at construction and re-sorted in place by
     * sortShipToList; the search holder receives this same list on every bind.
     */
    private val mShipToList: ArrayList<SecondDepthData>

    init {
        mGroupItems = ArrayList()
        currentShipTo = AppUtils.getFirstShipToNation(mContext)
        currentGender = PreferenceLoginManager.getInstance(mContext).lastLoginGenderValue
        mShipToList = ShipToDataHelper.getInstance().getSortedShipToList(mDataHelper!!.currentShipTo)
        // Share-plus and group-buy item cells get one span and every other row gets two, so in the
        // two-column grid that the padding logic assumes, items sit in pairs and headers fill the
        // width.
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The lookup reads the live item list, so spans follow each rebuild without
                // resetting the lookup.
                val viewType = getItemViewType(position)
                return if (viewType == TYPE_SHARE_PLUS_ITEM || viewType == TYPE_GROUP_BUY_ITEM) 1 else 2
            }
        }
    }

    /**
     * Maps each view type to a layout and holder; any type not listed gets a bare EmptyViewHolder
     * with an empty View.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainBaseRecyclerViewAdapter<*> {
        val holder: MainBaseRecyclerViewAdapter<*>
        val view: View?
        if (viewType == TYPE_BANNER_VIEW) {
            view = getInflatedView(R.layout.time_sale_recycler_banner, parent, viewType)
            holder = TopBannerViewHolder(view, GROUP_BUY_TYPE)
        } else if (viewType == TYPE_SEARCH_VIEW) {
            view = getInflatedView(R.layout.group_buy_recycler_search, parent, viewType)
            // Searching does not filter in place: it clears the typed keyword and starts a new
            // GroupBuyActivity carrying the keyword and the helper's ship-to.
            val viewHolder = object : SearchViewHolder(view, currentSearchKeyword!!) {
                override fun searchKeyword(keyword: String) {
                    if (mDataHelper != null) {
                        searchViewHolder!!.resetKeyword()
                        val intent = Intent(mContext, GroupBuyActivity::class.java)
                        intent.putExtra(DealsBaseActivity.SEARCH_KEYWORD, keyword)
                        intent.putExtra(DealsBaseActivity.SEARCH_KEYWORD_SHIP_TO, mDataHelper.currentShipTo)
                        mContext.startActivity(intent)
                    }
                }

                // Updates the local field, the cookie and the helper before requesting data; the
                // response later arrives in update as a GroupBuyInfo.
                override fun onChangedShipTo(shipTo: String) {
                    currentShipTo = shipTo
                    CommWebViewHolder.setUserRecentShipToCookie(shipTo)
                    mDataHelper!!.currentShipTo = shipTo
                    mDataHelper.requestGroupBuyAPI()

                    // Must run after the helper's ship-to is set, because sortShipToList builds
                    // its comparator from mDataHelper.currentShipTo.
                    sortShipToList()
                }
            }
            searchViewHolder = viewHolder
            holder = viewHolder
        } else if (viewType == TYPE_SHARE_TITLE_VIEW) {
            view = getInflatedView(R.layout.group_buy_share_plus, parent, viewType)
            holder = object : GroupBuySharePlusViewHolder(view) {
                // Clears the selection so its stale position is not highlighted, and sets
                // changedCtg so the rebuilt list scrolls to the category row.
                override fun changeSharePlusCtg() {
                    clearSelectedGdNo()
                    changedCtg = true
                    mDataHelper?.requestItemAPI(SHARE_PLUS_CTG_ACTION)
                }
            }
        } else if (viewType == TYPE_CTG_VIEW) {
            view = getInflatedView(R.layout.view_best_seller_header, parent, viewType)
            holder = object : CTGViewHolder(view) {
                // The same flow as the share-plus switch, but with the category code chosen in the
                // header.
                override fun changeCTG(ctg: String) {
                    clearSelectedGdNo()
                    changedCtg = true
                    mDataHelper?.requestItemAPI(ctg)
                }
            }
        } else if (viewType == TYPE_GROUP_BUY_PLUS_TITLE_VIEW) {
            view = getInflatedView(R.layout.group_buy_plus_title_view, parent, viewType)
            holder = GroupBuyTitleViewHolder(view)
        } else if (viewType == TYPE_SHARE_PLUS_ITEM) {
            view = getInflatedView(R.layout.group_buy_recycler_item, parent, viewType)
            holder = GroupBuyItemHolder(view)
        } else if (viewType == TYPE_GROUP_BUY_PLUS_LINE_VIEW) {
            view = getInflatedView(R.layout.group_buy_recycler_line_view, parent, viewType)
            holder = GroupBuyPlusLineHolder(view)
        } else if (viewType == TYPE_GROUP_BUY_TITLE_VIEW) {
            view = getInflatedView(R.layout.group_buy_title_view, parent, viewType)
            holder = GroupBuyTitleViewHolder(view)
        } else if (viewType == TYPE_GROUP_BUY_ITEM) {
            view = getInflatedView(R.layout.group_buy_recycler_item, parent, viewType)
            holder = GroupBuyItemHolder(view)
        } else if (viewType == TYPE_SHARE_PLUS_MORE_VIEW) {
            view = getInflatedView(R.layout.item_result_more, parent, viewType)
            // Asks for the next page of share-plus items; they come back through update's list
            // branch and are inserted before this row.
            holder = object : TimeSaleItemMoreViewHolder(view) {
                override fun moreItem(viewType: Int) {
                    mDataHelper?.requestPlusItemMoreAPI()
                }
            }
        } else if (viewType == TYPE_GROUP_BUY_MORE_VIEW) {
            view = getInflatedView(R.layout.item_result_more, parent, viewType)
            // The holder is kept in mItemMoreViewHolder so showLoadingIconView can reach it, and
            // drawMore is left to the subclass.
            val viewHolder = object : GroupBuyItemMoreViewHolder(view) {
                override fun drawMore() {
                    drawMoreBtn()
                }
            }
            holder = viewHolder
            mItemMoreViewHolder = viewHolder
        } else if (viewType == TYPE_GROUP_BUY_SEARCH_RESULT) {
            view = getInflatedView(R.layout.group_buy_recycler_search_result, parent, viewType)
            holder = SearchResultViewHolder(view)
        } else if (viewType == VIEW_GROUP_BUY_EMPTY_ITEM) {
            view = getInflatedView(R.layout.view_group_buy_no_item, parent, viewType)
            holder = GroupBuyNoItemViewHolder(view)
        } else if (viewType == VIEW_GROUP_BUY_EMPTY_SECTION || viewType == VIEW_GROUP_BUY_SECTION_LINE) {
            val container = View(mContext)
            val height = AppUtils.dipToPx(mContext, 44f)
            container.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            holder = EmptyHolder(container)
        } else if (viewType == TYPE_RECOMMEND_ITEM_1) {
            val container = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type1, parent, false)
            holder = RecommendItems1ViewHolder(container)
        } else if (viewType == TYPE_RECOMMEND_ITEM_2) {
            val container = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type2, parent, false)
            holder = RecommendItems2ViewHolder(container)
        } else if (viewType == TYPE_RECOMMEND_ITEM_3) {
            val container = LayoutInflater.from(mContext).inflate(R.layout.item_deal_recommand_type3, parent, false)
            holder = RecommendItems3ViewHolder(container)
        } else {
            val container = View(mContext)
            holder = EmptyViewHolder(container)
        }
        return holder
    }

    /**
     * Each branch casts the row's payload to the type that setList or update stored for that view
     * type, so a payload change there must be matched here.
     */
    override fun onBindViewHolder(holder: MainBaseRecyclerViewAdapter<*>, position: Int) {
        when (holder.itemViewType) {
            TYPE_BANNER_VIEW -> {
                val viewHolder = holder as TopBannerViewHolder
                viewHolder.bindData(mGroupItems!![position]!!.getItem() as MutableList<BannerItem>?, currentCtg)
            }
            VIEW_GROUP_BUY_EMPTY_ITEM -> {
                val viewHolder = holder as GroupBuyNoItemViewHolder
                viewHolder.bindData(mGroupItems!![position]!!.getItem() as String?, currentCtg)
            }
            TYPE_SHARE_TITLE_VIEW -> {
                val viewHolder = holder as GroupBuySharePlusViewHolder
                // The share title row also highlights the stored item number directly, because
                // getSelectedGdNoPosition returns the title row's position when the selection lies
                // inside it.
                viewHolder.bindData(mGroupItems!![position]!!.getItem() as List<SytadorSearchAPIResult>)
                viewHolder.setSelectedState(mSelectedGdNo)
            }
            TYPE_SEARCH_VIEW -> {
                val viewHolder = holder as SearchViewHolder
                // The ship-to list is bound from the helper's current value on every bind, so a
                // re-sort appears the next time this row is rebound.
                viewHolder.bindShipToData(mDataHelper!!.currentShipTo, mShipToList)
                viewHolder.bindData(mGroupItems!![position]!!.getItem() as SearchData, currentCtg)
            }
            TYPE_SHARE_PLUS_ITEM -> {
                val viewHolder = holder as GroupBuyItemHolder
                // The safe cast lets the null payload of a padding cell reach the holder as null
                // instead of throwing.
                viewHolder.bindData(mGroupItems!![position]!!.getItem() as? MobileAppDealItem, currentCtg, currentShipTo!!)
                // Highlighted only when this row is the tracked selection position.
                viewHolder.setSelectedState(position == selectedGdNoPosition)
            }
            TYPE_CTG_VIEW -> {
                val viewHolder = holder as CTGViewHolder
                viewHolder.setUnderLineGone()
                viewHolder.setExistSharePlusItem(existSharePlusItem)
                // Binds from the mCtgList and currentCtg fields rather than the row payload, so
                // setCTGContents takes effect with just a notifyItemChanged.
                viewHolder.bindData(mCtgList, currentCtg, localFilePath)
            }
            TYPE_SHARE_PLUS_MORE_VIEW -> {
                val viewHolder = holder as TimeSaleItemMoreViewHolder
                // Rebinding a more row is how loading stops, for example after update calls
                // notifyItemChanged on it.
                viewHolder.finishLoading()
            }
            TYPE_GROUP_BUY_ITEM -> {
                val viewHolder = holder as GroupBuyItemHolder
                viewHolder.bindData(mGroupItems!![position]!!.getItem() as MobileAppDealItem, currentCtg, currentShipTo!!)
                viewHolder.setSelectedState(position == selectedGdNoPosition)
            }
            TYPE_GROUP_BUY_MORE_VIEW -> {
                val viewHolder = holder as ItemMoreViewHolder
                viewHolder.finishLoading()
                // Button visibility comes from isLoadMoreItem at bind time, not from the payload
                // stored when the row was created.
                viewHolder.moreBtnVisible(isLoadMoreItem)
            }
            TYPE_GROUP_BUY_SEARCH_RESULT -> {
                val viewHolder = holder as SearchResultViewHolder
                // The count is read from the helper at bind time, not from the row payload.
                viewHolder.setKeywordResult(currentSearchKeyword!!, mDataHelper!!.wholeItemCount)
            }

            TYPE_RECOMMEND_ITEM_1 -> {
                val viewHolder = holder as RecommendItems1ViewHolder
                // The single-recommendation row carries one result, while types 2 and 3 carry the
                // whole list.
                val item = mGroupItems!![position]?.getItem() as SytadorSearchAPIResult
                viewHolder.bindData(item, mDataHelper!!.currentShipTo)
            }
            TYPE_RECOMMEND_ITEM_2 -> {
                val viewHolder = holder as RecommendItems2ViewHolder
                val itemList = mGroupItems!![position]?.getItem() as List<SytadorSearchAPIResult>
                viewHolder.bindData(itemList)
            }
            TYPE_RECOMMEND_ITEM_3 -> {
                val viewHolder = holder as RecommendItems3ViewHolder
                val itemList = mGroupItems!![position]?.getItem() as List<SytadorSearchAPIResult>
                viewHolder.bindData(itemList)
            }

        }
    }

    /**
     * Views are inflated without attaching to the parent, and their view type is stored as the
     * tag.
     */
    private fun getInflatedView(layoutResource: Int, parent: ViewGroup, viewType: Int): View {
        val inflater = LayoutInflater.from(mContext)
        val inflatedView = inflater.inflate(layoutResource, parent, false)
        inflatedView.tag = viewType
        return inflatedView
    }

    /**
     * Replaces the list without any notify call, so the RecyclerView is not told of the change by
     * this method.
     */
    fun clearRecyclerView() {
        mGroupItems = ArrayList()
    }

    /**
     * Sets an empty string rather than null; TextUtils.isEmpty treats both as empty, so setList
     * will not try to restore a selection.
     */
    private fun clearSelectedGdNo() {
        selectedGdNoPosition = -1
        mSelectedGdNo = ""
    }

    override fun getItemCount(): Int {
        return mGroupItems!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return mGroupItems!![position]!!.getItemViewType()
    }

    override fun update(observable: Observable, data: Any) {
        if (observable is GroupBuyDataHelper) {
            when (data) {
                is GroupBuyInfo -> {
                    // The helper's flags must be copied before setList, because setList reads
                    // isSearchType, currentCtg, isLoadMoreItem and isPlusMoreVisible.
                    currentSearchKeyword = mDataHelper!!.currentKeyword
                    currentCtg = mDataHelper.currentCTG
                    isSearchType = !TextUtils.isEmpty(currentSearchKeyword)
                    isLoadMoreItem = mDataHelper.isMoreVisible
                    isPlusMoreVisible = mDataHelper.isPlusMoreVisible
                    existSharePlusItem = data.sharePlusItemYN
                    setList(data)
                    // The scroll happens only after the rebuilt list is in place, so the category
                    // row position is current.
                    if (changedCtg) {
                        moveToCtgPosition()
                        changedCtg = false
                    }
                }
                is List<*> -> {
                    // A page of more items must be non-empty, since the first element's view type
                    // decides which more row the page belongs to.
                    val moreItems = data as ArrayList<RecyclerItems<*>?>
                    isLoadMoreItem = mDataHelper!!.isMoreVisible
                    isPlusMoreVisible = mDataHelper.isPlusMoreVisible
                    val dataType = moreItems[0]!!.getItemViewType()
                    var viewType = TYPE_GROUP_BUY_MORE_VIEW
                    if (dataType == TYPE_SHARE_PLUS_ITEM) {
                        viewType = TYPE_SHARE_PLUS_MORE_VIEW
                    }
                    // pad an odd number of two-column items with an empty cell
                    if (viewType == TYPE_SHARE_PLUS_MORE_VIEW && moreItems.size % 2 != 0) {
                        // The padding cell has a null payload; for example, 3 items become 4 so
                        // the two-column grid closes its last row.
                        val dummy = RecyclerItems.create(dataType, null)
                        moreItems.add(moreItems.size, dummy)
                    }
                    // Includes any padding cell just added.
                    val count = moreItems.size
                    // New items go in front of the first matching more row, which then moves to
                    // itemPosition + count; this expects that more row to be present.
                    val itemPosition = getItemPosition(viewType)
                    // Each section reads its own flag: share-plus pages use isPlusMoreVisible and
                    // regular pages use isLoadMoreItem.
                    val removeMore = if (dataType == TYPE_SHARE_PLUS_ITEM) !isPlusMoreVisible else !isLoadMoreItem
                    if (count > 0) {
                        mGroupItems!!.addAll(itemPosition, moreItems)
                        notifyItemRangeInserted(itemPosition, count)
                        // Keeps the highlight on the same item after the insert, e.g. selection
                        // 10, more row at 8, 4 new items: selection becomes 14.
                        if (selectedGdNoPosition >= itemPosition) {
                            selectedGdNoPosition += count
                        }
                        if (removeMore) {
                            // The more row now sits just after the inserted block, and it is
                            // dropped when the helper reports no further pages.
                            mGroupItems!!.removeAt(itemPosition + count)
                            notifyItemRemoved(itemPosition + count)
                            // Rows after the removed more row move up one place, so a selection
                            // below it does too.
                            if (selectedGdNoPosition > itemPosition + count) {
                                selectedGdNoPosition -= 1
                            }
                        }
                    }
                    // With count 0 this rebinds the more row itself so its loading stops; after a
                    // removal it rebinds the row that moved into that slot.
                    notifyItemChanged(itemPosition + count)
                    // The subclass hook runs only for regular pages that still have more to load.
                    if (viewType == TYPE_GROUP_BUY_MORE_VIEW && isLoadMoreItem)
                        completeMoreItem()
                }
                is String ->
                    if (data == "StopMoreButton") {
                        // Rebinds both more rows so each one's finishLoading runs, with no change
                        // to the list.
                        val itemPosition = getItemPosition(TYPE_GROUP_BUY_MORE_VIEW)
                        val plusMorePosition = getItemPosition(TYPE_SHARE_PLUS_MORE_VIEW)
                        notifyItemChanged(itemPosition)
                        notifyItemChanged(plusMorePosition)
                    }
            }
        }
    }

    /**
     * Rows are always built in this order: spacer, optional recommendation, banner, search,
     * optional share title, category, then either search results or the share-plus and regular
     * sections, and a closing line. A null GroupBuyInfo still yields this frame, with null
     * payloads and the empty-result message.
     */
    private fun setList(data: GroupBuyInfo?) {
        var topBannerItemList: List<*>? = null
        var gdItemList: MobileAppDealItems? = null
        var plusItemList: MobileAppDealItems? = null
        var sharePlusItemList: List<*>? = null

        var searchData: SearchData? = null
        var recommendItems: List<SytadorSearchAPIResult?>? = null
        if (data != null) {
            topBannerItemList = data.topBannerList
            val bottomBannerItems = data.bottomBannerList
            gdItemList = data.itemList
            plusItemList = data.plusItemList
            searchData = SearchData()
            searchData.keyBanner = data.keywordBanner
            searchData.keyBannerUrl = data.keywordBannerUrl
            searchData.isSearchType = isSearchType
            recommendItems = data.recommendItems
            sharePlusItemList = data.sharePlusItems
            firstItem = if (gdItemList != null && gdItemList.size > 0) gdItemList[0] else null
        }
        // Old positions are meaningless after the rebuild; the stored item number is used to find
        // the new position at the end.
        selectedGdNoPosition = -1
        mGroupItems!!.clear()

        // Index 0 is always this spacer, so no selectable item can ever be at position 0.
        mGroupItems!!.add(RecyclerItems.create(VIEW_GROUP_BUY_EMPTY_SECTION, null))
        if (recommendItems != null && recommendItems.isNotEmpty()) {
            // One, two or three recommendations map to the three recommend view types; any other
            // count adds no recommendation row.
            when (recommendItems.size) {
                1 -> {
                    mGroupItems!!.add(RecyclerItems.create(TYPE_RECOMMEND_ITEM_1, recommendItems[0]))
                }
                2 -> {
                    mGroupItems!!.add(RecyclerItems.create(TYPE_RECOMMEND_ITEM_2, recommendItems))
                }
                3 -> {
                    mGroupItems!!.add(RecyclerItems.create(TYPE_RECOMMEND_ITEM_3, recommendItems))
                }
            }
        }

        mGroupItems!!.add(RecyclerItems.create(TYPE_BANNER_VIEW, topBannerItemList))
        mGroupItems!!.add(RecyclerItems.create(TYPE_SEARCH_VIEW, searchData))

        // The share title row appears only for category "0", outside search mode, and only when it
        // has items.
        if (currentCtg.equals("0", ignoreCase = true) && !isSearchType && sharePlusItemList != null && !sharePlusItemList.isEmpty()) {
            mGroupItems!!.add(RecyclerItems.create(TYPE_SHARE_TITLE_VIEW, sharePlusItemList))
        }

        // The payload is the list at build time, but binding reads the mCtgList field.
        mGroupItems!!.add(RecyclerItems.create(TYPE_CTG_VIEW, mCtgList))
        if (isSearchType) {
            // Search mode replaces both item sections with a count row, then either a no-result
            // message or the matching items and an optional more row.
            mGroupItems!!.add(RecyclerItems.create(TYPE_GROUP_BUY_SEARCH_RESULT, mDataHelper!!.wholeItemCount))
            if (gdItemList == null || gdItemList.isEmpty()) {
                mGroupItems!!.add(RecyclerItems.create(VIEW_GROUP_BUY_EMPTY_ITEM, mContext.resources.getString(R.string.no_result_message)))
            } else {
                for (dataItem in gdItemList) {
                    mGroupItems!!.add(RecyclerItems.create(TYPE_GROUP_BUY_ITEM, dataItem))
                }
                if (mDataHelper.isMoreVisible) {
                    mGroupItems!!.add(RecyclerItems.create(TYPE_GROUP_BUY_MORE_VIEW, isLoadMoreItem))
                }
            }
        } else {
            // The share-plus header and items come first, and the padding and the closing rows
            // follow in the next block.
            if (plusItemList != null && !plusItemList.isEmpty()) {
                mGroupItems!!.add(RecyclerItems.create(TYPE_GROUP_BUY_PLUS_TITLE_VIEW, null))
                for (dataItem in plusItemList) {
                    mGroupItems!!.add(RecyclerItems.create(TYPE_SHARE_PLUS_ITEM, dataItem))
                }
            }

            if (plusItemList != null && !plusItemList.isEmpty()) {
                // pad an odd number of two-column items with an empty cell
                if (plusItemList.size % 2 != 0) {
                    // For example, 5 share-plus items gain one null cell, making 6 cells in three
                    // full rows.
                    mGroupItems!!.add(RecyclerItems.create(TYPE_SHARE_PLUS_ITEM, null))
                }
                // The share-plus more row appears only when the helper reports more, but the
                // separator line after the section is always added.
                if (isPlusMoreVisible) {
                    mGroupItems!!.add(RecyclerItems.create(TYPE_SHARE_PLUS_MORE_VIEW, null))
                }
                mGroupItems!!.add(RecyclerItems.create(TYPE_GROUP_BUY_PLUS_LINE_VIEW, null))
            }
            // With no regular items, a message row takes the place of the title, items and more
            // row.
            if (gdItemList == null || gdItemList.isEmpty()) {
                mGroupItems!!.add(RecyclerItems.create(VIEW_GROUP_BUY_EMPTY_ITEM, mContext.resources.getString(R.string.main_group_buy_no_item)))
            } else {
                mGroupItems!!.add(RecyclerItems.create(TYPE_GROUP_BUY_TITLE_VIEW, null))
                for (dataItem in gdItemList) {
                    mGroupItems!!.add(RecyclerItems.create(TYPE_GROUP_BUY_ITEM, dataItem))
                }
                if (mDataHelper!!.isMoreVisible) {
                    mGroupItems!!.add(RecyclerItems.create(TYPE_GROUP_BUY_MORE_VIEW, isLoadMoreItem))
                }
            }
        }

        // Every layout ends with this 44dp spacer.
        mGroupItems!!.add(RecyclerItems.create(VIEW_GROUP_BUY_SECTION_LINE, null))

        if (!TextUtils.isEmpty(mSelectedGdNo)) {
            val position = getSelectedGdNoPosition(mSelectedGdNo)
            // The check requires a position above 0, which holds for every real match because
            // index 0 is the spacer.
            if (position > 0) {
                changeSelectedPosition(position)
            }
        }
        // A full refresh, because the whole list was replaced.
        notifyDataSetChanged()
    }

    /**
     * Linear scan that returns the first row of the given type, or -1 if none exists.
     */
    private fun getItemPosition(viewType: Int): Int {
        for (i in 0 until itemCount) {
            if (viewType == mGroupItems!![i]!!.getItemViewType()) {
                return i
            }
        }
        return -1
    }

    fun getCtgPosition(): Int {
        return getItemPosition(TYPE_CTG_VIEW)
    }

    /**
     * The scan starts at the first share-plus item, or at the first regular item when there is
     * none or the QB nation is targeted, and it stops before the regular more row. Without both
     * rows it returns -1. A match inside the share title row returns the title's position, and
     * empty numbers never match.
     */
    fun getSelectedGdNoPosition(selectedGdNo: String?): Int {
        var start = getItemPosition(TYPE_SHARE_PLUS_ITEM)
        if (start == -1 || ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            start = getItemPosition(TYPE_GROUP_BUY_ITEM)
        }
        val end = getItemPosition(TYPE_GROUP_BUY_MORE_VIEW)
        if (start > -1 && end > -1) {
            val shareTitlePos = getItemPosition(TYPE_SHARE_TITLE_VIEW)

            if (shareTitlePos != -1) {
                val shareTitleItems = mGroupItems!![shareTitlePos]!!.getItem() as List<SytadorSearchAPIResult>
                for (result in shareTitleItems) {
                    if (!TextUtils.isEmpty(selectedGdNo) && selectedGdNo == result.gdNo) {
                        return shareTitlePos
                    }
                }
            }

            // Only MobileAppDealItem payloads are compared, so null padding cells and other row
            // types between start and end are skipped.
            for (i in start until end) {
                val item = mGroupItems!![i]!!.getItem()
                if (item is MobileAppDealItem) {
                    if (!TextUtils.isEmpty(selectedGdNo) && selectedGdNo == item.gdNo) {
                        return i
                    }
                }
            }
        }
        return -1
    }

    fun setSelectedGdNoPosition(selectedGdNo: String?) {
        // The number is stored even when it is not found now, so the next setList can restore it
        // once the item appears.
        mSelectedGdNo = selectedGdNo
        if (mGroupItems != null) {
            if (mGroupItems!!.size > 0) {
                val position = getSelectedGdNoPosition(mSelectedGdNo)
                if (position > 0) {
                    changeSelectedPosition(position)
                }
            }
        }
    }

    /**
     * Rebinds the old row so its highlight clears and the new row so it shows; for example, old 12
     * and new 15 notify both rows, and equal values notify once.
     */
    fun changeSelectedPosition(newSelected: Int) {
        val oldSelected = selectedGdNoPosition
        selectedGdNoPosition = newSelected
        if (oldSelected > -1 && oldSelected != newSelected) {
            notifyItemChanged(oldSelected)
        }
        if (newSelected > -1) {
            notifyItemChanged(newSelected)
        }
    }

    fun setCTGContents(currentCtg: String?, localFilePath: String?, mCtgList: List<DataItem>?) {
        // A null category keeps the current one, while the path and list are always replaced.
        if (currentCtg != null) {
            this.currentCtg = currentCtg
        }
        this.localFilePath = localFilePath
        // The raw list passes through AppUtils.typeCheckCtgList with GROUP_BUY_TYPE before binding
        // uses it.
        this.mCtgList = AppUtils.typeCheckCtgList(mCtgList, GROUP_BUY_TYPE)
        val ctgPosition = getItemPosition(TYPE_CTG_VIEW)
        notifyItemChanged(ctgPosition)
    }

    /**
     * The gender is recorded only when a banner row exists to refresh, so a change made before the
     * banner is built is still picked up by a later call.
     */
    fun bannerChange() {
        val genderValue = PreferenceLoginManager.getInstance(mContext).lastLoginGenderValue
        if (currentGender != genderValue) {
            val topBannerPosition = getItemPosition(TYPE_BANNER_VIEW)
            if (topBannerPosition > -1) {
                currentGender = genderValue
                notifyItemChanged(topBannerPosition)
            }
        }
    }


    fun resetKeywordText() {
        if (searchViewHolder != null)
            searchViewHolder!!.resetKeyword()
    }

    fun showLoadingIconView() {
        if (mItemMoreViewHolder != null)
            mItemMoreViewHolder!!.showLoadingIconView()
    }

    /**
     * The new page arrives asynchronously through update's list branch.
     */
    fun requestMoreItems() {
        if (mDataHelper != null)
            mDataHelper.requestItemMoreAPI()
    }

    /**
     * Called by the regular more holder's drawMore.
     */
    abstract fun drawMoreBtn()

    /**
     * Called after a regular page is appended while more pages remain.
     */
    abstract fun completeMoreItem()

    /**
     * Called once after the list is rebuilt following a category change.
     */
    abstract fun moveToCtgPosition()

    abstract fun moveScrollTop()

    fun enableSelectTab(enable: Boolean) {
        searchViewHolder?.enableTab(enable)
    }

    fun sortShipToList() {
        // Sorts the shared list in place and does not notify; the search holder shows the new
        // order on its next bind.
        Collections.sort(mShipToList, ShipToComparator(mDataHelper!!.currentShipTo))
    }

    /**
     * Returns false when there is no helper.
     */
    fun isMoreVisible(): Boolean {
        return mDataHelper?.isMoreVisible ?: false
    }

    /**
     * The view type ids only need to be distinct from one another. GROUP_BUY_TYPE tags banners and
     * category filtering, and SHARE_PLUS_CTG_ACTION is sent as the category when switching to
     * share-plus.
     */
    companion object {
        private const val TYPE_SHARE_PLUS_ITEM = 5
        private const val TYPE_GROUP_BUY_TITLE_VIEW = 12
        private const val TYPE_BANNER_VIEW = 1
        private const val TYPE_SEARCH_VIEW = 2
        private const val TYPE_CTG_VIEW = 3
        private const val TYPE_GROUP_BUY_PLUS_LINE_VIEW = 7
        private const val TYPE_GROUP_BUY_PLUS_TITLE_VIEW = 4
        private const val TYPE_SHARE_PLUS_MORE_VIEW = 6
        private const val TYPE_GROUP_BUY_MORE_VIEW = 9
        private const val TYPE_SHARE_TITLE_VIEW = 10
        private const val TYPE_GROUP_BUY_ITEM = 8
        private const val TYPE_GROUP_BUY_SEARCH_RESULT = 20
        private const val VIEW_GROUP_BUY_EMPTY_ITEM = 21
        private const val VIEW_GROUP_BUY_EMPTY_SECTION = 30
        private const val VIEW_GROUP_BUY_SECTION_LINE = 31
        const val GROUP_BUY_TYPE = "G"

        private const val TYPE_RECOMMEND_ITEM_1 = 32
        private const val TYPE_RECOMMEND_ITEM_2 = 33
        private const val TYPE_RECOMMEND_ITEM_3 = 34

        const val SHARE_PLUS_CTG_ACTION = "11"
    }
}
