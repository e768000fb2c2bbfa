/*
 * Turns a TimeSaleInfo result into a flat, ordered list of integer row types and renders one
 * RecyclerView row per entry, picking a layout and holder for each number. setData rebuilds that
 * list from scratch in display order, and onCreateViewHolder and onBindViewHolder map each number
 * to a holder and to its slice of the data. The adapter observes TimeSaleDataHelper: update()
 * rebuilds and redraws when new data arrives. User actions inside holders (category, gender,
 * ship-to, more) call back into the helper to request data. Item rows find their index in the
 * source list by subtracting the first position of their type, so rows of one type must stay
 * contiguous.
 */
package net.sytador.common.shopping.main.timesale

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Observable
import java.util.Observer
import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.jsonentity.DataList
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.jsonentity.MobileAppDealItems
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.jsonentity.TimeSaleInfo
import net.sytador.common.shopping.main.dailydeal.CTGBottomHolder
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder
import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder
import net.sytador.common.shopping.main.holders.SelectTabViewHolder
import net.sytador.common.shopping.search.keyword.holder.ViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.utils.database.DefaultDataManager
import net.sytador.common.views.MainTimeSaleTimerView

/**
 * Abstract only because of moveScrollTop, which subclasses supply so a bottom-navigation category
 * change can scroll the list back up.
 */
abstract class TimeSaleRecyclerAdapter(private val mContext: Context, private val mDataHelper: TimeSaleDataHelper)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Observer {

    /**
     * Row types in adapter order, so index equals adapter position. It is null only until
     * setData(null) runs in init, and after that it always holds a list.
     */
    private var viewTypeList: ArrayList<Int>? = null
    /**
     * One-shot flag. When it is true, the next bind of the timer row skips startTimer and resets
     * the flag to false.
     */
    private var remainTimeZero = false
    /**
     * Ongoing deal items. setData points this at timeSaleWholeData.onGoing, and the timer row
     * binds its first element.
     */
    private var timeSaleItemList: MobileAppDealItems? = null
    private var timeSaleWholeData: TimeSaleInfo? = null
    private val topBannerData = mutableListOf<DailyDealInfo.Banner>()
    private var bottomBannerDataList: List<DailyDealInfo.Banner>? = null
    private var mCtgList: List<DataList.DataItem>? = null
    /**
     * Starts as "0" until setData with real data copies mDataHelper.currentCTG, or until
     * setCTGContents sets it. Banners, headers and item rows read it on bind.
     */
    private var currentCtg: String = "0"
    private var localFilePath: String? = null
    private var mTimeSaleListener: MainTimeSaleTimerView.requestTimeSaleApiListener? = null
    /**
     * The next four fields keep holders so the adapter can drive them from outside
     * onBindViewHolder. They feed the timer listener, startPopTextView, the more-button
     * finishLoading call and enableSelectTab.
     */
    private var timerViewHolder: TimerViewHolder? = null
    private var genderSelectHolder: GenderSelectViewHolder? = null
    private var itemMoreViewHolder: ItemMoreViewHolder? = null
    private var selectTabViewHolder: SelectTabViewHolder? = null

    /**
     * Ship-to options as sorted by ShipToDataHelper around the current ship-to. It is refreshed by
     * sortShipToList and read when row 15 binds.
     */
    private var shipToList: ArrayList<SideMenuDataList.SecondDepthData>

    init {
        // setData(null) builds the empty skeleton so getItemCount has a list from the start. It
        // returns before reading the helper's category, so currentCtg stays "0".
        setData(null)
        notifyDataSetChanged()

        // shipToList has no initializer, so it must be assigned here; setData(null) above never
        // reads it.
        shipToList = ShipToDataHelper.getInstance().getSortedShipToList(mDataHelper.currentShipTo)
    }

    /**
     * Maps each row-type number to an inflated layout and holder. Types 14 and 18 share a holder
     * class, as do 19 and 20, and the two upcoming item types share one item layout. Holders that
     * change filters are anonymous subclasses whose overrides call mDataHelper. Any unlisted
     * number yields an empty View.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            return TopBannerViewHolder(getInflatedView(R.layout.time_sale_recycler_banner, parent), TIME_SALE_TYPE)
        } else if (viewType == SaleTimeHolder.VIEW_TYPE) {
            return SaleTimeHolder(getInflatedView(R.layout.time_sale_recycler_sale_time, parent))
        } else if (viewType == TimerViewHolder.VIEW_TYPE) {
            // Kept so the listener reaches the timer. The listener must be set through
            // setTimeSaleRequestListener before this row is created, because setting it later does
            // not update an existing holder.
            timerViewHolder = TimerViewHolder(getInflatedView(R.layout.time_sale_recycler_timer, parent))
            timerViewHolder?.setTimeSaleListener(mTimeSaleListener)
            return timerViewHolder!!
        } else if (viewType == 4) {
            // Category changes from the header pass only the category. The bottom navigation (type
            // 11) also scrolls to the top and passes the current gender.
            return object : CTGViewHolder(getInflatedView(R.layout.view_best_seller_header, parent)) {
                override fun changeCTG(ctg: String) {
                    mDataHelper?.requestItemAPI(ctg)
                }
            }
        } else if (viewType == TimeSaleItemViewHolder.VIEW_TYPE) {
            return TimeSaleItemViewHolder(getInflatedView(R.layout.time_sale_recycler_item, parent))
        } else if (viewType == 6) {
            itemMoreViewHolder = object : TimeSaleItemMoreViewHolder(getInflatedView(R.layout.item_result_more, parent)) {
                // The viewType argument is ignored; every tap asks the helper for the next page of
                // items.
                override fun moreItem(viewType: Int) {
                    mDataHelper.requestItemMoreAPI()
                }
            }
            return itemMoreViewHolder as TimeSaleItemMoreViewHolder

        } else if (viewType == UpComingTitleHolder.VIEW_TYPE) {
            return UpComingTitleHolder(getInflatedView(R.layout.time_sale_recycler_upcoming, parent))
        } else if (viewType == UpComingItemHolder.VIEW_TYPE) {
            return UpComingItemHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_item, parent))
        } else if (viewType == UpComingTitleHolder.VIEW_TYPE2) {
            return UpComingTitleHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_two, parent))
        } else if (viewType == UpComingItemHolder.VIEW_TYPE2) {
            return UpComingItemHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_item, parent))
        } else if (viewType == 11) {
            return object : CTGBottomHolder(getInflatedView(R.layout.view_daily_deal_ctg_navi, parent)) {
                override fun changeCTG(ctg: String) {
                    moveScrollTop()
                    mDataHelper?.requestItemAPI(ctg, mDataHelper.currentGender)
                }
            }
        } else if (viewType == 12) {
            return BottomBannerViewHolder(getInflatedView(R.layout.recycler_view_time_sale_banner, parent), "T")
        } else if (viewType == 14) {
            return TimeSaleNoItemViewHolder(getInflatedView(R.layout.recycler_time_sale_no_item_view, parent))

        } else if (viewType == 15) {
            selectTabViewHolder = object : SelectTabViewHolder(getInflatedView(R.layout.view_select_tab, parent)) {
                // Gender is stored on the helper and then requested with the adapter's currentCtg,
                // not the helper's currentCTG.
                override fun onChangedGender(code: String) {
                    mDataHelper.currentGender = code
                    mDataHelper.requestItemAPI(currentCtg, code)
                }

                // The ship-to change is stored and requested first, then shipToList is re-sorted.
                // The new order shows only when row 15 is next bound.
                override fun onChangedShipTo(code: String) {
                    mDataHelper.currentShipTo = code
                    mDataHelper.requestItemAPI(currentCtg, mDataHelper.currentGender)

                    // 선택된 shipTo 맨 앞으로
                    sortShipToList()
                }
            }
            return selectTabViewHolder!!
        } else if (viewType == 16) {
            genderSelectHolder = object : GenderSelectViewHolder(getInflatedView(R.layout.main_time_sale_gender_tab, parent)) {
                // Unlike the select tab, this path does not store the gender on the helper. It
                // only passes it to the request, together with the helper's currentCTG.
                override fun genderSelected(gender: String) {
                    if (mDataHelper != null) {
                        mDataHelper.requestItemAPI(mDataHelper.currentCTG, gender)
                    }
                }
            }
            return genderSelectHolder!!
        } else if (viewType == 17) {
            return GlobalTextView(getInflatedView(R.layout.recycler_item_global_view, parent))
        } else if (viewType == 18) {
            return TimeSaleNoItemViewHolder(getInflatedView(R.layout.recycler_time_sale_no_item_view, parent))
        } else if (viewType == 19 || viewType == 20) {
            // blank spacer at the top and bottom of the list
            val lastView = View(mContext)
            // The 44dp height is converted to pixels for the current screen density.
            lastView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f))
            return ViewHolder(lastView)
        } else if (viewType == 21) {
            return RecommendItems1ViewHolder(getInflatedView(R.layout.item_deal_recommand_type1, parent))
        } else if (viewType == 22) {
            return RecommendItems2ViewHolder(getInflatedView(R.layout.item_deal_recommand_type2, parent))
        } else if (viewType == 23) {
            return RecommendItems3ViewHolder(getInflatedView(R.layout.item_deal_recommand_type3, parent))
        } else {
            val emptyView = View(mContext)
            return EmptyViewHolder(emptyView)
        }
    }

    /**
     * Dispatches on itemViewType. List-backed rows turn the adapter position into a list index by
     * subtracting the first position of their own type in viewTypeList.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {

        if (holder.itemViewType == 1) {
            val viewHolder = holder as TopBannerViewHolder
            viewHolder.bindData(topBannerData, currentCtg)
        } else if (holder.itemViewType == SaleTimeHolder.VIEW_TYPE) {
            val viewHolder = holder as SaleTimeHolder
            if (timeSaleWholeData != null)
                viewHolder.bindData(timeSaleWholeData!!.onGoingTime)
        } else if (holder.itemViewType == TimerViewHolder.VIEW_TYPE) {
            val viewHolder = holder as TimerViewHolder
            // Only the first ongoing item drives the timer. Skipping startTimer while
            // remainTimeZero is set also clears the flag, so the following bind starts the timer
            // again.
            if (timeSaleItemList != null && timeSaleItemList!!.size > 0) {
                viewHolder.bindData(timeSaleItemList!![0])
                if (!remainTimeZero)
                    viewHolder.startTimer()
                else
                    remainTimeZero = false
            }
        } else if (holder.itemViewType == 4) {
            val viewHolder = holder as CTGViewHolder
            viewHolder.setUnderLineGone()
            viewHolder.bindData(mCtgList, currentCtg, localFilePath)
        } else if (holder.getItemViewType() == TimeSaleItemViewHolder.VIEW_TYPE) {

            val viewHolder = holder as TimeSaleItemViewHolder
            // Example: if the first ongoing row sits at position 6, position 8 binds item 2. This
            // only works because setData adds all ongoing rows back to back.
            val currentPos = pos - viewTypeList!!.indexOf(TimeSaleItemViewHolder.VIEW_TYPE)
            viewHolder.bindData(timeSaleItemList!![currentPos], mDataHelper.currentShipTo)

            // Colours the plus-item block. With start 2 and end 4, item 2 gets the top line plus
            // colour, item 3 the plus colour, item 4 the closing colour, and every other item the
            // normal colour. If start equals end, the first branch wins.
            if (mDataHelper.plusItemStart == currentPos) {
                viewHolder.visibleFirstLineUp()
                viewHolder.plusItemlineDownSetColor()
            } else if (mDataHelper.plusItemStart < currentPos && mDataHelper.plusItemEnd > currentPos) {
                viewHolder.plusItemlineDownSetColor()
            } else if (mDataHelper.plusItemEnd == currentPos) {
                viewHolder.lastPlusItemLindColor()
            } else {
                viewHolder.normalItemLineDownSetColor()
            }

            // Reads the same list that timeSaleItemList points at, cast to MobileAppDealItem to
            // get gdNo.
            val mobileAppDealItem = timeSaleWholeData!!.onGoing[currentPos] as MobileAppDealItem
            val gdNo = mobileAppDealItem.gdNo
            val selectedGdNo = mDataHelper.selectedGdNo

            // Both the stored position and the product number must match. A different product that
            // happens to sit at the selected index stays unselected.
            if (currentPos == mDataHelper.selectedGdNoPosition && gdNo == selectedGdNo) {
                viewHolder.setSelectedItem()
            } else {
                viewHolder.setUnselectedItem()
            }
            viewHolder.setCurrentCTG(currentCtg)
        } else if (holder.itemViewType == UpComingTitleHolder.VIEW_TYPE) {
            val viewHolder = holder as UpComingTitleHolder
            viewHolder.bindData(timeSaleWholeData!!.upComing1Time)
        } else if (holder.itemViewType == UpComingItemHolder.VIEW_TYPE) {
            val viewHolder = holder as UpComingItemHolder
            val upcomming1 = timeSaleWholeData!!.upComing1

            // setUpComing adds one item row even for an empty or null first upcoming list when
            // there are ongoing items or the nation is SG. That lone row lands here and shows the
            // no-item view.
            if (upcomming1 == null) {
                viewHolder.setNoItemView()
            } else if (upcomming1.size > 0) {
                val currentPos = pos - viewTypeList!!.indexOf(UpComingItemHolder.VIEW_TYPE)
                viewHolder.bindData(upcomming1[currentPos], mDataHelper.currentShipTo)
                // Only the last upcoming row shows its underline, which closes the section.
                if (currentPos == upcomming1.size - 1) {
                    viewHolder.underLineVisible()
                } else {
                    viewHolder.underLineGone()
                }

                val mobileAppDealItem = upcomming1[currentPos] as MobileAppDealItem
                val gdNo = mobileAppDealItem.gdNo
                val selectedGdNo = mDataHelper.selectedGdNo

                if (currentPos == mDataHelper.selectedGdNoPosition && gdNo == selectedGdNo) {
                    viewHolder.setSelectedItem()
                } else {
                    viewHolder.setUnselectedItem()
                }
            } else {
                viewHolder.setNoItemView()
            }
            viewHolder.setCurrentCTG(currentCtg)
        } else if (holder.itemViewType == UpComingTitleHolder.VIEW_TYPE2) {
            val viewHolder = holder as UpComingTitleHolder
            viewHolder.bindData(timeSaleWholeData!!.upComing2Time)
        } else if (holder.itemViewType == UpComingItemHolder.VIEW_TYPE2) {
            val viewHolder = holder as UpComingItemHolder
            val upcomming2 = timeSaleWholeData!!.upComing2

            // setUpComing adds rows of this type only when upComing2 had items during setData, so
            // the bound path is the one normally reached.
            if (upcomming2 == null) {
                viewHolder.setNoItemView()
            } else if (upcomming2.size > 0) {
                val currentPos = pos - viewTypeList!!.indexOf(UpComingItemHolder.VIEW_TYPE2)
                viewHolder.bindData(upcomming2[currentPos], mDataHelper.currentShipTo)
                if (currentPos == upcomming2.size - 1) {
                    viewHolder.underLineVisible()
                } else {
                    viewHolder.underLineGone()
                }

                val mobileAppDealItem = upcomming2[currentPos] as MobileAppDealItem
                val gdNo = mobileAppDealItem.gdNo
                val selectedGdNo = mDataHelper.selectedGdNo

                if (currentPos == mDataHelper.selectedGdNoPosition && gdNo == selectedGdNo) {
                    viewHolder.setSelectedItem()
                } else {
                    viewHolder.setUnselectedItem()
                }

            } else {
                viewHolder.setNoItemView()
            }

        } else if (holder.itemViewType == 11) {
            val viewHolder = holder as CTGBottomHolder
            // The bottom navigation is bound with a fixed highlight colour, while the header uses
            // localFilePath instead.
            viewHolder.bindData(mCtgList, currentCtg, "#52b0ff")
        } else if (holder.itemViewType == 12) {
            val viewHolder = holder as BottomBannerViewHolder
            viewHolder.bindData(bottomBannerDataList, currentCtg)
        } else if (holder.itemViewType == 15) {
            val viewHolder = holder as SelectTabViewHolder
            // Requires currentShipTo to be non-null whenever a select tab row is bound.
            viewHolder.bind(mDataHelper.currentGender, mDataHelper.currentShipTo!!, shipToList)
        } else if (holder.itemViewType == 16) {
            val viewHolder = holder as GenderSelectViewHolder
            // Re-pointed on every bind because a recycled holder may replace the one created
            // earlier. This keeps startPopTextView aimed at the visible holder.
            genderSelectHolder = viewHolder
            viewHolder.bindData(mDataHelper.currentGender)
        } else if (holder.itemViewType == 17) {
            val viewHolder = holder as GlobalTextView
            viewHolder.bindData(timeSaleWholeData!!.globalTimeSaleTime)
        } else if (holder.itemViewType == 14) {
            val viewHolder = holder as TimeSaleNoItemViewHolder
            // SG shows the general no-item text; every other nation shows the no-upcoming text.
            if (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) == ServiceNationType.SG) {
                viewHolder.bindData(mContext.resources.getString(R.string.main_time_sale_no_item))
            } else {
                viewHolder.bindData(mContext.resources.getString(R.string.main_time_sale_no_upcoming_item))
            }
        } else if (holder.itemViewType == 18) {
            val viewHolder = holder as TimeSaleNoItemViewHolder
            // The global sale time string is inserted into the deal_global_text template.
            val message = String.format(mContext.resources.getString(R.string.deal_global_text), timeSaleWholeData!!.globalTimeSaleTime)
            viewHolder.bindData(message)
        } else if (holder.itemViewType == 21) {
            val viewHolder = holder as RecommendItems1ViewHolder
            // setData adds type 21 only when recommendItems has exactly one entry, so index 0
            // exists. Types 22 and 23 likewise match sizes 2 and 3 and receive the whole list.
            val obj = timeSaleWholeData!!.recommendItems[0] as SytadorSearchAPIResult
            viewHolder.bindData(obj, mDataHelper.currentShipTo)
        } else if (holder.itemViewType == 22) {
            val viewHolder = holder as RecommendItems2ViewHolder
            val obj = timeSaleWholeData!!.recommendItems
            viewHolder.bindData(obj)
        } else if (holder.itemViewType == 23) {
            val viewHolder = holder as RecommendItems3ViewHolder
            val obj = timeSaleWholeData!!.recommendItems
            viewHolder.bindData(obj)
        }
    }

    /**
     * Empties the row list without notifying, so the caller must trigger a redraw for getItemCount
     * to report 0.
     */
    fun clearRecyclerView() {
        viewTypeList = ArrayList()
    }

    override fun getItemCount(): Int {
        return viewTypeList!!.size
    }

    override fun getItemViewType(position: Int): Int {
        return viewTypeList!![position]
    }

    private fun getInflatedView(layout: Int, parent: ViewGroup): View {
        return LayoutInflater.from(mContext).inflate(layout, parent, false)
    }

    /**
     * Appends only, so the order of calls in setData and its helpers is the on-screen order.
     */
    private fun addViewTypeToMap(type: Int) {
        viewTypeList!!.add(type)
    }

    // Builds the list of view types; each number maps to a holder in onCreateViewHolder
    fun setData(resultTimeSale: TimeSaleInfo?) {
        // Each call starts from a fresh list and cleared top banners, so calling it again never
        // duplicates rows.
        viewTypeList = ArrayList()
        timeSaleWholeData = resultTimeSale
        topBannerData.clear()

        addViewTypeToMap(19)
        // Without data the list is spacer, select or gender tab, category header, no-item and
        // bottom navigation. No bottom spacer is added and currentCtg is left unchanged.
        if (timeSaleWholeData == null) {
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
                addViewTypeToMap(15)
            } else {
                addViewTypeToMap(16)
            }
            addViewTypeToMap(4)
            addViewTypeToMap(14)
            addViewTypeToMap(11)
            return
        }

        val recommendItems = timeSaleWholeData!!.recommendItems
        if (recommendItems != null) {
            // Any other size, including 0 or more than 3, adds no recommend row.
            when (recommendItems.size) {
                1 -> {
                    addViewTypeToMap(21)
                }
                2 -> {
                    addViewTypeToMap(22)
                }
                3 -> {
                    addViewTypeToMap(23)
                }
            }
        }

        val topBannerImage = timeSaleWholeData!!.bannerImage
        val topBannerUrl = timeSaleWholeData!!.bannerImageLinkUrl
        // A top banner row appears only when the image is non-empty; the link is copied as is.
        if (!TextUtils.isEmpty(topBannerImage)) {
            val banner = DailyDealInfo.Banner()
            banner.bannerImage = topBannerImage
            banner.bannerImageLinkUrl = topBannerUrl
            this.topBannerData.add(banner)
            addViewTypeToMap(1)
        }

        timeSaleItemList = timeSaleWholeData!!.onGoing

        // GLOBAL CHECK
        val isJpIdApp: Boolean = (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) == ServiceNationType.ID)
        val isOngoing: Boolean = timeSaleItemList != null && timeSaleItemList!!.size > 0
        val isSgUsQbApp: Boolean = ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)

        val isGlobalTime: Boolean = timeSaleWholeData!!.globalTime
        val globalSaleTIme: String? = timeSaleWholeData!!.globalTimeSaleTime
        val isGlobalSaleTime: Boolean = !TextUtils.isEmpty(globalSaleTIme)

        if (isOngoing) {
            // The sale-time and timer rows appear only when no global sale time string is present.
            if (!isGlobalSaleTime) {
                addViewTypeToMap(SaleTimeHolder.VIEW_TYPE)
                addViewTypeToMap(TimerViewHolder.VIEW_TYPE)
            }

            if (isSgUsQbApp) {
                addViewTypeToMap(15)
            } else {
                addViewTypeToMap(16)
            }
            addViewTypeToMap(4)

            // The global text row needs all three: a global sale time string, the ID nation and
            // the globalTime flag.
            if (isGlobalSaleTime && isJpIdApp && isGlobalTime) {
                addViewTypeToMap(17)
            }

            // Called on each rebuild before the item rows, so plusItemStart and plusItemEnd match
            // the current onGoing list when rows bind.
            mDataHelper.setPlusItemIndex()
            // The item itself is unused; the loop adds one row per ongoing item.
            for (item in timeSaleItemList!!) {
                addViewTypeToMap(TimeSaleItemViewHolder.VIEW_TYPE)
            }

            if (mDataHelper.isMoreVisible)
                addViewTypeToMap(6)


        } else {
            if (isSgUsQbApp) {
                addViewTypeToMap(15)
            } else {
                addViewTypeToMap(16)
            }

            addViewTypeToMap(4)
            // The no-item row is added here only when the global or upcoming section adds none.
            val hasUpComing = (timeSaleWholeData!!.upComing1?.size ?: 0) > 0 || (timeSaleWholeData!!.upComing2?.size ?: 0) > 0
            // Example: with no global time, a non-SG nation and three items in upComing1,
            // sectionAddsNoItem is false. The no-item row is added here, and setUpComing then adds
            // a title plus three item rows. With a global time and globalTime false, this adds 14
            // and setGlobalTab adds 18.
            val sectionAddsNoItem = if (isGlobalSaleTime) isGlobalTime else ServiceNationType.containsTargetNation(ServiceNationType.SG) || !hasUpComing
            if (!sectionAddsNoItem) {
                addViewTypeToMap(14)
            }
        }

        // Exactly one of the global block or the upcoming block is built, chosen by whether a
        // global sale time string exists.
        if (isGlobalSaleTime) {
            setGlobalTab(isOngoing, isJpIdApp, isGlobalTime)
        } else {
            setUpComing(isOngoing, isSgUsQbApp, timeSaleWholeData!!.upComing1, timeSaleWholeData!!.upComing2)
        }

        addViewTypeToMap(11)

        this.bottomBannerDataList = timeSaleWholeData!!.bottomBannerList
        if (bottomBannerDataList != null && !bottomBannerDataList!!.isEmpty()) {
            addViewTypeToMap(12)
        }

        addViewTypeToMap(20)

        // Category is taken from the helper only after a successful rebuild with data.
        currentCtg = mDataHelper.currentCTG

    }

    /**
     * Does nothing while items are ongoing. Otherwise globalTime adds the optional ID-only text
     * row and then no-item; without it, the global message row 18 is added.
     */
    private fun setGlobalTab(isOngoing: Boolean, isJpIdApp: Boolean, isGlobalTime: Boolean) {

        // GLOBAL TAB
        if (!isOngoing) {
            if (isGlobalTime) {
                if (isJpIdApp) {
                    addViewTypeToMap(17)
                }
                addViewTypeToMap(14)
            } else {
                addViewTypeToMap(18)
            }
        }
    }

    /**
     * maxPosition values of -1 mean the list is null or empty; otherwise they hold the last index.
     */
    private fun setUpComing(isOngoing: Boolean, isSgUsQbApp: Boolean, upComing1: MobileAppDealItems?, upComing2: MobileAppDealItems?) {

        // UPCOMING
        var maxPosition1 = -1
        var maxPosition2 = -1

        if (upComing1 != null && upComing1.size > 0) {
            maxPosition1 = Math.max(upComing1.size - 1, maxPosition1)
        }

        if (upComing2 != null && upComing2.size > 0) {
            maxPosition2 = Math.max(upComing2.size - 1, maxPosition2)
        }

        if (!isOngoing) {
            // SG always gets the no-item row when nothing is ongoing; other nations get it only if
            // both upcoming lists are empty.
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG) || (maxPosition1 == -1 && maxPosition2 == -1)) {
                addViewTypeToMap(14)
            }
        }
        if (isOngoing || ServiceNationType.containsTargetNation(ServiceNationType.SG) || maxPosition1 > -1) {
            // Clamping guarantees at least one item row under the title. Example: ongoing items
            // with upComing1 null give a title plus one row showing the no-item view. Three items
            // give maxPosition1 2, so rows 0..2.
            maxPosition1 = Math.max(maxPosition1, 0)
            addViewTypeToMap(UpComingTitleHolder.VIEW_TYPE)
            if (maxPosition1 >= 0) {
                for (i in 0..maxPosition1) {
                    addViewTypeToMap(UpComingItemHolder.VIEW_TYPE)
                }
            }
        }

        // The second upcoming section exists only for SG, US or QB, and only with at least one
        // item.
        if (isSgUsQbApp && maxPosition2 > -1) {
            maxPosition2 = Math.max(maxPosition2, 0)
            addViewTypeToMap(UpComingTitleHolder.VIEW_TYPE2)
            if (maxPosition2 >= 0) {
                for (i in 0..maxPosition2) {
                    addViewTypeToMap(UpComingItemHolder.VIEW_TYPE2)
                }
            }
        }
    }

    /**
     * Both the header (4) and the bottom navigation (11) read these fields, so only those two rows
     * are refreshed.
     */
    fun setCTGContents(currentCTG: String, localFilePath: String?, data: List<DataList.DataItem>?) {
        currentCtg = currentCTG
        this.localFilePath = localFilePath
        mCtgList = AppUtils.typeCheckCtgList(data, "T")

        notifyItemChanged(viewTypeList!!.indexOf(4))
        notifyItemChanged(viewTypeList!!.indexOf(11))
    }

    fun selectedTimeSaleItem(gdNo: String?) {
        if (mDataHelper != null) {
            // Only forwards the product number; the helper holds selectedGdNo and
            // selectedGdNoPosition, which onBindViewHolder reads.
            mDataHelper.selectedTimeSaleItem(gdNo)
        }
    }

    /**
     * The adapter position is the first row of the first present item section plus the helper's
     * index. Example: the first ongoing row at 7 with index 3 gives 10. Sections are tried as
     * ongoing, then upcoming 1, then upcoming 2.
     */
    fun getSelectedGdNoPosition(): Int {
        if (mDataHelper != null) {
            var indexPos = viewTypeList!!.indexOf(TimeSaleItemViewHolder.VIEW_TYPE)
            if (indexPos == -1)
                indexPos = viewTypeList!!.indexOf(UpComingItemHolder.VIEW_TYPE)
            if (indexPos == -1)
                indexPos = viewTypeList!!.indexOf(UpComingItemHolder.VIEW_TYPE2)

            return indexPos + mDataHelper.selectedGdNoPosition
        } else {
            return 0
        }
    }

    fun setTimeSaleRequestListener(listener: MainTimeSaleTimerView.requestTimeSaleApiListener?) {
        // Only stored; it reaches a timer holder when that holder is next created.
        this.mTimeSaleListener = listener
    }

    /**
     * Handles three payload kinds from TimeSaleDataHelper. A TimeSaleInfo triggers a full rebuild.
     * A list of MobileAppDealItem replaces onGoing on the existing data, and is ignored before any
     * data has arrived. The strings "StopMoreButton" and "EndOfItem" either stop the more-button
     * loader or redraw without rebuilding.
     */
    override fun update(observable: Observable, data: Any?) {
        if (observable is TimeSaleDataHelper) {
            if (data is TimeSaleInfo) {
                setData(data)
                notifyDataSetChanged()
            } else if (data is List<*>) {
                val obj = data as List<Any>
                if (obj[0] is MobileAppDealItem) {
                    if (timeSaleWholeData != null) {
                        timeSaleWholeData!!.onGoing = data as MobileAppDealItems?
                        setData(timeSaleWholeData)
                        notifyDataSetChanged()
                    }
                }
            } else if (data is String) {
                if (data == "StopMoreButton") {
                    itemMoreViewHolder?.finishLoading()
                } else if (data == "EndOfItem") {
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun setRemainTimeFlag(remainTimeZero: Boolean) {
        this.remainTimeZero = remainTimeZero
    }

    fun startPopTextView() {
        if (genderSelectHolder != null) {
            // Targets the gender holder most recently created or bound, and does nothing if no
            // gender row has been created yet.
            genderSelectHolder!!.startPopUp(mDataHelper.currentGender)
        }

    }

    abstract fun moveScrollTop()

    fun hasWholeData(): Boolean {
        return timeSaleWholeData != null
    }

    /**
     * Returns the first item by priority: ongoing, then upcoming 1, then upcoming 2. It returns
     * null when all three are missing or empty.
     */
    fun getFirstItem(): MobileAppDealItem? {
        if (timeSaleItemList != null && timeSaleItemList!!.size > 0 && timeSaleItemList!![0] != null) {
            return timeSaleItemList!![0] as MobileAppDealItem
        }

        if (timeSaleWholeData != null && timeSaleWholeData!!.upComing1 != null && timeSaleWholeData!!.upComing1.size > 0
                && timeSaleWholeData!!.upComing1[0] != null) {
            return timeSaleWholeData!!.upComing1[0] as MobileAppDealItem
        }

        if (timeSaleWholeData != null && timeSaleWholeData!!.upComing2 != null && timeSaleWholeData!!.upComing2.size > 0
                && timeSaleWholeData!!.upComing2[0] != null) {
            return timeSaleWholeData!!.upComing2[0] as MobileAppDealItem
        }
        return null
    }

    fun enableSelectTab(enable: Boolean) {
        // Has effect only after a select tab row has been created.
        if (selectTabViewHolder != null) {
            selectTabViewHolder!!.enableTab(enable)
        }
    }

    fun sortShipToList() {
        // Called after a ship-to change, so the current ship-to is passed for the new ordering.
        shipToList = ShipToDataHelper.getInstance().getSortedShipToList(mDataHelper.currentShipTo)
    }

    companion object {
        /**
         * Passed to the top banner holder; the same "T" also appears as a literal in the category
         * filter and the bottom banner.
         */
        const val TIME_SALE_TYPE = "T"
    }
}
