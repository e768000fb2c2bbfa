/*
 * Turns best seller data into one flat list of typed rows for a RecyclerView. The rows are a
 * header spacer, an optional fit recommendation block, a category tab, an optional gender/ship-to
 * tab, ranked best seller items, best value items under their title, recommended items and a
 * footer spacer. setBestSellerItems or setQooboItems stores the data, and initList rebuilds
 * mContentsItems from it plus the current list type, gender, group code and selected goods code.
 * Integer view type codes link initList, onCreateViewHolder and onBindViewHolder. Subclasses
 * supply scrolling, the recommended items request and the tab change handling.
 */
package net.sytador.common.shopping.bestseller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Collections

import net.sytador.common.R
import net.sytador.common.jsonentity.BestSellerItems
import net.sytador.common.jsonentity.SytadorBestSellerItems
import net.sytador.common.jsonentity.SytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboSytadorSearchAPIResult
import net.sytador.common.jsonentity.QooboRecommendLayer
import net.sytador.common.jsonentity.SideMenuDataList
import net.sytador.common.shopping.bestseller.holder.BestValueTitleViewHolder
import net.sytador.common.shopping.bestseller.holder.CategoryTabViewHolder
import net.sytador.common.shopping.bestseller.holder.GlobalTitleViewHolder
import net.sytador.common.shopping.bestseller.holder.HeaderMarginViewHolder
import net.sytador.common.shopping.bestseller.holder.ItemCardViewHolder
import net.sytador.common.shopping.bestseller.holder.ItemGalleryViewHolder
import net.sytador.common.shopping.bestseller.holder.ItemViewHolder
import net.sytador.common.shopping.bestseller.holder.TitleViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems1ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems2ViewHolder
import net.sytador.common.shopping.main.holders.RecommendItems3ViewHolder
import net.sytador.common.shopping.main.holders.SelectTabViewHolder
import net.sytador.common.shopping.search.RecyclerItems
import net.sytador.common.utils.ServiceNationType
import net.sytador.common.utils.ShipToComparator
import net.sytador.common.utils.ShipToDataHelper
import net.sytador.common.views.BestSellerCategoryView
import net.sytador.common.views.GenderSelectView

/**
 * mDataHelper supplies the current ship-to, which is read at construction, on every item bind and
 * when sorting. Many binds apply !! to it, so it must be non-null by then.
 */
abstract class BestSellerRecyclerViewAdapter(private val mContext: Context, private val mDataHelper: BestSellerDataHelper) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //Business
    private val mShipToList: ArrayList<SideMenuDataList.SecondDepthData>

    //holders
    private var mSelectTabViewHolder: SelectTabViewHolder? = null
    /**
     * Keeps the last holder created for type 23 so categoryViewScrollBy can forward scrolls to it.
     * Before the first creation this is null and the forward is skipped.
     */
    private var mCategoryTabViewHolder: CategoryTabViewHolder? = null

    /**
     * Must be non-null before initList runs or before types 20 to 22 bind, because both use !! on
     * it and would throw NullPointerException.
     */
    private var mBestSellerData: SytadorBestSellerItems? = null
    /**
     * Built by setRecommendItems and read by initList to add the recommended rows. While this is
     * null or empty, no title row 13 is added.
     */
    private var mRecommendItems: ArrayList<QooboSytadorSearchAPIResult>? = null

    /**
     * These listeners are handed to the category holder only when it is created in
     * onCreateViewHolder. Set them before the first layout, because later changes do not reach an
     * existing holder.
     */
    private var mCategoryChangedListener: BestSellerCategoryView.CategoryChangedListener? = null
    private var mScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Each entry pairs a view type code with its data, and index equals adapter position. initList
     * replaces the whole list rather than editing it.
     */
    private var mContentsItems: MutableList<RecyclerItems<*>> = ArrayList()

    /**
     * Chooses the view type codes for best seller and best value rows, and whether type 19 filler
     * cells are added.
     */
    private var mCurrentListType = ListType.GALLERY
    private var mGenderType = GenderSelectView.Type.FEMALE
    /**
     * A value of "0" is passed to the select tab as a true flag when it binds.
     */
    private var mGroupCode = "0"
    private var mSelectedGoodsCode: String? = null
    /**
     * Position of the category tab row from the last initList, or -1 if the list has never been
     * built.
     */
    private var categoryItemPos: Int = -1

    /**
     * Index of the recommended items title row, or -1 when no recommended items were added.
     */
    private var mQooboTitleIndex = -1
    /**
     * The bind position that triggers requestQooboItemsData, set at the end of initList.
     * mQooboApiRequested stays true after the first trigger, so the request runs at most once per
     * adapter.
     */
    private var mQooboApiRequestIndex = -1
    private var mQooboApiRequested = false


    /**
     * Cycles GALLERY to CARD to NORMAL and back to GALLERY. The list is rebuilt because every item
     * row's view type code depends on the list type. This needs best seller data to be set first.
     */
    fun changeItemListType(): ListType {
        mCurrentListType = when (mCurrentListType) {
            ListType.GALLERY -> ListType.CARD
            ListType.CARD -> ListType.NORMAL
            else -> ListType.GALLERY
        }
        initList()
        notifyDataSetChanged()
        return mCurrentListType
    }

    fun getCategoryItemPos(): Int {
        return this.categoryItemPos;
    }

    /**
     * Only stores the values and does not rebuild or notify. They take effect at the next
     * initList, for example through setBestSellerItems or changeGender.
     */
    fun setPageInfo(genderType: GenderSelectView.Type, groupCode: String, selectedGoodsCode: String?) {
        mGenderType = genderType
        mGroupCode = groupCode


        mSelectedGoodsCode = selectedGoodsCode
    }

    init {
        // The ship-to list is fetched once, sorted for the ship-to current at construction.
        // sortShipToList re-sorts this same list in place later.
        mShipToList = ShipToDataHelper.getInstance().getSortedBestSellerShipToList(mDataHelper.currentShipTo)
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself. The view type is
     * stored in the view's tag.
     */
    private fun getInflatedView(resId: Int, parent: ViewGroup, viewType: Int): View {
        return LayoutInflater.from(mContext).inflate(resId, parent, false).apply { tag = viewType }
    }

    /**
     * A null argument, or data without bestSellerData, leaves the current rows and any stored data
     * untouched.
     */
    fun setBestSellerItems(bestSellerItems: BestSellerItems?) {
        if (bestSellerItems != null) {
            mBestSellerData = bestSellerItems.bestSellerData
            if (mBestSellerData != null) {
                initList()
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The recommended items are stored before initList, so the rebuilt list already contains the
     * title and recommended rows.
     */
    fun setQooboItems(bestSellerItems: BestSellerItems?) {
        if (bestSellerItems != null) {

            mBestSellerData = bestSellerItems.bestSellerData
            setRecommendItems(bestSellerItems.recommendItems)
            if (mBestSellerData != null) {
                initList()

                // The whole list is refreshed, but only when the title is present. An
                // index of -1 (no title) fails this check.
                if (mQooboTitleIndex > 0) {
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * The existing list object is reused and cleared, then expand items are added followed by
     * recommend items, so expand items come first. A null layer keeps the previous items.
     */
    fun setRecommendItems(recommendItems: QooboRecommendLayer?) {
        if (recommendItems != null) {

            if (mRecommendItems == null) {
                mRecommendItems = ArrayList<QooboSytadorSearchAPIResult>()
            }
            mRecommendItems!!.clear()

            if (recommendItems.expandItemList != null && recommendItems.expandItemList.size > 0) {
                mRecommendItems!!.addAll(recommendItems.expandItemList)
            }

            if (recommendItems.recommendItemList != null && recommendItems.recommendItemList.size > 0) {
                mRecommendItems!!.addAll(recommendItems.recommendItemList)
            }
        }
    }

    /**
     * Rebuilds immediately, because initList asks mBestSellerData for the items matching the group
     * code and gender.
     */
    fun changeGender(type: GenderSelectView.Type) {
        mGenderType = type
        initList()
        notifyDataSetChanged()
    }

    /**
     * The type code comes straight from the row built by initList.
     */
    override fun getItemViewType(position: Int): Int {
        return mContentsItems[position].itemViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Types 20, 21 and 22 are the fit blocks for one, two and three fit items, as chosen
            // in initList.
            20 -> RecommendItems1ViewHolder(getInflatedView(R.layout.item_deal_recommand_type1, parent, viewType))
            21 -> RecommendItems2ViewHolder(getInflatedView(R.layout.item_deal_recommand_type2, parent, viewType))
            22 -> RecommendItems3ViewHolder(getInflatedView(R.layout.item_deal_recommand_type3, parent, viewType))
            23 -> {
                mCategoryTabViewHolder = CategoryTabViewHolder(getInflatedView(R.layout.item_bestseller_category, parent, viewType)).apply {
                    setCategoryListener(mCategoryChangedListener)
                    addOnScrollListener(mScrollListener)
                }
                mCategoryTabViewHolder!!
            }
            0 -> {
                // An anonymous subclass forwards gender and ship-to changes to this adapter's
                // abstract callbacks. The reference is kept in mSelectTabViewHolder.
                mSelectTabViewHolder = object : SelectTabViewHolder(getInflatedView(R.layout.view_best_seller_select_tab, parent, viewType)) {
                    override fun onChangedGender(gender: String) {
                        onGenderTabChanged(GenderSelectView.getType(gender))
                    }

                    override fun onChangedShipTo(shipTo: String) {
                        onShipToTabChanged(shipTo)
                    }
                }
                mSelectTabViewHolder!!
            }

            13 -> TitleViewHolder(getInflatedView(R.layout.view_bs_qoobo_header, parent, viewType))
            10 -> BestValueTitleViewHolder(getInflatedView(R.layout.view_bs_bestvalue_header, parent, viewType))
            11 -> GlobalTitleViewHolder(getInflatedView(R.layout.view_bs_global_header, parent, viewType))

            // normal list items
            1, 4, 7 -> ItemViewHolder(getInflatedView(R.layout.item_view_normal_bestseller, parent, viewType))

            // gallery items, qoobo items and the empty filler cell
            2, 5, 8, 15, 14, 16, 19 ->
                ItemGalleryViewHolder(getInflatedView(R.layout.item_view_gallery_bestseller, parent, viewType))

            // card items
            3, 6, 9 ->
                ItemCardViewHolder(getInflatedView(R.layout.item_view_card_bestseller, parent, viewType))

            else -> HeaderMarginViewHolder(View(mContext), 0)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder.getItemViewType()) {
            20 -> {
                val recommendItems1ViewHolder: RecommendItems1ViewHolder = holder as RecommendItems1ViewHolder
                // The one-item block reads index 0 directly. initList emits type 20 only when
                // fitItems has exactly one element.
                recommendItems1ViewHolder.bindData(mBestSellerData!!.fitItems[0], mDataHelper.currentShipTo)
            }

            21 -> {
                val recommendItems2ViewHolder: RecommendItems2ViewHolder = holder as RecommendItems2ViewHolder
                recommendItems2ViewHolder.bindData(mBestSellerData!!.fitItems)
            }

            22 -> {
                val recommendItems3ViewHolder: RecommendItems3ViewHolder = holder as RecommendItems3ViewHolder
                recommendItems3ViewHolder.bindData(mBestSellerData!!.fitItems)
            }

            // The ship-to goes through !!, so a null current ship-to throws here. The last
            // argument is true only when the group code is "0".
            0 -> (holder as SelectTabViewHolder).bind(GenderSelectView.getString(mGenderType), mDataHelper.currentShipTo!!, mShipToList, "0" == mGroupCode)
            11 -> (holder as GlobalTitleViewHolder).bindData(mGroupCode)
            10 -> (holder as BestValueTitleViewHolder).bindData(mGroupCode)

            3, 6, 9 -> {
                // The cast allows null. A card row with no item stays unbound.
                val item: SytadorSearchAPIResult? = mContentsItems[position].item as SytadorSearchAPIResult?
                (holder as ItemCardViewHolder).run {
                    if (item != null) {
                        bindData(item, mDataHelper.currentShipTo)
                        // Compares goods codes to highlight the row. This is re-evaluated on each
                        // bind, using mSelectedGoodsCode as it stands at that moment.
                        initSelectedItem(item.gdNo == mSelectedGoodsCode)
                        when (itemViewType) {
                            6 -> initBestValue()
                            9 -> initGlobalItem(item.bestSellerNumbering)
                        }
                    }
                }
            }

            1, 4, 7 -> {
                val item: SytadorSearchAPIResult? = mContentsItems[position].item as SytadorSearchAPIResult?
                if (item != null) {
                    (holder as ItemViewHolder).run {
                        bindData(item, mDataHelper.currentShipTo)
                        initSelectedItem(item.gdNo == mSelectedGoodsCode)
                        when (itemViewType) {
                            4 -> initBestValue()
                            7 -> initGlobalItem(item.bestSellerNumbering)
                        }
                    }
                }
            }

            // Type 19 is the filler cell and carries no item, so it reaches the else branch. There
            // only initEmptyBestValue runs.
            2, 5, 8, 15, 14, 16, 19 -> {
                val item: SytadorSearchAPIResult? = mContentsItems[position].item as SytadorSearchAPIResult?
                (holder as ItemGalleryViewHolder).run {
                    if (item != null) {
                        bindData(item, mDataHelper.currentShipTo)
                        initSelectedItem(item.gdNo == mSelectedGoodsCode)

                        when (itemViewType) {
                            5 -> initBestValue()
                            8 -> initGlobalItem(item.bestSellerNumbering)
                            15 -> initQooboItem()
                            19 -> initEmptyBestValue()
                        }
                    } else {
                        if (itemViewType == 19) {
                            initEmptyBestValue()
                        }
                    }
                }
            }

            23 -> (holder as CategoryTabViewHolder).setGroupCode(mGroupCode)
        }

        // Runs after every bind, whatever the type. requestQooboApi compares the position with the
        // stored trigger index.
        requestQooboApi(position)
    }

    private fun requestQooboApi(pos: Int) {
        if (!mQooboApiRequested && pos == mQooboApiRequestIndex) {
            requestQooboItemsData()
            mQooboApiRequested = true
        }
    }

    override fun getItemCount(): Int {
        return mContentsItems.size
    }

    /**
     * Best seller rows map to codes 2 for GALLERY, 3 for CARD and 1 for NORMAL. onBindViewHolder
     * relies on these to pick the holder class.
     */
    private fun getCurrentBestSellerItemViewType(): Int {
        return when (mCurrentListType) {
            ListType.GALLERY -> 2
            ListType.CARD -> 3
            else -> 1
        }
    }

    /**
     * Best value rows use 5, 6 and 4, the best seller codes plus three.
     */
    private fun getCurrentBestValueItemViewType(): Int {
        return when (mCurrentListType) {
            ListType.GALLERY -> 5
            ListType.CARD -> 6
            else -> 4
        }
    }

    private fun getCurrentQooboItemViewType(): Int {
        // qoobo items always use the gallery layout
        return when (mCurrentListType) {
            else -> 15
        }
    }

    /**
     * mGroupCode and mGenderType select which best seller list is used. The list is rebuilt from
     * scratch in a fixed order: spacer, fit block, category tab, select tab, ranked items, best
     * value section, recommended section, footer.
     */
    private fun initList() {
        val bestSellerItems = mBestSellerData!!.getBestSellerItems(mGroupCode, mGenderType)
        var selectedRecyclerItem: RecyclerItems<SytadorSearchAPIResult>? = null
        mContentsItems = ArrayList()

        //init header space.
        mContentsItems.add(RecyclerItems.create(17, null))
        // best value items are inserted after the first ten best seller items
        var viewIndex = 12

        // Only sizes 1, 2 and 3 add a fit block. Any other size adds none and leaves viewIndex
        // unchanged.
        if (mBestSellerData!!.fitItems != null) {
            when (mBestSellerData!!.fitItems.size) {
                1 -> {
                    mContentsItems.add(RecyclerItems.create(20, mBestSellerData!!.fitItems[0]))
                    viewIndex++
                }
                2 -> {
                    mContentsItems.add(RecyclerItems.create(21, mBestSellerData!!.fitItems))
                    viewIndex++
                }
                3 -> {
                    mContentsItems.add(RecyclerItems.create(22, mBestSellerData!!.fitItems))
                    viewIndex++
                }
            }
        }

        // The category tab's position is recorded right after it is added. That position is index
        // 1 without a fit block and index 2 with one.
        mContentsItems.add(RecyclerItems.create(23, null))
        this.categoryItemPos = mContentsItems.size - 1


        // The select tab is added only for these nations. It shifts later rows, so viewIndex moves
        // with it.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG, ServiceNationType.US, ServiceNationType.QB)) {
            mContentsItems.add(RecyclerItems.create(0, null))
            viewIndex++
        }

        /* Init best seller list items. */
        if (bestSellerItems != null && bestSellerItems.size > 0) {

            var rank = 1
            for (item in bestSellerItems) {
                // Items are numbered 1, 2, 3 and so on in list order, and the numbers are written
                // onto the item objects on every rebuild. A null entry makes !! throw.
                item!!.bestSellerNumbering = rank++
                val itemData: RecyclerItems<SytadorSearchAPIResult> = RecyclerItems.create(getCurrentBestSellerItemViewType(), item) as RecyclerItems<SytadorSearchAPIResult>
                mContentsItems.add(itemData)
                // If several items share the selected code, the last match is kept.
                if (item.gdNo == mSelectedGoodsCode) selectedRecyclerItem = itemData
            }
        }

        if (mBestSellerData!!.bestValueItems != null && mBestSellerData!!.bestValueItems.size > 0) {
            var itemIndex = 0

            // With at least ten best seller items, the best value block goes inside the list.
            // Without a fit block or select tab, the ranked items start at index 2, so viewIndex
            // 12 falls right after the tenth item.
            if (bestSellerItems != null && bestSellerItems.size >= 10) {
                for (item in mBestSellerData!!.bestValueItems) {
                    mContentsItems.add(viewIndex + itemIndex, RecyclerItems.create(getCurrentBestValueItemViewType(), item))
                    itemIndex++
                }
                // The title is inserted after the items, at viewIndex itself, which pushes them
                // down by one. For 3 items at 12 to 14, the title takes index 12 and the items
                // move to 13 to 15.
                mContentsItems.add(viewIndex, RecyclerItems.create(10, null))
                if (mCurrentListType === ListType.GALLERY && mBestSellerData!!.bestValueItems.size % 2 != 0) {
                    // With the shift from the title, viewIndex + itemIndex + 1 is the slot right
                    // after the last best value item. In the example that is 16. The filler keeps
                    // an odd best value count even in gallery mode.
                    mContentsItems.add(viewIndex + itemIndex + 1, RecyclerItems.create(19, null))
                }
            } else {
                // With fewer than ten best seller items, the title, the items and any filler are
                // appended after the whole ranked list instead.
                mContentsItems.add(RecyclerItems.create(10, null))
                for (item in mBestSellerData!!.bestValueItems) {
                    mContentsItems.add(RecyclerItems.create(getCurrentBestValueItemViewType(), item))
                }
                if (mCurrentListType === ListType.GALLERY && mBestSellerData!!.bestValueItems.size % 2 != 0) {
                    mContentsItems.add(RecyclerItems.create(19, null))
                }
            }
        }


        // The title row object is created even when unused. The later indexOf call then returns -1
        // for it.
        val qoobo_title_item = RecyclerItems.create<Any>(13)
        if (mRecommendItems != null && mRecommendItems!!.size > 0) {
            mContentsItems.add(qoobo_title_item)

            for (recommentItem in mRecommendItems!!) {
                mContentsItems.add(RecyclerItems.create(getCurrentQooboItemViewType(), recommentItem))
            }
        }

        if (selectedRecyclerItem != null) {
            // Scrolling is requested before the footer is added. Adding the footer at the end does
            // not change the index found here.
            moveScrollToPosition(mContentsItems.indexOf(selectedRecyclerItem))
        }
        // footer space
        mContentsItems.add(RecyclerItems.create(18, null))

        mQooboTitleIndex = mContentsItems.indexOf(qoobo_title_item)

        // Integer division puts the trigger at about two thirds of the list. For example, 31 rows
        // give 31 / 3 * 2 = 20.
        mQooboApiRequestIndex = mContentsItems.size / 3 * 2

    }

    abstract fun requestQooboItemsData()

    abstract fun moveScrollToPosition(pos: Int)

    abstract fun onGenderTabChanged(type: GenderSelectView.Type)

    abstract fun onShipToTabChanged(shipTo: String)


    /**
     * Only replaces the list with an empty one. getItemCount then returns 0, but no notify is sent
     * here.
     */
    fun clearRecyclerView() {
        mContentsItems = ArrayList()
    }

    fun setCategoryListener(listener: BestSellerCategoryView.CategoryChangedListener?) {
        mCategoryChangedListener = listener
    }

    fun setCategoryScrollListener(listener: RecyclerView.OnScrollListener?) {
        mScrollListener = listener
    }

    fun categoryViewScrollBy(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // This does nothing until a category tab holder has been created.
        if (mCategoryTabViewHolder != null) mCategoryTabViewHolder!!.scrollBy(recyclerView, dx, dy)
    }

    fun sortShipToList() {
        // Sorts mShipToList in place, the same list object passed to the select tab on bind. It
        // needs a non-null current ship-to.
        Collections.sort(mShipToList, ShipToComparator(mDataHelper.currentShipTo!!))
    }

    fun hasBestSellerData(): Boolean {
        return mBestSellerData != null
    }

    /**
     * Chosen by changeItemListType. It selects the layout family for best seller and best value
     * rows.
     */
    enum class ListType {
        NORMAL, GALLERY, CARD
    }
}
