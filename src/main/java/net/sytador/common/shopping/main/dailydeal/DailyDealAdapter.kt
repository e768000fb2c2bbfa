/*
 * Turns a DailyDealInfo into a flat list of row view types, one entry per adapter position. It
 * creates and binds a holder for each type from its own fields and from DailyDealDataHelper's
 * current gender, ship-to and selection. As an Observer of that helper, it rebuilds the type list
 * on every info or deal list it receives, so each deal row is found by its offset from the first
 * deal row. Taps on tabs and category rows go back to the helper as requestItemAPI calls, whose
 * answers return through update.
 */
package net.sytador.common.shopping.main.dailydeal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.sytador.common.R
import net.sytador.common.jsonentity.DailyDealInfo
import net.sytador.common.jsonentity.DataList
import net.sytador.common.jsonentity.MobileAppDealItem
import net.sytador.common.jsonentity.MobileAppDealItems
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.main.holders.EmptyViewHolder
import net.sytador.common.shopping.main.holders.SelectTabViewHolder
import net.sytador.common.shopping.main.timesale.BottomBannerViewHolder
import net.sytador.common.shopping.main.timesale.GenderSelectViewHolder
import net.sytador.common.shopping.main.timesale.TimeSaleNoItemViewHolder
import net.sytador.common.shopping.main.timesale.TopBannerViewHolder
import net.sytador.common.utils.AppUtils
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToDataHelper
import java.util.Observable
import java.util.Observer

/**
 * The daily-deal list: top spacer, top banners, the ship-to and gender tabs (or the gender tab
 * alone), the category header, one row per deal (or a no-item row), the "more" row while more can
 * be loaded, the bottom category navigation and banners. It rebuilds itself from each
 * DailyDealInfo of DailyDealDataHelper, and appends the deals of a "more" page.
 */
abstract class DailyDealAdapter(private val mContext: Context, private val mDataHelper: DailyDealDataHelper)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Observer {

    /** Tells the screen to drop a row view that is being replaced. */
    interface RemoveViewListener {
        fun removeView(position: Int)
    }

    /**
     * One view type per adapter position; getItemCount and getItemViewType read it directly, so it
     * must be rebuilt before any notify call.
     */
    private var viewTypeList = ArrayList<Int>()
    private var dailyDealInfo: DailyDealInfo? = null
    private var dealItemList: MobileAppDealItems? = null
    private var mCtgList: List<DataList.DataItem>? = null
    /**
     * Starts as "0"; setData takes the helper's currentCTG only when it gets a non-null info, and
     * setCTGContents sets it directly.
     */
    private var currentCtg: String = "0"
    private var localFilePath: String? = null
    /**
     * Set by selectedDailyDealItem; a deal row is highlighted only when both this gdNo and the
     * helper's selectedGdNoPosition match it.
     */
    private var selectedGdNo: String? = null
    private var mRemoveListener: RemoveViewListener? = null

    /**
     * These three holders are stored when RecyclerView creates their rows and stay null until
     * then, so calls made through them do nothing before that.
     */
    private var itemMoreViewHolder: ItemMoreViewHolder? = null
    private var selectTabViewHolder: SelectTabViewHolder? = null
    private var genderSelectHolder: GenderSelectViewHolder? = null

    /**
     * Sorted around the helper's ship-to at construction and again by sortShipToList; the select
     * tab receives it on each bind.
     */
    private var shipToList: ArrayList<SideMenuDataList.SecondDepthData>? =
            ShipToDataHelper.getInstance().getSortedShipToList(mDataHelper.getCurrentShipTo())

    /**
     * Picks the row setData adds under the banners: the combined ship-to and gender tab for these
     * nations, the gender tab alone otherwise.
     */
    private val isSgUsQbApp = ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)

    /**
     * Must stay below the property declarations: setData reads isSgUsQbApp, and a property
     * declared after this block would still hold its default when it runs.
     */
    init {
        // With null info the list is only the skeleton: top space, tab, category header and the
        // no-item row.
        setData(null)
    }

    abstract fun moveScrollTop()

    /** A "more" page has been added to the list. */
    abstract fun completeMoreItem()

    /** The "more" row asks for the next page. */
    abstract fun drawMoreBtn()

    /** The "more" request has been answered; the screen may show its scroll-top button. */
    abstract fun completeMoreItemRequest()

    fun setRemoveListener(listener: RemoveViewListener?) {
        mRemoveListener = listener
    }

    /**
     * Anonymous subclasses wire each row's callbacks to the helper or to this adapter; any type
     * not listed gets a zero-height EmptyViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TOP_BANNER -> TopBannerViewHolder(inflate(R.layout.time_sale_recycler_banner, parent), DAILY_DEAL_TYPE)
            TYPE_CTG -> object : CTGViewHolder(inflate(R.layout.view_best_seller_header, parent)) {
                // The header row requests the new category without a gender, while the bottom row
                // scrolls to the top first and passes the current gender.
                override fun changeCTG(ctg: String) {
                    mDataHelper.requestItemAPI(ctg)
                }
            }
            TYPE_ITEM -> ItemViewHolder(inflate(R.layout.daily_deal_recycler_item, parent))
            // The "more" row forwards its button to drawMoreBtn; the holder is kept so
            // showLoadingIconView and the "StopMoreButton" update can reach it.
            TYPE_MORE -> object : DailyDealItemMoreViewHolder(inflate(R.layout.item_result_more, parent)) {
                override fun drawMore() {
                    drawMoreBtn()
                }
            }.also { itemMoreViewHolder = it }
            TYPE_NO_ITEM -> TimeSaleNoItemViewHolder(inflate(R.layout.recycler_time_sale_no_item_view, parent))
            TYPE_CTG_BOTTOM -> object : CTGBottomHolder(inflate(R.layout.view_daily_deal_ctg_navi, parent)) {
                override fun changeCTG(ctg: String) {
                    moveScrollTop()
                    mDataHelper.requestItemAPI(ctg, mDataHelper.getCurrentGender())
                }
            }
            TYPE_BOTTOM_BANNER -> BottomBannerViewHolder(inflate(R.layout.recycler_view_time_sale_banner, parent), DAILY_DEAL_TYPE)
            TYPE_SELECT_TAB -> object : SelectTabViewHolder(inflate(R.layout.view_select_tab, parent)) {
                override fun onChangedGender(code: String) {
                    mDataHelper.requestItemAPI(currentCtg, code)
                }

                // The ship-to is stored on the helper first, so the request and the re-sort both
                // use the new code; the re-sorted list shows at this row's next bind.
                override fun onChangedShipTo(code: String) {
                    mDataHelper.setCurrentShipTo(code)
                    mDataHelper.requestItemAPI(currentCtg, mDataHelper.getCurrentGender())
                    sortShipToList()
                }
            }.also { selectTabViewHolder = it }
            TYPE_GENDER_TAB -> object : GenderSelectViewHolder(inflate(R.layout.main_time_sale_gender_tab, parent)) {
                override fun genderSelected(gender: String) {
                    // Unlike the select tab, this takes the category from the helper rather than
                    // from currentCtg.
                    mDataHelper.requestItemAPI(mDataHelper.currentCTG, gender)
                }
            }.also { genderSelectHolder = it }
            // Both spacers are bare Views, full width and 44 dp high, with nothing to bind.
            TYPE_TOP_SPACE, TYPE_BOTTOM_SPACE -> {
                val space = View(mContext)
                space.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f))
                object : RecyclerView.ViewHolder(space) {}
            }
            else -> EmptyViewHolder(View(mContext))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_TOP_BANNER -> (holder as TopBannerViewHolder).bindData(dailyDealInfo?.topBannerList, currentCtg)
            TYPE_CTG -> (holder as CTGViewHolder).bindData(mCtgList, currentCtg, localFilePath)
            TYPE_ITEM -> {
                // Deal rows follow the first TYPE_ITEM entry in order. With a top banner the list
                // starts [top space, banner, tab, header, deal, ...], so the first deal is at 4
                // and position 6 maps to deal index 2.
                val index = position - viewTypeList.indexOf(TYPE_ITEM)
                // An index outside the deal list leaves the holder unbound.
                val item = dealItemList?.getOrNull(index) ?: return
                val viewHolder = holder as ItemViewHolder
                viewHolder.bindData(item, mDataHelper.getCurrentShipTo())
                viewHolder.setCurrentCTG(currentCtg)
                viewHolder.setLine(item.premierYn, index, mDataHelper.getLastPrimerItemPosition())
                // Matching the gdNo as well as the position keeps the highlight off a different
                // deal that now sits at the selected position.
                if (index == mDataHelper.selectedGdNoPosition && item.gdNo == selectedGdNo) {
                    viewHolder.setSelectedItem()
                } else {
                    viewHolder.setUnselectedItem()
                }
            }
            TYPE_NO_ITEM -> (holder as TimeSaleNoItemViewHolder).bindData(mContext.getString(R.string.main_time_sale_no_item))
            TYPE_CTG_BOTTOM -> (holder as CTGBottomHolder).bindData(mCtgList, currentCtg, DAILY_DEAL_SELECT_COLOR)
            TYPE_BOTTOM_BANNER -> (holder as BottomBannerViewHolder).bindData(dailyDealInfo?.bottomBannerList, currentCtg)
            TYPE_SELECT_TAB -> (holder as SelectTabViewHolder).bind(mDataHelper.getCurrentGender(), mDataHelper.getCurrentShipTo(), shipToList)
            TYPE_GENDER_TAB -> (holder as GenderSelectViewHolder).bindData(mDataHelper.getCurrentGender())
        }
    }

    override fun getItemCount(): Int = viewTypeList.size

    override fun getItemViewType(position: Int): Int = viewTypeList[position]

    private fun inflate(layout: Int, parent: ViewGroup): View = LayoutInflater.from(mContext).inflate(layout, parent, false)

    private fun setData(info: DailyDealInfo?) {
        // A new list replaces the old one, so a rebuild keeps no stale rows.
        viewTypeList = ArrayList()
        dailyDealInfo = info
        dealItemList = info?.dealItemsList

        viewTypeList.add(TYPE_TOP_SPACE)
        if (!info?.topBannerList.isNullOrEmpty()) viewTypeList.add(TYPE_TOP_BANNER)
        viewTypeList.add(if (isSgUsQbApp) TYPE_SELECT_TAB else TYPE_GENDER_TAB)
        viewTypeList.add(TYPE_CTG)
        val items = dealItemList
        if (items.isNullOrEmpty()) {
            viewTypeList.add(TYPE_NO_ITEM)
        } else {
            items.forEach { _ -> viewTypeList.add(TYPE_ITEM) }
            // The "more" row follows the deals only when isLoadMoreItem holds; an empty deal list
            // never gets one.
            if (isLoadMoreItem()) viewTypeList.add(TYPE_MORE)
        }
        // Without info nothing below the deals is added and currentCtg keeps its value.
        if (info == null) return
        viewTypeList.add(TYPE_CTG_BOTTOM)
        if (!info.bottomBannerList.isNullOrEmpty()) viewTypeList.add(TYPE_BOTTOM_BANNER)
        viewTypeList.add(TYPE_BOTTOM_SPACE)
        currentCtg = mDataHelper.currentCTG
    }

    /**
     * DailyDealInfo rebuilds the list; a deal list is the list with a "more" page appended;
     * "StopMoreButton" ends the "more" row's loading.
     */
    override fun update(observable: Observable, data: Any?) {
        if (observable !is DailyDealDataHelper) return
        when (data) {
            is DailyDealInfo -> {
                setData(data)
                notifyDataSetChanged()
            }
            is MobileAppDealItems -> {
                // Read before the rebuild, which may drop the "more" row; it is -1 if there was
                // none.
                val moreRow = viewTypeList.indexOf(TYPE_MORE)
                // The received list becomes the info's whole deal list and the rows are rebuilt
                // from it; with no info yet, setData gets null and builds the skeleton.
                dailyDealInfo?.dealItemsList = data
                setData(dailyDealInfo)
                mRemoveListener?.removeView(moreRow)
                notifyDataSetChanged()
                completeMoreItem()
                completeMoreItemRequest()
            }
            "StopMoreButton" -> {
                // Stops the spinner, then removes only the "more" row in place; a later setData
                // adds it again if isLoadMoreItem still holds.
                itemMoreViewHolder?.finishLoading()
                val moreRow = viewTypeList.indexOf(TYPE_MORE)
                if (moreRow != -1) {
                    viewTypeList.removeAt(moreRow)
                    notifyItemRemoved(moreRow)
                }
                completeMoreItem()
                completeMoreItemRequest()
            }
        }
    }

    /**
     * Empties the rows with no notify call here.
     */
    fun clearRecyclerView() {
        viewTypeList = ArrayList()
    }

    /** True when the loaded deals fill the pages asked for, so a next page may exist. */
    fun isLoadMoreItem(): Boolean = dealItemList != null && mDataHelper.isMoreVisible

    /**
     * Reads the type list, not the helper's flag, so it turns false once "StopMoreButton" has
     * removed the row.
     */
    fun isMoreVisible(): Boolean = viewTypeList.contains(TYPE_MORE)

    fun showLoadingIconView() {
        itemMoreViewHolder?.showLoadingIconView()
    }

    fun requestMoreItems() {
        mDataHelper.requestItemMoreAPI()
    }

    /**
     * The category list is filtered to the daily-deal type, and only the header and bottom
     * category rows are refreshed.
     */
    fun setCTGContents(currentCTG: String, localFilePath: String?, data: List<DataList.DataItem>?) {
        currentCtg = currentCTG
        this.localFilePath = localFilePath
        mCtgList = AppUtils.typeCheckCtgList(data, DAILY_DEAL_TYPE)
        notifyItemChanged(viewTypeList.indexOf(TYPE_CTG))
        notifyItemChanged(viewTypeList.indexOf(TYPE_CTG_BOTTOM))
    }

    fun selectedDailyDealItem(gdNo: String?) {
        selectedGdNo = gdNo
        mDataHelper.selectedMainDailyDealItem(gdNo)
    }

    /** The adapter position of the selected deal, from the first deal row. */
    fun getSelectedGdNoPosition(): Int {
        val first = viewTypeList.indexOf(TYPE_ITEM)
        // With the first deal at position 4 and selected position 3 this returns 7; it returns 0
        // when there are no deal rows or no selected position.
        return if (first == -1 || mDataHelper.selectedGdNoPosition == -1) 0 else first + mDataHelper.selectedGdNoPosition
    }

    fun getFirstItem(): MobileAppDealItem? = dealItemList?.firstOrNull()

    fun startPopTextView() {
        // Only the gender-tab layout creates this holder, so the call does nothing when
        // isSgUsQbApp holds.
        genderSelectHolder?.startPopUp(mDataHelper.getCurrentGender())
    }

    fun enableSelectTab(enable: Boolean) {
        selectTabViewHolder?.enableTab(enable)
    }

    fun sortShipToList() {
        shipToList = ShipToDataHelper.getInstance().getSortedShipToList(mDataHelper.getCurrentShipTo())
    }

    companion object {
        /**
         * Passed to both banner holders and used to filter the category list.
         */
        const val DAILY_DEAL_TYPE = "D"
        private const val DAILY_DEAL_SELECT_COLOR = "#fd3948"

        /**
         * Row view types; they are only compared with each other, so each must be distinct.
         */
        private const val TYPE_TOP_BANNER = 1
        private const val TYPE_CTG = 4
        private const val TYPE_ITEM = 5
        private const val TYPE_MORE = 6
        private const val TYPE_CTG_BOTTOM = 11
        private const val TYPE_BOTTOM_BANNER = 12
        private const val TYPE_NO_ITEM = 14
        private const val TYPE_SELECT_TAB = 15
        private const val TYPE_GENDER_TAB = 16
        private const val TYPE_TOP_SPACE = 19
        private const val TYPE_BOTTOM_SPACE = 20
    }
}
