/*
 * Flattens a TodaysSaleResult into mViewTypeList, one integer view type per adapter position: a
 * header, an optional fit-item row, the top menu, then each non-empty section as a title row plus
 * one row per element, an optional bulk-deal "more" row and a footer. onCreateViewHolder builds a
 * holder for each type. onBindViewHolder turns a position back into a list index by subtracting
 * the first position of that item type, which works because each section's item rows are
 * contiguous. Subclasses supply scrolling through moveToPosition and moveScrollTop, and bulk-deal
 * paging through loadMoreBulkDeal, whose results come back through addBulkDealItems. setData calls
 * no notify method, so the caller must refresh the view after it.
 */
package net.sytador.common.shopping.todaysmenu

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import rx.subscriptions.CompositeSubscription

import net.sytador.common.CommApplication
import net.sytador.common.R
import net.sytador.common.jsonentity.BannerInfo
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.SytadorSearchAPIResultList
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.jsonentity.TodaysSaleResult
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder
import net.sytador.common.shopping.search.SearchListener
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder
import net.sytador.common.shopping.search.keyword.holder.SearchMoreButtonHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.views.QSpecialViewHolder
import net.sytador.common.views.TodaysBulkDealViewHolderQuube
import net.sytador.common.views.TodaysDealViewHolder
import net.sytador.common.views.TodaysDealViewHolderQuube
import net.sytador.common.views.TodaysTimerViewHolder
import net.sytador.common.views.TodaysTitleViewHolder
import net.sytador.common.views.TodaysTopMenuViewHolder

/**
 * Subclasses must implement loadMoreBulkDeal, moveScrollTop and moveToPosition; mContext inflates
 * most rows and resolves every section title string.
 */
abstract class TodaysSaleRecyclerAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only when a time-sale title holder is created, so setTimeSaleRequestListener must run
     * before that row is first built or the holder gets null.
     */
    private var mTimeSaleListener: TodaysTimerViewHolder.RequestTimeSaleApiListener? = null
    /**
     * Set from outside through setRemainTimeFlag and cleared again whenever the time-sale title is
     * bound with at least one time-sale element.
     */
    private var remainTimeZero = false
    /**
     * Holds the most recently created timer holder so startTimer and stopTimer can reach it; each
     * new creation replaces the reference.
     */
    private var todaysTimerViewHolder: TodaysTimerViewHolder? = null

    /**
     * The last result given to setData; an equal result passed again is ignored.
     */
    private var mData: TodaysSaleResult = TodaysSaleResult()
    /**
     * getItemCount and getItemViewType read this list directly, so its size and order define the
     * whole adapter.
     */
    private var mViewTypeList = ArrayList<Int>()
    /**
     * Section codes in the order their sections were added, using the same numbers as currentType.
     * The top menu holder receives this same list object, so setData clears and refills it in
     * place rather than replacing it.
     */
    private var mTopMenuList = ArrayList<Int>()

    /**
     * Each section list holds the list from the last result that carried it. A later result
     * without that section leaves the old list here but adds no rows for it.
     */
    private var timeSaleList = ArrayList<SytadorSearchAPIResult>()
    private var bulkDealList = ArrayList<SytadorSearchAPIResult>()
    /**
     * Copied from bulkDealTotalPageCount; a value of 2 or more adds the "more" row.
     */
    private var bulkDealTotalPageSize = 0
    private var dailyDealList = ArrayList<SytadorSearchAPIResult>()
    private var rouletteChanceList = ArrayList<SytadorSearchAPIResult>()
    private var qSpecialList = ArrayList<BannerInfo>()
    private var groupBuyList = ArrayList<MobileAppDealItem>()
    private var fitItemList = ArrayList<SytadorSearchAPIResult>()

    // Top menu area last moved to: 0 time sale, 1 daily deal, 2 roulette chance, 3 Q special, 4 bulk deal, 5 group buy
    private var currentType = TodaysSaleViewType.NONE

    /**
     * Checked once at construction; it picks the top menu layout and the order of sections in
     * setData.
     */
    private val isQuuBeApp = AppUtils.isAppPackage(CommApplication.sAppContext, "xyz.quube.mobile")
    /**
     * Shared with the top menu holder and emptied by unsubscribe.
     */
    private val compositeSubscriptions = CompositeSubscription()

    fun getRemainTimeFlag(): Boolean {
        return remainTimeZero
    }

    fun setRemainTimeFlag(remainTimeZero: Boolean) {
        this.remainTimeZero = remainTimeZero
    }

    /**
     * Fit-item rows inflate from the parent's context while all other rows use mContext; any
     * unknown type falls back to the empty view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TodaysSaleViewType.HEADER -> {
                val headerView: View = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_empty_view, parent, false)
                return BaseRecyclerViewHolder(headerView)
            }
            TodaysSaleViewType.TOP_MENU -> {
                val headerView = if (isQuuBeApp)
                    LayoutInflater.from(mContext).inflate(R.layout.quube_todays_sale_header, parent, false)
                else
                    LayoutInflater.from(mContext).inflate(R.layout.shopping_todays_sale_header, parent, false)
                // Each move callback scrolls to the first position of its section's title row and
                // records the section code in currentType. If that section has no rows, indexOf
                // returns -1 and that value is passed to moveToPosition.
                val topMenuViewHolder = object : TodaysTopMenuViewHolder(headerView, mTopMenuList, compositeSubscriptions) {
                    override fun moveDailyDealArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.DAILY_DEAL_TITLE))
                        currentType = 1
                    }

                    override fun moveQspecialArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.Q_SPECIAL_TITLE))
                        currentType = 3
                    }

                    override fun moveBulkDealArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.BULK_DEAL_TITLE))
                        currentType = 4
                    }

                    override fun moveRouletteChanceArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.ROULETTE_CHANCE_TITLE))
                        currentType = 2
                    }

                    override fun moveTimeSaleArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.TIME_SALE_TITLE))
                        currentType = 0
                    }

                    override fun moveGroupBuyArea() {
                        moveToPosition(mViewTypeList.indexOf(TodaysSaleViewType.GROUP_BUY_TITLE))
                        currentType = 5
                    }
                }
                // Resets currentType to NONE whenever a top menu holder is created, so its first
                // bind calls reset on it.
                initType()
                return topMenuViewHolder
            }
            TodaysSaleViewType.TIME_SALE_TITLE -> {
                val timeSaleItemView = LayoutInflater.from(mContext).inflate(R.layout.view_time_sale, parent, false)
                // Kept in a field for the timer controls; there is one time-sale title row per
                // data set.
                todaysTimerViewHolder = TodaysTimerViewHolder(timeSaleItemView, mTimeSaleListener)
                return todaysTimerViewHolder!!
            }
            TodaysSaleViewType.TIME_SALE_ITEM -> {
                val headerParentTitle: String = mContext.getResources().getString(R.string.menu_time_sale)
                // The nation check picks the holder class. The number given to
                // TodaysDealViewHolderQuube matches the section's code in mTopMenuList (0 here, 1
                // for daily deal, 2 for roulette, 5 for group buy).
                return if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    val quubeTimeSaleItemView: View = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale_quube, parent, false)
                    TodaysDealViewHolderQuube(quubeTimeSaleItemView, 0)
                } else {
                    val itemView: View = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale, parent, false)
                    TodaysDealViewHolder(itemView, headerParentTitle)
                }
            }
            TodaysSaleViewType.DAILY_DEAL_TITLE -> {
                val titleView: View = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_title, parent, false)
                val viewHolder = TodaysTitleViewHolder(titleView, TodaysSaleViewType.DAILY_DEAL_TITLE)
                val title = mContext.getResources().getString(R.string.menu_daily_deal)
                viewHolder.setTitle(title)
                return viewHolder
            }
            TodaysSaleViewType.DAILY_DEAL_ITEM -> {
                val headerParentTitle: String = mContext.getResources().getString(R.string.menu_daily_deal)
                return if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    val quubeDailyDealItemView: View = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale_quube, parent, false)
                    TodaysDealViewHolderQuube(quubeDailyDealItemView, 1)
                } else {
                    val itemView: View = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale, parent, false)
                    TodaysDealViewHolder(itemView, headerParentTitle)
                }
            }
            TodaysSaleViewType.ROULETTE_CHANCE_TITLE -> {
                val titleView: View = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_title, parent, false)
                val viewHolder = TodaysTitleViewHolder(titleView, TodaysSaleViewType.ROULETTE_CHANCE_TITLE)
                val titleRouletteChance = mContext.getResources().getString(R.string.menu_roulette_chance)
                viewHolder.setTitle(titleRouletteChance)
                return viewHolder
            }
            TodaysSaleViewType.ROULETTE_CHANCE_ITEM -> {
                val headerParentTitle: String = mContext.getResources().getString(R.string.menu_roulette_chance)
                return if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    val quubeRouletteItemView: View = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale_quube, parent, false)
                    TodaysDealViewHolderQuube(quubeRouletteItemView, 2)
                } else {
                    val rouletteItemView: View = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale, parent, false)
                    TodaysDealViewHolder(rouletteItemView, headerParentTitle)
                }
            }
            TodaysSaleViewType.Q_SPECIAL_TITLE -> {
                val qSpecialTitleView: View = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_title, parent, false)
                val titleViewHolder = TodaysTitleViewHolder(qSpecialTitleView, TodaysSaleViewType.Q_SPECIAL_TITLE)
                val menuTitle = mContext.getResources().getString(R.string.menu_todays_special)
                titleViewHolder.setTitle(menuTitle)
                return titleViewHolder
            }
            TodaysSaleViewType.Q_SPECIAL_ITEM -> {
                val qSpecialView: View = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_contents_todays_qspecial, parent, false)
                return QSpecialViewHolder(qSpecialView)
            }
            TodaysSaleViewType.GROUP_BUY_TITLE -> {
                val titleViewGroupBuy: View = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_title, parent, false)
                val titleViewHolderGroup = TodaysTitleViewHolder(titleViewGroupBuy, TodaysSaleViewType.GROUP_BUY_TITLE)
                val menuGroupBuy = mContext.getResources().getString(R.string.menu_todays_group_buy)
                titleViewHolderGroup.setTitle(menuGroupBuy)
                return titleViewHolderGroup
            }
            // Group-buy rows use the Quube layout and holder whatever the nation check returns.
            TodaysSaleViewType.GROUP_BUY_ITEM -> {
                val groupBuyItemView: View = LayoutInflater.from(mContext).inflate(R.layout.comm_item_todays_sale_quube, parent, false)
                return TodaysDealViewHolderQuube(groupBuyItemView, 5)
            }
            TodaysSaleViewType.BULK_DEAL_TITLE -> {
                val view: View = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_title, parent, false)
                val splitBillTitleViewHolder = TodaysTitleViewHolder(view, TodaysSaleViewType.BULK_DEAL_TITLE)
                val title = mContext.getResources().getString(R.string.bundle_sale_title)
                splitBillTitleViewHolder.setTitle(title)
                return splitBillTitleViewHolder
            }
            TodaysSaleViewType.BULK_DEAL_ITEM -> {
                val splitBillTitle = mContext.getResources().getString(R.string.bundle_sale_title)
                val splitBillItemView: View = LayoutInflater.from(mContext).inflate(R.layout.bulk_item_todays_sale_quube, parent, false)
                return TodaysBulkDealViewHolderQuube(splitBillItemView, splitBillTitle)
            }
            // The "more" button calls bulkDealMoreListener, which asks the subclass to load the
            // next bulk-deal page.
            TodaysSaleViewType.BULK_DEAL_MORE -> return SearchMoreButtonHolder.newInstance(parent, TodaysSaleViewType.BULK_DEAL_MORE, bulkDealMoreListener)
            TodaysSaleViewType.FOOTER -> {
                val footerView: View = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_empty_view, parent, false)
                return BaseRecyclerViewHolder(footerView)
            }
            TodaysSaleViewType.FIT_ITEM_TYPE1 -> {
                val fitItemType1View: View = LayoutInflater.from(parent.context).inflate(R.layout.item_deal_recommand_type1, parent, false)
                return RecommendItems1ViewHolder(fitItemType1View)
            }
            TodaysSaleViewType.FIT_ITEM_TYPE2 -> {
                val fitItemType2View: View = LayoutInflater.from(parent.context).inflate(R.layout.item_deal_recommand_type2, parent, false)
                return RecommendItems2ViewHolder(fitItemType2View)
            }
            TodaysSaleViewType.FIT_ITEM_TYPE3 -> {
                val fitItemType3View: View = LayoutInflater.from(parent.context).inflate(R.layout.item_deal_recommand_type3, parent, false)
                return RecommendItems3ViewHolder(fitItemType3View)
            }
            else -> {
                val defaultEmptyView: View = LayoutInflater.from(mContext).inflate(R.layout.todays_sale_empty_view, parent, false)
                return BaseRecyclerViewHolder(defaultEmptyView)
            }
        }
    }

    /**
     * Dispatches on holder.itemViewType. Title rows other than the time-sale one get their text at
     * creation and need no binding here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TodaysSaleViewType.TOP_MENU -> {
                val topMenuViewHolder = holder as TodaysTopMenuViewHolder
                // The menu is reset only while no move callback has run since the last initType.
                if (currentType == TodaysSaleViewType.NONE) topMenuViewHolder.reset()
            }
            TodaysSaleViewType.TIME_SALE_TITLE -> {
                val todaysTimerViewHolder = holder as TodaysTimerViewHolder
                // The timer title binds the first time-sale element, and binding it clears the
                // remain-time flag.
                if (timeSaleList != null && timeSaleList.size > 0) {
                    val saleAPIResult = timeSaleList[0]
                    todaysTimerViewHolder.bindData(saleAPIResult)
                    if (remainTimeZero) remainTimeZero = false
                }
            }
            TodaysSaleViewType.TIME_SALE_ITEM -> {
                // Example: header at 0, top menu at 1, time-sale title at 2 and items at 3 to 5;
                // position 4 gives index 4 - 3 = 1. A fit-item row shifts every position by one,
                // but the subtraction still holds.
                val timeSaleItemIndex = position - mViewTypeList.indexOf(TodaysSaleViewType.TIME_SALE_ITEM)
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    (holder as TodaysDealViewHolderQuube).bindData(timeSaleList?.get(timeSaleItemIndex))
                } else {
                    (holder as TodaysDealViewHolder).bindData(timeSaleList?.get(timeSaleItemIndex))
                }
            }
            TodaysSaleViewType.DAILY_DEAL_ITEM -> {
                val dailyDealItemIndex = position - mViewTypeList.indexOf(TodaysSaleViewType.DAILY_DEAL_ITEM)
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    (holder as TodaysDealViewHolderQuube).bindData(dailyDealList?.get(dailyDealItemIndex))
                } else {
                    (holder as TodaysDealViewHolder).bindData(dailyDealList?.get(dailyDealItemIndex))
                }
            }
            TodaysSaleViewType.ROULETTE_CHANCE_ITEM -> {
                val rouletteItemIndex = position - mViewTypeList.indexOf(TodaysSaleViewType.ROULETTE_CHANCE_ITEM)
                if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
                    (holder as TodaysDealViewHolderQuube).bindData(rouletteChanceList?.get(rouletteItemIndex))
                } else {
                    (holder as TodaysDealViewHolder).bindData(rouletteChanceList?.get(rouletteItemIndex))
                }
                // Highlights the row whose list index equals the index stored by
                // setSelectedChanceItem.
                if (rouletteItemIndex == selectedChanceItemPos) {
                    (holder as TodaysDealViewHolder).setSelectedItem()
                } else {
                    (holder as TodaysDealViewHolder).setUnselectedItem()
                }
            }
            TodaysSaleViewType.Q_SPECIAL_ITEM -> {
                val qSpecialItemIndex = position - mViewTypeList.indexOf(TodaysSaleViewType.Q_SPECIAL_ITEM)
                (holder as QSpecialViewHolder).bindData(qSpecialList?.get(qSpecialItemIndex))
            }
            TodaysSaleViewType.GROUP_BUY_ITEM -> {
                val groupBuyItemIndex = position - mViewTypeList.indexOf(TodaysSaleViewType.GROUP_BUY_ITEM)
                (holder as TodaysDealViewHolderQuube).bindData(groupBuyList[groupBuyItemIndex])
            }
            TodaysSaleViewType.BULK_DEAL_ITEM -> {
                val splitBillItemIndex = position - mViewTypeList.indexOf(TodaysSaleViewType.BULK_DEAL_ITEM)
                (holder as TodaysBulkDealViewHolderQuube).bindData(bulkDealList?.get(splitBillItemIndex))
                // Same highlight rule as the roulette rows, using the index stored by
                // setSelectedBulkDealItem.
                if (splitBillItemIndex == selectedBulkDealItemPos) {
                    holder.setSelectedItem()
                } else {
                    holder.setUnselectedItem()
                }
            }
            // A one-item fit row binds only the first element with an empty string; the two- and
            // three-item rows take the whole list.
            TodaysSaleViewType.FIT_ITEM_TYPE1 -> (holder as RecommendItems1ViewHolder).bindData(fitItemList[0], "")
            TodaysSaleViewType.FIT_ITEM_TYPE2 -> (holder as RecommendItems2ViewHolder).bindData(fitItemList)
            TodaysSaleViewType.FIT_ITEM_TYPE3 -> (holder as RecommendItems3ViewHolder).bindData(fitItemList)
            else -> {}
        }
    }

    /**
     * Restores the "more" button's text once its row leaves the window, so a recycled button
     * starts in its default state.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if(holder is SearchMoreButtonHolder) holder.resetText()
    }

    /**
     * Replaces the type list with an empty one, so the item count becomes zero. mData is kept, so
     * a later setData with an equal result still returns early and leaves the list empty.
     */
    fun clearRecyclerView() {
        mViewTypeList = ArrayList()
    }

    /**
     * Returns currentType to NONE, so the next top menu bind resets that menu.
     */
    fun initType() {
        currentType = TodaysSaleViewType.NONE
    }

    override fun getItemCount(): Int {
        return mViewTypeList.size
    }

    /**
     * Positions come from RecyclerView and must be in 0 until getItemCount().
     */
    override fun getItemViewType(position: Int): Int {
        return mViewTypeList[position]
    }

    /**
     * Only the overload that receives a view and content type starts loading; the no-argument
     * overload does nothing.
     */
    private val bulkDealMoreListener: SearchListener = object : SearchListener() {
        override fun onMoreClick() {}
        override fun onMoreClick(v: View?, contentsViewType: Int) {
            loadMoreBulkDeal()
        }

    }

    abstract fun loadMoreBulkDeal()

    /**
     * Appends one row; the order of calls decides where each row appears on screen.
     */
    private fun addViewTypeToMap(viewType: Int) {
        mViewTypeList.add(viewType)
    }

    /**
     * Example: Quube app, two fit items, two specials, three time-sale items and nothing else
     * gives [HEADER, FIT_ITEM_TYPE2, TOP_MENU, Q_SPECIAL_TITLE, Q_SPECIAL_ITEM ×2,
     * TIME_SALE_TITLE, TIME_SALE_ITEM ×3, FOOTER] (11 rows) and a top menu list of [3, 0].
     */
    fun setData(result: TodaysSaleResult) {
        // The comparison uses TodaysSaleResult's equals, so an equal result skips the rebuild.
        if (mData == result) {
            return
        }
        mData = result
        // A fresh list replaces the old one, while mTopMenuList is cleared in place because the
        // top menu holder holds that same list object.
        mViewTypeList = ArrayList<Int>()
        mTopMenuList.clear()
        addViewTypeToMap(TodaysSaleViewType.HEADER)

        // Only sizes 1, 2 and 3 add a fit row; an empty or longer list is still stored in
        // fitItemList but adds no row.
        mData.fitItems?.apply {
            fitItemList = this

            when(this.size) {
                1 -> addViewTypeToMap(TodaysSaleViewType.FIT_ITEM_TYPE1)
                2 -> addViewTypeToMap(TodaysSaleViewType.FIT_ITEM_TYPE2)
                3 -> addViewTypeToMap(TodaysSaleViewType.FIT_ITEM_TYPE3)
            }
        }

        addViewTypeToMap(TodaysSaleViewType.TOP_MENU)

        // The Quube order is special, time sale, daily deal, bulk deal, roulette, group buy. The
        // other branch orders time sale, daily deal, group buy, roulette, special and never adds
        // bulk-deal rows.
        if (isQuuBeApp) {
            if (null != result.categorySpecialList && result.categorySpecialList!!.size > 0) {
                qSpecialList = result.categorySpecialList!!
                addViewTypeToMap(TodaysSaleViewType.Q_SPECIAL_TITLE)
                for (i in qSpecialList.indices) {
                    addViewTypeToMap(TodaysSaleViewType.Q_SPECIAL_ITEM)
                }
                mTopMenuList.add(3)
            }

            if (null != result.timeSaleList && result.timeSaleList!!.size > 0) {
                timeSaleList = result.timeSaleList!!
                addViewTypeToMap(TodaysSaleViewType.TIME_SALE_TITLE)
                for (i in timeSaleList.indices) {
                    addViewTypeToMap(TodaysSaleViewType.TIME_SALE_ITEM)
                }
                mTopMenuList.add(0)
            }

            if (null != result.dailyDealList && result.dailyDealList!!.size > 0) {
                dailyDealList = result.dailyDealList!!
                addViewTypeToMap(TodaysSaleViewType.DAILY_DEAL_TITLE)
                for (i in dailyDealList.indices) {
                    addViewTypeToMap(TodaysSaleViewType.DAILY_DEAL_ITEM)
                }
                mTopMenuList.add(1)
            }

            if (null != result.bulkDealList && result.bulkDealList!!.size > 0) {
                // The result's list is stored by reference, so addBulkDealItems also grows the
                // list inside mData.
                bulkDealList = result.bulkDealList!!
                bulkDealTotalPageSize = result.bulkDealTotalPageCount
                addViewTypeToMap(TodaysSaleViewType.BULK_DEAL_TITLE)
                for (i in bulkDealList.indices) {
                    addViewTypeToMap(TodaysSaleViewType.BULK_DEAL_ITEM)
                }

                // The first page is already shown, so the "more" row appears only when there is at
                // least a second page.
                if (bulkDealTotalPageSize >= 2) {
                    addViewTypeToMap(TodaysSaleViewType.BULK_DEAL_MORE)
                }
                mTopMenuList.add(4)
            }

            if (null != result.rouletteChanceList && result.rouletteChanceList!!.size > 0) {
                rouletteChanceList = result.rouletteChanceList!!
                addViewTypeToMap(TodaysSaleViewType.ROULETTE_CHANCE_TITLE)
                for (i in rouletteChanceList.indices) {
                    addViewTypeToMap(TodaysSaleViewType.ROULETTE_CHANCE_ITEM)
                }
                mTopMenuList.add(2)
            }

            if (null != result.groupBuyList && result.groupBuyList!!.size > 0) {
                groupBuyList = result.groupBuyList!!
                addViewTypeToMap(TodaysSaleViewType.GROUP_BUY_TITLE)
                for (i in groupBuyList.indices) {
                    addViewTypeToMap(TodaysSaleViewType.GROUP_BUY_ITEM)
                }
                mTopMenuList.add(5)
            }
        } else {
            if (null != result.timeSaleList && result.timeSaleList!!.size > 0) {
                timeSaleList = result.timeSaleList!!
                addViewTypeToMap(TodaysSaleViewType.TIME_SALE_TITLE)
                for (i in timeSaleList.indices) {
                    addViewTypeToMap(TodaysSaleViewType.TIME_SALE_ITEM)
                }
                mTopMenuList.add(0)
            }

            if (null != result.dailyDealList && result.dailyDealList!!.size > 0) {
                dailyDealList = result.dailyDealList!!
                addViewTypeToMap(TodaysSaleViewType.DAILY_DEAL_TITLE)
                for (i in dailyDealList.indices) {
                    addViewTypeToMap(TodaysSaleViewType.DAILY_DEAL_ITEM)
                }
                mTopMenuList.add(1)
            }

            if (null != result.groupBuyList && result.groupBuyList!!.size > 0) {
                groupBuyList = result.groupBuyList!!
                addViewTypeToMap(TodaysSaleViewType.GROUP_BUY_TITLE)
                for (i in groupBuyList.indices) {
                    addViewTypeToMap(TodaysSaleViewType.GROUP_BUY_ITEM)
                }
                mTopMenuList.add(5)
            }

            if (null != result.rouletteChanceList && result.rouletteChanceList!!.size > 0) {
                rouletteChanceList = result.rouletteChanceList!!
                addViewTypeToMap(TodaysSaleViewType.ROULETTE_CHANCE_TITLE)
                for (i in rouletteChanceList.indices) {
                    addViewTypeToMap(TodaysSaleViewType.ROULETTE_CHANCE_ITEM)
                }
                mTopMenuList.add(2)
            }

            if (null != result.categorySpecialList && result.categorySpecialList!!.size > 0) {
                qSpecialList = result.categorySpecialList!!
                addViewTypeToMap(TodaysSaleViewType.Q_SPECIAL_TITLE)
                for (i in qSpecialList.indices) {
                    addViewTypeToMap(TodaysSaleViewType.Q_SPECIAL_ITEM)
                }
                mTopMenuList.add(3)
            }
        }

        addViewTypeToMap(TodaysSaleViewType.FOOTER)
    }

    /**
     * Expects the "more" row to be present. Example: "more" at 20 and 5 new items; the items take
     * positions 20 to 24 and "more" moves to 25. If there are no more pages, the first
     * BULK_DEAL_MORE entry is removed by value and position 25 is reported removed.
     */
    fun addBulkDealItems(items: SytadorSearchAPIResultList, hasMoreItems: Boolean) {
        var currentBulkDealMoreX = mViewTypeList.indexOf(TodaysSaleViewType.BULK_DEAL_MORE)

        bulkDealList!!.addAll(items)
        // New items go in just before the "more" button
        mViewTypeList.addAll(currentBulkDealMoreX, ArrayList<Int>(items!!.size).apply { for (i in 0 until items!!.size) add(TodaysSaleViewType.BULK_DEAL_ITEM) })
        this@TodaysSaleRecyclerAdapter.notifyItemRangeInserted(currentBulkDealMoreX, items!!.size)

        if (!hasMoreItems) {
            mViewTypeList.remove(TodaysSaleViewType.BULK_DEAL_MORE)
            this@TodaysSaleRecyclerAdapter.notifyItemRemoved(currentBulkDealMoreX + items!!.size)
        }
    }

    /**
     * Must be called before the time-sale title row is created for the listener to reach the
     * timer.
     */
    fun setTimeSaleRequestListener(mTimeSaleListener: TodaysTimerViewHolder.RequestTimeSaleApiListener) {
        this.mTimeSaleListener = mTimeSaleListener
    }

    /**
     * Implemented by the subclass.
     */
    abstract fun moveScrollTop()

    /**
     * Called from the top menu with a section title's position, or with -1 when that section is
     * absent.
     */
    abstract fun moveToPosition(pos: Int?)

    /**
     * Does nothing until a time-sale title holder has been created.
     */
    fun startTimer() {
        if (todaysTimerViewHolder != null) {
            todaysTimerViewHolder!!.startTimer()
        }
    }

    /**
     * Does nothing until a time-sale title holder has been created.
     */
    fun stopTimer() {
        if (todaysTimerViewHolder != null) {
            todaysTimerViewHolder!!.stopTimer()
        }
    }

    /**
     * Returns the first adapter position of the given type, or -1 when no row has it.
     */
    fun getViewTypeIndex(viewType: Int): Int {
        return mViewTypeList.indexOf(viewType)
    }

    /**
     * An index into bulkDealList rather than an adapter position; -1 means nothing is selected.
     */
    private var selectedBulkDealItemPos = -1
    /**
     * Matches gdNo without regard to case, and the first match wins. An empty or null gdNo, or an
     * empty list, leaves the selection at -1. No notify call is made, so rows repaint on their
     * next bind.
     */
    fun setSelectedBulkDealItem(gdNo: String?) {
        selectedBulkDealItemPos = -1
        if (TextUtils.isEmpty(gdNo) || bulkDealList!!.size <= 0) return
        for (i in bulkDealList!!.indices) {
            if (bulkDealList!![i].gdNo.equals(gdNo, true)) {
                selectedBulkDealItemPos = i
                break
            }
        }
    }

    /**
     * An index into rouletteChanceList; -1 means nothing is selected.
     */
    private var selectedChanceItemPos = -1
    /**
     * Same matching rules as setSelectedBulkDealItem, applied to the roulette list.
     */
    fun setSelectedChanceItem(gdNo: String?) {
        selectedChanceItemPos = -1
        if (TextUtils.isEmpty(gdNo) || rouletteChanceList?.size!! <= 0) return
        for (i in rouletteChanceList?.indices!!) {
            if (rouletteChanceList!![i].gdNo.equals(gdNo, true)) {
                selectedChanceItemPos = i
                break
            }
        }
    }

    fun getSelectedChanceItemPos(): Int {
        // Example: selected index 2 with the first roulette item row at 7 gives position 9; with
        // no selection it returns 0.
        return if (selectedChanceItemPos > -1) selectedChanceItemPos + mViewTypeList.indexOf(TodaysSaleViewType.ROULETTE_CHANCE_ITEM) else 0
    }

    fun getSelectedBulkItemPos(): Int {
        // Turns the stored bulk-deal index into an adapter position in the same way, or returns 0
        // with no selection.
        return if (selectedBulkDealItemPos > -1) selectedBulkDealItemPos + mViewTypeList.indexOf(TodaysSaleViewType.BULK_DEAL_ITEM) else 0
    }

    /**
     * Resets only the bulk-deal selection; the roulette selection is kept.
     */
    fun clearSelectedItem() {
        selectedBulkDealItemPos = -1
    }

    /**
     * These values are what getItemViewType returns. NONE never enters mViewTypeList and serves as
     * the "no move yet" value of currentType.
     */
    class TodaysSaleViewType {
        companion object {
            const val NONE = -1
            const val HEADER = 1
            const val TOP_MENU = 2
            const val TIME_SALE_TITLE = 3
            const val TIME_SALE_ITEM = 4
            const val BULK_DEAL_TITLE = 5
            const val BULK_DEAL_ITEM = 6
            const val DAILY_DEAL_TITLE = 7
            const val DAILY_DEAL_ITEM = 8
            const val ROULETTE_CHANCE_TITLE = 9
            const val ROULETTE_CHANCE_ITEM = 10
            const val Q_SPECIAL_TITLE = 11
            const val Q_SPECIAL_ITEM = 12
            const val GROUP_BUY_TITLE = 13
            const val GROUP_BUY_ITEM = 14
            const val BULK_DEAL_MORE = 15
            const val FOOTER = 16
            const val FIT_ITEM_TYPE1 = 17
            const val FIT_ITEM_TYPE2 = 18
            const val FIT_ITEM_TYPE3 = 19
        }
    }

    /**
     * CompositeSubscription.clear unsubscribes everything it holds and stays usable for new
     * subscriptions.
     */
    fun unsubscribe() = compositeSubscriptions.clear()
}
